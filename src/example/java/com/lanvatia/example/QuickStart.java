/*
 * Runs the SDK end to end under Robolectric. It sets the keys, the provision file and a local
 * server URL, creates an engine, scores a generated wav, synthesises a sentence and looks up
 * pinyin. Each asynchronous step has its own CountDownLatch, which the listener releases on
 * success or on error, and the test asserts that each latch opens within 20 seconds. The steps run
 * in this order because scoring and synthesis both need the engine that initCore delivers.
 */
package com.lanvatia.example;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.core.OnSyntheProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.constant.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK as an app uses it: create an engine, score a recording, synthesise speech, get pinyin. */
@RunWith(RobolectricTestRunner.class)
public class QuickStart {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = CoreService.getInstance();
        // Keys and the provision file come with the app's licence; serverUrl replaces the built-in addresses.
        int port;
        // Binding port 0 lets the system choose a free local port; the socket closes when the try
        // ends, so nothing is listening on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
        AIConfig.getInstance().withAppKey("your-app-key").withSecretKey("your-secret-key")
                .withProvisionFile(new File(app.getFilesDir(), "aiengine.provision").getPath())
                .withServerUrl("http://127.0.0.1:" + port);

        // A one-element array lets the anonymous listener hand the engine back, because captured
        // locals must be effectively final.
        final Engine[] engine = new Engine[1];
        final CountDownLatch created = new CountDownLatch(1);
        service.initCore(app, new CoreCreateParam(), new OnCreateProcessListener() {
            @Override public void onCompletion(int code, Engine e) { engine[0] = e; created.countDown(); }
            @Override public void onError(int code, ErrorCode.ErrorMsg error) { created.countDown(); }
        });
        // The error path also opens the latch but leaves engine[0] null, so a failed creation
        // fails this assertion rather than timing out.
        assertTrue(created.await(20, TimeUnit.SECONDS) && null != engine[0]);

        // Score a recording against "hello world": 1.5 s of tone (the speech) and 0.5 s of silence.
        LaunchExtension extension = new LaunchExtension();
        // Gives 2 s of audio: 24000 tone samples followed by 8000 silent ones.
        extension.setAudioSource(writeWav(new File(app.getFilesDir(), "hello.wav"), 1500, 500).getPath());
        final CountDownLatch scored = new CountDownLatch(1);
        service.recordStart(app, engine[0], new CoreLaunchParam(true, CoreType.en_sent_score, "hello world", false),
                new OnLaunchProcessListener() {
            @Override public void onBeforeLaunch(long duration) { }
            @Override public void onRealTimeVolume(double volume) { }
            @Override public void onError(int code, ErrorCode.ErrorMsg error) { System.out.println("error " + error); scored.countDown(); }
            @Override public void onAfterLaunch(int type, JsonResult result, RecordFile recordFile) {
                // Other callback types can arrive first; only an evaluation or an error result
                // ends the wait.
                if (JsonResult.JSON_EVALUATE != type && JsonResult.JSON_ERROR != type) return;
                System.out.println("score: " + result);
                scored.countDown();
            }
        }, extension);
        assertTrue(scored.await(20, TimeUnit.SECONDS));

        // Synthesise "good morning" into a wav file; the JSON result comes last.
        final CountDownLatch synthesised = new CountDownLatch(1);
        service.synthStart(app, engine[0], new CoreLaunchParam(true, CoreType.en_sent_syn, "good morning", null),
                new OnSyntheProcessListener() {
            @Override public void onBeforeSynthe(String coreType) { }
            @Override public void onError(int code, ErrorCode.ErrorMsg error) { System.out.println("error " + error); synthesised.countDown(); }
            @Override public void onAfterSynthe(int type, JsonResult result, SyntheFile file) {
                if (null == result) return; // the audio is written; its JSON follows
                // getSyntheFile rebuilds the File from the folder and name held by SyntheFile, so
                // length() is the size of the written wav.
                System.out.println("synthesis: " + file.getSyntheFile().length() + " bytes of wav, " + result);
                synthesised.countDown();
            }
        });
        assertTrue(synthesised.await(20, TimeUnit.SECONDS));

        System.out.println("pinyin: 你好 -> " + service.getChinesePhonetic("你好"));
    }

    /** A 16 kHz mono 16-bit wav: a 220 Hz tone for toneMs, then silenceMs of silence. */
    private static File writeWav(File file, int toneMs, int silenceMs) throws Exception {
        // At 16 kHz there are 16 samples per millisecond, e.g. 1500 ms gives 24000 tone samples
        // and 500 ms gives 8000 more, 32000 in all.
        int tone = 16 * toneMs, samples = tone + 16 * silenceMs;
        // A 44-byte header plus 2 bytes per sample: 44 + 64000 = 64044 bytes for the example, so
        // the buffer fills exactly.
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (36 + data bytes). The fmt chunk is 16 bytes:
        // PCM (1), mono (1), 16000 Hz, byte rate 32000 (16000 × 2), block align 2 and 16 bits,
        // followed by the data chunk size.
        wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            // Amplitude 8000 stays well inside the 16-bit range; the phase of sample i is
            // 2π·220·i/16000.
            wav.putShort(i < tone ? (short) (8000 * Math.sin(2 * Math.PI * 220 * i / 16000)) : 0);
        }
        // array() returns the whole backing buffer, which is exactly the wav because the
        // allocation matched the content.
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(wav.array()); }
        return file;
    }
}
