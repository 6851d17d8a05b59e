package com.lanvatia.lame;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as a bridge between an {@link AudioRecord} object and an mp3 file:
 * queued pcm chunks are encoded with {@link LameProxy} and written to the file.
 * This class implements the OnRecordPositionUpdateListener interface to
 * interact with the {@link AudioRecord} object which is used to record audio.
 * onPeriodicNotification is triggered periodically during recording and is
 * used here to encode queued data to the file.
 */
public final class Mp3EncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {

    public static final int MSG_FLUSH = 1;
    private EncodeHandler handler;
    /**
     * Counted down once, in run(). If getHandler is interrupted while waiting on it, the handler
     * it returns may still be null.
     */
    private CountDownLatch handlerReady = new CountDownLatch(1);

    /**
     * Chunks waiting to be encoded; the first element is encoded first.
     */
    private List<PcmChunk> pendingChunks;
    private FileOutputStream file;
    private byte[] mp3Buffer;

    /**
     * @param recordFile
     *            - the mp3 file to write
     * @param bufferSize
     *            - the most samples one queued chunk holds
     */
    public Mp3EncodeThread(File recordFile, int bufferSize) throws FileNotFoundException {
        super();
        // Synchronized so that enqueue and encode can run on different threads.
        this.pendingChunks = Collections.synchronizedList(new ArrayList<PcmChunk>());
        File parentDir = recordFile.getParentFile();
        // Missing parent directories are created; failure to create them is reported as
        // FileNotFoundException.
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                throw new FileNotFoundException();
            }
        }
        // Opening the stream truncates any existing file at this path.
        this.file = new FileOutputStream(recordFile);
        // LAME's worst case for one encode call is 1.25 * samples + 7200 bytes, which also
        // covers the final flush.
        this.mp3Buffer = new byte[(int) (7200 + bufferSize * 1.25)];
    }

    public Handler getHandler() {
        try {
            // Blocks until run() has created the handler, so callers must start this thread first.
            handlerReady.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return handler;
    }

    @Override
    public void run() {
        // The handler must be created after Looper.prepare, because a Handler binds to the looper
        // of the thread that constructs it.
        Looper.prepare();

        handler = new EncodeHandler(this);
        // Counted down only after the handler is assigned, so getHandler returns the handler built
        // on this thread.
        handlerReady.countDown();

        // Handles messages until MSG_FLUSH quits the looper.
        Looper.loop();
    }

    public void enqueue(short[] data, int size) {
        // size counts the valid samples; the whole array is copied regardless.
        this.pendingChunks.add(new PcmChunk(data, size));
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    /**
     * Triggered periodically while recording audio; encodes one queued chunk
     * to the file.
     */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Encodes at most one chunk per notification. Chunks still queued when recording ends are
        // drained by MSG_FLUSH.
        encode();
    }

    private int encode() {
        if (this.pendingChunks.size() > 0) {
            // Removes one chunk per call; the return value is how many remain, letting the flush
            // loop drain the queue.
            PcmChunk chunk = pendingChunks.remove(0);
            short[] pcm = chunk.getData();
            int samples = chunk.getSize();

            // Mono: LAME reads only the left channel, so the same samples are given as the right.
            int encodedSize = LameProxy.encode(pcm, pcm, samples, mp3Buffer);
            // Nothing is written when LAME returns 0 or a negative error, but the chunk has
            // already been removed.
            if (encodedSize > 0) {
                try {
                    file.write(mp3Buffer, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return pendingChunks.size();
        }
        return 0;
    }

    private void flushAndRelease() {
        // Writes the frames LAME still holds, then closes the file and the encoder.
        final int flushResult = LameProxy.flush(mp3Buffer);
        try {
            // A negative flush result writes nothing, and the file is still closed.
            if (flushResult > 0) {
                file.write(mp3Buffer, 0, flushResult);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // In finally, so the file and the encoder are closed even when the last write
                // throws.
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even when close throws, because that exception is caught just above.
            LameProxy.close();
        }
    }

    /**
     * Simple class to encapsulate a copy of the pcm buffer whilst in the
     * midst of pending the data to the encoder.
     * 
     */
    private class PcmChunk {
        private short[] buffer;
        private int size;

        /**
         * @param data
         *            - pcm buffer with samples to encode
         * @param size
         *            - number of samples to encode, starting from 0
         */
        public PcmChunk(short[] data, int size) {
            // Copied so the recorder can reuse its buffer while the chunk waits in the queue.
            this.buffer = data.clone();
            // Only the first size samples are encoded; the rest of the copy is ignored.
            this.size = size;
        }

        public short[] getData() {
            return buffer;
        }

        public int getSize() {
            return size;
        }
    }

    static class EncodeHandler extends Handler {
        /**
         * Held softly so that the handler does not keep the encoder strongly reachable.
         */
        SoftReference<Mp3EncodeThread> owner;

        public EncodeHandler(Mp3EncodeThread encoder) {
            this.owner = new SoftReference<Mp3EncodeThread>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FLUSH:
                Mp3EncodeThread encoder = owner.get();
                // Encodes every remaining chunk before LAME is flushed and the file closed.
                while (encoder.encode() > 0) {
                }
                // Drops any other pending messages, including a second MSG_FLUSH, before the
                // looper quits.
                this.removeCallbacksAndMessages(null);
                encoder.flushAndRelease();

                // Ends Looper.loop() in run(), so the encoder thread exits after one flush.
                getLooper().quit();
                break;
            }
            super.handleMessage(msg);
        }
    }
}
