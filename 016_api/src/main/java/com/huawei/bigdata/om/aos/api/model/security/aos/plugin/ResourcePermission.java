package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A resource and the permissions granted on it.
 */
@XmlRootElement(name = "resource_permission")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourcePermission
{
    private Resource resource;

    private List<String> permissions;

    private List<PermissionViewDetail> permissionViewDetails;

    public Resource getResource()
    {
        return resource;
    }

    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    public List<String> getPermissions()
    {
        return permissions;
    }

    public void setPermissions(List<String> permissions)
    {
        this.permissions = permissions;
    }

    public List<PermissionViewDetail> getPermissionViewDetails()
    {
        return permissionViewDetails;
    }

    public void setPermissionViewDetails(List<PermissionViewDetail> permissionViewDetails)
    {
        this.permissionViewDetails = permissionViewDetails;
    }
}
