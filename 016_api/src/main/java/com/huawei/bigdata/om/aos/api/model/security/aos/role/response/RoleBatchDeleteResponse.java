/*
 * JAXB response under the role_batch_delete_response element, bound directly through FIELD access.
 * Its fields are returnCode and retCode, a map of codes, a description and a list of per-role
 * results. Each field is set on its own, and the class keeps no link between them.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response of deleting several roles: one result per role.
 */
@XmlRootElement(name = "role_batch_delete_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleBatchDeleteResponse
{
    /**
     * returnCode and retCode are separate fields with separate getters and setters; setting one
     * leaves the other unchanged.
     */
    private int returnCode = 0;

    /**
     * Unlike returnCode, it has no explicit start value, but as an int it still defaults to 0.
     */
    private int retCode;

    /**
     * Starts as an empty HashMap of integer codes by string key; the setter replaces it with the
     * caller's map.
     */
    private Map<String, Integer> retCodeMap = new HashMap<String, Integer>();

    private String retDesc = "";

    /**
     * Starts as an empty list, so a new response has no null results list.
     */
    private List<RoleDeleteResponse> results = new ArrayList<RoleDeleteResponse>();

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public List<RoleDeleteResponse> getResults()
    {
        return results;
    }

    public void setResults(List<RoleDeleteResponse> results)
    {
        this.results = results;
    }

    public int getRetCode()
    {
        return retCode;
    }

    public void setRetCode(int retCode)
    {
        this.retCode = retCode;
    }

    public Map<String, Integer> getRetCodeMap()
    {
        return retCodeMap;
    }

    public void setRetCodeMap(Map<String, Integer> retCodeMap)
    {
        this.retCodeMap = retCodeMap;
    }

    public String getRetDesc()
    {
        return retDesc;
    }

    public void setRetDesc(String retDesc)
    {
        this.retDesc = retDesc;
    }
}
