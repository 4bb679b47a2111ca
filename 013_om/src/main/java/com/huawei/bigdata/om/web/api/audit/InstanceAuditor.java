/*
 * Records audit log entries for the instance operations of InstanceController by attaching AspectJ
 * advice to its methods. Each audited controller method has a pair of advices. The after-returning
 * one builds a request and records it, and where the call returned an APIAsyncResponse it binds
 * the returned log index to that command id. The after-throwing one builds the same request, puts
 * the resolved error text in front of its fail reason, records it with flag "1", and then passes
 * the throwable to processException. Four private builders create the request, picked by the shape
 * of the controller arguments: a list of instance ids, an add request, a move request, or a single
 * instance id. The controllerClient and auditLogService used throughout are inherited from
 * BaseAuditor.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceList;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceMoveCommandRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstancesCreateRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstancesReintallRequest;
import com.huawei.bigdata.om.web.api.model.mppdb.APIWarmReplaceRequest;
import com.huawei.bigdata.om.web.api.model.role.APIRoleModel;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
 * Audit for Instance.
 */
@Aspect
@Component
public class InstanceAuditor extends BaseAuditor
{
    private static final Logger LOG = LoggerFactory.getLogger(InstanceAuditor.class);

    /**
     * Placeholder text for two cases: the add-instances builder uses it when the request lists no
     * instances, and getInstancesString returns it when the controller lookup fails or comes back
     * empty.
     */
    private static final String NA = "NA";

    /**
     * With the three constants below, this frames the per-instance list in the move-group detail.
     * For group g1 and instances of role R on hosts h1 and h2, the text is g1[R:h1;R:h2;];.
     */
    private static final String DETAIL_START = "[";

    private static final String DETAIL_SPLIT = ";";

    private static final String DETAIL_CONNECTIONS = ":";

    private static final String DETAIL_END = "]";

    /**
     * Resource id of the move detail text. The move builder fills it with the service name, the
     * role name, the framed from-group list and the target group name, in that order.
     */
    private static final String AUDIT_DETAIL_OF_MOVE_INSTANCE = "RESID_OM_ROLEINSTANCE_GROUP_0016";

    /**
     * Resource id of the text that begins the move fail reason. The same detail used for success
     * follows it.
     */
    private static final String AUDIT_MOVE_INSTANCE_GROUP_FAILED = "RESID_OM_ROLEINSTANCE_GROUP_0010";

