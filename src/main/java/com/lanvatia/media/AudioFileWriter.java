package com.lanvatia.media;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvatia.AIConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Acts as a bridge between an {@link AudioRecord} object and a file for writing
 * raw audio data to (with a .wav header when the configuration asks for wav).
 * This class implements the OnRecordPositionUpdateListener interface to
 * interact with the {@link AudioRecord} object which is used to record audio.
 * onPeriodicNotification is triggered periodically during recording and is
 * used here to write queued data to the file.
 */
public final class AudioFileWriter extends Thread implements AudioRecord.OnRecordPositionUpdateListener {

	public static final int MSG_FLUSH = 1;
	private WriteHandler handler;
	private CountDownLatch handlerReady = new CountDownLatch(1);

	/**
	 * Chunks waiting to be written; the first element is written first.
	 */
	private List<AudioChunk> pendingChunks;
	private RandomAccessFile file;

	public AudioFileWriter(File recordFile, int numOfChannel, int bitsPerSample, int sampleRate) throws FileNotFoundException {
		super();
		this.pendingChunks = Collections.synchronizedList(new ArrayList<AudioChunk>());
		// With no file, chunks can be queued but no file is ever opened.
		if (null == recordFile) {
			return;
		}
		File parentDir = recordFile.getParentFile();
		// Missing parent directories are created; failure to create them is reported as
		// FileNotFoundException.
		if (!parentDir.exists()) {
			if (!parentDir.mkdirs()) {
				throw new FileNotFoundException();
			}
		}
		try {
			// An I/O failure here is reported as FileNotFoundException, as no file is open to write to.
			file = openRecordFile(recordFile, numOfChannel, bitsPerSample, sampleRate);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FileNotFoundException(e.getMessage());
		}
	}

	private RandomAccessFile openRecordFile(File recordFile, int numOfChannel, int bitsPerSample, int sampleRate) throws IOException {
		RandomAccessFile file = new RandomAccessFile(recordFile, "rw");
		AIConfig config = AIConfig.getInstance();
		if (config.isAudioFormatWav()) {
			// The RIFF and data sizes are written as 0 placeholders and patched in
			// finalizeWavHeader once the length is known; multi-byte fields are byte-reversed
			// because RandomAccessFile writes big-endian but WAV is little-endian.
			file.writeBytes("RIFF"); // RIFF/WAVE header
			file.writeInt(0);
			file.writeBytes("WAVE");
			file.writeBytes("fmt "); // Format chunk header
			file.writeInt(Integer.reverseBytes(16)); // Chunk size
			file.writeShort(Short.reverseBytes((short) 1)); // PCM
			file.writeShort(Short.reverseBytes((short) numOfChannel)); // Number
																		// of
																		// channels
			file.writeInt(Integer.reverseBytes(sampleRate)); // Sample rate
			// For 16000 Hz, 16 bits, 1 channel: 16000*16*1/8 = 32000 bytes per second.
			file.writeInt(Integer.reverseBytes(sampleRate * bitsPerSample * numOfChannel / 8)); // Byte
																									// rate,
																									// SampleRate*NumberOfChannels*BitsPerSample/8
			file.writeShort(Short.reverseBytes((short) (numOfChannel * bitsPerSample / 8))); // Block
																										// align,
																										// NumberOfChannels*BitsPerSample/8
			file.writeShort(Short.reverseBytes((short) bitsPerSample)); // Bits per sample
			file.writeBytes("data"); // Data chunk
			file.writeInt(0); // Chunk size
		}
		return file;
	}

	private void finalizeWavHeader(RandomAccessFile file) throws IOException {
		try {
			file.seek(4); // Write size to RIFF header
			// Offsets 4 and 40 match the 44-byte header written above; the casts assume the file
			// stays under 2 GB.
			file.writeInt(Integer.reverseBytes((int) (file.length() - 8)));

			file.seek(40); // Write size to Subchunk2Size field
			file.writeInt(Integer.reverseBytes((int) (file.length() - 44)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the file itself, so closeFile's later close acts on an already closed file.
			file.close();
		}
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
		Looper.prepare();

		handler = new WriteHandler(this);
		handlerReady.countDown();

		Looper.loop();
	}

	public void enqueue(byte[] data, int size) {
		this.pendingChunks.add(new AudioChunk(data, size));
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}

	/**
	 * Triggered periodically while recording audio; writes one queued chunk
	 * to the file.
	 */
	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		save();
	}

	private int save() {
		if (this.pendingChunks.size() > 0) {
			// Removes one chunk per call; the return value is how many remain, letting the flush
			// loop drain the queue.
			AudioChunk chunk = pendingChunks.remove(0);
			byte[] audio = chunk.getData();
			int audioLength = chunk.getSize();

			try {
				file.write(audio, 0, audioLength);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return pendingChunks.size();
		}
		return 0;
	}

	private void closeFile() {
		AIConfig config = AIConfig.getInstance();
		if (config.isAudioFormatWav()) {
			try {
				finalizeWavHeader(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			file.close();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != file) {
				try {
					file.close();
					file = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Simple class to encapsulate a copy of the byte buffer whilst in the
	 * midst of pending the data to the file.
	 * 
	 */
	private class AudioChunk {
		private byte[] buffer;
		private int size;

		/**
		 * @param data
		 *            - byte buffer with data to write
		 * @param size
		 *            - size of buffer to write, starting from 0
		 */
		public AudioChunk(byte[] data, int size) {
			// Copied so the recorder can reuse its buffer while the chunk waits in the queue.
			this.buffer = data.clone();
			this.size = size;
		}

		public byte[] getData() {
			return buffer;
		}

		public int getSize() {
			return size;
		}
	}

	static class WriteHandler extends Handler {
		SoftReference<AudioFileWriter> owner;

		public WriteHandler(AudioFileWriter writer) {
			this.owner = new SoftReference<AudioFileWriter>(writer);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FLUSH:
				// The soft reference can be cleared, making owner.get() return null.
				AudioFileWriter writer = owner.get();
				// Drains every remaining chunk before the header is finalized and the file closed.
				while (writer.save() > 0) {
				}
				this.removeCallbacksAndMessages(null);
				writer.closeFile();

				// Ends Looper.loop() in run(), so the writer thread exits after one flush.
				getLooper().quit();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
