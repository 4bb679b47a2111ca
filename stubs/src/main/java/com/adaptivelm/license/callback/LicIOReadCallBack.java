// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.callback;

/**
 * Reads the licence files of the application.
 */
public interface LicIOReadCallBack {
    String getMediaFileName(int type);

    byte[] read(int type, long len, long offset);
}
