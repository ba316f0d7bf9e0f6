package com.zalnenix.us.activealert.api;

/**
 * Thrown when an answer arrives with an httpCode other than "200". The code is the server's error
 * code, null when only a message was given.
 */
public class ApiException extends RuntimeException {

    private String code;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
