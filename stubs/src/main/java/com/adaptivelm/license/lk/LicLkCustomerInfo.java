// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.lk;

/**
 * The customer part of a licence key file.
 */
public class LicLkCustomerInfo {
    private String fileCountry;

    private String fileCustom;

    private String fileOffice;

    public String getFileCountry() {
        return fileCountry;
    }

    public void setFileCountry(String fileCountry) {
        this.fileCountry = fileCountry;
    }

    public String getFileCustom() {
        return fileCustom;
    }

    public void setFileCustom(String fileCustom) {
        this.fileCustom = fileCustom;
    }

    public String getFileOffice() {
        return fileOffice;
    }

    public void setFileOffice(String fileOffice) {
        this.fileOffice = fileOffice;
    }
}
