// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.lk;

/**
 * The node part of a licence key file.
 */
public class LicLkNodeInfo {
    private String fileSwID;

    public String getFileSwID() {
        return fileSwID;
    }

    public void setFileSwID(String fileSwID) {
        this.fileSwID = fileSwID;
    }
}
