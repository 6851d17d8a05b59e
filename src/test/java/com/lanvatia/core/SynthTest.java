/*
 * Drives text-to-speech through service.synthStart and checks that each output is a WAV file whose
 * size grows with the text. synthesise waits on a latch released by either the final result or an
 * error, then requires that no error came and that the file opens with a RIFF header. The test
 * first makes a start fail and checks its error code, then runs two syntheses in a row on the same
 * engine.
 */
package com.lanvatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvatia.SdkTestSupport;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.constant.ErrorCode;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Synthesis into a wav file, twice in a row. */
public class SynthTest extends SdkTestSupport {

    /**
     * The file and the error live in one-element arrays so the anonymous listener, which runs on
     * another thread, can set them. The latch's countDown makes those writes visible once await
     * returns.
     */
    private File synthesise(Engine engine, String text) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final File[] file = new File[1];
        final int[] error = new int[1];
        service.synthStart(app, engine, new CoreLaunchParam(true, CoreType.en_sent_syn, text, null),
                new OnSyntheProcessListener() {
                    @Override
                    public void onBeforeSynthe(String coreType) {
                    }

                    @Override
                    public void onAfterSynthe(int code, JsonResult result, SyntheFile syntheFile) {
                        // Only the evaluate code ends the wait; any other code passes through.
                        if (JsonResult.JSON_EVALUATE == code) {
                            file[0] = syntheFile.getSyntheFile();
                            done.countDown();
                        }
                    }

                    @Override
                    public void onError(int code, ErrorCode.ErrorMsg msg) {
                        error[0] = code;
                        done.countDown();
                    }
                });
        assertTrue(done.await(WAIT_SECONDS, TimeUnit.SECONDS));
        // 0 here means onError was never called, since the array starts at 0.
        assertEquals(0, error[0]);
        try (RandomAccessFile wav = new RandomAccessFile(file[0], "r")) {
            byte[] riff = new byte[4];
            wav.readFully(riff);
            assertEquals("RIFF", new String(riff));
        }
        return file[0];
    }

    @Test
    public void synthesisesWavGrowingWithText() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        // an engine start that fails (a handle the engine does not know) is an error and frees the queue
        final BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
        service.synthStart(app, new Engine(engine.getPointer() + 1000, true, false, null),
                new CoreLaunchParam(true, CoreType.en_sent_syn, "good", null), new OnSyntheProcessListener() {
                    @Override
                    public void onBeforeSynthe(String coreType) {
                    }

                    @Override
                    public void onAfterSynthe(int code, JsonResult result, SyntheFile syntheFile) {
                    }

                    @Override
                    public void onError(int code, ErrorCode.ErrorMsg msg) {
                        errors.add(code);
                    }
                });
        // The order matters: if the failed start had kept the queue, the two synthesise calls
        // below would not finish in time.
        assertEquals(Integer.valueOf(932014), errors.poll(WAIT_SECONDS, TimeUnit.SECONDS));
        long shortText = synthesise(engine, "good morning").length();
        long longText = synthesise(engine, "good morning my dear friends").length();
        // 44 bytes is the size of a canonical WAV header, so a larger file means some audio was
        // written.
        assertTrue(shortText > 44);
        assertTrue(longText > shortText);
    }
}
