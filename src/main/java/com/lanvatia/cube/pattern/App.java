/*
 * Holds the user identifier for the app section of a request and serializes it as JSON with the
 * single key "userId". The constructor reads the identifier from the shared AIConfig. Online mode
 * falls back to the device id, while offline mode requires a configured id. Because setUserId
 * swaps null or empty for "android_sdk", a constructed instance never holds a null or empty id.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.cube.crash.IllegalUserIdException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用相关信息.
 * 
 */
public class App {
    private AIConfig mConfig;
    /**
     * Fetches the AIConfig singleton on first use and reuses the cached reference afterwards.
     */
    private AIConfig getConfig() {
        if (null == mConfig) {
            mConfig = AIConfig.getInstance();
        }
        return mConfig;
    }

    private String userId;

    public App(boolean online) {
        String appUserId = getConfig().getUserId();
        if (online) {
            if (null != appUserId && !"".equals(appUserId)) {
                setUserId(appUserId);
            } else {
                // This is the online case with no configured id. If the device id is also null or
                // empty, setUserId turns it into "android_sdk".
                setUserId(CoreService.getInstance().getDeviceId(null));
            }
        } else {
            if (null != appUserId && !"".equals(appUserId)) {
                setUserId(appUserId);
            } else {
                // Offline mode cannot fall back to the device id, so construction fails here.
                throw new IllegalUserIdException();
            }
        }
    }

    /**
     * 获取用户标识码
     * 
     * @return 用户标识码
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置用户标识码. 传入null或空字符串时使用默认值"android_sdk"。
     * 
     * @param userId
     *            设置用户标识码
     */
    public void setUserId(String userId) {
        if (null == userId || "".equals(userId)) {
            userId = "android_sdk";
        }
        this.userId = userId;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jAppObject = new JSONObject();
        jAppObject.put("userId", this.getUserId());
        return jAppObject;
    }

    /**
     * 获取应用相关信息的json格式字符串.
     * 
     * @return 应用相关信息的json格式字符串.
     */
    @Override
    public String toString() {
        try {
            return toJsonObject().toString();
        } catch (Exception e) {
        }
        // When JSON building fails, this returns Object's default class-and-hash string.
        return super.toString();
    }
}
