/*
 * Extends the installed-service description with a map of string configuration values, which JAXB
 * binds through fields rather than getters. Equality skips the parent's fields, so two instances
 * with equal configs compare equal regardless of cluster or service.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Disaster service.
 *
 */
@XmlRootElement(name = "disasterServiceInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@EqualsAndHashCode(callSuper = false)
public class DisasterServiceInfo extends InstalledDisasterService {
    private Map<String, String> configs = new HashMap<>();

    @Override
    public String toString() {
        // Prints the number of config entries, or null, rather than the entries themselves.
        return "DisasterServiceInfo{" +
                "clusterId=" + clusterId +
                ", serviceName='" + serviceName + '\'' +
                ", " + "nameService='" + nameService + '\'' +
                "configs=" + (configs == null ? "null" : configs.size()) +
                '}';
    }
}
