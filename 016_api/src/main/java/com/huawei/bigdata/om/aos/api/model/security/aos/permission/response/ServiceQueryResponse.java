/*
 * JAXB bean for the result of a service list query. It holds a return code, a returned count, a
 * total count and the services themselves, all bound by field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.permission.service.ComponentService;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 服务列表查询结果
 * 
 */
@XmlRootElement(name = "service_query_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceQueryResponse
{
    private int returnCode = 0;             //返回码
    
    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }
    
    /**
     * Set independently of totalCount and services; no setter keeps them consistent, so the code
     * that builds the response must.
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
     * Null until set, in which case no services elements are written and getServices returns null
     * to Java callers.
     */
    private List<ComponentService> services = null;
    
    public List<ComponentService> getServices()
    {
        return services;
    }
    
    public void setServices(List<ComponentService> services)
    {
        this.services = services;
    }
    
}
