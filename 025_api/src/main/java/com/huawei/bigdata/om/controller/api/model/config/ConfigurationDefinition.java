/*
 * Describes one configuration item: its name, current and default values, grouping, scope,
 * classification and a set of String and Boolean flags, all bound to XML through the fields.
 * Binding covers every non-static field, so a field without an annotation appears under its own
 * field name. toString hides the value of items whose vType is listed as sensitive. clone gives a
 * copy that callers can edit without changing the source.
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
 * 配置项
 *
 */
@XmlRootElement(name = "configuration-definition")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigurationDefinition implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String value;

    /**
     * Kept apart from value; no method here falls back from one to the other.
     */
    private String defaultValue;

    private String description;

    /**
     * 配置项来源
     */
    private String type;

    /**
     * 配置分组类型
     */
    private String configGroupType;

    /**
     * 配置组
     */
    private String configGroup;

    private String configGroupFormat;

    /**
     * 配置组是否允许扩容
     */
    private String configGroupAllowExpansion;

    /**
     * 配置作用域
     */
    private String scope;

    /**
     * 所属配置文件分类
     */
    private String classification;

    /**
     * 配置项所属分类描述
     */
    private String classdesc;

    /**
     * 配置项扩展信息
     */
    private String valueExtend;

    /**
     * 是否只读
     */
    private String readonly;

    /**
     * 配置项是否生效
     */
    private String live;

    /**
     * 配置用法
     */
    private String usage;

    /**
     * 是否自动填充
     */
    private String autoFill;

    /**
     * 路径是否唯一
     */
    private Boolean pathUnique = false;

    /**
     * 是否强制扩容或者覆盖
     */
    private Boolean expandorOverwrite = false;

    /**
     * 配置项值类型，敏感类型的值不会输出到toString中
     */
    private String vType;

    /**
     * 配置类型
     */
    private String vConf;

    /**
     * 配置的事件类型
     */
    private String vEvent;

    /**
     * 弱引用
     */
    private String weakReference;

    /**
     * 是否覆盖原有值
     */
    private Boolean overwrite = true;
    
    /**
     * 是否继承
     */
    private Boolean inherit = false;
    
    /**
     * 各实例的值是否可以不一致
     */
    private Boolean nonUniform = false;

    /**
     * 配置项检查器
     */
    @JsonIgnore
    private String checker;

    /**
     * 配置项级别
     */
    @JsonIgnore
    private String configLevel;

    /**
     * Starts false, like the other Boolean flags except overwrite, which starts true.
     */
    private Boolean expandModify = false;

    /**
     * 配置项扩展值
     */
    private String extendValue;
    
    /**
     * extendValue is a separate field from valueExtend, and each accessor pair reads and writes
     * only its own field.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getConfigGroupType() {
        return configGroupType;
    }

    public void setConfigGroupType(String configGroupType) {
        this.configGroupType = configGroupType;
    }

    @Override
    public String toString() {
        // Builds "[name=..., value=..., group=...]". For example, name "port", value "8080" and a
        // null group give "[name=port, value=8080, group=null]" before the final pass.
        StringBuffer buff = new StringBuffer("[name=");
        buff.append(name);

        // When vType is in Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES, "***" is written in place
        // of the value, so the real value never appears in the returned string.
        if (Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.contains(vType)) {
            buff.append(", value=").append("***");
        } else {
            buff.append(", value=").append(value);
        }

        buff.append(", group=").append(configGroup);
        buff.append("]");

        // The built text goes through StringHelper.replaceBlank before it is returned.
        return StringHelper.replaceBlank(buff.toString());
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


    /**
     * The lowercase letter after get and set matches these accessors to the fields vType, vConf
     * and vEvent; XML binding uses the fields, not these accessors.
     */
    public String getvType() {
        return vType;
    }


    public void setvType(String vType) {
        this.vType = vType;
    }


    public String getvConf() {
        return vConf;
    }


    public void setvConf(String vConf) {
        this.vConf = vConf;
    }


    public String getvEvent() {
        return vEvent;
    }


    public void setvEvent(String vEvent) {
        this.vEvent = vEvent;
    }

    public String getValueExtend() {
        return valueExtend;
    }

    public void setValueExtend(String valueExtend) {
        this.valueExtend = valueExtend;
    }

    public String getReadonly() {
        return readonly;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public String getWeakReference() {
        return weakReference;
    }

    public void setWeakReference(String weakReference) {
        this.weakReference = weakReference;
    }

    @Override
    public ConfigurationDefinition clone() throws CloneNotSupportedException {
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

    /**
     * isOverwrite, isInherit and isNonUniform unbox the stored Boolean into a primitive; the
     * Boolean getters further down return the stored object as it is.
     */
    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * setOverwrite, setInherit and setNonUniform each have a boolean overload and a Boolean
     * overload that write the same field. The compiler picks the overload from the argument's
     * static type.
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
}
