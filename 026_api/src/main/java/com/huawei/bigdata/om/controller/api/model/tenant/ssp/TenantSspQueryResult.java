/*
 * Serializable, JAXB-mapped reply to a tenant SSP query. It carries the queried configuration
 * summary, an error code with description, and a map of localized result messages. The map is
 * replaced wholesale, either with a caller's map or with one built by LanguageRepository from a
 * resource id. getResultDescription then looks up one language's text in it.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenantSspQueryResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantSspQueryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 unless a caller sets an error code.
     */
    private int errorCode = 0;

    private String errorDescription;

    private SspConfigSummary sspConfigSummary;

    private Map<String, String> resultDescriptionMap = new HashMap<String, String>();


    /**
     * Returns null if no message is stored for lan.
     */
    public String getResultDescription(String lan) {
        return resultDescriptionMap.get(lan);
    }

    /**
     * Overwrites the whole map with the repository's result for resId and args; earlier entries
     * are not merged in.
     */
    public void setResultDescriptionMap(String resId, Object... args) {
        resultDescriptionMap = LanguageRepository.getAllLanResById(resId, args);
    }

    public void setResultDescriptionMap(String resId) {
        resultDescriptionMap = LanguageRepository.getAllLanResById(resId);
    }

    public Map<String, String> getResultDescriptionMap() {
        return resultDescriptionMap;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show up here.
     */
    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap) {
        this.resultDescriptionMap = resultDescriptionMap;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public SspConfigSummary getSspConfigSummary() {
        return sspConfigSummary;
    }

    public void setSspConfigSummary(SspConfigSummary sspConfigSummary) {
        this.sspConfigSummary = sspConfigSummary;
    }
}
