package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果输出选项, written as {"use_details":1} or {"use_details":0}.
 */
public class Result {
    private boolean useDetails;

    /**
     * Details are on by default: the post-processing policies read the result's "details".
     */
    public Result() {
        setUseDetails(true);
    }

    public boolean isUseDetails() {
        return useDetails;
    }

    public void setUseDetails(boolean useDetails) {
        this.useDetails = useDetails;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        // Written as the integer 1 or 0, not as a JSON boolean.
        result.put("use_details", this.isUseDetails() ? 1 : 0);
        return result;
    }
}
