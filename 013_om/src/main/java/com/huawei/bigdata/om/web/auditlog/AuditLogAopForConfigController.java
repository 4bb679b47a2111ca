/*
 * Writes an audit-log record around each configuration endpoint of ConfigController by using
 * Spring AOP around-advice. Each advice builds an AuditLogDataRequest from an operation key,
 * creates the record through auditLogService.recordOperationLog before the controller runs, and
 * then updates that record by its returned index once the controller's response is known. Some
 * operations finish in a second request: client configuration, config template export and config
 * file preparation. For these, the first advice stores the index in the HTTP session, and a
 * matching download advice later reads it back to close the same record. The controller client
 * inherited from BaseController is used to resolve an instance's role and host so that a readable
 * instance name goes into the record.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.common.utils.ConfigUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.controller.BaseController;
import com.huawei.bigdata.om.web.data.ImportConfigs;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.UploadFileResponse;
import com.huawei.bigdata.om.web.model.proto.client.GetClientConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.config.SaveConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.config.SynchronizeConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.security.Principal;
import java.util.List;
import java.util.Locale;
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
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring-managed aspect whose advice runs around the matched ConfigController methods. It extends
 * BaseController only so that it can use the inherited controllerClient for instance lookups.
 */
@Aspect
@Component
public class AuditLogAopForConfigController extends BaseController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForConfigController.class);

    /**
     * Creates each audit record and returns its index string, then updates that record by index
     * with the final success or failure.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * Session key under which the cluster, service, instance and instance-group template exports
     * leave their record index for downloadConfigTemplate. Each of these exports overwrites the
     * same key, so only the most recent export in a session is closed by the next download.
     */
    private static final String CONFIG_TEMPLATE_INDEX = "configTemplateIndex";

    /**
     * Session key that carries the record index from prepareConfigFile to downloadConfigFile.
     */
    private static final String CONFIG_FILE_INDEX = "configFileIndex";

    /**
     * Language resource formatted with three arguments (service name, role name, instance group
     * name) to describe an instance-group import.
     */
    private static final String AUDIT_DETAIL_OF_GROUP_NAME = "RESID_OM_ROLEINSTANCE_GROUP_0015";

    /**
     * Language resource used as a String.format pattern whose single argument is the formatted
     * instance-group detail. It yields the failure reason of an instance-group import.
     */
    private static final String AUDIT_IMPORT_INSTANCE_GROUP_CONFIG_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0017";

    private static Properties filterProps = ConfigUtil.loadProperties("config/configValueFilter.properties");

    private static String[] filterTypes;

    private static String hiddenString;

    static {
        if (filterProps != null)
        {
            filterTypes = StringUtils.split(filterProps.getProperty("filterTypes"), ";");
            hiddenString = filterProps.getProperty("hiddenString");
        }
        else
        {
            filterTypes = null;
            hiddenString = "";
        }
    }

    /**
     * 下载客户端配置的记录操作日志
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.clientConfigurations(..)) "
            + "&& args(webClient,httpServletRequest,getClientConfigurationsRequest,clusterID)")
    public Object clientConfigurations(final ProceedingJoinPoint pjp, WebClient webClient,
                                       HttpServletRequest httpServletRequest,
                                       GetClientConfigurationsRequest getClientConfigurationsRequest,
                                       int clusterID) throws Throwable {
        // Creates the record before proceeding, so the audit entry exists even when the controller
        // throws. In that case the record is simply never updated here.
        LOGGER.info("Aop clientConfigurations enter.");
        // The success detail depends on the two request flags. See getAuditLogDataRequest for the
        // four cases.
        AuditLogDataRequest auditLogDataRequest = getAuditLogDataRequest(getClientConfigurationsRequest.isOnlyCreate(), getClientConfigurationsRequest.isOnlyConfig());
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // Both session attributes must be set here because downloadClientFiles reads them in a
        // later request to close this same record.
        httpServletRequest.getSession().setAttribute("clientconfigurationsindex", indexNum);
        httpServletRequest.getSession().setAttribute("clientconfigurationsMode", getClientConfigurationsRequest.isOnlyConfig());
        // The controller's return value is passed back unchanged. The advice only inspects it as a
        // Response.
        Object retVal = pjp.proceed();
        Response getClientConfigurationsResponse = (Response) retVal;
        //生成客户端时，根据返回的状态更新记录操作日志
        if (getClientConfigurationsRequest.isOnlyCreate()) {
            auditLogService.updateOpertationLogByResponseState(indexNum, getClientConfigurationsResponse, auditLogDataRequest);
        } else {
            // For a download, a COMPLETE state means the asynchronous task started, and the record
            // stays open until downloadClientFiles reports the result. Any other state means the
            // start failed, so the record is settled here.
            if (!State.COMPLETE.equals(getClientConfigurationsResponse.getState())) {
                //下载客户端,如果状态不为complete表示异步任务启动失败，记录更改为失败
                auditLogService.updateOpertationLogByResponseState(indexNum, getClientConfigurationsResponse, auditLogDataRequest);
            }
        }
        LOGGER.info("Aop clientConfigurations exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Picks exactly one of four success-detail resource ids from the two flags. For example,
     * onlyCreate=true and onlyConfig=false gives "RESID_OM_AUDIT_3225", and onlyCreate=false and
     * onlyConfig=true gives "RESID_OM_AUDIT_0225". Each call starts from a fresh request for the
     * CLUSTER_CLIENTCONFIGURATIONS key.
     */
    private AuditLogDataRequest getAuditLogDataRequest(boolean onlyCreate, boolean onlyConfig) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CLIENTCONFIGURATIONS);
        if (onlyCreate && onlyConfig) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_2225");
        }
        if (onlyCreate && !onlyConfig) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_3225");
        }
        if (!onlyCreate && onlyConfig) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_0225");
        }
        if (!onlyCreate && !onlyConfig) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_AUDIT_1225");
        }
        return auditLogDataRequest;
    }

    /**
     * 下载客户端异步任务启动结果记录操作日志
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.downloadClientFiles(..)) "
            + "&& args(webRequest,webResponse)")
    public Object downloadClientFiles(final ProceedingJoinPoint pjp,
                                      HttpServletRequest webRequest, HttpServletResponse webResponse) throws Throwable {
        // Runs the controller first, because the record is only updated after it is known whether
        // the file was delivered. The boolean return value is that outcome.
        LOGGER.info("Aop downloadClientFiles enter.");
        Object retVal = pjp.proceed();
        boolean isDown = (boolean) retVal;
        // Both attributes come from clientConfigurations in an earlier request of the same
        // session. The mode is unboxed to a primitive boolean, so the session must already hold
        // it, or the cast throws a NullPointerException.
        String indexNum = (String) webRequest.getSession().getAttribute("clientconfigurationsindex");
        boolean mode = (boolean) webRequest.getSession().getAttribute("clientconfigurationsMode");
        // Rebuilds the request with onlyCreate=false. This reproduces the download-branch success
        // detail that clientConfigurations chose for the same mode.
        AuditLogDataRequest auditLogDataRequest = getAuditLogDataRequest(false, mode);
        // The update is attributed to the user taken from the current IAM user details.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        if (isDown) {
            // The success path passes "0" and the failure path passes "1" with a fail-reason
            // resource id. downloadConfigTemplate and downloadConfigFile use the same two codes.
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_CONFIGAUDIT_0005");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        }
        LOGGER.info("Aop downloadClientFiles exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 保存配置记录操作日志
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.saveConfigurations(..)) "
            + "&& args(webClient,clusterID,saveConfigurationsRequest, request, httpSession, principal)")
    public Object saveConfigurations(final ProceedingJoinPoint pjp, final WebClient webClient, int clusterID,
                                     final SaveConfigurationsRequest saveConfigurationsRequest, HttpServletRequest request,
                                     HttpSession httpSession, Principal principal) throws Throwable {
        // Follows the record, proceed, update-by-response-id pattern. The record is enriched from
        // the submitted ConfigurationsSummary before it is created.
        LOGGER.info("Aop save configurations enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CONFIGURATION_SAVED);
        ConfigurationsSummary configurationsSummary = saveConfigurationsRequest.getConfigurationsSummary();
        // Both enrichment calls run before recordOperationLog, so the initial record already
        // carries service, instance, host and detail. The service call first resets them to "--".
        setServiceAndInstanceInfoForAuditLog(auditLogDataRequest, configurationsSummary, clusterID);
        setSuccessDetailForAuditLog(auditLogDataRequest, configurationsSummary);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response saveConfigurationsResponse = (Response) retVal;
        // Settled through the response id rather than the response state, the same as the
        // synchronize and password advices below.
        auditLogService.updateOpertationLogByResponseId(indexNum, saveConfigurationsResponse, auditLogDataRequest);
        LOGGER.info("Aop saveConfigurations exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 同步可配置参数记录操作日志
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.synchronizeClusterConfigurations(..)) "
            + "&& args(webClient,synchronizeConfigurationsRequest, clusterID, request, httpSession, principal)")
    public Object synchronizeClusterConfigurations(final ProceedingJoinPoint pjp, final WebClient webClient,
                                                   final SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, int clusterID, HttpServletRequest request,
                                                   HttpSession httpSession, Principal principal) throws Throwable {
        LOGGER.info("Aop synchronizeClusterConfigurations enter.");
        // Cluster-wide synchronization has no service or instance to add, so the request keeps
        // only what the operation key supplies.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CONFIGURATION_SYNCHRONIZED);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop synchronizeClusterConfigurations exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 同步应用下所有实例配置记录操作日志
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.synchronizeServiceConfigurations(..)) "
            + "&& args(webClient,clusterID,serviceName, synchronizeConfigurationsRequest, request, httpSession, principal)")
    public Object synchronizeServiceConfigurations(final ProceedingJoinPoint pjp, final WebClient webClient,
                                                   int clusterID, String serviceName,
                                                   final SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, HttpServletRequest request,
                                                   HttpSession httpSession, Principal principal) throws Throwable {
        LOGGER.info("Aop synchronizeServiceConfigurations enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_CONFIGURATION_SYNCHRONIZED);
        // Only the service name is recorded. Instance and host are left as the operation key's
        // defaults.
        auditLogDataRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop synchronizeServiceConfigurations exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 同步实例下所有配置记录操作日志
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.synchronizeInstanceConfigurations(..)) "
            + "&& args(webClient,clusterID,serviceName,instanceID, synchronizeConfigurationsRequest, request, httpSession, principal)")
    public Object synchronizeInstanceConfigurations(final ProceedingJoinPoint pjp, final WebClient webClient,
                                                    int clusterID, String serviceName, int instanceID,
                                                    final SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, HttpServletRequest request,
                                                    HttpSession httpSession, Principal principal) throws Throwable {
        LOGGER.info("Aop synchronizeInstanceConfigurations enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.INSTANCE_CONFIGURATION_SYNCHRONIZED);
        auditLogDataRequest.setServiceName(serviceName);
        // The lookup runs before proceeding, so the record reflects the instance as it was before
        // synchronization. If either the instance or its node is null, only the service name is
        // recorded.
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        if (roleInstance != null) {
            Node instanceNode = roleInstance.getNode();
            if (instanceNode != null) {
                String roleName = roleInstance.getRoleName();
                String defaultHostsName = instanceNode.getHostName();
                // Instance name format is role name followed by host name in parentheses. For
                // example, role "RoleA" on host "host1" gives "RoleA(host1)".
                String defaultInstanceName = roleName + "(" + defaultHostsName + ")";
                auditLogDataRequest.setInstanceName(defaultInstanceName);
                auditLogDataRequest.setHostsName(defaultHostsName);
            }
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        // The record is updated from the response id once the synchronization call returns.
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop synchronizeInstanceConfigurations exit.indexNum={}", indexNum);
        return retVal;
    }


    /**
     * 集群级别的配置文件导出 异步线程异步生成成功记录下载文件的操作记录
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.exportClusterConfigTemplate(..)) "
            + "&& args(webClient,clusterID,httpServletRequest)")
    public Object exportClusterConfigTemplate(final ProceedingJoinPoint pjp, final WebClient webClient, int clusterID,
                                              HttpServletRequest httpServletRequest) throws Throwable {
        // First half of a two-request export. The template is generated asynchronously, and
        // downloadConfigTemplate later closes the record through the session index.
        LOGGER.info("Aop exportClusterConfigTemplate enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // Stored before proceeding, so the index is in the session by the time the client can ask
        // for the download.
        httpServletRequest.getSession().setAttribute(CONFIG_TEMPLATE_INDEX, indexNum);
        Object retVal = pjp.proceed();
        final Response rsp = (Response) retVal;
        // A COMPLETE state means the asynchronous generation was started, and the record stays
        // open for downloadConfigTemplate. Any other state is settled now as the final outcome.
        if (!State.COMPLETE.equals(rsp.getState()))
        {
            auditLogService.updateOpertationLogByResponseState(indexNum, rsp, auditLogDataRequest);
        }
        LOGGER.info("Aop exportClusterConfigTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 集群级别的配置文件下载
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.downloadConfigTemplate(..)) "
            + "&& args(webRequest,webResponse)")
    public Object downloadConfigTemplate(final ProceedingJoinPoint pjp,
                                         HttpServletRequest webRequest, HttpServletResponse webResponse) throws Throwable {
        // Closes whichever export record was last stored under CONFIG_TEMPLATE_INDEX in this
        // session, whether it came from the cluster, service, instance or instance-group export.
        LOGGER.info("Aop downloadConfigTemplate enter.");
        Object retVal = pjp.proceed();
        boolean isDown = (boolean) retVal;
        // Rebuilt from the export operation key only. Service or instance names set during the
        // export are not carried over, and the record is identified solely by indexNum.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        String indexNum = (String) webRequest.getSession().getAttribute(CONFIG_TEMPLATE_INDEX);
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // A true return means the template file was delivered. A false return records the failure
        // with the template-download fail reason.
        if (isDown) {
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_CONFIGAUDIT_00011");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        }
        LOGGER.info("Aop downloadConfigTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 服务级别的配置文件导出 异步线程异步生成成功记录下载文件的操作记录
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.exportServiceConfigTemplate(..)) "
            + "&& args(webClient,clusterID,serviceName,httpServletRequest)")
    public Object exportServiceConfigTemplate(final ProceedingJoinPoint pjp, final WebClient webClient, int clusterID,
                                              String serviceName, HttpServletRequest httpServletRequest) throws Throwable {
        // Same two-request flow as the cluster export, with the service name added to the record.
        LOGGER.info("Aop exportServiceConfigTemplate enter.");
        AuditLogDataRequest exportServiceConfigRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        exportServiceConfigRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(exportServiceConfigRequest);
        // Overwrites any index an earlier export left in the session.
        httpServletRequest.getSession().setAttribute(CONFIG_TEMPLATE_INDEX, indexNum);
        Object retVal = pjp.proceed();
        final Response rsp = (Response) retVal;
        // Only a failed start is settled here. A COMPLETE state is left for
        // downloadConfigTemplate.
        if (!State.COMPLETE.equals(rsp.getState()))
        {
            auditLogService.updateOpertationLogByResponseState(indexNum, rsp, exportServiceConfigRequest);
        }
        LOGGER.info("Aop exportServiceConfigTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 实例级别的配置文件导出 异步线程异步生成成功记录下载文件的操作记录
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.exportInstanceConfigTemplate(..)) "
            + "&& args(webClient,clusterID,serviceName,instanceID,httpServletRequest)")
    public Object exportInstanceConfigTemplate(final ProceedingJoinPoint pjp, final WebClient webClient, int clusterID,
                                               String serviceName, int instanceID, HttpServletRequest httpServletRequest) throws Throwable {
        // Same two-request flow as the cluster export. The instance is resolved to a role-and-host
        // name before the record is created.
        LOGGER.info("Aop exportInstanceConfigTemplate enter.");
        AuditLogDataRequest exportInstanceConfigRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        exportInstanceConfigRequest.setServiceName(serviceName);
        // If the instance or its node cannot be resolved, the record carries only the service
        // name.
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        if (roleInstance != null) {
            Node tNode = roleInstance.getNode();
            if (tNode != null) {
                String roleName = roleInstance.getRoleName();
                String defaultHostsName = tNode.getHostName();
                String defaultInstanceName = roleName + "(" + defaultHostsName + ")";
                exportInstanceConfigRequest.setInstanceName(defaultInstanceName);
                exportInstanceConfigRequest.setHostsName(defaultHostsName);
            }
        }
        String indexNum = auditLogService.recordOperationLog(exportInstanceConfigRequest);
        // Shares the session key with the other export levels, so downloadConfigTemplate closes
        // this record next.
        httpServletRequest.getSession().setAttribute(CONFIG_TEMPLATE_INDEX, indexNum);
        Object retVal = pjp.proceed();
        final Response rsp = (Response) retVal;
        // As in the other exports, a COMPLETE state leaves the record open for the download step.
        if (!State.COMPLETE.equals(rsp.getState()))
        {
            auditLogService.updateOpertationLogByResponseState(indexNum, rsp, exportInstanceConfigRequest);
        }
        LOGGER.info("Aop exportInstanceConfigTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 组件实例组级别的配置文件导出 异步线程异步生模板成功记录下载文件的操作记录
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.exportInstanceGroupConfigTemplate(..)) "
            + "&& args(webClient,clusterID,serviceName,roleName,instanceGroupName,httpServletRequest)")
    public Object exportInstanceGroupConfigTemplate(final ProceedingJoinPoint pjp, final WebClient webClient,
                                                    int clusterID, String serviceName, String roleName, String instanceGroupName,
                                                    HttpServletRequest httpServletRequest) throws Throwable {
        // Same two-request flow as the other exports. Only the service name is recorded, and
        // roleName and instanceGroupName are not added to this record.
        LOGGER.info("Aop exportInstanceGroupConfigTemplate enter.");
        AuditLogDataRequest exportGroupConfigRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        exportGroupConfigRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(exportGroupConfigRequest);
        // Overwrites any index an earlier export left in the session.
        httpServletRequest.getSession().setAttribute(CONFIG_TEMPLATE_INDEX, indexNum);
        Object retVal = pjp.proceed();
        final Response rsp = (Response) retVal;
        // A COMPLETE state leaves the record open for downloadConfigTemplate, and any other state
        // settles it here.
        if (!State.COMPLETE.equals(rsp.getState()))
        {
            auditLogService.updateOpertationLogByResponseState(indexNum, rsp, exportGroupConfigRequest);
        }
        LOGGER.info("Aop exportInstanceConfigTemplate exit.indexNum={}", indexNum);
        return retVal;

    }

    /**
     * 集群先的导入配置
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.uploadClusterConfigTemplate(..)) "
            + "&& args(webClient,file,stack,stackModel,request)")
    public Object uploadClusterConfigTemplate(final ProceedingJoinPoint pjp, final WebClient webClient,
                                              MultipartFile file, String stack, String stackModel, HttpServletRequest request)
            throws Throwable {
        // An import finishes within one request, so no session index is needed. The record is
        // always settled from the response state after the controller returns.
        LOGGER.info("Aop uploadClusterConfigTemplate enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_CONFIG_TEMPLATE_IMPORT);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        // Unchecked cast, because the pointcut matches a controller method whose result is handled
        // as a RESTResponse of ImportConfigs.
        final RESTResponse<ImportConfigs> response = (RESTResponse<ImportConfigs>) retVal;
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop uploadClusterConfigTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 服务级别的导入配置
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.uploadServiceConfigTemplate(..)) "
            + "&& args(webClient,clusterID,serviceName,file,request)")
    public Object uploadServiceConfigTemplate(final ProceedingJoinPoint pjp, final WebClient webClient, int clusterID,
                                              String serviceName, MultipartFile file, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop uploadServiceConfigTemplate enter.");
        // Same single-request flow as the cluster import, with the service name added.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_CONFIG_TEMPLATE_IMPORT);
        auditLogDataRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        final RESTResponse<ImportConfigs> response = (RESTResponse<ImportConfigs>) retVal;
        // Settled from the response state whatever that state is.
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop uploadServiceConfigTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 组件实例组级别的导入配置
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.uploadInstanceGroupConfigTemplate(..)) "
            + "&& args(webClient,clusterID,serviceName,roleName,instanceGroupName,file,request)")
    public Object uploadInstanceGroupConfigTemplate(final ProceedingJoinPoint pjp, final WebClient webClient,
                                                    int clusterID, String serviceName, String roleName, String instanceGroupName, MultipartFile file,
                                                    HttpServletRequest request) throws Throwable {
        // Unlike the other imports, the record's detail or fail reason is filled in only after the
        // controller returns, based on the response state.
        LOGGER.info("Aop uploadInstanceGroupConfigTemplate enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.INSTANCE_GROUP_CONFIG_TEMPLATE_IMPORT);
        auditLogDataRequest.setServiceName(serviceName);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();
        final RESTResponse<ImportConfigs> rsp = (RESTResponse<ImportConfigs>) retVal;
        // The English and Chinese details are formatted with service, role and group names before
        // the state is checked, because both branches need them.
        String detailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_GROUP_NAME,
                new Object[]{serviceName, roleName, instanceGroupName});
        String detailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_GROUP_NAME,
                new Object[]{serviceName, roleName, instanceGroupName});
        // On COMPLETE, the group detail is appended to the success detail the operation key
        // already supplied. For example, an existing detail plus the formatted "service, role,
        // group" text becomes a single concatenated string.
        if (State.COMPLETE.equals(rsp.getState()))
        {
            auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
            auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailZh);
        }
        else
        {
            // The failure resource is a pattern whose only argument is the language-matching
            // detail. Locale.ENGLISH is passed for both languages and only fixes how format
            // specifiers are rendered.
            String failReasonEn = String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("en-us", AUDIT_IMPORT_INSTANCE_GROUP_CONFIG_FAILED), detailEn);
            String failReasonCh = String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("zh-cn", AUDIT_IMPORT_INSTANCE_GROUP_CONFIG_FAILED), detailZh);

            auditLogDataRequest.setFailReasonEn(failReasonEn);
            auditLogDataRequest.setFailReasonCh(failReasonCh);
        }
        // The enriched request is passed to the update, so the appended detail or fail reasons go
        // into the stored record.
        auditLogService.updateOpertationLogByResponseState(indexNum, rsp, auditLogDataRequest);
        LOGGER.info("Aop uploadInstanceGroupConfigTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 实例级别的导入配置
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.uploadInstanceConfigTemplate(..)) "
            + "&& args(webClient,clusterID,serviceName,instanceID,file,request)")
    public Object uploadInstanceConfigTemplate(final ProceedingJoinPoint pjp, final WebClient webClient, int clusterID,
                                               String serviceName, int instanceID, MultipartFile file, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop uploadInstanceConfigTemplate enter.");
        // Single-request import at instance level. The instance is resolved to "role(host)" before
        // the record is created.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.INSTANCE_CONFIG_TEMPLATE_IMPORT);
        auditLogDataRequest.setServiceName(serviceName);
        // If the instance or its node is missing, the record keeps only the service name.
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, serviceName, instanceID);
        if (roleInstance != null) {
            Node uploadInstanceNode = roleInstance.getNode();
            if (uploadInstanceNode != null) {
                String roleName = roleInstance.getRoleName();
                String defaultHostsName = uploadInstanceNode.getHostName();
                String defaultInstanceName = roleName + "(" + defaultHostsName + ")";
                auditLogDataRequest.setInstanceName(defaultInstanceName);
                auditLogDataRequest.setHostsName(defaultHostsName);
            }
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        final RESTResponse<ImportConfigs> rsp = (RESTResponse<ImportConfigs>) retVal;
        // Settled from the response state immediately after the import returns.
        auditLogService.updateOpertationLogByResponseState(indexNum, rsp, auditLogDataRequest);
        LOGGER.info("Aop uploadInstanceConfigTemplate exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 修改组件数据库的密码记录操作日志
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.modifyComponentDatabasePassword(..)) "
            + "&& args(webClient,clusterID,serviceName, request, httpRequest,httpSession, principal)")
    public Object modifyComponentDatabasePassword(final ProceedingJoinPoint pjp, final WebClient webClient,
                                                  int clusterID, String serviceName, PasswordModifyRequest request, HttpServletRequest httpRequest,
                                                  HttpSession httpSession, Principal principal) throws Throwable {
        // The service name is passed through StringHelper.replaceBlank before it is written to the
        // log, here and on exit.
        LOGGER.info("Aop modify component {} password enter.", StringHelper.replaceBlank(serviceName));
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.RESET_COMPONENT_PWD);
        auditLogDataRequest.setServiceName(serviceName);
        // The record exists before the password change is attempted.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        // Settled by response id, like the save and synchronize advices.
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);

        LOGGER.info("Aop modify component {} password exit.indexNum={}", StringHelper.replaceBlank(serviceName),
                indexNum);
        return retVal;
    }

    /**
     * 上传配置文件
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.uploadConfigFile(..)) "
            + "&& args(webClient,file, serviceName, configName, request)")
    public Object uploadConfigFile(final ProceedingJoinPoint pjp, final WebClient webClient, MultipartFile file,
                                   String serviceName, String configName, HttpServletRequest request) throws Throwable {
        LOGGER.info("Aop uploadConfigFile enter.");
        // Role and host are not method arguments, so they are read from request parameters.
        String roleName = request.getParameter("roleName");
        String hostName = request.getParameter("hostName");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CONFIG_UPLOAD_FILE);
        auditLogDataRequest.setServiceName(serviceName);
        // The instance and host are recorded only when both parameters are non-empty. With just
        // one present, neither is set.
        if (StringUtils.isNotEmpty(roleName) && StringUtils.isNotEmpty(hostName)) {
            auditLogDataRequest.setHostsName(hostName);
            auditLogDataRequest.setInstanceName(roleName + "(" + hostName + ")");
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        final RESTResponse<UploadFileResponse> response = (RESTResponse<UploadFileResponse>) retVal;
        // Upload is a single-request operation, so the record is settled from the response state
        // right away.
        auditLogService.updateOpertationLogByResponseState(indexNum, response, auditLogDataRequest);
        LOGGER.info("Aop uploadConfigFile exit.");
        return retVal;
    }

    /**
     * 准备下载配置文件
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.prepareConfigFile(..)) "
            + "&& args(serviceName,fileName,request)")
    public Object prepareConfigFile(final ProceedingJoinPoint pjp, String serviceName, String fileName,
                                    HttpServletRequest request) throws Throwable {
        // First half of a config-file download. The file is prepared here, and downloadConfigFile
        // closes the record through CONFIG_FILE_INDEX.
        LOGGER.info("Aop prepareConfigFile enter.");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_CONFIG_FILE);
        auditLogDataRequest.setServiceName(serviceName);
        String roleName = request.getParameter("roleName");
        String hostName = request.getParameter("hostName");
        // Like uploadConfigFile, the instance name is built only when both roleName and hostName
        // parameters are non-empty.
        if (StringUtils.isNotEmpty(roleName) && StringUtils.isNotEmpty(hostName)) {
            auditLogDataRequest.setHostsName(hostName);
            auditLogDataRequest.setInstanceName(roleName + "(" + hostName + ")");
        }
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        // Stored before proceeding, so the index is in the session by the time the client can
        // request the download.
        request.getSession().setAttribute(CONFIG_FILE_INDEX, indexNum);
        Object retVal = pjp.proceed();
        final Response rsp = (Response) retVal;
        // A COMPLETE state leaves the record open for downloadConfigFile, and any other state is
        // settled now.
        if (!State.COMPLETE.equals(rsp.getState()))
        {
            auditLogService.updateOpertationLogByResponseState(indexNum, rsp, auditLogDataRequest);
        }
        LOGGER.info("Aop prepareConfigFile exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 下载配置文件
     */
    @Around("execution(* com.huawei.bigdata.om.web.controller.ConfigController.downloadConfigFile(..)) "
            + "&& args(request,webResponse)")
    public Object downloadConfigFile(final ProceedingJoinPoint pjp, HttpServletRequest request,
                                     HttpServletResponse webResponse) throws Throwable {
        // Runs the controller first. The boolean result tells whether the prepared file was
        // delivered, and it decides the update.
        LOGGER.info("Aop downloadConfigFile enter.");
        Object retVal = pjp.proceed();
        boolean isDown = (boolean) retVal;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.DOWNLOAD_CONFIG_FILE);
        // The index comes from prepareConfigFile in an earlier request of the same session.
        String indexNum = (String) request.getSession().getAttribute(CONFIG_FILE_INDEX);
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // Success passes "0". Failure passes "1" together with the config-file download fail
        // reason.
        if (isDown) {
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_CONFIGAUDIT_00030");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        }
        LOGGER.info("Aop downloadConfigFile exit.");
        return retVal;
    }

    /**
     * 根据是否重启受影响组件设置保存配置的中英文成功详情
     */
    public void setSuccessDetailForAuditLog(AuditLogDataRequest auditLogDataRequest,
                                            ConfigurationsSummary configurationsSummary) {
        // With a null summary, the request keeps whatever detail its operation key supplied.
        // Otherwise both languages are overwritten.
        LOGGER.debug("Set audit log.");
        if (configurationsSummary != null)
        {
            String successDetailEn;
            String successDetailZh;
            // Resource 00010 is the default detail, and 0009 replaces it when the summary asks for
            // affected components to be restarted.
            successDetailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_00010");
            successDetailZh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_CONFIGAUDIT_00010");
            if (configurationsSummary.isRestartAffectedComponents())
            {
                successDetailEn = LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0009");
                successDetailZh = LanguageRepository.getLanResById("zh-cn", "RESID_OM_CONFIGAUDIT_0009");
            }
            // The chosen resource is a format pattern filled with the summary's toString text, in
            // the same way for both languages.
            auditLogDataRequest.setSuccessDetailEn(String.format(Locale.ENGLISH, successDetailEn, configurationsSummary.toString()));
            auditLogDataRequest.setSuccessDetailCh(String.format(Locale.ENGLISH, successDetailZh, configurationsSummary.toString()));

        }
    }

    /**
     * 仅当修改只涉及单个服务/单个角色/单个实例时，才记录具体的服务、实例和主机，否则为"--"
     */
    private void setServiceAndInstanceInfoForAuditLog(AuditLogDataRequest auditLogDataRequest,
                                                      ConfigurationsSummary configurationsSummary, int clusterId) {
        // All three fields start as "--". Each early return below therefore leaves a placeholder
        // for anything it could not narrow down to exactly one item.
        auditLogDataRequest.setServiceName("--");
        auditLogDataRequest.setInstanceName("--");
        auditLogDataRequest.setHostsName("--");
        if (configurationsSummary == null || configurationsSummary.getComponents() == null)
        {
            return;
        }

        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        // Only a single changed component names the service. With two or more components, all
        // three fields stay "--".
        if (componentConfigurationsList == null || componentConfigurationsList.size() != 1)
        {
            return;
        }
        ComponentConfigurations componentConfigurations = componentConfigurationsList.get(0);
        if (componentConfigurations == null)
        {
            return;
        }
        // The service is set as soon as one component is found, even if its roles or instances are
        // not unique. For example, one component "svcA" with two roles gives service "svcA", while
        // instance and host stay "--".
        auditLogDataRequest.setServiceName(componentConfigurations.getComponentName());
        List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
        // The instance can be named only when exactly one role was changed.
        if (roleConfigurationsList == null || roleConfigurationsList.size() != 1)
        {
            return;
        }
        List<RoleInstanceConfiguration> roleInstanceConfigurationList = roleConfigurationsList.get(0).getChildren();
        // A single role with several instances also leaves the instance and host as "--".
        if (roleInstanceConfigurationList == null || roleInstanceConfigurationList.size() != 1)
        {
            return;
        }
        RoleInstanceConfiguration roleInstanceConfiguration = roleInstanceConfigurationList.get(0);
        // The node id is parsed as an int for the lookup, so a non-numeric id ends in a
        // NumberFormatException from Integer.parseInt.
        String instanceId = roleInstanceConfiguration.getNode().getId();
        // The host is taken from the controller's current instance data, not from the submitted
        // summary.
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterId,
                componentConfigurations.getComponentName(), Integer.parseInt(instanceId));
        if (roleInstance != null)
        {
            Node node = roleInstance.getNode();
            if (node != null)
            {
                auditLogDataRequest.setHostsName(node.getHostName());
                // The role name comes from the summary's single role and the host from the
                // resolved node. For example, role "RoleA" on "host1" gives "RoleA(host1)".
                auditLogDataRequest.setInstanceName(roleConfigurationsList.get(0).getRoleName() + "("
                        + node.getHostName() + ")");
            }
        }

    }
}
