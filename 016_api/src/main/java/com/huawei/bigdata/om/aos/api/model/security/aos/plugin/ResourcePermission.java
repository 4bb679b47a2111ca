/*
 * JAXB bean under the resource_permission element that pairs one Resource with two maps about it,
 * all bound directly through FIELD access. The class keeps no link between the maps' keys.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import java.util.Map;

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
    /**
     * Null until set, like both maps; callers must expect null from every getter on a new
     * instance.
     */
    private Resource resource;

    /**
     * Boolean value per string key; the setter keeps the caller's map, so later changes to it show
     * here.
     */
    private Map<String, Boolean> permissions;

    /**
     * PermissionViewDetail per string key, also stored as passed with no copy.
     */
    private Map<String, PermissionViewDetail> permissionViewDetails;

    public Resource getResource()
    {
        return resource;
    }

    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    public Map<String, Boolean> getPermissions()
    {
        return permissions;
    }

    public void setPermissions(Map<String, Boolean> permissions)
    {
        this.permissions = permissions;
    }

    public Map<String, PermissionViewDetail> getPermissionViewDetails()
    {
        return permissionViewDetails;
    }

    public void setPermissionViewDetails(Map<String, PermissionViewDetail> permissionViewDetails)
    {
        this.permissionViewDetails = permissionViewDetails;
    }
}
