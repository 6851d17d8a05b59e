package com.lanvatia.core;

/**
 * Failures arrive through the inherited onError, not through onCompletion.
 */
public interface OnCreateProcessListener extends OnErrorListener {

	/**
	 * Receives the result code and the created engine.
	 */
	void onCompletion(int code, Engine engine);

}
