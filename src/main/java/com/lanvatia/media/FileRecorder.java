/*
 * Replays an existing file as if it were a live recording. start spawns a thread that reads the
 * file in buffer-sized chunks and hands each chunk to the OnRecordListener, firing onStart on the
 * first chunk and onStop when reading ends. The volatile running flag is shared between caller and
 * reader thread: stop clears it and joins the thread, and reset closes the reader and drops the
 * file and listener. With synchronized stop set, a latch created before the flag is cleared lets
 * stop wait up to one second for the reader's finally block.
 */
package com.lanvatia.media;

import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.constant.ErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class FileRecorder implements IRecorder {
	private static final String TAG = "FileRecorder";
	private int bufferSize;
	private volatile boolean running;
	private boolean synchronizedStop;
	private byte[] buffer;
	private Thread thread;
	private OnRecordStateListener onRecordStateListener;
	private OnRecordListener mOnRecordListener;
	private RandomAccessFile reader;
	private File mRecordFile;
	private AIConfig config;
	private CountDownLatch countDownLatch;

	/**
	 * @return the bufferSize
	 */
	public int getBufferSize() {
		return bufferSize;
	}

	/**
	 * @param bufferSize
	 *            the bufferSize to set
	 */
	public void setBufferSize(int bufferSize) {
		// Values below 128 are raised, so 64 becomes 128.
		this.bufferSize = Math.max(bufferSize, 128);
	}

	public AIConfig getConfig() {
		if (null == config) {
			config = AIConfig.getInstance();
		}
		return config;
	}

	public FileRecorder() {
		setBufferSize(1024);
		buffer = new byte[getBufferSize()];
	}

	public void setOnRecordStateListener(OnRecordStateListener onRecordStateListener) {
		this.onRecordStateListener = onRecordStateListener;
	}

	public boolean isSynchronizedStop() {
		return synchronizedStop;
	}

	public void setSynchronizedStop(boolean synchronizedStop) {
		this.synchronizedStop = synchronizedStop;
	}

	public boolean isRunning() {
		return running;
	}

	public int start(File recordFile, OnRecordListener onRecordListener) {
		if (getConfig().isAndroidDebug()) {
			Log.d(TAG, "FileRecorder start");
		}
		// A second start while running returns 0 without spawning another reader.
		if (isRunning()) {
			return 0;
		}
		// Closes any reader left open from an earlier run.
		reset();

		mRecordFile = recordFile;
		mOnRecordListener = onRecordListener;

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					boolean onStart = true;
					running = true;
					int readSize = 0;
					reader = new RandomAccessFile(mRecordFile, "r");
					// Stops at end of file (-1) or once stop clears running; the same buffer array
					// is overwritten by each read.
					while (running && -1 != (readSize = reader.read(buffer))) {
						// onStart waits for the first data, so an empty file gets onStop without
						// onStart.
						if (onStart) {
							onStart = false;
							if (null != onRecordStateListener) {
								onRecordStateListener.onStart();
							}
						}
						if (getConfig().isAndroidDebug()) {
							Log.d(TAG, "FileRecorder working " + readSize);
						}
						mOnRecordListener.callback(buffer, 0, readSize);
					}

					if (null != onRecordStateListener) {
						onRecordStateListener.onStop();
					}
				} catch (Exception e) {

					// Other exceptions are only logged, and only in debug mode.
					if (e instanceof FileNotFoundException) {
						mOnRecordListener.onError(ErrorCode.FRC_AUDIO_SOURCE_NOT_EXIST, ErrorCode.getErrorMsg(ErrorCode.FRC_AUDIO_SOURCE_NOT_EXIST, ErrorCode.ERROR_ANDROID));
					} else if (e instanceof IOException) {
						mOnRecordListener.onError(ErrorCode.FRC_AUDIO_SOURCE_IO_ERROR, ErrorCode.getErrorMsg(ErrorCode.FRC_AUDIO_SOURCE_IO_ERROR, ErrorCode.ERROR_ANDROID));
					}
					if (getConfig().isAndroidDebug()) {
						Log.e(TAG, "FileRecorder start failed!", e);
					}
				} finally {
					// Runs after end of file, stop or error alike, and before reset nulls the
					// listener.
					if (null != mOnRecordListener) {
						mOnRecordListener.onRecordFileEnd();
					}
					FileRecorder.this.reset();
					// Lets a synchronized stop() go on once the reader has ended.
					if (null != countDownLatch) {
						countDownLatch.countDown();
					}
				}
			}
		});

		thread.start();

		// give the reader thread a chance to start running
		for (int i = Short.MAX_VALUE; !running && 0 != i; i--) {
			Thread.yield();
		}

		return 0;
	}

	public int stop() {
		if (isRunning()) {
			try {
				if (isSynchronizedStop()) {
					// The latch must exist before running is cleared, so that the reader thread
					// counts it down when it ends.
					countDownLatch = new CountDownLatch(1);
				}
				running = false;
				thread.join();
				if (isSynchronizedStop()) {
					countDownLatch.await(1000, TimeUnit.MILLISECONDS);
				}
			} catch (Exception e) {
				return -1;
			}
		}
		return 0;
	}

	public void reset() {
		// With no open reader, running is left as it is.
		if (null == reader)
			return;
		try {
			running = false;
			reader.close();
			reader = null;
			mRecordFile = null;
			mOnRecordListener = null;
		} catch (IOException e) {
			// If close fails, the reader, file and listener are kept.
			running = false;
		}
	}
}
