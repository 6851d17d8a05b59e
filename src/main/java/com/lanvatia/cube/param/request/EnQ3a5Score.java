/*
 * Builds an en_q3a5_exam request. It sets only the core type and the question's RefText;
 * everything else is left as OpenParam has it.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文开放题测评参数（en.q3a5.exam）。
 */
public class EnQ3a5Score extends OpenParam {

    /**
     * 构造方法。
     *
     * @param refText 题目参考对象。
     */
    public EnQ3a5Score(RefText refText) {
        setCoreType(CoreType.en_q3a5_exam);
        setOpenRefText(refText);
    }

}
