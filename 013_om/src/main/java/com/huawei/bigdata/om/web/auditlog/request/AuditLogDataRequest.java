/*
 * Holds the fields of one audit log record and builds its success and failure texts in both
 * languages. It resolves resource IDs through LanguageRepository under the "en-us" and "zh-cn"
 * keys. The location setters replace null or empty input with "--". The setReason, setSynReason
 * and setFailedReason variants combine resource text, a caller detail and the per-language text of
 * an ErrorDescriptionRecoder. They differ in the order of the parts and in whether the detail is
 * appended or passed as a format argument.
 */
package com.huawei.bigdata.om.web.auditlog.request;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.model.proto.ErrorDescriptionRecoder;

import java.util.Locale;
import java.util.Map;

public class AuditLogDataRequest {

	/**
	 * Language keys passed to LanguageRepository; the setFailedReason variants also use them as
	 * keys into errMsgArgs.
	 */
	private static final String ENGLISH = "en-us";
	private static final String CHINESE = "zh-cn";
	/**
	 * The setReason and setSynReason methods treat this return code as success; any other value
	 * takes their failure branch.
	 */
	private static final int SUCCESS_CODE = 0;

	/**
	 * Unlike the other fields, operator user and IP start as empty strings, so toString shows ""
	 * instead of null when they are never set.
	 */
	private String opUser = "";

	private String userIp = "";

	private String opNameId;

	private String opName;

	private String opLevel;

	private String source;

	private String serviceName;

	private String instanceName;

	private String hostsName;

	private String successDetailEn;

	private String successDetailCh;

	private String failReasonEn;

	private String failReasonCh;

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public String getOpLevel() {
		return opLevel;
	}

	public void setOpLevel(String opLevel) {
		this.opLevel = opLevel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		// Null and empty both store the placeholder, e.g. setSource("") makes getSource return
		// "--"; the other location setters below follow the same rule.
		if (source == null || "".equals(source)) {
			this.source = "--";
		} else {
			this.source = source;
		}
	}

	public void setSource(int clusterId) {
		// Stores the cluster ID as decimal text, so 3 becomes "3"; no "--" substitution applies
		// here.
		this.source = String.valueOf(clusterId);
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		if (serviceName == null || "".equals(serviceName)) {
			this.serviceName = "--";
		} else {
			this.serviceName = serviceName;
		}
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		if (instanceName == null || "".equals(instanceName)) {
			this.instanceName = "--";
		} else {
			this.instanceName = instanceName;
		}
	}

	public String getHostsName() {
		return hostsName;
	}

	public void setHostsName(String hostsName) {
		if (hostsName == null || "".equals(hostsName)) {
			this.hostsName = "--";
		} else {
			this.hostsName = hostsName;
		}
	}

	public String getOpNameId() {
		return opNameId;
	}

	public void setOpNameId(String opNameId) {
		this.opNameId = opNameId;
	}

	public String getSuccessDetailEn() {
		return successDetailEn;
	}

	/**
	 * A call with a single String binds to this plain setter and stores the text as given, not as
	 * a resource ID; the varargs overload resolves it only when more arguments are passed.
	 */
	public void setSuccessDetailEn(String successDetailEn) {
		this.successDetailEn = successDetailEn;
	}

	public void setSuccessDetail(String resID) {
		this.successDetailEn = LanguageRepository.getLanResById(ENGLISH, resID);
		this.successDetailCh = LanguageRepository.getLanResById(CHINESE, resID);
	}
	
	public void setSuccessDetail(String resID, Object... paras) {
        this.successDetailEn = LanguageRepository.getLanResById(ENGLISH, resID, paras);
        this.successDetailCh = LanguageRepository.getLanResById(CHINESE, resID, paras);
    }

	public void setFailReason(String resID) {
		failReasonEn = LanguageRepository.getLanResById(ENGLISH, resID);
		failReasonCh = LanguageRepository.getLanResById(CHINESE, resID);
	}
	
	public void setFailReason(String resID, Object... paras) {
		// Delegates to the single-language varargs setters; a call with no paras binds to the
		// one-argument overload above instead.
		setFailReasonEn(resID, paras);
		setFailReasonCh(resID, paras);
	}
	
	public void setFailReasonEn(String resID, Object... paras) {
		failReasonEn = LanguageRepository.getLanResById(ENGLISH, resID, paras);
	}
	
	public void setFailReasonCh(String resID, Object... paras) {
		failReasonCh = LanguageRepository.getLanResById(CHINESE, resID, paras);
	}

	public void setSuccessDetailEn(String resID, Object... paras) {
		this.successDetailEn = LanguageRepository.getLanResById(ENGLISH, resID, paras);
	}

	public void setSuccessDetailCh(String resID, Object... paras) {
		this.successDetailCh = LanguageRepository.getLanResById(CHINESE, resID, paras);
	}

	public String getSuccessDetailCh() {
		return successDetailCh;
	}

