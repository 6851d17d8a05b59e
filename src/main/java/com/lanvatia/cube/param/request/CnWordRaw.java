/*
 * Builds a cn_word_raw request on a plain-text reference: full score 100, precision 1, user id
 * read from the config at construction, audio URL attached, robust off.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 中文词测评参数（raw）。
 */
public class CnWordRaw extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public CnWordRaw(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.cn_word_raw);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setRefText(refText);
    }

}
