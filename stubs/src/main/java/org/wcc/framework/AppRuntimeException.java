/*
 * Stand-in for the WCC framework's unchecked application exception (outside code that no
 * registry serves).
 */
package org.wcc.framework;

/**
 * Unchecked exception the framework throws when an operation (encryption, settings) fails.
 */
public class AppRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AppRuntimeException(String message) {
        super(message);
    }

    public AppRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppRuntimeException(Throwable cause) {
        super(cause);
    }
}
