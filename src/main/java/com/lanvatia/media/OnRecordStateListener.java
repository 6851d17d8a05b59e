package com.lanvatia.media;

/**
 * Told when a recorder starts and stops.
 */
public interface OnRecordStateListener {
	/**
	 * Blocking in onStart holds back the reading of the audio, which ScoreFileTest relies on.
	 */
	public void onStart();

	public void onStop();
}
