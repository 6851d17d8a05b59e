package com.lanvatia.core;

/**
 * It has a single method, so a lambda can implement it.
 */
public interface PhoneticCallback {

	/**
	 * Receives the Chinese text and its phonetic form.
	 */
	void callback(String chinese, String phonetic);

}
