/*
 * Turns log gathering errors into localized responses. setInvalidArray converts the raw host names
 * and error details once for the requested language, which is the copy that gets serialized. It
 * converts them again for each loaded language into invlidArrayRecords, which getInvalidArray(lan)
 * reads back. Every conversion also records trimmed host names in failedHostId, which
 * getFailedHostByLan localizes on demand; both of these fields are hidden from JSON.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "GatherLogsWebRsp")
@XmlAccessorType(XmlAccessType.FIELD)
public class GatherLogsWebRsp{
	@JsonIgnore
	InvalidArrayRecords invlidArrayRecords = new InvalidArrayRecords();
	@JsonIgnore
	Set<String> failedHostId = new HashSet<String>();
	@XmlElement(name = "invalidArray")
	private List<LogError> invalidArray = null;

	public GatherLogsWebRsp() {
	}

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
		setInvalidArray(lan, invalidArray, "");
	}

	/**
	 * Runs convertListError once plus once per loaded language; the set keeps each host name once,
	 * however often it is added.
	 */
	public void setInvalidArray(String lan, List<LogError> invalidArray, Object... args) {
		this.invalidArray = convertListError(lan, invalidArray);
		for (String language : LanguageRepository.getAllLan()) {
			invlidArrayRecords.add(language, convertListError(language, invalidArray));
		}
	}

	private List<LogError> convertListError(String lan, List<LogError> logErrors) {
		List<LogError> newLogErrors = new ArrayList<LogError>();
		// The input list must be non-null; each entry yields one output entry, and fields that are
		// empty in the input stay unset in the output.
		for (LogError errInfo : logErrors) {
			LogError newLogError = new LogError();
			if(StringUtils.isNotEmpty(errInfo.getHostName())){
			   failedHostId.add(errInfo.getHostName().trim());
			   newLogError.setHostName(convertInfo(lan, errInfo.getHostName().trim()));
			}
			String errorDetail = errInfo.getErrorDetails();
			if (!"".equals(errorDetail) && errorDetail != null) {
				newLogError.setErrorDetails(convertInfo(lan, errorDetail));
			}
			newLogErrors.add(newLogError);
		}
		return newLogErrors;
	}


	/**
	 * Splits on colons: one part is looked up as a resource id; two parts look up the first and
	 * format it with the second, so id:node1 gives the id's text with node1 filled in; three or
	 * more parts give null.
	 */
	private String convertInfo(String lan, String attr) {
		String[] tmpStr = attr.split(":");
		if (tmpStr.length == 1) {
			return LanguageRepository.getLanResById(lan, tmpStr[0]);
		} else if (tmpStr.length == 2) {
			String attrPre = LanguageRepository.getLanResById(lan, tmpStr[0]);
			return String.format(Locale.ENGLISH, attrPre, tmpStr[1]);
		}
		return null;
	}
	
	public Set<String> getFailedHostByLan(String lan){
	    Set<String> failedHost = new HashSet<String>();
	    for(String id : this.failedHostId){
	        failedHost.add(convertInfo(lan, id));
	    }
	    return failedHost;
	}

}
