/*
 * Builds an en_sent_child request with plain-text refText: full score 100, precision 1, user id
 * from the config at construction, audio URL attached, robust off.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 英文少儿句子测评参数。
 */
public class EnSentChild extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public EnSentChild(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_sent_child);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setRefText(refText);
    }

}
