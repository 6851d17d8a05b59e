/*
 * Drives scoring jobs from generated wav files: score launches one file, asserts a JSON_EVALUATE
 * result with no error and the input file as record file, and returns the inner result object. The
 * first test checks sentence and word scores for tone and silence and that a failed start does not
 * block the next job; the second holds a job in its start callback to show replayStop leaves it
 * queued.
 */
package com.lanvatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvatia.SdkTestSupport;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.media.OnRecordStateListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/** Scoring an audio file, and the queue being free for the next job right after. */
public class ScoreFileTest extends SdkTestSupport {

    private JSONObject score(Engine engine, CoreType coreType, String refText, File audio) throws Exception {
        LaunchListener listener = launchFile(engine, new CoreLaunchParam(true, coreType, refText, false), audio);
        assertEquals(0, listener.errorCode);
        assertEquals(JsonResult.JSON_EVALUATE, listener.type);
        // The source file itself is reported as the record file.
        assertEquals(audio, listener.recordFile.getRecordFile());
        return new JSONObject(listener.result.getJsonText()).getJSONObject("result");
    }

    @Test
    public void scoresSentenceAndWordFromAudioFiles() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        File voiced = writeWav("voiced.wav", 1500, 300);
        File silent = writeWav("silent.wav", 0, 1800);

        JSONObject sentence = score(engine, CoreType.en_sent_score, "how are you today", voiced);
        // details has one entry per word of the four-word refText.
        assertEquals(4, sentence.getJSONArray("details").length());
        assertTrue(sentence.toString(), sentence.getInt("overall") > 0);

        JSONObject quiet = score(engine, CoreType.en_sent_score, "how are you today", silent);
        assertEquals(4, quiet.getJSONArray("details").length());
        // An all-zero file still lists each word but scores 0 overall.
        assertEquals(0, quiet.getInt("overall"));

        // an engine start that fails (a handle the engine does not know) is an error and frees the queue
        Engine unknown = new Engine(engine.getPointer() + 1000, true, false, null);
        assertEquals(922014, launchFile(unknown, new CoreLaunchParam(true, CoreType.en_word_score, "apple", false),
                voiced).errorCode);

        // the queue was freed by each result, so the next start is accepted at once
        JSONObject word = score(engine, CoreType.en_word_score, "apple", voiced);
        assertEquals(1, word.getJSONArray("details").length());
        assertEquals("apple", word.getJSONArray("details").getJSONObject(0).getString("char"));
        assertTrue(word.getInt("overall") > 0);
    }

    @Test
    public void replayStopLeavesAScoringJobRunning() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        File voiced = writeWav("queued.wav", 500, 0);
        final CountDownLatch reading = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        LaunchExtension extension = new LaunchExtension();
        extension.setAudioSource(voiced.getPath());
        LaunchListener scored = new LaunchListener();
        // the file is read on only once replayStop has been called
        service.recordStart(app, engine, 0, new CoreLaunchParam(true, CoreType.en_sent_score, "hello", false), scored,
                new OnRecordStateListener() {
                    @Override
                    public void onStart() {
                        // Signals the test, then holds the job inside its start callback until the
                        // test releases stopped.
                        reading.countDown();
                        try {
                            stopped.await(WAIT_SECONDS, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag that await cleared when it threw.
                            Thread.currentThread().interrupt();
                        }
                    }

                    @Override
                    public void onStop() {
                    }
                }, extension);
        assertTrue(reading.await(WAIT_SECONDS, TimeUnit.SECONDS));
        // The job is at the head of the queue while onStart waits.
        Assignment scoring = service.peekAssignment();
        // replayStop stops a replay only: the scoring job stays in the queue and ends with its score
        assertEquals(0, service.replayStop());
        assertSame(scoring, service.peekAssignment());
        // Releasing onStart lets the job read the file and finish.
        stopped.countDown();
        assertEquals(JsonResult.JSON_EVALUATE, scored.await().type);
        assertTrue(new JSONObject(scored.result.getJsonText()).getJSONObject("result").getInt("overall") > 0);
    }
}
