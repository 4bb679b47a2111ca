/*
 * Holds one classification entry, a name and its description, that other config models keep in
 * lists under a "classification" key. It maps to JSON through Jackson, to XML through JAXB field
 * binding and to the Swagger model docs, and clone gives a copy of it.
 */
package com.huawei.bigdata.om.controller.api.v1.model.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the two fields directly, and the XmlType below writes name before
 * description. Its empty type name makes the schema type anonymous, and required=true marks both
 * elements as required in a generated schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "description" })
@XmlRootElement(name = "classificationDefinition")
@ApiModel(value = "ClassificationDefinition", description = "配置定义信息")
public class ClassificationDefinitionV1 implements Serializable, Cloneable
{
    
    private static final long serialVersionUID = 1L;
    
    @XmlElement(required = true)
    @ApiModelProperty(name = "name", value = "名称")
    @JsonProperty("name")
    private String name;
    
    @XmlElement(required = true)
    @ApiModelProperty(name = "description", value = "描述信息")
    @JsonProperty("description")
    private String description;
    
    /**
     * @return 返回 name
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * 对name进行赋值
     * 
     * @param name name
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * @return 返回 description
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * 对description进行赋值
     * 
     * @param description description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

	@Override
	public ClassificationDefinitionV1 clone()
			throws CloneNotSupportedException {
		// Object.clone makes a shallow field-by-field copy, and both fields are Strings, so the
		// clone shares the same string references. The class implements Cloneable, so the declared
		// exception is not raised here.
		ClassificationDefinitionV1 classificaion = (ClassificationDefinitionV1)super.clone();

		return classificaion;
	}

}
