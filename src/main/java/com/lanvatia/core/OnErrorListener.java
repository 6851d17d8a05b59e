package com.lanvatia.core;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * A shared error path; OnCreateProcessListener extends it.
 */
public interface OnErrorListener {

	/**
	 * Receives the error code and its description.
	 */
	void onError(int code, ErrorCode.ErrorMsg error);

}
