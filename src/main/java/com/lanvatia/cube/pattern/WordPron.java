/*
 * Pairs a word with an array of Pron values and writes them as a JSON object, with each Pron
 * becoming a JSON array through its toJsonArray.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordPron {
    private String word;

    private Pron[] prons;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Pron[] getProns() {
        return prons;
    }

    public void setProns(Pron[] prons) {
        this.prons = prons;
    }

    public WordPron() {

    }

    public WordPron(String word, Pron[] prons) {
        this.setWord(word);
        this.setProns(prons);
    }

    public JSONObject toJsonObject() {
        // Both word and prons must be set; otherwise the method returns null instead of a partial
        // object.
        if (null == word || null == this.prons) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("word", this.word);
            // An empty prons array yields only the word key. A non-empty one adds "pron"
            // (singular) and skips null elements, so two entries with one null give a one-element
            // array.
            if (0 != this.prons.length) {
                JSONArray jProns = new JSONArray();
                for (int i = 0; i < this.prons.length; i++) {
                    Pron pron = this.prons[i];
                    if (null != pron) {
                        jProns.put(pron.toJsonArray());
                    }
                }
                jsonObject.put("pron", jProns);
            }
        } catch (Exception e) {

        }
        return jsonObject;
    }
}
