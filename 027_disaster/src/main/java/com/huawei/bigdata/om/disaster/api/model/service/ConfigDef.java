/*
 * A name/value pair bound to XML; RoleConfig and ServiceKeyConfig keep lists of it.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One configuration item by name and value.
 */
@XmlRootElement(name = "configDef")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ConfigDef {
    private String configName;
    private String configValue;
}
