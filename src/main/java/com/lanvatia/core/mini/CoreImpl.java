/*
 * Loads an engine and hands it to the caller's LoadCallback. The loader is picked by
 * params.isOnline(): a lazily created CoreClouds for online parameters and a CoreNative otherwise.
 * Each loader gets an inner callback that keeps a successful Engine in the engine field and
 * forwards either the engine or the ErrorMsg to the outer callback. Log lines name the caller's
 * class, method, file and line, read from the current thread's stack at depth medStackIndex.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.CubeLogger;

public class CoreImpl implements Core {

    /**
     * The constructor fills this with the runtime class's simple name, so CoreNative logs under
     * its own name.
     */
    protected String TAG;

    // stack frame of the caller, used for log locations
    protected int medStackIndex = 2;

    /**
     * Only the subclasses set this flag; in a plain CoreImpl it stays null.
     */
    protected Boolean isOnline;

    private static final int SUCCESS = 0x0;

    /**
     * Holds the most recent engine a loader reported as successful. It is volatile, so a write
     * made from a callback is visible to other threads.
     */
    private volatile Engine engine;

    private CoreClouds mCoreClouds;

    /**
     * Built on the first call and reused after that, so repeated online loads share one
     * CoreClouds.
     */
    public CoreClouds getCoreClouds() {
        if (null == mCoreClouds) {
            mCoreClouds = new CoreClouds();
        }
        return mCoreClouds;
    }

    private CoreNative mCoreNative;

    public CoreNative getCoreNative() {
        if (null == mCoreNative) {
            mCoreNative = new CoreNative();
        }
        return mCoreNative;
    }

    public CoreImpl() {
        TAG = this.getClass().getSimpleName();
    }

    /**
     * params must be non-null because isOnline() is called on it. The outer callback is invoked
     * only from the inner callbacks below.
     */
    @Override
    public void load(Context ctx, CoreParam params, LoadCallback callback) {

        // The same depth is read again before each later log line, so every message reports
        // whatever line sits at that depth when the message is built.
        int index = medStackIndex;
        int codeLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[index].getClassName();
        String codeFile = Thread.currentThread().getStackTrace()[index].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[index].getMethodName();
        StringBuilder strEvent = new StringBuilder();
        strEvent.append(className + "." + methodName).append("(" + codeFile + ":" + codeLine + ")");
        strEvent.append(" " + methodName + " invokes.");
        CubeLogger.debug(null, strEvent.toString());

        if (params.isOnline()) {
            // Both callbacks are passed on, but the cloud loader answers only through the inner
            // one.
            getCoreClouds().load(ctx, params, callback, new LoadCallback() {

                @Override
                public void onResult(int errCode, Object... objects) {
                    if (SUCCESS == errCode) {
                        // On success the loader puts the Engine first. It is stored before the
                        // callback is told, so code run inside the callback already sees the field
                        // set.
                        engine = (Engine) objects[0];
                        callback.onResult(SUCCESS, engine);
                        // strEvent is shared with the enclosing method and must be cleared first.
                        // Because the loaders shown call back before returning, this message is
                        // logged before the outer "loading" message rebuilds the buffer.
                        strEvent.delete(0, strEvent.length());
                        int resultLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
                        strEvent.append(className + "." + methodName).append(
                                "(" + codeFile + ":" + resultLine + ")");
                        strEvent.append(" cloud engine load successful, engine is " + engine);
                        CubeLogger.info(null, strEvent.toString());
                    } else {
                        // On failure objects[0] holds the ErrorMsg that ErrorCode.getErrorMsg
                        // built; any other type there would throw ClassCastException.
                        ErrorCode.ErrorMsg errMsg = (ErrorCode.ErrorMsg) objects[0];
                        callback.onResult(errCode, errMsg);
                        strEvent.delete(0, strEvent.length());
                        int resultLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
                        strEvent.append(className + "." + methodName).append(
                                "(" + codeFile + ":" + resultLine + ")");
                        strEvent.append(" cloud engine load failed");
                        CubeLogger.error(null, strEvent.toString());
                    }
                }
            });
            strEvent.delete(0, strEvent.length());
            codeLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
            strEvent.append(className + "." + methodName).append(
                    "(" + codeFile + ":" + codeLine + ")");
            strEvent.append(" cloud engine loading.");
            CubeLogger.info(null, strEvent.toString());
        } else {
            // The native branch forwards results the same way but logs nothing inside the
            // callback.
            getCoreNative().load(ctx, params, callback, new LoadCallback() {

                @Override
                public void onResult(int errCode, Object... objects) {
                    if (SUCCESS == errCode) {
                        engine = (Engine) objects[0];
                        callback.onResult(errCode, engine);
                    } else {
                        ErrorCode.ErrorMsg errMsg = (ErrorCode.ErrorMsg) objects[0];
                        callback.onResult(errCode, errMsg);
                    }
                }
            });
            strEvent.delete(0, strEvent.length());
            codeLine = Thread.currentThread().getStackTrace()[index].getLineNumber();
            strEvent.append(className + "." + methodName).append(
                    "(" + codeFile + ":" + codeLine + ")");
            strEvent.append(" native engine loading.");
            CubeLogger.info(null, strEvent.toString());
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Cloning is refused for every instance, and both subclasses delegate to this.
        throw new CloneNotSupportedException();
    }
}
