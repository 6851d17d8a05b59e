package com.lanvatia.core;

import java.io.File;

/**
 * Implementations must check for null, since a failed activation passes both arguments as null.
 */
public interface ActivationCallback {

	/**
	 * Receives the serial number and the provision file, both null when activation fails.
	 */
	void onActivation(String serialNumber, File provisionFile);

}
