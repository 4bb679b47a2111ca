/*
 * Around-advice for HostResController.setRackName that records an audit entry naming the affected
 * hosts, runs the rack assignment, and updates the entry through the service's response-ID method
 * with the returned Response. Host names are taken from the request's node list before the call,
 * so the entry describes the request rather than the outcome.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.host.OperateNodesRequest;

import java.security.Principal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AuditLogAopForHostResController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForHostResController.class);

    @Autowired
    private AuditLogService auditLogService;

    /**
     * set host rack info
     * @param pjp Object of {@link ProceedingJoinPoint}
     * @param webClient web client
     * @param operateNodesRequest Object of {@link OperateNodesRequest}
     * @param httpRequest http Request
     * @param httpSession Http Session
     * @param principal Object of {@link Principal}
     * @return response
     * @throws Throwable if the advised method throws
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.HostResController.setRackName(..))"
        + "&& args(webClient,operateNodesRequest,httpRequest,httpSession,principal)")
    public Object setRackName(final ProceedingJoinPoint pjp, final WebClient webClient,
        OperateNodesRequest operateNodesRequest, HttpServletRequest httpRequest, HttpSession httpSession,
        Principal principal) throws Throwable {
        LOGGER.info("Aop setRackName enter.");
        // The single host name is set only when the node list has exactly one node; with two
        // nodes, or a null or empty list, hostsName stays "--".
        String hostName = "--";
        List<Node> nodeList = operateNodesRequest.getNodeList();
        String hostList = "--";
        if (nodeList != null && nodeList.size() == 1) {
            Node node = nodeList.get(0);
            hostName = node.getHostName();
        }
        // hostList is built from the whole node list by AuditLogUtils.getHostsString whenever the
        // list is non-null, so with two nodes hostName is "--" but hostList is still filled; a
        // null list keeps "--".
        if (nodeList != null) {
            hostList = AuditLogUtils.getHostsString(nodeList);
        }
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
            .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.HOST_RACK_ASSIGNED);
        auditLogDataRequest.setHostsName(hostName);

        // The success details extend whatever text the key's template supplied with the localized
        // RESID_OM_MAINTIANAUDIT_0010 text and the host list, in English and Chinese.
        auditLogDataRequest.setSuccessDetailEn(
            auditLogDataRequest.getSuccessDetailEn() + LanguageRepository.getLanResById("en-us",
                "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        auditLogDataRequest.setSuccessDetailCh(
            auditLogDataRequest.getSuccessDetailCh() + LanguageRepository.getLanResById("zh-cn",
                "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        // The failure reasons are replaced, not appended: each becomes that same localized text
        // plus the host list, so success and failure texts name the same hosts.
        auditLogDataRequest.setFailReasonEn(
            LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        auditLogDataRequest.setFailReasonCh(
            LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // An exception from proceed propagates before the update, leaving the entry as recorded.
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop setRackName exit.indexNum={}", indexNum);
        return retVal;
    }
}
