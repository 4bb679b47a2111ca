/*
 * Holds the key data of a license file and its features, bound to XML under the root element
 * licFileInfo. Field access makes JAXB read and write the fields directly, so the setters serve
 * program code only. Features are written as feature elements inside a features wrapper. The list
 * starts as an empty ArrayList, so it is non-null until a caller sets it otherwise. LicKeyInfoRsp
 * carries one instance.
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
 * Model of LicKeyInfo.
 */
@XmlRootElement(name = "licFileInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicKeyInfo {

    /**
    * Serial number of file.
    */
    private String fileSN;

    /**
     * Creator of file. like:HS/OM_Tool.
     */
    private String fileCreator;

    /**
    * Create time of file.
    */
    private String fileCreateTime;

    /**
    * Deadline of SNS.
    */
    private String snsDeadline;

    /**
    * Country of used production.
    */
    private String fileCountry;

    /**
    * Name of customization.
    */
    private String fileCustom;

    /**
    * Name of issuing certificate organization.
    */
    private String fileOffice;

    /**
    * Name of product.
    */
    private String productName;

    /**
    * Version of product.
    */
    private String productVersion;

    /**
    * NE Serial Number.
    */
    private String esn;

    /**
    * Sale item serial number.
    */
    private String swsn;

    /**
    * List of LicFeature.
    */
    @XmlElementWrapper(name = "features")
    @XmlElement(name = "feature")
    private List<LicFeature> licFeatureList = new ArrayList<LicFeature>();

    public String getFileSN() {
        return fileSN;
    }

    public void setFileSN(String fileSN) {
        this.fileSN = fileSN;
    }

    public String getFileCreator() {
        return fileCreator;
    }

    public void setFileCreator(String fileCreator) {
        this.fileCreator = fileCreator;
    }

    /**
     * Returned as the raw string bound from XML. No date parsing happens here.
     */
    public String getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(String fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    /**
     * Also a raw string, with no check of its format.
     */
    public String getSnsDeadline() {
        return snsDeadline;
    }

    public void setSnsDeadline(String snsDeadline) {
        this.snsDeadline = snsDeadline;
    }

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

    /**
     * The ESN is kept exactly as bound, with no trimming or case change.
     */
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

    /**
     * Returns the live list, not a copy, so adding to it changes this object and its XML output.
     */
    public List<LicFeature> getLicFeatureList() {
        return licFeatureList;
    }

    /**
     * Replaces the list outright. With null, JAXB omits the features wrapper entirely; with an
     * empty list, it writes an empty one.
     */
    public void setLicFeatureList(List<LicFeature> licFeatureList) {
        this.licFeatureList = licFeatureList;
    }
}
