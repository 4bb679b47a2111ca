/*
 * Writes audit-log entries for cluster, configuration, client and template operations by weaving
 * AspectJ advice around ClusterController methods. Most operations get an after-throwing advice
 * that records a failed entry (code "1") whose reason is the exception message looked up as a
 * resource id in English and Chinese, then calls processException. Its paired after-returning
 * advice records a success entry, or, for asynchronous commands, records an entry and binds it to
 * the returned command id. Around advices for client creation, client download and configuration
 * restore record or update the entry on both sides of proceed(). Asynchronous client creation also
 * starts a polling thread that updates the entry when the task ends, and session attributes carry
 * entry indexes between paired export and download requests.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateAsynResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateProgress;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateRequest;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateState;
import com.huawei.bigdata.om.web.api.model.client.APIClientType;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterCreateRequest;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIUninstallRequest;
import com.huawei.bigdata.om.web.api.model.config.APIConfigIdList;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationsUpdateRequest;
import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceConfigs;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigs;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigs;
import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigs;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.service.ClientCreateTaskProcessor;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring bean and aspect. Each advice matches one ClusterController method. Its args(...) clause
 * both limits the match to that parameter shape and binds the call's arguments to the advice's
 * parameters by name. auditLogService, controllerClient, getErrorMsgFromException and
 * processException come from BaseAuditor.
 */
@Aspect
@Component
public class ClusterAuditor extends BaseAuditor {
    /**
     * Public key name, visible to other classes; nothing in this class reads or writes it.
     */
    public static final String CONFIG_TEMPLATE_INDEX = "configTemplateIndex";

    /**
     * Session attribute key. exportClientInfos stores its audit entry index here, and both
     * downloadClientInfoData advices read it back so the download result updates that same entry
     * instead of creating a new one.
     */
    private static final String CLIENT_TEMPLATE_INDEX = "clientsAdminIndex";

    /**
     * Shared by the outer class and by ClientCreateAsynRefresh threads, which log through it from
     * outside any request.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ClusterAuditor.class);

    /**
     * DETAIL_START and DETAIL_END wrap a host name after a role name to form an instance label;
     * role "R" on host "h1" gives "R(h1)".
     */
    private static final String DETAIL_START = "(";

    private static final String DETAIL_END = ")";

    /**
     * Session key under which createClusterClientAsyn stores the index of the client-creation
     * audit entry it just recorded.
     */
    private static final String CLIENT_INDEX = "clientconfigurationsindex";

    /**
     * Session key under which createClusterClientAsyn stores the requested APIClientType next to
     * the entry index.
     */
    private static final String CLIENT_MODE = "clientconfigurationsMode";

    /**
     * Injected task processor. ClientCreateAsynRefresh polls it by client id to learn when an
     * asynchronous client build has finished.
     */
    @Autowired
    private ClientCreateTaskProcessor clientCreateTaskProcessor;

