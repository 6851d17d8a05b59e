/*
 * Creates a cloud engine from the JSON config text held in the core parameters. It logs where it
 * was called from, reads the VAD flag and config text, and reports a null or empty config as an
 * error code. Otherwise it builds the engine through AIEngineProxy and hands it back. Results go
 * only to the caller callback that CoreImpl supplies.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.CubeLogger;

public final class CoreClouds extends CoreImpl {

    public CoreClouds() {
        // Marks the instance as online, but CoreImpl.load chooses its branch from
        // params.isOnline(), not from this field.
        isOnline = true;
    }

    @Override
    public void load(Context context, CoreParam param, LoadCallback callback) {
        // The public entry point always throws, so loading can go only through the four-argument
        // overload.
        throw new RuntimeException("Initialize a cloud engine in CoreService.");
    }

    /**
     * The callback argument is never used here; the outcome goes to caller, which runs before this
     * method returns.
     */
    protected void load(Context context, CoreParam param, LoadCallback callback,
            LoadCallback caller) {

        int index = medStackIndex;
        int codeLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[index].getClassName();
        String codeFile = Thread.currentThread().getStackTrace()[index].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[index].getMethodName();
        StringBuilder strEvent = new StringBuilder();
        strEvent.append(className + "." + methodName).append("(" + codeFile + ":" + codeLine + ")");
        strEvent.append(" " + methodName + " invokes.");
        CubeLogger.debug(null, strEvent.toString());

        String cfg = null;
        boolean isVadLoaded = false;
        try {
            // A param that is not a CoreCreateParam throws ClassCastException here and leaves cfg
            // null, so the error branch below returns before the second cast can fail.
            isVadLoaded = ((CoreCreateParam) param).isVadEnable();
            cfg = param.getCoreCreateParams();
        } catch (Exception e) {
            StringBuilder strEvent1 = new StringBuilder();
            codeLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
            strEvent1.append(className + "." + methodName).append(
                    "(" + codeFile + ":" + codeLine + ")");
            strEvent1.append(" load cloud engine json cfg text error.");
            CubeLogger.error(e, strEvent1.toString());
        }
        // Both null and empty text are treated as a missing config, and the caller gets the
        // clouds-specific error code with its Android error message.
        if (null == cfg || "".equals(cfg)) {
            StringBuilder strEvent1 = new StringBuilder();
            codeLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
            strEvent1.append(className + "." + methodName).append(
                    "(" + codeFile + ":" + codeLine + ")");
            strEvent1.append(" load cloud engine json cfg text null.");
            CubeLogger.warn(null, strEvent1.toString());
            caller.onResult(ErrorCode.CCPC_GETCORECREATEPARAMS_RST_CLOUDS_NULL, ErrorCode.getErrorMsg(ErrorCode.CCPC_GETCORECREATEPARAMS_RST_CLOUDS_NULL, ErrorCode.ERROR_ANDROID));
            return;
        }
        // The true argument is what separates this from the native loader, which passes false.
        Engine engine = AIEngineProxy.aiengineNew(cfg, context, true, isVadLoaded,
                ((CoreCreateParam) param).getSupportCoreTypes());
        // 0 matches CoreImpl's SUCCESS value, so CoreImpl reads objects[0] as the Engine.
        caller.onResult(0, engine);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // super.clone is CoreImpl.clone, which always throws CloneNotSupportedException, so this
        // instance can never be cloned.
        return super.clone();
    }
}
