// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.common;

/**
 * Thrown by the licence SDK when an operation fails; carries the SDK's error code.
 */
public class LicenseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public LicenseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