	public void setSuccessDetailCh(String successDetailCh) {
		this.successDetailCh = successDetailCh;
	}

	public String getFailReasonEn() {
		return failReasonEn;
	}

	/**
	 * As with the success setters, a single String argument lands here and is stored literally
	 * rather than resolved.
	 */
	public void setFailReasonEn(String failReasonEn) {
		this.failReasonEn = failReasonEn;
	}

	public String getFailReasonCh() {
		return failReasonCh;
	}

	public void setFailReasonCh(String failReasonCh) {
		this.failReasonCh = failReasonCh;
	}

	// 处理错误信息描述
	public void setReason(ErrorDescriptionRecoder descriptionRecoder, String resID, String detail, int returnCode) {
		// Missing language entries are added to the caller's recorder as "", so the concatenations
		// below never read null and the recorder stays changed after the call.
		if (null == descriptionRecoder.get("zh-cn")) {
			descriptionRecoder.add("zh-cn", "");
		}
		if (null == descriptionRecoder.get("en-us")) {
			descriptionRecoder.add("en-us", "");
		}
		if (null == detail) {
			detail = "";
		}
		// On success the new text is appended to any existing detail, null counting as empty: with
		// resource text "A", detail "B" and recorder text "C", an existing detail "X" becomes
		// "XABC".
		if (returnCode == SUCCESS_CODE) {
			successDetailCh = (null == successDetailCh ? "" : successDetailCh) + LanguageRepository.getLanResById(CHINESE, resID) + detail
					+ descriptionRecoder.get("zh-cn");
			successDetailEn = (null == successDetailEn ? "" : successDetailEn) + LanguageRepository.getLanResById(ENGLISH, resID) + detail
					+ descriptionRecoder.get("en-us");
		} else {
			failReasonCh = LanguageRepository.getLanResById(CHINESE, resID);
			failReasonEn = LanguageRepository.getLanResById(ENGLISH, resID);
			// A non-empty detail is appended to the resource text and ends the method, so the
			// recorder text is not used in that case.
			if (detail.length() != 0) {
				failReasonCh = LanguageRepository.getLanResById(CHINESE, resID) + detail;
				failReasonEn = LanguageRepository.getLanResById(ENGLISH, resID) + detail;
				return;
			}
			if (descriptionRecoder.get("zh-cn") != null && descriptionRecoder.get("zh-cn").length() != 0) {
				failReasonCh = LanguageRepository.getLanResById(CHINESE, resID);
			}

			if (descriptionRecoder.get("en-us") != null && descriptionRecoder.get("en-us").length() != 0) {
				failReasonEn = LanguageRepository.getLanResById(ENGLISH, resID);
			}
		}
	}

	/**
	 * Unlike setReason, on failure the detail is handed to LanguageRepository as a format
	 * argument, and with an empty detail a non-empty recorder text replaces the resource text for
	 * that language.
	 */
	public void setSynReason(ErrorDescriptionRecoder descriptionRecoder, String resID, String detail, int returnCode) {
		if (null == detail) {
			detail = "";
		}
		if (null == descriptionRecoder.get("en-us")) {
			descriptionRecoder.add("en-us", "");
		}
		if (null == descriptionRecoder.get("zh-cn")) {
			descriptionRecoder.add("zh-cn", "");
		}
		if (returnCode == SUCCESS_CODE) {
			successDetailEn += LanguageRepository.getLanResById(ENGLISH, resID) + detail
					+ descriptionRecoder.get("en-us");
			successDetailCh += LanguageRepository.getLanResById(CHINESE, resID) + detail
					+ descriptionRecoder.get("zh-cn");
		} else {
			failReasonCh = LanguageRepository.getLanResById(CHINESE, resID);
			failReasonEn = LanguageRepository.getLanResById(ENGLISH, resID);
			if (detail.length() != 0) {
				failReasonCh = LanguageRepository.getLanResById(CHINESE, resID, detail);
				failReasonEn = LanguageRepository.getLanResById(ENGLISH, resID, detail);
				return;
			}
			if (descriptionRecoder.get("zh-cn") != null && descriptionRecoder.get("zh-cn").length() != 0) {
				failReasonCh = descriptionRecoder.get("zh-cn");
			}

			if (descriptionRecoder.get("en-us") != null && descriptionRecoder.get("en-us").length() != 0) {
				failReasonEn = descriptionRecoder.get("en-us");
			}
		}
	}

