package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Whether the peer config of a service pair has changed since it was paired.
 */
@XmlRootElement(name = "configExpiredCheckResult")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ConfigExpiredCheckResult {
    private boolean configExpiredCheck;
    private String detail;
}
