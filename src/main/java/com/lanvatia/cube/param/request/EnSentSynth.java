/*
 * Holds the parameters of an English synthesis request and serializes them to JSON. The
 * constructor fixes coreType and the res voice. toJsonObject builds a new object with only
 * coreType, refText and, when not null, res, without using the parent's toJsonObject.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

import org.json.JSONObject;

/**
 * 英文合成参数。
 */
public class EnSentSynth extends SynthParam {

    /**
     * 构造方法。
     *
     * @param refText 待合成文本。
     */
    public EnSentSynth(String refText) {
        setCoreType(CoreType.en_sent_syn);
        setUserId(getConfig().getUserId());
        setRes("syn.ensnt.shirlf");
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
