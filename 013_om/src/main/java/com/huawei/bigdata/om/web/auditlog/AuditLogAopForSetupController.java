/*
 * Wraps the cluster setup controller's operations with AspectJ around advice so that each create,
 * expand, delete, reinstall or update action leaves an audit record. Every advice method uses the
 * same order of steps. It builds an AuditLogDataRequest from an operation key and adds host,
 * service or instance text taken from the incoming request. It records that entry through
 * AuditLogService to get an index, lets the controller method run via proceed, then updates the
 * entry at that index from the result. The only state shared across calls is the install-template
 * index, which createInstallTemplate stores in the HTTP session and downloadInstallTemplate reads
 * back, so those two must run in that order within one session.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.controller.BaseController;
import com.huawei.bigdata.om.web.model.cluster.Cluster;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.cluster.Role;
import com.huawei.bigdata.om.web.model.cluster.RoleInstance;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterCreateRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterExpandRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterSetupResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.UninstallClusterRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.UpdateClusterRequest;
import com.huawei.bigdata.om.web.model.proto.host.OperateNodesRequest;
import com.huawei.bigdata.om.web.model.proto.host.ReinstallNodesRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceAddRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceDeleteRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceReinstallRequest;
import com.huawei.bigdata.om.web.model.proto.service.ServiceDeleteRequest;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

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
 * This class is used to record operation log for cluster
 *
  */
@Aspect
@Component
public class AuditLogAopForSetupController extends BaseController {
    /**
     * Logs entry to and exit from each advice; the exit lines carry the audit index, so a log line
     * can be matched to its audit entry.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForSetupController.class);

    /**
     * Separator placed between node entries inside the braces built by addNodes and
     * fillAddServiceAuditLog, giving text such as {a, b}.
     */
    private static final String SPLIT_SYMBOL = ", ";

