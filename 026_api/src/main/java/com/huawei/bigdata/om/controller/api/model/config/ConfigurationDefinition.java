/*
 * Models one configuration item: its name and value plus many descriptive string attributes and
 * boolean flags, bound to XML through its fields under the root "configuration-definition". Two
 * fields are hidden from JSON. Accessors are plain field reads and writes. The only logic is in
 * toString, which masks the value for sensitive value types, and in clone, which copies every
 * field. The overwrite, inherit and nonUniform flags each have primitive and boxed setters and
 * both is- and get- readers over one boxed field.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Configuration Definition
 *
 */
@XmlRootElement(name = "configuration-definition")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ConfigurationDefinition implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Configuration Name
     */
    private String name;

    /**
     * Configuration Value
     */
    private String value;

    /**
     * Configuration Default Value
     */
    private String defaultValue;

    /**
     * Configuration Description
     */
    private String description;

    /**
     * Configuration Type
     */
    private String type;

    /**
     * Configuration Group Type
     */
    private String configGroupType;

    /**
     * Configuration group and its format
     */
    private String configGroup;
    /**
     * configGroupFormat and configGroupAllowExpansion are plain strings with no default, so both
     * are null until set, and neither appears in toString.
     */
    private String configGroupFormat;
    private String configGroupAllowExpansion;

    /**
     * Configuration scope
     */
    private String scope;


    /**
     * A single string, unlike the ClassificationDefinition list in ComponentConfigurations;
     * classdesc is held beside it as another independent string.
     */
    private String classification;

    private String classdesc;

    private String valueExtend;

    /**
     * Held as a String, not a Boolean, so its accessors carry any text, and it is null when never
     * set.
     */
    private String  readonly;

    private String live;

    private String usage;

    private String autoFill;

    /**
     * Boxed with a false default: an unset instance reports false, but the setter accepts null,
     * after which getPathUnique returns null.
     */
    private Boolean pathUnique = false;

    /**
     * Same boxed false default and null behaviour as pathUnique.
     */
    private Boolean expandorOverwrite = false;

    private String unitsWithScales;

    /**
     * toString checks vType against Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES to decide whether
     * value is printed or masked, so changing this field changes what toString prints.
     */
    private String vType;
    private String vConf;
    private String vEvent;

    private String weakReference;

    /**
     * The three flags below start as false, and each has two setters and two getters. isOverwrite,
     * isInherit and isNonUniform unbox the field, so after a boxed setter stores null they throw
     * NullPointerException, while the get- forms return null.
     */
    private Boolean overwrite = false;
    private Boolean inherit = false;
    private Boolean nonUniform = false;

    /**
     * Jackson leaves checker and configLevel out of JSON, but with FIELD access JAXB still binds
     * both of them to XML elements.
     */
    @JsonIgnore
    private String checker;

    @JsonIgnore
    private String configLevel;

    /**
     * Another boxed flag defaulting to false; a null passed to setExpandModify is stored and later
     * returned as null.
     */
    private Boolean expandModify = false;

    /**
     * A separate field from valueExtend despite the similar name; the two are read and written
     * independently of each other.
     */
    private String extendValue;

    public String getExtendValue() {
        return extendValue;
    }

    public void setExtendValue(String extendValue) {
        this.extendValue = extendValue;
    }

    public Boolean getExpandModify() {
        return expandModify;
    }

    public void setExpandModify(Boolean expandModify) {
        this.expandModify = expandModify;
    }

    public String getConfigGroup() {
        return configGroup;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

    public String getConfigGroupFormat() {
        return configGroupFormat;
    }

    public void setConfigGroupFormat(String configGroupFormat) {
        this.configGroupFormat = configGroupFormat;
    }

    /**
     * Get configuration description
     *
     * @return configuration description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set configuration description
     *
     * @param description configuration description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get configuration type
     *
     * @return configuration type
     */
    public String getType() {
        return type;
    }

    /**
     * Set configuration type
     *
     * @param type configuration type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get default value of configuration
     *
     * @return configuration default value
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Set default value of configuration
     *
     * @param defaultValue configuration default value
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Get group type of configuration
     *
     * @return group type of configuration
     */
    public String getConfigGroupType() {
        return configGroupType;
    }

    /**
     * Set group type of configuration
     *
     * @param configGroupType group type
     */
    public void setConfigGroupType(String configGroupType) {
        this.configGroupType = configGroupType;
    }

    @Override
    public String toString() {
        // Builds "[name=N, value=V, group=G]"; for example, name a, value b and configGroup g give
        // "[name=a, value=b, group=g]" before replaceBlank runs.
        StringBuffer buff = new StringBuffer("[name=");
        buff.append(name);
        // A vType found in the sensitive set prints "***" in place of value, keeping the stored
        // value out of the string; any other vType prints value as stored.
        if (Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.contains(vType)) {
            buff.append(", value=").append("***");
        } else {
            buff.append(", value=").append(value);
        }
        buff.append(", group=").append(configGroup);
        buff.append("]");
        // The assembled text is returned only after StringHelper.replaceBlank has processed it.
        return StringHelper.replaceBlank(buff.toString());
    }

    /**
     * @return the scope
     */
    public String getScope() {
        return scope;
    }

    /**
     * @param scope the scope to set
     */
    public void setScope(String scope) {
        this.scope = scope;
    }

    /*
     * @return the classification
     *
     */
    public String getClassification() {
        return classification;
    }

    /*
     * @param classification
     * the classification to set
     */
    public void setClassification(String classification) {
        this.classification = classification;
    }

    /*
     * @return the value of vConf
     */
    public String getvConf() {
        return vConf;
    }

    /*
     * @param vConf
     * the value to set to vConf
     */
    public void setvConf(String vConf) {
        this.vConf = vConf;
    }

    /*
     * @return the value of vType
     */
    public String getvType() {
        return vType;
    }

    /*
     * @param vType
     * the value to set to vType
     */
    public void setvType(String vType) {
        this.vType = vType;
    }

    /*
     * @return the value of vEvent
     */
    public String getvEvent() {
        return vEvent;
    }

    /*
     * @param vEvent
     * the value to set to vEvent
     */
    public void setvEvent(String vEvent) {
        this.vEvent = vEvent;
    }

    /*
     * @return the valueExtend
     *
     */
    public String getValueExtend() {
        return valueExtend;
    }

    /*
     * @param valueExtend
     * the value to set to valueExtend
     */
    public void setValueExtend(String valueExtend) {
        this.valueExtend = valueExtend;
    }

    /*
     * @return the value of readonly
     */
    public String getReadonly() {
        return readonly;
    }

    /*
     * @param readonly
     * the value to set
     */
    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getWeakReference() {
        return weakReference;
    }

    public void setWeakReference(String weakReference) {
        this.weakReference = weakReference;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ConfigurationDefinition clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy and cannot throw here because the class
        // implements Cloneable. Every instance field is a String or a Boolean, both immutable, so
        // changing a field on the copy does not affect the original.
        return (ConfigurationDefinition) super.clone();
    }

    public String getConfigGroupAllowExpansion() {
        return configGroupAllowExpansion;
    }

    public void setConfigGroupAllowExpansion(String configGroupAllowExpansion) {
        this.configGroupAllowExpansion = configGroupAllowExpansion;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getAutoFill() {
        return autoFill;
    }

    public void setAutoFill(String autoFill) {
        this.autoFill = autoFill;
    }

    public Boolean getPathUnique() {
        return pathUnique;
    }

    public void setPathUnique(Boolean pathUnique) {
        this.pathUnique = pathUnique;
    }

    public Boolean getExpandorOverwrite() {
        return expandorOverwrite;
    }

    public void setExpandorOverwrite(Boolean expandorOverwrite) {
        this.expandorOverwrite = expandorOverwrite;
    }

    public String getUnitsWithScales() {
        return unitsWithScales;
    }

    public void setUnitsWithScales(String unitsWithScales) {
        this.unitsWithScales = unitsWithScales;
    }

    public String getClassdesc() {
        return classdesc;
    }

    public void setClassdesc(String classdesc) {
        this.classdesc = classdesc;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getConfigLevel() {
        return configLevel;
    }

    public void setConfigLevel(String configLevel) {
        this.configLevel = configLevel;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * Primitive overload: the argument is autoboxed into the same Boolean field that the Boolean
     * overload writes, so the two setters behave the same for non-null values.
     */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean isInherit() {
        return inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public boolean isNonUniform() {
        return nonUniform;
    }

    public void setNonUniform(boolean nonUniform) {
        this.nonUniform = nonUniform;
    }

    /**
     * Boxed overload and the only one of the two that can store null; a call with a literal null
     * resolves to this one, because a boolean parameter cannot take null.
     */
    public void setOverwrite(Boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setInherit(Boolean inherit) {
        this.inherit = inherit;
    }

    public void setNonUniform(Boolean nonUniform) {
        this.nonUniform = nonUniform;
    }

    public Boolean getOverwrite() {
        return overwrite;
    }

    public Boolean getInherit() {
        return inherit;
    }

    public Boolean getNonUniform() {
        return nonUniform;
    }

    public String getName() {
        return name;
    }

    /**
     * Together with value and configGroup, this is one of only three fields that toString shows.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
