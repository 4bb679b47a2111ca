/*
 * Audits changes to the monitoring dump configuration made through
 * MonitorDumpController.modifyMonitorDumpConfig. The success advice records status "0" with a
 * fixed success-detail resource ID. The failure advice records status "1" with a reason built from
 * the exception's message followed by a fixed resource text, in English and Chinese, then passes
 * the exception to the inherited processException.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.monitordump.APIMonitorDumpConfig;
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

@Aspect
@Component
public class MonitorDumpAuditor extends BaseAuditor {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorDumpAuditor.class);

    @Autowired
    private AuditLogService auditLogService;

    /**
     * Matches only a single-argument call whose argument is an APIMonitorDumpConfig; config and
     * retVal are bound but not copied into the record.
     */
    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorDumpController.modifyMonitorDumpConfig(..))  && args(config)")
    public void modifyMonitorDumpConfig(JoinPoint jp, Object retVal, APIMonitorDumpConfig config) {

        LOG.info("Modify the monitoring dump configuration Auditor enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_MONITOR_DUMP_CONFIGURATION);

        // The success detail is stored as the resource ID itself, not as localized text, unlike
        // the failure reasons below.
        auditLogDataRequest.setSuccessDetail("RESID_OM_MONITOR_AUDIT_0003");

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorDumpController.modifyMonitorDumpConfig(..))  && args(config)")
    public void modifyMonitorDumpConfigWithException(JoinPoint jp, Throwable ex, APIMonitorDumpConfig config) throws Throwable {
        LOG.info("Modify the monitoring dump configuration Auditor Exception Branchenter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_MONITOR_DUMP_CONFIGURATION);

        String detailReasonEn = "";
        String detailReasonCn = "";
        // Looks up the fixed reason text for both locales before the exception-specific part is
        // added in front.
        detailReasonEn = LanguageRepository.getLanResById("en-us", "RESID_OM_MONITOR_AUDIT_0002");
        detailReasonCn = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MONITOR_AUDIT_0002");

        auditLogDataRequest.setFailReasonEn(detailReasonEn.toString());
        auditLogDataRequest.setFailReasonCh(detailReasonCn.toString());

        // Prepends the localized exception message to the fixed text, so each reason reads
        // exception message first, then the fixed resource text.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());

        // Written before processException so the failure entry is recorded whatever that call does
        // with the exception.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }
}