    /**
     * Spring injects this into the aspect bean; every advice uses it for its record-then-update
     * pair of calls.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * create Cluster
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param clusterCreateRequest clusterCreateRequest
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".createCluster(..)) && args(webClient,clusterCreateRequest,request)")
    public Object createCluster(ProceedingJoinPoint pjp, WebClient webClient,
            ClusterCreateRequest clusterCreateRequest, HttpServletRequest request) throws Throwable {
        // The args binding matches only a controller method whose parameters are exactly
        // WebClient, ClusterCreateRequest, HttpServletRequest in that order; if that signature
        // changes, this advice stops running and no error is raised.
        LOGGER.info("Aop createCluster enter.");
        // This one object is used both to record and to update, so a success detail set after
        // proceed reaches the update call.
        AuditLogDataRequest createClusterRequest = AuditLogUtils
            .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CREATED);
        // The entry is written before proceed, so it exists while the install runs; the returned
        // index is the only link to it for the later update.
        String indexNum = auditLogService.recordOperationLog(createClusterRequest);
        // If the controller throws, the exception leaves this method here, no update call is made,
        // and the entry stays as first recorded.
        Object retVal = pjp.proceed();
        // Unchecked cast: the advised method is expected to return
        // RESTResponse<ClusterSetupResponse>; any other type throws ClassCastException after the
        // controller has already run.
        RESTResponse<ClusterSetupResponse> clusterCreateResponse = (RESTResponse<ClusterSetupResponse>) retVal;
        String startAfterInstall = clusterCreateRequest.getStartAfterInstall();
        // Case-insensitive match: "false" or "FALSE" switches the success detail to the
        // not-started resource ID, while null, empty or any other text such as "no" keeps the
        // key's default.
        if (!StringUtils.isEmpty(startAfterInstall) && startAfterInstall.equalsIgnoreCase("false")) {
            createClusterRequest.setSuccessDetail("RESID_OM_AUDIT_0333");
        }
        // The response and the request built above are passed with the index taken before proceed,
        // so the entry recorded earlier is the one updated.
        auditLogService.updateOpertationLogByResponseId(indexNum, clusterCreateResponse, createClusterRequest);
        LOGGER.info("Aop createCluster exit.indexNum={}", indexNum);
        return retVal;
    }

	/**
     * create Cluster in cloud scenario
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param clusterCreateRequest clusterCreateRequest
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
	@Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
	        + ".createClusterInCloud(..)) && args(webClient,clusterCreateRequest,request)")
	public Object createClusterInCloud(ProceedingJoinPoint pjp, WebClient webClient,
			ClusterCreateRequest clusterCreateRequest, HttpServletRequest request) throws Throwable {
		// Same record, proceed and update sequence as createCluster, bound to createClusterInCloud
		// with the same cluster-created key, so both paths produce the same kind of audit entry.
		LOGGER.info("Aop cloud createCluster enter.");
		AuditLogDataRequest createClusterInCloudDataRequest = AuditLogUtils
				.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CREATED);
		String indexNum = auditLogService.recordOperationLog(createClusterInCloudDataRequest);
		Object retVal = pjp.proceed();
		RESTResponse<ClusterSetupResponse> clusterCreateResponse = (RESTResponse<ClusterSetupResponse>) retVal;
		String startAfterInstall = clusterCreateRequest.getStartAfterInstall();
		// Same startAfterInstall rule as createCluster: only a non-empty value equal to "false",
		// ignoring case, replaces the success detail.
		if (!StringUtils.isEmpty(startAfterInstall) && startAfterInstall.equalsIgnoreCase("false")) {
			createClusterInCloudDataRequest.setSuccessDetail("RESID_OM_AUDIT_0333");
		}
		auditLogService.updateOpertationLogByResponseId(indexNum, clusterCreateResponse, createClusterInCloudDataRequest);
		LOGGER.info("Aop cloud createCluster exit.indexNum={}", indexNum);
		return retVal;
	}
    
    /**
     * create Install Template
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param httpSession HttpSession
     * @param clusterID int
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".createInstallTemplate(..)) && " + "args(webClient,httpSession,clusterID,request)")
    public Object createInstallTemplate(ProceedingJoinPoint pjp, WebClient webClient, HttpSession httpSession,
            int clusterID, HttpServletRequest request) throws Throwable {
        // Bound only to the four-argument createInstallTemplate; clusterID and the web client are
        // matched but not read here.
        LOGGER.info("Aop createInstallTemplate enter.");
        // The export key is shared with downloadInstallTemplate, so the entry started here and the
        // one finished there carry the same operation type.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.CLUSTER_INSTALL_TEMPLATE_EXPORT);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // The index goes into the session before proceed so that downloadInstallTemplate, a later
        // request in the same session, updates this same entry; the attribute is set even when the
        // controller then throws.
        httpSession.setAttribute("installTemplateIndex", indexNum);
        Object retVal = pjp.proceed();
        // Unchecked cast: the advised method is expected to return a Response.
        Response rsp = (Response) retVal;
        // The entry is updated here only when the state is not COMPLETE; on COMPLETE it is left
        // for downloadInstallTemplate to finish with the download result.
        if (!State.COMPLETE.equals(rsp.getState())) {
            auditLogService.updateOpertationLogByResponseState(indexNum, rsp, auditLogDataRequest);
        }
        LOGGER.info("Aop createInstallTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * download Install Template
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param httpSession HttpSession
     * @param webResponse HttpServletResponse
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".downloadInstallTemplate(..)) && " + "args(webClient,httpSession,webResponse)")
    public Object downloadInstallTemplate(ProceedingJoinPoint pjp, WebClient webClient, HttpSession httpSession,
            HttpServletResponse webResponse) throws Throwable {
        // Unlike the other advices, this one records nothing new; it finishes the entry that
        // createInstallTemplate started.
        LOGGER.info("Aop downloadInstallTemplate enter.");
        // A fresh request from the export key; nothing built in createInstallTemplate is carried
        // over except the index.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.CLUSTER_INSTALL_TEMPLATE_EXPORT);
        // Reads the index written by createInstallTemplate; if that step never ran in this
        // session, the value is null and is passed on as it is.
        String indexNum = (String) httpSession.getAttribute("installTemplateIndex");
        Object retVal = pjp.proceed();
        // The controller returns a Boolean telling whether the template was sent; it is unboxed
        // here to choose the status.
        boolean isDown = (Boolean) retVal;
        // The user name comes from the IAM security context, because this update call takes the
        // login user as an explicit argument.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        if (isDown) {
            // Status "0" is passed for a completed download, with the key's default details.
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else {
            // On a failed download, a fail-reason resource ID is set first and then status "1" is
            // passed, so the entry shows why it failed.
            auditLogDataRequest.setFailReason("RESID_OM_SETUPAUDIT_0001");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        }
        LOGGER.info("Aop downloadInstallTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * UnInstall Cluster
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param request UninstallClusterRequest
     * @param httpRequest HttpServletRequest
     * @param httpSession HttpSession
     * @param principal Principal
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".unInstallCluster(..)) && " + "args(webClient,request,httpRequest,httpSession,principal)")
    public Object unInstallCluster(ProceedingJoinPoint pjp, WebClient webClient, UninstallClusterRequest request,
            HttpServletRequest httpRequest, HttpSession httpSession, Principal principal) throws Throwable {
        LOGGER.info("Aop unInstallCluster enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.CLUSTER_DELETED);
        String indexNum = "-1";
        // The entry uses the cluster-deleted key with no extra detail; nothing from the uninstall
        // request is added to the audit text.
        indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response unInstallClusterResponse = (Response) retVal;
        // The Response is handed to the update unchanged, together with the index recorded before
        // proceed.
        auditLogService.updateOpertationLogByResponseId(indexNum, unInstallClusterResponse, auditLogDataRequest);
        LOGGER.info("Aop unInstallCluster exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Add Nodes into cluster
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param clusterExpandRequest ClusterExpandRequest
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController" + ".addNodes(..)) && args(webClient,"
            + "clusterExpandRequest,request)")
    public Object addNodes(ProceedingJoinPoint pjp, WebClient webClient, ClusterExpandRequest clusterExpandRequest,
            HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop addNodes enter.");
        // "--" stays as the host name unless exactly one node is added, so multi-node or empty
        // requests show the placeholder.
        String defaultHostsName = "--";
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.HOST_ADDED);
        // A null cluster leaves contentInfo empty, which later skips all the detail text.
        Cluster cluster = clusterExpandRequest.getCluster();
        StringBuilder contentInfo = new StringBuilder();
        if (cluster == null) {
            // do nothing.
        } else {
            // The cast assumes the cluster keeps its nodes in an ArrayList; any other Collection
            // type throws ClassCastException before anything is recorded.
            List<Node> nodeList = (ArrayList<Node>) clusterExpandRequest.getCluster().getNodeList();
            if (nodeList != null && nodeList.size()==1) {
                Node node = nodeList.get(0);
                defaultHostsName = node.getHostName();
                contentInfo.append("{");
                String tmpInstanceInfo = node.getIpAddress();
                if (tmpInstanceInfo != null) {
                    contentInfo.append(tmpInstanceInfo);
                }
                contentInfo.append("}");
            } else if (nodeList != null && !nodeList.isEmpty()) {
                contentInfo.append("{");
                int length = nodeList.size();
                for (int i = 0; i < length; i++) {
                    Node node = nodeList.get(i);
                    String tmpInstanceMsg = node.getIpAddress();
                    if (tmpInstanceMsg != null) {
                        contentInfo.append(tmpInstanceMsg);
                        // The index check places the separator after every node except the last.
                        if (i != length - 1) {
                            contentInfo.append(SPLIT_SYMBOL);
                        }
                    }
                }
                contentInfo.append("}");
            }
        }

        // contentInfo is non-empty only when a non-empty node list was present, so a null cluster
        // or an empty node list keeps the key's default texts.
        if (StringUtils.isNotEmpty(contentInfo.toString())) {
            // The same resource ID is resolved for both locales, so the English and Chinese fields
            // carry the same IP list.
            String addHostEn = LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0019");
            String addHostCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_SETUPAUDIT_0019");
            // The IP list is appended to the existing success details, while the fail reasons
            // below are replaced outright with only the label and list.
            auditLogDataRequest.setSuccessDetailEn(
                    auditLogDataRequest.getSuccessDetailEn() + addHostEn + contentInfo.toString());
            auditLogDataRequest.setSuccessDetailCh(
                    auditLogDataRequest.getSuccessDetailCh() + addHostCh + contentInfo.toString());
            
            auditLogDataRequest.setFailReasonEn(addHostEn + contentInfo.toString());
            auditLogDataRequest.setFailReasonCh(addHostCh + contentInfo.toString());
        }
        // Set in every case, so "--" is recorded whenever the single-node branch did not run.
        auditLogDataRequest.setHostsName(defaultHostsName);
        // All detail text must be in place before this call, because the entry is recorded before
        // proceed runs.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        // The same request object is passed to the update, so the host and detail texts built
        // above stay on the entry.
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop addNodes exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Delete Node
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param addDelNodesRequest OperateNodesRequest
     * @param request HttpServletRequest
     * @param httpSession HttpSession
     * @param principal Principal
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController" + ".deleteNodes(..)) && args(webClient,"
            + "addDelNodesRequest,request,httpSession,principal)")
    public Object deleteNodes(ProceedingJoinPoint pjp, WebClient webClient, OperateNodesRequest addDelNodesRequest,
            HttpServletRequest request, HttpSession httpSession, Principal principal) throws Throwable {
        LOGGER.info("Aop deleteNodes enter.");
        // Both default to "--"; hostList keeps it only when the node list is null.
        String defaultHostsName = "--";
        String hostList = "--";
        List<Node> deleteNodeList = addDelNodesRequest.getNodeList();
        // Exactly one node gives a real host name; any other count keeps "--".
        if (deleteNodeList != null && deleteNodeList.size() == 1) {
            Node node = deleteNodeList.get(0);
            defaultHostsName = node.getHostName();
        }

        if (deleteNodeList != null) {
            // AuditLogUtils turns the node list into text; an empty but non-null list still goes
            // through it rather than keeping "--".
            hostList = AuditLogUtils.getHostsString(deleteNodeList);
        }

        AuditLogDataRequest deleteNodesRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.HOST_DELETED);
        deleteNodesRequest.setHostsName(defaultHostsName);
        // The same host-list label is used by forceDeleteNodes and reinstallNodes, so those three
        // entries read alike apart from their key.
        String hostListEn = LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010");
        String hostListCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010");
        // The label and host list are appended to each locale's default success detail.
        deleteNodesRequest.setSuccessDetailEn(
                deleteNodesRequest.getSuccessDetailEn() + hostListEn + hostList);
        deleteNodesRequest.setSuccessDetailCh(
                deleteNodesRequest.getSuccessDetailCh() + hostListCh + hostList);
        // Fail reasons are replaced, not appended, so they hold only the label and host list.
        deleteNodesRequest.setFailReasonEn(hostListEn + hostList);
        deleteNodesRequest.setFailReasonCh(hostListCh + hostList);
        // Recorded before proceed with the full detail, so the host list appears even if the
        // delete then fails.
        String indexNum = auditLogService.recordOperationLog(deleteNodesRequest);

        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, deleteNodesRequest);
        LOGGER.info("Aop deleteNodes exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Force Delete Node
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param addDelNodesRequest OperateNodesRequest
     * @param request HttpServletRequest
     * @param httpSession HttpSession
     * @param principal Principal
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController" + ".forceDeleteNodes(..)) && args(webClient,"
            + "addDelNodesRequest,request,httpSession,principal)")
    public Object forceDeleteNodes(ProceedingJoinPoint pjp, WebClient webClient, OperateNodesRequest addDelNodesRequest,
            HttpServletRequest request, HttpSession httpSession, Principal principal) throws Throwable {
        // Follows the same host-name and host-list steps as deleteNodes; only the operation key
        // differs, which is what tells a forced delete apart in the audit log.
        LOGGER.info("Aop forceDeleteNodes enter.");
        String defaultHostsName = "--";
        String hostList = "--";
        List<Node> nodeList = addDelNodesRequest.getNodeList();

        if (nodeList != null && nodeList.size() == 1) {
            Node node = nodeList.get(0);
            defaultHostsName = node.getHostName();
        }

        if (nodeList != null) {
            // A null list keeps "--"; otherwise AuditLogUtils renders every node in the request.
            hostList = AuditLogUtils.getHostsString(nodeList);
        }

        // The HOST_FORCE_DELETED key supplies the default success and fail texts that the host
        // list is then added to.
        AuditLogDataRequest forceDeleteNodesRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.HOST_FORCE_DELETED);
        forceDeleteNodesRequest.setHostsName(defaultHostsName);
        String hostListEn = LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010");
        String hostListCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010");
        forceDeleteNodesRequest.setSuccessDetailEn(
                forceDeleteNodesRequest.getSuccessDetailEn() + hostListEn + hostList);
        forceDeleteNodesRequest.setSuccessDetailCh(
                forceDeleteNodesRequest.getSuccessDetailCh() + hostListCh + hostList);
        // As in deleteNodes, the fail reasons are overwritten with only the label and host list.
        forceDeleteNodesRequest.setFailReasonEn(hostListEn + hostList);
        forceDeleteNodesRequest.setFailReasonCh(hostListCh + hostList);
        String indexNum = auditLogService.recordOperationLog(forceDeleteNodesRequest);

        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        // Updated with the same request object, so the host name set above stays on the entry.
        auditLogService.updateOpertationLogByResponseId(indexNum, response,  forceDeleteNodesRequest);
        LOGGER.info("Aop force deleteNodes exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Re-Install Node
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param reinstallNodesRequest ReinstallNodesRequest
     * @param request HttpServletRequest
     * @param httpSession HttpSession
     * @param principal Principal
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController" + ".reinstallNodes(..)) && args(webClient,"
            + "reinstallNodesRequest,request,httpSession,principal)")
    public Object reinstallNodes(ProceedingJoinPoint pjp, WebClient webClient,
            ReinstallNodesRequest reinstallNodesRequest, HttpServletRequest request, HttpSession httpSession,
            Principal principal) throws Throwable {
        // Same detail building as deleteNodes, using the REINSTALL_HOST key; the index from the
        // record call is the only link to the later update.
        LOGGER.info("Aop reinstallNodes enter.");
        String defaultHostsName = "--";
        String hostList = "--";
        List<Node> nodeList = reinstallNodesRequest.getNodeList();

        // Only a single-node request names the host; with two or more nodes the entry shows "--"
        // and the list carries the hosts.
        if (nodeList != null && nodeList.size() == 1) {
            Node node = nodeList.get(0);
            defaultHostsName = node.getHostName();
        }

        if (nodeList != null) {
            hostList = AuditLogUtils.getHostsString(nodeList);
        }

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.REINSTALL_HOST);
        auditLogDataRequest.setHostsName(defaultHostsName);
        String hostListEn = LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010");
        String hostListCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010");
        auditLogDataRequest.setSuccessDetailEn(
                auditLogDataRequest.getSuccessDetailEn() + hostListEn + hostList);
        auditLogDataRequest.setSuccessDetailCh(
                auditLogDataRequest.getSuccessDetailCh() + hostListCh + hostList);

        // The fail texts hold only the label and host list, replacing whatever the key provided.
        auditLogDataRequest.setFailReasonEn(hostListEn + hostList);
        auditLogDataRequest.setFailReasonCh(hostListCh + hostList);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop reinstallNodes exit.indexNum={}", indexNum);
        return retVal;
    }
    
    /**
     * 
     * fill audit log for adding services
     *
     * @param clusterExpandRequest
     * @return
     */
    private AuditLogDataRequest fillAddServiceAuditLog(ClusterExpandRequest clusterExpandRequest) {
        // Builds the SERVICE_ADDED entry shared by addServices and addService; it reads only the
        // request and makes no service calls, so it can run before proceed.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
            .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_ADDED);
        String defaultHostsName = "--";
        Cluster cluster = clusterExpandRequest.getCluster();
        List<Node> nodeList = null;

