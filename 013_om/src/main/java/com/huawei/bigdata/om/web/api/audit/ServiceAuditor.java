/*
 * Writes audit log records for the service-level operations of ServiceController by advising its
 * methods after they return or throw. Each operation has a pair of advice methods. Both build an
 * AuditLogDataRequest from an operation key, the cluster ID, the service name and any
 * operation-specific detail in English and Chinese, then hand it to the inherited auditLogService.
 * When the controller returns an APIAsyncResponse, the record's index is bound to the returned
 * command ID; other successes are written with status "0". Failure branches write status "1",
 * usually with the localized error text as the fail reason, and only then pass the throwable to
 * processException.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ExtracmdInfo;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.cluster.APIExtraCommandRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandModifyRelationRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandRestartRequest;
import com.huawei.bigdata.om.web.api.model.command.APICommandStopRequest;
import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.instance.APIRelationInstance;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMppLogicCommandRequest;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesManagement;
import com.huawei.bigdata.om.web.api.model.service.APIModifyService;
import com.huawei.bigdata.om.web.api.model.service.APIRangerAuthStatus;
import com.huawei.bigdata.om.web.api.model.service.APIRangerPluginRequst;
import com.huawei.bigdata.om.web.api.model.service.APIServiceDBPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHostCreateRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServiceModel;
import com.huawei.bigdata.om.web.api.model.service.SubDirInfo;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppPhysicClusterExtend;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * Once registered as a component, this aspect's advice methods run on the ServiceController
 * methods matched by their execution pointcuts. Each args clause binds the controller's arguments,
 * by position and type, to the advice parameters of the same names, so an advice fires only when
 * the whole signature matches. controllerClient and auditLogService are not declared here and come
 * from BaseAuditor.
 */
