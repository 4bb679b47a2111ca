/*
 * Holds log-gathering errors for a web response. One translated copy goes in invalidArray and one
 * copy per loaded language goes in the records object. Setting errors with a language converts
 * each LogError through LanguageRepository, which translates host names and error details. Every
 * non-empty host name is also collected in failedHostId, and getFailedHostByLan translates those
 * collected entries for one language on request.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

@XmlRootElement(name = "GatherLogsWebRsp")
@XmlAccessorType(XmlAccessType.FIELD)
public class GatherLogsWebRsp {
    @XmlElement(name = "invalidArray")
    private List<LogError> invalidArray = null;

    /**
     * Jackson leaves this field out of JSON output, as it does failedHostId. getInvalidArray(lan)
     * reads from it.
     */
    @JsonIgnore
    InvalidArrayRecords invlidArrayRecords = new InvalidArrayRecords();

    @JsonIgnore
    Set<String> failedHostId = new HashSet<String>();

    public List<LogError> getInvalidArray() {
        return invalidArray;
    }

    public Set<String> getFailedHostId() {
        return failedHostId;
    }

    public void setFailedHostId(Set<String> failedHostId) {
        this.failedHostId = failedHostId;
    }

    public List<LogError> getInvalidArray(String lan) {
        return invlidArrayRecords.get(lan);
    }

    public void setInvalidArray(List<LogError> invalidArray) {
        this.invalidArray = invalidArray;
    }

    public void setInvalidArray(String lan, List<LogError> invalidArray) {
        setInvalidArray(lan,
                invalidArray,
                "");
    }

    /**
     * invalidArray must be non-null. The list is converted once for lan and once for each loaded
     * language. Every pass adds host names to the same set, so duplicates collapse.
     */
    public void setInvalidArray(String lan, List<LogError> invalidArray, Object... args) {
        this.invalidArray = convertListError(lan,
                invalidArray);

        for (String language : LanguageRepository.getAllLan()) {
            invlidArrayRecords.add(language,
                    convertListError(language,
                            invalidArray));
        }
    }

    /**
     * 将错误信息转换为指定语言
     *
     * @param lan     目标语言
     * @param LogErrors 错误信息集合
     */
    private List<LogError> convertListError(String lan, List<LogError> LogErrors) {
        List<LogError> newLogErrors = new ArrayList<LogError>();
        // Each input entry produces exactly one new entry, even when both of its fields are empty.
        for (LogError errInfo : LogErrors) {
            LogError newLogError = new LogError();
            if (StringUtils.isNotEmpty(errInfo.getHostName())) {
                // Host names are trimmed before they are both stored and translated.
                failedHostId.add(errInfo.getHostName().trim());
                newLogError.setHostName(convertInfo(lan,
                        errInfo.getHostName().trim()));
            }

            String errorDetail = errInfo.getErrorDetails();
            if (!"".equals(errorDetail) && null != errorDetail) {
                newLogError.setErrorDetails(convertInfo(lan,
                        errorDetail));
            }
            newLogErrors.add(newLogError);
        }
        return newLogErrors;
    }

    private String convertInfo(String lan, String attr) {
        // For example, RES_ID:node1 looks up RES_ID and formats it with node1, and a plain id is
        // only looked up. Three or more colon-separated parts return null, which
        // getFailedHostByLan would also add to its set.
        String[] tmpStr = attr.split(":");
        if (1 == tmpStr.length) {
            return LanguageRepository.getLanResById(lan,
                    tmpStr[0]);
        }

        if (2 == tmpStr.length) {
            String attrPre = LanguageRepository.getLanResById(lan,
                    tmpStr[0]);
            return String.format(attrPre,
                    tmpStr[1]);
        }
        return null;
    }

    public Set<String> getFailedHostByLan(String lan) {

        Set<String> failedHost = new HashSet<String>();
        for (String id : failedHostId) {
            failedHost.add(convertInfo(lan,
                    id));
        }
        return failedHost;
    }
}
