package com.huawei.bigdata.om.controller.api.common.license;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The model of LicFeature definition.
 */
@XmlRootElement(name = "licFeature")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicFeature {

    /**
     * Name of license control project.
     */
    private String featureName;

    /**
     * License control item type.
     */
    private long featureType;

    /**
     * The expiration time of the software.
     */
    private String swDeadline;

    /**
     * The length of the trial.
     */
    private long trialDays;
    
    /**
     * Resource used.
     */
    private long used;
    
    /**
    * Indicates whether feature is authorized
    */
    private String authorization;
    
    /**
     * Indicates if feature licItemlist  is authorized
     */
    private String authorizationCn;
    
    /**
     * The highest level of the used resource control items.
     */
    private String higestLicItem;

    /**
     * Unit of higestLicItemValue.
     */
    private String unit = "";
    
    /**
     * List of license items.
     */
    @XmlElementWrapper(name = "items")
    @XmlElement(name = "item")
    private List<LicItem> licItemList = new ArrayList<LicItem>();

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public long getFeatureType() {
        return featureType;
    }

    public void setFeatureType(long featureType) {
        this.featureType = featureType;
    }

    public String getSwDeadline() {
        return swDeadline;
    }

    public void setSwDeadline(String swDeadline) {
        this.swDeadline = swDeadline;
    }

    /**
     * This is a primitive long, so an unset value reads as 0 and cannot be told apart from zero
     * days.
     */
    public long getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(long trialDays) {
        this.trialDays = trialDays;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this feature and what is
     * marshalled. A new instance never returns null because the field starts as an empty list.
     */
    public List<LicItem> getLicItemList() {
        return licItemList;
    }

    /**
     * Stores the given list as is, including null, and getLicItemList then returns that same
     * reference.
     */
    public void setLicItemList(List<LicItem> licItemList) {
        this.licItemList = licItemList;
    }

    public long getUsed() {
        return used;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
    
    /**
     * Under field access the XML element is named after the field higestLicItem, so renaming the
     * field changes the marshalled form.
     */
    public void  setHigestLicItem(String higestLicItem) {
        this.higestLicItem=higestLicItem;
    }
    
    public String getHigestLicItem() {
            return higestLicItem;
    }
    
    /**
     * gets the authorization 
     * @return String
     */
    public String getAuthorizationCn() {
        return authorizationCn;
    }

    /**
     * sets the authorization
     * @param authorizationCn
     */
    public void setAuthorizationCn(String authorizationCn) {
        this.authorizationCn = authorizationCn;
    }
    
    /**
     * Defaults to an empty string, not null, when it is never set.
     */
    public String getUnit() {
        return unit;
    }
    
    public void setUnit(String unit) {
        this.unit = unit;
    }
    
}
