package com.lanvatia.cube.crash;

/**
 * Thrown when an audio name cannot be used for a new recording.
 */
public class InvalidAudioNameException extends Exception {

    /**
     * Checked: callers must catch it or declare it.
     */
    public InvalidAudioNameException(String message) {
        super(message);
    }
}
