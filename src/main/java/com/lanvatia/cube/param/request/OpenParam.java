/*
 * Holds the settings of an open scoring request whose reference is a RefText and which may carry a
 * request path. The constructor sets rank, precision and other defaults. toJsonObject adds refText
 * and requestPath to the parent's JSON, each only when it is set.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

import org.json.JSONObject;

/**
 * 开放测评参数。
 */
public class OpenParam extends ScoreParam {

    /**
     * 构造方法。
     */
    public OpenParam() {
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setPrecision(1);
    }

    /**
     * 请求路径。
     */
    private String openchivoxrequestpath;
    private RefText openRefText;

    public String getopenchivoxrequestpath() {
        return openchivoxrequestpath;
    }

    public RefText getOpenRefText() {
        return  openRefText;
    }

    /**
     * 设置参考文本。
     *
     * @param openRefText 参考文本。
     */
    public void setOpenRefText(RefText openRefText) {
        this.openRefText = openRefText;
    }

    /**
     * 设置请求路径。
     *
     * @param openchivoxrequestpath 请求路径。
     */
    public void setOpenchivoxrequestpath(String openchivoxrequestpath) {

        this.openchivoxrequestpath = openchivoxrequestpath;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        if (null == json)
            return null;
        try {

            // put replaces any refText entry the parent already wrote.
            if (null != getOpenRefText()){
                json.put("refText", getOpenRefText().toJsonObject());
            }
            if (null != getopenchivoxrequestpath()){
                json.put("requestPath", getopenchivoxrequestpath());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other request classes, any error here makes the whole result null rather
            // than a partly filled object.
            return null;
        }
        return json;
    }

}
