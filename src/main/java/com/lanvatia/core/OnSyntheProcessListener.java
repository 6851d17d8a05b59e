/*
 * Callbacks before synthesis, with the core type string, and after it, with code, result and
 * output file.
 */
package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.SyntheFile;

public interface OnSyntheProcessListener extends OnErrorListener {

	void onBeforeSynthe(String coreType);

	void onAfterSynthe(int code, JsonResult result, SyntheFile syntheFile);

}
