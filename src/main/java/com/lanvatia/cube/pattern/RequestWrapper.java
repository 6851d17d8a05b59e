/*
 * Builds and holds the scoring request for one core type. Each constructor either switches on the
 * core type's value to create the matching ScoreParam subclass, from a plain reference string or a
 * structured RefText, or takes a ready-made ScoreParam. Callers can then add key/value pairs
 * through appendRequest and serialize with toJsonObject, and both hand off to the stored request.
 * The core type and the reference string are kept alongside it but are not written into the JSON
 * here. A core type that no constructor lists leaves the request null, so setRequest must supply
 * one before appending or serializing.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.mini.Core;
import com.lanvatia.cube.param.request.CnSentRaw;
import com.lanvatia.cube.param.request.CnSentRawNew;
import com.lanvatia.cube.param.request.CnSentScore;
import com.lanvatia.cube.param.request.CnSentSynth;
import com.lanvatia.cube.param.request.CnWordRaw;
import com.lanvatia.cube.param.request.CnWordRawNew;
import com.lanvatia.cube.param.request.CnWordScore;
import com.lanvatia.cube.param.request.EnCommCont;
import com.lanvatia.cube.param.request.EnOseyScore;
import com.lanvatia.cube.param.request.EnPictScore;
import com.lanvatia.cube.param.request.EnPqanScore;
import com.lanvatia.cube.param.request.EnPredScore;
import com.lanvatia.cube.param.request.EnPrtlScore;
import com.lanvatia.cube.param.request.EnPrtlexScore;
import com.lanvatia.cube.param.request.EnQ3a5Score;
import com.lanvatia.cube.param.request.EnScneScore;
import com.lanvatia.cube.param.request.EnSentChild;
import com.lanvatia.cube.param.request.EnSentRec;
import com.lanvatia.cube.param.request.EnSentRecscore;
import com.lanvatia.cube.param.request.EnSentScore;
import com.lanvatia.cube.param.request.EnSentSynth;
import com.lanvatia.cube.param.request.EnStrnScore;
import com.lanvatia.cube.param.request.EnWordChild;
import com.lanvatia.cube.param.request.EnWordScore;
import com.lanvatia.cube.param.request.ScoreParam;

import org.json.JSONObject;

public class RequestWrapper {
    private CoreType coreType;
    /**
     * Stays null when the core type matches no case in the chosen constructor, and every method
     * that reaches through it then throws NullPointerException.
     */
    private ScoreParam request = null;
    /**
     * Set only by the String constructor and setRefText; the RefText and ScoreParam constructors
     * leave it null.
     */
    private String refText;

    public RequestWrapper(CoreType coreType, String refText) {
        this.coreType = coreType;
        this.refText = refText;
        // Each case builds its request from the same string passed in and returns at once, so one
        // ScoreParam is created per call; for example CORE_CN_WORD_RAW yields a CnWordRaw.
        switch (coreType.getValue()) {
            case Core.CORE_EN_WORD_CHILD:
                this.request = new EnWordChild(refText);
                return;
            case Core.CORE_EN_SENT_CHILD:
                this.request = new EnSentChild(refText);
                return;
            case Core.CORE_CN_SENT_RAW_NEW:
                this.request = new CnSentRawNew(refText);
                return;
            case Core.CORE_CN_WORD_RAW_NEW:
                this.request = new CnWordRawNew(refText);
                return;
            case Core.CORE_EN_WORD_SCORE:
                this.request = new EnWordScore(refText);
                return;
            case Core.CORE_EN_SENT_SCORE:
                this.request = new EnSentScore(refText);
                return;
            case Core.CORE_EN_PRED_SCORE:
                this.request = new EnPredScore(refText);
                return;
            case Core.CORE_CN_WORD_SCORE:
                this.request = new CnWordScore(refText);
                return;
            case Core.CORE_CN_SENT_SCORE:
                this.request = new CnSentScore(refText);
                return;
            case Core.CORE_EN_SENT_REC:
                this.request = new EnSentRec(refText);
                return;
            case Core.CORE_EN_SENT_RECSCORE:
                this.request = new EnSentRecscore(refText);
                return;
            case Core.CORE_EN_COMM_CONT:
                this.request = new EnCommCont(refText);
                return;
            case Core.CORE_EN_SENT_SYNTH:
                this.request = new EnSentSynth(refText);
                return;
            case Core.CORE_CN_SENT_SYNTH:
                this.request = new CnSentSynth(refText);
                return;
            case Core.CORE_CN_WORD_RAW:
                this.request = new CnWordRaw(refText);
                return;
            case Core.CORE_CN_SENT_RAW:
                this.request = new CnSentRaw(refText);
                return;
            // en.prtlex.exam is also handled by the RefText constructor, so this type accepts either a plain
            // string or a structured reference.
            case Core.CORE_EN_PRTLEX_EXAM:
                this.request = new EnPrtlexScore(refText);
                return;
            // Any other value leaves request null, including exam types handled only by the
            // RefText constructor such as CORE_EN_STRN_EXAM.
            default:
                return;
        }
    }

    /**
     * Accepts structured reference text and handles a different set of core types from the String
     * constructor; only en.word.score, en.sent.score and en.prtlex.exam appear in both.
     */
    public RequestWrapper(CoreType coreType, RefText refText) {
        // refText is not stored here, so getRefText returns null unless setRefText is called
        // later.
        this.coreType = coreType;
        switch (coreType.getValue()) {
            case Core.CORE_EN_WORD_SCORE:
                this.request = new EnWordScore(refText);
                return;
            case Core.CORE_EN_SENT_SCORE:
                this.request = new EnSentScore(refText);
                return;
            case Core.CORE_EN_STRN_EXAM:
                this.request = new EnStrnScore(refText);
                return;
            case Core.CORE_EN_SCNE_EXAM:
                this.request = new EnScneScore(refText);
                return;
            case Core.CORE_EN_PQAN_EXAM:
                this.request = new EnPqanScore(refText);
                return;
            case Core.CORE_EN_Q3A5_EXAM:
                this.request = new EnQ3a5Score(refText);
                return;
            case Core.CORE_EN_OESY_EXAM:
                this.request = new EnOseyScore(refText);
                return;
            case Core.CORE_EN_PICT_EXAM:
                this.request = new EnPictScore(refText);
                return;
            case Core.CORE_EN_PRTL_EXAM:
                this.request = new EnPrtlScore(refText);
                return;
            case Core.CORE_EN_PRTLEX_EXAM:
                this.request = new EnPrtlexScore(refText);
                return;
            // Unlisted core types, including the String-only ones such as en.pred.exam, leave request null.
            default:
                return;
        }
    }

    /**
     * Takes the request as given, without checking it against the core type, and leaves refText
     * null.
     */
    public RequestWrapper(CoreType coreType, ScoreParam request) {
        this.coreType = coreType;
        this.request = request;
    }

    public ScoreParam getRequest() {
        return this.request;
    }

    public void setRequest(ScoreParam request) {
        this.request = request;
    }

    /**
     * Requires a non-null request. The pair is passed to that request's addExtension, so it
     * belongs to that ScoreParam object and does not carry over if setRequest replaces it
     * afterwards.
     */
    public void appendRequest(String key, Object value) {
        this.request.addExtension(key, value);
    }

    public CoreType getCoreType() {
        return this.coreType;
    }

    /**
     * Changing the core type does not rebuild the request; the ScoreParam chosen at construction
     * stays until setRequest replaces it.
     */
    public void setCoreType(CoreType coreType) {
        this.coreType = coreType;
    }

    /**
     * Only updates the stored string; the request built from the earlier reference text is
     * unchanged.
     */
    public void setRefText(String refText) {
        this.refText = refText;
    }

    public String getRefText() {
        return this.refText;
    }

    /**
     * Delegates entirely to the request, so the output is whatever that ScoreParam produces. It
     * throws NullPointerException when no request was built or set.
     */
    public JSONObject toJsonObject() {
        return this.request.toJsonObject();
    }
}