        if (cluster != null) {
            // Service names are joined with "; " and the last two characters are cut, e.g. HDFS
            // and Yarn give "HDFS; Yarn"; the isEmpty check matters because substring on an empty
            // builder would throw.
            List<Service> serviceList = (ArrayList<Service>) cluster.getServiceList();
            if (null != serviceList && !serviceList.isEmpty()) {
                StringBuilder strBuf = new StringBuilder();
                for (Service s : serviceList) {
                    strBuf.append(s.getName()).append("; ");
                }
                auditLogDataRequest.setServiceName(strBuf.substring(0, strBuf.length() - 2));
            }
            // When the cluster is null, nodeList stays null, which leads to the "--" host and no
            // detail text.
            nodeList = (ArrayList<Node>) cluster.getNodeList();
        }

        // tansfer format {203.0.113.1 NameNode,ZKFC,JournalNode}
        StringBuilder contentInfo = new StringBuilder();
        // For each node, AuditLogUtils formats the instances placed on it in the shape shown
        // above; a single node also names the audit host.
        if (nodeList != null && nodeList.size() == 1) {
            Node node = nodeList.get(0);
            defaultHostsName = node.getHostName();
            contentInfo.append("{");
            String tmpInstanceInfo = AuditLogUtils.getInstancesFormatString(clusterExpandRequest, node);
            if (tmpInstanceInfo != null) {
                contentInfo.append(tmpInstanceInfo);
            }
            contentInfo.append("}");
        } else {
            String tmpInstanceInfo = null;
            if (nodeList != null && !nodeList.isEmpty()) {
                contentInfo.append("{");
                int length = nodeList.size();
                // Several nodes are joined with SPLIT_SYMBOL inside one pair of braces, as in
                // addNodes; a node whose formatted text is null adds nothing.
                for (int i = 0; i < length; i++) {
                    Node node = nodeList.get(i);
                    tmpInstanceInfo = AuditLogUtils.getInstancesFormatString(clusterExpandRequest, node);
                    if (tmpInstanceInfo != null) {
                        contentInfo.append(tmpInstanceInfo);
                        if (i != length - 1) {
                            contentInfo.append(SPLIT_SYMBOL);
                        }
                    }
                }
                contentInfo.append("}");
            }
        }
        // Only the success details get the instance list; unlike addNodes, the fail reasons keep
        // the key's defaults.
        if (StringUtils.isNotEmpty(contentInfo.toString())) {
            auditLogDataRequest.setSuccessDetailEn(
                    auditLogDataRequest.getSuccessDetailEn()
                            + LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0019")
                            + contentInfo.toString());
            auditLogDataRequest.setSuccessDetailCh(
                    auditLogDataRequest.getSuccessDetailCh()
                            + LanguageRepository.getLanResById("zh-cn", "RESID_OM_SETUPAUDIT_0019")
                            + contentInfo.toString());
        }

