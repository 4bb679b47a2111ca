/*
 * Holds the parsed contents of a license file as a JAXB-bound bean: file metadata, product name
 * and version, esn and swsn, and a list of features. Field access is used, so JAXB reads and
 * writes the fields directly and ignores the getters and setters. The whole object is written
 * under a licFileInfo root element.
 */
package com.huawei.bigdata.om.controller.api.common.license;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * License basic information  解析后的license文件，含有文件具有的功能项
 */

@XmlRootElement(name = "licFileInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicKeyInfo {
    /**
     * Each plain field maps to an XML element named exactly after the field, such as fileSN.
     * Renaming a field therefore changes the XML format. Times and deadlines are kept as raw
     * strings, and nothing here parses or checks them.
     */
    private String fileSN;

    private String fileCreator;

    private String fileCreateTime;

    private String snsDeadline;

    private String fileCountry;

    private String fileCustom;

    private String fileOffice;

    private String productName;

    private String productVersion;

    private String esn;

    private String swsn;

    /**
     * Serialised as a features wrapper element holding one feature element per entry. The list
     * starts empty, so a freshly built object returns an empty list rather than null.
     */
    @XmlElementWrapper(name = "features")
    @XmlElement(name = "feature")
    private List<LicFeature> licFeatureList = new ArrayList<>();

    /**
     * Under field access, the element name comes from the field (isDoubleESN), while the Java
     * accessors are isDoubleESN() and setDoubleESN(). The default is false.
     */
    private boolean isDoubleESN = false;

    public String getFileSN() {
        return fileSN;
    }

    public void setFileSN(String fileSN) {
        this.fileSN = fileSN;
    }

    public String getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(String fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public String getSnsDeadline() {
        return snsDeadline;
    }

    public void setSnsDeadline(String snSDeadline) {
        this.snsDeadline = snSDeadline;
    }

    public String getFileCountry() {
        return fileCountry;
    }

    public void setFileCountry(String fileCountry) {
        this.fileCountry = fileCountry;
    }

    public String getFileOffice() {
        return fileOffice;
    }

    public void setFileOffice(String fileOffice) {
        this.fileOffice = fileOffice;
    }

    public String getEsn() {
        return esn;
    }

    public void setEsn(String esn) {
        this.esn = esn;
    }

    public String getSwsn() {
        return swsn;
    }

    public void setSwsn(String swsn) {
        this.swsn = swsn;
    }

    public List<LicFeature> getLicFeatureList() {
        return licFeatureList;
    }

    /**
     * Stores the given reference as it is, so a null argument makes getLicFeatureList return null
     * from then on.
     */
    public void setLicFeatureList(List<LicFeature> licFeatureList) {
        this.licFeatureList = licFeatureList;
    }

    public boolean isDoubleESN() {
        return isDoubleESN;
    }

    public void setDoubleESN(boolean doubleESN) {
        isDoubleESN = doubleESN;
    }

    public String getFileCreator() {
        return fileCreator;
    }

    public void setFileCreator(String fileCreator) {
        this.fileCreator = fileCreator;
    }

    public String getFileCustom() {
        return fileCustom;
    }

    public void setFileCustom(String fileCustom) {
        this.fileCustom = fileCustom;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }
}
