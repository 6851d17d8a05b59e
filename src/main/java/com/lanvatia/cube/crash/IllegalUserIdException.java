package com.lanvatia.cube.crash;

/**
 * Thrown when an offline engine is used without a user id in AIConfig.
 */
public class IllegalUserIdException extends RuntimeException {

    /**
     * The message is fixed, because there is no usable id to report.
     */
    public IllegalUserIdException() {
        super("user id is null or empty.");
    }
}
