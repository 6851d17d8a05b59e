/*
 * Describes the recording format: container type, channel count, bytes per sample, sample rate and
 * compression. The constructor fills in defaults, and the setters can replace them afterwards.
 * toJsonObject writes all five values. toString renders that JSON, or returns Object's default
 * string if it fails.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音格式信息
 * 
 */
public class Audio {

    /**
     * 录音保存格式，默认为wav.
     */
    private AudioType audioType;
    /**
     * 录音通道数.
     */
    private int channel;
    /**
     * 录音采样字节数.
     */
    private int sampleBytes;
    /**
     * 录音采样率.
     */
    private int sampleRate;
    /**
     * 录音压缩格式.
     */
    private AudioCompress compress;

    /**
     * The defaults are one channel of 2-byte samples at 16000 Hz. That is 1 × 2 × 16000 = 32000
     * bytes of raw audio per second, before speex compression.
     */
    public Audio() {
        this.setAudioType(AudioType.wav);
        this.setChannel(1);
        this.setSampleBytes(2);
        this.setSampleRate(16000);
        this.setCompress(AudioCompress.speex);
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSampleBytes() {
        return sampleBytes;
    }

    public void setSampleBytes(int sampleBytes) {
        this.sampleBytes = sampleBytes;
    }

    public AudioCompress getCompress() {
        return compress;
    }

    public void setCompress(AudioCompress compress) {
        this.compress = compress;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jObject = new JSONObject();
        jObject.put("audioType", this.getAudioType());
        jObject.put("channel", this.getChannel());
        jObject.put("sampleBytes", this.getSampleBytes());
        jObject.put("sampleRate", this.getSampleRate());
        // Compression is converted with toString(), so a null compress throws a
        // NullPointerException here. The toString() below catches and ignores it.
        jObject.put("compress", this.getCompress().toString());
        return jObject;
    }

    /**
     * 获取录音格式信息的json格式字符串.
     * 
     * @return 录音格式信息的json格式字符串.
     */
    @Override
    public String toString() {
        try {
            return toJsonObject().toString();
        } catch (Exception e) {
            // ignore
        }
        // This fallback is reached only when toJsonObject threw.
        return super.toString();
    }
}
