/*
 * Binds one role instance's ConfigDef entries to XML. configs starts as an empty list, so it is
 * not null until a setter replaces it.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Configuration of one role instance of a service.
 */
@XmlRootElement(name = "roleConfig")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class RoleConfig {
    private String roleName;
    private String instanceId;
    private List<ConfigDef> configs = new ArrayList<>();
}
