/*
 * Audits syslog configuration changes made through SyslogConfigController.modifySyslogConfig. A
 * normal return records the NORTHBOUND_INTERFACE_CONFIGURATION operation with status "0". A thrown
 * exception records the same operation with status "1", plus English and Chinese fail reasons
 * resolved from the exception's message id. Both advices write through the auditLogService field
 * declared in this class.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * SYSLOG配置切面类
 *
 */
@Aspect
@Component
public class SyslogAuditor extends BaseAuditor{


    private static final Logger LOG = LoggerFactory.getLogger(SyslogAuditor.class);


    /**
     * Injected by Spring; the advice methods here write their records through this field.
     */
    @Autowired
    private AuditLogService auditLogService;


    /**
     * 修改Syslog 日志审计
     *
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SyslogConfigController.modifySyslogConfig(..))  && args(config)")
    public void modifySyslogConfig(JoinPoint jp, Object retVal, APISyslogConfig config){
        // args(config) limits matching to a call whose single argument is an APISyslogConfig.
        LOG.info("Modify the Syslog configuration Auditor enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.NORTHBOUND_INTERFACE_CONFIGURATION);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }


    /**
     * Only the message id is taken from the exception, with no arguments, and no source is set. No
     * processException call follows; as AfterThrowing advice, it cannot stop the controller's
     * exception from propagating once it returns.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SyslogConfigController.modifySyslogConfig(..))  && args(config)")
    public void modifySyslogConfigWithException(JoinPoint jp, Throwable ex, APISyslogConfig config){
        LOG.info("Modify the monitoring dump configuration Auditor Exception Branchenter");
     // 获取异常中的错误信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.NORTHBOUND_INTERFACE_CONFIGURATION);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
    }

}
