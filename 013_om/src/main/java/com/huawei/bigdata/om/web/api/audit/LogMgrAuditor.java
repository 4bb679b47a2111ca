/*
 * Writes audit-log records for the log-management controller's operations. It runs as Spring AOP
 * advice, with one advice after each normal return and one after each thrown exception, covering
 * log gathering, the log-file download, and collecting, downloading and cleaning service or
 * instance stack files. Each advice builds a record from a template looked up by operation key and
 * fills in the source, the service and localized Chinese and English text. It then hands the
 * record to the inherited auditLogService, passing "0" on success paths and "1" on failure paths.
 * The session attribute CLUSTER_TYPE is the only state shared between calls: gather and collect
 * advices write it, and the download-log-file advices read it.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.web.api.model.log.APIEntityStackType;
import com.huawei.bigdata.om.web.api.model.log.APILogError;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherResult;
import com.huawei.bigdata.om.web.api.model.log.APILogSourceRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackAsyncResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCleanRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCleanResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCollectRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackDownLoadRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackDownloadResponse;
import com.huawei.bigdata.om.web.api.model.log.APIStackInstanceResult;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so the aspect is woven. Each advice is keyed to one controller
 * method by its pointcut. args(...) binds the controller's parameters to the advice's parameters
 * by position and type, so a controller signature that no longer fits means the advice simply does
 * not run.
 */
@Aspect
@Component
public class LogMgrAuditor extends BaseAuditor
{
    private static final Logger LOG = LoggerFactory.getLogger(LogMgrAuditor.class);

    /**
     * Separator placed between an instance name and its host IP in getFailedInstances, giving
     * entries such as inst1@h1.
     */
    private static final String LINK_HOST_IP ="@";

    /**
     * Task type passed to updateOpertationLogByStackRsp by both collect-success advices, together
     * with the task id taken from the controller's response.
     */
    private static final String TASK_TYPE="STACK_COLLECTION";

    /**
     * Session attribute that only setSource and the two collect advices write. The download-log-file
     * advices take no arguments and read it as their source, so they report what the same user's
     * latest gather or collect left here.
     */
    private static final String CLUSTER_TYPE = "logMgrClusterType";

    /**
     * Failure advice for gatherLogs. The message taken from the exception is looked up as a
     * resource id in both languages, so the stored fail reason is whatever text that id resolves
     * to.
     */
    @AfterThrowing(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.gatherLogs(..)) && args(request)", throwing = "ex")
    public void gatherLogs(JoinPoint jp, Throwable ex, APILogGatherRequest request) throws Throwable{

        LOG.info("Gather logs Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}",errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RETRIEVE_LOG_FILES);

        // Runs before the write so the record carries the cluster source, and so the session's
        // CLUSTER_TYPE is refreshed even though the gather failed.
        setSource(auditLogDataRequest,request);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest,"1");

