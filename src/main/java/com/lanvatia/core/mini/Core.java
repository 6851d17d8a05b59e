/*
 * Declares the contract for loading an engine core: integer codes for the core types and a load
 * method that takes an Android context and core parameters and reports its outcome through
 * LoadCallback.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.cube.param.CoreParam;

public interface Core {

    /**
     * The type codes fall into four ranges, 0xb0 to 0xb3, 0xc0 to 0xc7, 0xd5 to 0xd8 and 0xe1 to
     * 0xe8, and none of the loading code in this package reads them.
     */
    static final int CORE_EN_WORD_CHILD = 0xb0;

    static final int CORE_EN_SENT_CHILD = 0xb1;

    static final int CORE_CN_SENT_RAW_NEW = 0xb2;

    static final int CORE_CN_WORD_RAW_NEW = 0xb3;

    /** 英文单词评测. */
    static final int CORE_EN_WORD_SCORE = 0xc0;

    /** 英文句子评测. */
    static final int CORE_EN_SENT_SCORE = 0xc1;

    static final int CORE_EN_PRED_SCORE = 0xc2;

    /** 汉语单词评测. */
    static final int CORE_CN_WORD_SCORE = 0xc3;

    /** 汉语句子评测. */
    static final int CORE_CN_SENT_SCORE = 0xc4;

    /** 英文句子识别. */
    static final int CORE_EN_SENT_REC = 0xc5;

    /** 英文句子识别并评测. */
    static final int CORE_EN_SENT_RECSCORE = 0xc6;

    static final int CORE_EN_COMM_CONT = 0xc7;

    /** 英文句子合成. */
    static final int CORE_EN_SENT_SYNTH = 0xd5;

    /** 汉语句子合成. */
    static final int CORE_CN_SENT_SYNTH = 0xd6;

    static final int CORE_CN_WORD_RAW = 0xd7;

    static final int CORE_CN_SENT_RAW = 0xd8;

    static final int CORE_EN_STRN_EXAM = 0xe1;

    static final int CORE_EN_SCNE_EXAM = 0xe2;

    static final int CORE_EN_PQAN_EXAM = 0xe3;

    static final int CORE_EN_Q3A5_EXAM = 0xe4;

    static final int CORE_EN_OESY_EXAM = 0xe5;

    /** 英文看图说话考试. */
    static final int CORE_EN_PICT_EXAM = 0xe6;

    static final int CORE_EN_PRTL_EXAM = 0xe7;

    static final int CORE_EN_PRTLEX_EXAM = 0xe8;

    /***
     * 创建内核服务.
     * 
     * @param ctx
     *            上下文
     * @param param
     *            内核参数
     * @param callback
     *            结果回调
     * @throws Exception
     *             异常
     * */
    void load(Context ctx, CoreParam param, LoadCallback callback) throws Exception;

    /**
     * In the loaders here, errCode 0 comes with the Engine as res[0], and any other code comes
     * with an ErrorCode.ErrorMsg as res[0].
     */
    interface LoadCallback {
        void onResult(int errCode, Object... res);
    }

}
