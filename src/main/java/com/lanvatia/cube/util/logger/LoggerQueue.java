package com.lanvatia.cube.util.logger;

import com.lanvatia.core.SdkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 
 * <p>
 * Title: LoggerQueue.java
 * <p>
 * Description: 日志队列管理类
 */
public class LoggerQueue extends LinkedBlockingDeque implements Runnable {
    
    private static final long serialVersionUID = 1L;
    
    private static final String TAG = "LoggerQueue";
    
    private static LoggerQueue instance;
    
    /**
     * Lazily creates the single queue and starts its writer thread exactly once. The second null
     * check inside the lock stops two threads from each starting a writer.
     */
    public static LoggerQueue getInstance() {
        if (null == instance) {
            synchronized (LoggerQueue.class) {
                if (null == instance) {
                    instance = new LoggerQueue();
                    new Thread(instance).start();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }
    
    /**
     * 日志入队列
     * 
     * @param entry 日志实体
     * @return 操作执行结果
     */
    public boolean enqueue(LogEntry entry) {
        // Entries are pushed onto the front and take() removes from the front, so when a backlog
        // builds up, newer entries are written before older ones.
        synchronized (this) {
            return super.offerFirst(entry);
        }
    }
    
    /**
     * Returns null when interrupted; run() skips null and keeps waiting.
     */
    public LogEntry takeEntry() {
        try {
            return (LogEntry)super.take();
        } catch (InterruptedException e) {
            return null;
        }
    }
    
    /**
     * 后台线程：不断取出日志并追加写入日志文件
     */
    @Override
    public void run() {
        // Opens the log file at SdkInfo.logFilePath in append mode, creating its parent directories
        // first. This thread runs for the life of the queue.
        File logFile = new File(SdkInfo.logFilePath);
        if(null != logFile) {
            File parentFile = logFile.getParentFile();
            if(null != parentFile && !parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        FileOutputStream outputStream = null;
        while (true) {
            LogEntry entry = takeEntry();
            try {
                // Opened for the first entry and again after a failed open or write, which drops
                // that entry, so the queue keeps draining while storage is full or unavailable.
                if (null == outputStream) {
                    outputStream = new FileOutputStream(logFile, true);
                }
                if (entry != null) {
                    // Bytes are encoded with the platform default charset.
                    outputStream.write(entry.toString().getBytes());
                }
            } catch (Exception e) {
                if(null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (Exception e1) {}
                }
                outputStream = null;
            }
        }
    }

    /**
     * Routed through takeEntry, so an interrupt yields null instead of an exception.
     */
    @Override
    public Object take() throws InterruptedException {
        return takeEntry();
    }

    /**
     * Routed through enqueue so all front insertions share the same lock.
     */
    @Override
    public boolean offerFirst(Object e) {
        return enqueue((LogEntry)e);
    }
}
