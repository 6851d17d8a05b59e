/*
 * Describes sentence result options: the useContiSpeech flag plus a SentResultDetails object that
 * the constructor creates and this class keeps private. The details flags are reached only through
 * the delegating getters and setters here. toJsonObject nests the details JSON under "details".
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SentResult {
    static final String TAG = "SentResult";
    private boolean useContiSpeech = false;
    private SentResultDetails _sentResultDetails;
    /**
     * Every details accessor forwards to the object made in the constructor; no public method can
     * replace it or set it to null.
     */
    public boolean isResultDetailsPhone() {
        return getResultDetails().isPhone();
    }

    public void setResultDetailsPhone(boolean resultDetailsPhone) {

        this.getResultDetails().setPhone(resultDetailsPhone);
    }

    public boolean isResultDetailsRaw() {
        return getResultDetails().isRaw();
    }

    public void setResultDetailsRaw(boolean resultDetailsRaw) {
        this.getResultDetails().setRaw(resultDetailsRaw);
    }

    public boolean isResultDetailsSym() {
        return getResultDetails().isSym();
    }

    public void setResultDetailsSym(boolean resultDetailsSym) {
        this.getResultDetails().setSym(resultDetailsSym);
    }

    public SentResult() {
        setUseContiSpeech(false);
        setResultDetails(new SentResultDetails());
    }

    private SentResultDetails getResultDetails() {
        return _sentResultDetails;
    }

    private void setResultDetails(SentResultDetails sentResultDetails) {
        _sentResultDetails = sentResultDetails;
    }

    public boolean isUseContiSpeech() {
        return useContiSpeech;
    }

    public void setUseContiSpeech(boolean useContiSpeech) {
        this.useContiSpeech = useContiSpeech;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject result = new JSONObject();

        result.put("use_contispeech", this.isUseContiSpeech() ? 1 : 0);

        // With default settings the output is
        // {"use_contispeech":0,"details":{"raw":0,"sym":0,"phone":0}}.
        if (null != this._sentResultDetails) {
            result.put("details", this.getResultDetails().toJsonObject());
        }

        return result;
    }
}