        // Set in every case, so "--" is recorded unless exactly one node was present.
        auditLogDataRequest.setHostsName(defaultHostsName);
        
        return auditLogDataRequest;
    }

    /**
     * Add Services
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param clusterExpandRequest ClusterExpandRequest
     * @param clusterID int
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".addServices(..)) && args(webClient,clusterExpandRequest,clusterID,request)")
    public Object addServices(ProceedingJoinPoint pjp, WebClient webClient, ClusterExpandRequest clusterExpandRequest,
            int clusterID, HttpServletRequest request) throws Throwable {
        // Detail building is delegated to fillAddServiceAuditLog, and the rest follows the record,
        // proceed, update order.
        LOGGER.info("Aop addServices enter.");

        // Must run before the record call, because recordOperationLog stores the entry as it
        // stands at that moment.
        AuditLogDataRequest auditLogDataRequest = fillAddServiceAuditLog(clusterExpandRequest);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop addService exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Add Single Service
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param clusterExpandRequest ClusterExpandRequest
     * @param clusterID int
     * @param serviceName String
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".addService(..)) && args(webClient,clusterExpandRequest,clusterID,serviceName,request)")
    public Object addService(ProceedingJoinPoint pjp, WebClient webClient, ClusterExpandRequest clusterExpandRequest,
            int clusterID, String serviceName, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop addService enter.");
        // Same helper as addServices, so the service name in the entry comes from the cluster's
        // service list in the request.
        AuditLogDataRequest auditLogDataRequest = fillAddServiceAuditLog(clusterExpandRequest);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop addService exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Delete Service
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param deleteServiceRequest ServiceDeleteRequest
     * @param clusterID int
     * @param serviceName String
     * @param request HttpServletRequest
     * @param httpSession HttpSession
     * @param principal Principal
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".deleteService(..)) && args(webClient,deleteServiceRequest,clusterID,serviceName,request,"
            + "httpSession,principal)")
    public Object deleteService(ProceedingJoinPoint pjp, WebClient webClient, ServiceDeleteRequest deleteServiceRequest,
            int clusterID, String serviceName, HttpServletRequest request, HttpSession httpSession, Principal principal)
            throws Throwable {
        LOGGER.info("Aop deleteService enter.");
        // The service name argument is the only detail added to the key's defaults.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.SERVICE_DELETED);
        auditLogDataRequest.setServiceName(serviceName);
        // Recorded before proceed, so the entry exists even if the delete throws; in that case it
        // is never updated.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response serviceOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, serviceOperationResponse, auditLogDataRequest);
        LOGGER.info("Aop deleteService exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Add Role Instance
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param addRoleInstanceRequest RoleInstanceAddRequest
     * @param clusterID int
     * @param serviceName String
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".addRoleInstances(..)) && args(webClient,addRoleInstanceRequest,clusterID,serviceName,request)")
    public Object addRoleInstances(ProceedingJoinPoint pjp, WebClient webClient,
            RoleInstanceAddRequest addRoleInstanceRequest, int clusterID, String serviceName,
            HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop addRoleInstances enter.");
        // The single-instance name and the full instance list both come from the request body; no
        // controller lookup is made.
        AuditLogDataRequest addInstanceRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.INSTANCE_CREATED);
        addInstanceRequest.setServiceName(serviceName);
        // A null service leaves roleList null, so both loops are skipped and the detail ends with
        // only the label.
        Service service = addRoleInstanceRequest.getService();
        Collection<Role> roleList = null;
        if (service != null) {
            roleList = service.getRoleList();
        }

        StringBuilder instanceListSB = new StringBuilder();

        if (roleList != null && roleList.size() == 1) {
            Iterator<Role> ite = roleList.iterator();
            while (ite.hasNext()) {
                Role role = ite.next();
                Collection<RoleInstance> roleInstanceList = role.getRoleInstanceList();
                if (roleInstanceList != null && roleInstanceList.size() == 1) {
                    Iterator<RoleInstance> iteInstance = roleInstanceList.iterator();
                    while (iteInstance.hasNext()) {
                        RoleInstance roleInstance = iteInstance.next();
                        String roleName = roleInstance.getName();
                        Node node = roleInstance.getNode();
                        String hostName = "";
                        String hostIp = "";
                        if (node != null) {
                            hostName = node.getHostName();
                            hostIp = node.getIpAddress();
                        }
                        String instanceName = roleName + "#" + hostIp + "@" + hostName;
                        addInstanceRequest.setInstanceName(instanceName);

                        addInstanceRequest.setHostsName(hostName);
                    }
                }
            }
        }

        // Every instance of every role is listed as name(host) with a trailing semicolon, e.g.
        // DataNode(node5);DataNode(node6); and a missing node gives empty parentheses.
        if (roleList != null) {
            Iterator<Role> ite = roleList.iterator();
            while (ite.hasNext()) {
                Role role = ite.next();
                Collection<RoleInstance> roleInstanceList = role.getRoleInstanceList();
                if (roleInstanceList != null) {
                    Iterator<RoleInstance> iteInstance = roleInstanceList.iterator();
                    while (iteInstance.hasNext()) {
                        RoleInstance roleInstance = iteInstance.next();
                        Node node = roleInstance.getNode();
                        String hostName = "";
                        if (node != null) {
                            hostName = node.getHostName();
                        }
                        instanceListSB.append(roleInstance.getName())
                                .append("(")
                                .append(hostName)
                                .append(");");
                    }
                }
            }
        }

        // The instance-list label shared with deleteRoleInstances and reinstallRoleInstances is
        // resolved for both locales.
        String instanceListEn = LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009");
        String instanceListCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009");
        addInstanceRequest.setSuccessDetailEn(
                addInstanceRequest.getSuccessDetailEn() + instanceListEn + instanceListSB.toString());
        addInstanceRequest.setSuccessDetailCh(
                addInstanceRequest.getSuccessDetailCh() + instanceListCh + instanceListSB.toString());
        // Fail reasons are replaced, so a failed add shows only the label and the instance list.
        addInstanceRequest.setFailReasonEn(instanceListEn + instanceListSB.toString());
        addInstanceRequest.setFailReasonCh(instanceListCh + instanceListSB.toString());
        String indexNum = auditLogService.recordOperationLog(addInstanceRequest);
        Object retVal = pjp.proceed();
        Response roleInstanceOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, roleInstanceOperationResponse, addInstanceRequest);
        LOGGER.info("Aop addRoleInstances exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Delete Instance
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param deleteRoleInstanceRequest RoleInstanceDeleteRequest
     * @param clusterID int
     * @param serviceName String
     * @param request HttpServletRequest
     * @param httpSession HttpSession
     * @param principal Principal
     * @return
     * @throws Throwable throw Throwable
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.SetupController"
                    + ".deleteRoleInstances(..)) && "
                    + "args(webClient,deleteRoleInstanceRequest,clusterID,serviceName,request,httpSession,principal)")
    public Object deleteRoleInstances(ProceedingJoinPoint pjp, WebClient webClient,
            RoleInstanceDeleteRequest deleteRoleInstanceRequest, int clusterID, String serviceName,
            HttpServletRequest request, HttpSession httpSession, Principal principal) throws Throwable {
        LOGGER.info("Aop deleteRoleInstances enter.");
        AuditLogDataRequest deleteInstancesequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.INSTANCE_DELETED);
        // The instance details come from the inherited controllerClient, because the delete
        // request carries only IDs.
        deleteInstancesequest.setServiceName(serviceName);
        List<String> instanceIdList = deleteRoleInstanceRequest.getInstanceIds();
        StringBuilder instanceListSB = new StringBuilder();
        // For a single ID, the instance is looked up to fill the instance and host names; the ID
        // must parse as an int, or NumberFormatException leaves before anything is recorded or the
        // controller runs.
        if (instanceIdList != null && instanceIdList.size() == 1) {
            String instanceId = instanceIdList.get(0);
            com.huawei.bigdata.om.controller.api.model.RoleInstance roleInstance = controllerClient.getRoleInstance(
                    clusterID, serviceName, Integer.parseInt(instanceId));
            // A missing instance or node leaves the instance and host names at the key's defaults.
            if (roleInstance != null) {
                com.huawei.bigdata.om.controller.api.model.Node tNode = roleInstance.getNode();
                if (tNode != null) {
                    String defaultHostsName = tNode.getHostName();
                    deleteInstancesequest.setInstanceName(roleInstance.getName());
                    deleteInstancesequest.setHostsName(defaultHostsName);
                }
            }
        }

        // The display list for all IDs is fetched and joined with ";" with no trailing separator,
        // unlike addRoleInstances; these lookups run before proceed, so they see the instances as
        // they were before the advised call.
        if (instanceIdList != null) {
            ListString instanceIdslist = new ListString();
            instanceIdslist.setList(instanceIdList);
            ListString instances = controllerClient.getRoleInstanceList(clusterID,
                    serviceName, instanceIdslist);
            instanceListSB.append(StringUtils.join(instances.getList(), ";"));
        }
        String instanceListEn = LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009");
        String instanceListCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009");
        deleteInstancesequest.setSuccessDetailEn(
                deleteInstancesequest.getSuccessDetailEn() + instanceListEn + instanceListSB.toString());
        deleteInstancesequest.setSuccessDetailCh(
                deleteInstancesequest.getSuccessDetailCh() + instanceListCh + instanceListSB.toString());
        // The fail texts hold only the label and the looked-up list.
        deleteInstancesequest.setFailReasonEn(instanceListEn + instanceListSB.toString());
        deleteInstancesequest.setFailReasonCh(instanceListCh + instanceListSB.toString());
        // The entry is recorded only after both lookups, so a failing lookup means no entry and no
        // controller call.
        String indexNum = auditLogService.recordOperationLog(deleteInstancesequest);
        Object retVal = pjp.proceed();
        Response roleInstanceOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, roleInstanceOperationResponse, deleteInstancesequest);
        LOGGER.info("Aop deleteRoleInstances exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Re-Install Instance
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param reinstallRoleInstanceRequest RoleInstanceReinstallRequest
     * @param clusterID int
     * @param serviceName String
     * @param request HttpServletRequest
     * @param httpSession HttpSession
     * @param principal Principal
     * @return
     * @throws Throwable throw Throwable
     */
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.SetupController"
                    + ".reinstallRoleInstances(..)) && "
                    + "args(webClient,reinstallRoleInstanceRequest,clusterID,serviceName,request,httpSession,"
                    + "principal)")
    public Object reinstallRoleInstances(ProceedingJoinPoint pjp, WebClient webClient,
            RoleInstanceReinstallRequest reinstallRoleInstanceRequest, int clusterID, String serviceName,
            HttpServletRequest request, HttpSession httpSession, Principal principal) throws Throwable {
        // Mirrors deleteRoleInstances with the INSTANCE_REINSTALL key: the same single-ID lookup
        // and the same joined list from the controller client.
        LOGGER.info("Aop reinstallRoleInstances enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.INSTANCE_REINSTALL);
        auditLogDataRequest.setServiceName(serviceName);
        List<String> instanceIdList = reinstallRoleInstanceRequest.getInstanceIds();
        StringBuilder instanceListSB = new StringBuilder();
        // The same int-parse rule applies: a non-numeric single ID throws before the entry is
        // recorded.
        if (instanceIdList != null && instanceIdList.size() == 1) {
            String instanceId = instanceIdList.get(0);
            com.huawei.bigdata.om.controller.api.model.RoleInstance roleInstance = controllerClient.getRoleInstance(
                    clusterID, serviceName, Integer.parseInt(instanceId));
            if (roleInstance != null) {
                com.huawei.bigdata.om.controller.api.model.Node tNode = roleInstance.getNode();
                if (tNode != null) {
                    String defaultHostsName = tNode.getHostName();
                    auditLogDataRequest.setInstanceName(roleInstance.getName());
                    auditLogDataRequest.setHostsName(defaultHostsName);
                }
            }
        }

        // The list for all IDs is joined with ";", e.g. two instance names give "a;b".
        if (instanceIdList != null) {
            ListString list = new ListString();
            list.setList(instanceIdList);
            ListString instances = controllerClient.getRoleInstanceList(clusterID,
                    serviceName, list);
            instanceListSB.append(StringUtils.join(instances.getList(), ";"));
        }
        String instanceListEn = LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009");
        String instanceListCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009");
        auditLogDataRequest.setSuccessDetailEn(
                auditLogDataRequest.getSuccessDetailEn() + instanceListEn + instanceListSB.toString());
        auditLogDataRequest.setSuccessDetailCh(
                auditLogDataRequest.getSuccessDetailCh() + instanceListCh + instanceListSB.toString());
        auditLogDataRequest.setFailReasonEn(instanceListEn + instanceListSB.toString());
        auditLogDataRequest.setFailReasonCh(instanceListCh + instanceListSB.toString());
        // Recorded only after both lookups, before proceed runs the reinstall.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response roleInstanceOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, roleInstanceOperationResponse, auditLogDataRequest);
        LOGGER.info("Aop reinstallRoleInstances exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Update Cluster
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param updateClusterRequest UpdateClusterRequest
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
    @Deprecated
    @Around(
            "execution(* com.huawei.bigdata.om.web.controller.SetupController"
                    + ".updateCluster(..)) && "
                    + "args(webClient,updateClusterRequest,request)")
    public Object updateCluster(ProceedingJoinPoint pjp, WebClient webClient, UpdateClusterRequest updateClusterRequest,
            HttpServletRequest request) throws Throwable {
        // Matches the three-argument updateCluster; the args binding tells it apart from the
        // four-argument overload below, so each controller overload is advised by only one of
        // them.
        LOGGER.info("Aop updateCluster enter.");
        // Records under the same cluster-created key as createCluster, with the same
        // startAfterInstall check after proceed.
        AuditLogDataRequest updateClusterAudit = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.CLUSTER_CREATED);
        String indexNum = auditLogService.recordOperationLog(updateClusterAudit);
        Object retVal = pjp.proceed();
        Response updateClusterResponse = (Response) retVal;
        String startAfterInstall = updateClusterRequest.getStartAfterInstall();
        // Only a non-empty "false", ignoring case, replaces the success detail.
        if (!StringUtils.isEmpty(startAfterInstall) && startAfterInstall.equalsIgnoreCase("false")) {
            updateClusterAudit.setSuccessDetail("RESID_OM_AUDIT_0333");
        }
        auditLogService.updateOpertationLogByResponseId(indexNum, updateClusterResponse, updateClusterAudit);
        LOGGER.info("Aop updateCluster exit.indexNum={}", indexNum);
        return retVal;
    }
    
	/**
     * Update Cluster
     *
     * @param pjp ProceedingJoinPoint
     * @param webClient WebClient
     * @param updateClusterRequest UpdateClusterRequest
     * @param clusterID int
     * @param request HttpServletRequest
     * @return
     * @throws Throwable throw Throwable
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.SetupController"
            + ".updateCluster(..)) && args(webClient,updateClusterRequest,"
            + "clusterID,request)")
    public Object updateCluster(ProceedingJoinPoint pjp, WebClient webClient,
	UpdateClusterRequest updateClusterRequest, int clusterID, HttpServletRequest request) throws Throwable {
	// Same steps as the overload above; clusterID is bound only so that the pointcut matches the
	// four-argument signature.
	LOGGER.info("Aop updateCluster enter.");
	AuditLogDataRequest auditLogDataRequest = AuditLogUtils
		.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CREATED);
	String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
	Object retVal = pjp.proceed();
	Response updateClusterResponse = (Response) retVal;
	String startAfterInstall = updateClusterRequest.getStartAfterInstall();
	// Read after proceed, but it depends only on the request, so the override is the same
	// whichever way the controller call ends.
	if (!StringUtils.isEmpty(startAfterInstall) && startAfterInstall.equalsIgnoreCase("false")) {
	    auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0333");
	}
	// The update runs only when proceed returns normally; a thrown exception leaves the entry as
	// first recorded.
	auditLogService.updateOpertationLogByResponseId(indexNum, updateClusterResponse, auditLogDataRequest);
	LOGGER.info("Aop updateCluster exit.indexNum={}", indexNum);
	return retVal;
    }   
}
