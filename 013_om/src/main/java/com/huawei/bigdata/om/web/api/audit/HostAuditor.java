/*
 * Writes audit-log records for host operations by advising controller methods as an AspectJ aspect
 * that Spring registers as a component. Most operations get a pair of advice methods. The
 * after-returning one builds a record and stores it, and for asynchronous commands it binds the
 * returned command id to the stored record's index. The after-throwing one builds the same record,
 * puts the localized error text before its fail reason, stores it with status "1" and then hands
 * the exception to the inherited processException. Records come from shared builders that start
 * from a per-operation template, add host details and pick a source cluster, using the
 * auditLogService and controllerClient fields inherited from BaseAuditor. Secure start uses around
 * advice instead: it writes the record before the call and updates it if the call fails.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.QueryHostLightInfo;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.host.APIHostDeIsolateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostIsolateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.host.APIHostRack;
import com.huawei.bigdata.om.web.api.model.host.APIHostReinstallRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostRemoveRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostSetRackRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostStartInstancesRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostStopInstancesRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostTagRequst;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHostCreateRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServiceModel;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Host audit.
 *
 */
@Aspect
@Component
public class HostAuditor extends BaseAuditor
{
    private static final Logger LOG = LoggerFactory.getLogger(HostAuditor.class);

    private static final String DETAIL_START = "{";

    private static final String DETAIL_SPLIT = ",";

    private static final String DETAIL_END = "}";

