package com.lanvatia.cube.crash;

/**
 * Thrown when a core type does not fit the call.
 */
public class InvalidCoreTypeException extends Exception {

    /**
     * Checked: every caller has to handle it or declare it.
     */
    public InvalidCoreTypeException(String message) {
        super(message);
    }
}
