/*
 * Writes audit log entries around the two save operations of SspController: saving a static
 * service pool and saving the service pool system configuration. Each advice first turns the
 * request into a readable detail string inside a try block that logs and swallows any exception,
 * so a malformed request yields a partial or empty detail instead of stopping the save. It then
 * records an entry under the STATIC_CONFIGURATION_SAVED key with the cluster ID as source, runs
 * the controller, picks a resource ID by whether affected components are to be restarted, sets the
 * reason from the response and updates the entry by response ID.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SaveSspClusterConfiguration;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SspConfigSummaryRequest;

import java.security.Principal;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * the aop class in order to write audit Log
 *
 */
@Aspect
@Component
public class AuditLogAopForSspController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForSspController.class);
    @Autowired
    private AuditLogService auditLogService;

    /**
     * record the saveStaticServicePool log.
     *
     * @param pjp the pjp call saveStaticServicePool's basic method
     * @param webClient webClient
     * @param clusterID the clusterID parameter of saveStaticServicePool
     * @param sspConfigSummaryRequest request from web client
     * @param request the http request
     * @param httpSession the http session, you can get more user information
     * @param principal the request user
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SspController.saveStaticServicePool(..)) && "
            + "args(webClient,clusterID,sspConfigSummaryRequest,request, httpSession, principal)")
    public Object saveStaticServicePool(ProceedingJoinPoint pjp, WebClient webClient, int clusterID,
        SspConfigSummaryRequest sspConfigSummaryRequest, HttpServletRequest request, HttpSession httpSession,
        Principal principal) throws Throwable {
        LOGGER.info("Aop saveStaticServicePool enter.");
        // Detail starts as "Service:" and gains one bracket per component; for components A and B
        // it becomes "Service:[servicename=A][servicename=B]" in the set's iteration order, and
        // stays "Service:" when the set is null or empty.
        StringBuilder serviceConifg = new StringBuilder("Service:");
        try {
            // A null summary or allocation summary throws here and is caught below, leaving the
            // detail as "Service:".
            SspConfigSummary sspConfigSummary = sspConfigSummaryRequest.getSspConfigSummary();
            Set<String> componentNames = sspConfigSummary.getAllocationConfigSummary().fetchComponentNames();
            if (componentNames != null) {
                for (String componentName : componentNames) {
                    serviceConifg.append("[servicename=").append(componentName).append("]");
                }
            }
        } catch (Exception e) {
            LOGGER.error("save static service pool request exception:{}", e.getMessage());
        }
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.STATIC_CONFIGURATION_SAVED);
        // The cluster ID becomes the entry's source before it is recorded, so it is stored with
        // the initial entry.
        auditLogDataRequest.setSource(clusterID);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response saveStaticServicePoolResponse = (Response)retVal;
        StringBuilder successDetailEn = new StringBuilder();
        String resID = "";
        // The summary is null-checked again because the try block above may have failed; a null
        // summary or an unset restart flag selects RESID_OM_SSP_0036, a set flag selects
        // RESID_OM_SSP_0035.
        if (sspConfigSummaryRequest.getSspConfigSummary() != null
                && sspConfigSummaryRequest.getSspConfigSummary().isRestartAffectedComponents()) {
            resID = "RESID_OM_SSP_0035";
        } else {
            resID = "RESID_OM_SSP_0036";
        }
        successDetailEn.append(serviceConifg);
        // The reason combines the response's error description and error code with the chosen
        // resource ID and the detail built before the call.
        auditLogDataRequest.setReason(saveStaticServicePoolResponse.getErrorDescriptionRecoder(), resID,
                successDetailEn.toString(), saveStaticServicePoolResponse.getErrorCode());
        auditLogService.updateOpertationLogByResponseId(indexNum, saveStaticServicePoolResponse, auditLogDataRequest);
        LOGGER.info("Aop saveStaticServicePool exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * record the saveSspSysConfiguration's log.
     * @param pjp the pjp call saveSspSysConfiguration's basic method
     * @param webClient webClient
     * @param clusterID the clusterID parameter of saveSspSysConfiguration
     * @param saveRequest request from web client
     * @param request the http request
     * @throws Throwable Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SspController.saveSspSysConfiguration(..)) && "
            + "args(webClient,clusterID,saveRequest,request)")
    public Object saveSspSysConfiguration(ProceedingJoinPoint pjp, WebClient webClient, int clusterID,
        SaveSspClusterConfiguration saveRequest, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop saveSspSysConfiguration enter.");
        // Detail stays empty if the block below throws before it is assigned.
        String detail = "";
        String appendSuffix = ", ";
        try {
            List<String> itemNames = null;
            List<String> groupNames = null;
            // Each name list is fetched only when its configuration parent is present; otherwise
            // it stays null and its bracket is written empty.
            if (saveRequest.getSspClusterConfiguration() != null &&
                    saveRequest.getSspClusterConfiguration().getSysConfiguration() != null ) {
                itemNames = saveRequest.getSspClusterConfiguration().getSysConfiguration().fetchItemNames();
            }
            if (saveRequest.getSspClusterConfiguration() != null &&
                    saveRequest.getSspClusterConfiguration().getServiceResConfiguration() != null) {
                groupNames = saveRequest.getSspClusterConfiguration().getServiceResConfiguration().fetchGroupNames();
            }
            // Built as "System Resource:[...] Group Name:[...]" with ", " after every name; for
            // items a, b and group g it is "System Resource:[a, b, ] Group Name:[g, ]" until the
            // replace below turns it into "System Resource:[a, b] Group Name:[g]", and with no
            // names it is "System Resource:[] Group Name:[]".
            StringBuilder items = new StringBuilder("System Resource:[");
            if (itemNames != null && !itemNames.isEmpty()) {
                for (String itemName : itemNames) {
                    items.append(itemName).append(appendSuffix);
                }
            }
            items.append("]");
            items.append(" Group Name:[");
            if (groupNames != null && !groupNames.isEmpty()) {
                for (String groupName : groupNames) {
                    items.append(groupName).append(appendSuffix);
                }
            }
            items.append("]");
            // drop the trailing separator before each closing bracket
            detail = items.toString().replace(appendSuffix + "]", "]");
        } catch (Exception e) {
            LOGGER.error("save ssp system configuration request exception:{}", e.getMessage());
        }
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.STATIC_CONFIGURATION_SAVED);
        auditLogDataRequest.setSource(clusterID);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response saveSspSysConfigResponse = (Response)retVal;
        StringBuilder successDetailEn = new StringBuilder();
        String resID = "";
        // Same restart-flag choice as the static pool advice: a null configuration or no restart
        // gives RESID_OM_SSP_0036, otherwise RESID_OM_SSP_0035.
        if (saveRequest.getSspClusterConfiguration() != null
                && saveRequest.getSspClusterConfiguration().isRestartAffectedComponents()) {
            resID = "RESID_OM_SSP_0035";
        } else {
            resID = "RESID_OM_SSP_0036";
        }
        successDetailEn.append(detail);
        auditLogDataRequest.setReason(saveSspSysConfigResponse.getErrorDescriptionRecoder(), resID,
                successDetailEn.toString(), saveSspSysConfigResponse.getErrorCode());
        // The entry is updated by response ID, the same path the OMS configuration advice uses for
        // asynchronous calls.
        auditLogService.updateOpertationLogByResponseId(indexNum, saveSspSysConfigResponse, auditLogDataRequest);
        LOGGER.info("Aop saveSspSysConfiguration exit.indexNum={}", indexNum);
        return retVal;
    }
}
