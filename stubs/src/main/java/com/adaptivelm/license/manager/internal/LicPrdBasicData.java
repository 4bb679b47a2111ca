// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.manager.internal;

/**
 * The product that the licence manager serves.
 */
public class LicPrdBasicData {
    private String prdName;

    private String prdVersion;

    private String prdKeyFile;

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getPrdVersion() {
        return prdVersion;
    }

    public void setPrdVersion(String prdVersion) {
        this.prdVersion = prdVersion;
    }

    public String getPrdKeyFile() {
        return prdKeyFile;
    }

    public void setPrdKeyFile(String prdKeyFile) {
        this.prdKeyFile = prdKeyFile;
    }
}
