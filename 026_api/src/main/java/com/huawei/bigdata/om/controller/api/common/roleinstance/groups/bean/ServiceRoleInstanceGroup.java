/*
 * Groups the role-instance groups of one service component under its service name, component name
 * and display name, bound to XML as serviceRoleInstanceGroup and made Serializable. Getters and
 * setters read and replace the fields directly. equals, hashCode and toString walk all four fields
 * in the same order, so two instances match only when every name and the group collection are
 * equal.
 */
package com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "serviceRoleInstanceGroup")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceRoleInstanceGroup
        implements Serializable
{
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -4957616007722262549L;
    /**
     * The three names start as empty strings rather than null, so a freshly built bean equals
     * another fresh one and prints empty names.
     */
    private String serviceName = "";
    private String componentName = "";
    private String displayName = "";

    /**
     * Starts as an empty ArrayList; the getter returns this same object, so callers adding to it
     * change the bean, and the setter stores the caller's collection without copying it.
     */
    private Collection<RoleInstanceGroup> roleInstanceGroups = new ArrayList<>();

    public String getServiceName() {
        return this.serviceName;
    }

    public String getComponentName() {
        return this.componentName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Collection<RoleInstanceGroup> getRoleInstanceGroups() {
        return this.roleInstanceGroups;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRoleInstanceGroups(Collection<RoleInstanceGroup> roleInstanceGroups) {
        this.roleInstanceGroups = roleInstanceGroups;
    }

    /**
     * Lets a subclass that overrides this refuse equality with a plain instance; equals asks the
     * other object, which keeps the comparison symmetric.
     */
    protected boolean canEqual(Object other)
    {
        return other instanceof ServiceRoleInstanceGroup;
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof ServiceRoleInstanceGroup))
            return false;
        ServiceRoleInstanceGroup other = (ServiceRoleInstanceGroup)o;
        if (!other.canEqual(this))
            return false;
        // Collection equality is left to the collection's own equals, so for an ArrayList the
        // groups must match in the same order.
        Object this$serviceName = getServiceName(); Object other$serviceName = other.getServiceName(); if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName)) return false; Object this$componentName = getComponentName(); Object other$componentName = other.getComponentName(); if (this$componentName == null ? other$componentName != null : !this$componentName.equals(other$componentName)) return false; Object this$displayName = getDisplayName(); Object other$displayName = other.getDisplayName(); if (this$displayName == null ? other$displayName != null : !this$displayName.equals(other$displayName)) return false; Object this$roleInstanceGroups = getRoleInstanceGroups(); Object other$roleInstanceGroups = other.getRoleInstanceGroups(); return this$roleInstanceGroups == null ? other$roleInstanceGroups == null : this$roleInstanceGroups.equals(other$roleInstanceGroups);
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $serviceName = getServiceName(); result = result * 59 + ($serviceName == null ? 0 : $serviceName.hashCode()); Object $componentName = getComponentName(); result = result * 59 + ($componentName == null ? 0 : $componentName.hashCode()); Object $displayName = getDisplayName(); result = result * 59 + ($displayName == null ? 0 : $displayName.hashCode()); Object $roleInstanceGroups = getRoleInstanceGroups(); result = result * 59 + ($roleInstanceGroups == null ? 0 : $roleInstanceGroups.hashCode()); return result;
    }

    public String toString() {
        return "ServiceRoleInstanceGroup(serviceName=" + getServiceName() + ", componentName=" + getComponentName() + ", displayName=" + getDisplayName() + ", roleInstanceGroups=" + getRoleInstanceGroups() + ")";
    }
}
