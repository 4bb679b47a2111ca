/*
 * Gathers the header fields of one license file, all kept as strings, together with the
 * LicFeatureInfo entries it covers. Unlike LicFeatureInfo it has no JAXB annotations. Each
 * accessor only reads or writes its field, so nothing here parses or checks the values.
 */
package com.huawei.bigdata.om.web.model.license;

import java.util.ArrayList;
import java.util.List;

/**
 * license文件信息
 *
 */
public class LicFileInfo {
    private String fileSN;
    private String fileCreator;
    private String fileCreateTime;
    private String fileCountry;
    private String fileCustom;
    private String fileOffice;
    private String productName;
    private String productVersion;
    private String esn;
    private String swsn;

    /**
     * Starts as an empty list, so getLicFeatureInfoList returns a list rather than null until a
     * setter call replaces it.
     */
    private List<LicFeatureInfo> licFeatureInfoList = new ArrayList<LicFeatureInfo>();

    public String getFileSN() {
        return fileSN;
    }

    public void setFileSN(final String fileSN) {
        this.fileSN = fileSN;
    }

    public String getFileCreator() {
        return fileCreator;
    }

    public void setFileCreator(final String fileCreator) {
        this.fileCreator = fileCreator;
    }

    public String getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(final String fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public String getFileCountry() {
        return fileCountry;
    }

    public void setFileCountry(final String fileCountry) {
        this.fileCountry = fileCountry;
    }

    public String getFileCustom() {
        return fileCustom;
    }

    public void setFileCustom(final String fileCustom) {
        this.fileCustom = fileCustom;
    }

    public String getFileOffice() {
        return fileOffice;
    }

    public void setFileOffice(final String fileOffice) {
        this.fileOffice = fileOffice;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(final String productVersion) {
        this.productVersion = productVersion;
    }

    public String getSwsn() {
        return swsn;
    }

    public void setSwsn(final String swsn) {
        this.swsn = swsn;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public List<LicFeatureInfo> getLicFeatureInfoList() {
        return licFeatureInfoList;
    }

    /**
     * Stores the given reference as is; passing null makes later getLicFeatureInfoList calls
     * return null.
     */
    public void setLicFeatureInfoList(final List<LicFeatureInfo> licFeatureInfoList) {
        this.licFeatureInfoList = licFeatureInfoList;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(final String productName) {
        this.productName = productName;
    }

    public String getEsn() {
        return esn;
    }

    public void setEsn(final String esn) {
        this.esn = esn;
    }
}
