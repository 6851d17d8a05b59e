/*
 * Carries the appKey and secretKey, copied from the AIConfig singleton at construction, and
 * serializes them to JSON. When CnTextNormalizer.isStrict() is true, a null key makes toJsonObject
 * throw. Otherwise the null is handed to put, which in org.json removes the key, so it is simply
 * absent. toString returns Object's default string when serialization throws.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.CnTextNormalizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * open key相关信息
 * 
 */
public class Key {
    static final String TAG = "Key";

    private String appKey;
    private String secretKey;

    private AIConfig mConfig;

    /**
     * Fetches the AIConfig singleton on first use and reuses the cached reference afterwards.
     */
    private AIConfig getConfig() {
        if (null == mConfig) {
            mConfig = AIConfig.getInstance();
            return mConfig;
        }
        return mConfig;
    }

    /**
     * 获取接口账号.
     * 
     * @return 接口账号.
     */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public Key() {
        this.setAppKey(getConfig().getAppKey());
        this.setSecretKey(getConfig().getSecretKey());
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jKey = null;

        jKey = new JSONObject();

        // The null check applies only in strict mode. Non-strict mode lets a missing key through
        // to put.
        if (CnTextNormalizer.isStrict() && null == this.getAppKey()) {
            throw new JSONException("appkey null.");
        }
        jKey.put("appKey", this.getAppKey());

        if (CnTextNormalizer.isStrict() && null == this.getSecretKey()) {
            throw new JSONException("secretKey null.");
        }
        jKey.put("secretKey", this.getSecretKey());
        return jKey;
    }

    /**
     * 获取 open key信息的json格式字符串.
     * 
     * @return open key信息的json格式字符串.
     */
    @Override
    public String toString() {
        try {
            return toJsonObject().toString();
        } catch (Exception e) {
            // ignore
        }
        // This fallback is reached when a strict-mode key check throws.
        return super.toString();
    }
}
