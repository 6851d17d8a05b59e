package com.lanvatia.cube.crash;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * Thrown for a missing or empty parameter; the error description may be null.
 */
public class IllegalParameterException extends IllegalArgumentException {

    /**
     * As an IllegalArgumentException, it is caught by handlers for that type too.
     */
    public IllegalParameterException(String message, ErrorCode.ErrorMsg errorMsg) {
        super(message);
    }
}
