package com.lanvatia.media;

import com.lanvatia.core.OnErrorListener;

/**
 * Receives errors plus callbacks around replaying a recording.
 */
public interface OnReplayListener extends OnErrorListener {
	/**
	 * The argument is a long despite its name.
	 */
	public void onBeforeReplay(long file);

	public void onAfterReplay(int result);
}
