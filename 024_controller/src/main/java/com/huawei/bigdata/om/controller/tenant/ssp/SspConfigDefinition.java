/*
 * Describes a configuration with its owning component, role and category, the coarse config it
 * derives from, and how its value is generated, decomposed and allocated. Equality and hashing
 * both go through toString, so two definitions match when component, role, category,
 * coarseConfigName and allocationName are equal, whatever their other fields hold.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class is used to map configs which require allocation to tenant.
 */
@XmlRootElement(name = "configuration")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SspConfigDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With field access, this and the other unannotated fields are bound as child elements named
     * after the field, while only category, component, role and isNodeLevel are attributes.
     */
    private String coarseConfigName;

    private String allocationName;

    private List<String> decomposionNames;

    private String generateMethod;

    @XmlAttribute(name = "category")
    private String category;

    @XmlAttribute(name = "component")
    private String component;

    @XmlAttribute(name = "role")
    private String role;

    /**
     * A missing isNodeLevel attribute leaves the primitive at false.
     */
    @XmlAttribute(name = "isNodeLevel")
    private boolean isNodeLevel;

    private String coarseVType;

    private String coarseVConf;

    private String allocationUnit;

    private boolean approximate;

    public SspConfigDefinition() {
        super();
    }

    /**
     * Sets component, role and isNodeLevel; every other field stays null or false, and those nulls
     * appear as "null" in toString and so take part in equality.
     */
    public SspConfigDefinition(String component, String role, boolean isNodeLevel) {
        super();
        this.component = component;
        this.role = role;
        this.isNodeLevel = isNodeLevel;
    }

    public String getCoarseConfigName() {
        return coarseConfigName;
    }

    public void setCoarseConfigName(String coarseConfigName) {
        this.coarseConfigName = coarseConfigName;
    }

    public String getAllocationName() {
        return allocationName;
    }

    public void setAllocationName(String allocationName) {
        this.allocationName = allocationName;
    }

    public String getGenerateMethod() {
        return generateMethod;
    }

    public void setGenerateMethod(String generateMethod) {
        this.generateMethod = generateMethod;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isNodeLevel() {
        return isNodeLevel;
    }

    public void setNodeLevel(boolean isNodeLevel) {
        this.isNodeLevel = isNodeLevel;
    }

    public String getCoarseVType() {
        return coarseVType;
    }

    public void setCoarseVType(String coarseVType) {
        this.coarseVType = coarseVType;
    }

    public String getCoarseVConf() {
        return coarseVConf;
    }

    public void setCoarseVConf(String coarseVConf) {
        this.coarseVConf = coarseVConf;
    }


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Consistent with equals because both read toString; the string is rebuilt on every call, so a
     * definition used as a hash key must not change its five identity fields while stored.
     */
    public int hashCode() {
        return this.toString().hashCode();
    };

    public List<String> getDecomposionNames() {
        return decomposionNames;
    }

    public void setDecomposionNames(List<String> decomposionNames) {
        this.decomposionNames = decomposionNames;
    }

    public String getAllocationUnit() {
        return allocationUnit;
    }

    public void setAllocationUnit(String allocationUnit) {
        this.allocationUnit = allocationUnit;
    }

    public boolean isApproximate() {
        return approximate;
    }

    public void setApproximate(boolean approximate) {
        this.approximate = approximate;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        } else if (obj instanceof SspConfigDefinition) {
            SspConfigDefinition newObj = (SspConfigDefinition) obj;
            return this.toString().equals(newObj.toString());
        } else {
            return false;
        }
    }

    /**
     * Example: component "A", role "B" and other fields unset give
     * "SspConfigDefinition:component=A,role=B,category=null,coarseConfigName=null,allocationName=null".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName());
        builder.append(":");
        builder.append("component=").append(this.component).append(",");
        builder.append("role=").append(this.role).append(",");
        builder.append("category=").append(this.category).append(",");
        builder.append("coarseConfigName=").append(this.coarseConfigName).append(",");
        builder.append("allocationName=").append(this.allocationName);
        return builder.toString();
    }

}
