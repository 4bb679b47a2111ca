/*
 * Spring AOP around-advice that writes audit log entries for MonitorController operations: saving
 * custom metric selections, exporting and downloading monitor data, and saving monitor properties
 * and dump settings. Each advice builds an AuditLogDataRequest from an operation key and records
 * an entry through AuditLogService, which returns an index. It then runs the controller method and
 * updates that entry from the returned Response. Export advices put the index in the HTTP session
 * under one shared attribute and update the entry only when the export does not complete.
 * downMetricInfo later reads that index from the session and marks the entry as succeeded or
 * failed, so an export must run in the same session before its download.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.MonitorBean;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.controller.BaseController;
import com.huawei.bigdata.om.web.model.proto.MonitorDumpConfig;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SaveCustomizeBean;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered both as a Spring bean and as an aspect; extending BaseController gives the
 * instance-level advices the inherited controllerClient used for role instance lookups.
 */
@Aspect
@Component
public class AuditLogAopForMonitorController extends BaseController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForMonitorController.class);

    @Autowired
    private AuditLogService auditLogService;

    /**
     * Session attribute key shared by every export advice, which writes it, and downMetricInfo,
     * which reads it; each export in a session overwrites the previous index.
     */
    private static final String DOWNLOAD_MONITOR_DATA_INDEX = "exportmonitorindex";

    /**
     * The args() clause binds controller parameters by name and matches only calls whose argument
     * count and types fit, which is how each overloaded metricCustomizeSave advice picks its
     * target; this one is the cluster-level call with four arguments.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.metricCustomizeSave(..)) && "
            + "args(clusterID,webClient,customizeBean,httpServletRequest)")
    public Object metricCustomizeSave(ProceedingJoinPoint pjp, int clusterID, WebClient webClient,
            SaveCustomizeBean customizeBean, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop metricCustomizeSave enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.CLUSTER_METRICCUSTOMIZE_SAVED);

        // The entry is recorded before the controller runs, and the returned index is the handle
        // for every later update of that entry.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // If the controller throws, the exception passes straight through this advice and the
        // entry keeps its recorded state.
        Object metricCustomizeRetVal = pjp.proceed();

        Response response = null;
        // A result that is not a Response is returned unchanged and the recorded entry is not
        // updated.
        if (metricCustomizeRetVal instanceof Response) {
            response = (Response) metricCustomizeRetVal;
        } else {
            LOGGER.error("retVal is not instance of Response.");
            return metricCustomizeRetVal;
        }
        // AuditLogService decides success or failure from the Response state and updates the entry
        // recorded under indexNum.
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop metricCustomizeSave exit.indexNum={}", indexNum);
        return metricCustomizeRetVal;
    }

    /**
     * Service-level overload, selected by the extra String service name between the cluster ID and
     * the WebClient.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.metricCustomizeSave(..)) && "
            + "args(clusterID,serviceName,webClient,customizeBean,httpServletRequest)")
    public Object metricCustomizeSave(ProceedingJoinPoint pjp, int clusterID, String serviceName, WebClient webClient,
            SaveCustomizeBean customizeBean, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop metricCustomizeSave enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.SERVICE_METRICCUSTOMIZE_SAVED);
        // The service name is set before recording so that the initial entry already carries it.
        auditLogDataRequest.setServiceName(serviceName);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();

        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop metricCustomizeSave exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Export advice: it records the export and leaves the final success entry to the later
     * download step handled by downMetricInfo.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.exportServiceMonitorData(..)) && "
            + "args(clusterID,serviceName,request,httpRequest,httpSession)")
    public Object exportServiceMonitorData(ProceedingJoinPoint pjp, int clusterID, String serviceName,
            MonitorBean request, HttpServletRequest httpRequest, HttpSession httpSession) throws Throwable {
        LOGGER.info("Aop exportServiceMonitorData enter.");
        AuditLogDataRequest exportServiceMonitorRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.SERVICE_MONITORDATA_EXPORT);
        exportServiceMonitorRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(exportServiceMonitorRequest);
        // The index is stored in the session before the export runs so that downMetricInfo can
        // update this same entry when the file is fetched.
        httpRequest.getSession().setAttribute(DOWNLOAD_MONITOR_DATA_INDEX, indexNum);
        Object retVal = pjp.proceed();
        Response exportData = (Response) retVal;
        // A COMPLETE export is left for downMetricInfo to finalize; any other state, null
        // included, is written to the entry now, since no download is expected to follow.
        if (!State.COMPLETE.equals(exportData.getState())) {
            auditLogService.updateOpertationLogByResponseState(indexNum, exportData, exportServiceMonitorRequest);
        }
        LOGGER.info("Aop exportServiceMonitorData exit.indexNum={}", indexNum);

        return retVal;
    }

    /**
     * Instance-level overload, matched by the additional int instance ID after the service name.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.metricCustomizeSave(..)) && "
            + "args(clusterID,serviceName,instanceID,webClient,customizeBean,httpServletRequest)")
    public Object metricCustomizeSave(ProceedingJoinPoint pjp, int clusterID, String serviceName, int instanceID,
            WebClient webClient, SaveCustomizeBean customizeBean, HttpServletRequest httpServletRequest)
            throws Throwable {
        LOGGER.info("Aop metricCustomizeSave enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.INSTANCE_METRICCUSTOMIZE_SAVED);
        auditLogDataRequest.setServiceName(serviceName);
        // Looks up the role instance so that the entry can name the instance and its host; if the
        // instance or its node is null, both names stay unset and the entry is still recorded.
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        if (roleInstance != null) {
            Node tNode = roleInstance.getNode();
            if (tNode != null) {
                String roleName = roleInstance.getRoleName();
                String defaultHostsName = tNode.getHostName();
                // The instance name joins role and host, so role "RoleA" on host "host1" gives
                // "RoleA(host1)".
                String defaultInstanceName = roleName + "(" + defaultHostsName + ")";
                auditLogDataRequest.setInstanceName(defaultInstanceName);
                auditLogDataRequest.setHostsName(defaultHostsName);
            }
        }

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();

        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop metricCustomizeSave exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * The names in args() follow the controller method's parameter order, with instanceID last,
     * while this advice declares instanceID third; binding is by name, so the differing orders
     * still match.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.exportRoleInstanceMonitorData(..)) && "
            + "args(clusterID,serviceName,request,httpRequest,httpSession,instanceID)")
    public Object exportRoleInstanceMonitorData(ProceedingJoinPoint pjp, int clusterID, String serviceName,
            int instanceID, MonitorBean request, HttpServletRequest httpRequest, HttpSession httpSession)
            throws Throwable {
        LOGGER.info("Aop exportRoleInstanceMonitorData enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.INSTANCE_MONITORDATA_EXPORT);

        auditLogDataRequest.setServiceName(serviceName);
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        if (roleInstance != null) {
            String roleName = roleInstance.getRoleName();
            // Unlike the instance save advice, the instance name here is the bare role name, and
            // it is set even when the instance has no node; the host name needs a non-null node.
            auditLogDataRequest.setInstanceName(roleName);
            Node tNode = roleInstance.getNode();
            if (tNode != null) {
                auditLogDataRequest.setHostsName(tNode.getHostName());
            }
        }

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        httpRequest.getSession().setAttribute(DOWNLOAD_MONITOR_DATA_INDEX, indexNum);
        Object retVal = pjp.proceed();

        Response exportData = (Response) retVal;
        if (!State.COMPLETE.equals(exportData.getState())) {
            auditLogService.updateOpertationLogByResponseState(indexNum, exportData, auditLogDataRequest);
        }
        LOGGER.info("Aop exportRoleInstanceMonitorData exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Host-level overload; a String host name as the first argument, not an int cluster ID,
     * separates it from the cluster-level variant.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.metricCustomizeSave(..)) && "
            + "args(hostname,webClient,customizeBean,httpServletRequest)")
    public Object metricCustomizeSave(ProceedingJoinPoint pjp, String hostname, WebClient webClient,
            SaveCustomizeBean customizeBean, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop metricCustomizeSave enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.HOST_METRICCUSTOMIZE_SAVED);
        auditLogDataRequest.setHostsName(hostname);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();

        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop metricCustomizeSave exit.indexNum={}", indexNum);

        return retVal;
    }

    /**
     * Host export, with the same session hand-off as the other export advices.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.exportHostMonitorData(..)) && "
            + "args(hostname,request,httpRequest,httpSession)")
    public Object exportHostMonitorData(ProceedingJoinPoint pjp, String hostname, MonitorBean request,
            HttpServletRequest httpRequest, HttpSession httpSession) throws Throwable {
        LOGGER.info("Aop exportHostMonitorData enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.HOST_MONITORDATA_EXPORT);

        // The host name comes straight from the request argument, with no lookup.
        auditLogDataRequest.setHostsName(hostname);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        httpRequest.getSession().setAttribute(DOWNLOAD_MONITOR_DATA_INDEX, indexNum);
        Object retVal = pjp.proceed();

        Response exportData = (Response) retVal;
        if (!State.COMPLETE.equals(exportData.getState())) {
            auditLogService.updateOpertationLogByResponseState(indexNum, exportData, auditLogDataRequest);
        }
        LOGGER.info("Aop exportHostMonitorData exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Audits saving cluster monitor properties; the Response cast is unchecked, unlike the cluster
     * metric save advice.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.saveProperty(..)) && "
            + "args(clusterID,prop,request)")
    public Object saveProperty(ProceedingJoinPoint pjp, int clusterID, Properties prop, HttpServletRequest request)
            throws Throwable {
        LOGGER.info("Aop saveProperty enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.CLUSTER_MONITOR_CONFIGURATION_SAVE);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();

        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);

        LOGGER.info("Aop saveProperty exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Finalizes the audit entry that an earlier export advice recorded. It creates no entry of its
     * own and only updates the one whose index is in the session.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.downMetricInfo(..)) && "
            + "args(request,response)")
    public Object downMetricInfo(ProceedingJoinPoint pjp, HttpServletRequest request, HttpServletResponse response)
            throws Throwable {
        LOGGER.info("Aop downMetricInfo enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.DOWNLOAD_MONITOR_DATA);

        // Read before proceeding; the value is whatever index the latest export advice stored in
        // this session, or null if none has run.
        String indexNum = (String) request.getSession().getAttribute(DOWNLOAD_MONITOR_DATA_INDEX);
        Object retVal = pjp.proceed();

        Response rsp = (Response) retVal;
        // The acting user comes from the IAM security context of the current request and is passed
        // explicitly to the update call.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // The result code passed to the service is "0" when the download state is COMPLETE and "1"
        // otherwise.
        if (rsp.getState().equals(State.COMPLETE)) {
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else {
            // On failure only the resource key is set as the reason; no error text from the
            // Response is added.
            auditLogDataRequest.setFailReason("RESID_OM_MONITOR_AUDIT_0001");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        }
        LOGGER.info("Aop downMetricInfo exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Report-level custom metric save, guarded by the same non-Response check as the cluster-level
     * save.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.metricReportCustomizeSave(..)) && "
        + "args(clusterID,webClient,customizeBean,httpServletRequest)")
    public Object metricReportCustomizeSave(ProceedingJoinPoint pjp, int clusterID, WebClient webClient,
        SaveCustomizeBean customizeBean, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop metricReportCustomizeSave enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.REPORT_METRICCUSTOMIZE_SAVED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object metricReportCustomizeRetVal = pjp.proceed();

        Response response = null;
        if (metricReportCustomizeRetVal instanceof Response) {
            response = (Response) metricReportCustomizeRetVal;
        } else {
            LOGGER.error("retVal is not instance of Response.");
            return metricReportCustomizeRetVal;
        }
        // Reached only with a Response, so the entry is always updated on this path.
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop metricReportCustomizeSave exit.indexNum={}", indexNum);
        return metricReportCustomizeRetVal;
    }

    /**
     * Report export; its log messages reuse the service export wording, so log lines alone do not
     * tell the two apart.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.exportReportMonitorData(..)) && "
        + "args(clusterID,request,httpRequest,httpSession)")
    public Object exportReportMonitorData(ProceedingJoinPoint pjp, int clusterID, MonitorBean request,
        HttpServletRequest httpRequest, HttpSession httpSession) throws Throwable {
        LOGGER.info("Aop exportServiceMonitorData enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.REPORT_MONITORDATA_EXPORT);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // Shares the session key with the other exports, so a report download is finalized against
        // this index.
        httpRequest.getSession().setAttribute(DOWNLOAD_MONITOR_DATA_INDEX, indexNum);
        Object retVal = pjp.proceed();

        Response exportData = (Response) retVal;
        if (!State.COMPLETE.equals(exportData.getState())) {
            auditLogService.updateOpertationLogByResponseState(indexNum, exportData, auditLogDataRequest);
        }
        LOGGER.info("Aop exportServiceMonitorData exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Audits saving the monitor dump settings; unlike most advices here, it builds the success and
     * failure details itself instead of delegating them to updateOpertationLogByResponseState.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.saveMonitorDumpConfig(..)) && "
        + "args(clusterID,request,httpRequest)")
    public Object saveMonitorDumpConfig(ProceedingJoinPoint pjp, int clusterID,
        MonitorDumpConfig request, HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop saveMonitorDumpConfig enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
            AuditLogConstant.OPKEY.CLUSTER_MONITOR_DUMP_CONFIGURATION);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // The login user is resolved before the controller runs and is used for whichever outcome
        // follows.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        Object retVal = pjp.proceed();

        Response response = null;
        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("retVal is not instance of RESTResponse.");
            return retVal;
        }
        String detailReasonEn;
        String detailReasonCn;
        // Only the FAILED state is treated as failure; every other state, including an unfinished
        // one, takes the success branch.
        if (response.getState().equals(State.FAILED)) {
            // The failure reason starts with the localized resource text in English and Chinese,
            // looked up by the same key for both languages.
            detailReasonEn = LanguageRepository.getLanResById("en-us", "RESID_OM_MONITOR_AUDIT_0002");
            detailReasonCn = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MONITOR_AUDIT_0002");
            // The controller's error description is appended with no separator, so text "A" and
            // description "B" give "AB"; an empty or null description leaves the resource text
            // alone.
            if (!StringUtils.isEmpty(response.getErrorDescription("en-us"))){
                detailReasonEn += response.getErrorDescription("en-us");
            }
            if (!StringUtils.isEmpty(response.getErrorDescription("zh-cn"))){
                detailReasonCn += response.getErrorDescription("zh-cn");
            }

            // Both language variants are stored on the request before the entry is updated with
            // result code "1".
            auditLogDataRequest.setFailReasonEn(detailReasonEn.toString());
            auditLogDataRequest.setFailReasonCh(detailReasonCn.toString());
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1",
                auditLogDataRequest);
        } else {
            // success
            auditLogDataRequest.setSuccessDetail("RESID_OM_MONITOR_AUDIT_0003");
            // Success records only the resource key as the detail, with result code "0".
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        }
        // The exit log mentions uploading a patch, though this advice handles the dump
        // configuration save.
        LOGGER.info("Aop upload patch exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Audits saving the static service pool indicator selection, following the checked
     * cluster-level save pattern.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.staticServicePoolCustomizeSave(..)) && "
            + "args(clusterID, webClient, customizeBean, httpServletRequest)")
    public Object staticServicePoolCustomizeSave(ProceedingJoinPoint pjp, int clusterID, WebClient webClient,
            SaveCustomizeBean customizeBean, HttpServletRequest httpServletRequest) throws Throwable {
        LOGGER.info("Aop staticServicePoolCustomizeSave enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.CUSTOMIZE_STATIC_SERVICE_POOL_INDICATOR);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();

        // A non-Response result skips the update, as in the other checked variants.
        Response response = null;
        if (retVal instanceof Response) {
            response = (Response) retVal;
        } else {
            LOGGER.error("retVal is not instance of Response.");
            return retVal;
        }
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop staticServicePoolCustomizeSave exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Static service pool export, with the same session hand-off and deferred completion as the
     * other exports.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.MonitorController.exportStaticServicePoolMonitorData(..)) && "
            + "args(clusterID,request,httpRequest,httpSession)")
    public Object exportStaticServicePoolMonitorData(ProceedingJoinPoint pjp, int clusterID,
            MonitorBean request, HttpServletRequest httpRequest, HttpSession httpSession) throws Throwable {
        LOGGER.info("Aop exportStaticServicePoolMonitorData enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.EXPORT_STATIC_SERVICE_POOL_MONITOR_DATA);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // The index overwrites any earlier export's value in this session, so only the latest
        // export can be finalized by a download.
        httpRequest.getSession().setAttribute(DOWNLOAD_MONITOR_DATA_INDEX, indexNum);
        Object retVal = pjp.proceed();

        Response exportData = (Response) retVal;
        // A COMPLETE export is left for downMetricInfo to finalize; any other outcome updates the
        // entry immediately from the Response.
        if (!State.COMPLETE.equals(exportData.getState())) {
            auditLogService.updateOpertationLogByResponseState(indexNum, exportData, auditLogDataRequest);
        }
        LOGGER.info("Aop exportStaticServicePoolMonitorData exit.indexNum={}", indexNum);
        return retVal;
    }

}
