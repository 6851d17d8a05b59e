/*
 * Builds a cn_sent_score request with plain-text refText: full score 100, precision 1, user id
 * from the config at construction, audio URL attached, robust off.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 中文句子测评参数。
 */
public class CnSentScore extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public CnSentScore(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.cn_sent_score);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setRefText(refText);
    }

}
