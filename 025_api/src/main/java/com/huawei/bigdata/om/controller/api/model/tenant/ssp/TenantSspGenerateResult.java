/*
 * Holds the outcome of an SSP allocation generation: an allocation summary, a numeric error code
 * with an error text, and result descriptions keyed by language. Because JAXB access is set to
 * FIELD, the private fields themselves are marshalled under the root element
 * tenantSspGenerateResult, and the getters and setters are not used for it. The description map is
 * either supplied whole or rebuilt from a resource id through LanguageRepository, and
 * getResultDescription reads one language's entry from it.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * TenantSspGenerateResult
 */
@XmlRootElement(name = "tenantSspGenerateResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantSspGenerateResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    private SspAllocationConfigSummary sspAllocationConfigSummary;

    /**
     * Starts at zero and stays zero until setErrorCode is called.
     */
    private int errorCode = 0;

    private String errorDescription;

    /**
     * Starts empty, so getResultDescription returns null for every language until one of the
     * setters fills it.
     */
    private Map<String, String> resultDescriptionMap = new HashMap<String, String>();

    /**
     * @return the resultDescription
     */
    public String getResultDescription(String lan)
    {
        // Returns null when the language key is absent, and throws NullPointerException if the map
        // was set to null.
        return this.resultDescriptionMap.get(lan);
    }

    public Map<String, String> getResultDescriptionMap()
    {
        return resultDescriptionMap;
    }

    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap)
    {
        // Stores the caller's map reference without copying, so later changes to that map show
        // through here.
        this.resultDescriptionMap = resultDescriptionMap;
    }

    public void setResultDescriptionMap(String resId, Object... args)
    {
        // Replaces the whole map, dropping any earlier entries, with the one LanguageRepository
        // builds for resId and args.
        this.resultDescriptionMap = LanguageRepository.getAllLanResById(resId, args);
    }

    public void setResultDescriptionMap(String resId)
    {
        // Same replacement as the overload above, but without arguments for the resource.
        this.resultDescriptionMap = LanguageRepository.getAllLanResById(resId);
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
     * @return the sspAllocationConfigSummary
     */
    public SspAllocationConfigSummary getSspAllocationConfigSummary()
    {
        return sspAllocationConfigSummary;
    }

    /**
     * @param sspAllocationConfigSummary the sspAllocationConfigSummary to set
     */
    public void setSspAllocationConfigSummary(SspAllocationConfigSummary sspAllocationConfigSummary)
    {
        this.sspAllocationConfigSummary = sspAllocationConfigSummary;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid()
    {
        // Static accessor for the serialization id, which is fixed at 1.
        return serialVersionUID;
    }

}
