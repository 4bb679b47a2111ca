/*
 * Pairs a service name with its nameService in XML form; both strings stay null until set.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A service that another service depends on.
 */
@XmlRootElement(name = "dependService")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DependService {
    private String serviceName;
    private String nameService;
}
