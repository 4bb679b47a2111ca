/*
 * Represents one monitor type by name, with the list of its per-service monitor settings, bound to
 * XML. clone copies the tree below it, cloning each service entry into a new list. Lists on the
 * copy can then be changed without affecting the source.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/*
 * 监控类型配置
 */
@XmlRootElement(name = "monitorType-configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonitorConfigurations implements Cloneable {
    /*
     *类型名称
     */
    @XmlElement(name = "name")
    private String typeName;

    /*
     *监控服务配置列表
     */
    @XmlElementWrapper(name = "monitorServices")
    @XmlElement(name = "monitorService")
    private ArrayList<MonitorServiceConfigurations> serviceConfigs;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public ArrayList<MonitorServiceConfigurations> getServiceConfigs() {
        return serviceConfigs;
    }

    public void setServiceConfigs(ArrayList<MonitorServiceConfigurations> serviceConfigs) {
        this.serviceConfigs = serviceConfigs;
    }

    @Override
    public String toString() {
        // Prints only the type name, not the service list.
        return "MonitorConfigurations: type=" + this.typeName;
    }

    @Override
    public MonitorConfigurations clone() throws CloneNotSupportedException {
        // Object.clone copies typeName and the serviceConfigs reference; the following lines
        // replace that shared reference with a new list.
        MonitorConfigurations configs = (MonitorConfigurations) super.clone();
        ArrayList<MonitorServiceConfigurations> serviceList = new ArrayList<MonitorServiceConfigurations>();
        // The new list is attached before it is filled; the setter stores this same reference, so
        // entries added below end up in the copy.
        configs.setServiceConfigs(serviceList);

        // A null source list leaves the copy with an empty list, not null.
        if (null != this.getServiceConfigs()) {
            for (MonitorServiceConfigurations service : this.getServiceConfigs()) {
                // Each service clone in turn clones its own groups and roles.
                MonitorServiceConfigurations tempService = service.clone();
                serviceList.add(tempService);
            }
        }
        return configs;
    }
}
