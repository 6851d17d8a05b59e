/*
 * Carries one log record: a caller-supplied level, message and error, plus context captured at
 * construction. That context is the process and thread ids, user id, app key, secret key, a
 * timestamp and the network state. Fields can be changed later through setters or the chaining
 * with* methods, each of which updates this same instance and returns it. toString renders the
 * record as a JSON-like text block with the secret key masked; this is the text LoggerQueue
 * appends to the log file.
 */
package com.lanvatia.cube.util.logger;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * <p>
 * Title: LogEntry.java
 * <p>
 * Description: 日志对象实体类
 */
public class LogEntry {

    /**
     * 用户ID
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Mutates this entry and returns it, so calls can chain, e.g. new
     * LogEntry(level).withMsg(m).withError(t).
     */
    public LogEntry withUserId(String userId) {
        setUserId(userId);
        return this;
    }

    /**
     * 严重程度级别<br/>
     */
    private int level;

    /**
     * No range is checked; toString prints any int as given.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public LogEntry withLevel(int level) {
        setLevel(level);
        return this;
    }

    /**
     * 产生这条日志记录的进程编号
     */
    private int pid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public LogEntry withPid(int pid) {
        setPid(pid);
        return this;
    }

    /**
     * 产生这条日志记录的线程编号
     */
    private int tid;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public LogEntry withTid(int tid) {
        setTid(tid);
        return this;
    }

    /**
     * 应用标识
     */
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public LogEntry withAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * 应用密钥
     */
    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public LogEntry withSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    /**
     * 日志创建时间
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public LogEntry withTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * 日志消息
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public LogEntry withMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * 网络状态
     */
    private String network;

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public LogEntry withNetwork(String network) {
        this.network = network;
        return this;
    }
    
    /**
     * 错误信息
     */
    private Throwable error;

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public LogEntry withError(Throwable error) {
        setError(error);
        return this;
    }

    /**
     * The steps run in order inside one try. If one throws, for example because the config or core
     * service cannot supply a value, every field after it keeps its default of 0 or null. The
     * exception is reported through CubeLogger.d instead of being thrown, so an Exception never
     * escapes construction.
     */
    public LogEntry(int level) {
        super();
        try {
            setLevel(level);
            setPid(android.os.Process.myPid());
            setTid(android.os.Process.myTid());
            setUserId(AIConfig.getInstance().getUserId());
            setAppKey(AIConfig.getInstance().getAppKey());
            setSecretKey(AIConfig.getInstance().getSecretKey());
            // A new formatter is created per entry because SimpleDateFormat is not thread-safe and
            // entries may be built on any thread. The pattern gives millisecond precision and a
            // numeric zone offset such as +0800.
            setTime((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault())).format(new Date()));
            // Stored as text via String.valueOf, so toString prints it inside quotes whatever type
            // getNetState returns.
            setNetwork(String.valueOf(CoreService.getInstance().getNetState()));
        } catch (Exception e) {
            // The failure is not rethrown, so a partly filled entry is still returned to the
            // caller.
            CubeLogger.d(e, "");
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Each block starts and ends with blank lines so consecutive entries stay apart in the
        // file. A null field prints as the word null inside quotes, e.g. "userid":"null". error is
        // printed through its own toString. The secret key is always written as six asterisks,
        // whatever its value.
        result.append("\n\n")
        .append("{").append("\n")
        .append("\"level\":").append(level).append(",").append("\n")
        .append("\"pid\":").append(pid).append(",").append("\n")
        .append("\"tid\":").append(tid).append(",").append("\n")
        .append("\"userid\":\"").append(userId).append("\",").append("\n")
        .append("\"appKey\":\"").append(appKey).append("\",").append("\n")
        // 密钥不写入日志
        .append("\"secretKey\":\"").append("******").append("\",").append("\n")
        .append("\"time\":\"").append(time).append("\",").append("\n")
        .append("\"network\":\"").append(network).append("\",").append("\n")
        .append("\"error\":\"").append(error).append("\",").append("\n")
        .append("\"msg\":\"").append(msg).append("\"").append("\n")
        .append("}").append("\n\n");
        return result.toString();
    }
}
