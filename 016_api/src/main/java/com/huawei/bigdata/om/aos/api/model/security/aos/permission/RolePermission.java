/*
 * JAXB-bound holder of a role's service permissions, written as the role_permission element; FIELD
 * access maps the list field itself, not the getter and setter.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The permissions of a role, one entry per service.
 */
@XmlRootElement(name = "role_permission")
@XmlAccessorType(XmlAccessType.FIELD)
public class RolePermission
{
    /**
     * Null until set. The setter stores the given list itself, so the caller and this object share
     * it.
     */
    private List<ServicePermission> servicePermissions;

    public List<ServicePermission> getServicePermissions()
    {
        return servicePermissions;
    }

    public void setServicePermissions(List<ServicePermission> servicePermissions)
    {
        this.servicePermissions = servicePermissions;
    }
}
