/*
 * RoleConfigurations holds configuration for one role, bound by JAXB field access under the root
 * element "role". The role name is carried as the name attribute. Configuration is held in three
 * wrapped lists for classes, role instances and role instance groups. Each list starts empty, so
 * the getters return a list even when the XML omits a wrapper.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement ( name = "role" )  
@XmlAccessorType ( XmlAccessType.FIELD)  
public class RoleConfigurations
{

    // Written as the "name" attribute of the role element rather than as a child element.
    @XmlAttribute(name="name")
    private String roleName;
    
    // Serialized as <classes> containing one <class> per entry.
    @XmlElementWrapper (name = "classes" ) 
    @XmlElement (name = "class" )
    private ArrayList<ClassConfigurations> classConfigurationsList = new ArrayList<ClassConfigurations>();
    
    // Serialized as <roleinstances> with one <roleinstance> element per entry.
    @XmlElementWrapper (name = "roleinstances" ) 
    @XmlElement (name = "roleinstance" )
    private ArrayList<RoleInstanceConfigurations> roleInstanceConfigurationsList = new ArrayList<RoleInstanceConfigurations>();
    
    // Has no setter. Field access lets JAXB fill it directly, and other code changes it through
    // the returned list.
    @XmlElementWrapper (name = "roleInstanceGroups" )
    @XmlElement (name = "roleInstanceGroup" )
    private List<RoleInstanceGroupConfigurations> roleInstanceGroupConfigurations = new ArrayList<RoleInstanceGroupConfigurations>();
    
    public String getRoleName()
    {
        return roleName;
    }
    
    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }
    
    public ArrayList<ClassConfigurations> getClassConfigurationsList()
    {
        return classConfigurationsList;
    }
    
    public void setClassConfigurationsList(ArrayList<ClassConfigurations> classConfigurationsList)
    {
        this.classConfigurationsList = classConfigurationsList;
    }
    
    public ArrayList<RoleInstanceConfigurations> getRoleInstanceConfigurationsList()
    {
        return roleInstanceConfigurationsList;
    }
    
    public void setRoleInstanceConfigurationsList(ArrayList<RoleInstanceConfigurations> roleInstanceConfigurationsList)
    {
        this.roleInstanceConfigurationsList = roleInstanceConfigurationsList;
    }

    // Returns the live list, so added entries are marshalled with this role.
    public List<RoleInstanceGroupConfigurations> getRoleInstanceGroupConfigurations()
    {
        return roleInstanceGroupConfigurations;
    }

}
