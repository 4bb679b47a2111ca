/*
 * JAXB response bean for resource queries that holds a return code, paging counts, the matched
 * resources and display lists of operations and types. Because fields are bound directly, the
 * getters and setters serve only Java callers. Every field starts at zero or null and is filled in
 * by whoever builds the response.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.permission.resource.ResourceInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewResourceOperation;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewResourceType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 查询权限返回信息
 */
@XmlRootElement(name= "resource_query_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceQueryResponse
{

    /**
     * Starts at 0, and nothing here checks it against the counts or the lists.
     */
    private int returnCode = 0;
    
    public int getReturnCode()
    {
        return returnCode;
    }
    
    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }
    
    /**
     * For a page of 10 resources out of 35 matches, this holds 10 and totalCount holds 35.
     */
    private int queryCount = 0;              //this query return count(limit)
    
    public int getQueryCount()
    {
        return queryCount;
    }
    
    public void setQueryCount(int queryCount)
    {
        this.queryCount = queryCount;
    }
    
    private int totalCount = 0;             //total count
    
    public int getTotalCount()
    {
        return totalCount;
    }
    
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }
    
    /**
     * Each entry becomes a repeated resources element with no wrapper element; a null list omits
     * them all.
     */
    private List<ResourceInformation> resources = null;
    
    public List<ResourceInformation> getResources() 
    {
        return resources;
    }
    
    public void setResources(List<ResourceInformation> resources)
    {
        this.resources = resources;
    }
    
    /**
     * Bound the same way as resources, with one dispOperations element per entry.
     */
    private List<ViewResourceOperation> dispOperations = null;
    
    public List<ViewResourceOperation> getDispOperations() 
    {
        return dispOperations;
    }
    
    public void setDispOperations(List<ViewResourceOperation> dispOperations)
    {
        this.dispOperations = dispOperations;
    }
    
    /**
     * Also null by default, so getDispTypes returns null until setDispTypes is called, and readers
     * must check for that.
     */
    private List<ViewResourceType> dispTypes = null;
    
    public List<ViewResourceType> getDispTypes() 
    {
        return dispTypes;
    }
    
    public void setDispTypes(List<ViewResourceType> dispTypes)
    {
        this.dispTypes = dispTypes;
    }
}
