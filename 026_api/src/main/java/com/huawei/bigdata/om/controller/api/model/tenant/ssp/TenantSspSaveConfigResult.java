/*
 * Reports the result of saving SSP configuration: a command id, an error code and text, and result
 * descriptions keyed by language. JAXB marshals the fields directly under
 * tenantSspSaveConfigResult. Unlike the generate and query results, it has no resource-id setter,
 * so the description map changes only when a whole map is passed in.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * TenantSspSaveConfigResult
 */
@XmlRootElement(name = "tenantSspSaveConfigResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantSspSaveConfigResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds -1 until setCommandId stores a real id.
     */
    private long commandId = -1;

    /**
     * Zero unless a caller sets another value.
     */
    private int errorCode = 0;

    private String errorDescription;

    /**
     * Empty at first, so every language lookup returns null until a map is supplied.
     */
    private Map<String, String> resultDescriptionMap = new HashMap<String, String>();

    /**
     * @return the resultDescription
     */
    public String getResultDescription(String lan)
    {
        // Null for an absent language, and a NullPointerException if the map was replaced with
        // null.
        return this.resultDescriptionMap.get(lan);
    }

    public Map<String, String> getResultDescriptionMap()
    {
        return resultDescriptionMap;
    }

    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap)
    {
        // The map is stored by reference, not copied.
        this.resultDescriptionMap = resultDescriptionMap;
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * @return the errorDescription
     */
    public String getErrorDescription()
    {
        return errorDescription;
    }

    /**
     * @param errorDescription the errorDescription to set
     */
    public void setErrorDescription(String errorDescription)
    {
        this.errorDescription = errorDescription;
    }

    /**
     * @return the commandId
     */
    public long getCommandId()
    {
        return commandId;
    }

    /**
     * @param commandId the commandId to set
     */
    public void setCommandId(long commandId)
    {
        this.commandId = commandId;
    }

}
