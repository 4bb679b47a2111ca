// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.callback;

/**
 * Logs a line of the licence SDK through the application.
 */
public interface LicLogCallback {
    void log(String logLevel, String inputLog);
}
