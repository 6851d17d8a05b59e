package com.lanvatia.media;

import com.lanvatia.core.OnErrorListener;

/**
 * Receives errors plus the recorded audio, the volume and the end of a file source.
 */
public interface OnRecordListener extends OnErrorListener {

	public void onRealTimeVolume(double volume);

	/**
	 * The first bytesRead bytes of buffer are the audio just read; the recorders pass 0 as size.
	 */
	public void callback(byte[] buffer, int size, int bytesRead);

	/**
	 * Called when an audio file given as the source has been read to its end.
	 */
	public void onRecordFileEnd();
}
