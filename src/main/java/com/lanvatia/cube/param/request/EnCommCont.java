/*
 * Builds an en_comm_cont request with a plain-text reference: full score 100, precision 1, user id
 * read from the config when constructed, audio URL attached, robust off, res left null.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 英文口语交际参数；standard 与 result 部分由 ScoreParam 写出。
 */
public class EnCommCont extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public EnCommCont(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_comm_cont);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setRefText(refText);
    }

}
