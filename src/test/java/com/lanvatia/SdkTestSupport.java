/*
 * Base for the Robolectric tests: before each test it resets the shared AIConfig, and its helpers
 * call CoreService and block on latches until the asynchronous callbacks arrive, failing the test
 * if none comes within WAIT_SECONDS. initCore wraps engine creation, launchFile starts scoring of
 * a file and returns its LaunchListener, and writeWav builds the 16 kHz mono input those launches
 * read.
 */
package com.lanvatia;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvatia.core.CoreService;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.AudioFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sets the SDK up as a licensed app does: keys, a provision path and the address setting pointed
 * at this machine before initCore. CoreService and AIConfig are one object each for the whole
 * run, so every test waits for the last callback of a job before the next job starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    protected static final long WAIT_SECONDS = 20;
    protected static final int SAMPLE_RATE = 16000;

    protected Application app;
    protected final CoreService service = CoreService.getInstance();

    @Before
    public void configure() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // AIConfig is a singleton, so settings that tests change (audio format, provision file,
        // user id, resource directory) are put back here before each test.
        AIConfig config = AIConfig.getInstance();
        // The server URL uses a local port that was free a moment ago, so cloud requests do not
        // reach a real server.
        config.withAppKey("test-app-key").withSecretKey("test-secret-key")
                .withProvisionFile(new File(app.getFilesDir(), "aiengine.provision").getPath())
                .withServerUrl("http://127.0.0.1:" + unusedPort())
                .withAudioFormat(AudioFormat.mp3)
                .withRecordFilePath(null).withSyntheFilePath(null).withUserId(null);
        config.setResdirectory(null);
        config.setVadRes(null);
    }

    /**
     * Binding port 0 lets the OS pick a free port; try-with-resources closes the socket before
     * returning, so the port is no longer held.
     */
    protected static int unusedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** initCore, waiting for its callback; the engine, or null on error (code in errors[0]). */
    protected Engine initCore(CoreCreateParam param, int[] errors) throws InterruptedException {
        // One-element arrays let the anonymous listener, which can only capture effectively final
        // locals, hand results back to this thread.
        final Engine[] engine = new Engine[1];
        final CountDownLatch done = new CountDownLatch(1);
        service.initCore(app, param, new OnCreateProcessListener() {
            @Override
            public void onCompletion(int code, Engine created) {
                engine[0] = created;
                done.countDown();
            }

            @Override
            public void onError(int code, ErrorCode.ErrorMsg error) {
                errors[0] = code;
                done.countDown();
            }
        });
        // If neither callback fires in time the assertion fails the test; on error the returned
        // engine stays null.
        assertTrue("initCore called back", done.await(WAIT_SECONDS, TimeUnit.SECONDS));
        return engine[0];
    }

    protected Engine initCore(CoreCreateParam param) throws InterruptedException {
        // For tests that do not check the error code, which goes into a throwaway array.
        return initCore(param, new int[1]);
    }

    /** Scores an audio file (LaunchExtension.setAudioSource) and waits for the result. */
    protected LaunchListener launchFile(Engine engine, CoreLaunchParam param, File audio) throws Exception {
        LaunchExtension extension = new LaunchExtension();
        extension.setAudioSource(audio.getPath());
        LaunchListener listener = new LaunchListener();
        service.recordStart(app, engine, param, listener, extension);
        return listener.await();
    }

    /** A wav of a 16 kHz mono tone (speech stand-in) of voicedMs, then silentMs of silence. */
    protected File writeWav(String name, int voicedMs, int silentMs) throws IOException {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // Example: voicedMs 1500 and silentMs 300 give 24000 tone samples, then 4800 zeros, 57600
        // bytes of PCM.
        int voiced = SAMPLE_RATE * voicedMs / 1000;
        int samples = voiced + SAMPLE_RATE * silentMs / 1000;
        for (int i = 0; i < samples; i++) {
            // A 220 Hz sine at amplitude 8000 stays inside the 16-bit range, so the cast never
            // wraps.
            short value = i < voiced ? (short) (8000 * Math.sin(2 * Math.PI * 220 * i / SAMPLE_RATE)) : 0;
            // Low byte first, matching the little-endian header.
            pcm.write(value & 0xff);
            pcm.write((value >> 8) & 0xff);
        }
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wavHeader(pcm.size()));
            pcm.writeTo(out);
        }
        return file;
    }

    static byte[] wavHeader(int dataSize) {
        // Standard 44-byte PCM header: RIFF size is 36 plus the data size, then a 16-byte fmt
        // chunk with format 1, one channel, SAMPLE_RATE, byte rate 32000 (16000 × 2), block align
        // 2 and 16 bits per sample.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        return header.array();
    }

    /** Collects what a scoring job calls back; done on the first result (type 5 or 1) or error. */
    public static class LaunchListener implements OnLaunchProcessListener {
        public final CountDownLatch done = new CountDownLatch(1);
        public final List<Integer> types = new CopyOnWriteArrayList<>();
        public final List<Double> volumes = new CopyOnWriteArrayList<>();
        public volatile long duration = -1;
        public volatile int type;
        public volatile int errorCode;
        public volatile JsonResult result;
        public volatile RecordFile recordFile;

        @Override
        public void onBeforeLaunch(long duration) {
            this.duration = duration;
        }

        @Override
        public void onRealTimeVolume(double volume) {
            volumes.add(volume);
        }

        @Override
        public void onAfterLaunch(int code, JsonResult result, RecordFile recordFile) {
            types.add(code);
            // Other codes are only recorded in types; these two end the wait and keep the result
            // and record file.
            if (JsonResult.JSON_EVALUATE == code || JsonResult.JSON_ERROR == code) {
                this.type = code;
                this.result = result;
                this.recordFile = recordFile;
                done.countDown();
            }
        }

        @Override
        public void onError(int code, ErrorCode.ErrorMsg error) {
            // Only errorCode is set here, so type and result keep their defaults 0 and null.
            errorCode = code;
            done.countDown();
        }

        public LaunchListener await() throws InterruptedException {
            assertTrue("scoring called back", done.await(WAIT_SECONDS, TimeUnit.SECONDS));
            return this;
        }
    }
}
