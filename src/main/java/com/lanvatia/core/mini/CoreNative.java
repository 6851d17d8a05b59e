/*
 * Creates a local engine from the JSON config text held in the core parameters. It logs the call
 * site, reads the VAD flag and config text, and returns an error code through the caller callback
 * if the text is null or empty. Otherwise it logs the config, builds the engine through
 * AIEngineProxy in local mode and passes it to the caller callback.
 */
package com.lanvatia.core.mini;

import android.content.Context;
import android.util.Log;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.CubeLogger;

public final class CoreNative extends CoreImpl {

    public CoreNative() {
        // Marks the instance as offline, though CoreImpl picks this loader from params.isOnline(),
        // not from this field.
        isOnline = false;
    }

    @Override
    public void load(Context ctx, CoreParam params, LoadCallback callback) {
        // Direct use is blocked; only the overload that takes a caller does any loading.
        throw new RuntimeException("Initialize a native engine in CoreService.");
    }

    /**
     * callback is never used; the result goes only to caller, synchronously, before this method
     * returns.
     */
    protected void load(Context ctx, CoreParam params, LoadCallback callback,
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
            // A non-CoreCreateParam throws ClassCastException here and is only logged. cfg stays
            // null, so the check below returns before the later cast runs.
            isVadLoaded = ((CoreCreateParam) params).isVadEnable();
            cfg = params.getCoreCreateParams();
        } catch (Exception e) {
            StringBuilder strEvent1 = new StringBuilder();
            codeLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
            strEvent1.append(className + "." + methodName).append(
                    "(" + codeFile + ":" + codeLine + ")");
            strEvent1.append(" load native engine json cfg text error.");
            CubeLogger.error(e, strEvent1.toString());
        }
        // An empty string counts as missing, and the caller gets the native-specific error code.
        if (null == cfg || "".equals(cfg)) {
            StringBuilder strEvent1 = new StringBuilder();
            codeLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
            strEvent1.append(className + "." + methodName).append(
                    "(" + codeFile + ":" + codeLine + ")");
            strEvent1.append(" load native engine json cfg text null.");
            CubeLogger.warn(null, strEvent1.toString());
            caller.onResult(ErrorCode.CCPC_GETCORECREATEPARAMS_RST_NATIVE_NULL, ErrorCode.getErrorMsg(ErrorCode.CCPC_GETCORECREATEPARAMS_RST_NATIVE_NULL, ErrorCode.ERROR_ANDROID));
            return;
        }
        // The whole config text is written to the Android log at info level on every successful
        // read.
        Log.i(TAG, "cfgText->" + cfg);
        // The false argument selects the local engine, and VAD is passed on as the VAD flag.
        Engine engine = AIEngineProxy.aiengineNew(cfg, ctx, false, isVadLoaded,
                ((CoreCreateParam) params).getSupportCoreTypes());
        // Code 0 makes CoreImpl treat objects[0] as the Engine and store it.
        caller.onResult(0, engine);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // This delegates to CoreImpl.clone, which always throws CloneNotSupportedException.
        return super.clone();
    }
}