    /**
     * Runs only when InstanceController.addInstances throws. The args clause binds the three
     * controller parameters by name, so the controller method must keep exactly these three
     * parameters of these types, or this advice silently stops matching. The request is built
     * exactly as on the success path, so both outcomes describe the same instances and
     * configurations.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.addInstances(..)) && args"
            + "(clusterId, serviceName, roleInstanceCreateRequest)", throwing = "ex")
    public void addInstancesWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstancesCreateRequest roleInstanceCreateRequest) throws Throwable {
        LOG.info("Add instances Auditor Exception Branch enter.");

        // The derived message is logged here and then used below as a lookup key for the English
        // and Chinese fail text.
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddInstances(clusterId, serviceName,
                roleInstanceCreateRequest);

        // The resolved error text goes first, then the fail reason the builder prepared. That fail
        // reason already starts with the builder's own logic-cluster prefix. errMsg is used as a
        // resource id in both languages.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());

        // Flag "1" is the value every failure branch in this class passes. No command is bound
        // because the controller produced no response.
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        // Called only after recording, so the audit entry is written even when this call rethrows,
        // which its throws clause allows.
        processException(ex);
    }

    /**
     * Runs only when addInstances returns normally. retVal is cast to APIAsyncResponse, so the
     * controller method must return that type or the cast fails inside the advice.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.addInstances(..)) && args"
            + "(clusterId, serviceName, roleInstanceCreateRequest)", returning = "retVal")
    public void addInstances(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIInstancesCreateRequest roleInstanceCreateRequest) {
        LOG.info("Add instances Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForAddInstances(clusterId, serviceName,
                roleInstanceCreateRequest);

        // The index returned by recording is the handle that bindCommandWithOperationLog needs,
        // which ties the entry to the asynchronous command. So recording must happen first.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Builds the add-instances record from the request itself plus a lookup of sensitive
     * configurations. buildAuditLogDataRequest, by contrast, resolves instance ids. The
     * INSTANCE_CREATED template supplies the starting success detail, and this method appends to
     * it. The fail reasons are replaced outright. Both languages carry the same instance list and
     * configuration list, and the Chinese text uses full-width punctuation.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForAddInstances(int clusterId, String serviceName,
            APIInstancesCreateRequest roleInstanceCreateRequest) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.INSTANCE_CREATED);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        // Each instance adds role(ip) and a trailing separator. Roles are taken in list order, and
        // within each role its instances in list order. Role R with ips a and b gives "R(a), R(b),
        // " before trimming.
        StringBuilder instanceListSB = new StringBuilder();
        String instanceListS = "";
        List<APIRoleModel> roleModels = roleInstanceCreateRequest.getRoles();
        for (APIRoleModel apiRoleModel : roleModels) {
            String roleName = apiRoleModel.getName();
            List<APIInstanceModel> instanceModels = apiRoleModel.getInstances();
            for (APIInstanceModel apiInstanceModel : instanceModels) {
                String hostIp = apiInstanceModel.getIp();
                instanceListSB.append(roleName).append("(").append(hostIp).append("), ");
            }
        }
        // Removes the last two characters, the trailing comma and space, so "R(a), R(b), " becomes
        // "R(a), R(b)". A request with no instances at all gets NA instead.
        if (!StringUtils.isEmpty(instanceListSB.toString())) {
            instanceListS = instanceListSB.toString().substring(0, instanceListSB.toString().length() - 2);
        } else {
            instanceListS += NA;
        }
        String logicClusterName = roleInstanceCreateRequest.getLogicClusterName();
        // Both stay empty unless the logic cluster branch below fills them with the resource text,
        // the cluster name and a separator for each language. A blank or null name adds nothing.
        StringBuilder detailCh = new StringBuilder();
        StringBuilder detailEn = new StringBuilder();
        // 逻辑集群场景展示逻辑集群名
        if (StringUtils.isNotBlank(logicClusterName)) {
            detailCh.append(LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0480"))
                    .append(logicClusterName).append("； ");
            detailEn.append(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0480"))
                    .append(logicClusterName).append("; ");
        }

        // add audit detail for configurations
        ConfigurationsSummary configurationSummary = new ConfigurationsSummary();
        // Fetches the cluster and then its sensitive configurations. Any exception is logged and
        // swallowed, which leaves the empty ConfigurationsSummary created above, so the audit
        // record is still built.
        try {
            Cluster cluster = controllerClient.getClusterInfoById(clusterId);
            ListString packComs = new ListString();
            // The cluster's pack combination is wrapped in a ListString because the configuration
            // call takes its components in that form, together with the stack and stack model.
            packComs.setList(cluster.getPackCombination());
            configurationSummary = controllerClient.getAllComponentSensitiveConfigurations(cluster.getStack(),
                    cluster.getStackModel(), packComs);
        }catch(Exception e){
            LOG.error("Error exist.", e);
        }
        // getConfigListFromRoleRequst comes from the base class. It receives the empty summary
        // when the lookup above failed.
        String configList = getConfigListFromRoleRequst(serviceName, roleInstanceCreateRequest.getRoles(),
                configurationSummary);
        // Appended to the template's success detail in this order: the optional logic-cluster
        // prefix, the instance label and list, then the configuration label and list, ending with
        // a period.
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()+ detailEn.toString()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceListS
                + "; " +LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0596") + configList + ".");
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()+ detailCh.toString()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceListS
                + "； " +LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0596") + configList + "。");

        // The fail reasons are set from scratch with the same body as the success detail. The
        // exception advice later puts the resolved error text in front of them.
        auditLogDataRequest.setFailReasonEn(detailEn.toString()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceListS
                + "; " +LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0596") + configList +".");
        auditLogDataRequest.setFailReasonCh(detailCh.toString()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceListS
                + "； " +LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0596") + configList + "。");

        return auditLogDataRequest;
    }

    /**
     * Follows the id-based failure pattern. The request's instance ids go through
     * buildAuditLogDataRequest under INSTANCE_DELETED, the error text is put in front of the fail
     * reason, the record is written with flag "1", and processException runs last.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.removeInstances(..)) && args"
            + "(clusterId, serviceName, removeRequest)", throwing = "ex")
    public void removeInstancesWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceList removeRequest) throws Throwable {
        LOG.info("Remove Instances Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                removeRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_DELETED);
        // The builder's fail reason already begins with the instance label and list, so the final
        // text reads: error text, label, list.
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Runs only on normal return of removeInstances. It binds the recorded entry to the command id
     * from the returned APIAsyncResponse, so the entry follows that asynchronous deletion.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.removeInstances(..)) && args"
            + "(clusterId, serviceName, removeRequest)", returning = "retVal")
    public void removeInstances(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIInstanceList removeRequest) {
        LOG.info("Remove Instance Auditor enter.");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                removeRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_DELETED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure branch for start. Apart from the op key, INSTANCE_STARTED, it is identical to the
     * remove branch, including when processException runs.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.start(..)) && args"
            + "(clusterId, serviceName, commandRequest)", throwing = "ex")
    public void startWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceList commandRequest) throws Throwable {
        LOG.info("RoleInstance Start Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                commandRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_STARTED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Success branch for start. The instance ids from the request decide whether the record names
     * a single instance and host or only lists the instances.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.start(..)) && args"
            + "(clusterId, serviceName, commandRequest)", returning = "retVal")
    public void start(JoinPoint jp, Object retVal, int clusterId, String serviceName, APIInstanceList commandRequest) {
        LOG.info("RoleInstance Start Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                commandRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_STARTED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure branch for stop under INSTANCE_STOPPED. The error text comes first, then the
     * instance label and list from the builder.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.stop(..)) && args"
            + "(clusterId, serviceName, commandRequest)", throwing = "ex")
    public void stopWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceList commandRequest) throws Throwable {
        LOG.info("RoleInstance Stop Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                commandRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_STOPPED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Success branch for stop. The entry is recorded first, and the returned index is then bound
     * to the command id of the stop response.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.stop(..)) && args"
            + "(clusterId, serviceName, commandRequest)", returning = "retVal")
    public void stop(JoinPoint jp, Object retVal, int clusterId, String serviceName, APIInstanceList commandRequest) {
        LOG.info("RoleInstance Stop Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                commandRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_STOPPED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure branch for restart under INSTANCE_RESTARTED. It shares the builder, and so the
     * single-instance lookup rules, with every other id-based operation.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.restart(..)) && args"
            + "(clusterId, serviceName, commandRequest)", throwing = "ex")
    public void restartWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceList commandRequest) throws Throwable {
        LOG.info("RoleInstance Restart Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                commandRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_RESTARTED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Success branch for restart. It casts the controller result to APIAsyncResponse, as every
     * id-based success branch here does.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.restart(..)) && args"
            + "(clusterId, serviceName, commandRequest)", returning = "retVal")
    public void restart(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIInstanceList commandRequest) {
        LOG.info("RoleInstance Restart Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                commandRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_RESTARTED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * APIInstanceRollingRestartRequest exposes its ids through getInstances just as
     * APIInstanceList does, so the shared builder serves it. Only the request type and the op key,
     * INSTANCE_ROLLING_RESTART, differ from the restart branches.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.rollingRestart(..)) && args"
            + "(clusterId, serviceName, rollingRestartRequest)", throwing = "ex")
    public void rollingRestartWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceRollingRestartRequest rollingRestartRequest) throws Throwable {
        LOG.info("RoleInstance Rolling Restart Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                rollingRestartRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_ROLLING_RESTART);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Success branch for rolling restart. It binds to the command id of the returned response, the
     * same as plain restart.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.rollingRestart(..)) && args"
            + "(clusterId, serviceName, rollingRestartRequest)", returning = "retVal")
    public void rollingRestart(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIInstanceRollingRestartRequest rollingRestartRequest) {
        LOG.info("RoleInstance Rolling Restart Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                rollingRestartRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_ROLLING_RESTART);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }


    /**
     * Failure branch for reinstall. The ids come from APIInstancesReintallRequest.getInstances and
     * are recorded under INSTANCE_REINSTALL.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.reInstallInstances(..)) && "
            + "args(clusterId, serviceName, commandRequest)", throwing = "ex")
    public void reInstallInstancesWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstancesReintallRequest commandRequest) throws Throwable {
        LOG.info("RoleInstance Reinstall Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                commandRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_REINSTALL);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }



    /**
     * Success branch for reinstall. The record is bound to the reinstall command, so the entry
     * follows that asynchronous command.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.reInstallInstances(..)) && "
            + "args(clusterId, serviceName, commandRequest)", returning = "retVal")
    public void reInstallInstances(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIInstancesReintallRequest commandRequest) {
        LOG.info("RoleInstance Reinstall Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                commandRequest.getInstances(), AuditLogConstant.OPKEY.INSTANCE_REINSTALL);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure branch for configuration synchronization under INSTANCE_CONFIGURATION_SYNCHRONIZED.
     * The bound parameter is named instances, and the pointcut's args clause must keep that name.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.synchronizeConfig(..)) && "
            + "args(clusterId, serviceName, instances)", throwing = "ex")
    public void synchronizeConfigWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceList instances) throws Throwable {
        LOG.info("RoleInstance Synchronize Config Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                instances.getInstances(), AuditLogConstant.OPKEY.INSTANCE_CONFIGURATION_SYNCHRONIZED);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Success branch for configuration synchronization. It records first, then binds the index to
     * the returned command id.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.synchronizeConfig(..)) && "
            + "args(clusterId, serviceName, instances)", returning = "retVal")
    public void synchronizeConfig(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIInstanceList instances) {
        LOG.info("RoleInstance Synchronize Config Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                instances.getInstances(), AuditLogConstant.OPKEY.INSTANCE_CONFIGURATION_SYNCHRONIZED);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure branch for decommission under INSTANCE_DECOMMISSION. It has the same shape as the
     * other id-based failure branches.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.decommission(..)) && "
            + "args(clusterId, serviceName, instances)", throwing = "ex")
    public void decommissionWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceList instances) throws Throwable {
        LOG.info("RoleInstance Decommission Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                instances.getInstances(), AuditLogConstant.OPKEY.INSTANCE_DECOMMISSION);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Success branch for decommission. It binds the recorded entry to the returned command.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.decommission(..)) && "
            + "args(clusterId, serviceName, instances)", returning = "retVal")
    public void decommission(JoinPoint jp, Object retVal, int clusterId, String serviceName, APIInstanceList instances) {
        LOG.info("RoleInstance Decommission Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                instances.getInstances(), AuditLogConstant.OPKEY.INSTANCE_DECOMMISSION);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure branch for recommission under INSTANCE_RECOMMISSION. It has the same shape as
     * decommission.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.recommission(..)) && "
            + "args(clusterId, serviceName, instances)", throwing = "ex")
    public void recommissionWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceList instances) throws Throwable {
        LOG.info("RoleInstance Recommission Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                instances.getInstances(), AuditLogConstant.OPKEY.INSTANCE_RECOMMISSION);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Success branch for recommission. It binds the recorded entry to the returned command.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.recommission(..)) && "
            + "args(clusterId, serviceName, instances)", returning = "retVal")
    public void recommission(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIInstanceList instances) {
        LOG.info("RoleInstance Recommission Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                instances.getInstances(), AuditLogConstant.OPKEY.INSTANCE_RECOMMISSION);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Uses the move-specific builder, whose fail reason already starts with the move-failed text.
     * The final fail reason therefore reads: error text, move-failed text, move detail.
     */
    @AfterThrowing(
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.moveInstancesToOhterGroup(..)) && "
                    + "args(clusterId, serviceName, commandRequest)", throwing = "ex")
    public void moveInstancesToOhterGroupWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            APIInstanceMoveCommandRequest commandRequest) throws Throwable {
        LOG.info("RoleInstance Move To Other Group Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForMoveToOtherGroup(clusterId, serviceName, commandRequest);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * The pointcut names moveInstancesToOhterGroup with the spelling the controller uses. Renaming
     * either side stops this advice from matching, and nothing reports the mismatch.
     */
    @AfterReturning(
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.moveInstancesToOhterGroup(..)) && "
                    + "args(clusterId, serviceName, commandRequest)", returning = "retVal")
    public void moveInstancesToOhterGroup(JoinPoint jp, Object retVal, int clusterId, String serviceName,
            APIInstanceMoveCommandRequest commandRequest) {
        LOG.info("RoleInstance Move To Other Group Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForMoveToOtherGroup(clusterId, serviceName, commandRequest);

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }


    /**
     * Describes moving instances from one group to another. It fetches every instance of the named
     * role in the service and keeps only those whose id appears in the request's from list. Ids
     * that belong to other roles, or are unknown, add nothing. The role name from the request
     * becomes the record's instance name.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForMoveToOtherGroup(int clusterId,
            String serviceName,
            APIInstanceMoveCommandRequest commandRequest)
    {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.MOVE_INSTANCE);

        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);
        auditLogDataRequest.setInstanceName(commandRequest.getRoleName());

        List<Integer> fromRoleInstanceIDs=commandRequest.getFromInstanceIds();
        // This lookup has no try/catch, unlike the other controller lookups in this class, so a
        // failure here propagates out of the advice.
        Collection<RoleInstance> allRoleInstances=controllerClient.getRoleInstances(clusterId,serviceName,commandRequest.getRoleName());
        StringBuilder fromGroupNameListStr=new StringBuilder();
        // Worked example: from-group g1 with matching instances of role R on hosts h1 and h2
        // produces g1[R:h1;R:h2;]; after the loop and the closing append.
        fromGroupNameListStr.append(commandRequest.getFromGroupName()).append(DETAIL_START);
        for(RoleInstance roleInstance:allRoleInstances){
            if(fromRoleInstanceIDs.contains(roleInstance.getId())){
                Node tNode = roleInstance.getNode();
                // A matching instance with no node is left out of the bracketed list rather than
                // written with an empty host.
                if(tNode!=null){
                    fromGroupNameListStr.append(roleInstance.getRoleName())
                            .append(DETAIL_CONNECTIONS)
                            .append(tNode.getHostName())
                            .append(DETAIL_SPLIT);
                }
            }

        }
        // Closes the bracket after the last entry's own separator, so a non-empty list ends ";];".
        // When no instance matches, the result is g1[];.
        fromGroupNameListStr.append(DETAIL_END).append(DETAIL_SPLIT);


        // The builder is passed to the resource as a format argument. Both languages receive the
        // same four arguments in the same order.
        String detailEn = LanguageRepository.getLanResById("en-us", AUDIT_DETAIL_OF_MOVE_INSTANCE,serviceName,commandRequest.getRoleName(),fromGroupNameListStr,commandRequest.getToGroupName());
        String detailZh = LanguageRepository.getLanResById("zh-cn", AUDIT_DETAIL_OF_MOVE_INSTANCE,serviceName,commandRequest.getRoleName(),fromGroupNameListStr,commandRequest.getToGroupName());
        // The success detail is appended to the template's text, but the fail reasons below are
        // replaced and begin with the move-failed text.
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + detailEn);
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + detailZh);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", AUDIT_MOVE_INSTANCE_GROUP_FAILED)  +detailEn);
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", AUDIT_MOVE_INSTANCE_GROUP_FAILED)  +detailZh);
        return auditLogDataRequest;

    }


    /**
     * Failure branch for exporting one instance's configuration. The builder resolves the instance
     * by its single id, not by a list.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.exportConfigs(..)) && "
            + "args(clusterId, serviceName, instanceId)", throwing = "ex")
    public void exportConfigsWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            int instanceId) throws Throwable {
        LOG.info("RoleInstance Export Config Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportImportConfig(clusterId, serviceName,
                instanceId, AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Export has no asynchronous command. retVal is not read, nothing is bound, and the record is
     * written in a single call with flag "0".
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.exportConfigs(..)) && "
            + "args(clusterId, serviceName, instanceId)", returning = "retVal")
    public void exportConfigs(JoinPoint jp, Object retVal, int clusterId, String serviceName, int instanceId) {
        LOG.info("RoleInstance Export Config Auditor enter");

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportImportConfig(clusterId, serviceName,
                instanceId, AuditLogConstant.OPKEY.CONFIG_TEMPLATE_EXPORT);

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Shared by export and import, which differ only in op key. When the single instance and its
     * node are found, the instance name becomes role(host), for example R(h1), and the host name
     * becomes h1. A failed lookup is only logged and leaves those fields as the template set them.
     * No fail reason or detail is written here, so the exception advice prefixes the error to
     * whatever the template holds.
     */
    private AuditLogDataRequest buildAuditLogDataRequestForExportImportConfig(int clusterId, String serviceName,
            int instanceId, AuditLogConstant.OPKEY opkey) {
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(serviceName);

        RoleInstance roleInstance = null;
        try {
            roleInstance = controllerClient.getRoleInstance(clusterId, serviceName, instanceId);
        } catch (Exception e) {
            LOG.error("Error：", e);
        }

        if (roleInstance != null) {
            Node node = roleInstance.getNode();
            if (node != null) {
                String roleName = roleInstance.getRoleName();
                String defaultHostsName = node.getHostName();
                String defaultInstanceName = roleName + "(" + defaultHostsName + ")";
                auditLogDataRequest.setInstanceName(defaultInstanceName);
                auditLogDataRequest.setHostsName(defaultHostsName);
            }
        }

        return auditLogDataRequest;
    }

    /**
     * Failure branch for configuration import under INSTANCE_CONFIG_TEMPLATE_IMPORT. The uploaded
     * file is bound so the pointcut matches the four-argument controller method, but it is not
     * used in the record.
     */
    @AfterThrowing(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.importConfigs(..)) && "
            + "args(clusterId, serviceName, instanceId, file)", throwing = "ex")
    public void importConfigsWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
            int instanceId, MultipartFile file) throws Throwable {
        LOG.info("RoleInstance Import Congfig Auditor Exception Branch enter");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportImportConfig(clusterId, serviceName,
                instanceId, AuditLogConstant.OPKEY.INSTANCE_CONFIG_TEMPLATE_IMPORT);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)+auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)+auditLogDataRequest.getFailReasonCh());
        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        processException(ex);
    }

    /**
     * Import success records with flag "0" and binds nothing, the same as export. Only the op key
     * differs.
     */
    @AfterReturning(
    pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.importConfigs(..)) && "
            + "args(clusterId, serviceName, instanceId, file)", returning = "retVal")
    public void importConfigs(JoinPoint jp, Object retVal, int clusterId, String serviceName, int instanceId,
            MultipartFile file) {
        LOG.info("RoleInstance Import Config Auditor enter");

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequestForExportImportConfig(clusterId, serviceName,
                instanceId, AuditLogConstant.OPKEY.INSTANCE_CONFIG_TEMPLATE_IMPORT);

        auditLogService.recordOperationLog(auditLogDataRequest, "0");
    }

    /**
     * Common builder for operations addressed by a list of instance ids. The instance name and
     * host name are resolved only when exactly one id is given; with two or more, both stay "--".
     * The list text comes from getInstancesString whenever the list is non-empty. So an empty list
     * yields "--", while a failed or empty lookup yields NA. The success detail and fail reason
     * get the same label-plus-list text in each language.
     */
    private AuditLogDataRequest buildAuditLogDataRequest(int clusterId, String serviceName, List<Integer> instances,
            AuditLogConstant.OPKEY opKey) {
        String defaultServiceName = serviceName;
        String defaultInstanceName = "--";
        String defaultHostsName = "--";
        String instanceList = "--";

        // Example: ids [5] fetch instance 5 and take its name and its node's host name. Ids [5, 6]
        // skip this block entirely.
        if (instances.size() == 1) {
            Integer instanceId = instances.get(0);
            RoleInstance roleInstance = null;
            try {
                roleInstance = controllerClient.getRoleInstance(clusterId, serviceName, instanceId);
            } catch (Exception e) {
                LOG.error("Error:", e);
            }
            // A failed lookup is logged and leaves both names at "--". A found instance with no
            // node keeps host "--" but still supplies its name.
            if (roleInstance != null) {
                Node tNode = roleInstance.getNode();
                if (tNode != null) {
                    defaultHostsName = tNode.getHostName();
                }

                defaultInstanceName = roleInstance.getName();
            }
        }
        // This also runs for a single id, so the single-instance case makes two controller calls:
        // one for the instance and one for the list text.
        if (!instances.isEmpty()) {
            instanceList = getInstancesString(clusterId, instances, serviceName);
        }

        // The template is fetched after the lookups. The setters below overwrite its source,
        // service, instance and host fields.
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        auditLogDataRequest.setSource(clusterId);
        auditLogDataRequest.setServiceName(defaultServiceName);
        auditLogDataRequest.setInstanceName(defaultInstanceName);
        auditLogDataRequest.setHostsName(defaultHostsName);

        // The fail reason and success detail are identical here. The callers' exception branches
        // put the resolved error text in front of the fail reason.
        auditLogDataRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);
        auditLogDataRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);

        auditLogDataRequest.setSuccessDetailEn(
                LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);
        auditLogDataRequest.setSuccessDetailCh(
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);

        return auditLogDataRequest;
    }

    /**
     * Converts the ids to strings, so [3, 7] becomes ["3", "7"], because the list call takes a
     * ListString. It then joins whatever the controller returns with commas and no spaces. A
     * thrown lookup, a null result, a null inner list and an empty list all give NA.
     */
    private String getInstancesString(int clusterId, List<Integer> instances, String serviceName) {
        ListString listString = new ListString();
        List<String> list = new ArrayList<String>();
        listString.setList(list);
        for (int instance : instances) {
            list.add(String.valueOf(instance));
        }

        ListString roleInstanceString = null;

        try {
            roleInstanceString = controllerClient.getRoleInstanceList(clusterId, serviceName, listString);
        } catch (Exception e){
            LOG.error("ERROR:", e);
        }

        if (roleInstanceString != null) {
            // This is a raw List. StringUtils.join calls toString on each element, so the elements
            // need not be strings.
            List roleInstanceList = roleInstanceString.getList();

            if (null != roleInstanceList && roleInstanceList.size() > 0) {
                return StringUtils.join(roleInstanceList, ",");
            }
        }

        return NA;
    }

    /**
     * The request carries a single role instance id. Wrapping it in a one-element list makes
     * buildAuditLogDataRequest take its single-instance path, so the record names the instance and
     * its host.
     */
    @AfterReturning(
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.warmReplace(..)) && "
                    + "args(clusterId, serviceName, warmReplaceRequest)", returning = "retVal")
    public void warmReplace(JoinPoint jp, Object retVal, int clusterId, String serviceName,
                            APIWarmReplaceRequest warmReplaceRequest)
    {
        LOG.info("RoleInstance Start Auditor enter");

        APIAsyncResponse roleActionResponse = (APIAsyncResponse) retVal;
        // The failure branch below builds the same request with the same op key, so the success
        // and failure records describe the instance the same way.
        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId, serviceName,
                Arrays.asList(warmReplaceRequest.getRoleInstanceId()),
                AuditLogConstant.OPKEY.INSTANCE_WARM_REPLACE);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        auditLogService.bindCommandWithOperationLog(roleActionResponse.getCommandId(), indexNum, auditLogDataRequest);
    }

    /**
     * Failure branch for warm replace. As in the other pairs, the request is built, the error text
     * is prefixed, the record is written with flag "1", and processException runs after recording.
     */
    @AfterThrowing(
            pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.InstanceController.warmReplace(..)) && "
                    + "args(clusterId, serviceName, warmReplaceRequest)", throwing = "ex")
    public void warmReplaceWithException(JoinPoint jp, Throwable ex, int clusterId, String serviceName,
                                         APIWarmReplaceRequest warmReplaceRequest) throws Throwable
    {
        LOG.info("warmReplace Auditor Exception Branch enter.");

        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);

        AuditLogDataRequest auditLogDataRequest = buildAuditLogDataRequest(clusterId,serviceName,
                Arrays.asList(warmReplaceRequest.getRoleInstanceId()), AuditLogConstant.OPKEY.INSTANCE_WARM_REPLACE);
        auditLogDataRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", errMsg)
                + auditLogDataRequest.getFailReasonEn());
        auditLogDataRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", errMsg)
                + auditLogDataRequest.getFailReasonCh());

        auditLogService.recordOperationLog(auditLogDataRequest, "1");

        // Kept last, so the failure record above is already written by the time the throwable is
        // handed on.
        processException(ex);
    }
}
