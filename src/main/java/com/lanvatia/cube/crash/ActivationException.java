package com.lanvatia.cube.crash;

/**
 * Thrown when activation cannot start, e.g. the app key or secret key is missing.
 */
public class ActivationException extends RuntimeException {

    /**
     * Unchecked, so it can leave methods that do not declare it.
     */
    public ActivationException(String message) {
        super(message);
    }
}
