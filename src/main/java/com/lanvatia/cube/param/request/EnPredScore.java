package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.PredClientParams;
import com.lanvatia.cube.pattern.Rank;

import org.json.JSONObject;

/**
 * 自由说参数。
 */
public class EnPredScore extends ScoreParam {

    /**
     * 构造方法。
     *
     * @param lm 题目参考文本。
     */
    public EnPredScore(String lm) {
        setCoreType(CoreType.en_pred_score);
        setPrecision(1f);
        setLm(lm);
        // qid and lm are put into the nested refText object even when null; org.json then leaves
        // a null one out.
        setQid(null);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        // The client options object must exist before any of the flag methods below are called,
        // since they dereference it directly.
        setPredClientParams(new PredClientParams());
    }

    private String lm;

    /**
     * 自由说的参照文本。
     */
    public String getLm() {
        return lm;
    }

    /**
     * 设置自由说的参照文本。
     */
    public void setLm(String lm) {
        this.lm = lm;
    }

    private String qid;

    /**
     * 引擎模型文件的id，默认为null。
     */
    public String getQid() {
        return qid;
    }

    /**
     * 设置引擎模型文件的id。
     */
    public void setQid(String qid) {
        this.qid = qid;
    }

    /**
     * Created once in the constructor and, with a private setter, not replaceable from outside;
     * callers change it only through the flag methods.
     */
    private PredClientParams _predClientParams;

    /**
     * 获取客户端自由说报告结果的额外选项。
     */
    private PredClientParams getPredClientParams() {
        return _predClientParams;
    }

    /**
     * 设置客户端自由说报告结果的额外选项。
     */
    private void setPredClientParams(PredClientParams predClientParams) {
        _predClientParams = predClientParams;
    }

    /**
     * 是否在结果的基本信息汇总中上报每个句子内部每个语法项的评分。
     */
    public boolean isClientParamsExtSubitemRank4() {
        return getPredClientParams().isExtSubitemRank4();
    }

    /**
     * 设置是否在结果的基本信息汇总中上报每个句子内部每个语法项的评分。
     */
    public void setClientParamsExtSubitemRank4(boolean clientParamsExtSubitemRank4) {
        getPredClientParams().setExtSubitemRank4(clientParamsExtSubitemRank4);
    }

    /**
     * 是否上报每个词的三维发音报告结果。
     */
    public boolean isClientParamsExtWordDetails() {
        return getPredClientParams().isExtWordDetails();
    }

    /**
     * 设置是否上报每个词的三维发音报告结果。
     */
    public void setClientParamsExtWordDetails(boolean clientParamsExtWordDetails) {
        getPredClientParams().setExtWordDetails(clientParamsExtWordDetails);
    }

    /**
     * 是否上报每个发音单元的三维发音报告结果。
     */
    public boolean isClientParamsExtPhnDetails() {
        return getPredClientParams().isExtPhnDetails();
    }

    /**
     * 设置是否上报每个发音单元的三维发音报告结果。
     */
    public void setClientParamsExtPhnDetails(boolean clientParamsExtPhnDetails) {
        getPredClientParams().setExtPhnDetails(clientParamsExtPhnDetails);
    }

    /**
     * 是否上报当前句子的语音识别结果。
     */
    public boolean isClientParamsExtCurSnt() {
        return getPredClientParams().isExtCurSnt();
    }

    /**
     * 设置是否上报当前句子的语音识别结果。
     */
    public void setClientParamsExtCurSnt(boolean clientParamsExtCurSnt) {
        getPredClientParams().setExtCurSnt(clientParamsExtCurSnt);
    }

    @Override
    public JSONObject toJsonObject() {
        // If the parent returns null, nothing is added and null is passed on.
        JSONObject json = super.toJsonObject();
        if (null == json)
            return null;
        try {
            // refText需要单独处理一下。
            JSONObject jsonRefText = new JSONObject();
            // refText is always written as an object here, so any refText entry the parent wrote
            // is replaced by it.
            jsonRefText.put("qid", getQid());
            jsonRefText.put("lm", getLm());
            json.put("refText", jsonRefText);

            // client_params。
            if (null != getPredClientParams()) {
                // The constructor always creates the options object, so client_params is written
                // on every call.
                json.put("client_params", getPredClientParams().toJsonObject());
            }
        } catch (Exception e) {
            // A JSON error is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

}
