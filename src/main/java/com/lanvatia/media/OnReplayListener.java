/*
 * Error listener told the duration before replay and a result after.
 */
package com.lanvatia.media;

import com.lanvatia.core.OnErrorListener;

public interface OnReplayListener extends OnErrorListener {
	public void onBeforeReplay(long duration);

	public void onAfterReplay(int result);
}
