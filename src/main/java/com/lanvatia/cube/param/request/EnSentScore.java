/*
 * Holds the settings of an English sentence scoring request, taking the reference either as a
 * plain string or, in text mode, as a RefText object. Result detail flags live in a SentResult and
 * linking options in a SentContiSpeech. The constructors create both, and callers reach them only
 * through the wrapper methods here. toJsonObject extends the parent's JSON with relaxation_factor,
 * then result unless the coreType is one of two excluded types, then contispeech.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentContiSpeech;
import com.lanvatia.cube.pattern.SentResult;

import org.json.JSONObject;

/**
 * 英文测评参数。
 */
public class EnSentScore extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public EnSentScore(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_sent_score);
        setRefText(refText);
        setRank(Rank.rank100);
        setSentResult(new SentResult());
        setSentContiSpeech(new SentContiSpeech());
    }

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public EnSentScore(RefText refText) {
        // With a null RefText the constructor returns before anything is set. Both helper objects
        // stay null, and toJsonObject then writes only relaxation_factor on top of the parent's
        // JSON.
        if (null == refText)
            return;
        setInTextMode(true);
        setCoreType(CoreType.en_sent_score);
        setTextModeRefText(refText);
        setRank(Rank.rank100);
        setSentResult(new SentResult());
        setSentContiSpeech(new SentContiSpeech());
    }

    /**
     * 内部的SentResult信息。
     */
    private SentResult _sentResult;

    /**
     * RES根据音素上报发音评分信息。
     */
    public boolean isResultDetailsPhone() {
        return getSentResult().isResultDetailsPhone();
    }

    /**
     * 设置 RES根据音素上报发音评分信息。
     */
    public void setResultDetailsPhone(boolean resultDetailsPhone) {
        getSentResult().setResultDetailsPhone(resultDetailsPhone);
    }

    /**
     * RES根据原文词汇上报发音评分信息。
     */
    public boolean isResultDetailsRaw() {
        return getSentResult().isResultDetailsRaw();
    }

    /**
     * 设置 RES根据原文词汇上报发音评分信息。
     */
    public void setResultDetailsRaw(boolean resultDetailsRaw) {
        getSentResult().setResultDetailsRaw(resultDetailsRaw);
    }

    /**
     * RES根据符号上报发音评分信息。
     */
    public boolean isResultDetailsSym() {
        return getSentResult().isResultDetailsSym();
    }

    /**
     * 设置 RES根据符号上报发音评分信息。
     */
    public void setResultDetailsSym(boolean resultDetailsSym) {
        getSentResult().setResultDetailsSym(resultDetailsSym);
    }

    /**
     * RES是否开启连续说评测。
     */
    public boolean isResultUseContiSpeech() {
        return getSentResult().isUseContiSpeech();
    }

    /**
     * 设置 RES是否开启连续说评测。
     */
    public void setResultUseContiSpeech(boolean resultUseContiSpeech) {
        getSentResult().setUseContiSpeech(resultUseContiSpeech);
    }

    /**
     * RES是否仅使用连续评测刷新总分。
     */
    public boolean isContiSpeechUseOnlyConti() {
        return getSentContiSpeech().isUseOnlyConti();
    }

    /**
     * 设置 RES是否仅使用连续评测刷新总分。
     */
    public void setContiSpeechUseOnlyConti(boolean contiSpeechUseOnlyConti) {
        getSentContiSpeech().setUseOnlyConti(contiSpeechUseOnlyConti);
    }

    /**
     * 获取 额外的连续评测选项。
     */
    public Continue[] getContiSpeechConn() {
        return getSentContiSpeech().getConn();
    }

    /**
     * 设置 额外的连续评测选项。
     */
    public void setContiSpeechConn(Continue[] contiSpeechConn) {
        getSentContiSpeech().setConn(contiSpeechConn);
    }

    /**
     * 获取 忽略的连读评测选项。
     */
    public Continue[] getContiSpeechNoConn() {
        return getSentContiSpeech().getNoconn();
    }

    /**
     * 设置 忽略的连读评测选项。
     */
    public void setContiSpeechNoConn(Continue[] contiSpeechNoConn) {
        getSentContiSpeech().setNoconn(contiSpeechNoConn);
    }

    /**
     * 评测松懈度。
     */
    private int relaxationFactor;

    /**
     * 获取 评测松懈度。范围为-10~10。
     */
    public int getRelaxationFactor() {
        return relaxationFactor;
    }

    /**
     * 设置 评测松懈度。
     */
    public void setRelaxationFactor(int relaxationFactor) {
        // Accepts -10 through 10 inclusive; for example 10 is stored, while 11 throws and leaves
        // the old value. If never set, the field keeps the int default 0.
        if (relaxationFactor < -10 || relaxationFactor > 10)
            throw new IllegalArgumentException("Invalid relaxationFactor.");
        this.relaxationFactor = relaxationFactor;
    }

    /**
     * 获取内部的SentResult信息。
     *
     * @return 返回内部的SentResult信息。
     */
    private SentResult getSentResult() {
        return _sentResult;
    }

    /**
     * Private, so the helper object can only be set by the constructors.
     */
    private void setSentResult(SentResult sentResult) {
        _sentResult = sentResult;
    }

    /**
     * Linking options for continuous speech; written as contispeech whenever this is not null.
     */
    private SentContiSpeech _sentContiSpeech;

    private SentContiSpeech getSentContiSpeech() {
        return _sentContiSpeech;
    }

    private void setSentContiSpeech(SentContiSpeech sentContiSpeech) {
        _sentContiSpeech = sentContiSpeech;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        if (null == json)
            return null;
        try {

            // relaxation_factor is written on every call, so the default 0 appears even when it
            // was never set.
            json.put("relaxation_factor", getRelaxationFactor());

            // getString reads back the coreType the parent wrote. If that key is missing it
            // throws, the catch prints it, and the returned JSON lacks both result and
            // contispeech. For example, coreType en.comm.cont skips result but still gets
            // contispeech.
            if (null != _sentResult && !json.getString("coreType").equals("en.sent.recscore") &&
                    !json.getString("coreType").equals("en.comm.cont"))
                json.put("result", getSentResult().toJsonObject());

            if (null != _sentContiSpeech)
                json.put("contispeech", getSentContiSpeech().toJsonObject());
        } catch (Exception e) {
            // Errors are only printed; whatever was added before the failure stays in the returned
            // object.
            e.printStackTrace();
        }
        return json;
    }
}
