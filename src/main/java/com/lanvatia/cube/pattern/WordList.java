/*
 * Wraps an array of WordPron entries and writes them under a "wordlist" key, as an array holding
 * each entry's JSON object.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordList {
    private WordPron[] wordProns;

    public WordPron[] getWordProns() {
        return wordProns;
    }

    public void setWordProns(WordPron[] wordProns) {
        this.wordProns = wordProns;
    }

    public WordList() {
    }

    public WordList(WordPron[] wordProns) {
        this.setWordProns(wordProns);
    }

    public JSONObject toJsonObject() {
        // Returns null rather than an empty object when there are no entries, so callers must
        // check the result.
        if (null == this.wordProns || 0 == this.wordProns.length) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray jWordProns = new JSONArray();
            for (int i = 0; i < this.wordProns.length; i++) {
                WordPron wordPron = this.wordProns[i];
                // Null entries are skipped, so the output array can be shorter than wordProns.
                if (null != wordPron) {
                    jWordProns.put(wordPron.toJsonObject());
                }
            }
            jsonObject.put("wordlist", jWordProns);
        } catch (Exception e) {

        }
        return jsonObject;
    }

}
