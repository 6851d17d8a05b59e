/*
 * Exercises recording and scoring from a simulated microphone through the service's record, redo,
 * replay and stop calls, as an app would call them. Before each test the AudioRecord shadow's
 * source is pointed at the current Mic, so a test picks its audio by assigning mic before it
 * starts a recording. The record helper starts a recording, waits until the Mic has delivered the
 * wanted length of tone, stops it and waits for the result on a LaunchListener. The mp3 and wav
 * writers can still be running after the result, so tests that inspect files call awaitWriters
 * first. awaitIdle waits for a failed job to leave the service's queue slot, and BusyMicrophone
 * replaces AudioRecord's native calls in one test so that setup or start fails.
 */
package com.lanvatia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;
import android.os.Parcel;

import com.lanvatia.AIConfig;
import com.lanvatia.SdkTestSupport;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.lame.Mp3EncodeThread;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Scoring from the microphone (Robolectric's AudioRecord fed by {@link Mic}), its mp3 and wav
 * files, the timer and VAD ends of a recording, redo and replay, as an app calls them.
 */
public class MicrophoneTest extends SdkTestSupport {
    /**
     * Long enough that recordStop, VAD or an error ends these recordings before this timer does.
     */
    private static final long LONG_RECORD_MS = 60000;

    /**
     * Volatile because the shadow's source provider reads it on the recording thread while the
     * test thread replaces it.
     */
    private volatile Mic mic;

    @Before
    public void microphone() {
        // The lambda reads the field each time it is asked, so a Mic assigned later is used by the
        // next recording.
        ShadowAudioRecord.setSourceProvider(record -> mic);
    }

    @After
    public void noMicrophone() {
        // Clears the source so this provider does not carry over to other tests that use the
        // shadow.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsMp3FromTheMicrophone() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        // 300 ms of tone. The first volume reported must be above zero.
        LaunchListener shorter = record(engine, 300);
        assertEquals(JsonResult.JSON_EVALUATE, shorter.type);
        assertTrue(shorter.result.getJsonText(), overall(shorter) > 0);
        assertFalse(shorter.volumes.isEmpty());
        assertTrue(shorter.volumes.get(0) > 0);
        File first = shorter.recordFile.getRecordFile();
        assertTrue(first.getName(), first.getName().endsWith(".mp3"));

        LaunchListener longer = record(engine, 2000);
        // The first file is read only after every writer thread has ended, so its mp3 is complete.
        awaitWriters();
        byte[] mp3 = Files.readAllBytes(first.toPath());
        // An mp3 frame starts with 11 set sync bits: a 0xff byte, then a byte whose top three bits
        // are set.
        assertTrue("mp3 frame sync", mp3.length > 2 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
        // The 2000 ms recording must produce a bigger file than the 300 ms one.
        assertTrue(longer.recordFile.getRecordFile().length() > mp3.length);
    }

    @Test
    public void recordsWavAndAnInterruptedStartEndsItsWriter() throws Exception {
        AIConfig.getInstance().setAudioFormat(AudioFormat.wav);
        final Engine engine = initCore(new CoreCreateParam());
        LaunchListener scored = record(engine, 300);
        assertEquals(JsonResult.JSON_EVALUATE, scored.type);
        awaitWriters();
        File file = scored.recordFile.getRecordFile();
        assertTrue(file.getName(), file.getName().endsWith(".wav"));
        // WAV header fields are little-endian. Offset 4 holds the RIFF size, which is the file
        // length minus 8, and offset 40 holds the data size, which is the file length minus the
        // 44-byte header.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        // At 2 bytes a sample, 300 ms needs at least SAMPLE_RATE * 2 * 300 / 1000 bytes of data.
        assertTrue(wav.getInt(40) >= SAMPLE_RATE * 2 * 300 / 1000);

        // stop() as soon as the recorder starts: the start is interrupted after the writer is made,
        // and the writer of the current format (wav) must be told to finish.
        mic = new Mic(0, Integer.MAX_VALUE);
        LaunchListener interrupted = new LaunchListener();
        service.recordStart(app, engine, LONG_RECORD_MS, launchParam("hello world", false), interrupted,
                new OnRecordStateListener() {
                    @Override
                    public void onStart() {
                        service.recordStop(engine);
                    }

                    @Override
                    public void onStop() {
                    }
                });
        interrupted.await();
        awaitWriters();
        // The interrupted recording thread deletes its file just after telling the writer to end.
        File dropped = interrupted.recordFile.getRecordFile();
        // The file is deleted on another thread after the writer is told to end, so the test polls
        // for the deletion instead of checking once.
        long deadline = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        while (dropped.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(dropped.exists());
    }

    @Test
    public void recordingEndsAfterTheDefaultDuration() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        // Endless tone and a heard latch that never opens, so only the recording's own timer can
        // end it.
        mic = new Mic(Integer.MAX_VALUE, Integer.MAX_VALUE);
        LaunchListener listener = new LaunchListener();
        long started = System.nanoTime();
        // A duration of 0 falls back to a default of 2600 ms, which the listener already holds
        // when recordStart returns.
        service.recordStart(app, engine, 0, launchParam("hello", false), listener);
        assertEquals(2600, listener.duration);
        listener.await();
        // Elapsed wall time confirms the recording ran for the full default duration.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started) >= 2600);
        assertEquals(JsonResult.JSON_EVALUATE, listener.type);
        assertTrue(listener.result.getJsonText(), overall(listener) > 0);
    }

    @Test
    public void vadEndsTheRecordingAndSoundIntensityArrives() throws Exception {
        AIConfig.getInstance().setVadRes(new File(app.getFilesDir(), "vad.bin").getPath());
        CoreCreateParam create = new CoreCreateParam();
        create.setVadEnable(true);
        Engine engine = initCore(create);
        CoreLaunchParam param = launchParam("hello world", true);
        param.setSoundIntensityEnable(true);
        // 500 samples of tone, then silence. No stop is sent, so VAD has to end the recording, and
        // LONG_RECORD_MS keeps the timer from ending it first.
        mic = new Mic(500, Integer.MAX_VALUE);
        LaunchListener listener = new LaunchListener();
        service.recordStart(app, engine, LONG_RECORD_MS, param, listener);
        listener.await();
        assertEquals(JsonResult.JSON_EVALUATE, listener.type);
        // Besides the final evaluate, the listener must have seen callbacks of types 2 and 3.
        assertTrue(listener.types.toString(), listener.types.contains(2));
        assertTrue(listener.types.toString(), listener.types.contains(3));
    }

    @Test
    public void redoScoresTheSameRecordingAgain() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        LaunchListener first = record(engine, 300);
        LaunchListener redo = new LaunchListener();
        // Redo takes no audio and rescores the last recording, so the token and the overall must
        // match the first result.
        service.recordRedo(app, engine, redo);
        redo.await();
        assertEquals(JsonResult.JSON_EVALUATE, redo.type);
        JSONObject before = new JSONObject(first.result.getJsonText());
        JSONObject again = new JSONObject(redo.result.getJsonText());
        assertEquals(before.getString("tokenId"), again.getString("tokenId"));
        // A delta of 0: the same audio must give exactly the same overall.
        assertEquals(overall(first), overall(redo), 0);
    }

    @Test
    public void replaysTheLastRecording() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        String path = record(engine, 300).recordFile.getRecordFile().getAbsolutePath();
        awaitWriters();
        // Registers a 300 ms duration for the file so the shadow MediaPlayer can play it and
        // report that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));

        Replay played = new Replay();
        service.replayStart(app, played);
        assertTrue(played.before.await(WAIT_SECONDS, TimeUnit.SECONDS));
        assertEquals(300, played.duration);
        // The player starts just after onBeforeReplay, on the job's thread; run the main looper's
        // clock on until it completes.
        long deadline = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        while (!played.after.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, played.after.getCount());

        Replay stopped = new Replay();
        service.replayStart(app, stopped);
        assertTrue(stopped.before.await(WAIT_SECONDS, TimeUnit.SECONDS));
        // replayStop returns 0, and the stopped replay must still call onAfterReplay.
        assertEquals(0, service.replayStop());
        assertTrue(stopped.after.await(WAIT_SECONDS, TimeUnit.SECONDS));

        // With the file gone, replay reports 940013 through onError before replayStart returns,
        // since the code is read straight away.
        assertTrue(new File(path).delete());
        Replay missing = new Replay();
        service.replayStart(app, missing);
        assertEquals(940013, missing.errorCode);
    }

    @Test
    public void stateListenerGoesToTheRecorderOfTheCall() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        // A file-scored launch runs first, so the state listener given to the next call must reach
        // that call's recorder and not one left over from this launch.
        launchFile(engine, launchParam("hello world", false), writeWav("before.wav", 300, 0));
        final List<String> states = new CopyOnWriteArrayList<>();
        record(engine, 300, new OnRecordStateListener() {
            @Override
            public void onStart() {
                states.add("start");
            }

            @Override
            public void onStop() {
                states.add("stop");
            }
        });
        // Both callbacks, once each and in this order.
        assertEquals(Arrays.asList("start", "stop"), states);
    }

    @Test
    public void aRecordFileThatCannotBeOpenedIsAnError() throws Exception {
        AIConfig.getInstance().setAudioFormat(AudioFormat.wav);
        // A plain file stands where the record folder is expected, so no recording file can be
        // created inside it.
        File notAFolder = new File(app.getFilesDir(), "not-a-folder");
        assertTrue(notAFolder.createNewFile());
        AIConfig.getInstance().setRecordFilePath(notAFolder.getPath());
        Engine engine = initCore(new CoreCreateParam());
        mic = new Mic(Integer.MAX_VALUE, Integer.MAX_VALUE);
        LaunchListener listener = new LaunchListener();
        service.recordStart(app, engine, 300, launchParam("hello world", false), listener);
        // The failure to open the file arrives as error 923010 through the listener.
        assertEquals(923010, listener.await().errorCode);
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aBusyMicrophoneIsAnErrorAndLeavesNothingBehind() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        // The recorder never initializes: each attempt's recorder and writer are released.
        BusyMicrophone.setsUp = false;
        LaunchListener notSetUp = new LaunchListener();
        service.recordStart(app, engine, 300, launchParam("hello world", false), notSetUp);
        assertEquals(923010, notSetUp.await().errorCode);
        // Nothing may be left behind: no writer thread alive and no job in the queue slot.
        awaitWriters();
        awaitIdle();

        // It initializes but never starts recording, twice: each start is an error, not a
        // recording that was never started.
        BusyMicrophone.setsUp = true;
        // Two rounds, so the second start must still report its own error after the first has
        // failed.
        for (int i = 0; i < 2; i++) {
            LaunchListener notStarted = new LaunchListener();
            service.recordStart(app, engine, 300, launchParam("hello world", false), notStarted);
            assertEquals(923011, notStarted.await().errorCode);
            awaitIdle();
        }
        awaitWriters();
    }

    @Test
    public void startsAndRedoWhileRecordingAreRefused() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        record(engine, 300);
        // Tone that never stops, with the latch opening after 300 ms, keeps this recording running
        // until recordStop.
        mic = new Mic(Integer.MAX_VALUE, SAMPLE_RATE * 300 / 1000);
        LaunchListener running = new LaunchListener();
        service.recordStart(app, engine, LONG_RECORD_MS, launchParam("hello world", false), running);
        // The refused calls are made only once the recording is really reading from the
        // microphone.
        assertTrue("microphone read", mic.heard.await(WAIT_SECONDS, TimeUnit.SECONDS));
        // a refused start or redo leaves the running recording in the queue and recording
        LaunchListener refused = new LaunchListener();
        service.recordStart(app, engine, launchParam("hello", false), refused);
        assertEquals(900000, refused.await().errorCode);
        LaunchListener redo = new LaunchListener();
        service.recordRedo(app, engine, redo);
        assertEquals(900000, redo.await().errorCode);
        LaunchListener again = new LaunchListener();
        service.recordStart(app, engine, launchParam("hello", false), again);
        assertEquals(900000, again.await().errorCode);
        // The running job has not finished, so its latch still stands at 1.
        assertEquals(1, running.done.getCount());
        service.recordStop(engine);
        assertEquals(JsonResult.JSON_EVALUATE, running.await().type);
    }

    /**
     * English sentence scoring with the given reference text and VAD switch.
     */
    private static CoreLaunchParam launchParam(String refText, boolean vad) {
        return new CoreLaunchParam(true, CoreType.en_sent_score, refText, vad);
    }

    /** Records ms of tone from the microphone, then recordStop; the result. */
    private LaunchListener record(Engine engine, int ms) throws InterruptedException {
        return record(engine, ms, null);
    }

    private LaunchListener record(Engine engine, int ms, OnRecordStateListener state) throws InterruptedException {
        // Tone throughout. heard opens once SAMPLE_RATE * ms / 1000 samples have been read, which
        // is one second's worth for ms = 1000.
        mic = new Mic(Integer.MAX_VALUE, SAMPLE_RATE * ms / 1000);
        LaunchListener listener = new LaunchListener();
        service.recordStart(app, engine, LONG_RECORD_MS, launchParam("hello world", false), listener, state);
        assertTrue("microphone read", mic.heard.await(WAIT_SECONDS, TimeUnit.SECONDS));
        service.recordStop(engine);
        return listener.await();
    }

    /**
     * Reads the result's overall score as a double for the greater-than and equality checks.
     */
    private static double overall(LaunchListener listener) throws Exception {
        return new JSONObject(listener.result.getJsonText()).getJSONObject("result").getDouble("overall");
    }

    /** Waits for the job that called back an error to leave the one-slot queue. */
    private void awaitIdle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        // peekAssignment stays non-null while a job holds the slot.
        while (null != service.peekAssignment() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(null, service.peekAssignment());
    }

    /** Waits for the mp3 and wav writer threads to finish their files and end. */
    private static void awaitWriters() throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        // Checks every live thread in the JVM and joins each writer against one shared deadline,
        // so the total wait stays within WAIT_SECONDS. Each join gets at least 1 ms because
        // join(0) would wait forever.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof Mp3EncodeThread || thread instanceof AudioFileWriter) {
                thread.join(Math.max(1, deadline - System.currentTimeMillis()));
                assertFalse(thread + " still writing", thread.isAlive());
            }
        }
    }

    /** A microphone read in real time: a 220 Hz tone for voiced samples, then silence. */
    private static final class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Number of samples of tone before silence; Integer.MAX_VALUE means tone throughout.
         */
        final int voiced;
        /**
         * Sample count after which heard opens; Integer.MAX_VALUE keeps it closed.
         */
        final int heardAfter;
        final CountDownLatch heard = new CountDownLatch(1);
        private int position;

        Mic(int voiced, int heardAfter) {
            this.voiced = voiced;
            this.heardAfter = heardAfter;
        }

        /**
         * Fills size samples, counting position across calls, then sleeps for as long as those
         * samples last, size * 1000 / SAMPLE_RATE ms. A read of SAMPLE_RATE / 10 samples therefore
         * sleeps 100 ms, so recording runs at real speed.
         */
        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            for (int i = 0; i < size; i++, position++) {
                // Sample position of a 220 Hz sine at SAMPLE_RATE, with amplitude 8000 out of the
                // 16-bit range.
                data[offset + i] = position < voiced
                        ? (short) (8000 * Math.sin(2 * Math.PI * 220 * position / SAMPLE_RATE)) : 0;
            }
            try {
                Thread.sleep(size * 1000L / SAMPLE_RATE);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the recording thread can still see it after the
                // sleep is cut short.
                Thread.currentThread().interrupt();
            }
            // Checked after the sleep, so heard opens only once the samples have been delivered in
            // real time.
            if (position >= heardAfter) {
                heard.countDown();
            }
            return size;
        }
    }

    /** A microphone another app holds: the recorder fails to set up, or to start when setsUp. */
    @Implements(AudioRecord.class)
    public static final class BusyMicrophone {
        /**
         * Written by the test and read by native_setup on the recorder's thread, hence volatile.
         */
        static volatile boolean setsUp;

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // A fixed positive minimum buffer size, so creating the recorder gets as far as setup.
            return 640;
        }

        @Implementation
        protected int native_setup(Object recorder, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int buffSizeInBytes, int[] sessionId, Parcel attributionSource,
                long nativeRecordInJavaObj, int maxSharedAudioHistoryMs, int halInputFlags) {
            // setsUp decides whether setup fails; start fails either way.
            return setsUp ? AudioRecord.SUCCESS : AudioRecord.ERROR;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return AudioRecord.ERROR;
        }
    }

    private static final class Replay implements OnReplayListener {
        final CountDownLatch before = new CountDownLatch(1);
        final CountDownLatch after = new CountDownLatch(1);
        /**
         * Stays -1 until onBeforeReplay sets the real duration.
         */
        volatile long duration = -1;
        volatile int errorCode;

        @Override
        public void onBeforeReplay(long duration) {
            this.duration = duration;
            before.countDown();
        }

        @Override
        public void onAfterReplay(int result) {
            after.countDown();
        }

        @Override
        public void onError(int code, ErrorCode.ErrorMsg error) {
            // Only the code is kept. Tests read it right after replayStart returns.
            errorCode = code;
        }
    }
}
