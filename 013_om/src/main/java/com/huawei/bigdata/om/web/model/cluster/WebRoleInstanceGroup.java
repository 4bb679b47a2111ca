/*
 * Web model of a role instance group whose XML carries only the inherited name, description and
 * configurations, in that order. Role.convertFrom sets the name and description, and
 * Role.addConfigurations later passes in the group's configuration set by name.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "instanceGroup")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace= "web", propOrder = {
        "name",
        "description",
        "configurations"
})
public  class  WebRoleInstanceGroup extends AbstractClusterModel {
    // Null input is ignored; otherwise each definition is converted and appended.
    public void addConfigurations(RoleInstanceGroupConfigurations roleInstanceGroupConfigurations) {
        if (roleInstanceGroupConfigurations==null) {
            return;
        }
        for (ConfigurationDefinition configurationDefinition : roleInstanceGroupConfigurations.getConfigurations()) {
            Configuration configuration = new Configuration();
            configuration.convertFrom(configurationDefinition);
            getConfigurations().add(configuration);
        }

    }
}
