/*
 * Holds three on/off result options, which are all false after construction, and writes them as a
 * JSON object.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SentResultDetails {
    private boolean raw;
    private boolean sym;
    private boolean phone;

    public SentResultDetails() {
        setRaw(false);
        setSym(false);
        setPhone(false);
    }

    public boolean isRaw() {
        return raw;
    }

    public void setRaw(boolean raw) {
        this.raw = raw;
    }

    public boolean isSym() {
        return sym;
    }

    public void setSym(boolean sym) {
        this.sym = sym;
    }

    public boolean isPhone() {
        return phone;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    /**
     * Every key is always written, with booleans as 1 or 0; for example, setting only phone gives
     * raw 0, sym 0 and phone 1.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("raw", this.isRaw() ? 1 : 0);
        result.put("sym", this.isSym() ? 1 : 0);
        result.put("phone", this.isPhone() ? 1 : 0);

        return result;
    }
}
