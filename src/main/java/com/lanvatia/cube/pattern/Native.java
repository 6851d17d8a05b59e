/*
 * Describes the local engine: an enable flag and a list of NativeResource entries. toJsonObject
 * writes one JSON object per resource, keyed by the resource's core type. Each object holds the
 * absolute resource path and, when both parts are set, a language-model path. When
 * CnTextNormalizer.isStrict() is true, a missing core type or a resource file that does not exist
 * aborts serialization with a JSONException.
 */
package com.lanvatia.cube.pattern;

import android.util.Log;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.util.CnTextNormalizer;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地相关信息.
 * 
 * 
 */
public class Native {
    static final String TAG = "Native";

    /**
     * 是否启用本地服务.
     */
    private boolean enable;
    private List<NativeResource> nativeResources;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<NativeResource> getNativeResources() {
        return nativeResources;
    }

    public void setNativeResources(List<NativeResource> nativeResources) {
        this.nativeResources = nativeResources;
    }

    /**
     * Logs the list at debug level and always enables the local service.
     */
    public Native(List<NativeResource> nativeResources) {
        Log.d(TAG, "nativeResources->" + nativeResources);
        this.setEnable(true);
        this.setNativeResources(nativeResources);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jNative = new JSONObject();
        jNative.put("enable", this.isEnable() ? 1 : 0);

        // A null or empty list produces only {"enable":1}.
        if (null != nativeResources && !nativeResources.isEmpty()) {
            for (NativeResource nativeResource : nativeResources) {
                CoreType coreType = nativeResource.getCoreType();
                String resDirPath = nativeResource.getResDir();
                String resName = nativeResource.getResName();
                String lmDirPath = nativeResource.getLmResDir();
                String lmResName = nativeResource.getLmResName();

                if (CnTextNormalizer.isStrict() && coreType == null) {
                    throw new JSONException("CoreType undefined.");
                }
                File nativeResDirFile;
                try {
                    // File(String, String) throws a NullPointerException for a null name. That
                    // exception is rethrown here as a JSONException naming the core type.
                    nativeResDirFile = new File(resDirPath, resName);
                } catch (Exception e) {
                    throw new JSONException(coreType + " resource not exist!");
                }

                // The file is checked for existence only in strict mode. Otherwise a missing path
                // is still written.
                if (CnTextNormalizer.isStrict() && !nativeResDirFile.exists()) {
                    throw new JSONException("native resource of " + coreType
                            + " not exist!");
                }
                Log.d(TAG, "coreType->" + coreType);
                JSONObject jNativeResource = new JSONObject();
                jNativeResource.put("resDirPath",
                        nativeResDirFile.getAbsolutePath());
                // The language-model path is added only when both its directory and its name are
                // non-null.
                if (null != lmDirPath && null != lmResName) {
                    File lmFile = new File(lmDirPath, lmResName);
                    jNativeResource.put("reslm", lmFile.getAbsoluteFile());
                }
                // The core type name is the key. If two resources share a core type, the later one
                // overwrites the earlier.
                jNative.put(coreType.toString(), jNativeResource);
            }
        }
        return jNative;
    }

    /**
     * 获取本地相关信息的json格式字符串.
     * 
     * @return 本地相关信息的json格式字符串.
     */
    @Override
    public String toString() {
        try {
            return toJsonObject().toString();
        } catch (Exception e) {
            // ignore
        }
        // This fallback is reached when any resource check above throws.
        return super.toString();
    }
}