@Aspect
@Component
public class ServiceAuditor extends BaseAuditor {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceAuditor.class);

    /**
     * Joins lists of names (services, name-service pairs) in audit fields and separates the parts
     * of the English install detail; the Chinese install detail uses the full-width "；" instead.
     */
    private static final String SEPERATOR = ";";

    /**
     * Terminates the English install detail; the Chinese counterpart ends with the full-width "。"
     * written inline.
     */
    private static final String PERIOD = ".";

    /**
     * The EXTRACMD_AUDIT_* values are compared exactly and case-sensitively with the audit ID that
     * the controller reports for an extra command, each selecting one OPKEY in
     * getExtracmdAuditOpkey. A new audit ID needs both a constant here and a branch there;
     * otherwise that command is rejected with IllegalArgumentException.
     */
    private static final String EXTRACMD_AUDIT_SWITCH = "switch";

    private static final String EXTRACMD_AUDIT_REFRESH_QUEUES = "refreshQueue";

    /**
     * Substituted for the target role names when the extra-command info reports a null or empty
     * string, so the roles sentence always receives an argument.
     */
    private static final String NO_ROLE_EXIST = "NA";

    private static final String CONFIG_FILE_INDEX = "configFileIndex";

    private static final String EXTRACMD_AUDIT_ADD = "addMountPoint";

    private static final String EXTRACMD_AUDIT_DELETE = "deleteMountPoint";

    private static final String EXTRACMD_AUDIT_UPDATE = "updateMountTable";

    private static final String EXTRACMD_AUDIT_START_DISASTER_RECOVERY = "startDR";

    private static final String EXTRACMD_AUDIT_STOP_DISASTER_RECOVERY = "stopDR";

    private static final String EXTRACMD_AUDIT_SWITCHOVER_DISASTER_RECOVERY = "switchoverDR";

    private static final String EXTRACMD_AUDIT_IMMEDIATE_RESTORE = "immediateRestore";

    private static final String EXTRACMD_AUDIT_KEY_UPDATE = "keyUpdate";

    /**
     * Runs when installService throws. The builder has already put the install detail (services,
     * host count, sensitive configs) in the fail reason, so the localized error text is placed in
     * front of it rather than replacing it. For example, error text E and detail D give the fail
     * reason E followed by D, in each language.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.installService(..)) && args(clusterId, serviceCreateRequest)")
    public void installServiceWithException(JoinPoint jp, Throwable ex, int clusterId,
            APIServiceHostCreateRequest serviceCreateRequest) throws Throwable {
        LOG.info("Add services Auditor Exception Branch enter.");

        // The inherited helper's result is passed below as the resource ID to LanguageRepository,
        // so the English and Chinese records each get their own text for the same error.
        String errMsg = getErrorMsgFromException(ex);

        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddServices(clusterId,
                serviceCreateRequest);

        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", errMsg)
                        + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", errMsg)
                        + auditLogDataRequest.getFailReasonCh());
        // Status "1" marks a failed operation. The record is written before processException runs,
        // so the failed attempt is logged whatever that call then does with the throwable.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Runs after installService returns normally. The return value must be an APIAsyncResponse, or
     * the cast throws ClassCastException inside the advice. The one-argument recordOperationLog
     * returns the new record's index, which bindCommandWithOperationLog ties to the controller's
     * command ID.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.installService(..)) && args(clusterId, serviceCreateRequest)")
    public void installService(JoinPoint jp, Object retVal, int clusterId,
                               APIServiceHostCreateRequest serviceCreateRequest) {
        LOG.info("Add services Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddServices(clusterId,
                serviceCreateRequest);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Shared by both install advices, so the success and failure records carry the same service,
     * host and configuration detail. The request's service and host lists must be non-null,
     * because both are iterated or sized without checks.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAddServices(int clusterId,
                                                                       APIServiceHostCreateRequest serviceCreateRequest) {

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_ADDED);
        // Most records built in this class use the numeric cluster ID as the source; the temporary
        // config upload sets no source at all.
        auditLogDataRequest.setSource(clusterId);

        // Collects the service names in request order; for example, HDFS and Yarn become
        // "HDFS;Yarn" after the join below, and an empty list gives an empty string.
        List<String> services = new ArrayList<String>();
        for (APIServiceModel serviceModel : serviceCreateRequest.getServices()) {
            services.add(serviceModel.getName());
        }

        auditLogDataRequest.setServiceName(StringUtils.join(services, SEPERATOR));

        List<APIHostModel> hostModels = serviceCreateRequest.getHosts();
        // A host name is filled in only when the request names exactly one host. With zero or
        // several hosts, the field keeps whatever the template holds, and only the count below
        // appears in the detail.
        if (hostModels.size() == 1) {
            auditLogDataRequest.setHostsName(hostModels.get(0).getHostName());
        }

        // getHostNumFromRequest, getServiceListFromRequest and getConfigListFromRequest are
        // inherited helpers; this method only composes their results into the detail strings.
        int hostNum = getHostNumFromRequest(serviceCreateRequest.getHosts());

        String serviceList = getServiceListFromRequest(serviceCreateRequest.getServices());

        // Starts as an empty summary, so getConfigListFromRequest still gets a non-null argument
        // when the controller lookup below fails.
        ConfigurationsSummary configurationSummary = new ConfigurationsSummary();
        // The cluster's stack, stack model and package combinations decide which sensitive
        // configurations the controller returns. Any exception here, including one from a null
        // cluster, is logged and swallowed, so the record is still produced, using the empty
        // summary.
        try {
            Cluster cluster = controllerClient.getClusterInfoById(clusterId);
            // The cluster's package combination list is wrapped in a ListString because that is
            // the argument type the controller call takes.
            ListString packCombinations = new ListString();
            packCombinations.setList(cluster.getPackCombination());
            configurationSummary = controllerClient.getAllComponentSensitiveConfigurations(cluster.getStack(),
                    cluster.getStackModel(), packCombinations);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
        }
        String configList = getConfigListFromRequest(serviceCreateRequest.getServices(), configurationSummary);

        // English layout: three resource texts, each followed by its value, with the parts
        // separated by "; " and ending in ".". For example, service list S, 3 hosts and config
        // list C give "<0598 text>S; <0597 text>3; <0596 text>C.".
        String detailEn = LanguageRepository.getLanResById("en-us",
                "RESID_OM_AUDIT_0598") + serviceList + SEPERATOR + " "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0597")
                + hostNum + SEPERATOR + " "
                + LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0596")
                + configList + PERIOD;

        // Same layout as the English detail, but with full-width "；" and "。". The single space
        // after each separator is kept here as well.
        String detailCh = LanguageRepository.getLanResById("zh-cn",
                "RESID_OM_AUDIT_0598") + serviceList + "；" + " "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0597")
                + hostNum + "；" + " "
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0596")
                + configList + "。";
        // The success detail is the template's own text with this detail appended. The fail reason
        // is overwritten with the detail alone, which the exception branch then prefixes with the
        // error text.
        auditLogDataRequest
                .setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest
                .setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        return auditLogDataRequest;
    }

    /**
     * Records a SERVICE_DELETED failure. buildAuditLogDataRequest adds no detail, so here the fail
     * reason is replaced by the error text alone, unlike the install branch, which keeps a detail
     * after it.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.uninstallService(..)) && args(clusterId, serviceName)")
    public void uninstallServiceWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName)
            throws Throwable {
        LOG.info("Uninstall services Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_DELETED);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.uninstallService(..)) && args(clusterId, serviceName)")
    public void uninstallService(JoinPoint jp, Object retVal, int clusterId, String serviceName) {
        // Same record-then-bind sequence as install: the index returned for the new record is
        // linked to the command ID from the controller's APIAsyncResponse.
        LOG.info("Uninstall services Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_DELETED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Generic builder for operations whose record needs only the template for the key, the cluster
     * ID as source and the service name as given. Most advice pairs in this class use it, and
     * callers add their own fail reason or extra detail afterwards.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(int clusterId, String serviceName,
                                                         AuditLogConstant.OPKEY opkey) {

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);
        return auditLogDataRequest;
    }

    /**
     * Records a failed configuration import under SERVICE_CONFIG_TEMPLATE_IMPORT. The uploaded
     * file is bound only so the pointcut matches; nothing from it enters the record.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.importServiceConfigs(..)) && args(clusterId, serviceName, file)")
    public void importServiceConfigsWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            MultipartFile file) throws Throwable {
        LOG.info("Import Service Configs Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_CONFIG_TEMPLATE_IMPORT);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * The import result is not inspected and nothing is bound to a command. The record is written
     * directly with status "0" as soon as the controller method returns.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.importServiceConfigs(..)) && args(clusterId, serviceName, file)")
    public void importServiceConfigs(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            MultipartFile file) {

        LOG.info("Import Service Configs Auditor enter.");

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_CONFIG_TEMPLATE_IMPORT);

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Failure branch for configuration export: the error text replaces the fail reason under
     * CONFIG_TEMPLATE_EXPORT.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.exportServiceConfigs(..)) && args(clusterId, serviceName)")
    public void exportServiceConfigsWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName)
            throws Throwable {
        LOG.info("Export Service Configs Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * As with import, a normal return is logged straight away with status "0", and retVal is not
     * read.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.exportServiceConfigs(..)) && args(clusterId, serviceName)")
    public void exportServiceConfigs(JoinPoint jp, Object retVal, int clusterId, String serviceName) {
        LOG.info("Export Service Configs Auditor enter.");

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    // 启动服务
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.startService(..)) && args(clusterId, serviceName)")
    public void startServiceWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName)
            throws Throwable {
        LOG.info("Start services Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // Same failure pattern as uninstall, filed under SERVICE_STARTED.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_STARTED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.startService(..)) && args(clusterId, serviceName)")
    public void startService(JoinPoint jp, Object retVal, int clusterId, String serviceName) {
        LOG.info("Start services Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // The record for a started service is bound to the returned command ID, following the same
        // pattern as install and uninstall.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_STARTED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    // 停止服务

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.stopService(..)) && args(clusterId, serviceName, commandRequest)")
    public void stopServiceWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APICommandStopRequest commandRequest) throws Throwable {
        LOG.info("Stop services Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // The stop request body is bound only so the three-argument pointcut matches; none of its
        // fields reach the record.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_STOPPED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.stopService(..)) && args(clusterId, serviceName, commandRequest)")
    public void stopService(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APICommandStopRequest commandRequest) {
        LOG.info("Stop services Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // SERVICE_STOPPED record with no detail beyond cluster and service, bound to the returned
        // command.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_STOPPED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    // 重启服务

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.restartService(..)) && args(clusterId, serviceName, commandRequest)")
    public void restartServiceWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APICommandRestartRequest commandRequest) throws Throwable {
        LOG.info("Restart services Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // As with stop, the restart request body is not read; only the key SERVICE_RESTARTED, the
        // cluster and the service are recorded.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_RESTARTED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.restartService(..)) && args(clusterId, serviceName, commandRequest)")
    public void restartService(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APICommandRestartRequest commandRequest) {
        LOG.info("Restart services Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // The restart record's index is bound to the command ID so the record and the restart
        // command stay linked.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_RESTARTED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    // 滚动重启服务

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.rollingRestartService(..)) && args(clusterId, serviceName, restartRequest)")
    public void rollingRestartServiceWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIRollingRestartRequest restartRequest) throws Throwable {
        LOG.info("Rolling Restart services Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // The rolling-restart options in restartRequest do not appear in the record; only the
        // SERVICE_ROLLING_RESTART key, the cluster and the service are kept.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_ROLLING_RESTART);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.rollingRestartService(..)) && args(clusterId, serviceName, restartRequest)")
    public void rollingRestartService(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIRollingRestartRequest restartRequest) {
        LOG.info("Rolling Restart services Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // Same record-then-bind sequence for a rolling restart.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.SERVICE_ROLLING_RESTART);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    // 配置同步
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.synchronizeServiceConfig(..)) && args(clusterId, serviceName)")
    public void synchronizeServiceConfigWithException(JoinPoint jp, Throwable ex, int clusterId,
            String serviceName)throws Throwable {
        LOG.info("Synchronized Service Configs Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);

        LOG.info("ErrorMsg:{}", errMsg);

        // Configuration synchronization failure under SERVICE_CONFIGURATION_SYNCHRONIZED; the
        // error text becomes the whole fail reason.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
            AuditLogConstant.OPKEY.SERVICE_CONFIGURATION_SYNCHRONIZED);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
            "en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
            "zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.synchronizeServiceConfig(..)) && args(clusterId, serviceName)")
    public void synchronizeServiceConfig(JoinPoint jp, Object retVal, int clusterId, String serviceName) {
        LOG.info("Synchronized Service Configs Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // On success, the synchronization record is written and bound to the command ID returned
        // by the controller.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
            AuditLogConstant.OPKEY.SERVICE_CONFIGURATION_SYNCHRONIZED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);

    }

    // 重置服务DB密码
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.modifyServiceDBPassword(..))"
        + " && args(clusterId, serviceName, modifyRequest)")
    public void modifyServiceDBPasswordWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
        APIServiceDBPwdModifyRequest modifyRequest) throws Throwable {

        LOG.info("Reset Service DB Password Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // Only the RESET_COMPONENT_PWD key, the cluster and the service are recorded; no field of
        // modifyRequest is copied into the record.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
            AuditLogConstant.OPKEY.RESET_COMPONENT_PWD);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.modifyServiceDBPassword(..))"
        + " && args(clusterId, serviceName, modifyRequest)")
    public void modifyServiceDBPassword(JoinPoint jp, Object retVal, int clusterId, String serviceName,
        APIServiceDBPwdModifyRequest modifyRequest) {

        LOG.info("Modify Service DB Password Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        // Same key as the failure branch, so both outcomes of one reset are filed under the same
        // operation.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
            AuditLogConstant.OPKEY.RESET_COMPONENT_PWD);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);

    }

    // 启用/禁用Ranger插件

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.operateRangerPlugin"
        + "(..)) && args(clusterId, serviceName,request)")
    public void operateRangerPluginWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
        APIRangerPluginRequst request) throws Throwable {
        LOG.debug("Operate Ranger Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.warn("ErrorMsg:{}", errMsg);

        // ENABLE_TO_RANGER is chosen only when the requested target status is ENABLE. Any other
        // status, including a null one, yields DISABLE_TO_RANGER. Comparing enum constants with ==
        // needs no null check on the status, but request itself must be non-null.
        AuditLogConstant.OPKEY opkey =
            (request.getTargetStatus() == APIRangerAuthStatus.ENABLE) ? AuditLogConstant.OPKEY.ENABLE_TO_RANGER
                : AuditLogConstant.OPKEY.DISABLE_TO_RANGER;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName, opkey);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.operateRangerPlugin"
        + "(..)) && args(clusterId, serviceName,request)")
    public void operateRangerPlugin(JoinPoint jp, Object retVal, int clusterId, String serviceName,
        APIRangerPluginRequst request) {
        LOG.debug("Operate Ranger Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        // Chosen the same way as in the failure branch, so a success and a failure for the same
        // request carry the same key.
        AuditLogConstant.OPKEY opkey =
            (request.getTargetStatus() == APIRangerAuthStatus.ENABLE) ? AuditLogConstant.OPKEY.ENABLE_TO_RANGER
                : AuditLogConstant.OPKEY.DISABLE_TO_RANGER;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName, opkey);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    // 执行扩展命令
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.executeExtraCommand(..))"
        + " && args(clusterId, serviceName, extraCommandRequest)")
    public void executeExtraCommandWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
        APIExtraCommandRequest extraCommandRequest) throws Throwable {

        LOG.info("Execute Extra Command Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // The builder contacts the controller and can throw, for example for an unmapped audit ID;
        // such an exception leaves this advice before any record is written. Otherwise, the error
        // text goes in front of the roles, name-service and argument sentences that the builder
        // placed in the fail reason.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExtra(clusterId, serviceName,
            extraCommandRequest);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
            + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
            + auditLogDataRequest.getFailReasonCh());

        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.executeExtraCommand(..))"
        + " && args(clusterId, serviceName, extraCommandRequest)")
    public void executeExtraCommand(JoinPoint jp, Object retVal, int clusterId, String serviceName,
        APIExtraCommandRequest extraCommandRequest) throws Exception {
        // Declared to throw Exception because the builder queries the controller twice and may
        // reject the command's audit ID.
        LOG.info("Execute Extra Command Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExtra(clusterId, serviceName,
            extraCommandRequest);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Builds the record in three layers appended in a fixed order: target roles (always),
     * name-service pairs (only if any), then command arguments (only if non-empty). Each layer is
     * appended to the success detail. The roles layer replaces the fail reason, and the later
     * layers append to it.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForExtra(int clusterId, String serviceName,
        APIExtraCommandRequest extraCommandRequest) throws Exception {

        // Resolves the key from the audit ID the controller reports for this command. Unknown or
        // empty IDs throw IllegalArgumentException, which propagates out of the calling advice.
        AuditLogConstant.OPKEY opkey = getExtracmdAuditOpkey(clusterId, serviceName, extraCommandRequest.getCommandName());
        AuditLogDataRequest extraAuditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);

        extraAuditLogDataRequest.setSource(clusterId);
        extraAuditLogDataRequest.setServiceName(serviceName);

        // 获取扩展命令的目标角色
        String roles = controllerClient
            .getExtracmdInfo(clusterId, ToolUtils.getComponentNameFromServiceName(serviceName),
                extraCommandRequest.getCommandName()).getTargetRoleName();

        // The roles lookup passes the component name derived from the service name, whereas the
        // key lookup above passes the service name itself. A null or empty role string becomes
        // "NA" before it is formatted into resource 0020.
        if (StringUtils.isEmpty(roles)) {
            roles = NO_ROLE_EXIST;
        }
        // Resource 0020, formatted with the role names, is appended to the template's success
        // detail in each language.
        extraAuditLogDataRequest.setSuccessDetailEn(
            extraAuditLogDataRequest.getSuccessDetailEn()
                + LanguageRepository.getLanResById("en-us",
                    "RESID_OM_MAINTIANAUDIT_0020", new Object[] {roles}));
        extraAuditLogDataRequest.setSuccessDetailCh(
            extraAuditLogDataRequest.getSuccessDetailCh()
                + LanguageRepository.getLanResById("zh-cn",
                    "RESID_OM_MAINTIANAUDIT_0020", new Object[] {roles}));
        // The fail reason starts afresh here with the same roles sentence; the optional layers
        // below append to it.
        extraAuditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
            "en-us", "RESID_OM_MAINTIANAUDIT_0020", new Object[] {roles}));
        extraAuditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
            "zh-cn", "RESID_OM_MAINTIANAUDIT_0020", new Object[] {roles}));

        // The pairs are joined by their string form with ';'; for example, ns1 and ns2 give
        // "ns1;ns2", which is formatted into resource 0019. A null or empty list adds nothing to
        // either field.
        if (extraCommandRequest.getPairs() != null && extraCommandRequest.getPairs().size() > 0) {
            String nameServiceList = StringUtils.join(extraCommandRequest.getPairs(), SEPERATOR);
            extraAuditLogDataRequest.setSuccessDetailEn(
                extraAuditLogDataRequest.getSuccessDetailEn()
                    + LanguageRepository.getLanResById("en-us",
                        "RESID_OM_MAINTIANAUDIT_0019", new Object[] {nameServiceList}));
            extraAuditLogDataRequest.setSuccessDetailCh(
                extraAuditLogDataRequest.getSuccessDetailCh()
                    + LanguageRepository.getLanResById("zh-cn",
                        "RESID_OM_MAINTIANAUDIT_0019", new Object[] {nameServiceList}));
            extraAuditLogDataRequest.setFailReasonEn(
                extraAuditLogDataRequest.getFailReasonEn() + LanguageRepository.getLanResById(
                    "en-us", "RESID_OM_MAINTIANAUDIT_0019",
                new Object[]{nameServiceList}));
            extraAuditLogDataRequest.setFailReasonCh(
                extraAuditLogDataRequest.getFailReasonCh() + LanguageRepository.getLanResById(
                    "zh-cn", "RESID_OM_MAINTIANAUDIT_0019",
                new Object[]{nameServiceList}));
        }
        // The arguments arrive as one string. Only a non-null, non-empty value is formatted into
        // resource 0021 and appended, so a command run without arguments leaves no argument
        // sentence.
        if (extraCommandRequest.getCommandArgs() != null && extraCommandRequest.getCommandArgs().length() > 0) {
            extraAuditLogDataRequest.setSuccessDetailEn(
                extraAuditLogDataRequest.getSuccessDetailEn()
                    + LanguageRepository.getLanResById("en-us",
                        "RESID_OM_MAINTIANAUDIT_0021", new Object[] {extraCommandRequest.getCommandArgs()}));
            extraAuditLogDataRequest.setSuccessDetailCh(
                extraAuditLogDataRequest.getSuccessDetailCh()
                    + LanguageRepository.getLanResById("zh-cn",
                        "RESID_OM_MAINTIANAUDIT_0021", new Object[] {extraCommandRequest.getCommandArgs()}));
            extraAuditLogDataRequest.setFailReasonEn(
                extraAuditLogDataRequest.getFailReasonEn()
                    + LanguageRepository
                    .getLanResById("en-us",
                        "RESID_OM_MAINTIANAUDIT_0021", new Object[] {extraCommandRequest.getCommandArgs()}));
            extraAuditLogDataRequest.setFailReasonCh(
                extraAuditLogDataRequest.getFailReasonCh()
                    + LanguageRepository
                    .getLanResById("zh-cn",
                        "RESID_OM_MAINTIANAUDIT_0021", new Object[] {extraCommandRequest.getCommandArgs()}));
        }

        return extraAuditLogDataRequest;
    }

    /**
     * 根据客户端请求(commandName)获取对应的审计码
     */
    private AuditLogConstant.OPKEY getExtracmdAuditOpkey(int clusterID, String serviceName, String extracmdName)
        throws Exception {
        // Stays null and is returned as such when the controller has no info for the command, so
        // callers receive a null key in that case.
        AuditLogConstant.OPKEY opkey = null;
        ExtracmdInfo extracmdInfo = controllerClient.getExtracmdInfo(clusterID, serviceName, extracmdName);
        if (extracmdInfo == null) {
            return opkey;
        }

        // 从扩展命令信息中获取审计码
        String audit = extracmdInfo.getAuditID();
        // Every extra command the controller describes must carry an audit ID. A null or empty one
        // is logged and rejected with IllegalArgumentException.
        if (StringUtils.isEmpty(audit)) {
            // Service and command names pass through StringHelper.replaceBlank before formatting,
            // and Locale.ENGLISH keeps the formatting independent of the server's default locale.
            String errorMsg = String.format(Locale.ENGLISH, "Audit field can't be empty for Service %s with extracmdName %s, please check."
                , StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(extracmdName));
            LOG.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        // Exact, case-sensitive comparison against each constant in turn. For example, the audit
        // ID "startDR" selects START_DR, while "StartDR" falls through to the final rejection.
        if (EXTRACMD_AUDIT_SWITCH.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.SWITCH_CONTROL_NODE;
        } else if (EXTRACMD_AUDIT_ADD.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.ADD_MOUNT_TABLE;
        } else if (EXTRACMD_AUDIT_DELETE.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.DELETE_MOUNT_TABLE;
        } else if (EXTRACMD_AUDIT_UPDATE.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.UPDATE_MOUNT_TABLE;
        } else if (EXTRACMD_AUDIT_REFRESH_QUEUES.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.SERVICE_REFRESH_QUEUES;
        } else if (EXTRACMD_AUDIT_START_DISASTER_RECOVERY.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.START_DR;
        } else if (EXTRACMD_AUDIT_STOP_DISASTER_RECOVERY.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.STOP_DR;
        } else if (EXTRACMD_AUDIT_SWITCHOVER_DISASTER_RECOVERY.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.SWITCHOVER_DR;
        } else if (EXTRACMD_AUDIT_IMMEDIATE_RESTORE.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.IMMEDIATE_RESTORE;
        } else if (EXTRACMD_AUDIT_KEY_UPDATE.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.KEY_UPDATE;
        } else {
            // Any audit ID outside the ten mapped values is logged and rejected the same way as an
            // empty one, so no extra command is recorded without a key.
            String errorMsg = String.format(Locale.ENGLISH, "Undefined audit field %s for Service %s with extracmdName %s, please check."
                , audit, StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(extracmdName));
            LOG.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        return opkey;
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.uploadConfigFile(..))  && args(clusterId, serviceName, file)")
    public void uploadConfigFileWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            MultipartFile file) throws Throwable {
        // Upload failure for a cluster service. The record's host and instance come from request
        // parameters, exactly as on the success path.
        LOG.info("Upload Config File Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUploadConfigFile(clusterId, serviceName);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * A successful upload is written directly with status "0"; the controller's return value is
     * not used.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.uploadConfigFile(..)) && args(clusterId, serviceName, file)")
    public void uploadConfigFile(JoinPoint jp, Object retVal, int clusterId, String serviceName, MultipartFile file) {
        LOG.info("Upload Config File Auditor enter.");

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUploadConfigFile(clusterId, serviceName);

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Overload for the temporary-file upload endpoint. uploadTmpConfigFile takes only the file, so
     * the record holds just the CONFIG_UPLOAD_FILE template, with no cluster, service, host or
     * instance set.
     */
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.uploadTmpConfigFile(..)) && args(file)")
    public void uploadConfigFile(JoinPoint jp, Object retVal, MultipartFile file) {
        LOG.info("Upload Config File Auditor enter.");

        AuditLogDataRequest uploadConfigFileauditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_UPLOAD_FILE);

        auditLogService.recordOperationLog(uploadConfigFileauditLogDataRequest, "0");
    }

    /**
     * Failure branch for the temporary upload; the error text is the only content added to the
     * template.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.uploadTmpConfigFile(..))  && args(file)")
    public void uploadConfigFileWithException(JoinPoint jp, Throwable ex, MultipartFile file) throws Throwable {
        LOG.info("Upload Config File Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_UPLOAD_FILE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Role and host are taken from the query parameters "role_name" and "hostname" of the current
     * HTTP request, not from the controller's arguments. This method therefore depends on
     * APIContextUtil finding the request being handled.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForUploadConfigFile(int clusterId, String serviceName) {
        AuditLogDataRequest uploadConfigFileauditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_UPLOAD_FILE);

        uploadConfigFileauditLogDataRequest.setSource(clusterId);
        uploadConfigFileauditLogDataRequest.setServiceName(serviceName);
        String roleName = APIContextUtil.getHttpServletRequest().getParameter("role_name");
        String hostName = APIContextUtil.getHttpServletRequest().getParameter("hostname");
        // Both parameters must be non-empty. For example, role_name=DataNode and hostname=node1
        // set the host to node1 and the instance to "DataNode(node1)". If either is missing, both
        // fields keep their template values.
        if (!(StringUtils.isEmpty(roleName) || StringUtils.isEmpty(hostName))) {
            uploadConfigFileauditLogDataRequest.setHostsName(hostName);
            uploadConfigFileauditLogDataRequest.setInstanceName(roleName + "(" + hostName + ")");
        }

        return uploadConfigFileauditLogDataRequest;
    }

    //准备配置文件
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.prepareConfigFile(..))  && args(clusterId, serviceName,subDirInfo)")
    public void prepareConfigFileWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            SubDirInfo subDirInfo) throws Throwable {
        LOG.info("Upload Config File Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // Prepare failures use the shared parameter-reading builder with the PREPARE_CONFIG_FILE
        // key; the subDirInfo body is not read.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForPrepareConfigFile(clusterId, serviceName, AuditLogConstant.OPKEY.PREPARE_CONFIG_FILE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.prepareConfigFile(..)) && args(clusterId, serviceName,subDirInfo)")
    public void prepareConfigFile(JoinPoint jp, Object retVal, int clusterId, String serviceName, SubDirInfo subDirInfo){
        LOG.info("Prepare ConfigFile Auditor enter.");

        // A successful prepare is written directly with status "0", with the same host and
        // instance rules as the upload.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForPrepareConfigFile(clusterId, serviceName, AuditLogConstant.OPKEY.PREPARE_CONFIG_FILE);
        auditLogService.recordOperationLog(auditLogDataRequest,"0");
    }

    /**
     * Same role and host handling as the upload builder, but the key is supplied by the caller, so
     * prepare and download share it.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForPrepareConfigFile(int clusterId, String serviceName,
            AuditLogConstant.OPKEY type) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(type);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);
        String roleName = APIContextUtil.getHttpServletRequest().getParameter("role_name");
        String hostName = APIContextUtil.getHttpServletRequest().getParameter("hostname");
        if (!(StringUtils.isEmpty(roleName) || StringUtils.isEmpty(hostName))) {
            auditLogDataRequest.setHostsName(hostName);
            auditLogDataRequest.setInstanceName(roleName + "(" + hostName + ")");
        }
        return auditLogDataRequest;
    }

    //下载配置文件
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.downloadConfigFile(..)) && args(clusterId, serviceName)")
    public void downloadConfigFileWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName) throws Throwable {

        LOG.info("Upload Config File Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // Download failures reuse the prepare builder with DOWNLOAD_CONFIG_FILE, so role and host
        // come from the request parameters here too.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForPrepareConfigFile(clusterId, serviceName,
            AuditLogConstant.OPKEY.DOWNLOAD_CONFIG_FILE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.downloadConfigFile(..)) && args(clusterId, serviceName)")
    public void downloadConfigFile(JoinPoint jp, Object retVal, int clusterId, String serviceName) {
        LOG.info("Download Config File Auditor enter.");

        // A successful download is recorded with status "0" and is not bound to any command.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForPrepareConfigFile(clusterId, serviceName,
            AuditLogConstant.OPKEY.DOWNLOAD_CONFIG_FILE);
        auditLogService.recordOperationLog(auditLogDataRequest, "0");

    }

    //物理集群重分布
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.redistributionPhysicCluster(..)) && args(clusterId, serviceName, physicCluster)")
    public void redistributionPhysicClusterWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIMppPhysicClusterExtend physicCluster) throws Throwable {
        LOG.info("Restart services Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // Physical cluster redistribution is filed under MPP_PHYSIC_CLUSTER_REDISTRIBUTE; the
        // physicCluster body is bound only for pointcut matching.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_PHYSIC_CLUSTER_REDISTRIBUTE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.redistributionPhysicCluster(..)) && args(clusterId, serviceName, physicCluster)")
    public void redistributionPhysicCluster(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIMppPhysicClusterExtend physicCluster) {
        LOG.info("Restart services Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // Success record for redistribution, bound to the returned command ID.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_PHYSIC_CLUSTER_REDISTRIBUTE);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }


    //重启逻辑集群
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.restartLogicCluster(..)) && args(clusterId, serviceName, commandRequest)")
    public void restartLogicCluster(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIMppLogicCommandRequest commandRequest) {
        LOG.info("restart LogicCluster Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // The logic cluster sentence is appended to the success reason and also set as the fail
        // reason, so both fields name the cluster being restarted.
        AuditLogDataRequest restartLogicAuditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_RESTARTED);

        // The map holds the sentence for each language under the same tags that LanguageRepository
        // takes, "zh-cn" and "en-us".
        Map<String,String> logicClusterNameMap = generateLogicClusterNameMap(commandRequest.getLogicClusterName());
        restartLogicAuditLogDataRequest.appendSuccessReasonCh(logicClusterNameMap.get("zh-cn"));
        restartLogicAuditLogDataRequest.appendSuccessReasonEn(logicClusterNameMap.get("en-us"));
        restartLogicAuditLogDataRequest.setFailReasonCh(logicClusterNameMap.get("zh-cn"));
        restartLogicAuditLogDataRequest.setFailReasonEn(logicClusterNameMap.get("en-us"));
        String indexNum = auditLogService.recordOperationLog(restartLogicAuditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, restartLogicAuditLogDataRequest);
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.restartLogicCluster(..)) && args(clusterId, serviceName, commandRequest)")
    public void restartLogicClusterWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIMppLogicCommandRequest commandRequest) throws Throwable {
        LOG.info("restart LogicCluste Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest restartLogicAuditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_RESTARTED);

        Map<String,String> logicClusterNameMap = generateLogicClusterNameMap(commandRequest.getLogicClusterName());
        // In this branch the cluster sentence comes first and the error text after it, for example
        // "<0480 text>lc1." followed by the resolved error. This is the reverse order of the
        // install and extra-command failure branches.
        restartLogicAuditLogDataRequest.setFailReasonEn(logicClusterNameMap.get("en-us")+LanguageRepository.getLanResById("en-us", errMsg));
        restartLogicAuditLogDataRequest.setFailReasonCh(logicClusterNameMap.get("zh-cn")+LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(restartLogicAuditLogDataRequest, "1");

        processException(ex);
    }

    //删除逻辑集群
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.deleteLogicCluster(..)) && args(clusterId, serviceName, commandRequest)")
    public void deleteLogicCluster(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIMppLogicCommandRequest commandRequest) {
        LOG.info("restart LogicCluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // Logic cluster deletion uses MPP_LOGIC_CLUSTER_DELETED with the same name handling as
        // restart.
        AuditLogDataRequest deleteLogicAuditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_DELETED);

        Map<String,String> logicClusterNameMap = generateLogicClusterNameMap(commandRequest.getLogicClusterName());

        // Success text gets the cluster sentence appended, and the fail reason is set to the same
        // sentence before recording and binding.
        deleteLogicAuditLogDataRequest.appendSuccessReasonCh(logicClusterNameMap.get("zh-cn"));
        deleteLogicAuditLogDataRequest.appendSuccessReasonEn(logicClusterNameMap.get("en-us"));
        deleteLogicAuditLogDataRequest.setFailReasonCh(logicClusterNameMap.get("zh-cn"));
        deleteLogicAuditLogDataRequest.setFailReasonEn(logicClusterNameMap.get("en-us"));

        String indexNum = auditLogService.recordOperationLog(deleteLogicAuditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, deleteLogicAuditLogDataRequest);
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.deleteLogicCluster(..)) && args(clusterId, serviceName, commandRequest)")
    public void deleteLogicClusterWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIMppLogicCommandRequest commandRequest) throws Throwable {
        LOG.info("restart LogicCluste Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest deleteLogicAuditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_DELETED);

        Map<String,String> logicClusterNameMap = generateLogicClusterNameMap(commandRequest.getLogicClusterName());

        // Cluster sentence first, then the localized error text, as in the restart failure branch.
        deleteLogicAuditLogDataRequest.setFailReasonEn(logicClusterNameMap.get("en-us")+LanguageRepository.getLanResById("en-us", errMsg));
        deleteLogicAuditLogDataRequest.setFailReasonCh(logicClusterNameMap.get("zh-cn")+LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(deleteLogicAuditLogDataRequest, "1");

        processException(ex);
    }

    //缩容逻辑集群
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.shrinkLogicCluster(..)) && args(clusterId, serviceName, commandRequest)")
    public void shrinkLogicCluster(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIMppLogicCommandRequest commandRequest) {
        LOG.info("restart LogicCluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // Logic cluster shrink follows the restart and delete pattern under
        // MPP_LOGIC_CLUSTER_SHRINKED.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_SHRINKED);

        Map<String,String> logicClusterNameMap = generateLogicClusterNameMap(commandRequest.getLogicClusterName());

        auditLogDataRequest.appendSuccessReasonCh(logicClusterNameMap.get("zh-cn"));
        auditLogDataRequest.appendSuccessReasonEn(logicClusterNameMap.get("en-us"));
        auditLogDataRequest.setFailReasonCh(logicClusterNameMap.get("zh-cn"));
        auditLogDataRequest.setFailReasonEn(logicClusterNameMap.get("en-us"));

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.shrinkLogicCluster(..)) && args(clusterId, serviceName, commandRequest)")
    public void shrinkLogicClusterWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIMppLogicCommandRequest commandRequest) throws Throwable {
        LOG.info("restart LogicCluste Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_LOGIC_CLUSTER_SHRINKED);

        Map<String,String> logicClusterNameMap = generateLogicClusterNameMap(commandRequest.getLogicClusterName());

        // The fail reason is the cluster sentence followed by the error text, in each language.
        auditLogDataRequest.setFailReasonEn(logicClusterNameMap.get("en-us")+LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(logicClusterNameMap.get("zh-cn")+LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    //缩容弹性组
    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.shrinkElasticGroup(..)) && args(clusterId, serviceName, commandRequest)")
    public void shrinkElasticGroup(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIMppLogicCommandRequest commandRequest) {
        LOG.info("restart LogicCluster Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        // The elastic group record carries only the key, the cluster and the service; the logic
        // cluster name in commandRequest is not added, unlike the logic-cluster advice above.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_ELASTIC_GROUP_SHRINKED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.shrinkElasticGroup(..)) && args(clusterId, serviceName, commandRequest)")
    public void shrinkElasticGroupWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIMppLogicCommandRequest commandRequest) throws Throwable {
        LOG.info("restart LogicCluste Auditor Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                AuditLogConstant.OPKEY.MPP_ELASTIC_GROUP_SHRINKED);

        // The error text alone becomes the fail reason, since no cluster sentence is built for
        // elastic groups.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg));
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Returns a two-entry map keyed by "zh-cn" and "en-us". Each value is resource 0480, then the
     * name, then "。" or "."; for example, lc1 gives "<0480 text>lc1。" and "<0480 text>lc1.". A
     * null name is written as the text "null" by StringBuilder.append.
     */
    private Map<String,String> generateLogicClusterNameMap(String logicClusterName){
        Map<String,String> logicClusterNameMap = new HashMap<>();

        StringBuilder detailCh = new StringBuilder();
        detailCh.append(LanguageRepository.getLanResById("zh-cn",
                "RESID_OM_AUDIT_0480")).append(logicClusterName).append("。");
        StringBuilder detailEn = new StringBuilder();
        detailEn.append(LanguageRepository.getLanResById("en-us",
                "RESID_OM_AUDIT_0480")).append(logicClusterName).append(".");

        logicClusterNameMap.put("zh-cn",detailCh.toString());
        logicClusterNameMap.put("en-us",detailEn.toString());

        return logicClusterNameMap;
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.updateServiceDisplayName(..)) && args(clusterId,serviceName,apiModifyService)")
    public void updateServiceDisplayNameWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
                                                      APIModifyService apiModifyService) throws Throwable {
        LOG.info("Modify service name Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        // The builder already put the display-name detail in the fail reason, so the error text is
        // placed in front of it, as in the install branch.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUpdateServiceDisplayName(
                clusterId, serviceName, apiModifyService);

        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
                "en-us", errMsg) + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
                "zh-cn", errMsg) + auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);

    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller" +
            ".ServiceController.updateServiceDisplayName(..))" + " && args(clusterId,serviceName,apiModifyService)")
    public void updateServiceDisplayName(JoinPoint jp, Object retVal, int clusterId, String serviceName,
                                         APIModifyService apiModifyService) {
        LOG.info("Modify service name Auditor enter.");

        // Renaming completes within the request, so the record is written directly with status
        // "0".
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForUpdateServiceDisplayName(
                clusterId, serviceName, apiModifyService);

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * The detail is resource MODIFY_SERVICE_NAME_0001 followed by the requested display name; for
     * example, name X gives "<text>X". The service name field keeps the name the controller
     * received, so the record shows both the old name and the new one.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForUpdateServiceDisplayName(
            int clusterId, String serviceName, APIModifyService apiModifyService) {

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.UPDATE_SERVICE_DISPLAYNAME);

        auditLogDataRequest.setSource(clusterId);

        StringBuffer detailInfoEn = new StringBuffer();
        StringBuffer detailInfoCh = new StringBuffer();
        detailInfoEn.append(apiModifyService.getDisplayName());
        detailInfoCh.append(apiModifyService.getDisplayName());

        String detailEn = LanguageRepository.getLanResById("en-us",
                "RESID_OM_MODIFY_SERVICE_NAME_0001") + detailInfoEn.toString();
        String detailCh = LanguageRepository.getLanResById("zh-cn",
                "RESID_OM_MODIFY_SERVICE_NAME_0001") + detailInfoCh.toString();

        auditLogDataRequest.setServiceName(serviceName);

        auditLogDataRequest
                .setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest
                .setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);

        return auditLogDataRequest;
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.manageNameService(..)) && args(clusterId, serviceName, queryRequest)")
    public void manageNameService(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APINameServicesManagement queryRequest) {
        LOG.info("manageNameService Auditor enter.");
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        // The name-service record is bound to the returned command ID after it is written.
        AuditLogDataRequest auditLogDataRequest =
                buildAuditLogForManageNameService(clusterId, serviceName, queryRequest);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller" +
            ".ServiceController.manageNameService(..)) && args(clusterId,serviceName,queryRequest)")
    public void manageNameServiceWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APINameServicesManagement queryRequest) throws Throwable {
        // The error text is only logged here. Unlike the other failure branches, the record keeps
        // the name-service detail as its fail reason, with no error text added.
        LOG.info("Modify nameservice Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest =
                buildAuditLogForManageNameService(clusterId, serviceName, queryRequest);
        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    /**
     * Makes one controller call per relation instance to find its node's IP address, so the record
     * lists the nodes involved. IDs are parsed with Integer.valueOf, so a non-numeric ID throws
     * NumberFormatException before anything is recorded.
     */
    private AuditLogDataRequest buildAuditLogForManageNameService(int clusterId, String serviceName,
            APINameServicesManagement queryRequest) {
        StringBuffer roleInstanceIpBuf = new StringBuffer();
        for (APIRelationInstance relationInstance : queryRequest.getRelationInstance()) {
            RoleInstance roleInstance =
                    controllerClient.getRoleInstance(clusterId, serviceName, Integer.valueOf(relationInstance.getId()));
            // Each address is followed by ','; for example, addresses ipA and ipB give "ipA,ipB,",
            // and the trailing comma is removed below.
            roleInstanceIpBuf.append(roleInstance.getNode().getIpAddress() + ",");
        }

        // Logged before the comma is stripped. With no relation instances the buffer is empty, and
        // the IP string becomes "" instead of a substring ending at index -1.
        LOG.info("roleInstanceIpBuf is {}.", roleInstanceIpBuf.toString());
        // 去掉末尾的逗号
        String roleInstanceIp = roleInstanceIpBuf.length() == 0 ? ""
                : roleInstanceIpBuf.toString().substring(0, roleInstanceIpBuf.toString().length() - 1);
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MANAGE_NAME_SERVICE);
        auditLogDataRequest.setSource(clusterId);

        StringBuffer detailInfoCh = new StringBuffer();
        // Builds one untranslated text, for example "ns1,JournalNodes: ipA,ipB". The same string
        // goes into the success and fail fields of both languages.
        detailInfoCh.append(queryRequest.getName() + ",").append("JournalNodes: ").append(roleInstanceIp);

        auditLogDataRequest.appendSuccessReasonCh(detailInfoCh.toString());
        auditLogDataRequest.appendSuccessReasonEn(detailInfoCh.toString());
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setFailReasonEn(detailInfoCh.toString());
        auditLogDataRequest.setFailReasonCh(detailInfoCh.toString());
        return auditLogDataRequest;
    }

    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.ServiceController.modifyServiceRelation(..))"
            + " && args(clusterId, serviceName,commandRequest)")
    public void modifyServiceRelationException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
                                              APICommandModifyRelationRequest commandRequest) throws Throwable {
        // A failed relationship change gets the localized error text as its whole fail reason,
        // replacing the relation sentence the builder set.
        LOG.info("Start Modify Management relationships Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);

        LOG.info("ErrorMsg:{}", errMsg);
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyServiceRelation(clusterId, serviceName,
                commandRequest);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById(
                "en-us", errMsg));
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById(
                "zh-cn", errMsg));

        auditLogService.recordOperationLog(auditLogDataRequest, "1");
        processException(ex);
    }

    @AfterReturning(returning = "retVal", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller" +
            ".ServiceController.modifyServiceRelation(..))" + " && args(clusterId, serviceName,commandRequest)")
    public void modifyServiceRelation(JoinPoint jp, Object retVal, int clusterId, String serviceName,
                                     APICommandModifyRelationRequest commandRequest) {
        LOG.info("Start Modify Management relationships Auditor enter.");

        // On success, the relation record is written and bound to the returned command ID.
        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForModifyServiceRelation(clusterId, serviceName,commandRequest);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(),
                indexNum, auditLogDataRequest);
    }

    /**
     * Resource 0632 is formatted with two request values, the component name then the destination
     * service name. The result is appended to the success detail and set as the fail reason, in
     * each language.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForModifyServiceRelation(int clusterId, String serviceName,
                                                                                 APICommandModifyRelationRequest commandRequest) {

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(
                AuditLogConstant.OPKEY.MODIFY_SERVICE_RELATION);
        String detailEn = LanguageRepository.getLanResById("en-us",
                "RESID_OM_AUDIT_0632", new Object[]{commandRequest.getComponentName(), commandRequest.getDestServiceName()});
        String detailCh = LanguageRepository.getLanResById("zh-cn",
                "RESID_OM_AUDIT_0632", new Object[]{commandRequest.getComponentName(), commandRequest.getDestServiceName()});
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest
                .setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest
                .setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailCh);
        auditLogDataRequest.setFailReasonEn(detailEn);
        auditLogDataRequest.setFailReasonCh(detailCh);
        return auditLogDataRequest;
    }
}
