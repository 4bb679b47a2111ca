/*
 * Describes one license feature for JAXB binding as the root element feature, with field-level
 * access so the private fields, not the accessors, are mapped. Numeric limits such as capability,
 * used and gracePeriod are longs, while the deadline stays a string. Getters and setters only read
 * and write their fields, with no checks or conversion.
 */
package com.huawei.bigdata.om.web.model.license;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 特性信息
 *
 */
@XmlRootElement(name = "feature")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicFeatureInfo {
    private String featureName;

    private long featureType;

    private String swDeadline;

    private long gracePeriod;

    private long capability;

    private long used;

    /**
     * Starts as an empty string rather than null, so a feature with no unit reads as empty; a
     * setter call can still store null.
     */
    private String unit = "";

    /**
     * Stays 0 unless setLicenseStatus is called; nothing in this class gives the values a meaning.
     */
    private int licenseStatus;

    private String authorization;

    public int getLicenseStatus() {
        return licenseStatus;
    }

    public void setLicenseStatus(final int licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(final String featureName) {
        this.featureName = featureName;
    }

    public String getSwDeadline() {
        return swDeadline;
    }

    public void setSwDeadline(final String swDeadline) {
        this.swDeadline = swDeadline;
    }

    public long getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(final long gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public long getCapability() {
        return capability;
    }

    public void setCapability(final long capability) {
        this.capability = capability;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(final String authorization) {
        this.authorization = authorization;
    }

    public long getFeatureType() {
        return featureType;
    }

    public void setFeatureType(final long featureType) {
        this.featureType = featureType;
    }

    public long getUsed() {
        return used;
    }

    public void setUsed(final long used) {
        this.used = used;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }
}
