/*
 * Collects Vad settings and writes them in two JSON shapes. toLaunchJsonObject gives the enable
 * flag and the reference duration. toCreateJsonObject gives the enable flag, resource path,
 * speechLowSeek, sample rate and strip flag. The resource path comes from the shared AIConfig at
 * construction, is made absolute, and stays null when the config has no Vad resource.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.CnTextNormalizer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Vad {
    private boolean vadEnable = false;

    private long refDuration = 0;

    private int speechLowSeek = 60;

    private int sampleRate = 16000;

    private String vadPath = null;

    /**
     * Filled lazily by getConfig from AIConfig.getInstance and reused after that.
     */
    private AIConfig mConfig;

    private AIConfig getConfig() {
        if (null == mConfig) {
            mConfig = AIConfig.getInstance();
        }
        return mConfig;
    }

    public Vad(boolean vadEnable) {
        setStrip(false);
        setRefDuration(0);
        setVadEnable(vadEnable);
        setSpeechLowSeek(60);
        setSampleRate(16000);
        // The path is read once here, and later config changes do not reach this object unless
        // setVadPath is called.
        if (null != getConfig().getVadRes()) {
            setVadPath(new File(getConfig().getVadRes()).getAbsolutePath());
        }
    }

    public boolean isVadEnable() {
        return vadEnable;
    }

    public void setVadEnable(boolean vadEnable) {
        this.vadEnable = vadEnable;
    }

    public String getVadPath() {
        return vadPath;
    }

    public void setVadPath(String vadPath) {
        this.vadPath = vadPath;
    }

    public int getSpeechLowSeek() {
        return speechLowSeek;
    }

    public void setSpeechLowSeek(int speechLowSeek) {
        this.speechLowSeek = speechLowSeek;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    private boolean strip = false;

    public boolean getStrip() {
        return strip;
    }

    public void setStrip(boolean strip) {
        this.strip = strip;
    }

    public long getRefDuration() {
        return refDuration;
    }

    public void setRefDuration(long refDuration) {
        this.refDuration = refDuration;
    }

    public JSONObject toLaunchJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("vadEnable", this.isVadEnable() ? 1 : 0);
        result.put("refDuration", this.getRefDuration());
        return result;
    }

    public JSONObject toCreateJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("enable", this.isVadEnable() ? 1 : 0);
        // Creation fails with a JSONException only when CnTextNormalizer is enabled, Vad is
        // enabled and no resource path is set. Otherwise a null path simply drops the res key,
        // because org.json's put removes a key that is given null.
        if ((CnTextNormalizer.isEnabled()) && (this.isVadEnable()) && (null == this.getVadPath())) {
            throw new JSONException("vad not exist!");
        }
        result.put("res", this.getVadPath());
        result.put("speechLowSeek", this.getSpeechLowSeek());
        result.put("sampleRate", this.getSampleRate());
        result.put("strip", this.getStrip() ? 1 : 0);
        return result;
    }
}
