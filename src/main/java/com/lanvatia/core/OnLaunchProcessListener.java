/*
 * Callbacks for one launch: the thread id before it, volume readings during it, and the code,
 * result and recording after.
 */
package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;

public interface OnLaunchProcessListener extends OnErrorListener {

	void onBeforeLaunch(long threadId);

	void onRealTimeVolume(double volume);

	void onAfterLaunch(int code, JsonResult result, RecordFile recordFile);

}