	/**
	 * Works without a resource ID: on failure a non-empty detail is used for both languages, else
	 * each non-empty recorder text; when both are empty the fail reasons keep their previous
	 * values.
	 */
	public void setReason(ErrorDescriptionRecoder descriptionRecoder, String detail, int returnCode) {
		if (null == detail) {
			detail = "";
		}
		if (null == descriptionRecoder.get("zh-cn")) {
			descriptionRecoder.add("zh-cn", "");
		}
		if (null == descriptionRecoder.get("en-us")) {
			descriptionRecoder.add("en-us", "");
		}
		if (returnCode == SUCCESS_CODE) {
			// The order here is recorder text then detail, the reverse of the four-argument
			// setReason.
			successDetailCh += descriptionRecoder.get("zh-cn") + detail;
			successDetailEn += descriptionRecoder.get("en-us") + detail;
		} else {
			if (detail.length() != 0) {
				failReasonCh = detail;
				failReasonEn = detail;
				return;
			}
			if (descriptionRecoder.get("zh-cn") != null && descriptionRecoder.get("zh-cn").length() != 0) {
				failReasonCh = descriptionRecoder.get("zh-cn");
			}

			if (descriptionRecoder.get("en-us") != null && descriptionRecoder.get("en-us").length() != 0) {
				failReasonEn = descriptionRecoder.get("en-us");
			}
		}
	}

	@Override
	public String toString() {
		return "AuditLogDataRequest [opUser=" + opUser + ", userIp=" + userIp + ", opNameId=" + opNameId + ", opName="
				+ opName + ", opLevel=" + opLevel + ", serviceName=" + serviceName + ", instanceName=" + instanceName
				+ ", hostsName=" + hostsName + ", successDetailEn=" + successDetailEn + ", successDetailCh="
				+ successDetailCh + ", failReasonEn=" + failReasonEn + ", failReasonCh=" + failReasonCh + "]";
	}

	public void setFailedReason(String errMsg, String resID, String detail) {
		// The result is the errMsg text followed by the resID text with detail filled in, in each
		// language.
		failReasonEn = LanguageRepository.getLanResById(ENGLISH, errMsg) + LanguageRepository.getLanResById(ENGLISH, resID, detail);
		failReasonCh = LanguageRepository.getLanResById(CHINESE, errMsg) + LanguageRepository.getLanResById(CHINESE, resID, detail);
	}

	public void setFailedReason(String errMsg, String resID, String detail1, String detail2, Map<String, String> errMsgArgs) {
        // Without errMsgArgs the errMsg text is resolved with no arguments; otherwise the entry
        // under "en-us" or "zh-cn" is passed as its argument for the matching language.
        if (null == errMsgArgs) {
            failReasonEn = LanguageRepository.getLanResById(ENGLISH, errMsg) + LanguageRepository.getLanResById(ENGLISH, resID, detail1,
                    detail2);
            failReasonCh = LanguageRepository.getLanResById(CHINESE, errMsg) + LanguageRepository.getLanResById(CHINESE, resID, detail1,
                    detail2);
            return;
        }
        
        failReasonEn = LanguageRepository.getLanResById(ENGLISH, errMsg, errMsgArgs.get(ENGLISH)) + LanguageRepository.getLanResById(ENGLISH, resID, detail1,
                detail2);
        failReasonCh = LanguageRepository.getLanResById(CHINESE, errMsg, errMsgArgs.get(CHINESE)) + LanguageRepository.getLanResById(CHINESE, resID, detail1,
                detail2);
    }

    /**
     * Puts the resID text first and the errMsg text second, the reverse of the other
     * setFailedReason overloads; errMsgArgs must not be null, and its per-language entry fills the
     * errMsg text through String.format.
     */
    public void setFailedReason(String errMsg, String resID, String detail, Map<String, String> errMsgArgs) {
        failReasonEn = LanguageRepository.getLanResById(ENGLISH, resID, detail) + String.format(Locale.ENGLISH, LanguageRepository.getLanResById(ENGLISH, errMsg), errMsgArgs.get(ENGLISH));
        failReasonCh = LanguageRepository.getLanResById(CHINESE, resID, detail) + String.format(Locale.ENGLISH, LanguageRepository.getLanResById(CHINESE, errMsg), errMsgArgs.get(CHINESE));
    }

	public void setSucceedReason(String resID, String detail1, String detail2) {
		successDetailEn = LanguageRepository.getLanResById(ENGLISH, resID, detail1, detail2);
		successDetailCh = LanguageRepository.getLanResById(CHINESE, resID, detail1, detail2);
	}

	public void appendSuccessReason(String detail) {
		// The same detail is appended to both languages unchanged, with no resource lookup.
		successDetailCh += detail;
		successDetailEn += detail;
	}

	public void appendSuccessReasonCh(String detail) {
		successDetailCh = successDetailCh + detail;
	}

	public void appendSuccessReasonEn(String detail) {
		successDetailEn = successDetailEn + detail;
	}

	/**
	 * @return the opUser
	 */
	public String getOpUser() {
		return opUser;
	}

	/**
	 * @param opUser
	 *            the opUser to set
	 */
	public void setOpUser(String opUser) {
		this.opUser = opUser;
	}

	/**
	 * @return the userIp
	 */
	public String getUserIp() {
		return userIp;
	}

	/**
	 * @param userIp
	 *            the userIp to set
	 */
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

}
