/*
 * Holds one pronunciation as an array of phoneme strings. toJsonArray copies them into a JSON
 * array in order and drops null entries.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;

/**
 * 发音信息，其中包含音标明细列表
 * 
 * 
 */
public class Pron {
    private String[] phonemes;

    /**
     * 一个单词的音标明细列表.
     * 
     * @return 一个单词的音标明细列表.
     */
    public String[] getPhoneme() {
        return phonemes;
    }

    public void setPhoneme(String[] phoneme) {
        this.phonemes = phoneme;
    }

    public Pron() {

    }

    public Pron(String[] phoneme) {
        this.setPhoneme(phoneme);
    }

    public JSONArray toJsonArray() {
        JSONArray jPron = new JSONArray();
        // A null or empty array yields [].
        if (null == phonemes || 0 == phonemes.length) {
            return jPron;
        }
        try {
            // For example, {"hh", null, "ae"} becomes ["hh","ae"].
            for (int j = 0; j < phonemes.length; j++) {
                String p = phonemes[j];
                if (null == p) {
                    continue;
                }
                jPron.put(p);
            }
        } catch (Exception e) {
            // ignore
        }
        return jPron;
    }
}
