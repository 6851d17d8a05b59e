/*
 * Describes the cloud-service connection: an enable flag, a server, a protocol, a server list and
 * two timeouts. Every constructor chains into the five-argument one, which always sets enable to
 * true. Omitted arguments default to WEBSOCKET, an empty server list, a connect timeout of 20 and
 * a server timeout of 60. toJsonObject requires a server, skips a null protocol or server list,
 * and toString falls back to Object's string on failure.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端相关信息.
 * 
 * 
 */
public class Cloud {
    /**
     * 是否启用云端服务.
     */
    private boolean enable;
    /**
     * 服务器地址.
     */
    private String server;
    /**
     * 协议类型.
     */
    private Protocol protocol;

    /**
     * 服务器地址列表.
     */
    private String serverList;

    /**
     * 连接超时.
     */
    private int connectTimeout;
    /**
     * 接收结果超时.
     */
    private int serverTimeout;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public String getServerList() {
        return serverList;
    }

    public void setServerList(String serverList) {
        this.serverList = serverList;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getServerTimeout() {
        return serverTimeout;
    }

    public void setServerTimeout(int serverTimeout) {
        this.serverTimeout = serverTimeout;
    }

    /**
     * For example, new Cloud("host") yields enable true, WEBSOCKET, serverList "", connectTimeout
     * 20 and serverTimeout 60.
     */
    public Cloud(String server) {
        this(server, Protocol.WEBSOCKET);
    }

    public Cloud(String server, Protocol protocol) {
        this(server, protocol, 20, 60);
    }

    /**
     * This goes through the String-serverList overload, which supplies WEBSOCKET as the protocol.
     */
    public Cloud(String server, int connectTimeout, int serverTimeout) {
        this(server, "", connectTimeout, serverTimeout);
    }

    public Cloud(String server, Protocol protocol, int connectTimeout,
            int serverTimeout) {
        this(server, protocol, "", connectTimeout, serverTimeout);
    }

    public Cloud(String server, String serverList, int connectTimeout,
            int serverTimeout) {
        this(server, Protocol.WEBSOCKET, serverList, connectTimeout,
                serverTimeout);
    }

    /**
     * All constructors end here and force enable to true. Call setEnable(false) afterwards to turn
     * the cloud service off.
     */
    public Cloud(String server, Protocol protocol, String serverList,
            int connectTimeout, int serverTimeout) {
        this.setEnable(true);
        this.setServer(server);
        this.setProtocol(protocol);
        this.setServerList(serverList);
        this.setConnectTimeout(connectTimeout);
        this.setServerTimeout(serverTimeout);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jCloud = new JSONObject();
        // The flag is written as the integer 1 or 0, not as a JSON boolean.
        jCloud.put("enable", this.isEnable() ? 1 : 0);
        // A null server aborts serialization, so toString then returns Object's default string.
        if (null == this.getServer()) {
            throw new JSONException("cloud server is null.");
        }
        jCloud.put("server", this.getServer());
        if (null != this.getProtocol()) {
            // The protocol is written through getValue(), not as the enum name.
            jCloud.put("protocol", this.getProtocol().getValue());
        }
        // Only null is skipped, so the empty list the constructors supply is still written as "".
        if (null != this.getServerList()) {
            jCloud.put("serverList", this.getServerList());
        }

        // Both timeouts are written exactly as stored, with no range check or unit conversion.
        jCloud.put("connectTimeout", this.getConnectTimeout());
        jCloud.put("serverTimeout", this.getServerTimeout());
        return jCloud;
    }

    /**
     * 获取云端相关信息的json格式字符串.
     * 
     * @return 云端相关信息的json格式字符串.
     */
    @Override
    public String toString() {
        try {
            return toJsonObject().toString();
        } catch (Exception e) {
            // ignore
        }
        return super.toString();
    }
}
