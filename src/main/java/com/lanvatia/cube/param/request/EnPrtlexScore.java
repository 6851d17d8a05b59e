/*
 * Builds an en_prtlex_exam request in one of two forms. The String constructor turns text mode off
 * and sets refText; the RefText constructor turns text mode on and stores the structured
 * reference. Both forms use full score 100, precision 1, the config's user id, an attached audio
 * URL and robust off.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文测评参数（en.prtlex.exam）。
 */
public class EnPrtlexScore extends TextParam {

    /**
     * 构造方法。
     *
     * @param refText 待测评文本。
     */
    public EnPrtlexScore(String refText) {
        setInTextMode(false);
        setCoreType(CoreType.en_prtlex_exam);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
        setRefText(refText);
    }

    /**
     * 构造方法。
     *
     * @param refText 待测评对象。
     */
    public EnPrtlexScore(RefText refText) {
        // As in EnWordScore, a null RefText leaves every field unset.
        if (null == refText)
            return;
        // Text mode goes with setTextModeRefText; the plain setRefText is not called on this path.
        setInTextMode(true);
        setTextModeRefText(refText);
        setCoreType(CoreType.en_prtlex_exam);
        setRank(Rank.rank100);
        setUserId(getConfig().getUserId());
        setPrecision(1);
        setRes(null);
        setAttachAudioUrl(true);
        setRobust(false);
    }

}
