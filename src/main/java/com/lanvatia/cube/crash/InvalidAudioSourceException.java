package com.lanvatia.cube.crash;

/**
 * Thrown when an audio source is not an existing file.
 */
public class InvalidAudioSourceException extends Exception {

    /**
     * Checked, unlike the crash runtime exceptions here.
     */
    public InvalidAudioSourceException(String message) {
        super(message);
    }
}
