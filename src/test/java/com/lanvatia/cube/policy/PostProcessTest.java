/*
 * Checks the score post-processors on JSON shaped like the engine's results. ScorePostProcess and
 * SonantPostProcess run through JsonResult.getProcessResult, while AccuracyPostProcess is called
 * directly with a core type and a rank. The result helper writes the JSON, scored runs the
 * processors and returns the result object, and detail reads one word's score. Tests change
 * AIConfig's improve, revise and relaxation settings, which restoreDefaults resets after each
 * test.
 */
package com.lanvatia.cube.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvatia.AIConfig;
import com.lanvatia.SdkTestSupport;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.pattern.Rank;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** The result policies, on results shaped like the engine's. */
public class PostProcessTest extends SdkTestSupport {

    /**
     * AIConfig is a singleton, so a setting left changed would carry into the next test.
     */
    @After
    public void restoreDefaults() {
        AIConfig config = AIConfig.getInstance();
        config.setImproveScore(true);
        config.setReviseScore(true);
        config.setRelaxationFactor(1.0f);
    }

    /** An engine result: overall, accuracy, integrity, fluency, rhythm, pron, then details (char:score ...). */
    private static String result(int overall, int accuracy, int integrity, int fluency, int rhythm, int pron,
            String details) throws Exception {
        // Each token "char:score" becomes a detail with a 400-unit time slot after the last one.
        // For "a:1 b:2", a spans 0 to 400 and b 400 to 800, and duration is the last end, 800.
        StringBuilder d = new StringBuilder("[");
        int start = 0;
        for (String word : details.split(" ")) {
            String[] p = word.split(":");
            d.append(d.length() > 1 ? "," : "").append("{\"char\":\"").append(p[0]).append("\",\"score\":")
                    .append(p[1]).append(",\"start\":").append(start).append(",\"end\":").append(start += 400).append('}');
        }
        // Fluency and rhythm are objects holding an overall, and pron is a plain number, so tests
        // can exercise both shapes.
        return "{\"eof\":1,\"result\":{\"overall\":" + overall + ",\"rank\":100,\"accuracy\":" + accuracy
                + ",\"integrity\":" + integrity + ",\"fluency\":{\"overall\":" + fluency + "},\"rhythm\":{\"overall\":"
                + rhythm + "},\"pron\":" + pron + ",\"duration\":" + start + ",\"details\":" + d + "]}}";
    }

    private static JSONObject scored(String json, PostProcess... posts) throws Exception {
        JsonResult result = new JsonResult(json);
        // getProcessResult also stores its output in the JsonResult, which the next line checks
        // against getJsonText.
        String processed = result.getProcessResult(posts);
        assertEquals(processed, result.getJsonText());
        return new JSONObject(processed).getJSONObject("result");
    }

    private static int detail(JSONObject result, int index) throws Exception {
        return result.getJSONArray("details").getJSONObject(index).getInt("score");
    }

    @Test
    public void scorePostProcessLiftsLowCommonWordsOnly() throws Exception {
        String json = result(50, 50, 100, 80, 80, 50, "IT:20 zebra:20 at:69 big:90");
        JSONObject lifted = scored(json, new ScorePostProcess());
        int it = detail(lifted, 0), at = detail(lifted, 2);
        assertTrue("IT " + it, it >= 70 && it <= 84); // common words match whatever their case
        assertTrue("at " + at, at >= 70 && at <= 84);
        assertEquals(20, detail(lifted, 1)); // not a common word
        assertEquals(90, detail(lifted, 3)); // already 70 or more
        assertEquals(50, lifted.getInt("overall"));

        // Each case leaves the low common word at 20: an overall of 0, a rank of 4 instead of 100,
        // and improveScore switched off.
        assertEquals(20, detail(scored(result(0, 0, 0, 0, 0, 0, "it:20"), new ScorePostProcess()), 0));
        assertEquals(20, detail(scored(json.replace("\"rank\":100", "\"rank\":4"), new ScorePostProcess()), 0));
        AIConfig.getInstance().setImproveScore(false);
        assertEquals(20, detail(scored(json, new ScorePostProcess()), 0));
        // Input that is not JSON comes back unchanged instead of throwing.
        assertEquals("not json", new JsonResult("not json").getProcessResult(new PostProcess[] {new ScorePostProcess()}));
    }

