/*
 * Builds an en_sent_rec request on a plain-text reference: full score 100, precision 1, user id
 * read from the config at construction, audio URL attached, robust off.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 英文句子识别参数。
 */
public class EnSentRec extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public EnSentRec(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_sent_rec);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setRefText(refText);
    }

}
