/*
 * Top of the non-uniform configuration hierarchy for one role: a role name, a value, a nouniform
 * flag and a list of RoleInstanceGroupNonuniformConfig entries. Each of those entries holds its
 * own per-instance list. All fields bind to XML elements with explicit names under
 * "roleNonuniform".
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
 * Configuration of nouniform config of role
 *
 */
@XmlRootElement(name = "roleNonuniform")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleNonuniformConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "roleName")
    private String roleName;

    @XmlElement(name = "value")
    private String value;

    /**
     * This is a primitive, so it reads false when it was never set or is missing from the XML.
     */
    @XmlElement(name = "nouniform")
    private boolean nouniform;

    @XmlElementWrapper(name = "instanceGroups")
    @XmlElement(name = "instanceGroup")
    private List<RoleInstanceGroupNonuniformConfig> instanceGroupNonuniformConfig;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Replaces a null list with an empty one and returns the live list. After
     * setInstanceGroupNonuniformConfig(null), the next call creates a fresh empty list.
     */
    public List<RoleInstanceGroupNonuniformConfig> getInstanceGroupNonuniformConfig() {
        if (instanceGroupNonuniformConfig == null) {
            instanceGroupNonuniformConfig = new ArrayList<>();
        }
        return instanceGroupNonuniformConfig;
    }

    public void setInstanceGroupNonuniformConfig(List<RoleInstanceGroupNonuniformConfig> instanceGroupNonuniformConfig) {
        this.instanceGroupNonuniformConfig = instanceGroupNonuniformConfig;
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
