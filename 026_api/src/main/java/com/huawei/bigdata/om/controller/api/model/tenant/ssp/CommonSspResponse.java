/*
 * Wraps the result of an SSP call for XML transport: a command id, an error code with its
 * description, a per-language result text map, and one typed payload. Callers fill it through the
 * setters, and the resource-id overloads of setResultDescriptionMap fill the whole language map at
 * once from LanguageRepository. On the reading side, getResponse yields the payload, which must be
 * cast to one of the entity types declared on the field.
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
 * SSP远程调用统一返回实体
 */
@XmlRootElement(name = "common_ssp_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommonSspResponse {
    // 命令ID，取决于操作，某些操作没有命令ID,例如查询
    private long commandId = -1;

    // 错误码, 0成功，非0错误
    private int errorCode = 0;

    // 错误描述
    private String errorDescription;

    // 结果描述，多语言支持，key为语言值
    private Map<String, String> resultDescriptionMap = new HashMap<>();

    // 响应，支持的响应包含SspSysConfiguration和SspSupportedServices的实体
    @XmlElements({@XmlElement(name = "ssp_sys_configuration", type = SspSysConfiguration.class),
        @XmlElement(name = "ssp_services_config_group", type = SspServicesConfigGroup.class),
        @XmlElement(name = "ssp_cluster_configuration", type = SspClusterConfiguration.class),
        @XmlElement(name = "save_ssp_cluster_configuration", type = SaveSspClusterConfiguration.class),
        @XmlElement(name = "ssp_supported_services", type = SspSupportedServices.class),
        @XmlElement(name = "gen_ssp_services_config_group", type = GenSspServicesConfigGroup.class)})
    private Object response = null;

    /**
     * Returns -1 unless a command id was set, because operations such as queries carry no command.
     */
    public long getCommandId() {
        return commandId;
    }

    public void setCommandId(long commandId) {
        this.commandId = commandId;
    }

    /**
     * Looks up a single language key in the current map; a language with no entry yields null, as
     * HashMap.get does.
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
     * 自动从支持多语言中获取翻译过的信息
     *
     * @param resId
     * @param args
     */
    public void setResultDescriptionMap(String resId, Object... args) {
        // Replaces the whole map rather than merging into it, so earlier entries are discarded;
        // the args are passed through for formatting the resource text in each language.
        resultDescriptionMap = LanguageRepository.getAllLanResById(resId, args);
    }

    /**
     * 针对描述不需要任何参数的情况，自动从支持多语言中获取翻译过的信息
     *
     * @param resId
     */
    public void setResultDescriptionMap(String resId) {
        // Same replace-not-merge behaviour as the varargs overload, for resource texts that take
        // no arguments.
        resultDescriptionMap = LanguageRepository.getAllLanResById(resId);
    }

    /**
     * The response payload is left out of this text, so logs show only the status fields and
     * descriptions.
     */
    @Override
    public String toString() {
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

    /**
     * Zero, the initial value, means success; any other value is an error.
     */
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

    /**
     * Returns null until a payload is set; callers cast the result to the expected entity type.
     */
    public Object getResponse() {
        return response;
    }

    /**
     * Only the six entity types named on the field have XML element names mapped, so the payload
     * should be one of them when the object is marshalled.
     */
    public void setResponse(Object response) {
        this.response = response;
    }
}