    @Test
    public void accuracyPostProcessBoundsSubScoresByOverall() throws Exception {
        AccuracyPostProcess accuracy = new AccuracyPostProcess();
        String zero = result(0, 30, 40, 50, 60, 70, "hello:0");
        // With a zero overall, accuracy, integrity and the fluency and rhythm overalls all drop to
        // 0.
        JSONObject r = new JSONObject(accuracy.process(zero, CoreType.en_sent_score, Rank.rank100, true)).getJSONObject("result");
        assertEquals(0, r.getInt("accuracy"));
        assertEquals(0, r.getInt("integrity"));
        assertEquals(0, r.getJSONObject("fluency").getInt("overall"));
        assertEquals(0, r.getJSONObject("rhythm").getInt("overall"));
        assertEquals(70, r.getInt("pron")); // pron is only zeroed for en.pred.exam
        r = new JSONObject(accuracy.process(zero, CoreType.en_pred_score, Rank.rank100, true)).getJSONObject("result");
        assertEquals(0, r.getInt("pron"));

        // below 54 no sub-score may pass the overall
        r = new JSONObject(accuracy.process(result(40, 60, 30, 70, 90, 70, "hello:40"),
                CoreType.en_sent_score, Rank.rank100, true)).getJSONObject("result");
        // With an overall of 40, accuracy 60, fluency 70 and rhythm 90 drop to 40, while integrity
        // 30 is already below it and stays.
        assertEquals(40, r.getInt("accuracy"));
        assertEquals(30, r.getInt("integrity"));
        assertEquals(40, r.getJSONObject("fluency").getInt("overall"));
        assertEquals(40, r.getJSONObject("rhythm").getInt("overall"));
        // fluency given as a plain number is bounded too
        r = new JSONObject(accuracy.process(result(40, 40, 40, 0, 40, 40, "hello:40").replace("{\"overall\":0}", "70"),
                CoreType.en_sent_score, Rank.rank100, true)).getJSONObject("result");
        assertEquals(40, r.getInt("fluency"));

        // from 80 up every sub-score is at least 80
        r = new JSONObject(accuracy.process(result(90, 60, 50, 95, 70, 60, "hello:90"),
                CoreType.en_sent_score, Rank.rank100, true)).getJSONObject("result");
        // With an overall of 90, accuracy 60, integrity 50 and rhythm 70 rise to 80, while fluency
        // 95 is already above that and is kept.
        assertEquals(80, r.getInt("accuracy"));
        assertEquals(80, r.getInt("integrity"));
        assertEquals(95, r.getJSONObject("fluency").getInt("overall"));
        assertEquals(80, r.getJSONObject("rhythm").getInt("overall"));

        // the relaxation factor scales overall and accuracy first, capped at 100: 40 becomes 60, no bounds then
        AIConfig.getInstance().setRelaxationFactor(1.5f);
        r = new JSONObject(accuracy.process(result(40, 70, 90, 90, 90, 90, "hello:40"),
                CoreType.en_sent_score, Rank.rank100, true)).getJSONObject("result");
        // 40 * 1.5 = 60 for overall, and accuracy 70 * 1.5 = 105 is capped at 100. With overall
        // now 60, no bound applies, so integrity stays at 90.
        assertEquals(60, r.getInt("overall"));
        assertEquals(100, r.getInt("accuracy"));
        assertEquals(90, r.getInt("integrity"));

        // With revise off, neither the factor nor the bounds touch accuracy: the input 60 comes
        // back as is, although the factor is still 1.5.
        AIConfig.getInstance().setReviseScore(false);
        assertEquals(60, new JSONObject(accuracy.process(result(40, 60, 30, 70, 90, 70, "hello:40"),
                CoreType.en_sent_score, Rank.rank100, true)).getJSONObject("result").getInt("accuracy"));
    }

    @Test
    public void sonantPostProcessUnvoicesAfterS() throws Exception {
        // Splices phone lists, plus a stress entry for sky, into the details by replacing each
        // word's char key together with its trailing comma.
        String json = result(80, 80, 100, 80, 80, 80, "sky:80 stress:70 spot:75 bus:60").replace(
                "\"char\":\"sky\",", "\"char\":\"sky\",\"phone\":[{\"char\":\"s\",\"score\":80},{\"char\":\"g\",\"score\":61},"
                + "{\"char\":\"ay\",\"score\":90}],\"stress\":[{\"char\":\"s_g_ay\",\"ref\":1}],").replace(
                "\"char\":\"stress\",", "\"char\":\"stress\",\"phone\":[{\"char\":\"s\",\"score\":70},{\"char\":\"d\",\"score\":62},"
                + "{\"char\":\"r\",\"score\":70},{\"char\":\"eh\",\"score\":70},{\"char\":\"s\",\"score\":70}],").replace(
                "\"char\":\"spot\",", "\"char\":\"spot\",\"phone\":[{\"char\":\"s\",\"score\":75},{\"char\":\"b\",\"score\":75},"
                + "{\"char\":\"t\",\"score\":75}],").replace(
                "\"char\":\"bus\",", "\"char\":\"bus\",\"phone\":[{\"char\":\"b\",\"score\":60},{\"char\":\"ah\",\"score\":60},"
                + "{\"char\":\"s\",\"score\":60}],");
        JSONObject r = scored(json, new SonantPostProcess());
        JSONObject sky = r.getJSONArray("details").getJSONObject(0);
        // In sky the g after s becomes k and keeps its score of 61, and the stress label s_g_ay is
        // rewritten to match.
        assertEquals("k", sky.getJSONArray("phone").getJSONObject(1).getString("char"));
        assertEquals(61, sky.getJSONArray("phone").getJSONObject(1).getInt("score"));
        assertEquals("s_k_ay", sky.getJSONArray("stress").getJSONObject(0).getString("char"));
        // s d r + vowel: d becomes t
        assertEquals("t", r.getJSONArray("details").getJSONObject(1).getJSONArray("phone").getJSONObject(1).getString("char"));
        // no vowel after the b, and a b that does not follow s: unchanged
        assertEquals("b", r.getJSONArray("details").getJSONObject(2).getJSONArray("phone").getJSONObject(1).getString("char"));
        assertEquals("b", r.getJSONArray("details").getJSONObject(3).getJSONArray("phone").getJSONObject(0).getString("char"));
        // Overall is untouched, because only phone labels change.
        assertEquals(80, r.getInt("overall"));
    }
}
