package com.lanvatia.cube.pattern;

/**
 * 云端协议类型.
 */
public enum Protocol {
    /**
     * The value sent is this lower-case string, not the constant name.
     */
    WEBSOCKET("websocket");

    private String value;

    private Protocol(String value) {
        this.value = value;
    }

    /**
     * The value written as "protocol" in the cloud JSON.
     */
    public String getValue() {
        return value;
    }
}
