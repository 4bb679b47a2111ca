/*
 * Spring AOP around-advice that writes an audit log entry for each baseline operation on
 * BaselineController: template create or modify, template delete, template apply or cancel, and
 * alarm shield or send. Every advice follows the same sequence. It picks an operation key from the
 * request data, builds an AuditLogDataRequest from it and records an entry to get its index
 * number. It then lets the controller method run, fills in success and failure texts from cluster,
 * metric and template fields, and updates that entry with the returned Response. The injected
 * AuditLogService is the only state the advices share.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.AlarmUtil;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.baseline.BaseLineApplyData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateConfig;
import com.huawei.bigdata.om.web.model.proto.baseline.ShieldAlarmData;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AuditLogAopForBaselineController
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForBaselineController.class);

    @Autowired
    private AuditLogService auditLogService;

    /**
     * The args clause binds the controller's five arguments by name to this method's parameters,
     * so the names in the pointcut, including resquest, must match the parameter names here or
     * binding fails.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.BaselineController.baselineTemplateConfig(..))"
            + " && args(clusterID,metricId,webClient,templateBean,resquest)")
    public Object baselineTemplateConfig(ProceedingJoinPoint pjp, int clusterID, String metricId,
            WebClient webClient, BaselineTemplateConfig templateBean, HttpServletRequest resquest) throws Throwable {
        LOGGER.info("Aop baselineTemplateConfig enter.");

        String operationType = templateBean.getCreateTemplate().getOperationType();
        AuditLogConstant.OPKEY opKey = null;
        String successDetail = "RESID_OM_BASELINE_AUDIT_0001";
        // The create-template operation type picks both the audit key and the success text,
        // compared without case: "add" keeps the default RESID_OM_BASELINE_AUDIT_0001, while
        // "modify" or "MODIFY" selects the modify key and RESID_OM_BASELINE_AUDIT_0002.
        if ("add".equalsIgnoreCase(operationType)) {
            opKey = AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATECONFIG;
        } else if ("modify".equalsIgnoreCase(operationType)) {
            opKey = AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEMOD;
            successDetail = "RESID_OM_BASELINE_AUDIT_0002";
        }
        AuditLogDataRequest baselineConfigRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        // The entry is recorded before proceed, so it exists while the controller runs; if proceed
        // throws, the exception propagates and the entry is never updated.
        String indexNum = auditLogService.recordOperationLog(baselineConfigRequest);
        Object retVal = pjp.proceed();
        // Only a Response result updates the entry; any other result is logged as an error and
        // returned unchanged, leaving the entry as first recorded.
        if (retVal instanceof Response) {
            Response response = (Response) retVal;
            // The success detail and the failure reason are both set with the same arguments, with
            // an empty string where templateApply passes a service name; the service then receives
            // the response together with both texts.
            baselineConfigRequest.setSuccessDetail(successDetail,
                    AlarmUtil.getSourceName(String.valueOf(clusterID)), "", metricId,
                    templateBean.getCreateTemplate().getTemplateName());
            baselineConfigRequest.setFailReason("RESID_OM_BASELINE_AUDIT_0003",
                    AlarmUtil.getSourceName(String.valueOf(clusterID)), "", metricId,
                    templateBean.getCreateTemplate().getTemplateName());
            auditLogService.updateOpertationLogByResponseState(indexNum, response, baselineConfigRequest);
            LOGGER.info("Aop baselineTemplateConfig exit.indexNum={}", indexNum);
        } else {
            LOGGER.error("retVal is not instance of Response.");
        }
        return retVal;
    }

    /**
     * Template deletion follows the same record, proceed, update flow with one fixed operation
     * key, and the template name comes straight from the controller argument rather than from a
     * request bean.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.BaselineController.baselineTemplateDelete(..))"
            + " && args(clusterID,metricId,templateName,webClient,request)")
    public Object baselineTemplateDelete(ProceedingJoinPoint pjp, int clusterID, String metricId, String templateName,
            WebClient webClient, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop baselineTemplateDelete enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_BASELINE_TEMPLATEDELETE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogDataRequest.setSuccessDetail("RESID_OM_BASELINE_AUDIT_0004",
                AlarmUtil.getSourceName(String.valueOf(clusterID)), "", metricId, templateName);
        auditLogDataRequest.setFailReason("RESID_OM_BASELINE_AUDIT_0003",
                AlarmUtil.getSourceName(String.valueOf(clusterID)), "", metricId, templateName);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop baselineTemplateDelete exit.indexNum={}", indexNum);
        return retVal;
    }

    @Around("execution(* com.huawei.bigdata.om.web.controller.BaselineController.templateApply(..))"
            + " && args(clusterID,webClient,baselineBean,request)")
    public Object templateApply(ProceedingJoinPoint pjp, int clusterID, WebClient webClient,
            BaseLineApplyData baselineBean, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop templateApply enter.");
        AuditLogDataRequest auditLogDataRequest = null;
        BaselineDataBean baselineData = baselineBean.getTemplateData();
        String successDetail = "RESID_OM_BASELINE_AUDIT_0005";
        // The apply flag is compared case-sensitively with "true": "true" records a template apply
        // with RESID_OM_BASELINE_AUDIT_0005, while "false", "TRUE" or any other string records a
        // cancel with RESID_OM_BASELINE_AUDIT_0006.
        if (baselineData.getTemplate().getApply().equals("true")) {
            auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_TEMPLATE_APPLY);
        } else {
            auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_TEMPLATE_CANCEL);
            successDetail = "RESID_OM_BASELINE_AUDIT_0006";
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        // Here the service name, metric ID and template name all come from the template data
        // inside the apply bean.
        auditLogDataRequest.setSuccessDetail(successDetail, AlarmUtil.getSourceName(String.valueOf(clusterID)),
                baselineData.getServiceName(), baselineData.getMetricID(), baselineData.getTemplate().getTemplateName());
        auditLogDataRequest.setFailReason("RESID_OM_BASELINE_AUDIT_0003",
                AlarmUtil.getSourceName(String.valueOf(clusterID)), baselineData.getServiceName(),
                baselineData.getMetricID(), baselineData.getTemplate().getTemplateName());
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop baseLineSave exit.indexNum={}", indexNum);
        return retVal;
    }

    @Around("execution(* com.huawei.bigdata.om.web.controller.BaselineController.shieldAlarm(..))"
            + " && args(clusterID,webClient,shieldAlarmData,request)")
    public Object shieldAlarm(ProceedingJoinPoint pjp, int clusterID, WebClient webClient,
            ShieldAlarmData shieldAlarmData, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop shiledAlarm enter.");
        AuditLogDataRequest auditLogDataRequest = null;
        String successDetail = "RESID_OM_BASELINE_AUDIT_0007";
        // This uses the same case-sensitive test as templateApply: "true" records an alarm shield
        // with RESID_OM_BASELINE_AUDIT_0007, and any other value records alarm sending with
        // RESID_OM_BASELINE_AUDIT_0008.
        if (shieldAlarmData.getShieldAlarm().equals("true")) {
            auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_SHILED_ALARM);
        } else {
            auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_SEND_ALARM);
            successDetail = "RESID_OM_BASELINE_AUDIT_0008";
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogDataRequest.setSuccessDetail(successDetail, AlarmUtil.getSourceName(String.valueOf(clusterID)),
                shieldAlarmData.getServiceName(), shieldAlarmData.getMetricID());
        // These texts take four arguments with no template name, and use their own failure key
        // RESID_OM_BASELINE_AUDIT_0009 where the template advices share
        // RESID_OM_BASELINE_AUDIT_0003.
        auditLogDataRequest.setFailReason("RESID_OM_BASELINE_AUDIT_0009",
                AlarmUtil.getSourceName(String.valueOf(clusterID)), shieldAlarmData.getServiceName(),
                shieldAlarmData.getMetricID());
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop shiledAlarm exit.indexNum={}", indexNum);
        return retVal;
    }
}
