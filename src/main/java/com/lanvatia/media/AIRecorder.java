/*
 * Records 16 kHz mono 16-bit PCM on a dedicated thread and hands each block read to a file writer
 * and to an OnRecordListener, with a loudness value per block. start() builds the AudioRecord and
 * a writer thread (Mp3EncodeThread with LameProxy, or AudioFileWriter), launches the record thread
 * and spins until it is recording. The record thread reads while running is set and isInterrupted
 * is clear, then stops the recorder, posts a flush message to the writer and releases the
 * recorder. stop() sets isInterrupted, clears running and joins the thread; only reset() clears
 * isInterrupted, so it must run before another start() can succeed.
 */
package com.lanvatia.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.PcmConverter;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.CubeLogger;
import com.lanvatia.lame.LameProxy;
import com.lanvatia.lame.Mp3EncodeThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AIRecorder implements IRecorder {
	private static final String TAG = "AIRecorder";
	/**
	 * Capture uses the default source at 16000 samples per second of 16-bit mono, which is 256000
	 * bit/s, the rate used to size each read block.
	 */
	private final int audioSource = MediaRecorder.AudioSource.DEFAULT;
	private final int sampleRateInHz = 16000;
	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	// lame param
	private final int lameQuality = 5;
	/**
	 * The same channel count is passed to AudioFileWriter, so both output formats are mono.
	 */
	private final int lameChannel = 1;
	private final int lameOutBitrate = 32;
	// record param
	private AudioRecord recorder;
	/**
	 * Set by the record thread once it starts, cleared by stop() or when starting fails; volatile
	 * because start(), stop() and the record thread read it on different threads.
	 */
	private volatile boolean running;
	/**
	 * Reused by every read; a new one is allocated on each initRecorder call.
	 */
	private short[] buffer;
	private Thread thread;
	/**
	 * Only one of these two writers is created per initRecorder call, chosen by AIConfig's MP3
	 * setting; later code picks between them by asking AIConfig again.
	 */
	private Mp3EncodeThread lameThread;
	private AudioFileWriter audioThread;
	private OnRecordStateListener onRecordStateListener;
	/**
	 * Milliseconds of audio per read block, before the block is raised to the platform minimum and
	 * rounded to 160-sample units.
	 */
	private int interval = 50; // ms
	/**
	 * Set by stop() and cleared only by reset(); while it is set, start() returns -1 and the
	 * record thread winds down.
	 */
	private volatile boolean isInterrupted;
	/**
	 * With synchronizedStop set, stop() creates this latch and waits up to one second for the
	 * record thread to count it down.
	 */
	private CountDownLatch countDownLatch;
	private boolean synchronizedStop;

	@Override
	public boolean isSynchronizedStop() {
		return synchronizedStop;
	}

	@Override
	public void setSynchronizedStop(boolean synchronizedStop) {
		this.synchronizedStop = synchronizedStop;
	}

	@Override
	public void setOnRecordStateListener(OnRecordStateListener onRecordStateListener) {
		this.onRecordStateListener = onRecordStateListener;
	}

	/**
	 * Index into the current thread's stack trace whose frame is named in the log lines.
	 */
	private int medStackIndex = 2;

	@Override
	public boolean isRunning() {
		return running;
	}

	/**
	 * Builds a fresh AudioRecord, sizes the read block, then creates and starts the writer thread
	 * and registers it for position notifications; when the writer's file cannot be opened,
	 * recorder is left null.
	 */
	private void initRecorder(File recordFile) {
		Log.i(TAG, "initRecorder");
		int iLineNo = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String sClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String sFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String sMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sBuffLog = new StringBuilder();
		sBuffLog.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo + ")");
		sBuffLog.append(" " + sMethodName + " invokes.");
		CubeLogger.verbose(null, sBuffLog.toString());

		try {
			// running stays false until the record thread sets it after this setup.
			running = false;
			// bytes of 256000 bit/s audio for one interval
			int audioBytesCount = 256000 * interval / 1000 / 8;

			final int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
			// The AudioRecord's internal buffer is thirty times the platform minimum, independent
			// of the block read on each pass.
			final int recordBufferSize = minBufferSize * 30;

			// With the 50 ms interval the block starts at 256000 * 50 / 1000 / 8 = 1600 bytes; a
			// larger platform minimum replaces it.
			audioBytesCount = Math.max(minBufferSize, audioBytesCount);
			Log.d("sdk2_record", "minBufferSize=" + minBufferSize);
			final int shortLen = 2;
			final int sampleSize = 160;
			int nsamples = audioBytesCount / shortLen;
			// round the sample count up to a multiple of sampleSize
			if (nsamples % sampleSize != 0) {
				// Example: a 3584-byte minimum gives 1792 samples, 1792 % 160 = 32, so 128 are
				// added for 1920 samples or 3840 bytes; the 1600-byte default gives 800 samples
				// and is left as is.
				nsamples += sampleSize - nsamples % sampleSize;
				audioBytesCount = nsamples * shortLen;
			}

			recorder = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, recordBufferSize);
			buffer = new short[audioBytesCount];
			Log.d("sdk2_record", "recorder=" + recorder + " bufferSize=" + audioBytesCount);
			boolean isMp3 = AIConfig.getInstance().isAudioFormatMp3();
			if (isMp3) {
				// The writer thread is started before the listener is registered, because
				// registration needs its handler.
				lameThread = new Mp3EncodeThread(recordFile, audioBytesCount);
				lameThread.start();
				recorder.setRecordPositionUpdateListener(lameThread, lameThread.getHandler());
				// Notifications come every 160 frames, which is every 10 ms at 16 kHz, and are
				// delivered on the writer thread's handler.
				recorder.setPositionNotificationPeriod(sampleSize);
				try {
					// LameProxy.init receives the capture rate as both input and output rate, one
					// channel, bitrate 32 and quality 5; a missing native library is only printed,
					// and the writer thread stays started.
					LameProxy.init(sampleRateInHz, lameChannel, sampleRateInHz, lameOutBitrate, lameQuality);
				} catch (UnsatisfiedLinkError e) {
					e.printStackTrace();
				}
			} else {
				audioThread = new AudioFileWriter(recordFile, lameChannel, 16, sampleRateInHz);
				audioThread.start();
				recorder.setRecordPositionUpdateListener(audioThread, audioThread.getHandler());
				recorder.setPositionNotificationPeriod(sampleSize);
			}
		} catch (FileNotFoundException e) {
			if (null != recorder) {
				recorder.release();
				recorder = null;
			}
			e.printStackTrace();
			StringBuilder sBuff = new StringBuilder();
			int iLine = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sBuff.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLine + ") ");
			sBuff.append(sMethodName).append(" record file not exist,please check!");
			CubeLogger.error(e, sBuff.toString());
		}
	}

	/**
	 * Releases a recorder that did not initialize or start, and ends the writer made with it,
	 * waiting for the writer so that it is done with the file and LAME before another starts.
	 */
	private void releaseRecorder() {
		if (null == recorder) {
			return;
		}
		boolean isMp3 = AIConfig.getInstance().isAudioFormatMp3();
		Thread writer = isMp3 ? lameThread : audioThread;
		// The flush message is posted before the recorder is released, and join then blocks the
		// caller until that writer thread ends.
		Message.obtain(isMp3 ? lameThread.getHandler() : audioThread.getHandler(), AudioFileWriter.MSG_FLUSH).sendToTarget();
		recorder.release();
		recorder = null;
		try {
			writer.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reset() {
		int iLineNo = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String sClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String sFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String sMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sBuffLog = new StringBuilder();
		sBuffLog.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo + ")");
		sBuffLog.append(" " + sMethodName + " invokes.");
		CubeLogger.verbose(null, sBuffLog.toString());
		// Clearing the flag lets the next start() proceed after a stop().
		isInterrupted = false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public int start(final File recordFile, final OnRecordListener onRecordListener) {
		Log.d(TAG, "recorder start");
		int iLineNo = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String sClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String sFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String sMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sBuffLog = new StringBuilder();
		sBuffLog.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo + ")");
		sBuffLog.append(" " + sMethodName + " invokes.");
		CubeLogger.verbose(null, sBuffLog.toString());

		// A stop() before reset() leaves this set, so a stale recorder is torn down instead of
		// reused.
		if (isInterrupted) {
			if (null != recorder) {
				// The listener is detached before the flush is posted; this path releases the
				// recorder without waiting for the writer to finish.
				recorder.setRecordPositionUpdateListener(null, null);
				Message.obtain(AIConfig.getInstance().isAudioFormatMp3() ? lameThread.getHandler() : audioThread.getHandler(), AudioFileWriter.MSG_FLUSH).sendToTarget();
				recorder.release();
				recorder = null;
			}
			Log.d(TAG, "recorder start isInterrupted " + isInterrupted);
			StringBuilder sBuff = new StringBuilder();
			iLineNo = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sBuff.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo + ")");
			sBuff.append(" record start, but interripted, maybe an error arrived!");
			CubeLogger.info(null, sBuff.toString());
			return -1;
		}
		if (running) {
			// A second start() while recording leaves the running thread and recorder untouched.
			return 0;
		}
		if (null != onRecordStateListener) {
			// onStart fires before any initialization, so listeners receive it even when start()
			// then returns -1.
			onRecordStateListener.onStart();
		}

		int rc = -1;
		int attemptsLeft = 3;
		// Up to three attempts, each only while the recorder is missing or not initialized; once
		// one succeeds the rest do nothing. Each attempt first releases what the one before left.
		do {
			if (null == recorder || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				releaseRecorder();
				initRecorder(recordFile);
			}
		} while (--attemptsLeft != 0);

		Log.d("sdk2_record", "recorder inited " + recorder);

		// After three attempts a missing or uninitialized recorder is reported through onError,
		// and start() returns -1 without launching the thread.
		if (null == recorder || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			StringBuilder sBuff = new StringBuilder();
			iLineNo = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sBuff.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo + ")");
			sBuff.append(" recorder state not initialized, record cannot continue.");
			CubeLogger.info(null, sBuff.toString());
			releaseRecorder();
			onRecordListener.onError(ErrorCode.RDC_AUDIORECORD_STATE_UNINITIALIZED, ErrorCode.getErrorMsg(ErrorCode.RDC_AUDIORECORD_STATE_UNINITIALIZED, ErrorCode.ERROR_ANDROID));
			return -1;
		}

		// From here the record thread owns the recorder: it starts it, reads until stopped, then
		// stops it, flushes the writer and releases it in finally.
		thread = new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				StringBuilder sBuff = new StringBuilder();
				int iLineNo = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				sBuff.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo + ")");
				sBuff.append(" record thread works.");
				CubeLogger.debug(null, sBuff.toString());

				// A stop() that lands between start() and this thread running tears down the
				// recorder, flushes the writer and deletes the record file.
				if (isInterrupted) {
					if (null != recorder) {
						recorder.setRecordPositionUpdateListener(null, null);
						Message.obtain(AIConfig.getInstance().isAudioFormatMp3() ? lameThread.getHandler() : audioThread.getHandler(), AudioFileWriter.MSG_FLUSH).sendToTarget();
						recorder.release();
						recorder = null;
					}
					if (AIConfig.getInstance().isAndroidDebug()) {
						Log.e(TAG, "recorder run interrupt and delete recordfile");
					}
					StringBuilder sBuff1 = new StringBuilder();
					int iLineNo1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					sBuff1.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo1 + ")");
					sBuff1.append(" record thread works, but interruptted, maybe an error arrived!");
					CubeLogger.info(null, sBuff1.toString());
					recordFile.delete();
					return;
				}

				if (null == recorder) {
					onRecordListener.onError(ErrorCode.RDC_AUDIORECORD_STATE_UNINITIALIZED, ErrorCode.getErrorMsg(ErrorCode.RDC_AUDIORECORD_STATE_UNINITIALIZED, ErrorCode.ERROR_ANDROID));
					return;
				}
				Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
				try {
					// Setting running before startRecording moves the wait in start() from waiting
					// for running to waiting for RECORDSTATE_RECORDING, and lets stop() see a
					// thread to join.
					running = true;
					int attemptsLeft = 3;
					// Up to three startRecording calls while the state stays STOPPED; an
					// IllegalStateException counts as a failed attempt and is logged, not
					// rethrown.
					while (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
						try {
							int recordingState = recorder.getRecordingState();
							Log.d("sdk2_record", "recorder startRecording-" + attemptsLeft + " before start=" + recordingState);
							recorder.startRecording();
							recordingState = recorder.getRecordingState();
							Log.d("sdk2_record", "recorder startRecording-" + attemptsLeft + " end start=" + recordingState);
						} catch (IllegalStateException e) {
							Log.e("sdk2_record", "recorder startRecording-" + attemptsLeft + " start excpt", e);
							StringBuilder sBuff2 = new StringBuilder();
							int iLineNo2 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
							sBuff2.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo2 + ")");
							sBuff2.append(" recorder starts failed, recorder's state illegal.");
							CubeLogger.error(e, sBuff2.toString());
						}
						if (0 == --attemptsLeft) {
							Log.d("sdk2_record", "recorder startRecording start_record_count=0 break");
							break;
						}
					}

					// Still stopped after the attempts: running is cleared, releaseRecorder
					// flushes and joins the writer, and onError reports RECORDSTATE_STOPPED; the
					// finally block then finds recorder already null.
					if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
						StringBuilder sBuff3 = new StringBuilder();
						int iLineNo3 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
						sBuff3.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo3 + ")");
						sBuff3.append(" recorder's state illegal, record cannot continue.");
						CubeLogger.info(null, sBuff3.toString());
						running = false;
						releaseRecorder();
						onRecordListener.onError(ErrorCode.RDC_AUDIORECORD_RECORDSTATE_STOPPED, ErrorCode.getErrorMsg(ErrorCode.RDC_AUDIORECORD_RECORDSTATE_STOPPED, ErrorCode.ERROR_ANDROID));
						return;
					}
					StringBuilder sBuff4 = new StringBuilder();
					int iLineNo4 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					sBuff4.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo4 + ")");
					sBuff4.append(" recorder start.");
					CubeLogger.info(null, sBuff4.toString());

					Log.d("sdk2_record", "recorder running " + running);
					int iCounter = 0;
					// A stop() that came before running was set found nothing running and left at
					// once; its interrupt flag ends the loop instead.
					while (running && !isInterrupted) {
						iCounter++;
						Log.d("sdk2_record", "recorder running ===" + iCounter);

						// Every 500th read logs progress when debug output is on.
						if (iCounter % 500 == 0) {
							if (AIConfig.getInstance().isAndroidDebug()) {
								Log.i(TAG, "recorder reading pcm...");
							}
						}
						// read blocks until samples arrive and returns the count of shorts read or
						// a negative error code; a result of zero or less skips the block.
						int read = recorder.read(buffer, 0, buffer.length);
						Log.d("sdk2_record", "recorder read " + read);

						if (read > 0) {
							if (AIConfig.getInstance().isAudioFormatMp3()) {
								// The MP3 writer receives the shared short buffer, while the other
								// writer and the listener receive bytes converted from a copy
								// holding only the samples read.
								lameThread.enqueue(buffer, read);
							}
							short[] sBuffer = new short[read];
							System.arraycopy(buffer, 0, sBuffer, 0, read);
							byte[] bytValue = PcmConverter.shortsToBytes(sBuffer);
							if (!AIConfig.getInstance().isAudioFormatMp3()) {
								audioThread.enqueue(bytValue, bytValue.length);
							}
							// The listener gets the PCM bytes in both formats.
							onRecordListener.callback(bytValue, 0, bytValue.length);

							// The loudness is the mean square of the 16-bit samples in dB; silence
							// gives 0.
							long v = 0;
							for (int i = 0; i < read; i++) {
								v += sBuffer[i] * sBuffer[i];
							}
							// Example: read = 2 with samples 100 and -100 gives v = 20000, a mean
							// square of 10000 and 10 * log10(10000) = 40 dB; full-scale samples
							// reach about 90 dB, and each square fits in an int.
							double amp = v > 0 ? 10 * Math.log10((double) v / read) : 0;
							onRecordListener.onRealTimeVolume(amp);
						}
					}
					// The latch stop() created before clearing running is counted down once the
					// read loop ends.
					if (isSynchronizedStop() && null != countDownLatch) {
						countDownLatch.countDown();
					}
					// AudioRecord.stop is called only when the recorder is not already stopped.
					if (null != recorder && recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
						Log.d(TAG, "recorder stopped");
						recorder.stop();
						StringBuilder sBuff2 = new StringBuilder();
						int iLineNo2 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
						sBuff2.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo2 + ")");
						sBuff2.append(" recorder stopped.");
						CubeLogger.info(null, sBuff2.toString());
					}
					if (null != recorder) {
						// Detaching first means no position callback reaches the writer after its
						// flush message.
						recorder.setRecordPositionUpdateListener(null, null);
					}
					// The flush goes to the writer that matches the format, read from AIConfig
					// once more.
					if (AIConfig.getInstance().isAudioFormatMp3()) {
						Message.obtain(lameThread.getHandler(), Mp3EncodeThread.MSG_FLUSH).sendToTarget();
					} else {
						Message.obtain(audioThread.getHandler(), AudioFileWriter.MSG_FLUSH).sendToTarget();
					}
				} catch (IllegalStateException e) {
					Log.e(TAG, "error", e);
					StringBuilder sBuff2 = new StringBuilder();
					int iLineNo2 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					sBuff2.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo2 + ")");
					sBuff2.append(" recorder stop failed, recorder state illegal.");
					CubeLogger.info(null, sBuff2.toString());
					e.printStackTrace();
				} finally {
					Log.d(TAG, "recorder release");
					StringBuilder sBuff2 = new StringBuilder();
					int iLineNo2 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					sBuff2.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo2 + ")");
					sBuff2.append(" recorder release.");
					CubeLogger.info(null, sBuff2.toString());
					if (null != recorder) {
						// Releasing here covers normal exit, the start failure and the exception,
						// leaving recorder null for the next start().
						recorder.release();
						recorder = null;
					}
				}
			}
		});
		thread.start();
		int yieldsLeft = Short.MAX_VALUE;
		// The thread may release and null the recorder at any time, so the field is read once a check.
		AudioRecord current;
		// Spins with Thread.yield for at most 32767 passes while running is unset, or while the
		// recorder exists but is not yet recording; an interrupt also ends the wait, and a null
		// recorder once running is set ends it too.
		while (!running || null != (current = recorder) && current.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			Log.d("sdk2_record", "recorder thread yield!!! yield-" + yieldsLeft);
			if (isInterrupted || 0 == yieldsLeft) {
				break;
			}
			Thread.yield();
			yieldsLeft--;
		}
		// rc stays -1 when the thread has already released the recorder.
		current = recorder;
		if (null != current) {
			rc = current.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? 0 : -1;
			Log.d(TAG, "recorder start return " + rc);
		}
		return rc;
	}

	@Override
	public int stop() {
		int iLineNo = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String sClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String sFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String sMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder sBuffLog = new StringBuilder();
		sBuffLog.append(sClassName + "." + sMethodName).append("(" + sFileName + ":" + iLineNo + ")");
		sBuffLog.append(" " + sMethodName + " invokes.");
		CubeLogger.verbose(null, sBuffLog.toString());

		if (null != onRecordStateListener) {
			// onStop fires before the flag and running checks, so it is sent even when no
			// recording is active.
			onRecordStateListener.onStop();
		}
		// Setting the flag before the running check makes a thread that has not yet set running
		// leave its loop, and makes later start() calls return -1 until reset().
		isInterrupted = true;
		int rc = 0;
		if (!isRunning()) {
			return rc;
		}
		try {
			if (isSynchronizedStop()) {
				// The latch exists before running is cleared, so the record thread finds it when
				// it counts down after its loop.
				countDownLatch = new CountDownLatch(1);
			}
			running = false;
			// join waits for the whole record thread, including stopping the recorder, posting the
			// flush and releasing the recorder.
			thread.join();
			if (synchronizedStop) {
				// The wait on the latch is bounded at 1000 ms.
				countDownLatch.await(1000, TimeUnit.MILLISECONDS);
			}
		} catch (Exception e) {
			rc = -1;
		}
		return rc;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// Cloning always throws, so an AIRecorder cannot be copied along with its recorder and
		// thread fields.
		throw new CloneNotSupportedException();
	}

}
