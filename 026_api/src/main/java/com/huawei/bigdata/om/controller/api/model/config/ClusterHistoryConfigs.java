/*
 * Wraps a list of ServiceHistoryConfigs under the XML root "clusterHistoryConfigs". With FIELD
 * access, JAXB binds the list field directly, so the XML element takes the field's name.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "clusterHistoryConfigs")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ClusterHistoryConfigs implements Serializable {

    /**
     * Starts as an empty list rather than null, but the setter accepts null and the getter then
     * returns null unchanged.
     */
    private List<ServiceHistoryConfigs> serviceHistoryConfigsList = new ArrayList<>(0);

    public List<ServiceHistoryConfigs> getServiceHistoryConfigsList() {
        return serviceHistoryConfigsList;
    }

    public void setServiceHistoryConfigsList(List<ServiceHistoryConfigs> serviceHistoryConfigsList) {
        this.serviceHistoryConfigsList = serviceHistoryConfigsList;
    }
}
