/*
 * Carries the result of an SSP configuration query: a configuration summary, an error code and
 * text, and result descriptions keyed by language. FIELD access makes JAXB marshal the fields
 * directly under tenantSspQueryResult. The description map is set directly or rebuilt from a
 * resource id through LanguageRepository, and getResultDescription looks up one language in it.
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
 * TenantSspQueryResult
 */
@XmlRootElement(name = "tenantSspQueryResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantSspQueryResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Zero until a caller sets another code.
     */
    private int errorCode = 0;

    private String errorDescription;

    private SspConfigSummary sspConfigSummary;

    /**
     * Empty at construction, so lookups return null until it is filled.
     */
    private Map<String, String> resultDescriptionMap = new HashMap<String, String>();

    /**
     * @return the resultDescription
     */
    public String getResultDescription(String lan)
    {
        // A missing language yields null, and a map set to null makes this call throw
        // NullPointerException.
        return this.resultDescriptionMap.get(lan);
    }

    public Map<String, String> getResultDescriptionMap()
    {
        return resultDescriptionMap;
    }

    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap)
    {
        // Keeps the given reference as is, with no copy.
        this.resultDescriptionMap = resultDescriptionMap;
    }

    public void setResultDescriptionMap(String resId, Object... args)
    {
        // Discards the current entries and takes the map LanguageRepository returns for resId with
        // args.
        this.resultDescriptionMap = LanguageRepository.getAllLanResById(resId, args);
    }

    public void setResultDescriptionMap(String resId)
    {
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
     * @return the sspConfigSummary
     */
    public SspConfigSummary getSspConfigSummary()
    {
        return sspConfigSummary;
    }

    /**
     * @param sspConfigSummary the sspConfigSummary to set
     */
    public void setSspConfigSummary(SspConfigSummary sspConfigSummary)
    {
        this.sspConfigSummary = sspConfigSummary;
    }

}
