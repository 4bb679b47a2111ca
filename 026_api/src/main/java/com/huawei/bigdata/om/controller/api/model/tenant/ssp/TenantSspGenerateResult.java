/*
 * Serializable, JAXB-mapped reply to a tenant SSP generation request. It carries the generated
 * allocation summary, a numeric error code with free-text description, and a map of localized
 * result messages. The map is filled in one of two ways: handed in whole, or built from a resource
 * id through LanguageRepository. getResultDescription then reads one language's text from it.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenantSspGenerateResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantSspGenerateResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private SspAllocationConfigSummary sspAllocationConfigSummary;

    /**
     * Defaults to 0 when no error code is set.
     */
    private int errorCode = 0;

    private String errorDescription;

    private Map<String, String> resultDescriptionMap = new HashMap<String, String>();


    /**
     * Plain map lookup: returns null when the map has no entry for lan.
     */
    public String getResultDescription(String lan) {
        return resultDescriptionMap.get(lan);
    }

    public Map<String, String> getResultDescriptionMap() {
        return resultDescriptionMap;
    }

    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap) {
        this.resultDescriptionMap = resultDescriptionMap;
    }

    /**
     * Discards the current map and keeps whatever LanguageRepository.getAllLanResById builds for
     * resId and args. Earlier entries are not merged in.
     */
    public void setResultDescriptionMap(String resId, Object... args) {
        resultDescriptionMap = LanguageRepository.getAllLanResById(resId, args);
    }

    /**
     * Same replacement as the overload above, with no format arguments.
     */
    public void setResultDescriptionMap(String resId) {
        resultDescriptionMap = LanguageRepository.getAllLanResById(resId);
    }

    /**
     * Static accessor exposing the serialization id; it carries no per-instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public SspAllocationConfigSummary getSspAllocationConfigSummary() {
        return sspAllocationConfigSummary;
    }

    public void setSspAllocationConfigSummary(SspAllocationConfigSummary sspAllocationConfigSummary) {
        this.sspAllocationConfigSummary = sspAllocationConfigSummary;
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
}
