/*
 * Holds the settings of an English word scoring request, with the reference given as a string or,
 * in text mode, as a RefText. Both constructors set the same defaults, including relaxation factor
 * 0, and create the SentResult that the result detail flags read and write. toJsonObject adds
 * relaxation_factor and result to the parent's JSON.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentResult;

import org.json.JSONObject;

/**
 * 英文词测评参数。
 */
public class EnWordScore extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public EnWordScore(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_word_score);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        // Goes through the range-checked setter; 0 lies inside -10 to 10, so this never throws.
        setRelaxationFactor(0);
        setRefText(refText);
        setSentResult(new SentResult());
    }

    /**
     * 构造方法。
     *
     * @param refText 待测评对象。
     */
    public EnWordScore(RefText refText) {
        // A null RefText makes the constructor return at once, leaving every setting at its field
        // default and _sentResult null.
        if (null == refText)
            return;
        setInTextMode(true);
        setTextModeRefText(refText);
        setCoreType(CoreType.en_word_score);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setRelaxationFactor(0);
        setSentResult(new SentResult());
    }

    /**
     * 内部的SentResult信息。
     */
    private SentResult _sentResult;

    /**
     * 获取内部的SentResult信息。
     *
     * @return 返回内部的SentResult信息。
     */
    private SentResult getSentResult() {
        return _sentResult;
    }

    /**
     * Private; only the constructors set the helper object.
     */
    private void setSentResult(SentResult sentResult) {
        _sentResult = sentResult;
    }

    /**
     * 是否根据音素上报发音评分信息。
     */
    public boolean isResultDetailsPhone() {
        return getSentResult().isResultDetailsPhone();
    }

    /**
     * 设置是否根据音素上报发音评分信息。
     */
    public void setResultDetailsPhone(boolean resultDetailsPhone) {
        getSentResult().setResultDetailsPhone(resultDetailsPhone);
    }

    /**
     * 是否根据原文词汇上报发音评分信息。
     */
    public boolean isResultDetailsRaw() {
        return getSentResult().isResultDetailsRaw();
    }

    /**
     * 设置是否根据原文词汇上报发音评分信息。
     */
    public void setResultDetailsRaw(boolean resultDetailsRaw) {
        getSentResult().setResultDetailsRaw(resultDetailsRaw);
    }

    /**
     * 是否根据符号上报发音评分信息。
     */
    public boolean isResultDetailsSym() {
        return getSentResult().isResultDetailsSym();
    }

    /**
     * 设置是否根据符号上报发音评分信息。
     */
    public void setResultDetailsSym(boolean resultDetailsSym) {
        getSentResult().setResultDetailsSym(resultDetailsSym);
    }

    /**
     * 评测松懈度。
     */
    private int relaxationFactor;

    /**
     * 获取 评测松懈度。范围为-10~10，默认：0。
     */
    public int getRelaxationFactor() {
        return relaxationFactor;
    }

    /**
     * 设置 评测松懈度。
     */
    public void setRelaxationFactor(int relaxationFactor) {
        // The range is -10 to 10 inclusive; for example -10 is kept, while -11 throws
        // IllegalArgumentException without changing the stored value.
        if (relaxationFactor < -10 || relaxationFactor > 10)
            throw new IllegalArgumentException("Invalid relaxationFactor.");
        this.relaxationFactor = relaxationFactor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        if (null == json)
            return null;
        try {
            json.put("relaxation_factor", getRelaxationFactor());
            // Unlike the sentence scorer, result is written for every coreType. If _sentResult is
            // null, the exception is caught and printed, and the JSON is returned with only
            // relaxation_factor added.
            json.put("result", getSentResult().toJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
