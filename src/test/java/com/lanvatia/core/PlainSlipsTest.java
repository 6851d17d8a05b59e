/*
 * Runs several unrelated one-line checks in one test: the folder a packed native resource unpacks
 * to, replay by record id in wav format, the bits-per-sample field of a stereo header from
 * AudioFileWriter, little-endian PCM conversion and a unicode escape.
 */
package com.lanvatia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanvatia.AIConfig;
import com.lanvatia.SdkTestSupport;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.util.PcmConverter;
import com.lanvatia.cube.util.UnicodeEscaper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.AudioFileWriter;
import com.lanvatia.media.AudioFormat;
import com.lanvatia.media.OnReplayListener;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** One line each, already fixed: each check fails on the old line. */
public class PlainSlipsTest extends SdkTestSupport {

    @Test
    public void plainSlips() throws Exception {
        // en.q3a5.exam.zip unpacks to the folder named by the core type (no trailing space)
        File resDir = new File(app.getFilesDir(), "res");
        ServerJobsTest.zip(new File(resDir, "en.q3a5.exam.zip"), "conf.xml", "<conf><bin>q3a5.bin</bin></conf>");
        AIConfig.getInstance().setResdirectory(resDir.getPath());
        // The expected path is built from the same resDir, so only the folder name can differ.
        assertEquals(new File(resDir, "en.q3a5.exam").getAbsolutePath(),
                new NativeResource(CoreType.en_q3a5_exam).getResDir());

        // replay by record id finds <id>.wav in the record folder when the format is wav
        AIConfig.getInstance().setAudioFormat(AudioFormat.wav);
        new File(app.getFilesDir(), "record").mkdirs();
        File recording = writeWav("record/rec1.wav", 300, 0);
        // Robolectric's shadow player only knows media registered here; 300 is the duration in ms
        // that onBeforeReplay must report.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // A blocking queue keeps the callbacks in order and lets the test wait for each one.
        BlockingQueue<String> replay = new LinkedBlockingQueue<>();
        service.replayStart(app, "rec1", new OnReplayListener() {
            @Override
            public void onBeforeReplay(long duration) {
                replay.add("before " + duration);
            }

            @Override
            public void onAfterReplay(int result) {
                replay.add("after " + result);
            }

            @Override
            public void onError(int code, ErrorCode.ErrorMsg error) {
                replay.add("error " + code);
            }
        });
        assertEquals("before 300", replay.poll(WAIT_SECONDS, TimeUnit.SECONDS));
        service.replayStop();
        // replayStop ends the replay and onAfterReplay reports 0.
        assertEquals("after 0", replay.poll(WAIT_SECONDS, TimeUnit.SECONDS));

        // wav header of a stereo 16-bit file: bits per sample (offset 34) is 16
        File stereo = new File(app.getFilesDir(), "stereo.wav");
        // The constructor alone writes the header; no samples follow, so the file is exactly 44
        // bytes.
        new AudioFileWriter(stereo, 2, 16, SAMPLE_RATE);
        byte[] header = Files.readAllBytes(stereo.toPath());
        assertEquals(44, header.length);
        assertArrayEquals(new byte[] {16, 0}, new byte[] {header[34], header[35]});

        // little-endian both ways, as the recorder writes PCM
        assertEquals(511, PcmConverter.bytesToShorts(new byte[] {(byte) 0xFF, 0x01})[0]);
        short[] samples = {511, -2, 0x1280};
        // The round trip includes a negative value, so the sign must survive both conversions.
        assertArrayEquals(samples, PcmConverter.bytesToShorts(PcmConverter.shortsToBytes(samples)));
        // The escape uses an upper-case U and four hex digits.
        assertEquals("\\U0041", UnicodeEscaper.toUnicodeEscape("A"));
    }
}
