/*
 * Holds a list of ResourcePermission objects with a separate sub resource count. The count is set
 * independently and is never computed from the list.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import java.util.List;

/**
 * Resource permission list
 * 
 */
public class ResourcePermissionList {

    /**
     * Defaults to null rather than to an empty list, so readers must handle a missing list. Both
     * constructors and the setter store whatever they are given.
     */
    private List<ResourcePermission> resourceList = null;

    /**
     * A long that no code here ties to resourceList's size. Both the two-argument constructor and
     * the setter write it directly.
     */
    private long totalSubResourceNumber = 0;

    /**
     * Constructor
     */
    public ResourcePermissionList() {

        this.resourceList = null;
        this.totalSubResourceNumber = 0;

    }
    
    /**
     * Constructor
     * 
     * @param resourceList resource permission array
     * @param totalSubResourceNumber sub resource number
     */
    public ResourcePermissionList(List<ResourcePermission> resourceList, long totalSubResourceNumber) {

        this.resourceList = resourceList;
        this.totalSubResourceNumber = totalSubResourceNumber;

    }

    public long getTotalSubResourceNumber() {

        return totalSubResourceNumber;
    }

    public void setTotalSubResourceNumber(long totalSubResourceNumber) {

        this.totalSubResourceNumber = totalSubResourceNumber;
    }

    public List<ResourcePermission> getResourceList() {

        return resourceList;
    }

    public void setResourceList(List<ResourcePermission> resourceList) {

        this.resourceList = resourceList;
    }
}
