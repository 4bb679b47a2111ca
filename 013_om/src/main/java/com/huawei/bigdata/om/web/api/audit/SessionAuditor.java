/*
 * Audits the session controller's user actions: each advised SessionController method has an
 * AfterReturning advice that writes a success record and an AfterThrowing advice that writes a
 * failure record. Every record is built from an operation key through AuditLogUtils, tagged with
 * source OMS, and written through auditLogService with status "0" for success or "1" for failure.
 * Failure advice pulls a message id and optional per-language arguments from the exception and
 * resolves them into English and Chinese fail reasons via LanguageRepository. It writes the record
 * and only then hands the exception to processException. The two keytab operations use their own
 * helpers, which attach the current login username or fixed resource ids.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.auth.APIClusterId;
import com.huawei.bigdata.om.web.api.model.auth.APIIndepdtStatus;
import com.huawei.bigdata.om.web.api.model.auth.APIUserPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.session.APIUserOTP;
import com.huawei.bigdata.om.web.api.model.session.APIUserPwd;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 鉴权审计切面
 */
@Aspect
@Component
public class SessionAuditor extends BaseAuditor {
	private static final Logger LOG = LoggerFactory.getLogger(SessionAuditor.class);

	/**
	 * Compared against the code argument of the keytab helpers to choose their success branch; it
	 * is not the status sent to recordOperationLog, which is the separate literal "0".
	 */
	private static final String SUCCESS_CODE = "0";

	/**
	 * Passed to the keytab helpers by their failure advice; the helpers only test for equality
	 * with SUCCESS_CODE, so this or any other value takes the failure branch.
	 */
	private static final String FAILURE_CODE = "12-5000015";

	/**
	 * Passed as errMsg on the keytab success paths, where the helpers never read it.
	 */
	private static final String EMPTY_MSG = "";

	/**
	 * Source tag set on each record built through buildAuditLogDataRequest; the keytab helpers
	 * write the same text as a literal.
	 */
	private static final String SOURCE_OMS = "OMS";

