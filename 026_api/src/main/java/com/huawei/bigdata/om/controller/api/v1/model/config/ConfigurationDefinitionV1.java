/*
 * Describes a single configuration item at service, role or instance level: its name, value,
 * default, type, grouping, scope, check settings and flags, all held as Strings. Jackson maps the
 * JsonProperty fields to snake_case keys and reaches the rest through their public getters, except
 * checker. JAXB field access binds every instance field under its Java name. toString masks the
 * value when the item's vType is in Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES, and clone gives a
 * shallow copy.
 */
package com.huawei.bigdata.om.controller.api.v1.model.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 服务的配置项信息
 * 
 */
@XmlRootElement(name = "configuration-definition")
@XmlAccessorType(XmlAccessType.FIELD)
@ApiModel(value = "ConfigurationDefinition", description = "配置项描述信息：服务级/角色级/实例级")
public class ConfigurationDefinitionV1 implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * No XmlElement renames this or the fields that follow, so XML uses the Java field names. JSON
     * uses the names given in JsonProperty.
     */
    @ApiModelProperty(name = "name", value = "待保存的配置项名称")
    @JsonProperty("name")
    private String name;
    
    @ApiModelProperty(name = "value", value = "待保存的值")
    @JsonProperty("value")
    private String value;

    /**
     * The JSON key is "default_value", but the XML element is defaultValue, because only Jackson
     * is given the snake_case name.
     */
    @ApiModelProperty(name = "default_value", value = "默认值")
    @JsonProperty("default_value")
    private String defaultValue;
    
    @ApiModelProperty(name = "description", value = "配置项描述")
    @JsonProperty("description")
    private String description;
    
    @ApiModelProperty(name = "type", value = "配置项类型")
    @JsonProperty("type")
    private String type;

    /**
     * configGroupType and configGroup are separate strings, and no code here checks that they
     * agree. toString prints configGroup as "group".
     */
    @ApiModelProperty(name = "config_group_type", value = "配置组类型")
    @JsonProperty("config_group_type")
    private String configGroupType;
    
    @ApiModelProperty(name = "config_group", value = "配置组")
    @JsonProperty("config_group")
    private String configGroup;

    /**
     * hidden=true only drops the field from the Swagger model. JAXB still binds it, and Jackson
     * still sees it through its public getter under the getter-derived name. The same holds for
     * every hidden field below.
     */
    @ApiModelProperty(hidden=true)
    private String configGroupFormat;

    @ApiModelProperty(hidden=true)
    private String configGroupAllowExpansion;

    //配置项作用域
    @ApiModelProperty(hidden=true)
    private String scope;

    //配置项所属分组
    @ApiModelProperty(hidden=true)
    private String classification;

    //配置项所属分组描述
    @ApiModelProperty(hidden=true)
    private String classdesc;

    //配置项的扩展描述信息
    @ApiModelProperty(hidden=true)
    private String valueExtend;

    //配置项是否只读
    @ApiModelProperty(hidden=true)
    private String readonly;

    /**
     * live, usage and autoFill are plain strings with paired accessors. No code in this class
     * reads or checks them.
     */
    @ApiModelProperty(hidden=true)
    private String live;

    @ApiModelProperty(hidden=true)
    private String usage;

    @ApiModelProperty(hidden=true)
    private String autoFill;

    /**
     * The v-prefixed fields travel as item_type, item_conf and item_event in JSON. vType also
     * decides in toString whether the value is printed or masked.
     */
    @ApiModelProperty(name = "item_type", value = "待保存的配置项值的类型")
    @JsonProperty("item_type")
    private String vType;

    @ApiModelProperty(name = "item_conf", value = "配置项值合法性检查配置值")
    @JsonProperty("item_conf")
    private String vConf;

    @ApiModelProperty(name = "item_event", value = "配置项事件类型  目前仅支持“hide-show”")
    @JsonProperty("item_event")
    private String vEvent;

    /**
     * The flag is held as a String, so this class does no boolean parsing. Whatever text a caller
     * sends is stored and returned unchanged.
     */
    @ApiModelProperty(name = "weak_reference", value = "配置项是否为弱引用，如果为弱引用，则配置项值中的'配置项名'或'角色名'即使不存在，配置解析也会通过，并将其值置为空字符串")
    @JsonProperty("weak_reference")
    private String  weakReference;

    /**
     * JsonIgnore keeps checker out of JSON for both reading and writing, yet JAXB field access
     * still binds it as an XML element.
     */
    @ApiModelProperty(name = "checker", value = "配置项校验器名称")
    @JsonIgnore
    private String checker;

    /**
     * @return the configGroup
     */
    public String getConfigGroup()
    {
        return configGroup;
    }

    /**
     * @param configGroup the configGroup to set
     */
    public void setConfigGroup(String configGroup)
    {
        this.configGroup = configGroup;
    }

    /**
     * @return the configGroupFormat
     */
    public String getConfigGroupFormat()
    {
        return configGroupFormat;
    }

    /**
     * @param configGroupFormat the configGroupFormat to set
     */
    public void setConfigGroupFormat(String configGroupFormat)
    {
        this.configGroupFormat = configGroupFormat;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * @return the defaultValue
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * @param defaultValue the defaultValue to set
     */
    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

	public String getConfigGroupType()
	{
		return configGroupType;
	}

	public void setConfigGroupType(String configGroupType)
	{
		this.configGroupType = configGroupType;
	}

	/*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Builds "[name=..., value=..., group=...]". For example, name "port", value "8080" and
        // group "g1" give "[name=port, value=8080, group=g1]" before replaceBlank runs. Only these
        // three fields appear.
        StringBuffer buff = new StringBuffer("[name=");
        buff.append(name);
        // The lookup uses vType exactly as stored. On a match the real value is replaced by three
        // asterisks, so the value does not show up in toString output or in any nested toString of
        // the parent models.
        if (Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.contains(vType)) {
            buff.append(", value=").append("***");
        } else {
            buff.append(", value=").append(value);
        }
        buff.append(", group=").append(configGroup);
        buff.append("]");
        // The text passes through StringHelper.replaceBlank before it is returned, so the exact
        // result depends on that helper.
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
	 * The accessor names keep the lowercase v after get and set, matching the field names exactly.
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
	public ConfigurationDefinitionV1 clone() throws CloneNotSupportedException{
		// This is a shallow Object.clone copy. Every field is a String, so the copy and the
		// original share string references, and setting a field on one does not change the other.
		return (ConfigurationDefinitionV1)super.clone();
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
}
