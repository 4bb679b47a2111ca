/*
 * Writes an audit log entry for four monitoring operations on MonitorResourceController: instance
 * export, host export, service export and download of an exported file. Each operation has an
 * @AfterReturning advice that records status "0" and an @AfterThrowing advice that records status
 * "1". The failure advice adds English and Chinese reasons, looked up with the exception's message
 * as a resource ID. Both advices of a pair build their request from the same operation key through
 * AuditLogUtils and fill the same target fields from the bound arguments. They hand it to the
 * injected AuditLogService, and failure advices call the inherited processException last.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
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
public class MonitorAuditor extends BaseAuditor {

    private static final Logger LOG = LoggerFactory.getLogger(MonitorAuditor.class);

    /**
     * Receives every record built in this class; each advice calls recordOperationLog exactly
     * once.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * Runs only after exportInstanceMonitorData returns normally; args(...) binds the call's
     * arguments by name to the parameters below, so the advice matches only a call with an int, a
     * String and an int in that order, and retVal is bound but never read.
     */
    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorResourceController.exportInstanceMonitorData(..)) "
                    + " && args(clusterId,serviceName,instanceId)")
    public void exportInstanceMonitorData(JoinPoint jp, Object retVal, int clusterId, String serviceName, int instanceId) {

        LOG.info("Export Instance Monitor Data Auditor enter.");
        // Success and failure advices both use the instance-export key, so both outcomes are
        // recorded under the same operation.
        AuditLogDataRequest exportAuditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.INSTANCE_MONITORDATA_EXPORT);
        exportAuditLogDataRequest.setServiceName(serviceName);
        // Source holds the cluster ID as text, e.g. clusterId 3 becomes "3".
        exportAuditLogDataRequest.setSource(String.valueOf(clusterId));
        // Looks up the instance to name it in the record; if the lookup returns null the entry
        // still goes out with only service name and cluster source, and a null node leaves the
        // host name unset.
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterId, serviceName, instanceId);
        if(roleInstance != null){
            String roleName = roleInstance.getRoleName();
            exportAuditLogDataRequest.setInstanceName(roleName);
            if (roleInstance.getNode() != null) {
                exportAuditLogDataRequest.setHostsName(roleInstance.getNode().getHostName());
            }
        }

        // Status "0" marks the operation as succeeded.
        auditLogService.recordOperationLog(exportAuditLogDataRequest, "0");
    }

    /**
     * Runs when exportInstanceMonitorData throws; after-throwing advice does not stop the
     * exception from reaching the caller, it only records it.
     */
    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorResourceController.exportInstanceMonitorData(..)) "
                    + " && args(clusterId,serviceName,instanceId)")
    public void exportInstanceMonitorDataWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName, int instanceId) throws Throwable {
        LOG.info("Custom Service monitoring dashboard Auditor Exception Branchenter");
        // The extracted message is used further down as a resource ID and looked up for both
        // locales.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.INSTANCE_MONITORDATA_EXPORT);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        // Fills instance and host name as the success path does, so failed and successful entries
        // name the same target.
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterId, serviceName, instanceId);
        if (roleInstance != null) {
            String roleName = roleInstance.getRoleName();
            auditLogDataRequest.setInstanceName(roleName);
            auditLogDataRequest.setHostsName(roleInstance.getNode().getHostName());
        }
        // English and Chinese reasons are looked up separately with the locale IDs "en-us" and
        // "zh-cn".
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        // Status "1" marks failure; the record is written before processException so the entry
        // exists whatever that call does with the exception.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Host export binds only the host name, so the record carries no cluster or service field.
     */
    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorResourceController.exportHostMonitorData(..)) "
                    + " && args(hostName)")
    public void exportHostMonitorData(JoinPoint jp, Object retVal, String hostName) {
        LOG.info("Export Service monitoring data Auditor enter");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.HOST_MONITORDATA_EXPORT);
        auditLogDataRequest.setHostsName(hostName);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorResourceController.exportHostMonitorData(..)) "
                    + " && args(hostName)")
    public void exportHostMonitorDataWithException(JoinPoint jp, Throwable ex, String hostName) throws Throwable {
        // Same failure pattern as the instance export, with the host name as the only target
        // field.
        LOG.info("Custom Service monitoring dashboard Auditor Exception Branchenter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.HOST_MONITORDATA_EXPORT);
        auditLogDataRequest.setHostsName(hostName);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Service export records service name and cluster source without an instance lookup, since no
     * instance ID is bound.
     */
    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorResourceController.exportServiceMonitorData(..)) "
                    + " && args(clusterId,serviceName)")
    public void exportServiceMonitorData(JoinPoint jp, Object retVal, int clusterId, String serviceName) {
        LOG.info("Export Host Monitor Data Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_MONITORDATA_EXPORT);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorResourceController.exportServiceMonitorData(..)) "
                    + " && args(clusterId,serviceName)")
    public void exportServiceMonitorDataWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName) throws Throwable {

        // Failure entry carries the same service and cluster fields as the success entry plus the
        // localized reasons.
        LOG.info("Custom Service monitoring dashboard Auditor Exception Branchenter");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_MONITORDATA_EXPORT);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setSource(String.valueOf(clusterId));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);

    }

    /**
     * fileName is bound only so the pointcut matches a single-argument download; the record gets
     * no target field, just what the download key supplies.
     */
    @AfterReturning(
            returning = "retVal",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorResourceController.downloadMonitorData(..)) "
                    + " && args(fileName)")
    public void downloadMonitorData(JoinPoint jp, Object retVal, String fileName) {
        LOG.info("Download the exported monitoring data file Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_MONITOR_DATA);

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure path for the download: only the localized reasons and status "1" are added to the
     * keyed request before processException.
     */
    @AfterThrowing(
            throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.MonitorResourceController.downloadMonitorData(..)) "
                    + " && args(fileName)")
    public void downloadMonitorDataWithException(JoinPoint jp, Throwable ex, String fileName) throws Throwable {
        LOG.info("Download the exported monitoring data file Auditor Exception Branchenter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_MONITOR_DATA);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }
}
