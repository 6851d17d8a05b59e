/*
 * Builds an en_strn_exam request. It sets only the core type and the question's RefText;
 * everything else is left as OpenParam has it.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文开放题测评参数（en.strn.exam）。
 */
public class EnStrnScore extends OpenParam {

    /**
     * 构造方法。
     *
     * @param refText 题目参考对象。
     */
    public EnStrnScore(RefText refText) {
        setCoreType(CoreType.en_strn_exam);
        setOpenRefText(refText);
    }

}
