/*
 * Stand-in for the OBS SDK's error (outside code that no registry serves).
 */
package com.obs.services;

/**
 * The object store refused a request or could not be reached.
 */
public class ObsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int responseCode;

    public ObsException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    public ObsException(String message, Throwable cause) {
        super(message, cause);
        this.responseCode = -1;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