        // Called only after the record is stored, so the audit entry exists whatever
        // processException then does with the throwable.
        processException(ex);
    }

    /**
     * Derives the audit source from the request's sources list and also caches it in the session
     * for the download-log-file advices. Exactly one source with clusterId -1 yields "OMS", and
     * one source with clusterId 3 yields "3". An empty or multi-entry list leaves the record's
     * source as the template set it and caches "--". With a null record or request nothing is
     * written, so the session keeps whatever an earlier call stored.
     */
    public void setSource(AuditLogDataRequest auditLogDataRequest,APILogGatherRequest request)
    {
        if(null == auditLogDataRequest || null == request){
            return;
        }
        String clusterType;

        // isNotEmpty guards against a null or empty list before get(0) is reached.
        if(CollectionUtils.isNotEmpty(request.getSources()) && request.getSources().size() == 1 ){
            int clusterId = request.getSources().get(0).getClusterId();

            if(clusterId == -1){
                clusterType = "OMS";
                auditLogDataRequest.setSource(clusterType);
            }else{

                clusterType = String.valueOf(request.getSources().get(0).getClusterId());
                auditLogDataRequest.setSource(clusterType);
            }
        }else{
            clusterType = "--";
        }
        // Reached on every call with non-null arguments, including the "--" branch, so a
        // multi-source gather overwrites an older single-cluster value.
        APIContextUtil.getHttpSession().setAttribute(CLUSTER_TYPE, clusterType);
    }

    /**
     * Success advice for gatherLogs. A normal return can still carry per-node errors. Any such
     * error turns the entry into a failure record whose reason names the requested services and
     * the failed hosts.
     */
    @AfterReturning(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.gatherLogs(..)) && args(request)", returning = "retVal")
    public void gatherLogs(JoinPoint jp, Object retVal, APILogGatherRequest request){

        LOG.info("Gather logs Auditor enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RETRIEVE_LOG_FILES);
        setSource(auditLogDataRequest,request);

        // The cast assumes the controller returns an APILogGatherResult. Its error list decides
        // between flag "0" and flag "1" below.
        APILogGatherResult apiLogGatherResult = (APILogGatherResult)retVal;

        String ipPattern;

        // Only the first source's services string is reported, even when several sources were
        // sent. An empty or null value is replaced by the set of every node's host name.
        ipPattern = request.getSources().get(0).getServices();

        if (StringUtils.isEmpty(ipPattern)) {
            ipPattern = getAllNodes();
        }

        // Null when no errors were returned. Example: errors from hosts a, b and a give the set
        // {a, b}, rendered as "[a, b]" in HashSet order, and the record is then written with flag
        // "1".
        String failedNode = getFailedNodes(apiLogGatherResult.getApiLogErrors());
        if (StringUtils.isEmpty(failedNode)) {
            auditLogService.recordOperationLog(auditLogDataRequest, "0");
        } else {
            // RESID_OM_LOG_0046 receives two arguments in order: first the services or node list,
            // then the failed-host list.
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_LOG_0046", ipPattern, failedNode));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_LOG_0046", ipPattern, failedNode));
            auditLogService.recordOperationLog(auditLogDataRequest, "1");
        }
    }

    /**
     * args() matches only the no-argument downloadLogFile, so the source has to come from
     * the session's CLUSTER_TYPE.
     */
    @AfterThrowing(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.downloadLogFile(..)) && args()", throwing = "ex")
    public void downloadLogFile(JoinPoint jp, Throwable ex) throws Throwable{

        LOG.info("Download logs Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}",errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_LOG_FILES);

        // This is the value cached by the session's latest gather or collect advice, or null if none
        // has run yet.
        auditLogDataRequest.setSource((String) APIContextUtil.getHttpSession().getAttribute(CLUSTER_TYPE));

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest,"1");

        processException(ex);
    }


    /**
     * Success counterpart of the download-log-file failure advice. It reads the same session
     * value, which may be null, "--", "OMS" or a source formatted by a collect advice, and it adds
     * no detail text.
     */
    @AfterReturning(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.downloadLogFile(..)) && args()", returning = "retVal")
    public void downloadLogFile(JoinPoint jp, Object retVal){

        LOG.info("Download logs Auditor enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_LOG_FILES);

        auditLogDataRequest.setSource((String) APIContextUtil.getHttpSession().getAttribute(CLUSTER_TYPE));

        auditLogService.recordOperationLog(auditLogDataRequest,"0");
    }

    /**
     * Collapses the error list to distinct host names. It returns null rather than "[]" for an
     * empty list, so the caller's isEmpty check treats that case as full success. A null hostname
     * counts as one entry, renders as "[null]" and still marks a failure.
     */
    private String getFailedNodes(List<APILogError> apiLogErrors) {
        Set<String> failedNodes = new HashSet<>();
        for (APILogError apiLogError : apiLogErrors) {
            failedNodes.add(apiLogError.getHostname());
        }

        return CollectionUtils.isEmpty(failedNodes) ? null : failedNodes.toString();
    }

    /**
     * Looks up the controllerClient bean by name on each call, trims each node's host name and
     * returns the distinct set rendered as, for example, "[h1, h2]". For a null or empty node list
     * it returns "[]".
     */
    private String getAllNodes() {
        Client controllerClient = (Client) ToolSpring.getBean("controllerClient");
        List<Node> nodes = controllerClient.getNodes(-1);
        Set<String> allNodes = new HashSet<>();
        if (CollectionUtils.isNotEmpty(nodes)) {
            for (Node node : nodes) {
                allNodes.add(node.getHostName().trim());
            }
        }
        return allNodes.toString();
    }

    /**
     * Failure advice for collectServiceStack. Unlike the download and clean failure advices, it
     * refreshes the session's CLUSTER_TYPE, so a failed collect still changes the source that a
     * later log-file download reports.
     */
    @AfterThrowing(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.collectServiceStack(..)) && args(clusterId,serviceName,request)", throwing = "ex")
    public void collectServiceStackWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,APILogStackCollectRequest request) throws Throwable
    {
        LOG.info("Collect service stack auditor exception branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}.",errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.COLLECT_SERVICE_STACK_FILE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        // The session's CLUSTER_TYPE takes the source as the record formatted it from clusterId, for a
        // later download-log-file audit.
        APIContextUtil.getHttpSession().setAttribute(CLUSTER_TYPE, auditLogDataRequest.getSource());

        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Success advice for collectServiceStack. The controller returns an asynchronous response
     * carrying a task id. The record is written first to obtain its index, then that index, the
     * task id and TASK_TYPE go to updateOpertationLogByStackRsp.
     */
    @AfterReturning(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.collectServiceStack(..)) && args(clusterId,serviceName,request)", returning = "retVal")
    public void collectServiceStack(JoinPoint jp, Object retVal, int clusterId, String serviceName, APILogStackCollectRequest request)
    {
        LOG.info("Collect service stack auditor enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.COLLECT_SERVICE_STACK_FILE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        // Written after setSource(int) so that the cached value matches the source the record
        // stores.
        APIContextUtil.getHttpSession().setAttribute(CLUSTER_TYPE, auditLogDataRequest.getSource());

        // Roles and stack types are rendered with List.toString. Stack types are then lower-cased,
        // so a list that prints as "[A, B]" appears as "[a, b]".
        List<String> roleList = request.getRoles();
        String roles = roleList.toString();

        List<APIEntityStackType> stackTypeList = request.getStackTypes();
        String stackTypes = stackTypeList.toString().toLowerCase();

        // Must run before any other change to the success detail, because the template strings are
        // consumed here as format patterns.
        addSuccessDetail(roles,stackTypes,auditLogDataRequest);

        // The fail-reason text is put on the record before the write below, so the stored record
        // already carries RESID_OM_AUDIT_0667 in both languages. The one-argument write passes no
        // result flag.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0667"));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0667"));
        //获取自增id
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // The cast assumes an APILogStackAsyncResponse. Its task id links the stored record to the
        // asynchronous collection.
        APILogStackAsyncResponse response = (APILogStackAsyncResponse)retVal;

        String taskName = response.getTaskID();

        // Needs indexNum from the earlier write, so this call cannot be moved ahead of
        // recordOperationLog.
        auditLogService.updateOpertationLogByStackRsp(indexNum, auditLogDataRequest, taskName,TASK_TYPE);
    }

    /**
     * Same steps as the service-stack failure advice, but under the instances operation key. This
     * advice also caches the source in the session.
     */
    @AfterThrowing(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.collectInstancesStack(..)) && args(clusterId,serviceName,request)", throwing = "ex")
    public void collectInstancesStackWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,APILogStackCollectRequest request) throws Throwable
    {
        LOG.info("Collect instances stack auditor exception branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}.",errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.COLLECT_INSTANCES_STACK_FILE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        APIContextUtil.getHttpSession().setAttribute(CLUSTER_TYPE, auditLogDataRequest.getSource());

        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Instance-level twin of collectServiceStack: instance ids replace roles as the first
     * success-detail argument, and RESID_OM_AUDIT_0668 replaces 0667.
     */
    @AfterReturning(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.collectInstancesStack(..)) && args(clusterId,serviceName,request)", returning = "retVal")
    public void collectInstancesStack(JoinPoint jp, Object retVal, int clusterId, String serviceName, APILogStackCollectRequest request)
    {
        LOG.info("Collect instances stack auditor enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.COLLECT_INSTANCES_STACK_FILE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        APIContextUtil.getHttpSession().setAttribute(CLUSTER_TYPE, auditLogDataRequest.getSource());

        // Instance ids render as, for example, "[12, 15]" and fill the first slot of the
        // success-detail template.
        List<Integer> instanceIdList = request.getInstances();
        String instanceId = instanceIdList.toString();

        List<APIEntityStackType> stackTypeList = request.getStackTypes();
        String stackTypes = stackTypeList.toString().toLowerCase();

        addSuccessDetail(instanceId, stackTypes, auditLogDataRequest);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0668"));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0668"));
        //获取自增id
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        APILogStackAsyncResponse response = (APILogStackAsyncResponse)retVal;

        String taskName = response.getTaskID();

        auditLogService.updateOpertationLogByStackRsp(indexNum, auditLogDataRequest, taskName, TASK_TYPE);
    }


    /**
     * Failure advice for getServiceStackFile. It neither reads nor writes the session, and its
     * fail reason comes from the exception message looked up as a resource id.
     */
    @AfterThrowing(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.getServiceStackFile(..)) && args(clusterId,serviceName,request)", throwing = "ex")
    public void getServiceStackFileWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,APILogStackDownLoadRequest request) throws Throwable
    {
        LOG.info("Download service stack auditor exception branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}.",errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_SERVICE_STACK_FILE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }


    /**
     * Success advice for getServiceStackFile. Partial failures do not change the flag: the entry
     * is still written with "0", and the failed instances are appended to the success detail
     * instead.
     */
    @AfterReturning(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.getServiceStackFile(..)) && args(clusterId,serviceName,request)", returning = "retVal")
    public void getServiceStackFile(JoinPoint jp, Object retVal, int clusterId, String serviceName, APILogStackDownLoadRequest request)
    {
        LOG.info("Download service stack auditor enter.");

        // The getter's own result is not cached in the session. Only gather and collect update it.
        AuditLogDataRequest getStackAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_SERVICE_STACK_FILE);
        getStackAuditLogDataRequest.setSource(clusterId);
        getStackAuditLogDataRequest.setServiceName(serviceName);

        List<String> roleList = request.getRoles();
        String roles = roleList.toString();

        List<APIEntityStackType> stackTypeList = request.getStackTypes();
        String stackTypes = stackTypeList.toString().toLowerCase();

        addSuccessDetail(roles,stackTypes,getStackAuditLogDataRequest);

        // The cast assumes an APILogStackDownloadResponse. A null or empty failed-instance list
        // skips the append.
        List<APIStackInstanceResult> stackInstanceResults  = ((APILogStackDownloadResponse)retVal).getFailedInstances();
        if (CollectionUtils.isNotEmpty(stackInstanceResults)) {
            String failedInstances = getFailedInstances(stackInstanceResults);

            // RESID_OM_AUDIT_0666 is formatted in each language with the instance list, for
            // example "[inst1@h1, inst2@h2]". The result is appended after the success detail has
            // already been formatted, so a percent sign in a name is not read again as a format
            // token.
            String failedDetailCh = String.format(Locale.ENGLISH,LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0666"),failedInstances);
            String failedDetailEn = String.format(Locale.ENGLISH,LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0666"),failedInstances);
            getStackAuditLogDataRequest.setSuccessDetailCh(getStackAuditLogDataRequest.getSuccessDetailCh() + failedDetailCh);
            getStackAuditLogDataRequest.setSuccessDetailEn(getStackAuditLogDataRequest.getSuccessDetailEn() + failedDetailEn);

        }
        auditLogService.recordOperationLog(getStackAuditLogDataRequest, "0");

    }

    /**
     * Instance-level twin of getServiceStackFileWithException, under the instances download key.
     */
    @AfterThrowing(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.getInstancesStackFile(..)) && args(clusterId,serviceName,request)", throwing = "ex")
    public void getInstancesStackFileWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,APILogStackDownLoadRequest request) throws Throwable
    {
        LOG.info("Download instances stack auditor exception branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}.",errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_INSTANCES_STACK_FILE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }


    /**
     * Same flow as getServiceStackFile, with instance ids in place of roles. Failed instances are
     * appended to the detail, and the entry is still written with "0".
     */
    @AfterReturning(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.getInstancesStackFile(..)) && args(clusterId,serviceName,request)", returning = "retVal")
    public void getInstancesStackFile(JoinPoint jp, Object retVal, int clusterId, String serviceName, APILogStackDownLoadRequest request)
    {
        LOG.info("Download instances stack auditor enter.");

        AuditLogDataRequest getInstanceStackAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_INSTANCES_STACK_FILE);
        getInstanceStackAuditLogDataRequest.setSource(clusterId);
        getInstanceStackAuditLogDataRequest.setServiceName(serviceName);

        List<Integer> instanceIdList = request.getInstances();
        String instanceId = instanceIdList.toString();

        List<APIEntityStackType> stackTypeList = request.getStackTypes();
        String stackTypes = stackTypeList.toString().toLowerCase();

        addSuccessDetail(instanceId, stackTypes, getInstanceStackAuditLogDataRequest);

        APILogStackDownloadResponse response = (APILogStackDownloadResponse)retVal;
        List<APIStackInstanceResult> stackInstanceResults  = response.getFailedInstances();
        if (CollectionUtils.isNotEmpty(stackInstanceResults)) {
            String failedInstances = getFailedInstances(stackInstanceResults);

            String failedDetailCh = String.format(Locale.ENGLISH,LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0666"),failedInstances);
            String failedDetailEn = String.format(Locale.ENGLISH,LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0666"),failedInstances);
            getInstanceStackAuditLogDataRequest.setSuccessDetailCh(getInstanceStackAuditLogDataRequest.getSuccessDetailCh() + failedDetailCh);
            getInstanceStackAuditLogDataRequest.setSuccessDetailEn(getInstanceStackAuditLogDataRequest.getSuccessDetailEn() + failedDetailEn);

        }
        auditLogService.recordOperationLog(getInstanceStackAuditLogDataRequest, "0");
    }


    /**
     * Failure advice for cleanServiceStack under the service clean key. Like the stack-download
     * advices, it leaves the session untouched.
     */
    @AfterThrowing(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.cleanServiceStack(..)) && args(clusterId,serviceName,request)", throwing = "ex")
    public void cleanServiceStackWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,APILogStackCleanRequest request) throws Throwable
    {
        LOG.info("Clean service stack auditor exception branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}.",errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLEAN_SERVICE_STACK_FILE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }


    /**
     * Success advice for cleanServiceStack, following the download pattern. It formats the success
     * detail from roles and stack types, appends any failed instances through RESID_OM_AUDIT_0666,
     * and writes the entry with "0".
     */
    @AfterReturning(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.cleanServiceStack(..)) && args(clusterId,serviceName,request)", returning = "retVal")
    public void cleanServiceStack(JoinPoint jp, Object retVal, int clusterId, String serviceName, APILogStackCleanRequest request)
    {
        LOG.info("Clean service stack auditor enter.");

        AuditLogDataRequest cleanStackAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLEAN_SERVICE_STACK_FILE);
        cleanStackAuditLogDataRequest.setSource(clusterId);
        cleanStackAuditLogDataRequest.setServiceName(serviceName);

        List<String> roleList = request.getRoles();
        String roles = roleList.toString();

        List<APIEntityStackType> stackTypeList = request.getStackTypes();
        String stackTypes = stackTypeList.toString().toLowerCase();

        addSuccessDetail(roles,stackTypes,cleanStackAuditLogDataRequest);

        // The cast assumes an APILogStackCleanResponse.
        List<APIStackInstanceResult> stackInstanceResults  = ((APILogStackCleanResponse)retVal).getFailedInstances();
        if (CollectionUtils.isNotEmpty(stackInstanceResults)) {
            String failedInstances = getFailedInstances(stackInstanceResults);

            String failedDetailCh = String.format(Locale.ENGLISH,LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0666"),failedInstances);
            String failedDetailEn = String.format(Locale.ENGLISH,LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0666"),failedInstances);
            cleanStackAuditLogDataRequest.setSuccessDetailCh(cleanStackAuditLogDataRequest.getSuccessDetailCh() + failedDetailCh);
            cleanStackAuditLogDataRequest.setSuccessDetailEn(cleanStackAuditLogDataRequest.getSuccessDetailEn() + failedDetailEn);

        }
        auditLogService.recordOperationLog(cleanStackAuditLogDataRequest, "0");
    }

    /**
     * Instance-level twin of cleanServiceStackWithException, under the instances clean key.
     */
    @AfterThrowing(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.cleanInstancesStack(..)) && args(clusterId,serviceName,request)", throwing = "ex")
    public void cleanInstancesStackWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,APILogStackCleanRequest request) throws Throwable
    {
        LOG.info("Clean instances stack auditor exception branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}.",errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLEAN_INSTANCES_STACK_FILE);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }


    /**
     * Instance-level twin of cleanServiceStack, with instance ids filling the first template slot.
     */
    @AfterReturning(value = "execution(* com.huawei.bigdata.om.web.api.controller.LogMgrController.cleanInstancesStack(..)) && args(clusterId,serviceName,request)", returning = "retVal")
    public void cleanInstancesStack(JoinPoint jp, Object retVal, int clusterId, String serviceName, APILogStackCleanRequest request)
    {
        LOG.info("Clean instances stack auditor enter.");

        AuditLogDataRequest cleanInstanceStackAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLEAN_INSTANCES_STACK_FILE);
        cleanInstanceStackAuditLogDataRequest.setSource(clusterId);
        cleanInstanceStackAuditLogDataRequest.setServiceName(serviceName);

        List<Integer> instanceIdList = request.getInstances();
        String instanceId = instanceIdList.toString();

        List<APIEntityStackType> stackTypeList = request.getStackTypes();
        String stackTypes = stackTypeList.toString().toLowerCase();

        addSuccessDetail(instanceId, stackTypes, cleanInstanceStackAuditLogDataRequest);

        APILogStackCleanResponse response = (APILogStackCleanResponse)retVal;
        List<APIStackInstanceResult> stackInstanceResults  = response.getFailedInstances();
        if (CollectionUtils.isNotEmpty(stackInstanceResults)) {
            String failedInstances = getFailedInstances(stackInstanceResults);

            String failedDetailCh = String.format(Locale.ENGLISH,LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0666"),failedInstances);
            String failedDetailEn = String.format(Locale.ENGLISH,LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0666"),failedInstances);
            cleanInstanceStackAuditLogDataRequest.setSuccessDetailCh(cleanInstanceStackAuditLogDataRequest.getSuccessDetailCh() + failedDetailCh);
            cleanInstanceStackAuditLogDataRequest.setSuccessDetailEn(cleanInstanceStackAuditLogDataRequest.getSuccessDetailEn() + failedDetailEn);
        }
        auditLogService.recordOperationLog(cleanInstanceStackAuditLogDataRequest, "0");
    }

    /**
     * Renders each failed result as name@hostIp and returns the list form. Example: results
     * (inst1, h1) and (inst2, h2) give "[inst1@h1, inst2@h2]". Order follows the input and
     * duplicates are kept, unlike getFailedNodes. A null or empty input returns "[]", never null.
     */
    private String getFailedInstances(List<APIStackInstanceResult> stackInstanceResults){

        List<String> failedInstances = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(stackInstanceResults)) {
            for (APIStackInstanceResult stackInstanceResult: stackInstanceResults) {
                StringBuilder failedInstance = new StringBuilder();
                failedInstance.append(stackInstanceResult.getName());
                failedInstance.append(LINK_HOST_IP);
                failedInstance.append(stackInstanceResult.getHostIp());
                failedInstances.add(failedInstance.toString());
            }
        }
        return failedInstances.toString();
    }

    /**
     * Treats the record's current Chinese and English success details as format patterns. It fills
     * their first two placeholders with the roles or instance list and then the stack types.
     * Locale.ENGLISH keeps the output independent of the server's default locale. Calling it a
     * second time, or after failure text was appended, would read the already filled text as a
     * pattern again.
     */
    private void addSuccessDetail(String rolesOrInstance,String stackTypes,AuditLogDataRequest auditLogDataRequest){

        String detailCh = String.format(Locale.ENGLISH,auditLogDataRequest.getSuccessDetailCh(),rolesOrInstance,stackTypes);
        String detailEn = String.format(Locale.ENGLISH,auditLogDataRequest.getSuccessDetailEn(),rolesOrInstance,stackTypes);
        auditLogDataRequest.setSuccessDetailCh(detailCh);
        auditLogDataRequest.setSuccessDetailEn(detailEn);
    }

}
