/*
 * Reports the outcome of one SSP command as a JAXB document rooted at common_ssp_response: a
 * command id, an integer error code, an error text, descriptions keyed by language and one typed
 * payload. Callers fill it through setters. The description map is either handed in or rebuilt
 * from a resource id through LanguageRepository, which replaces the whole map. Field access means
 * JAXB reads and writes the private fields directly, not the getters and setters.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.GenSspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SaveSspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSupportedServices;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSysConfiguration;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * SSP 命令执行结果
 *
 */
@XmlRootElement(name = "common_ssp_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommonSspResponse {

    /**
     * 命令执行标识
     */
    private long commandId = -1;

    /**
     * 错误码，0 表示执行成功，其他取值见 SspConstants
     * */
    private int errorCode = 0;

    /**
     * errorCode = 0, errorDescription = "" 执行成功
     * errorCode != 0, errorDescription != ""，执行失败的错误描述
     *
     * */
    private String errorDescription;

    /**
     * 命令执行结果描述
     */
    private Map<String, String> resultDescriptionMap = new HashMap<String, String>();

    /**
     * 具体的命令执行返回结果
     */
    @XmlElements({
            // On output JAXB picks the element name from the payload's runtime class, so an
            // SspSupportedServices object is written as ssp_supported_services. On input each of
            // these six names is read back into its listed class, and a payload of any other class
            // has no entry here.
            @XmlElement(name = "ssp_sys_configuration", type = SspSysConfiguration.class),
            @XmlElement(name = "ssp_services_config_group", type = SspServicesConfigGroup.class),
            @XmlElement(name = "ssp_cluster_configuration", type = SspClusterConfiguration.class),
            @XmlElement(name = "save_ssp_cluster_configuration", type = SaveSspClusterConfiguration.class),
            @XmlElement(name = "ssp_supported_services", type = SspSupportedServices.class),
            @XmlElement(name = "gen_ssp_services_config_group", type = GenSspServicesConfigGroup.class)})
    private Object response = null;

    /**
     * Reads -1 until setCommandId is called.
     */
    public long getCommandId() {
        return commandId;
    }

    public void setCommandId(long commandId) {
        this.commandId = commandId;
    }

    /**
     * Looks up the text for one language key. It gives null when that key has no entry, and throws
     * NullPointerException if the map was set to null.
     */
    public String getResultDescription(String lan) {
        return resultDescriptionMap.get(lan);
    }

    /**
     * Returns the live map, so a caller's edits change this response.
     */
    public Map<String, String> getResultDescriptionMap() {
        return resultDescriptionMap;
    }

    /**
     * Stores the given reference as it is; passing null makes getResultDescription throw.
     */
    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap) {
        this.resultDescriptionMap = resultDescriptionMap;
    }

    /**
     * Replaces the whole map with what LanguageRepository.getAllLanResById returns for resId,
     * forwarding args. Entries set earlier are dropped, not merged.
     */
    public void setResultDescriptionMap(String resId, Object... args) {
        resultDescriptionMap = LanguageRepository.getAllLanResById(resId, args);
    }

    public void setResultDescriptionMap(String resId) {
        resultDescriptionMap = LanguageRepository.getAllLanResById(resId);
    }

    /**
     * Starts at 0, so a response whose code is never set reads as success.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Null until set, since the field has no initial value.
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Holds whichever of the six payload types was stored, or null; callers cast it to the type
     * they expect.
     */
    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Leaves out the payload, so the text shows only the status fields and the description
        // map.
        StringBuilder builder = new StringBuilder();
        builder.append("CommonSspResponse [commandId=");
        builder.append(commandId);
        builder.append(", errorCode=");
        builder.append(errorCode);
        builder.append(", errorDescription=");
        builder.append(errorDescription);
        builder.append(", resultDescriptionMap=");
        builder.append(resultDescriptionMap);
        builder.append("]");
        return builder.toString();
    }
}
