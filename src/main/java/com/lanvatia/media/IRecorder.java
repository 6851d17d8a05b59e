/*
 * Contract for a source that feeds audio from a file to a listener between start and stop.
 */
package com.lanvatia.media;

import java.io.File;

public interface IRecorder {

	public void setOnRecordStateListener(OnRecordStateListener onRecordStateListener);

	public boolean isSynchronizedStop();

	public void setSynchronizedStop(boolean synchronizedStop);

	public boolean isRunning();

	public int start(File recordFile, OnRecordListener onRecordListener);

	public int stop();

	public void reset();
}
