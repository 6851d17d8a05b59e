package com.lanvatia.cube.output;

import com.lanvatia.cube.Assignment;

import java.nio.charset.StandardCharsets;

/**
 * One JSON message from the engine callback, queued on its assignment until it is handled.
 */
public class JsonMessage {
	private byte[] data;
	private int size;

	/**
	 * Only the first size bytes of data belong to the message.
	 */
	public JsonMessage(byte[] id, byte[] data, int size, Assignment assignment){
		this.data = data;
		this.size = size;
	}

	/**
	 * The UTF-8 text of the message as a JsonResult.
	 */
	public JsonResult toJsonResult(){
		// Only the first size bytes are decoded. Malformed UTF-8 becomes replacement characters
		// and does not throw.
		return new JsonResult(new String(data, 0, size, StandardCharsets.UTF_8));
	}
}
