/*
 * Audits the log controller's log-gathering and log-download operations. Each advice records the
 * operation before the controller call. After proceed returns, it updates that record under the
 * signed-in user's name, with state "0" for success or "1" for failure. For gathering, it first
 * collects every node's host name, so the audit detail can name all hosts when the request names
 * none. The response state and its set of failed hosts then choose the resource id and either the
 * success detail or the failure reasons in both languages. Downloading uses only the controller's
 * boolean result.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsWebRsp;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SuppressWarnings("static-access")
@Aspect
@Component
public class AuditLogAopForLogController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForLogController.class);

    /**
     * Used by both advices to create and update audit records.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * Binds five controller arguments by name, so only that exact parameter list matches; of
     * these, only request is read, for its host list.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.LogController.gatherLogs(..)) " +
            "&& args(httpServletRequest,webClient,request,clusterID,httpRequest)")
    public Object gatherLogs(ProceedingJoinPoint pjp, HttpServletRequest httpServletRequest, WebClient webClient,
            GatherLogsRequest request, int clusterID, HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop gatherLogs enter.");
        // The controller client is looked up from the Spring context on each call, not injected.
        Client controllerClient = (Client) ToolSpring.getBean("controllerClient");
        // Host names are trimmed into a set, so duplicates collapse; with no nodes the set stays
        // empty and prints as "[]".
        List<Node> nodes = controllerClient.getNodes(-1);
        Set<String> allHosts = new HashSet<String>();
        if (CollectionUtils.isNotEmpty(nodes)) {
            for (Node node : nodes) {
                allHosts.add(node.getHostName().trim());
            }
        }
        // Read before proceed; an empty or null host string means the audit detail uses the full
        // node host set instead.
        String requesthosts = request.getHosts();
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RETRIEVE_LOG_FILES);
        // Recording before proceed yields the index number that both update paths below use.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        RESTResponse<GatherLogsWebRsp> rsp = (RESTResponse<GatherLogsWebRsp>) retVal;

        // The user is read from the IAM security context after the controller returns, and is the
        // name written into the updated record.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();

        Set<String> failHosts = rsp.getResObj().getFailedHostId();

        LOGGER.info("current failHosts is {}.", failHosts);
        String resourceId = null;
        String collectHosts = null;
        GatherLogsWebRsp gatherRsp = rsp.getResObj();
        // In a complete response, the resource id depends only on whether any host failed: none
        // gives RESID_OM_LOG_0045, some give RESID_OM_LOG_0046. The host text depends only on
        // whether the request named hosts. For example, requested hosts "h1,h2" with failed set
        // {h2} give RESID_OM_LOG_0046, collected hosts "h1,h2" and failed hosts "[h2]".
        if (rsp.getState() == State.COMPLETE) {
            if (StringUtils.isNotEmpty(requesthosts)) {
                if (CollectionUtils.isEmpty(failHosts)) {
                    resourceId = "RESID_OM_LOG_0045";
                    collectHosts = requesthosts;
                } else {
                    resourceId = "RESID_OM_LOG_0046";
                    collectHosts = requesthosts;
                }
            } else {
                if (CollectionUtils.isEmpty(failHosts)) {
                    resourceId = "RESID_OM_LOG_0045";
                    collectHosts = allHosts.toString();
                } else {
                    resourceId = "RESID_OM_LOG_0046";
                    collectHosts = allHosts.toString();
                }
            }
            // With no failed hosts, the chosen resource id and hosts are attached with an empty
            // failed host list.
            if (CollectionUtils.isNotEmpty(failHosts)) {
                auditLogDataRequest.setSuccessDetail(resourceId, collectHosts, failHosts.toString());
            } else {
                auditLogDataRequest.setSuccessDetail(resourceId, collectHosts, "");
            }
            // State "0" marks the gathering as successful.
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "0", auditLogDataRequest);
            LOGGER.info("Aop gatherLogs exit.indexNum={}", indexNum);
        } else {
            // On any other state, each language's reason starts with the response's error
            // description in that language. When hosts failed, a localized RESID_OM_LOG_0046
            // message is appended. It is filled with the collected host text and the failed hosts
            // named in the same language.
            String failReasonEn = "";
            String failReasonCh = "";
            if (StringUtils.isNotEmpty(requesthosts)) {
                if (CollectionUtils.isNotEmpty(failHosts)) {
                    failReasonEn = rsp.getErrorDescription("en-us")
                            + String.format(
                                    Locale.ENGLISH, LanguageRepository
                                            .getLanResById("en-us",
                                                    "RESID_OM_LOG_0046", new Object[] { requesthosts,
                                                            gatherRsp.getFailedHostByLan("en-us").toString() }));
                    failReasonCh = rsp.getErrorDescription("zh-cn")
                            + String.format(
                                    Locale.ENGLISH, LanguageRepository
                                            .getLanResById("zh-cn",
                                                    "RESID_OM_LOG_0046", new Object[] { requesthosts,
                                                            gatherRsp.getFailedHostByLan("zh-cn").toString() }));

                } else {
                    failReasonEn = rsp.getErrorDescription("en-us");
                    failReasonCh = rsp.getErrorDescription("zh-cn");
                }
            } else {
                if (CollectionUtils.isNotEmpty(failHosts)) {
                    failReasonEn = rsp.getErrorDescription("en-us")
                            + String.format(
                                    Locale.ENGLISH,
                                    LanguageRepository.getLanResById("en-us", "RESID_OM_LOG_0046",
                                            new Object[] { allHosts.toString(),
                                                    gatherRsp.getFailedHostByLan("en-us").toString() }));
                    failReasonCh = rsp.getErrorDescription("zh-cn")
                            + String.format(
                                    Locale.ENGLISH,
                                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_LOG_0046",
                                            new Object[] { allHosts.toString(),
                                                    gatherRsp.getFailedHostByLan("zh-cn").toString() }));

                } else {

                    failReasonEn = rsp.getErrorDescription("en-us");
                    failReasonCh = rsp.getErrorDescription("zh-cn");
                }
            }
            // Only the English reason is logged; both are stored on the request.
            LOGGER.error("failReasonen is {}.", failReasonEn);
            auditLogDataRequest.setFailReasonEn(failReasonEn);
            auditLogDataRequest.setFailReasonCh(failReasonCh);
            // State "1" marks the gathering as failed; the stored reasons come from the branch
            // above.
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "1", auditLogDataRequest);
            LOGGER.info("Aop gatherLogs exit.indexNum={}", indexNum);
        }

        return retVal;
    }

    /**
     * Matches any downloadLogFile signature and binds no arguments.
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.LogController.downloadLogFile(..))")
    public Object downloadLogFile(ProceedingJoinPoint pjp) throws Throwable {
        LOGGER.info("Aop downloadLogFile enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_LOG_FILES);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        // The controller's result is unboxed as a Boolean; true means the file was delivered.
        boolean isDown = (Boolean) retVal;

        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();

        if (isDown) {
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "0", auditLogDataRequest);
        } else {
            // A false result stores the RESID_OM_LOG_AUDIT_0001 failure reason before the record
            // is updated with state "1".
            auditLogDataRequest.setFailReason("RESID_OM_LOG_AUDIT_0001");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser,
                    "1", auditLogDataRequest);
        }
        LOGGER.info("Aop downloadLogFile exit.indexNum={}", indexNum);

        // The controller's result is returned unchanged, whichever state was written.
        return retVal;
    }
}