	/**
	 * 登录用户密码鉴权
	 *
	 * @param jp 切面类
	 * @param reVal 返回值
	 * @param userPwd 入参
	 */
	@AfterReturning(
			returning = "reVal",
			pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.unlockCurrentUser(..)) && args(userPwd)")
	public void unlockCurrentUser(JoinPoint jp, Object reVal, APIUserPwd userPwd) {
		// Runs only after unlockCurrentUser returns normally; args(userPwd) limits matching to a
		// call whose single argument is an APIUserPwd. The unlock is recorded under the same
		// SECURITY_USER_LOGINED key as password validation.
		LOG.info("validate current user password auditor enter.");
		// 构建请求
		AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_USER_LOGINED);
		auditLogDataRequest.setSource(SOURCE_OMS);
		// 记录成功日志
		this.auditLogService.recordOperationLog(auditLogDataRequest, "0");
	}

	/**
	 * Runs when unlockCurrentUser throws. The record is written before processException, so the
	 * failure is audited whatever processException then does with the exception.
	 */
	@AfterThrowing(throwing = "ex",
			pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.unlockCurrentUser(..)) && args(userPwd)")

	public void unlockCurrentUserWithException(JoinPoint jp, Throwable ex, APIUserPwd userPwd) throws Throwable {
		LOG.info("validate current user password auditor exception branch enter.");
		// 获取异常中的错误信息
		String errMsg = this.getErrorMsgFromException(ex);
		// Null means the exception supplies no message arguments, which selects the plain
		// two-argument lookup below; otherwise each language gets its own argument from this map.
		Map<String,String> errMsgArgs = this.getMapErrorArgsFromException(ex);
		// 输出日志
		LOG.info("ExceptionMsg:{}", errMsg);
		AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_USER_LOGINED);
		auditLogDataRequest.setSource(SOURCE_OMS);
		if (errMsgArgs == null) {
			auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
					"en-us", errMsg));
			auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
					"zh-cn", errMsg));
		} else {
			// Only the "en-us" and "zh-cn" entries are read, each wrapped as the single format
			// argument for its language; a missing entry is passed on as a null argument.
			auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
					"en-us", errMsg, new Object[]{errMsgArgs.get("en-us")}));
			auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
					"zh-cn", errMsg, new Object[]{errMsgArgs.get("zh-cn")}));
		}
		// 记录失败日志
		this.auditLogService.recordOperationLog(auditLogDataRequest, "1");
		// 处理异常
		this.processException(ex);
	}

	/**
	 * 验证当前用户密码
	 *
	 * @param jp	  切面类
	 * @param reVal	  返回值
	 * @param userPwd 入参
	 */
	@AfterReturning(
			returning = "reVal",
			pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.validateCurrentUserPwd(..)) && args(userPwd)")
	public void validateCurrentUserPwd(JoinPoint jp, Object reVal, APIUserPwd userPwd) {
		// Builds the same record as the unlock advice: key SECURITY_USER_LOGINED, source OMS,
		// status "0".
		LOG.info("validate current user password auditor enter.");
		// 构建请求
		AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_USER_LOGINED);
		auditLogDataRequest.setSource(SOURCE_OMS);
		// 记录成功日志
		this.auditLogService.recordOperationLog(auditLogDataRequest, "0");
	}

	/**
	 * Failure counterpart of validateCurrentUserPwd; it builds the fail reasons exactly as
	 * unlockCurrentUserWithException does, then records status "1" before processException.
	 */
	@AfterThrowing(throwing = "ex",
			pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.validateCurrentUserPwd(..)) && args(userPwd)")

	public void validateCurrentUserPwdWithException(JoinPoint jp, Throwable ex, APIUserPwd userPwd) throws Throwable {
		LOG.info("validate current user password auditor exception branch enter.");
		// 获取异常中的错误信息
		String errMsg = this.getErrorMsgFromException(ex);
		Map<String,String> errMsgArgs = this.getMapErrorArgsFromException(ex);
		// 输出日志
		LOG.info("ErrorMsg:{}", errMsg);
		AuditLogDataRequest validateAuditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_USER_LOGINED);
		validateAuditLogDataRequest.setSource(SOURCE_OMS);
		if (errMsgArgs == null) {
			validateAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
					"en-us", errMsg));
			validateAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
					"zh-cn", errMsg));
		} else {
			validateAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
					"en-us", errMsg, new Object[]{errMsgArgs.get("en-us")}));
			validateAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
					"zh-cn", errMsg, new Object[]{errMsgArgs.get("zh-cn")}));
		}
		// 记录失败日志
		this.auditLogService.recordOperationLog(validateAuditLogDataRequest, "1");
		// 处理异常
		this.processException(ex);
	}

	/**
	 * 修改当前用户密码
	 *
	 * @param jp	   切面类
	 * @param reVal	   返回值
	 * @param pwdModifyRequest 入参
	 */
	@AfterReturning(
			returning = "reVal",
			pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.modifyCurrentUserPwd(..)) && args(pwdModifyRequest)")
	public void modifyCurrentUserPwd(JoinPoint jp, Object reVal, APIUserPwdModifyRequest pwdModifyRequest) {
		// Password changes are recorded under SECURITY_PASSWRD_MODIFIED rather than the login key;
		// args(pwdModifyRequest) matches a single APIUserPwdModifyRequest argument.
		LOG.info("Modify current user password auditor enter.");
		// 构建请求
		AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_PASSWRD_MODIFIED);
		auditLogDataRequest.setSource(SOURCE_OMS);
		// 记录成功日志
		this.auditLogService.recordOperationLog(auditLogDataRequest, "0");
	}

	/**
	 * Failure counterpart of modifyCurrentUserPwd, with the same null-or-map choice of fail reason
	 * as the other password advice.
	 */
	@AfterThrowing(throwing = "ex",
			pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.modifyCurrentUserPwd(..)) && args(pwdModifyRequest)")

	public void modifyCurrentUserPwdWithException(JoinPoint jp, Throwable ex, APIUserPwdModifyRequest pwdModifyRequest) throws Throwable {
		LOG.info("Modify current user password auditor exception branch enter.");
		// 获取异常中的错误信息
		String errMsg = this.getErrorMsgFromException(ex);
		Map<String,String> errMsgArgs = this.getMapErrorArgsFromException(ex);
		// 输出日志
		LOG.info("ErrorMsg:{}" , errMsg);
		AuditLogDataRequest modifyPwdAuditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_PASSWRD_MODIFIED);
		modifyPwdAuditLogDataRequest.setSource(SOURCE_OMS);
		if (errMsgArgs == null) {
			modifyPwdAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
					"en-us", errMsg));
			modifyPwdAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
					"zh-cn", errMsg));
		} else {
			modifyPwdAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
					"en-us", errMsg, new Object[]{errMsgArgs.get("en-us")}));
			modifyPwdAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
					"zh-cn", errMsg, new Object[]{errMsgArgs.get("zh-cn")}));
		}

		// 记录失败日志
		this.auditLogService.recordOperationLog(modifyPwdAuditLogDataRequest, "1");
		// 处理异常
		this.processException(ex);
	}

	/**
	 * 设置/取消独立子租户
	 *
	 * @param jp	   切面类
	 * @param reVal	   返回值
	 * @param apiIndepdtStatus 入参
	 */
	@AfterReturning(
			returning = "reVal",
			pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.setUserIndepdt(..)) && args(apiIndepdtStatus)"
	)
	public void setUserIndepdt(JoinPoint jp, Object reVal, APIIndepdtStatus apiIndepdtStatus) {
		LOG.info("set independent for current user");
		AuditLogDataRequest auditLogDataRequest;
		// Picks the operation key from the requested status: text equal to "ON" records
		// SECURITY_INDEPDT_SET, and any other text records SECURITY_INDEPDT_CANCEL. The status
		// must be non-null, since toString is called on it.
		if("ON".equals(apiIndepdtStatus.getIndepdtStatus().toString())){
			// 构建请求
			auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_INDEPDT_SET);
			auditLogDataRequest.setSource(SOURCE_OMS);
		}
		else {
			// 构建请求
			auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_INDEPDT_CANCEL);
			auditLogDataRequest.setSource(SOURCE_OMS);
		}

		// 记录成功日志
		this.auditLogService.recordOperationLog(auditLogDataRequest, "0");
	}

	/**
	 * The same "ON" test chooses the key on the failure path, so a failed set and a failed cancel
	 * are recorded as different operations.
	 */
	@AfterThrowing(throwing = "ex",
			pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.setUserIndepdt(..)) && args(apiIndepdtStatus)"
	)
	public void setUserIndepdtWithException(JoinPoint jp, Throwable ex, APIIndepdtStatus apiIndepdtStatus) throws Throwable {
		LOG.info("set user independent auditor exception branch enter.");
		// 获取异常中的错误信息
		String errMsg = this.getErrorMsgFromException(ex);
		// 输出日志
		LOG.info("ErrorMsg:{}", errMsg);
		Map<String,String> errMsgArgs = this.getMapErrorArgsFromException(ex);
		AuditLogDataRequest auditLogDataRequest;
		if("ON".equals(apiIndepdtStatus.getIndepdtStatus().toString())){
			// 构建请求
			auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_INDEPDT_SET);
			auditLogDataRequest.setSource(SOURCE_OMS);
		}
		else {
			// 构建请求
			auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.SECURITY_INDEPDT_CANCEL);
			auditLogDataRequest.setSource(SOURCE_OMS);
		}
		// Fail-reason resolution here matches the password advice: plain lookup without arguments,
		// or one argument per language from the map.
		if (errMsgArgs == null) {
			auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
					"en-us", errMsg));
			auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
					"zh-cn", errMsg));
		} else {
			auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
					"en-us", errMsg, new Object[]{errMsgArgs.get("en-us")}));
			auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
					"zh-cn", errMsg, new Object[]{errMsgArgs.get("zh-cn")}));
		}
		// 记录失败日志
		this.auditLogService.recordOperationLog(auditLogDataRequest, "1");
		// 处理异常
		this.processException(ex);
	}

	/**
	 * Only maps an operation key to a fresh request; each caller still has to set the source
	 * itself.
	 */
	private AuditLogDataRequest buildAuditLogDataRequest(AuditLogConstant.OPKEY opKey) {
		return AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
	}
	
	 /**
     * 获取用户的keytab审计日志处理
     * 
     * @param jp 切点
     * @param ex 异常信息
     * @param clusterId 入参
     * @throws Throwable 异常信息
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.exportUserKeytab(..)) && args(clusterId)")
    public void exportUserKeytabWithException(JoinPoint jp, Throwable ex, APIClusterId clusterId) throws Throwable {
        // Failure advice for exportUserKeytab: the helper attaches the current username and the
        // localized error, and this method records status "1" before processException. Only the
        // message id is taken from the exception; no message arguments are read here.
        LOG.info("Get Users Keytab Auditor Exception Branch enter");
        // 获取异常中的错误信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        //构建请求
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportUserKeytab(errMsg,FAILURE_CODE);
        // 记录失败日志
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        //处理异常
        processException(ex);
    }
    
	/**
     * <获取用户的keytab审计日志处理>
     *
     * @param jp JoinPoint类
     * @param retVal 控制器的返回值
     * @param clusterId 入参
     *
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.exportUserKeytab(..)) && args(clusterId)")
    public void exportUserKeytab(JoinPoint jp, Object retVal, APIClusterId clusterId){
        // Success advice for exportUserKeytab; the helper sets only the success detail, and this
        // method writes status "0".
        LOG.info("Get Users Keytab Auditor enter");
        //构建请求
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportUserKeytab(EMPTY_MSG,SUCCESS_CODE);
        // 记录成功日志
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    /**
     * Builds the SECURITY_KEYTAB_EXPORT record for both outcomes and leaves recording to the
     * caller. SUCCESS_CODE sets only the success detail. Any other code sets the fail reason with
     * the username as its argument, then prepends the localized errMsg to both language versions.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForExportUserKeytab(String errMsg,String code) {
        // 构建请求
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_KEYTAB_EXPORT);
        auditLogDataRequest.setSource("OMS");
        // 当前登录用户名作为失败详情参数
    	StringBuilder detail = new StringBuilder();
        // The username comes from IAMUtil and is the only argument of the fail reason; the success
        // branch does not use it.
        String currentUserName = IAMUtil.getCurrentLoginUsername();
        detail.append(currentUserName);
        if (StringUtils.equals(SUCCESS_CODE, code)) {
            // 设置成功信息
        	auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0691");
        } else {
            // 设置失败原因
        	 auditLogDataRequest.setFailReason("RESID_OM_AUDIT_0692", detail.toString());
        	 // Reads back the English reason that setFailReason just left and puts the localized
        	 // errMsg in front. For example, localized text A and formatted reason B give AB, with
        	 // no separator added.
        	 auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
                     "en-us",errMsg) + auditLogDataRequest.getFailReasonEn());
             auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
                     "zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        }


        return auditLogDataRequest;
    }
    
	 /**
     * 导出keytab文件审计异常处理.
     *
     * @param jp JoinPoint类
     * @param ex 异常类
     * @throws Throwable 异常
     */
	 @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.downloadUserKeytab(..)) && args()")
	    public void downloadUserKeytabWithException(JoinPoint jp, Throwable ex) throws Throwable {
	        // Unlike the export path, the download helper writes the record itself, so this method
	        // only resolves the message, delegates, then calls processException.
	        LOG.info("Download Users Keytab Auditor Exception Branch enter");
	        // 获取异常中的错误信息
	        String errMsg = getErrorMsgFromException(ex);
	        LOG.info("ErrorMsg:{}", errMsg);
	        //记录异常日志
	        recordAuditLogForDownloadUserKeytab(errMsg,FAILURE_CODE);
	        //处理异常
	        processException(ex);
	    }

	    /**
	     * 导出keytab文件审计成功处理.
	     *
	     * @param jp JoinPoint类
	     * @param retVal 控制器的返回值
	     *
	     */
	    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.downloadUserKeytab(..)) && args()")
	    public void downloadUserKeytab(JoinPoint jp, Object retVal) {
	        // args() in the pointcut matches only a downloadUserKeytab call with no arguments.
	        LOG.info("Download Users Keytab Auditor enter");
	        //记录成功日志
	        recordAuditLogForDownloadUserKeytab(EMPTY_MSG,SUCCESS_CODE);
	    }
	    /**
	     * 导出keytab文件审计日志记录处理.
	     *
	     * @param errMsg 异常中的错误信息,没有异常可传入空串
	     * @param code   SUCCESS_CODE表示成功，FAILURE_CODE表示失败
	     */
	    private void recordAuditLogForDownloadUserKeytab(String errMsg, String code) {
	        // Download is recorded under SECURITY_KEYTAB_GEN rather than the export key and
	        // carries no username. Each branch records the request itself, so callers must not
	        // record it again.
	        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SECURITY_KEYTAB_GEN);
	        auditLogDataRequest.setSource("OMS");
	        //记录日志
	        if (StringUtils.equals(SUCCESS_CODE, code)) {
	            // 设置成功信息
	        	auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0215");
	            this.auditLogService.recordOperationLog(auditLogDataRequest, "0");
	        } else {
	        	// Fixed resource id with no arguments; the localized errMsg is then prepended to
	        	// both language fields, as in the export helper.
	        	auditLogDataRequest.setFailReason("RESID_OM_USER_0062");
	        	auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
	                     "en-us",errMsg) + auditLogDataRequest.getFailReasonEn());
	        	auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
	                     "zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
	            // Status "1" for every code other than SUCCESS_CODE; the success branch above
	            // writes "0".
	            this.auditLogService.recordOperationLog(auditLogDataRequest, "1");
	        }
	    }
	    
		/**
		 * OTP登录审计日志处理
		 * 
		 * @param jp 切点
		 * @param reVal 控制器的返回值
		 * @param apiUserOTP 入参
		 * 
		 */
		@AfterReturning(returning = "reVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.loginWithOTP(..)) && args(apiUserOTP)")
		public void loginWithOTP(JoinPoint jp, Object reVal, APIUserOTP apiUserOTP) {
			// OTP verification success is recorded under SECURITY_USER_OTP_VERIFY with source OMS
			// and status "0"; args(apiUserOTP) matches a single APIUserOTP argument.
			LOG.info("validate loginWithOTP auditor enter.");
			// 构建请求
			AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
					AuditLogConstant.OPKEY.SECURITY_USER_OTP_VERIFY);
			auditLogDataRequest.setSource(SOURCE_OMS);
			// 记录成功日志
			this.auditLogService.recordOperationLog(auditLogDataRequest, "0");
		}

		/**
		 * Failure counterpart of loginWithOTP. It uses the same fail-reason logic as the password
		 * advice and records before processException.
		 */
		@AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SessionController.loginWithOTP(..)) && args(apiUserOTP)")

		public void loginWithOTPWithException(JoinPoint jp, Throwable ex, APIUserOTP apiUserOTP) throws Throwable {
			LOG.info("validate loginWithOTP auditor enter exception branch enter.");
			// 获取异常中的错误信息
			String errMsg = this.getErrorMsgFromException(ex);
			Map<String, String> errMsgArgs = this.getMapErrorArgsFromException(ex);
			// 输出日志
			LOG.info("ExceptionMsg:{}", errMsg);
			AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(
					AuditLogConstant.OPKEY.SECURITY_USER_OTP_VERIFY);
			auditLogDataRequest.setSource(SOURCE_OMS);
			if (errMsgArgs == null) {
				auditLogDataRequest.setFailReasonEn(
						// 中文和英文均获取
						LanguageRepository.getLanResById("en-us", errMsg));
				auditLogDataRequest
						.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
			} else {
				auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
						"en-us", errMsg, new Object[]{errMsgArgs.get("en-us")}));
				auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
						"zh-cn", errMsg, new Object[]{errMsgArgs.get("zh-cn")}));
			}
			// 记录失败日志
			this.auditLogService.recordOperationLog(auditLogDataRequest, "1");
			// 处理异常
			this.processException(ex);
		}
}
