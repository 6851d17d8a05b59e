/*
 * Builds an en_sent_recscore request on a plain-text reference: full score 100, precision 1, the
 * config's current user id, audio URL attached, robust off, no res.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 英文句子识别打分参数。
 */
public class EnSentRecscore extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public EnSentRecscore(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_sent_recscore);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setRefText(refText);
    }

}