    /**
     * Runs only when addHost throws, and the args(createRequest) binding matches only a call with
     * exactly one argument of this request type. After the advice finishes, AspectJ continues
     * propagating the original exception.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.addHost(..)) "
            + "&& args(createRequest)")
    public void addHostWithException(JoinPoint jp, Throwable ex, APIServiceHostCreateRequest createRequest)
            throws Throwable {
        LOG.info("Add Hosts Auditor Exception Branch enter.");

        // The returned value is used below as a resource id for LanguageRepository, so the same
        // key gives both the English and the Chinese text.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // Reuses the success-path builder, so the fail reason already holds the host IP list and
        // the sensitive-configuration list before the error text is added.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddHosts(createRequest);
        // An empty string means no service in the request matched, and then the logical-cluster
        // segment is left out below.
        String logic4AddHost = convert2LogicClusterName(createRequest.getServices());

        StringBuilder detailCh = new StringBuilder();
        StringBuilder detailEn = new StringBuilder();
        if (StringUtils.isNotBlank(logic4AddHost)) {
            detailCh.append(LanguageRepository.getLanResById("zh-cn",
                "RESID_OM_AUDIT_0480")).append(logic4AddHost).append("; ");
            detailEn.append(LanguageRepository.getLanResById("en-us",
                "RESID_OM_AUDIT_0480")).append(logic4AddHost).append("; ");
        }

        // The result is the localized error text first, then the fail reason the builder filled,
        // then the logical-cluster segment built here.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn() + detailEn.toString());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh() + detailCh.toString());
        // Every failure branch passes "1" as the status argument, and the synchronous success
        // branches pass "0".
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        // Called last, so the record is already written whatever processException does with the
        // exception.
        processException(ex);
    }

    /**
     * Runs only after addHost returns normally. The controller must return an APIAsyncResponse,
     * because the cast below depends on it and the command id is read from it.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.addHost(..)) && args(createRequest)")
    public void addHost(JoinPoint jp, Object retVal, APIServiceHostCreateRequest createRequest) {
        LOG.info("Add Hosts Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddHosts(createRequest);

        // The returned index identifies the stored record, and binding it to the command id links
        // the asynchronous command to this audit entry.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Builds the add-host record from the HOST_ADDED template. It records the request's IPs, the
     * logical cluster name and the sensitive configuration entries the request touches, and it
     * uses the request's cluster id as the source. It calls the controller client, but a failure
     * there is logged and the record is still returned.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAddHosts(APIServiceHostCreateRequest createRequest) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.HOST_ADDED);

        // Placeholder host name used unless exactly one host is added.
        String defaultHostsName = "--";
        StringBuilder contentInfo = new StringBuilder();

        List<APIHostModel> hosts = createRequest.getHosts();
        // A single host records its IP and also becomes the record's host name. Any other count,
        // including zero, leaves "--" and lists every IP; an empty list gives "{}".
        if (hosts.size() == 1) {
            contentInfo.append(DETAIL_START).append(hosts.get(0).getIp()).append(DETAIL_END);
            defaultHostsName = hosts.get(0).getHostName();
        } else {
            contentInfo.append(DETAIL_START);
            for (APIHostModel apiHostModel : hosts) {
                contentInfo.append(apiHostModel.getIp()).append(DETAIL_SPLIT);
            }
            contentInfo.append(DETAIL_END);
        }

        String logicName = convert2LogicClusterName(createRequest.getServices());
        StringBuilder detailCh = new StringBuilder();
        StringBuilder detailEn = new StringBuilder();

        // The Chinese text ends the segment with a full-width semicolon (U+FF1B) and the English
        // text with an ASCII "; ".
        if (StringUtils.isNotBlank(logicName)) {
            detailCh.append(LanguageRepository.getLanResById("zh-cn",
                "RESID_OM_AUDIT_0480")).append(logicName).append("\uff1b ");
            detailEn.append(LanguageRepository.getLanResById("en-us",
                "RESID_OM_AUDIT_0480")).append(logicName).append("; ");
        }

        // Starts empty so that the configuration list below can still be built if the cluster or
        // configuration lookup fails.
        ConfigurationsSummary configurationSummary = new ConfigurationsSummary();
        try {
            // Looks up the cluster's stack, stack model and pack combination, which are needed to
            // fetch the sensitive configuration definitions for every component.
            Cluster cluster = controllerClient.getClusterInfoById(createRequest.getClusterId());
            ListString packs = new ListString();
            packs.setList(cluster.getPackCombination());
            configurationSummary = controllerClient.getAllComponentSensitiveConfigurations(
                    cluster.getStack(), cluster.getStackModel(), packs);
        } catch (Exception e) {
            // A lookup failure is only logged, so a controller-client outage does not stop the
            // audit record from being written.
            LOG.error("Error exist.", e);
        }
        // Inherited helper that matches the services' configurations against the
        // sensitive-configuration summary to produce the text appended after the configuration
        // label.
        String configList = getConfigListFromRequest(createRequest.getServices(), configurationSummary);

        // The English detail reads: optional logical-cluster segment, host label plus "{ips}", ";
        // ", configuration label plus list, ".". The Chinese detail uses U+FF1B and the
        // ideographic full stop U+3002 instead.
        detailEn.append(LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0019"))
            .append(contentInfo.toString()).append("; ")
            .append(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0596"))
            .append(configList).append(".");
        detailCh.append(LanguageRepository.getLanResById("zh-cn", "RESID_OM_SETUPAUDIT_0019"))
            .append(contentInfo.toString()).append("\uff1b ")
            .append(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0596"))
            .append(configList).append("\u3002");

        // Appends the detail to the template's success text, while the fail reason below is
        // replaced by the detail alone. The exception handler later puts the error text in front
        // of that fail reason.
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn.toString());
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh.toString());

        auditLogDataRequest.setFailReasonEn(detailEn.toString());
        auditLogDataRequest.setFailReasonCh(detailCh.toString());

        // Either the single host's name or "--".
        auditLogDataRequest.setHostsName(defaultHostsName);
        // The source is always the request's cluster id here, unlike the per-host builder, which
        // derives it from host lookups.
        auditLogDataRequest.setSource(createRequest.getClusterId());
        return auditLogDataRequest;
    }

    /**
     * Returns the logical cluster name of the first service whose name equals one of two fixed
     * service names and whose logical name is not blank. Later matches are ignored, and an empty
     * list or no match gives "".
     */
    private static String convert2LogicClusterName(List<APIServiceModel> services) {
        for (APIServiceModel service : services) {
            // StringUtils.equals is null-safe, so a service with a null name simply does not
            // match.
            if ((StringUtils.equals("MPPDB", service.getName()))
                || (StringUtils.equals("GaussDB300", service.getName()))) {
                if (StringUtils.isNotBlank(service.getLogicClusterName())) {
                    return service.getLogicClusterName();
                }
            }
        }
        return "";
    }

