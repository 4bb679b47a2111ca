// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.lk;

/**
 * The general part of a licence key file.
 */
public class LicLkGeneralInfo {
    private String fileCreateTime;

    private String swUpgradeDueDate;

    private String fileCreator;

    private String fileSN;

    public String getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(String fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public String getSwUpgradeDueDate() {
        return swUpgradeDueDate;
    }

    public void setSwUpgradeDueDate(String swUpgradeDueDate) {
        this.swUpgradeDueDate = swUpgradeDueDate;
    }

    public String getFileCreator() {
        return fileCreator;
    }

    public void setFileCreator(String fileCreator) {
        this.fileCreator = fileCreator;
    }

    public String getFileSN() {
        return fileSN;
    }

    public void setFileSN(String fileSN) {
        this.fileSN = fileSN;
    }
}
