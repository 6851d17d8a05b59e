/*
 * Holds the profiling settings, read from AIConfig at construction: enable comes from
 * isDebugEnable and output from getLogPath. toJsonObject writes enable as 1 or 0. It writes the
 * output path only when enabled, and throws if that path is null.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prof相关信息
 * 
 * 
 */
public class Prof {

    /**
     * 是否启用Prof.
     */
    private boolean enable;
    /**
     * Prof输出路径.
     */
    private String output;

    private AIConfig mConfig;

    private AIConfig getConfig() {
        if (null == mConfig) {
            mConfig = AIConfig.getInstance();
        }
        return mConfig;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public Prof() {
        this.setEnable(getConfig().isDebugEnable());
        this.setOutput(getConfig().getLogPath());
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jProf = new JSONObject();
        jProf.put("enable", this.isEnable() ? 1 : 0);
        // When profiling is disabled, a null output is allowed and is simply left out.
        if (this.isEnable()) {
            if (null == this.getOutput()) {
                throw new JSONException("log path not exist!");
            }
            jProf.put("output", this.getOutput());
        }
        return jProf;
    }
}
