package com.lanvatia.media;

/**
 * Format the recording is saved in.
 */
public enum AudioFormat {
	/**
	 * With wav, a replay by record id looks for <id>.wav in the record folder.
	 */
	mp3, wav
}
