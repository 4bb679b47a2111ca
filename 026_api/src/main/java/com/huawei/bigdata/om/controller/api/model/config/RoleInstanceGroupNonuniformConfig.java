/*
 * Holds, for one instance group, a value, a nouniform flag, a total count and a list of
 * per-instance entries. Objects of this type sit in the group list of RoleNonuniformConfig, which
 * makes a role, group and instance hierarchy. Each field maps to an XML element with an explicit
 * name.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Configuration of nouniform config of role instance group
 *
 */
@XmlRootElement(name = "roleInstanceGroupNonuniform")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleInstanceGroupNonuniformConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "instanceGroupName")
    private String instanceGroupName;

    @XmlElement(name = "value")
    private String value;

    /**
     * Primitive fields read false and 0, never null, when they are not set or are missing from the
     * XML.
     */
    @XmlElement(name = "nouniform")
    private boolean nouniform;

    @XmlElement(name = "totalCount")
    private int totalCount;

    /**
     * Per-instance entries are wrapped in "instanceGroups", with each item named "instanceGroup".
     * These are the same names the role level uses for its list of groups.
     */
    @XmlElementWrapper(name = "instanceGroups")
    @XmlElement(name = "instanceGroup")
    private List<RoleInstanceNonuniformConfig> instanceNonuniformConfigs;

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Creates the list when first needed and returns the live list, so entries can be added
     * through it.
     */
    public List<RoleInstanceNonuniformConfig> getInstanceNonuniformConfigs() {
        if (instanceNonuniformConfigs == null) {
            instanceNonuniformConfigs = new ArrayList<>();
        }
        return instanceNonuniformConfigs;
    }

    public void setInstanceNonuniformConfigs(
            List<RoleInstanceNonuniformConfig> instanceNonuniformConfigs) {
        this.instanceNonuniformConfigs = instanceNonuniformConfigs;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isNouniform() {
        return nouniform;
    }

    public void setNouniform(boolean nouniform) {
        this.nouniform = nouniform;
    }
}
