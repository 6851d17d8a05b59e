/*
 * Builds an en_pqan_exam request. It sets only the core type and the question's RefText;
 * everything else is left as OpenParam has it.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文开放题测评参数（en.pqan.exam）。
 */
public class EnPqanScore extends OpenParam {

    /**
     * 构造方法。
     *
     * @param refText 题目参考对象。
     */
    public EnPqanScore(RefText refText) {
        setCoreType(CoreType.en_pqan_exam);
        setOpenRefText(refText);
    }

}
