/*
 * Names one threshold change by type, service and role, and carries a MonitorConfigDefinition,
 * read from or written to XML as "monitorThresholdModifyItem". Unlike the sibling models, it does
 * not implement Serializable.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "monitorThresholdModifyItem")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class MonitorThresholdModifyItem {

    @XmlElement(name = "typeName")
    private String typeName;

    @XmlElement(name = "serviceName")
    private String serviceName;

    /**
     * The only field with a default: an item built without a role gives an empty string, while
     * typeName, serviceName and thresholdItem stay null until set.
     */
    @XmlElement(name = "roleName")
    private String roleName="";

    /**
     * Written as the "monitor-configuration-definition" element, not "thresholdItem", so the XML
     * name differs from the accessor names.
     */
    @XmlElement(name = "monitor-configuration-definition")
    private MonitorConfigDefinition thresholdItem;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public MonitorConfigDefinition getThresholdItem() {
        return thresholdItem;
    }

    public void setThresholdItem(MonitorConfigDefinition thresholdItem) {
        this.thresholdItem = thresholdItem;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
