// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.callback;

/**
 * Writes the licence files of the application.
 */
public interface LicIOWriteCallback {
    void write(int type, byte[] buf, long offSet);
}
