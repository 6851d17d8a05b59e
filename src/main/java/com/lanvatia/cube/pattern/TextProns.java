/*
 * Pairs a text with an array of Pron values and writes them as JSON, with each Pron turned into a
 * JSON array by its own toJsonArray.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextProns {
    private String text;

    private Pron[] prons;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Pron[] getProns() {
        return prons;
    }

    public void setProns(Pron[] prons) {
        this.prons = prons;
    }

    public TextProns() {
    }

    public TextProns(String text, Pron[] prons) {
        this.text = text;
        this.prons = prons;
    }

    /**
     * Both keys are optional: text is written only when non-null and prons only when the array has
     * elements, so an empty object comes back when neither is set.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != this.text) {
                jsonObject.put("text", this.getText());
            }

            if (null != this.prons && this.prons.length > 0) {
                JSONArray jpronsArray = new JSONArray();
                Pron[] prons = this.getProns();
                for (Pron pron : prons) {
                    jpronsArray.put(pron.toJsonArray());
                }
                jsonObject.put("prons", jpronsArray);
            }
        } catch (JSONException e) {

        }
        return jsonObject;
    }
}
