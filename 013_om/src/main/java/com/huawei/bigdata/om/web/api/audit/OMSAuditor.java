/*
 * Writes audit-log entries for OMSMgrController operations through Spring AOP advice: the OMS
 * database password change, the OMS restart, the OLDAP, OKerberos and ACS settings, and the system
 * configuration. Every operation except system configuration gets a pair of advices. The
 * after-returning advice writes an entry and, for asynchronous calls, binds it to the command id
 * from the returned APIAsyncResponse. The after-throwing advice writes a failure entry with the
 * error text and then passes the exception to processException. System configuration uses around
 * advice instead: it writes the entry first and updates it once the call ends. The auditLogService
 * and the error helpers are inherited from BaseAuditor.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.oms.APIAcsConfig;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSSystemConfigRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOkerberosConfig;
import com.huawei.bigdata.om.web.api.model.oms.APIOldapConfig;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 1.对OMS相关操作进行拦截,记录审计日志
 *
 */
@Aspect
@Component
public class OMSAuditor extends BaseAuditor{

    private static final Logger LOG = LoggerFactory.getLogger(OMSAuditor.class);


    /**
     * 修改OMS内部DB密码异常审计
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyOMSDBPwd(..)) && " +
            "args(dbPwdModifyRequest)")
    public void modifyOMSDBPwdWithException(JoinPoint jp, Throwable ex, APIOMSDbPwdModifyRequest dbPwdModifyRequest) throws Throwable {
        // The pointcut's args() binding matches only when modifyOMSDBPwd receives exactly one
        // argument of type APIOMSDbPwdModifyRequest; the bound request is not read here.
        LOG.info("Modify OMS DB Password Auditor Exception Branch enter.");

        // The exception is turned into the text that becomes the fail reason, and the same text is
        // logged.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // The key yields a request preset for this operation, and the source is then fixed to
        // "OMS".
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_OMS_PWD);
        auditLogDataRequest.setSource("OMS");
        auditLogDataRequest.setFailReason(errMsg);
        // Failure entries are written with the status argument "1", as in every exception branch
        // in this file; no command id is bound, because none is available when the call throws.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        // This runs only after the entry is stored, so the failure is recorded whatever
        // processException then does with the exception.
        processException(ex);
    }



    /**
     * 修改OMS内部DB密码审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyOMSDBPwd(..)) && " +
            "args(dbPwdModifyRequest)")
    public void modifyOMSDBPwd(JoinPoint jp, Object retVal, APIOMSDbPwdModifyRequest dbPwdModifyRequest) {
        LOG.info("Modify OMS DB Password Auditor enter.");
        // The cast assumes the controller returns an APIAsyncResponse; its command id is what ties
        // this entry to the asynchronous job.
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_OMS_PWD);
        auditLogDataRequest.setSource("OMS");

        // This overload of recordOperationLog returns the entry's index, and
        // bindCommandWithOperationLog needs that index to link the command, so recording must come
        // first.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }
    
    /**
     * 重启OMS异常审计
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.restartOMS(..)) && args()")
    public void restartOMSWithException(JoinPoint jp, Throwable ex) throws Throwable {
        // The pointcut's args() with no types limits both restart advices to the no-argument
        // restartOMS.
        LOG.info("Restart OMS Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESTART_OMM_AND_CONTROLLER);
        auditLogDataRequest.setSource("OMS");
        auditLogDataRequest.setFailReason(errMsg);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }


    /**
     * 重启OMS审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.restartOMS(..)) && args()")
    public void restartOMS(JoinPoint jp, Object retVal) {
        LOG.info("Restart OMS Auditor enter.");

        // The restart has no command id to bind, so the entry is written once, with the status
        // argument "0", as soon as the call returns.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESTART_OMM_AND_CONTROLLER);
        auditLogDataRequest.setSource("OMS");
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * 设置OLDAP配置异常审计
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyOldapConfig(..)) && " +
            "args(ldapConfig)")
    public void modifyOldapConfigWithException(JoinPoint jp, Throwable ex, APIOldapConfig ldapConfig) throws Throwable {
        LOG.info("Modify Oldap Configs Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // OLDAP, OKerberos and ACS changes share the SERVICES_CONFIGURATION key and set no source;
        // their failure entries differ only in the error text.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_CONFIGURATION);
        auditLogDataRequest.setFailReason(errMsg);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }
    
    /**
     * 设置OLDAP配置审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyOldapConfig(..)) && " +
            "args(ldapConfig)")
    public void modifyOldapConfig(JoinPoint jp, Object retVal, APIOldapConfig ldapConfig) {
        LOG.info("Modify Oldap Configs Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_CONFIGURATION);

        // Success entries under the shared key are told apart by this detail resource id; 0634 and
        // 0635 below mark the OKerberos and ACS variants.
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0633");
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }
    
    /**
     * 设置OKERBEROS配置异常审计
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyOkerberosConfig(..)) && " +
            "args(okerberosConfig)")
    public void modifyOkerberosConfigWithException(JoinPoint jp, Throwable ex, APIOkerberosConfig okerberosConfig) throws Throwable {
        LOG.info("Modify OKerberos Configs Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_CONFIGURATION);
        auditLogDataRequest.setFailReason(errMsg);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }
    
    /**
     * 设置OKERBEROS配置审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyOkerberosConfig(..)) && " +
            "args(okerberosConfig)")
    public void modifyOkerberosConfig(JoinPoint jp, Object retVal, APIOkerberosConfig okerberosConfig) {
        LOG.info("Modify OKerberos Configs Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_CONFIGURATION);

        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0634");
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }
    
    /**
     * 设置ACS配置审计
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyAcsConfig(..)) && " +
            "args(acsConfig)")
    public void modifyAcsConfig(JoinPoint jp, Object retVal, APIAcsConfig acsConfig) {
        LOG.info("Modify Acs Configs Auditor enter.");
        // As in the other asynchronous branches, the cast and the command binding depend on the
        // controller returning an APIAsyncResponse.
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_CONFIGURATION);

        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0635");
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }
    
    /**
     * 设置ACS配置异常审计
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyAcsConfig(..)) && " +
            "args(acsConfig)")
    public void modifyAcsConfigWithException(JoinPoint jp, Throwable ex, APIAcsConfig acsConfig) throws Throwable {
        LOG.info("Modify Acs Configs Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICES_CONFIGURATION);
        auditLogDataRequest.setFailReason(errMsg);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Around advice lets a single entry be written before the controller runs and then updated
     * with the outcome, instead of separate success and failure entries.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.OMSMgrController.modifyConfig(..)) && " +
            "args(sysConfig)")
    public void modifySystemConfig(ProceedingJoinPoint pjp,
                                   APIOMSSystemConfigRequest sysConfig) throws Throwable{
        LOG.info("Modify System Configs Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.OMS_SYSTEM_CONFIG_MODIFY);
        auditLogDataRequest.setSource("OMS");
        // With DPMS enabled the detail carries five values: the DPMS flag, safe mode, cluster
        // domain, OpenTSDB URL and Kafka server list. Otherwise only the DPMS flag is recorded.
        if (sysConfig.isEnableDPMS()){
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_SYSTEM_CONFIG_0002",
                    sysConfig.isEnableDPMS(),sysConfig.isEnableSafeMode(),sysConfig.getClusterDomain(),sysConfig.getOpentsdbUrl(),sysConfig.getKafkaServerIpList());
        } else {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_SYSTEM_CONFIG_0003",
                    sysConfig.isEnableDPMS());
        }


        //先行记录审计日志，执行完成后再按结果更新状态
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest,
                "0");
        // This Response is used only to carry the final State into
        // updateOpertationLogByResponseState.
        Response response=new Response();

        try {
            pjp.proceed();
        } catch (Exception e){
            // Only Exception is caught here; an Error thrown by the controller propagates without
            // this update, leaving the entry as first recorded.
            LOG.info("Modify System Configs Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(e);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReason(errMsg);
            // The entry is marked FAILED with the error text before the rethrow, so the audit
            // record is settled even though the request fails.
            response.setState(State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum,response,auditLogDataRequest);

            // The rethrow keeps the controller's original exception visible to the caller.
            throw e;
        }
        // This is reached only when proceed() returns normally, and it updates the same entry, by
        // its index, to COMPLETE.
        response.setState(State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum,response,auditLogDataRequest);
        LOG.info("Modify System Configs exit, indexNum is {}", indexNum);
    }
}
