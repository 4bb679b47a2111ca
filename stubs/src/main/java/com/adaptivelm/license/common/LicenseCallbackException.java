// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.common;

/**
 * Thrown by an application callback of the licence SDK.
 */
public class LicenseCallbackException extends Exception {
    private static final long serialVersionUID = 1L;

    public LicenseCallbackException(String message) {
        super(message);
    }
}
