/*
 * Rewrites a voiced stop that follows an "s" in a word's phone list into its voiceless counterpart
 * while keeping the original score, so s-b-ih becomes s-p-ih. process walks result.details, passes
 * each entry through reviseSonantPhone and writes the rebuilt array back. When a phone is
 * replaced, the word's "stress" entries are rebuilt so their underscore-joined phone names match
 * the new phones. The three static collections are filled once in the static block and only read
 * afterwards.
 */
package com.lanvatia.cube.policy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br><b>ClassName:</b> com.lanvatia.cube.policy.SonantPostProcess.java
 * <br><b>Description:</b> 浊音后处理
 */
public class SonantPostProcess extends PostProcess {
    String TAG = "SonantPostProcess";
    /**
     * Each entry here is also a key of sonantMap, which the replacement lookup relies on.
     */
    private static ArrayList<String> sonantList = new ArrayList<String>();
    /**
     * Phones counted as vowels when deciding whether a voiced stop comes before a vowel.
     */
    private static ArrayList<String> vowelList = new ArrayList<String>();
    private static HashMap<String, String> sonantMap = new HashMap<String, String>();
    static {
        if (null != sonantList) {
            sonantList.add("b");
            sonantList.add("d");
            sonantList.add("g");
            sonantList.add("dr");
        }

        if (null != vowelList) {
            vowelList.add("ih");
            vowelList.add("ax");
            vowelList.add("oh");
            vowelList.add("aa");
            vowelList.add("uh");
            vowelList.add("ah");
            vowelList.add("eh");
            vowelList.add("ae");
            vowelList.add("iy");
            vowelList.add("er");
            vowelList.add("axr");
            vowelList.add("ao");
            vowelList.add("uw");
            vowelList.add("y");
            vowelList.add("aa");
            vowelList.add("ey");
            vowelList.add("ay");
            vowelList.add("oy");
            vowelList.add("aw");
            vowelList.add("ow");
            vowelList.add("ia");
            vowelList.add("ea");
            vowelList.add("ua");
        }

        if (null != sonantMap) {
            sonantMap.put("b", "p");
            sonantMap.put("d", "t");
            sonantMap.put("g", "k");
            sonantMap.put("dr", "tr");
        }

    }

