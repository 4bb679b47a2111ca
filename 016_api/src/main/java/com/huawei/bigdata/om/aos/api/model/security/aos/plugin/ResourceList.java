/*
 * Holds a list of Resource objects together with a separate count of sub resources. The count is a
 * field of its own and is not derived from the list's size.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import java.util.List;

/**
 * Resource List
 * 
 */
public class ResourceList {

    /**
     * Defaults to null rather than to an empty list. Both constructors and the setter accept null.
     */
    private List<Resource> resourceList = null;

    /**
     * Kept as a long and never compared with resourceList, so it can differ from the number of
     * entries the list holds.
     */
    private long totalSubResourceNumber = 0;
    
    /**
     * Constructor
     */
    public ResourceList() {

        this.resourceList = null;
        this.totalSubResourceNumber = 0;
    }
    
    /**
     * Constructor
     * 
     * @param resourceList resource list
     * @param totalSubResourceNumber total sub resource number
     */
    public ResourceList(List<Resource> resourceList, long totalSubResourceNumber) {

        this.resourceList = resourceList;
        this.totalSubResourceNumber = totalSubResourceNumber;

    }
    
    public long getTotalSubResourceNumber() {
    
        return totalSubResourceNumber;
    }
    
    public void setTotalSubResourceNumber(long totalSubResourceNumber) {
    
        this.totalSubResourceNumber = totalSubResourceNumber;
    }
    
    public List<Resource> getResourceList() {
    
        return resourceList;
    }
    
    public void setResourceList(List<Resource> resourceList) {
    
        this.resourceList = resourceList;
    }

}
