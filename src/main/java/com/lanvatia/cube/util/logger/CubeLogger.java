/*
 * Static logging front end: each level method passes a fixed number to write, which drops the
 * entry unless logging is on, the level reaches SdkInfo.logLevel and a log file path is set, and
 * otherwise queues a LogEntry on the LoggerQueue singleton; d alone goes straight to
 * android.util.Log.
 */
package com.lanvatia.cube.util.logger;

import android.util.Log;

import com.lanvatia.core.SdkInfo;

/**
 * 
 * <p>
 * Title: CubeLogger.java
 * <p>
 * Description: 日志输出类，日志写入 {@link LoggerQueue}，由其后台线程追加到日志文件
 */
public class CubeLogger {

    /**
     * Used only by d, as the android.util.Log tag.
     */
    private static final String TAG = "CubeLogger";

    /** 日志级别，与远程配置的级别对应 */
    private static final int VERBOSE = 0;
    private static final int INFO = 1;
    private static final int DEBUG = 2;
    private static final int WARN = 3;
    private static final int ERROR = 4;
    private static final int LOG = 5;

    private CubeLogger() {
    }

    public static void verbose(Throwable error, String msg) {
        write(VERBOSE, error, msg);
    }

    public static void info(Throwable error, String msg) {
        write(INFO, error, msg);
    }

    public static void debug(Throwable error, String msg) {
        write(DEBUG, error, msg);
    }

    public static void warn(Throwable error, String msg) {
        write(WARN, error, msg);
    }

    public static void error(Throwable error, String msg) {
        write(ERROR, error, msg);
    }

    public static void log(Throwable error, String msg) {
        write(LOG, error, msg);
    }

    /**
     * Writes to android.util.Log only. LogEntry's constructor calls this when it fails, so it
     * must never build a LogEntry.
     */
    public static void d(Throwable error, String msg) {
        Log.d(TAG, null == msg ? "" : msg, error);
    }

    /**
     * 日志入队列：日志开启、级别不低于 SdkInfo.logLevel，且日志文件路径（SdkInfo.logFilePath，由
     * initSDK 设置）已知时才写入；之前的日志被丢弃，因为写线程启动时只打开一次该路径。
     */
    private static void write(int level, Throwable error, String msg) {
        // Levels compare as numbers, so with logLevel 2 (DEBUG) the VERBOSE (0) and INFO (1) calls
        // are dropped while WARN, ERROR and LOG pass.
        if (!SdkInfo.logEnabled || level < SdkInfo.logLevel) {
            return;
        }
        String logFilePath = SdkInfo.logFilePath;
        if (null == logFilePath || logFilePath.isEmpty()) {
            return;
        }
        LoggerQueue.getInstance().enqueue(new LogEntry(level).withMsg(msg).withError(error));
    }
}