    @Override
    public String process(String jsonResult) {
        boolean revised = false;
        JSONObject rootObject = null;
        try {
            // A parse failure, or a detail that is not an object, throws JSONException; revised
            // then stays false and the input string is returned as given.
            rootObject = new JSONObject(jsonResult);
            if (!rootObject.has("result")) {
                return jsonResult;
            }
            JSONObject resultObject = rootObject.getJSONObject("result");
            if (!resultObject.has("details")) {
                return jsonResult;
            }
            JSONArray rawDetailArray = resultObject.getJSONArray("details");
            int rawLength = rawDetailArray.length();
            JSONArray revisedDetailArray = new JSONArray();
            for (int count = 0; count < rawLength; count++) {
                // Each detail is revised in place and added to a fresh array, which then replaces
                // "details".
                revisedDetailArray.put(reviseSonantPhone(rawDetailArray.getJSONObject(count)));
            }
            resultObject.put("details", revisedDetailArray);
            rootObject.put("result", resultObject);
            revised = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (revised) {
            jsonResult = rootObject.toString();
        }
        return jsonResult;
    }

    /**
     * Returns null for null input; otherwise returns the same detailObject, edited in place.
     */
    private JSONObject reviseSonantPhone(JSONObject detailObject) {
        if (null == detailObject) {
            return null;
        }
        try {
            if (!detailObject.has("phone")) {
                return detailObject;
            }
            JSONArray rawPhoneArray = detailObject.getJSONArray("phone");
            int length = rawPhoneArray.length();

            // At least three phones are needed: an "s" plus the two phones the rule inspects.
            if (length < 3) {
                return detailObject;
            }

            String detailStr = rawPhoneArray.toString();

            // A quick text check on the serialized array skips words with no "s" phone; it relies
            // on org.json writing "char":"s" without spaces.
            if (!detailStr.contains("\"char\":\"s\"")) {
                return detailObject;
            }

            ArrayList<Integer> sIndexes = new ArrayList<Integer>();
            ArrayList<Integer> devoiceIndexes = new ArrayList<Integer>();
            for (int count = 0; count < length; count++) {
                JSONObject tmp = rawPhoneArray.getJSONObject(count);
                String chara = tmp.getString("char");
                if ("s".equals(chara)) {
                    sIndexes.add(count);
                }
            }
            // Two patterns mark the phone right after an "s": a voiced stop (b, d, g, dr) followed
            // by a vowel, as in s-g-aa, or "d" then "r" then a vowel, as in s-d-r-ay, where the
            // rule looks one phone further. An "s" within two phones of the end is not checked,
            // and an index marked twice does no harm because only contains is used.
            for (Integer sIndex : sIndexes) {
                if (sIndex + 2 < length) {
                    JSONObject nextObj = rawPhoneArray.getJSONObject(sIndex + 1);
                    JSONObject nextObj2 = rawPhoneArray.getJSONObject(sIndex + 2);
                    String nextPlain = nextObj.getString("char");
                    String nextPlain2 = nextObj2.getString("char");
                    boolean isSonant = sonantList.contains(nextPlain);
                    boolean is2Vowel = vowelList.contains(nextPlain2);
                    if (isSonant && is2Vowel) {
                        devoiceIndexes.add(sIndex + 1);
                    }
                    boolean isD = nextPlain.equals("d");
                    boolean is2R = nextPlain2.equals("r");
                    if (isD && is2R) {
                        if ((sIndex + 3) < length) {
                            JSONObject next3Obj = rawPhoneArray.getJSONObject(sIndex + 3);
                            String next3Plain = next3Obj.getString("char");
                            if (vowelList.contains(next3Plain)) {
                                devoiceIndexes.add(sIndex + 1);
                            }
                        }
                    }
                }
            }
            JSONArray revisedPhoneArray = new JSONArray();
            boolean revised = false;

            // Marked phones found in sonantList are rebuilt as a new object holding only the
            // mapped char and the old score, so other fields on that phone are dropped; the
            // remaining phones are kept as the same objects.
            for (int count = 0; count < length; count++) {
                JSONObject tmp = rawPhoneArray.getJSONObject(count);
                if (devoiceIndexes.contains(count)) {
                    String chara = tmp.getString("char");
                    int score = tmp.getInt("score");
                    if (sonantList.contains(chara)) {
                        revised = true;
                        JSONObject revisedObj = new JSONObject();
                        revisedObj.put("char", sonantMap.get(chara));
                        revisedObj.put("score", score);
                        revisedPhoneArray.put(revisedObj);
                    } else if (chara.equals("d")) {
                        revised = true;
                        JSONObject revisedObj = new JSONObject();
                        revisedObj.put("char", "t");//dr
                        revisedObj.put("score", score);
                        revisedPhoneArray.put(revisedObj);
                    }
                } else {
                    revisedPhoneArray.put(tmp);
                }
            }
            detailObject.put("phone", revisedPhoneArray);

            // Stress entries are matched to phones by position: each entry's "char" is split on
            // "_", and that many consecutive revised phones are taken and joined again. Example:
            // phones s, p, ih with stress entries "s" and "b_ih" give "s" and "p_ih". More stress
            // parts than phones makes getJSONObject throw, which is caught and leaves the detail
            // as revised so far.
            if (detailObject.has("stress") && revised) {
                JSONArray originArray = detailObject.getJSONArray("stress");
                JSONArray revisedArray = new JSONArray();
                int stressCount = originArray.length();
                int lastLength = 0;
                for (int y = 0; y < stressCount; y++) {
                    JSONObject stressObject = originArray.getJSONObject(y);
                    String stressChar = stressObject.getString("char");
                    String[] strs = stressChar.split("_");
                    StringBuilder sb = new StringBuilder();
                    for (int k = 0; k < strs.length; k++) {
                        JSONObject obj = revisedPhoneArray.getJSONObject(k + lastLength);
                        String word = obj.getString("char");
                        sb.append(word);
                        if (k != (strs.length - 1))
                            sb.append("_");
                    }
                    stressObject.put("char", sb.toString());
                    lastLength += strs.length;
                    revisedArray.put(stressObject);
                }
                detailObject.put("stress", revisedArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailObject;
    }
}
