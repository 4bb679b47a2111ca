/*
 * Binds a service's ConfigDef entries to XML under its serviceName and nameService. configs starts
 * as an empty list, so callers can add to it at once.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The DR key configs of one service.
 */
@XmlRootElement(name = "serviceKeyConfig")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ServiceKeyConfig {
    private String serviceName;
    private String nameService;
    private List<ConfigDef> configs = new ArrayList<>();
}