    /**
     * Failure audit for host removal, matched only when removeHosts takes exactly one
     * APIHostRemoveRequest.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.removeHosts(..)) "
            + "&& args(removeRequest)")
    public void removeHostsWithException(JoinPoint jp, Throwable ex, APIHostRemoveRequest removeRequest)
            throws Throwable {
        LOG.info("Remove Hosts Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest;
        // Force mode selects a different operation key, so forced and normal deletions are audited
        // as separate operations with the same detail format.
        if (removeRequest.isForceMode()) {
            auditLogDataRequest = buildAuditLogDataRequest(removeRequest.getHosts(),
                    AuditLogConstant.OPKEY.HOST_FORCE_DELETED);
        } else {
            auditLogDataRequest = buildAuditLogDataRequest(removeRequest.getHosts(),
                    AuditLogConstant.OPKEY.HOST_DELETED);
        }
        // The English and Chinese fail reasons each become the localized error text followed by
        // the "label + host list" text the builder stored.
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg)
                        + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * The success path chooses the same key as the failure path, so both outcomes of one removal
     * are recorded under the same operation.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.removeHosts(..)) && args(removeRequest)")
    public void removeHosts(JoinPoint jp, Object retVal, APIHostRemoveRequest removeRequest) {
        LOG.info("Remove Hosts Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        AuditLogDataRequest auditLogDataRequest;
        if (removeRequest.isForceMode()) {
            auditLogDataRequest = buildAuditLogDataRequest(removeRequest.getHosts(),
                    AuditLogConstant.OPKEY.HOST_FORCE_DELETED);
        } else {
            auditLogDataRequest = buildAuditLogDataRequest(removeRequest.getHosts(),
                    AuditLogConstant.OPKEY.HOST_DELETED);
        }

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Shared builder for operations that name hosts directly. It sets the host name to the single
     * host or "--", picks the source cluster from a host lookup, and writes "label + comma-joined
     * hosts" into the success detail and fail reason. Most advice in this class uses it.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(List<String> hosts, AuditLogConstant.OPKEY opkey) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                opkey);
        // Two or more hosts, or none, leave the placeholder; only a one-element list names the
        // host.
        String defaultHostsName = "--";
        if (hosts.size() == 1) {
            defaultHostsName = hosts.get(0);
        }
        auditLogDataRequest.setHostsName(defaultHostsName);
        Entities<String> entities = new Entities<String>();
        entities.setEntities(hosts);
        // Queries the controller for each host's cluster id; the source is set only from this
        // result.
        List<QueryHostLightInfo> queryHostLightInfos = controllerClient.queryHostLightInfo(entities);
        // With a null or empty result the source keeps whatever the template set.
        if (!CollectionUtils.isEmpty(queryHostLightInfos)) {
            Set<Integer> clusterIds = new HashSet<Integer>();
            for (QueryHostLightInfo queryHostLightInfo : queryHostLightInfos) {
                clusterIds.add(queryHostLightInfo.getClusterId());
            }
            // Only when every returned host is in one cluster is the source set. For example, ids
            // {3,3} give source 3, while {3,5} leave it unset.
            if (clusterIds.size() == 1 ) {
                int clusterId = clusterIds.iterator().next();
                // A shared id of -1 is recorded as the source "OMS" instead of a numeric cluster
                // id.
                if (-1 == clusterId) {
                    auditLogDataRequest.setSource("OMS");
                } else {
                    auditLogDataRequest.setSource(clusterId);
                }
            }
        }

        // Hosts ["a","b"] become "a,b"; an empty list becomes "".
        String hostList = StringUtils.join(hosts, DETAIL_SPLIT);
        String detailEn = LanguageRepository.getLanResById("en-us",
            "RESID_OM_MAINTIANAUDIT_0010") + hostList;
        String detailCh = LanguageRepository.getLanResById("zh-cn",
            "RESID_OM_MAINTIANAUDIT_0010") + hostList;

        // The success detail keeps the template text and appends the host detail.
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);

        // The fail reason is replaced by the host detail alone. Failure handlers either put the
        // error text before it or overwrite it completely.
        auditLogDataRequest.setFailReasonEn(detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);

        return auditLogDataRequest;
    }

    /**
     * Failure audit for starting all instances on the listed hosts, built with the shared per-host
     * builder under HOST_INSTANCE_RUNNED.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.startAllHostInstances(..)) && args(commandRequest)")
    public void startAllHostInstancesWithException(JoinPoint jp, Throwable ex,
            APIHostStartInstancesRequest commandRequest) throws Throwable {
        LOG.info("Start All Host Instances Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(commandRequest.getHosts(),
                AuditLogConstant.OPKEY.HOST_INSTANCE_RUNNED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Start-all success path: it records the operation and binds the returned command id so the
     * asynchronous result can be attached to this entry.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.startAllHostInstances(..)) && args(commandRequest)")
    public void startAllHostInstances(JoinPoint jp, Object retVal, APIHostStartInstancesRequest commandRequest) {
        LOG.info("Start All Host Instances Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(commandRequest.getHosts(),
                AuditLogConstant.OPKEY.HOST_INSTANCE_RUNNED);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure audit for stopping all instances on the listed hosts, following the same record,
     * prefix and processException order as the start handler.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.stopAllHostInstances(..)) && args(commandRequest)")
    public void stopAllHostInstancesWithException(JoinPoint jp, Throwable ex,
            APIHostStopInstancesRequest commandRequest) throws Throwable {
        LOG.info("Stop All Host Instances Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(commandRequest.getHosts(),
                AuditLogConstant.OPKEY.HOST_INSTANCE_STOPPED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Stop-all success path; like the others, it needs an APIAsyncResponse return value for the
     * command binding.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.stopAllHostInstances(..)) && args(commandRequest)")
    public void stopAllHostInstances(JoinPoint jp, Object retVal, APIHostStopInstancesRequest commandRequest) {
        LOG.info("Stop All Host Instances Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(commandRequest.getHosts(),
                AuditLogConstant.OPKEY.HOST_INSTANCE_STOPPED);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure audit for rack assignment. The request carries racks rather than host names, so the
     * names are gathered first.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.setRack(..)) "
            + "&& args(setRackRequest)")
    public void setRackWithException(JoinPoint jp, Throwable ex, APIHostSetRackRequest setRackRequest)
            throws Throwable {
        LOG.info("Set Rack Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // Keeps the rack entries' order and any duplicates, so a single rack entry gives a
        // single-host record with that host's name.
        List<String> hostNames = new ArrayList<String>();
        for (APIHostRack rack : setRackRequest.getRacks()) {
            hostNames.add(rack.getHostname());
        }

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(hostNames,
                AuditLogConstant.OPKEY.HOST_RACK_ASSIGNED);
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * Rack-assignment success path; it collects host names exactly as the failure path does so
     * that both records describe the same hosts.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.setRack(..)) && args(setRackRequest)")
    public void setRack(JoinPoint jp, Object retVal, APIHostSetRackRequest setRackRequest) {
        LOG.info("Set Rack Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        List<String> hostNames = new ArrayList<String>();
        for (APIHostRack rack : setRackRequest.getRacks()) {
            hostNames.add(rack.getHostname());
        }
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(hostNames,
                AuditLogConstant.OPKEY.HOST_RACK_ASSIGNED);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure audit for host isolation, recorded under ISOLATE_HOST with the localized error text
     * before the host list.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.isolate(..)) "
            + "&& args(isolateRequest)")
    public void isolateWithException(JoinPoint jp, Throwable ex, APIHostIsolateRequest isolateRequest) throws Throwable {
        LOG.info("Isolate All Host Instances Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(isolateRequest.getHosts(),
                AuditLogConstant.OPKEY.ISOLATE_HOST);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }


    /**
     * Isolation success path; the record is bound to the returned command id.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.isolate(..)) && args(isolateRequest)")
    public void isolate(JoinPoint jp, Object retVal, APIHostIsolateRequest isolateRequest) {
        LOG.info("Isolate Host Instances Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(isolateRequest.getHosts(),
                AuditLogConstant.OPKEY.ISOLATE_HOST);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure audit for cancelling host isolation, recorded under CANCEL_HOST_ISOLATION. Its log
     * message is the same as the isolate handler's.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.deIsolate(..)) "
            + "&& args(deIsolateRequest)")
    public void deIsolateWithException(JoinPoint jp, Throwable ex, APIHostDeIsolateRequest deIsolateRequest)
            throws Throwable {
        LOG.info("Isolate Host Instances Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(deIsolateRequest.getHosts(),
                AuditLogConstant.OPKEY.CANCEL_HOST_ISOLATION);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for cancelling isolation; it records and binds the command like the other
     * asynchronous operations.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.deIsolate(..)) && args(deIsolateRequest)")
    public void deIsolate(JoinPoint jp, Object retVal, APIHostDeIsolateRequest deIsolateRequest) {
        LOG.info("Isolate Host Instances Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(deIsolateRequest.getHosts(),
                AuditLogConstant.OPKEY.CANCEL_HOST_ISOLATION);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure audit for reinstalling hosts under REINSTALL_HOST, with the same
     * prefix-then-record-then-processException order.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.reinstall(..)) "
            + "&& args(reinstallRequest)")
    public void reinstallWithException(JoinPoint jp, Throwable ex, APIHostReinstallRequest reinstallRequest)
            throws Throwable {
        LOG.info("Reinstall Host Instances Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(reinstallRequest.getHosts(),
                AuditLogConstant.OPKEY.REINSTALL_HOST);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Reinstall success path, bound to the returned command id.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.reinstall(..)) && args(reinstallRequest)")
    public void reinstall(JoinPoint jp, Object retVal, APIHostReinstallRequest reinstallRequest) {
        LOG.info("Reinstall Host Instances Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(reinstallRequest.getHosts(),
                AuditLogConstant.OPKEY.REINSTALL_HOST);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * The empty args() restricts this pointcut to an exportHosts that takes no arguments.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.exportHosts(..)) && args()")
    public void exportHostsWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Export Host Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        // Uses the three-argument builder, which sets only the localized error text as the fail
        // reason; no host list is involved.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(AuditLogConstant.OPKEY.HOST_LIST_EXPORT,
                errMsg, true);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Export is audited as finished at once: the record is stored with "0", and no command id is
     * bound.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.exportHosts(..)) && args()")
    public void exportHosts(JoinPoint jp, Object retVal) {
        LOG.info("Export Host Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.HOST_LIST_EXPORT);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure audit for downloading host data; the fail reason is only the localized error text.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.downloadHostsData(..)) && args()")
    public void downloadHostsDataWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Download host data Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.HOST_LIST_DOWNLOAD);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Download success path, stored with "0" and with no command binding, like export.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.downloadHostsData(..)) && args()")
    public void downloadHostsData(JoinPoint jp, Object retVal) {
        LOG.info("Download host data Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.HOST_LIST_DOWNLOAD);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Builds a record from the template alone; when isException is true, it logs the message and
     * replaces both fail reasons with its localized text. With false, it returns the unchanged
     * template.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(AuditLogConstant.OPKEY opkey, String errMsg,
            boolean isException) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                opkey);
        if (isException) {
            LOG.warn("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(
                    LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(
                    LanguageRepository.getLanResById("zh-cn", errMsg));
        }
        return auditLogDataRequest;
    }

    /**
     * Failure audit for tagging host status.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.tag(..)) && args(tagRequst)")
    public void tagWithException(JoinPoint jp, Throwable ex, APIHostTagRequst tagRequst) throws Throwable {
        LOG.info("Tag host status Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(tagRequst.getHosts(),
                AuditLogConstant.OPKEY.TAG_HOST_STATUS);
        // Unlike most handlers, this overwrites the fail reason instead of putting the error text
        // before it, so the stored failure carries only the error text and not the host list.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Tagging success path; it records with "0" directly and reads nothing from the return value.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.tag(..)) && args(tagRequst)")
    public void tag(JoinPoint jp, Object retVal, APIHostTagRequst tagRequst) {
        LOG.info("Tag host status Auditor enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(tagRequst.getHosts(),
                AuditLogConstant.OPKEY.TAG_HOST_STATUS);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure audit for secure stop under HOST_SECURE_STOP, with the error text placed before the
     * host detail.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.securityStop(..)) && args(commandRequest)")
    public void securityStopWithException(JoinPoint jp, Throwable ex, APIHostStopInstancesRequest commandRequest) throws Throwable {
        LOG.info("securityStop Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(commandRequest.getHosts(), AuditLogConstant.OPKEY.HOST_SECURE_STOP);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Secure-stop success path; it needs an APIAsyncResponse return value to bind the command id.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.HostController.securityStop(..)) && args(commandRequest)")
    public void securityStop(JoinPoint jp, Object retVal, APIHostStopInstancesRequest commandRequest) {
        LOG.info("securityStop Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(commandRequest.getHosts(), AuditLogConstant.OPKEY.HOST_SECURE_STOP);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Around advice, so the audit record exists before securityStart runs and can be updated from
     * the call's outcome. Both the record's index and the request object stay in scope across the
     * call.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.HostController.securityStart(..)) && args(commandRequest)")
    public Object securityStart(ProceedingJoinPoint pjp, APIHostStartInstancesRequest commandRequest) throws Throwable {
        LOG.info("Securely Starting Host Instance.");

        // Written before proceed() without a status argument. On failure, the record is later
        // found again by the returned index.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(commandRequest.getHosts(), AuditLogConstant.OPKEY.HOST_SECURE_START);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // Used only to carry State.FAILED into the log update on the failure branch.
        Response response = new Response();
        Object retVal = null;
        try {
            // Only Exception is caught below, so a thrown Error propagates with the record left as
            // first written.
            retVal = pjp.proceed();
        } catch (Exception ex) {
            // The localized error text replaces the fail reasons; the host list is not kept in
            // front of it.
            String errMsg = getErrorMsgFromException(ex);
            LOG.error("Starting Host Instance ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(State.FAILED);
            // Updates the existing record by index instead of writing a second one.
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            // If processException throws, the caller gets that exception; otherwise the advised
            // call returns null to the caller.
            processException(ex);
            return null;
        }

        // On success the controller must have returned an APIAsyncResponse; its command id is
        // bound to the record written before the call.
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
        // Passes the controller's result through unchanged.
        return retVal;
    }
}