    /**
     * Runs only when installCluster throws. It reuses the success-path builder so the failure
     * entry carries the same services, host count and configuration detail, with the error text
     * placed in front of that detail.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.installCluster(..)) && args(clusterRequest)")
    public void installClusterWithException(JoinPoint jp, Throwable ex, APIClusterCreateRequest clusterRequest)
            throws Throwable {
        LOG.info("Install Cluster Auditor Exception Branch enter.");
        // The extracted message is used as a resource id for LanguageRepository, so it becomes
        // localised text rather than being stored raw.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForInstallCluster(clusterRequest);
        // Prepends rather than replaces. The builder has already put the full detail into the fail
        // reason, so the stored reason reads as error text followed by "services...; hosts...;
        // configs....".
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());
        // "1" is the failure code throughout this class, and "0" the success code. This overload
        // does not return an index for command binding.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        // After-throwing advice cannot swallow the exception. Whatever processException does, the
        // exception still propagates to the caller unless processException throws a different one.
        processException(ex);
    }

    /**
     * Runs after installCluster returns normally. The return value must be an APIAsyncResponse, or
     * the cast throws ClassCastException inside the advice after the install call has already
     * completed.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.installCluster(..)) && args(clusterRequest)")
    public void installCluster(JoinPoint jp, Object retVal,APIClusterCreateRequest clusterRequest){
        LOG.info("Install Cluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForInstallCluster(clusterRequest);
        // The single-argument overload returns the index of the new entry. The index is needed to
        // link the entry to the asynchronous command.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // Binds the command id from the controller's response to this entry, so the entry stays
        // associated with the long-running install command.
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Assembles the install entry: operation key, optional alternate success text, and a detail
     * string of services, host count and sensitive-configuration list. The same detail goes into
     * both the success and fail-reason fields.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForInstallCluster(APIClusterCreateRequest clusterRequest) {
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CREATED);
        // When the request does not start services after installing, the success detail switches
        // to a different resource id. The localized detail below is then appended to whatever that
        // produced.
        if (!clusterRequest.isStartAfterInstall()) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0333");
        }
        //detail
        int hostNum = this.getHostNumFromRequest(clusterRequest.getCluster().getHosts());
        String serviceList = this.getServiceListFromRequest(clusterRequest.getCluster().getServices());
        // No cluster exists yet, so the stack name is the fixed "DEFAULT_STACK" and the request's
        // security mode serves as the stack model for the sensitive-configuration lookup.
        String stackName = "DEFAULT_STACK";
        String stackModel = clusterRequest.getCluster().getSecurityMode();
        ConfigurationsSummary configurationSummary = new ConfigurationsSummary();
        // A failed lookup is only logged. The audit entry is still written, with the configuration
        // list built against an empty ConfigurationsSummary, so a lookup error never blocks
        // auditing of the install.
        try {
            ListString packs = new ListString();
            packs.setList(clusterRequest.getCluster().getPacks());
            configurationSummary =
                    controllerClient.getAllComponentSensitiveConfigurations(stackName, stackModel, packs);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
        }
        // Combines the requested service configs with the sensitive-configuration summary fetched
        // above to produce the text listed after the configuration label.
        String configList = this.getConfigListFromRequest(clusterRequest.getCluster().getServices(), configurationSummary);

        // English detail layout is label+services "; " label+hostNum "; " label+configs ".". For
        // example, 3 hosts puts "3" right after the second label's text.
        String detailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0598") + serviceList + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0597") + hostNum + "; "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0596") + configList
                + ".";
        // Same layout as the English detail, but with the full-width separators "；" and "。" suited
        // to Chinese text.
        String detailCh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0598") + serviceList + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0597") + hostNum + "； "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0596") + configList
                + "。";

        // Appends to the success detail already chosen by the operation key or by the
        // start-after-install branch, rather than overwriting it.
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);

        // The fail reason holds only the detail. installClusterWithException later puts the
        // localised error text in front of it.
        auditLogDataRequest.setFailReasonCh(detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        return auditLogDataRequest;
    }

    /**
     * Failure path for uninstallCluster. The entry carries only the operation key, the cluster id
     * as source and the translated error.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.uninstallCluster(..)) "
                    + "&& args(clusterId, uninstallRequest)")
    public void uninstallClusterWithException(JoinPoint jp, Throwable ex, int clusterId,
            APIUninstallRequest uninstallRequest) throws Throwable {
        LOG.info("Uninstall Cluster Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_DELETED);
        // The integer cluster id is stored as the entry's source, so the log shows which cluster
        // the operation targeted.
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for uninstallCluster. It records the entry and links it to the returned command
     * id, like the other asynchronous cluster commands.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.uninstallCluster(..)) "
                    + "&& args(clusterId, uninstallRequest)")
    public void uninstallCluster(JoinPoint jp, Object retVal, int clusterId,
            APIUninstallRequest uninstallRequest) {
        LOG.info("Uninstall Cluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_DELETED);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure path for updateCluster, recorded under the modify-cluster-properties key with the
     * cluster id as source.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.updateCluster(..)) "
                    + "&& args(clusterId, cluster)")
    public void updateClusterClusterWithException(JoinPoint jp, Throwable ex, int clusterId, APIClusterInfo cluster)
            throws Throwable {
        LOG.info("Update Cluster Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_CLUSTER_PROPERTIES);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for updateCluster. It writes a finished "0" entry directly and neither casts
     * retVal nor binds a command id, so the return type here is irrelevant.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.updateCluster(..)) "
                + "&& args(clusterId, cluster)")
    public void updateCluster(JoinPoint jp, Object retVal, int clusterId, APIClusterInfo cluster) {
        LOG.info("Update Cluster Auditor enter.");

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MODIFY_CLUSTER_PROPERTIES);
        auditLogDataRequest.setSource(clusterId);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");

    }

    /**
     * Failure path for updateConfigs. It builds the full entry, including service/host/instance
     * names, then replaces the fail reason outright with the error text, so the configuration list
     * set by the builder does not reach the failure entry.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.updateConfigs(..)) "
                    + "&& args(clusterId, updateRequest)")
    public void updateConfigsWithException(JoinPoint jp, Throwable ex, int clusterId,
            APIConfigurationsUpdateRequest updateRequest)throws Throwable {
        LOG.info("Update Cluster Configs Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUpdateConfigs(clusterId, updateRequest);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for updateConfigs. The entry is linked to the returned command id.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.updateConfigs(..)) "
                + "&& args(clusterId, updateRequest)")
    public void updateConfigs(JoinPoint jp, Object retVal, int clusterId,APIConfigurationsUpdateRequest updateRequest) {
        LOG.info("Update Cluster Configs Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUpdateConfigs(clusterId, updateRequest);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Builds the configuration-change entry. Names are narrowed to a single service, instance and
     * host only when the request touches exactly one of each, and the changed sensitive
     * configurations are listed in both detail fields.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForUpdateConfigs(int clusterId,
            APIConfigurationsUpdateRequest updateRequest) {
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CONFIGURATION_SAVED);
        auditLogDataRequest.setSource(clusterId);
        // "--" placeholders stay in place whenever the request spans more than one service, role,
        // group or instance, or when the node lookup finds nothing.
        auditLogDataRequest.setServiceName("--");
        auditLogDataRequest.setInstanceName("--");
        auditLogDataRequest.setHostsName("--");
        List<APIServiceConfigs> serviceConfigs = updateRequest.getServiceConfigs();
        // Each level must hold exactly one element to go deeper. For example, one service with one
        // role but two instance groups sets only the service name, and instance and host stay
        // "--".
        if (serviceConfigs.size() == 1) {
            APIServiceConfigs serviceConfig = serviceConfigs.get(0);
            auditLogDataRequest.setServiceName(serviceConfig.getName());
            List<APIRoleConfigs> roleConfigs = serviceConfig.getRoleConfigs();
            if (roleConfigs.size() == 1) {
                APIRoleConfigs roleConfig = roleConfigs.get(0);
                //如果只选择了一个主机，设置主机名和实例名
                List<APIInstanceGroupConfigs> instancegroupConfigs = roleConfig.getInstanceGroupConfigs();
                if (instancegroupConfigs.size() == 1) {
                    APIInstanceGroupConfigs groupConfig = instancegroupConfigs.get(0);
                    List<APIInstanceConfigs> instanceConfigs = groupConfig.getInstanceConfigs();
                    if (instanceConfigs.size() == 1) {
                        APIInstanceConfigs instanceConfig = instanceConfigs.get(0);
                        // The node is found by cluster id and the instance IP. A null result
                        // leaves the host and instance placeholders unchanged.
                        Node node = controllerClient.getNode(clusterId, instanceConfig.getIp());
                        if (node != null) {
                            auditLogDataRequest.setHostsName(node.getHostName());
                            // Instance label is role name plus host in brackets, for example role
                            // "R" on host "h1" gives "R(h1)".
                            auditLogDataRequest.setInstanceName(roleConfig.getName() + DETAIL_START
                                    + node.getHostName() + DETAIL_END);
                        }
                    }
                }
            }
        }
        //detail
        ConfigurationsSummary sensitiveConfigurationSummary = new ConfigurationsSummary();
        // Reads the target cluster's stack, stack model and pack combination, because the
        // sensitive-configuration lookup is keyed by them. Any exception, including a missing
        // cluster, is only logged, and the empty summary is kept.
        try {
            Cluster cluster = controllerClient.getClusterInfoById(clusterId);
            ListString packs = new ListString();
            packs.setList(cluster.getPackCombination());
            sensitiveConfigurationSummary =
                    controllerClient.getAllComponentSensitiveConfigurations(cluster.getStack(),
                            cluster.getStackModel(), packs);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
        }
        // Builds the changed-configuration text from every service config in the request, not only
        // the single-service case handled above.
        String configList = getConfigListFromConfigRequest(updateRequest.getServiceConfigs()
                , sensitiveConfigurationSummary);
        // Success details are appended to the key's existing text. The fail reasons below are
        // assigned fresh, holding only the label and the list.
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0596") + configList);
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0596") + configList);

        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0596")
                +configList);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0596")
                +configList);
        return auditLogDataRequest;
    }

    /**
     * Failure path for startCluster, recorded under the cluster-started key with the cluster id as
     * source.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.startCluster(..)) "
                    + "&& args(clusterId)")
    public void startClusterWithException(JoinPoint jp, Throwable ex, int clusterId) throws Throwable {
        LOG.info("Start Cluster Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_STARTED);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for startCluster. It records the entry and binds it to the command id in the
     * APIAsyncResponse.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.startCluster(..)) "
                + "&& args(clusterId)")
    public void startCluster(JoinPoint jp, Object retVal,int clusterId){
        LOG.info("Start Cluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_STARTED);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(),indexNum,auditLogDataRequest);
    }

    /**
     * Failure path for stopCluster, with the same shape as the start failure but under the
     * cluster-stopped key.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.stopCluster(..)) "
                    + "&& args(clusterId)")
    public void stopClusterWithException(JoinPoint jp, Throwable ex, int clusterId) throws Throwable {
        LOG.info("Stop Cluster Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_STOPPED);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for stopCluster. It records the entry and binds it to the returned command id.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.stopCluster(..)) "
                + "&& args(clusterId)")
    public void stopCluster(JoinPoint jp, Object retVal,int clusterId){
        LOG.info("Stop Cluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_STOPPED);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure path for restartCluster, recorded under the cluster-restarted key.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.restartCluster(..)) "
                    + "&& args(clusterId)")
    public void restartClusterWithException(JoinPoint jp, Throwable ex, int clusterId) throws Throwable {
        LOG.info("Restart Cluster Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_RESTARTED);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for restartCluster. It records the entry and binds it to the returned command
     * id.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.restartCluster(..)) "
                + "&& args(clusterId)")
    public void restartCluster(JoinPoint jp, Object retVal, int clusterId){
        LOG.info("Restart Cluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_RESTARTED);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure path for restartExpiredInstances, recorded against the cluster id under its own
     * operation key.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.restartExpiredInstances(..))"
                    + " && args(clusterId)")
    public void restartExpiredInstancesWithException(JoinPoint jp, Throwable ex, int clusterId) throws Throwable {
        LOG.info("Restart Expired Instances Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESTART_ALL_EXPIRED_INSTANCES);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for restartExpiredInstances. It records the entry and binds it to the returned
     * command id.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.restartExpiredInstances"
                    + "(..)) && args(clusterId)")
    public void restartExpiredInstances(JoinPoint jp, Object retVal, int clusterId){
        LOG.info("Restart Expired Instances Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESTART_ALL_EXPIRED_INSTANCES);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(),indexNum,auditLogDataRequest);
    }

    /**
     * Failure path for rollingRestartCluster. The rolling-restart request is bound only so the
     * pointcut matches the two-argument signature; it is not written to the entry.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.rollingRestartCluster(..))"
                    + " && args(clusterId, rollingRestartRequest)")
    public void rollingRestartClusterWithException(JoinPoint jp, Throwable ex, int clusterId,
            APIRollingRestartRequest rollingRestartRequest) throws Throwable {
        LOG.info("Rolling Restart Cluster Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_ROLLING_RESTART);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for rollingRestartCluster. It records the entry and binds it to the command id,
     * and the request object again goes unread.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.rollingRestartCluster"
                    + "(..)) && args(clusterId, rollingRestartRequest)")
    public void rollingRestartCluster(JoinPoint jp, Object retVal, int clusterId,
            APIRollingRestartRequest rollingRestartRequest) {
        LOG.info("Rolling Restart Cluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_ROLLING_RESTART);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(),indexNum,auditLogDataRequest);
    }

    /**
     * Failure path for synchronizeClusterConfig on one cluster, recorded with that cluster id as
     * source.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.synchronizeClusterConfig(..))"
                    + " && args(clusterId)")
    public void synchronizeClusterConfigWithException(JoinPoint jp, Throwable ex, int clusterId) throws Throwable {
        LOG.info("Synchronize Cluster Configs Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CONFIGURATION_SYNCHRONIZED);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for synchronizeClusterConfig. It records the entry and binds it to the returned
     * command id.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.synchronizeClusterConfig"
                    + "(..)) && args(clusterId)")
    public void synchronizeClusterConfig(JoinPoint jp, Object retVal, int clusterId){
        LOG.info("Synchronize Cluster Configs Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CONFIGURATION_SYNCHRONIZED);
        auditLogDataRequest.setSource(clusterId);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * args() matches only the no-argument synchronizeClustersConfig, which acts on all clusters,
     * so no cluster id is available.
     */
    @AfterThrowing(throwing = "ex",
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.synchronizeClustersConfig"
                    + "(..)) && args()")
    public void synchronizeClustersConfigWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Synchronize All Clusters Configs Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(
                        AuditLogConstant.OPKEY.ALL_CLUSTERS_CONFIGURATION_SYNCHRONIZED);
        // The string "-1" is used as source because the operation covers every cluster rather than
        // a single one.
        auditLogDataRequest.setSource("-1");
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for the all-clusters synchronisation. It records the entry with source "-1" and
     * binds it to the returned command id.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.synchronizeClustersConfig"
                    + "(..)) && args()")
    public void synchronizeClustersConfig(JoinPoint jp, Object retVal) {
        LOG.info("Synchronize All Clusters Configs Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse)retVal;
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(
                        AuditLogConstant.OPKEY.ALL_CLUSTERS_CONFIGURATION_SYNCHRONIZED);
        auditLogDataRequest.setSource("-1");
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Records the client-creation entry before the controller runs, then updates that same entry
     * to FAILED or COMPLETE depending on whether proceed() throws.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.createCluserClient"
            + "(..)) && args(clusterId, clientCreateRequest)")
    public Object createCluserClient(ProceedingJoinPoint pjp, int clusterId,
            APIClientCreateRequest clientCreateRequest) throws Throwable {
        LOG.info("Create Client Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                buildCreateAuditLogDataRequestForClient(clientCreateRequest.getClientType());
        auditLogDataRequest.setSource(clusterId);
        // Recording before proceed() guarantees an entry exists even if the controller fails, and
        // the returned index is what the later update targets.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // This Response only carries the final state into updateOpertationLogByResponseState; it
        // is never returned to the caller.
        Response response = new Response();
        Object retVal;
        // Only Exception is caught. An Error thrown by proceed() skips the update, so the entry
        // stays in whatever state recordOperationLog gave it.
        try {
            retVal = pjp.proceed();
        } catch (Exception ex) {
            LOG.info("Create Client Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(com.huawei.bigdata.om.controller.api.common.data.State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
            // The following return null is reached only if processException returns without
            // throwing; in that case the caller receives null instead of the controller's result.
            processException(ex);
            return null;
        }

        // Reached only when proceed() returned normally, so the entry is marked COMPLETE and the
        // controller's own return value is passed back unchanged.
        response.setState(com.huawei.bigdata.om.controller.api.common.data.State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOG.info("Create Client Auditor exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Chooses the success text for a synchronous client build: CONFIG_ONLY gets one resource id,
     * and every other client type gets the other.
     */
    private AuditLogDataRequest buildCreateAuditLogDataRequestForClient(APIClientType type) {
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.
                        CLUSTER_CREATCLIENTCONFIGURATIONS);
        if (type == APIClientType.CONFIG_ONLY) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_2225");
        } else {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_3225");
        }
        return auditLogDataRequest;
    }

    /**
     * Download entries always use the same fixed success detail, since the download request
     * carries no type or retention flag.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForClient() {
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.
                        CLUSTER_CLIENTCONFIGURATIONS);
        auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_1225");
        return auditLogDataRequest;
    }

    /**
     * Four-way choice of success text. For example, isRetainOnServer false with CONFIG_ONLY picks
     * "RESID_OM_AUDIT_0225", while true with a non-config type picks "RESID_OM_AUDIT_3225".
     */
    private AuditLogDataRequest buildAuditLogDataRequestForClient(boolean isRetainOnServer, APIClientType type) {
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.
                        CLUSTER_CLIENTCONFIGURATIONS);
        if (isRetainOnServer) {
            if (type == APIClientType.CONFIG_ONLY) {
                auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_2225");
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_3225");
            }
        } else {
            if (type == APIClientType.CONFIG_ONLY) {
                auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0225");
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_1225");
            }
        }
        return auditLogDataRequest;
    }

    /**
     * Wraps the no-argument downloadCluserClient the same way as createCluserClient: record first,
     * proceed, then update the entry to FAILED or COMPLETE. Only Exception is caught here as well.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.downloadCluserClient"
            + "(..)) && args()")
    public Object downloadCluserClient(ProceedingJoinPoint pjp) throws Throwable {
        LOG.info("Download Client Auditor enter.");
        AuditLogDataRequest downClientAuditLogDataRequest = buildAuditLogDataRequestForClient();
        // The index must be captured before proceeding, because both outcome branches update this
        // entry by index.
        String indexNum = auditLogService.recordOperationLog(downClientAuditLogDataRequest);
        Response response = new Response();
        Object retVal;
        try {
            retVal = pjp.proceed();
        } catch (Exception ex) {
            LOG.info("Download Client Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            downClientAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            downClientAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(com.huawei.bigdata.om.controller.api.common.data.State.FAILED);
            auditLogService.updateOpertationLogByResponseState(indexNum, response, downClientAuditLogDataRequest);
            processException(ex);
            return null;
        }

        response.setState(com.huawei.bigdata.om.controller.api.common.data.State.COMPLETE);
        auditLogService.updateOpertationLogByResponseState(indexNum, response, downClientAuditLogDataRequest);
        LOG.info("Download Client Auditor exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Records the entry, stores its index and client type in the session, lets the controller
     * start the build, and then hands the entry to a background thread that finishes it when the
     * task ends.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.createClusterClientAsyn"
            + "(..)) && args(clusterId, clientCreateRequest)")
    public Object createClusterClientAsyn(ProceedingJoinPoint pjp, int clusterId,
            APIClientCreateRequest clientCreateRequest) throws Throwable {
        LOG.info("Create Client-Asyn Auditor enter.");
        AuditLogDataRequest createClientAsynAuditLogDataRequest =
                buildAuditLogDataRequestForClient(clientCreateRequest.isRetainOnServer(), clientCreateRequest
                        .getClientType());
        createClientAsynAuditLogDataRequest.setSource(clusterId);
        // The entry is written before the build starts, so it exists even if the controller throws
        // below.
        String indexNum = auditLogService.recordOperationLog(createClientAsynAuditLogDataRequest);
        // Both session attributes are written before proceed(), so they are present even when the
        // controller then fails.
        APIContextUtil.getHttpSession().setAttribute(CLIENT_INDEX, indexNum);
        APIContextUtil.getHttpSession().setAttribute(CLIENT_MODE, clientCreateRequest.getClientType());

        Response response = new Response();
        Object retVal;
        try {
            retVal = pjp.proceed();
        } catch (Exception ex) {
            LOG.info("Create Client-Asyn Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            createClientAsynAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            createClientAsynAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            response.setState(com.huawei.bigdata.om.controller.api.common.data.State.FAILED);
            // A synchronous failure is settled here, and no polling thread is started for it.
            auditLogService.updateOpertationLogByResponseState(indexNum, response, createClientAsynAuditLogDataRequest);
            processException(ex);
            return null;
        }

        // retVal must be an APIClientCreateAsynResponse for its client id. The current user name
        // is read now and handed to the thread, which uses it for every later update of the entry.
        ClientCreateAsynRefresh clientAsyn = new ClientCreateAsynRefresh(
                ((APIClientCreateAsynResponse) retVal).getClientId(),
                clientCreateRequest, indexNum, IAMUtil.getUserDetails().getUsername());
        // start() returns at once, so the HTTP response goes back while the thread keeps polling
        // in the background.
        clientAsyn.start();

        LOG.info("Create Client-Asyn Auditor exit, indexNum is {}", indexNum);
        return retVal;
    }

    /**
     * Non-static inner thread. It reaches the outer aspect's clientCreateTaskProcessor,
     * auditLogService, builders and getErrorMsgFromException, and each instance owns one client id
     * and one audit entry index.
     */
    private class ClientCreateAsynRefresh extends Thread {

        /**
         * 60 * 60 * 1000 = 3,600,000 ms, so polling stops after one hour of wall-clock time.
         */
        private static final long REFRESH_TIMOUT = 60 * 60 * 1000;

        private int clientId;

        private APIClientCreateRequest clientCreateRequest;

        private String indexNum;

        private String userName;

        /**
         * Stores the values the run loop needs. The request object is kept so each poll can
         * rebuild the entry with the same retention flag and client type.
         */
        public ClientCreateAsynRefresh(int clientId, APIClientCreateRequest clientCreateRequest, String indexNum, String userName) {
            this.clientId = clientId;
            this.clientCreateRequest = clientCreateRequest;
            this.indexNum = indexNum;
            this.userName = userName;
        }

        /**
         * Polls every 5 seconds, about 720 times at most within the hour. It updates the entry
         * once when the task leaves INPROGRESS or when the progress query throws, then ends.
         */
        @Override
        public void run() {
            try {
                long startWaitTime = System.currentTimeMillis();
                long currentTime = System.currentTimeMillis();
                // If the hour elapses while the task is still INPROGRESS, the loop exits without
                // any update, and the entry keeps its initial state.
                while (currentTime - startWaitTime < REFRESH_TIMOUT) {
                    // Thread.interrupted() clears the flag as it reads it. An interrupt seen here
                    // ends the thread without touching the entry.
                    if (Thread.interrupted()) {
                        LOG.warn("Thread is interrupted.");
                        return;
                    }
                    try {
                        // An InterruptedException during sleep is logged and polling continues.
                        // The exception has already cleared the interrupt flag, so the check above
                        // will not see that interrupt.
                        Thread.sleep(5 * 1000L);
                    } catch (InterruptedException e) {
                        LOG.error("", e);
                    }
                    currentTime = System.currentTimeMillis();

                    // A fresh entry object is built on each poll, so the update carries the
                    // success text matching the request's retention flag and type.
                    AuditLogDataRequest createClientAsynDataRequet =
                            buildAuditLogDataRequestForClient(clientCreateRequest.isRetainOnServer(),
                                    clientCreateRequest.getClientType());
                    Response response = new Response();
                    APIClientCreateProgress apiClientCreateProgress;
                    try {
                        // A throwing progress query is final. The entry is updated to "1" with the
                        // translated error, and the thread stops without retrying.
                        apiClientCreateProgress = clientCreateTaskProcessor.getTaskProgress(clientId);
                    } catch (Exception ex) {
                        LOG.info("Create Client-Asyn Auditor Exception Branch enter.");
                        String errMsg = getErrorMsgFromException(ex);
                        LOG.info("ErrorMsg:{}", errMsg);
                        createClientAsynDataRequet.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
                        createClientAsynDataRequet.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
                        response.setState(com.huawei.bigdata.om.controller.api.common.data.State.FAILED);
                        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, userName, "1",
                                createClientAsynDataRequet);
                        return;
                    }

                    // Still running, so go back to sleep and poll again.
                    if (apiClientCreateProgress.getState() == APIClientCreateState.INPROGRESS) {
                        continue;
                    }
                    if (apiClientCreateProgress.getState() == APIClientCreateState.SUCCESS) {
                        LOG.info("ClientCreateTask success.");
                        // On success the entry is updated to "0" only when the client is retained
                        // on the server. Otherwise the thread ends with the entry left as first
                        // recorded.
                        if (clientCreateRequest.isRetainOnServer()) {
                            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, userName, "0",
                                    createClientAsynDataRequet);
                        }
                    } else {
                        // Any state other than INPROGRESS or SUCCESS counts as failure and updates
                        // the entry with code "1".
                        LOG.error("clientCreateTask failed.");
                        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, userName, "1",
                                createClientAsynDataRequet);
                    }
                    LOG.info("ClientCreateAsynRefresh done");
                    return;
                }
            } catch (Throwable e) {
                // Catching Throwable keeps any unexpected error inside this thread from escaping
                // as an uncaught exception. It is only logged, and the entry is not updated.
                LOG.error("", e);
            }
        }
    }
    
    /**
     * Failure path for addClientInfo. The shared buildAuditLogDataRequest fills source and
     * translated reason, then the entry is written with "1".
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.addClientInfo(..)) "
                    + "&& args(clusterId,clientInfo)" )
    public void addClientInfoWithException(JoinPoint jp,Throwable ex,int clusterId,APIClusterClientInfo clientInfo)
            throws Throwable{
        // Logs at debug level, unlike the cluster-command advices above, which log at info.
        LOG.debug("add Cluster ClientInfo enter.");
        String errMsg = getErrorMsgFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, 
            AuditLogConstant.OPKEY.CLIENT_ADD_CLIENT, errMsg, true);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Success path for addClientInfo. An empty message with isException false leaves the
     * fail-reason fields as the operation key set them.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.addClientInfo(..)) "
                    + "&& args(clusterId,clientInfo)" )
    public void addClientInfo(JoinPoint jp, Object retVal,int clusterId,APIClusterClientInfo clientInfo){
        LOG.debug("add Cluster ClientInfo enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,
           AuditLogConstant.OPKEY.CLIENT_ADD_CLIENT, "", false);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Common builder for the client-info advices: operation key plus cluster id as source. The
     * message is translated into both languages only when isException is true and is ignored
     * otherwise.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(int clusterId, AuditLogConstant.OPKEY opkey, String errMsg, boolean isException) {
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);
        auditLogDataRequest.setSource(clusterId);
        if (isException) {
            LOG.warn("ErrorMsg:{}", errMsg);
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        }
        return auditLogDataRequest;
    }
    
    /**
     * Failure path for delClientInfo. The list of client ids is bound for matching only and is not
     * written to the entry.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.delClientInfo(..)) "
                    + "&& args(clusterId,clientIds)" )
    public void delClientInfoWithException(JoinPoint jp,Throwable ex,int clusterId,List<String> clientIds)
            throws Throwable{
        LOG.debug("delete Cluster ClientInfo enter.");
        String errMsg = getErrorMsgFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,
            AuditLogConstant.OPKEY.CLIENT_DELETE_CLIENT, errMsg, true);
            
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Success path for delClientInfo, recorded directly as "0" with no command binding.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.delClientInfo(..)) "
                + "&& args(clusterId,clientIds)" )
    public void delClientInfo(JoinPoint jp,Object retVal,int clusterId,List<String> clientIds){
        LOG.debug("delete Cluster ClientInfo enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,
            AuditLogConstant.OPKEY.CLIENT_DELETE_CLIENT, "", false);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Failure path for updateClientInfo. The pointcut binds three arguments, so it matches only
     * the (int, long, info) signature.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.updateClientInfo(..)) "
                    + "&& args(clusterId,clientId,clientInfo)" )
    public void updateClientInfoWithException(JoinPoint jp,Throwable ex,int clusterId, long clientId,
            APIClusterClientInfo clientInfo)
             throws Throwable{
        LOG.debug("update Cluster ClientInfo enter.");
        String errMsg = getErrorMsgFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,
            AuditLogConstant.OPKEY.CLIENT_MODIFY_CLIENT, errMsg, true);
            
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Success path for updateClientInfo, recorded directly as "0".
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.updateClientInfo(..)) "
                + "&& args(clusterId,clientId,clientInfo)" )
    public void updateClientInfo(JoinPoint jp,Object retVal,int clusterId, long clientId,
                APIClusterClientInfo clientInfo){
        LOG.debug("update Cluster ClientInfo enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,
            AuditLogConstant.OPKEY.CLIENT_MODIFY_CLIENT, "", false);
            
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Failure path for exportClientInfos. It writes a separate failed entry, and no index is
     * stored in the session, so a later download finds whatever index an earlier export left
     * there.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.exportClientInfos(..)) "
                    + "&& args(clusterId)" )
    public void exportClientInfosWithException(JoinPoint jp,Throwable ex,int clusterId)
            throws Throwable{
        LOG.debug("export Cluster ClientInfo enter.");
        String errMsg = getErrorMsgFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,
            AuditLogConstant.OPKEY.CLIENT_EXPORT_CLIENT, errMsg, true);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Success path for exportClientInfos. It records the entry and keeps its index in the session
     * so the follow-up download can complete the same entry.
     */
    @AfterReturning(returning = "retVal",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.exportClientInfos(..)) "
                + "&& args(clusterId)" )
    public void exportClientInfos(JoinPoint jp,Object retVal,int clusterId){
        LOG.debug("export Cluster ClientInfo enter.");
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,
            AuditLogConstant.OPKEY.CLIENT_EXPORT_CLIENT, "", false);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // This index links two requests: both downloadClientInfoData advices read it back from the
        // same HTTP session.
        APIContextUtil.getHttpSession().setAttribute(CLIENT_TEMPLATE_INDEX, indexNum);
    }
    
    /**
     * Failure path for downloadClientInfoData. It updates the entry created by the preceding
     * export as "1", rather than recording a new one.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.downloadClientInfoData(..)) && args()")
    public void downloadClientInfoDataWithException(JoinPoint jp, Throwable ex)
            throws Throwable {
        LOG.debug("Download Cluster ClientInfo enter.");
        String errMsg = getErrorMsgFromException(ex);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLIENT_EXPORT_CLIENT);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        
        // Read from the session under CLIENT_TEMPLATE_INDEX. If no export stored an index in this
        // session, the value is null and is passed on as is.
        String indexNum = (String) APIContextUtil.getHttpSession().getAttribute(CLIENT_TEMPLATE_INDEX);
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // The update names the current user explicitly and uses code "1" for failure, unlike the
        // index-plus-Response update used by the client around advices.
        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        processException(ex);
    }
    
    /**
     * Success path for downloadClientInfoData. It marks the entry created during export as "0"
     * under the current user's name.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.downloadClientInfoData(..)) && args()")
    public void downloadClientInfoData(JoinPoint jp, Object retVal) {
        LOG.info("Download Template Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLIENT_EXPORT_CLIENT);
        String indexNum = (String) APIContextUtil.getHttpSession().getAttribute(CLIENT_TEMPLATE_INDEX);
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);        
    }

    // export cluster template
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.exportCluserTemplate(..)) && args(clusterId)")
    public void exportCluserTemplateWithException(JoinPoint jp, Throwable ex, int clusterId)
            throws Throwable {
        // Failure path for exportCluserTemplate, built through the shared helper with the cluster
        // id as source and code "1".
        LOG.info("Cluster Configs Template Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,
                AuditLogConstant.OPKEY.CLUSTER_INSTALL_TEMPLATE_EXPORT, errMsg, true);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for exportCluserTemplate. It writes a finished "0" entry, and nothing is stored
     * in the session for the template download.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.exportCluserTemplate(..)) && args(clusterId)")
    public void exportCluserTemplate(JoinPoint jp, Object retVal, int clusterId) {
        LOG.info("Cluster Configs Template Auditor enter.");

        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_INSTALL_TEMPLATE_EXPORT);
        auditLogDataRequest.setSource(clusterId);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");

    }

    /**
     * Failure path for the no-argument downloadCluserTemplate. No source is set because no cluster
     * id is available.
     */
    @AfterThrowing(throwing = "ex",
            pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.downloadCluserTemplate(..)) && args()")
    public void downloadCluserTemplateWithException(JoinPoint jp, Throwable ex)
            throws Throwable {
        LOG.info("Download Template Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_INSTALL_TEMPLATE_DOWNLOAD);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for downloadCluserTemplate. It records a new "0" entry rather than updating the
     * export's entry.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.downloadCluserTemplate(..)) && args()")
    public void downloadCluserTemplate(JoinPoint jp, Object retVal) {
        LOG.info("Download Template Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_INSTALL_TEMPLATE_DOWNLOAD);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure path for importConfigs. The uploaded file is bound only to match the signature and
     * is not inspected.
     */
    @AfterThrowing(throwing = "ex", pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.importConfigs(..)) "
                    + "&& args(clusterId, file)")
    public void importConfigsWithException(JoinPoint jp, Throwable ex, int clusterId,
            MultipartFile file)throws Throwable {
        LOG.info("Import Cluster Configs Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(
                        AuditLogConstant.OPKEY.CLUSTER_CONFIG_TEMPLATE_IMPORT);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for importConfigs, recorded as "0" against the cluster id.
     */
    @AfterReturning(returning = "retVal", pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.importConfigs(..)) "
                + "&& args(clusterId, file)")
    public void importConfigs(JoinPoint jp, Object retVal, int clusterId, MultipartFile file) {
        LOG.info("Import Cluster Configs Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(
                        AuditLogConstant.OPKEY.CLUSTER_CONFIG_TEMPLATE_IMPORT);
        auditLogDataRequest.setSource(clusterId);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure path for exportClusterConfigs, recorded under the configuration-template export key.
     */
    @AfterThrowing(throwing = "ex", pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.exportClusterConfigs(..)) "
                    + "&& args(clusterId)")
    public void exportClusterConfigsWithException(JoinPoint jp, Throwable ex, int clusterId)throws Throwable {
        LOG.info("Export Cluster Configs Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(
                        AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Success path for exportClusterConfigs, recorded directly as "0".
     */
    @AfterReturning(returning = "retVal", pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.exportClusterConfigs(..)) "
            + "&& args(clusterId)")
    public void exportClusterConfigs(JoinPoint jp, Object retVal, int clusterId) {
        LOG.info("Export Cluster Configs Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(
                        AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        auditLogDataRequest.setSource(clusterId);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }
    
    /**
     * Failure path for the no-argument downloadConfigFile. The entry has no source set.
     */
    @AfterThrowing(throwing = "ex", pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.downloadConfigFile(..)) && args()")
    public void downloadConfigFileWithException(JoinPoint jp, Throwable ex)throws Throwable {
        LOG.info("Download Configs Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(
                        AuditLogConstant.OPKEY.CONFIG_TEMPLATE_DOWNLOAD);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }
    
    /**
     * Success path for downloadConfigFile. It records a new "0" entry independent of the export
     * entry.
     */
    @AfterReturning(returning = "retVal", pointcut="execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.downloadConfigFile(..)) "
            + "&& args()")
    public void downloadConfigFile(JoinPoint jp, Object retVal) {
        LOG.info("Download Configs Auditor enter.");
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(
                        AuditLogConstant.OPKEY.CONFIG_TEMPLATE_DOWNLOAD);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Unlike the client around advices, nothing is written before proceed(). Exactly one entry is
     * recorded afterwards: a "1" entry on failure, or on success an entry bound to the returned
     * command id.
     */
    @Around("execution(* com.huawei.bigdata.om.web.api.controller.ClusterController.restoreClusterHistoryConfig"
            + "(..)) && args(clusterId, configIdList)")
    public Object restoreClusterHistoryConfig(ProceedingJoinPoint pjp, int clusterId,
            APIConfigIdList configIdList) throws Throwable {
        LOG.info("RestoreClusterHistoryConfig Auditor enter.");
        // Built before proceeding so both outcomes share the same config-id detail; only the
        // failure branch then overwrites the fail reason.
        AuditLogDataRequest auditLogDataRequest =
                buildAuditLogDataRequestForRestoreConfigs(clusterId, configIdList);

        //检查是否报错
        Object retVal;
        try {
            retVal = pjp.proceed();
        } catch (Exception ex) {
            LOG.info("RestoreClusterHistoryConfig Auditor Exception Branch enter.");
            String errMsg = getErrorMsgFromException(ex);
            LOG.info("ErrorMsg:{}", errMsg);
            // Replaces the config-id text that the builder put into the fail reason, so the
            // failure entry shows only the translated error.
            auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
            auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
            auditLogService.recordOperationLog(auditLogDataRequest, "1");
            processException(ex);
            return null;
        }
        //检查是否成功
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        APIAsyncResponse response = (APIAsyncResponse) retVal;
        auditLogService.bindCommandWithOperationLog(response.getCommandId(), indexNum, auditLogDataRequest);

        LOG.info("RestoreClusterHistoryConfig exit, indexNum is {}", indexNum);
        return retVal;
    }
    
    /**
     * Builds the restore entry with "--" for service, instance and host. The requested config ids
     * are appended to both detail and fail-reason text through string concatenation, so they
     * appear in their toString form.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForRestoreConfigs(int clusterId,
            APIConfigIdList configIdList) {
        AuditLogDataRequest auditLogDataRequest =
                AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESTORE_CONFIGURATIONS);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName("--");
        auditLogDataRequest.setInstanceName("--");
        auditLogDataRequest.setHostsName("--");
        // The success details keep the operation key's text and add the label and ids. The fail
        // reasons below hold only the label and ids.
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()
                    +LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0595")+configIdList.getConfigIds());
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()
                    +LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0595")+configIdList.getConfigIds());

        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0595")
                +configIdList.getConfigIds());
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0595")
                    +configIdList.getConfigIds());
        return auditLogDataRequest;
    }
}
