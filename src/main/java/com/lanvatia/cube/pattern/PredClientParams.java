/*
 * Holds four extension switches, all false by default, and serializes each one as an ext_* key
 * with the value 1 or 0. toJsonObject catches its own exceptions and returns the object as far as
 * it was built.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONObject;

public class PredClientParams {
    private boolean extSubitemRank4;
    private boolean extWordDetails;
    private boolean extPhnDetails;
    private boolean extCurSnt;

    /**
     * These calls restate Java's default of false explicitly, so every flag starts off.
     */
    public PredClientParams() {
        setExtSubitemRank4(false);
        setExtWordDetails(false);
        setExtPhnDetails(false);
        setExtCurSnt(false);
    }

    public boolean isExtSubitemRank4() {
        return extSubitemRank4;
    }

    public void setExtSubitemRank4(boolean extSubitemRank4) {
        this.extSubitemRank4 = extSubitemRank4;
    }

    public boolean isExtWordDetails() {
        return extWordDetails;
    }

    public void setExtWordDetails(boolean extWordDetails) {
        this.extWordDetails = extWordDetails;
    }

    public boolean isExtPhnDetails() {
        return extPhnDetails;
    }

    public void setExtPhnDetails(boolean extPhnDetails) {
        this.extPhnDetails = extPhnDetails;
    }

    public boolean isExtCurSnt() {
        return extCurSnt;
    }

    public void setExtCurSnt(boolean extCurSnt) {
        this.extCurSnt = extCurSnt;
    }

    public JSONObject toJsonObject() {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject();
            // For example, with only setExtWordDetails(true), the result is
            // {"ext_subitem_rank4":0,"ext_word_details":1,"ext_phn_details":0,"ext_cur_snt":0}.
            jObj.put("ext_subitem_rank4", this.isExtSubitemRank4() ? 1 : 0);
            jObj.put("ext_word_details", this.isExtWordDetails() ? 1 : 0);
            jObj.put("ext_phn_details", this.isExtPhnDetails() ? 1 : 0);
            jObj.put("ext_cur_snt", this.isExtCurSnt() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj;
    }
}
