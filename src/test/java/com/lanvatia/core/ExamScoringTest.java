/*
 * Scores a generated 3 s wav through a default engine with en_pict_exam, en_prtlex_exam and raw
 * JSON launch params, checking that each answer lists the expected words with a positive overall
 * score. A second test launches a core type the native engine has no resource for and expects an
 * error result rather than an error callback. score and assertWords hold the launch and parsing
 * shared by each case.
 */
package com.lanvatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvatia.SdkTestSupport;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.LmText;
import com.lanvatia.cube.pattern.RefText;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Exam core types built from a RefText, a raw JSON launch param, and a native engine's launch error. */
public class ExamScoringTest extends SdkTestSupport {

    @Test
    public void examRefTextsAndRawJsonAreScoredFromAFile() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        // 2400 ms of tone then 600 ms of silence: 38400 voiced samples and 9600 silent ones.
        File wav = writeWav("exam.wav", 2400, 600);

        RefText picture = new RefText("pict-1", null,
                Arrays.asList(new LmText("a boy is reading a book", null)), null, "What is the boy doing?");
        JSONObject pict = score(engine, new CoreLaunchParam(true, CoreType.en_pict_exam, picture, false), wav);
        assertWords(pict, "a", "boy", "is", "reading", "a", "book");
        // The answer echoes the refText with the qid given to RefText.
        assertEquals("pict-1", pict.getJSONObject("refText").getString("qid"));
        JSONArray details = pict.getJSONObject("result").getJSONArray("details");
        // the tone fills the first 2.4 s of 3 s: the whole file reached the engine, in order
        assertTrue(details.getJSONObject(0).getInt("score") > 0);
        assertEquals(0, details.getJSONObject(5).getInt("score"));

        // This RefText is built straight from a JSON string that carries prons for each word.
        RefText passage = new RefText("{\"text\":\"I like apples\",\"prons\":[[\"ay\"],[\"l\",\"ay\",\"k\"],"
                + "[\"ae\",\"p\",\"ax\",\"l\",\"z\"]]}", true);
        JSONObject prtlex = score(engine, new CoreLaunchParam(true, CoreType.en_prtlex_exam, passage, false), wav);
        assertWords(prtlex, "I", "like", "apples");
        // prons[1][2] is the k of like, so the nested arrays reached the answer unchanged.
        assertEquals("k", prtlex.getJSONObject("refText").getJSONArray("prons").getJSONArray(1).getString(2));

        // A CoreLaunchParam from raw JSON carries its own core type and refText, so the expected
        // words come from this JSON.
        JSONObject raw = score(engine, new CoreLaunchParam("{\"coreProvideType\":\"cloud\",\"app\":{\"userId\":\"u1\"},"
                + "\"audio\":{\"audioType\":\"wav\",\"sampleRate\":16000,\"channel\":1,\"sampleBytes\":2},"
                + "\"request\":{\"coreType\":\"en.sent.score\",\"refText\":\"good morning\",\"rank\":100}}"), wav);
        assertWords(raw, "good", "morning");
    }

    @Test
    public void nativeEngineWithoutTheResourceAnswersAnErrorResult() throws Exception {
        service.getConfig().setUserId("student-1"); // an offline launch wants one
        Engine engine = initCore(new CoreCreateParam(Arrays.asList(
                new NativeResource(CoreType.en_word_score, app.getFilesDir().getPath(), "eng.wrd")), false));
        // The engine has only the en_word_score resource, while this launch asks for
        // en_sent_score.
        LaunchListener listener = launchFile(engine, new CoreLaunchParam(false, CoreType.en_sent_score, "good morning", false),
                writeWav("native.wav", 800, 200));
        assertEquals(JsonResult.JSON_ERROR, listener.type);
        // The failure arrives through onAfterLaunch as JSON_ERROR, so onError never ran and
        // errorCode keeps its default 0.
        assertEquals(0, listener.errorCode);
        JSONObject error = new JSONObject(listener.result.getJsonText());
        assertTrue(error.toString(), error.getString("error").contains("en.sent.score"));
    }

    private void assertWords(JSONObject answer, String... words) throws Exception {
        JSONArray details = answer.getJSONObject("result").getJSONArray("details");
        // The whole answer is the message, so a count mismatch shows what came back.
        assertEquals(answer.toString(), words.length, details.length());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], details.getJSONObject(i).getString("char"));
        }
        assertTrue(answer.getJSONObject("result").getInt("overall") > 0);
    }

    private JSONObject score(Engine engine, CoreLaunchParam param, File wav) throws Exception {
        LaunchListener listener = launchFile(engine, param, wav);
        // An error callback leaves type at 0, so this fails with the result and error code in the
        // message.
        assertEquals(listener.result + " error " + listener.errorCode, JsonResult.JSON_EVALUATE, listener.type);
        return new JSONObject(listener.result.getJsonText());
    }
}
