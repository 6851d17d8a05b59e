/*
 * Holds a flag and two optional arrays of Continue pairs and turns them into a JSON object. The
 * conn and noconn arrays are kept by reference, and toJsonObject writes each one only when it is
 * non-null and non-empty.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentContiSpeech {
    private Continue[] conn = null;

    private Continue[] noconn = null;

    private boolean useOnlyConti = false;

    public SentContiSpeech() {
        setUseOnlyConti(false);
        setConn(null);
        setNoconn(null);
    }

    public boolean isUseOnlyConti() {
        return useOnlyConti;
    }

    public void setUseOnlyConti(boolean useOnlyConti) {
        this.useOnlyConti = useOnlyConti;
    }

    public Continue[] getConn() {
        return conn;
    }

    public void setConn(Continue[] conn) {
        this.conn = conn;
    }

    public Continue[] getNoconn() {
        return noconn;
    }

    public void setNoconn(Continue[] noconn) {
        this.noconn = noconn;
    }

    public JSONObject toJsonObject() {
        JSONObject result = null;

        try {
            result = new JSONObject();
            // The flag is written as 1 or 0 rather than as a JSON boolean, and this key is always
            // present.
            result.put("use_only_conti", this.isUseOnlyConti() ? 1 : 0);
            if (null != this.conn && this.conn.length != 0) {
                JSONArray arrays = new JSONArray();
                for (int i = 0; i < conn.length; i++) {
                    JSONArray tmpArray = new JSONArray();
                    // Each pair becomes a two-element array, previous then next, with literal
                    // double-quote characters added around each text. For example, a pair with
                    // previous a and next b gives the strings "a" and "b", with the quotes
                    // included.
                    tmpArray.put("\"" + conn[i].getPrevious() + "\"");
                    tmpArray.put("\"" + conn[i].getNext() + "\"");
                    arrays.put(tmpArray);
                }
                result.put("conn", arrays);
            }

            if (null != this.noconn && this.noconn.length != 0) {
                JSONArray arrays = new JSONArray();
                for (int i = 0; i < this.noconn.length; i++) {
                    JSONArray tmpArray = new JSONArray();
                    tmpArray.put("\"" + this.noconn[i].getPrevious() + "\"");
                    tmpArray.put("\"" + this.noconn[i].getNext() + "\"");
                    arrays.put(tmpArray);
                }
                result.put("noconn", arrays);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
