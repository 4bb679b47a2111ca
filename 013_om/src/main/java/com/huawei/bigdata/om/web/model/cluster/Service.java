/*
 * Web model of one service, filled from a controller Component and serialized to XML with its
 * roles. convertFrom copies names, flattens the dependency and relation lists into comma-separated
 * strings and builds one Role per controller role. addConfigurations then keeps service-level
 * definitions here and hands each role's set to the role with the same name, which passes group
 * and instance sets further down. addConfigurations depends on roleList already being filled, so
 * convertFrom has to run first.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Service model.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace= "web",propOrder = {
        "name",
        "displayName",
        "componentName",
        "dependentService",
        "relateToServices",
        "roleList",
        "configurations",
        "description"
})
@XmlRootElement(name = "service")
public class Service extends AbstractClusterModel {
    // Unlike the one in Role, this starts as null and is not serialized.
    private Cardinality cardinality;

    // Serialized as a roleList wrapper with one role element per entry, each role carrying its own
    // groups, instances and configurations.
    @XmlElementWrapper(name = "roleList")
    @XmlElement(name = "role")
    private Collection<Role> roleList = new ArrayList<>();

    // This field and the other unannotated fields stay out of the XML because the access type is
    // NONE.
    private Collection<Service> dependentServiceList = new ArrayList<>();

    private boolean configsExportable;

    private boolean isExisting;

    // Exposed through getServiceType and setServiceType, not through a getType pair.
    private String type;

    private boolean necessary;

    @XmlElement(name = "componentName")
    private String componentName;

    @XmlElement(name = "displayName")
    private String displayName;// 服务的展示名称

    @XmlElement(name = "dependentService")
    private String dependentService;// 依赖的服务，逗号分隔

    @XmlElement(name = "relateToServices")
    private String  relateToServices;// 关联的服务，逗号分隔

    private String componentId;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDependentService() {
        return dependentService;
    }

    public void setDependentService(String dependentService) {
        this.dependentService = dependentService;
    }

    public String getRelateToServices() {
        return relateToServices;
    }

    public void setRelateToServices( String relateToServices ) {
        this.relateToServices = relateToServices;


    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary( boolean necessary ) {
        this.necessary = necessary;
    }

    public Collection<Service> getDependentServiceList() {
        return dependentServiceList;
    }

    public void setDependentServiceList(Collection<Service> dependentServiceList) {
        this.dependentServiceList = dependentServiceList;
    }

    public Collection<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(Collection<Role> roleList) {
        this.roleList = roleList;
    }

    public Cardinality getCardinality() {
        return cardinality;
    }

    public void setCardinality(Cardinality cardinality) {
        this.cardinality = cardinality;
    }

    public boolean isConfigsExportable() {
        return configsExportable;
    }

    public void setConfigsExportable(boolean configsExportable) {
        this.configsExportable = configsExportable;
    }

    public boolean isExisting() {
        return isExisting;
    }

    public void setExisting(boolean isExisting) {
        this.isExisting = isExisting;
    }

    public String getServiceType() {
        return type;
    }

    public void setServiceType(String serviceType) {
        this.type = serviceType;
    }

    // A null component leaves the service unchanged; roles are appended, so a second call
    // duplicates them.
    public void convertFrom(Component component) {
        if (null != component) {
            setName(component.getName());

            setComponentName( component.getComponentName() );
            setDisplayName( component.getDisplayName() );

            List<String> dependencies = component.getDependOnServices();
            // Each name is followed by a comma and the last comma is cut off: ["A", "B"] yields
            // "A,B," and then "A,B". An empty list sets an empty string rather than null.
            StringBuffer sbDpendent = new StringBuffer();
            for( String dependency : dependencies){
                sbDpendent.append( dependency).append( "," );
            }
            if( dependencies.size()>0 ){
                setDependentService( sbDpendent.substring(0,sbDpendent.length()-1));
            }else{
                setDependentService( "" );
            }

            // Same joining rule as the dependency list above.
            List<String>  relations = component.getRelateToServices();
            StringBuffer sbRelate = new StringBuffer();
            for( String relation : relations){
                sbRelate.append( relation).append( "," );
            }
            if( relations.size()>0 ){
                setRelateToServices( sbRelate.substring(0,sbRelate.length()-1));
            }else{
                setRelateToServices( "" );
            }

            // Each controller role is converted separately, which also builds its instances and
            // instance groups.
            ArrayList<com.huawei.bigdata.om.controller.api.model.Role> controllerRoleList = component.getRoleList();
            if (null != controllerRoleList) {
                for (com.huawei.bigdata.om.controller.api.model.Role controllerRole : controllerRoleList) {
                    Role role = new Role();
                    role.convertFrom(controllerRole);

                    roleList.add(role);
                }
            }

        }
    }

    // Service-level definitions go first into this service's own configurations, then each role
    // set is routed by role name. Null entries, null role names and names without a matching role
    // are skipped silently.
    public void addConfigurations(ComponentConfigurations componentConfigurations) {
        if (null != componentConfigurations) {
            List<ConfigurationDefinition> configurationDefinitionList = componentConfigurations.getConfigurations();
            if (null != configurationDefinitionList) {
                for (ConfigurationDefinition configurationDefinition : configurationDefinitionList) {
                    Configuration configuration = new Configuration();
                    configuration.convertFrom(configurationDefinition);

                    getConfigurations().add(configuration);
                }
            }

            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            if (null != roleConfigurationsList) {
                for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
                    if (null != roleConfigurations) {
                        Role role = findRole(roleConfigurations.getRoleName());
                        if (null != role) {
                            role.addConfigurations(roleConfigurations);
                        }
                    }
                }
            }
        }
    }

    // Returns the first role whose name equals the argument exactly, case-sensitive, or null when
    // roleName is null or nothing matches.
    private Role findRole(String roleName) {
        if (null != roleName) {
            for (Role role : roleList) {
                if (roleName.equals(role.getName())) {
                    return role;
                }
            }
        }

        return null;
    }

}
