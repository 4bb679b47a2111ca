/*
 * Web-layer model of one configuration item, read and written as JSON and as an XML
 * "configuration" element. Its identity is the pair of name and configGroup: equals and hashCode
 * use only those two, so changing value or defaultValue never changes an item's hash. convertFrom
 * fills an item from a controller ConfigurationDefinition, and the other descriptive fields are
 * set separately through their setters.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.web.model.AbstractDescribableModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Unknown JSON properties are skipped instead of failing deserialization. With XmlAccessType.NONE
 * only annotated members are bound, so of the fields declared here only value, defaultValue and
 * configGroup appear in XML; type, scope, classification, classdesc, vType and vConf do not.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web")
@XmlRootElement(name = "configuration")
public class Configuration extends AbstractDescribableModel
{

    @XmlElement(name = "value")
    private String value;

    private String type;

    @XmlElement(name = "defaultValue")
    private String defaultValue;

    private String scope;

    private String classification;

    private String classdesc;

    private String vType;

    private String vConf;

    @XmlElement(name = "configGroup")
    private String configGroup;

    /**
     * Combines the name and configGroup hashes with the usual 31 multiplier, matching the fields
     * equals compares. With both null: 31*1+0 = 31, then 31*31+0 = 961.
     */
    @Override
    public int hashCode() {
        String fName = this.getName();
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((fName == null) ? 0 : fName.hashCode());
        result = (prime * result) + ((configGroup == null) ? 0 : configGroup.hashCode());
        return result;
    }

    /**
     * Equal only for the exact same class with equal name and equal configGroup, where null
     * matches null. Value, defaultValue and every other field are ignored, so two items that
     * differ only in value compare equal.
     */
    @Override
    public boolean equals(Object otherConfiguration) {
        if (this == otherConfiguration) {
            return true;
        }
        if (otherConfiguration == null) {
            return false;
        }
        if (getClass() != otherConfiguration.getClass()) {
            return false;
        }
        Configuration other = (Configuration) otherConfiguration;
        String name = getName();
        String otherName = other.getName();
        boolean sameName = name == null ? otherName == null : name.equals(otherName);
        if (!sameName) {
            return false;
        }
        String configgroup = getConfigGroup();
        String otherConfigGroup = other.getConfigGroup();
        return configgroup == null ? otherConfigGroup == null : configgroup.equals(otherConfigGroup);
    }

    /**
     * Copies name, value, defaultValue and configGroup from the definition. A null argument leaves
     * this object unchanged, and type, scope and the other fields are never touched here.
     */
    public void convertFrom(ConfigurationDefinition configuration)
    {
        if (null == configuration) {
            return;
        }
        this.setName(configuration.getName());
        this.value = configuration.getValue();
        this.defaultValue = configuration.getDefaultValue();
        this.configGroup = configuration.getConfigGroup();
    }

    @Override
    public String toString() {
        return "Configuration [name=" + this.getName() + ", value=" + this.value + ", defaultValue=" + this.defaultValue
            + ", configGroup=" + this.configGroup + "]";
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getClassdesc() {
        return classdesc;
    }

    public void setClassdesc(String classdesc) {
        this.classdesc = classdesc;
    }

    public String getVType() {
        return vType;
    }

    public void setVType(String vType) {
        this.vType = vType;
    }

    public String getVConf() {
        return vConf;
    }

    public void setVConf(String vConf) {
        this.vConf = vConf;
    }

    public String getConfigGroup() {
        return configGroup;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

}
