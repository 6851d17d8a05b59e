/*
 * Holds the parameters of a Chinese synthesis request and turns them into JSON. The constructor
 * fixes coreType and a default res voice. toJsonObject builds a fresh object with only coreType,
 * refText and, when not null, res, without calling the parent's toJsonObject.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

import org.json.JSONObject;

/**
 * 中文合成参数。
 */
public class CnSentSynth extends SynthParam {

    /**
     * 构造方法。
     *
     * @param refText 待合成文本。
     */
    public CnSentSynth(String refText) {
        setCoreType(CoreType.cn_sent_syn);
        setUserId(getConfig().getUserId());
        setRes("voices_xyshenf_female.0.2.7");
        setRefText(refText);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();

            json.put("coreType", getCoreType().getType());

            json.put("refText", getRefText());

            if (null != getRes()) {
                json.put("res", getRes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
