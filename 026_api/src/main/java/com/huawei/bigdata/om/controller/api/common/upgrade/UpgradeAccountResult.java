/*
 * Carries the result of an upgrade account operation as an integer error code plus description
 * texts keyed by language, serializable by Java and by JAXB. Field access means JAXB reads and
 * writes errorCode and resultDescriptionMap directly, not through the getters and setters.
 */
package com.huawei.bigdata.om.controller.api.common.upgrade;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "upgradeAccountResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpgradeAccountResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 unless a constructor or setErrorCode sets another code.
     */
    private int errorCode = 0;

    private Map<String, String> resultDescriptionMap = new HashMap<String, String>();

    public UpgradeAccountResult()
    {
    }

    public UpgradeAccountResult(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public UpgradeAccountResult(int errorCode, Map<String, String> resultDescriptionMap)
    {
        this.errorCode = errorCode;
        // Keeps the caller's map reference, so later changes to that map show up in this result.
        this.resultDescriptionMap = resultDescriptionMap;
    }

    public String getResultDescription(String lan)
    {
        // Null when the map has no entry for lan.
        return resultDescriptionMap.get(lan);
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public Map<String, String> getResultDescriptionMap()
    {
        return resultDescriptionMap;
    }

    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap)
    {
        this.resultDescriptionMap = resultDescriptionMap;
    }

}
