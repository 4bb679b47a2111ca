/*
 * Audits SNMP configuration changes made through SNMPController.modifySNMPConfig. A normal return
 * records the NORTHBOUND_SNMP_CONFIGURATION operation with status "0". A thrown exception records
 * the same operation with status "1", plus English and Chinese fail reasons looked up from the
 * exception's message id. Both advices write through the auditLogService field declared in this
 * class.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig;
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
 * 系统Snmp配置切面类
 *
 */
@Aspect
@Component
public class SnmpAuditor extends BaseAuditor{


    private static final Logger LOG = LoggerFactory.getLogger(SnmpAuditor.class);


    /**
     * Injected by Spring; the advice methods in this class write their records through this field.
     */
    @Autowired
    private AuditLogService auditLogService;


    /**
     * 修改Snmp的日志审计
     *
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SNMPController.modifySNMPConfig(..))  && args(config)")
    public void modifySNMPConfig(JoinPoint jp, Object retVal, APISNMPConfig config){
        // args(config) limits matching to a call whose single argument is an APISNMPConfig.
        LOG.info("Modify the Snmp configuration Auditor enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.NORTHBOUND_SNMP_CONFIGURATION);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Takes no message arguments, so the fail reason is always the plain lookup. Unlike the
     * session advice, this advice sets no source and does not call processException. As
     * AfterThrowing advice, it cannot stop the original exception from propagating after it
     * returns.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.SNMPController.modifySNMPConfig(..))  && args(config)")
    public void modifySNMPConfigWithException(JoinPoint jp, Throwable ex, APISNMPConfig config){
        LOG.info("Modify the Snmp configuration Auditor Exception Branchenter");
     // 获取异常中的错误信息
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.NORTHBOUND_SNMP_CONFIGURATION);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us",errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn",errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
    }

}
