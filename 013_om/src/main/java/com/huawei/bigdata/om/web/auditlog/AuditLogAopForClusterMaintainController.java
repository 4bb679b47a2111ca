/*
 * Wraps the cluster maintenance controller's operations in AspectJ around advice so that each one
 * is written to the audit log. Each advice builds an audit data object from an operation key and
 * adds service, instance or host names, taken from the advised call's arguments or looked up
 * through the controller client. It then records that object before the controller method runs;
 * the role-instance advices skip recording when their action list is empty. The record call
 * returns an index string, the advice proceeds into the real controller method, and afterwards the
 * same index is used to update the record with the outcome from the returned response. Private
 * helpers pick the operation key for rolling restarts, choose which restart targets to list, and
 * format instance and role lists into the localized detail texts. The only shared state is the
 * injected audit log service and the controller client from the base controller; all per-call data
 * lives in locals.
 */
package com.huawei.bigdata.om.web.auditlog;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntity;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.controller.BaseController;
import com.huawei.bigdata.om.web.model.cluster.Action;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterOperationRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.RollingRestartRequest;
import com.huawei.bigdata.om.web.model.proto.host.IsolateNodeRequest;
import com.huawei.bigdata.om.web.model.proto.host.OperateNodesRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceResponse;
import com.huawei.bigdata.om.web.model.proto.roleinstance.ActionsRequest;
import com.huawei.bigdata.om.web.model.proto.service.ExtracmdRequest;
import com.huawei.bigdata.om.web.model.proto.service.ServiceOperationRequest;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.ConverterUtil;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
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
 * Registered as both a Spring component and an aspect, so its pointcuts are applied to the
 * controller bean's methods. Extending the base controller gives it the controllerClient used for
 * instance, service and extra-command lookups. Each args(...) clause must keep mirroring the
 * advised method's parameter order and count. A controller signature change that breaks that match
 * leaves the method unadvised and unaudited, and no error is raised.
 */
@Aspect
@Component
public class AuditLogAopForClusterMaintainController extends BaseController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForClusterMaintainController.class);

    /**
     * Audit id, read from a service's extra-command info, that getExtracmdAuditOpkey maps to the
     * control-node switch key.
     */
    private static final String EXTRACMD_AUDIT_SWITCH = "switch";

    /**
     * Audit id that getExtracmdAuditOpkey maps to the queue-refresh key, so an extra command
     * carrying it is audited under the same key as the dedicated refreshQueues advice.
     */
    private static final String EXTRACMD_AUDIT_REFRESH_QUEUES = "refreshQueues";

    /**
     * Placeholder written into the extra-command detail texts when the command info names no
     * target role, so the formatted fragment always gets an argument.
     */
    private static final String NO_ROLE_EXIST = "NA";

    /**
     * Writes the initial audit record and returns the index that every later update must be given,
     * then updates that record after the controller method has returned.
     */
    @Autowired
    private AuditLogService auditLogService;

    /**
     * startClusterAction aop <br>
     * 
     * @param pjp
     * @param clusterID
     * @param request
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.startClusterAction(..)) "
            + "&& args(webClient,clusterID,request,httpRequest)")
    public Object startClusterAction(final ProceedingJoinPoint pjp, final WebClient webClient, final int clusterID,
            final ClusterOperationRequest request, final HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop action enter.");

        AuditLogConstant.OPKEY opKey = null;

        // The cluster start key is used as-is; neither the cluster id nor the request body is
        // copied into the record, so the texts are exactly what the key lookup supplies.
        opKey = AuditLogConstant.OPKEY.CLUSTER_STARTED;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        // Recording comes before proceed, so the operation leaves a record even if the controller
        // method then throws. The returned index identifies that record for the update below.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // An exception from the controller propagates straight out of this advice. The update
        // below is then skipped and the record keeps only its initial content.
        Object retVal = pjp.proceed();

        // The cast assumes the advised method returns a Response. The response is passed to the
        // update together with the same data object that was recorded.
        Response clusterOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, clusterOperationResponse, auditLogDataRequest);
        LOGGER.info("Aop action exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * stopClusterAction aop <br>
     * 
     * @param pjp
     * @param clusterID
     * @param request
     * @param httpRequest
     * @param httpSession
     * @param principal
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.stopClusterAction(..)) "
            + "&& args(webClient,clusterID,request,httpRequest, httpSession, principal)")
    public Object stopClusterAction(final ProceedingJoinPoint pjp, final WebClient webClient, final int clusterID,
            final ClusterOperationRequest request, final HttpServletRequest httpRequest,
            final HttpSession httpSession, final Principal principal) throws Throwable {
        LOGGER.info("Aop action enter.");

        AuditLogConstant.OPKEY opKey = null;

        // Same record, proceed, update sequence as the start advice; only the key differs. The
        // session and principal arguments are bound only so the pointcut matches the six-argument
        // controller signature.
        opKey = AuditLogConstant.OPKEY.CLUSTER_STOPPED;

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // Proceeding between the record and the update is what lets the update see the
        // controller's real response for this stop request.
        Object retVal = pjp.proceed();

        Response clusterOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, clusterOperationResponse, auditLogDataRequest);
        LOGGER.info("Aop action exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * restartClusterAction aop <br>
     * 
     * @param pjp
     * @param clusterID
     * @param request
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.restartClusterAction(..)) "
            + "&& args(webClient,clusterID,request,httpRequest)")
    public Object restartClusterAction(final ProceedingJoinPoint pjp, final WebClient webClient, final int clusterID,
            final ClusterOperationRequest request, final HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop restart cluster action enter.");

        // Restart uses the same pattern with its own key; every cluster restart shares the key's
        // default texts because nothing request-specific is added.
        AuditLogConstant.OPKEY opKey = AuditLogConstant.OPKEY.CLUSTER_RESTARTED;
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response clusterOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, clusterOperationResponse, auditLogDataRequest);

        LOGGER.info("Aop restart cluster action exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * rollingRestart aop
     * 
     * @param pjp
     * @param clusterID
     * @param request
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.rollingRestart(..)) "
            + "&& args(webClient,clusterID,request,httpRequest)")
    public Object rollingRestart(final ProceedingJoinPoint pjp, final WebClient webClient, final int clusterID,
            final RollingRestartRequest request, final HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop rolling restart enter.");

        // The key is chosen from the request's first restart entity before the data object exists,
        // because the key decides which default texts the object starts with.
        AuditLogConstant.OPKEY opKey = getRollingOprateKey(request);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);

        // Enrichment runs before recording, so the stored record already carries the service or
        // instance details. The same mutated object is reused for the update after proceed.
        updateAuditLogData(clusterID, auditLogDataRequest, request);

        // Only one record is written for the whole rolling restart, however many entities the
        // request names.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);

        LOGGER.info("Aop rolling restart exit, indexNum={}.", indexNum);
        return retVal;
    }

    /**
     * Maps the request to a rolling-restart key using the type of its first entity. One SERVICE
     * entity gives the service key, several SERVICE entities give the cluster key, and an INSTANCE
     * first entity gives the instance key whatever the count. A null request, entity list, first
     * entity or type, or any other type, falls back to the cluster key. For example, [SERVICE 5,
     * SERVICE 7] yields CLUSTER_ROLLING_RESTART, and [INSTANCE 12, INSTANCE 13] yields
     * INSTANCE_ROLLING_RESTART.
     */
    private AuditLogConstant.OPKEY getRollingOprateKey(final RollingRestartRequest request) {
        if (request == null || request.getEntities() == null || request.getEntities().get(0) == null) {
            return AuditLogConstant.OPKEY.CLUSTER_ROLLING_RESTART;
        }

        RestartEntity entity = request.getEntities().get(0);

        if (entity.getType() == null) {
            return AuditLogConstant.OPKEY.CLUSTER_ROLLING_RESTART;
        }

        AuditLogConstant.OPKEY opKey;

        switch (entity.getType()) {
            case SERVICE:
                // With several services no single service name fits the record, so the
                // cluster-level key is used; updateServiceAuditLogData applies the same size test.
                if (request.getEntities().size() > 1) {
                    opKey = AuditLogConstant.OPKEY.CLUSTER_ROLLING_RESTART;
                } else {
                    opKey = AuditLogConstant.OPKEY.SERVICE_ROLLING_RESTART;
                }
                break;
            // Instance restarts use the instance key even for many instances, because
            // updateInstanceAuditLogData lists every selected instance in the detail text.
            case INSTANCE:
                opKey = AuditLogConstant.OPKEY.INSTANCE_ROLLING_RESTART;
                break;
            default:
                opKey = AuditLogConstant.OPKEY.CLUSTER_ROLLING_RESTART;
                break;
        }

        return opKey;
    }

    /**
     * Uses the same null checks as getRollingOprateKey, so the key and the added details always
     * agree for one request. SERVICE requests get a service name, INSTANCE requests get their
     * filtered instance list and names, and any other type leaves the data object as the key
     * supplied it.
     */
    private void updateAuditLogData(final int clusterId, final AuditLogDataRequest auditLogDataRequest,
            final RollingRestartRequest request) {
        if (request == null || request.getEntities() == null || request.getEntities().get(0) == null) {
            return;
        }

        RestartEntity entity = request.getEntities().get(0);
        if (entity.getType() == null) {
            return;
        }

        switch (entity.getType()) {
            case SERVICE:
                updateServiceAuditLogData(clusterId, auditLogDataRequest, request, entity);
                break;
            case INSTANCE:
                // Instances are filtered before listing, so instances that a modify-only rolling
                // restart would skip do not appear in the audit detail.
                List<RoleInstance> instances = filterRoleInstances(clusterId, request);
                updateInstanceAuditLogData(auditLogDataRequest, instances);
                break;
            default:
                break;
        }
    }

    /**
     * Joins the instance names with ';', skipping null entries, and returns '-' when nothing was
     * appended. For example, instances named a1 and a2 give 'a1;a2', and an empty list gives '-'.
     */
    private String getInstanceList(final List<RoleInstance> instances) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < instances.size(); i++) {
            RoleInstance instance = instances.get(i);

            if (instance != null) {
                if (i > 0) {
                    sb.append(";");
                }

                sb.append(instance.getName());
            }
        }

        String instanceList = sb.toString();

        // An empty result becomes '-', so the detail text never ends with a bare localized prefix.
        if (StringUtils.isEmpty(instanceList)) {
            instanceList = "-";
        }

        return instanceList;
    }

    /**
     * Returns the role instances named by the request's entity ids, in entity order. Ids the
     * lookup did not return are omitted. An instance is dropped only when three things hold:
     * modify-only is on, its service#role key is in the rolling-capable set, and its config status
     * is not EXPIRED. For example, with modify-only on and entities [12, 13] of a rolling-capable
     * role, where 12 is current and 13 expired, only 13 is returned; with modify-only off, both
     * are returned.
     */
    private List<RoleInstance> filterRoleInstances(final int clusterId, final RollingRestartRequest request) {
        RestartEntity restartEntity = request.getEntities().get(0);
        // Modify-only is honoured only for the ROLLING restart type; for any other type every
        // found instance is kept.
        boolean modifyOnly = false;

        if (RestartEntity.RestartType.ROLLING.equals(restartEntity.getRestartType())) {
            modifyOnly = restartEntity.isModifyOnly();
        }

        // Fetched once per call. If the service lookup fails before anything is collected, the set
        // is empty and no instance is dropped.
        Set<String> supportRollingRoles = getSupportRollingRoles(clusterId);

        // All instances are fetched in one bulk call using the full id list. The collection is a
        // fresh mutable list, so matched entries can be removed through its iterator below.
        Collection<RoleInstance> allInstances = getRoleInstances(clusterId, getInstanceIds(request.getEntities()));
        List<RoleInstance> filterInstances = new ArrayList<>();

        // The outer loop over entities keeps the result in request order; the inner loop searches
        // only the instances not yet matched.
        for (RestartEntity entity : request.getEntities()) {
            Iterator<RoleInstance> itr = allInstances.iterator();

            while (itr.hasNext()) {
                RoleInstance instance = itr.next();

                // Ids are compared as strings, so the entity id goes through String.valueOf before
                // it is matched against the instance id.
                if (!StringUtils.equals(String.valueOf(entity.getId()), instance.getId())) {
                    continue;
                }

                // Short-circuit order matters: the instance's config status is read only after
                // modify-only and rolling support are confirmed, and at that point the instance
                // must carry a config status.
                if (modifyOnly
                        && supportRollingRoles.contains(getRoleKey(instance.getServiceName(), instance.getRoleName()))
                        && !ConfigurationStatus.Status.EXPIRED.equals(instance.getConfigStatus().getStatus())) {
                    LOGGER.debug("Ignore instance:{} whose config status is {}.", instance.getName(),
                            instance.getConfigStatus());
                } else {
                    filterInstances.add(instance);
                }

                // Removing the matched instance and breaking means each instance is consumed by at
                // most one entity. If the request repeats an id, the instance is listed once, and
                // the repeat finds nothing.
                itr.remove();
                break;
            }
        }

        return filterInstances;
    }

    /**
     * Builds the 'service#role' key shared by getSupportRollingRoles and the filter. For example,
     * service svcA and role roleB give 'svcA#roleB'.
     */
    private String getRoleKey(final String serviceName, final String roleName) {
        return new StringBuilder(serviceName).append("#").append(roleName).toString();
    }

    /**
     * Collects service#role keys for roles that can take part in a rolling restart. The component
     * must report rolling support and the role must have a rolling config. Any exception is
     * logged, and whatever was collected up to that point is returned, possibly an empty set.
     */
    private Set<String> getSupportRollingRoles(final int clusterId) {
        Set<String> supportRollingRoles = new HashSet<>();

        try {
            Collection<com.huawei.bigdata.om.controller.api.model.Component> components =
                    controllerClient.getServices(clusterId);
            // A null component collection yields an empty set, which leaves every instance in the
            // filter.
            if (components == null) {
                return supportRollingRoles;
            }

            for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
                // Components without rolling support contribute none of their roles, even ones
                // that have a rolling config.
                if (!component.isRollingSupport()) {
                    continue;
                }

                for (Role role : component.getRoleList()) {
                    // A role without a rolling config is treated as not rolling-capable, so
                    // modify-only never drops its instances.
                    if (role.getRollingConfig() == null) {
                        continue;
                    }

                    supportRollingRoles.add(getRoleKey(component.getName(), role.getName()));
                }
            }
        } catch (Exception e) {
            LOGGER.warn("", e);
        }

        return supportRollingRoles;
    }

    /**
     * Copies the controller's result into a fresh ArrayList, whose iterator supports the remove
     * call in filterRoleInstances. A null result or any exception yields an empty list, so no
     * instances are listed.
     */
    private Collection<RoleInstance> getRoleInstances(final int clusterId, final List<Integer> instanceIds) {
        Collection<RoleInstance> instances = new ArrayList<>();

        try {
            // The whole id list is sent in one call; the order of the returned instances does not
            // matter, because the filter matches them by id.
            Collection<RoleInstance> tmpInstances = controllerClient.getRoleInstancesByIdList(clusterId, instanceIds);
            if (tmpInstances != null) {
                instances.addAll(tmpInstances);
            }
        } catch (Exception e) {
            LOGGER.warn("", e);
        }

        return instances;
    }

    /**
     * Converts every entity id to an Integer for the bulk lookup, keeping entity order.
     */
    private List<Integer> getInstanceIds(final List<RestartEntity> entities) {
        List<Integer> instanceIdList = new ArrayList<>();

        for (RestartEntity entity : entities) {
            instanceIdList.add(Integer.valueOf(entity.getId()));
        }

        return instanceIdList;
    }

    /**
     * Sets the service name only for a single-service rolling restart, matching the service key
     * chosen for that case. With several entities the cluster key is used and no service name is
     * recorded.
     */
    private void updateServiceAuditLogData(final int clusterId, final AuditLogDataRequest auditLogDataRequest,
            final RollingRestartRequest request, final RestartEntity entity) {
        if (request.getEntities().size() == 1) {
            String serviceName = getServiceNameById(clusterId, entity);

            // An empty or null name, including the '' returned when the lookup throws, leaves the
            // service name as the key supplied it.
            if (StringUtils.isNotEmpty(serviceName)) {
                auditLogDataRequest.setServiceName(serviceName);
            }
        }
    }

    /**
     * Returns '' when the controller lookup throws, so the caller treats a failed lookup like an
     * unknown service.
     */
    private String getServiceNameById(final int clusterId, final RestartEntity entity) {
        String serviceName = "";

        try {
            serviceName = controllerClient.getServiceNameById(clusterId, entity.getId());
        } catch (Exception e) {
            LOGGER.warn("", e);
        }

        return serviceName;
    }

    /**
     * Appends the localized instance-list prefix and the joined names to both success details.
     * Then, for a non-empty list, several instances set only the first instance's service name. A
     * single instance sets service, host and instance names, but only when its node is known. An
     * empty list changes nothing beyond the appended '-'.
     */
    private void updateInstanceAuditLogData(final AuditLogDataRequest auditLogDataRequest,
            final List<RoleInstance> instances) {
        String instanceList = getInstanceList(instances);
        // Both language variants use the same resource id and the same joined list, so the English
        // and Chinese records name identical instances.
        String enRes = LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceList;
        String chRes = LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceList;

        // The fragments are appended to the key's default success details, not written over them.
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn() + enRes);
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh() + chRes);

        // 扣取第一个进行设置操作对象
        RoleInstance roleInstance = instances.isEmpty() ? null : instances.get(0);
        // An empty filtered list, for example when modify-only skipped every instance, leaves the
        // names as the key supplied them.
        if (roleInstance == null) {
            return;
        }

        // With several instances, no single host or instance name is recorded, and the first
        // instance's service name stands for all of them.
        if (instances.size() > 1) {
            auditLogDataRequest.setServiceName(roleInstance.getServiceName());
        } else {
            // A single instance without a node leaves all three names at their key defaults,
            // including the service name.
            Node node = roleInstance.getNode();
            if (node != null) {
                auditLogDataRequest.setServiceName(roleInstance.getServiceName());

                auditLogDataRequest.setHostsName(node.getHostName());
                auditLogDataRequest.setInstanceName(roleInstance.getName());
            }
        }
    }

    /**
     * startService aop <br>
     * 
     * @param pjp
     * @param serviceName
     * @param webClient
     * @param operationMyself
     * @param clusterID
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.startService(..)) "
            + "&& args(serviceName,webClient,operationMyself,clusterID,httpRequest)")
    public Object startService(final ProceedingJoinPoint pjp, final String serviceName, final WebClient webClient,
            final ServiceOperationRequest operationMyself, final int clusterID, final HttpServletRequest httpRequest)
            throws Throwable {
        LOGGER.info("Aop startService enter.");

        // prepare audit log
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_STARTED);
        // The service name is the advised call's argument as given; the cluster id and operation
        // request are bound but not used in the record.
        auditLogDataRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // real service
        Object retVal = pjp.proceed();

        //update audit log
        Response serviceOperationResponse = (Response) retVal;
        // The same data object that was recorded is passed to the update, so both stages carry the
        // service name.
        auditLogService.updateOpertationLogByResponseId(indexNum, serviceOperationResponse, auditLogDataRequest);
        LOGGER.info("Aop startService exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * stopService aop <br>
     * 
     * @param pjp
     * @param serviceName
     * @param webClient
     * @param operationMyself
     * @param clusterID
     * @param httpRequest
     * @param httpSession
     * @param principal
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.stopService(..)) "
            + "&& args(serviceName,webClient,operationMyself,clusterID,httpRequest,httpSession,principal)")
    public Object stopService(final ProceedingJoinPoint pjp, final String serviceName, final WebClient webClient,
            final ServiceOperationRequest operationMyself, final int clusterID, final HttpServletRequest httpRequest,
            final HttpSession httpSession, final Principal principal) throws Throwable {
        LOGGER.info("Aop stopService enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_STOPPED);
        // Same sequence as startService with the stop key; session and principal are bound only
        // for pointcut matching.
        auditLogDataRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();

        Response serviceOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, serviceOperationResponse, auditLogDataRequest);

        LOGGER.info("Aop stopService exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * restartService aop <br>
     * 
     * @param pjp
     * @param serviceName
     * @param webClient
     * @param operationMyself
     * @param clusterID
     * @param httpRequest
     * @param httpSession
     * @param principal
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.restartService(..)) "
            + "&& args(serviceName,webClient,operationMyself,clusterID,httpSession,httpRequest,principal)")
    public Object restartService(final ProceedingJoinPoint pjp, final String serviceName, final WebClient webClient,
            final ServiceOperationRequest operationMyself, final int clusterID, final HttpSession httpSession,
            final HttpServletRequest httpRequest, final Principal principal) throws Throwable {
        // Unlike the other advices, the args list names httpSession before httpRequest, mirroring
        // this controller method's parameter order. Reordering either side breaks the match and
        // leaves restarts unaudited.
        LOGGER.info("Aop restartService enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_RESTARTED);
        // The service name is set before recording, so the initial record and the update both
        // identify the restarted service.
        auditLogDataRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();

        Response serviceOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, serviceOperationResponse, auditLogDataRequest);

        LOGGER.info("Aop restartService exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * startRoleAction aop <br>
     * 
     * @param pjp
     * @param webClient
     * @param serviceName
     * @param actionsRequest
     * @param clusterID
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.startRoleAction(..)) "
            + "&& args(webClient,serviceName,actionsRequest,clusterID,httpRequest)")
    public Object startRoleAction(final ProceedingJoinPoint pjp, final WebClient webClient, final String serviceName,
            final ActionsRequest actionsRequest, final int clusterID, final HttpServletRequest httpRequest)
            throws Throwable {
        LOGGER.info("Aop startRoleAction enter.");

        // '0' is the sentinel for 'nothing recorded'. It stays '0' when the action list is null or
        // empty, opKey then stays null, and the update after proceed is skipped.
        String indexNum = "0";
        AuditLogConstant.OPKEY opKey = null;
        String defaultServiceName = serviceName;
        // These '--' placeholders are what the record shows when a single instance cannot be
        // resolved, and always when several instances are acted on.
        String defaultInstanceName = "--";
        String defaultHostsName = "--";
        String instanceList = "--";

        // actionsRequest is dereferenced here, so the advice requires a non-null request body.
        List<Action> actionList = actionsRequest.getActionList();

        // Host and instance names are resolved only for exactly one action. The id is parsed with
        // Integer.parseInt, so a non-numeric id throws NumberFormatException before the controller
        // method runs.
        if (actionList != null && actionList.size() == 1) {
            String instanceid = actionList.get(0).getInstanceId();
            RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, defaultServiceName,
                    Integer.parseInt(instanceid));

            if (roleInstance != null) {
                Node startRoleNode = roleInstance.getNode();
                if (startRoleNode != null) {
                    defaultHostsName = startRoleNode.getHostName();
                }
                defaultInstanceName = roleInstance.getName();
            }
        }

        // getInstancesString looks every action up again, so in the single-action case the same
        // instance is queried twice.
        if (actionList != null && !actionList.isEmpty()) {
            instanceList = getInstancesString(clusterID, actionList, defaultServiceName);

            opKey = AuditLogConstant.OPKEY.INSTANCE_STARTED;
            AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            auditLogDataRequest.setServiceName(defaultServiceName);
            auditLogDataRequest.setInstanceName(defaultInstanceName);
            auditLogDataRequest.setHostsName(defaultHostsName);
            // Recording happens only inside this block, where opKey is set. So opKey is non-null
            // whenever the update below runs.
            indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        }
        Object retVal = pjp.proceed();
        Response roleActionResponse = (Response) retVal;

        // A null index from the record call skips the update too, so such a role action leaves
        // only its initial record.
        if (indexNum != null && !("0".equals(indexNum))) {
            // The update uses a data object fetched again by key instead of the recorded one. It
            // carries the instance list in its texts but not the service, instance and host names
            // set before recording.
            AuditLogDataRequest startRoleRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            startRoleRequest.setSuccessDetailEn(startRoleRequest.getSuccessDetailEn() + LanguageRepository
                    .getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);
            startRoleRequest.setSuccessDetailCh(startRoleRequest.getSuccessDetailCh() + LanguageRepository
                    .getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);
            // Failure reasons are replaced, not appended. A failed record reads as the
            // instance-list prefix followed by a list such as 'roleA(h1);roleB(h2);', or by
            // nothing when no instance was found.
            startRoleRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            startRoleRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            auditLogService.updateOpertationLogByResponseId(indexNum, roleActionResponse, startRoleRequest);
        }

        LOGGER.info("Aop roleAction exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * stopRoleAction aop <br>
     * 
     * @param pjp
     * @param webClient
     * @param serviceName
     * @param actionsRequest
     * @param clusterID
     * @param httpRequest
     * @param httpSession
     * @param principal
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.stopRoleAction(..)) "
            + "&& args(webClient,serviceName,actionsRequest,clusterID,httpRequest,httpSession,principal)")
    public Object stopRoleAction(final ProceedingJoinPoint pjp, final WebClient webClient, final String serviceName,
            final ActionsRequest actionsRequest, final int clusterID, final HttpServletRequest httpRequest,
            final HttpSession httpSession, final Principal principal) throws Throwable {
        LOGGER.info("Aop stopRoleAction enter.");

        // Mirrors startRoleAction with the stop key, including the '0' sentinel and the '--'
        // placeholders.
        String indexNum = "0";
        AuditLogConstant.OPKEY opKey = null;
        String defaultServiceName = serviceName;
        String defaultInstanceName = "--";
        String defaultHostsName = "--";
        String instanceList = "--";

        List<Action> actionList = actionsRequest.getActionList();

        // The single-action lookup works as in the other role advices; a non-numeric instance id
        // fails here, before proceed.
        if (actionList != null && actionList.size() == 1) {
            String stopRoleInstanceId = actionList.get(0).getInstanceId();
            RoleInstance instance = controllerClient.getRoleInstance(clusterID, defaultServiceName,
                    Integer.parseInt(stopRoleInstanceId));

            if (instance != null) {
                Node tNode = instance.getNode();
                if (tNode != null) {
                    defaultHostsName = tNode.getHostName();
                }
                defaultInstanceName = instance.getName();
            }
        }

        // A null or empty action list skips recording, so the stop request proceeds with no audit
        // record.
        if (actionList != null && !actionList.isEmpty()) {

            opKey = AuditLogConstant.OPKEY.INSTANCE_STOPPED;
            instanceList = getInstancesString(clusterID, actionList, defaultServiceName);
            AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            auditLogDataRequest.setServiceName(defaultServiceName);
            auditLogDataRequest.setInstanceName(defaultInstanceName);
            auditLogDataRequest.setHostsName(defaultHostsName);
            indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        }
        Object retVal = pjp.proceed();
        Response roleActionResponse = (Response) retVal;

        // The update again appends the instance list to the success details and replaces the fail
        // reasons with it.
        if (indexNum != null && !("0".equals(indexNum))) { // update audit log
            AuditLogDataRequest stopRoleRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            stopRoleRequest.setSuccessDetailEn(stopRoleRequest.getSuccessDetailEn() + LanguageRepository
                    .getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);
            stopRoleRequest.setSuccessDetailCh(stopRoleRequest.getSuccessDetailCh() + LanguageRepository
                    .getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);
            stopRoleRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            stopRoleRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            auditLogService.updateOpertationLogByResponseId(indexNum, roleActionResponse, stopRoleRequest);
        }

        LOGGER.info("Aop roleAction exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * restartRoleAction aop <br>
     * 
     * @param pjp
     * @param webClient
     * @param serviceName
     * @param actionsRequest
     * @param clusterID
     * @param httpRequest
     * @param httpSession
     * @param principal
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.restartRoleAction(..)) "
            + "&& args(webClient,serviceName,actionsRequest,clusterID,httpRequest,httpSession,principal)")
    public Object restartRoleAction(final ProceedingJoinPoint pjp, final WebClient webClient, final String serviceName,
            final ActionsRequest actionsRequest, final int clusterID, final HttpServletRequest httpRequest,
            final HttpSession httpSession, final Principal principal) throws Throwable {
        LOGGER.info("Aop restartRoleAction enter.");

        // Same flow as the start and stop role advices, using the restart key.
        String indexNum = "0";
        AuditLogConstant.OPKEY opKey = null;
        String defaultServiceName = serviceName;
        String defaultInstanceName = "--";
        String defaultHostsName = "--";
        String instanceList = "--";

        List<Action> actionList = actionsRequest.getActionList();

        // Only a single action gives a concrete host and instance name; otherwise the '--'
        // defaults are recorded.
        if (actionList != null && actionList.size() == 1) {
            String restartInstanceId = actionList.get(0).getInstanceId();
            RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, defaultServiceName,
                    Integer.parseInt(restartInstanceId));

            if (roleInstance != null) {
                Node restartRoleNode = roleInstance.getNode();
                if (restartRoleNode != null) {
                    defaultHostsName = restartRoleNode.getHostName();
                }
                defaultInstanceName = roleInstance.getName();
            }
        }

        // The key and the instance list are set only when there is at least one action, matching
        // the sentinel test after proceed.
        if (actionList != null && !actionList.isEmpty()) {

            instanceList = getInstancesString(clusterID, actionList, defaultServiceName);

            opKey = AuditLogConstant.OPKEY.INSTANCE_RESTARTED;

            AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            // prepare audit log
            // get service Name
            auditLogDataRequest.setServiceName(defaultServiceName);
            // get instance Name
            auditLogDataRequest.setInstanceName(defaultInstanceName);
            // get host name
            auditLogDataRequest.setHostsName(defaultHostsName);

            indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        }
        // real role action
        Object retVal = pjp.proceed();

        Response roleActionResponse = (Response) retVal;

        // The update object is fetched again by opKey, which is non-null here because the index
        // changed only where the key was set.
        if (indexNum != null && !("0".equals(indexNum))) {
            AuditLogDataRequest restartRoleRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            restartRoleRequest.setSuccessDetailEn(restartRoleRequest.getSuccessDetailEn() + LanguageRepository
                    .getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);
            restartRoleRequest.setSuccessDetailCh(restartRoleRequest.getSuccessDetailCh() + LanguageRepository
                    .getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);
            restartRoleRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            restartRoleRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            auditLogService.updateOpertationLogByResponseId(indexNum, roleActionResponse, restartRoleRequest);
        }

        LOGGER.info("Aop roleAction exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * decommissionRoleAction aop <br>
     * 
     * @param pjp
     * @param webClient
     * @param serviceName
     * @param actionsRequest
     * @param clusterID
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.decommissionRoleAction(..)) "
            + "&& args(webClient,serviceName,actionsRequest,clusterID,httpRequest)")
    public Object decommissionRoleAction(final ProceedingJoinPoint pjp, final WebClient webClient,
            final String serviceName, final ActionsRequest actionsRequest, final int clusterID,
            final HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop decommissionRoleAction enter.");

        // Decommission uses the same single-action lookup and sentinel handling; only the
        // INSTANCE_DECOMMISSION key differs.
        String indexNum = "0";
        AuditLogConstant.OPKEY opKey = null;
        String defaultServiceName = serviceName;
        String defaultInstanceName = "--";
        String defaultHostsName = "--";
        List<Action> actionList = actionsRequest.getActionList();
        String instanceList = "--";

        if (actionList != null && actionList.size() == 1) {
            String decommInstanceId = actionList.get(0).getInstanceId();

            RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, defaultServiceName,
                    Integer.parseInt(decommInstanceId));

            if (roleInstance != null) {
                Node decomRoleNode = roleInstance.getNode();
                if (decomRoleNode != null) {
                    defaultHostsName = decomRoleNode.getHostName();
                }
                defaultInstanceName = roleInstance.getName();
            }
        }

        // The instance list is computed before recording but written only into the update object
        // after proceed.
        if (actionList != null && !actionList.isEmpty()) {

            instanceList = getInstancesString(clusterID, actionList, defaultServiceName);
            opKey = AuditLogConstant.OPKEY.INSTANCE_DECOMMISSION;

            AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            auditLogDataRequest.setServiceName(defaultServiceName);
            auditLogDataRequest.setInstanceName(defaultInstanceName);
            auditLogDataRequest.setHostsName(defaultHostsName);

            indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        }

        Object retVal = pjp.proceed();
        Response roleActionResponse = (Response) retVal;

        // If the controller throws, execution never reaches this check, and the record written
        // above is not updated.
        if (indexNum != null && !("0".equals(indexNum))) {
            AuditLogDataRequest decomRoleRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            decomRoleRequest.setSuccessDetailEn(decomRoleRequest.getSuccessDetailEn() + LanguageRepository
                    .getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);

            decomRoleRequest.setSuccessDetailCh(decomRoleRequest.getSuccessDetailCh() + LanguageRepository
                    .getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);

            decomRoleRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            decomRoleRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            auditLogService.updateOpertationLogByResponseId(indexNum, roleActionResponse, decomRoleRequest);
        }
        LOGGER.info("Aop roleAction exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * recommissionRoleAction aop <br>
     * 
     * @param pjp
     * @param webClient
     * @param serviceName
     * @param actionsRequest
     * @param clusterID
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.recommissionRoleAction(..)) "
            + "&& args(webClient,serviceName,actionsRequest,clusterID,httpRequest)")
    public Object recommissionRoleAction(final ProceedingJoinPoint pjp, final WebClient webClient,
            final String serviceName, final ActionsRequest actionsRequest, final int clusterID,
            final HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop recommissionRoleAction enter.");

        // Recommission follows the decommission flow with the INSTANCE_RECOMMISSION key.
        String indexNum = "0";
        AuditLogConstant.OPKEY opKey = null;
        String defaultServiceName = serviceName;
        String defaultInstanceName = "--";
        String defaultHostsName = "--";
        List<Action> actionList = actionsRequest.getActionList();
        String instanceList = "--";

        if (actionList != null && actionList.size() == 1) {
            String recommInstanceId = actionList.get(0).getInstanceId();
            RoleInstance roleInstance = controllerClient.getRoleInstance(clusterID, defaultServiceName,
                    Integer.parseInt(recommInstanceId));

            if (roleInstance != null) {
                Node recomRoleNode = roleInstance.getNode();
                if (recomRoleNode != null) {
                    defaultHostsName = recomRoleNode.getHostName();
                }
                defaultInstanceName = roleInstance.getName();
            }
        }

        // As in the other role advices, an empty action list means no record and no update.
        if (actionList != null && !actionList.isEmpty()) {

            instanceList = getInstancesString(clusterID, actionList, defaultServiceName);
            opKey = AuditLogConstant.OPKEY.INSTANCE_RECOMMISSION;

            AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            auditLogDataRequest.setServiceName(defaultServiceName);
            auditLogDataRequest.setInstanceName(defaultInstanceName);
            auditLogDataRequest.setHostsName(defaultHostsName);

            indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        }
        Object retVal = pjp.proceed();
        Response roleActionResponse = (Response) retVal;

        // The fail reasons built below contain only the instance-list text, not the key's default
        // fail wording.
        if (indexNum != null && !("0".equals(indexNum))) {
            AuditLogDataRequest recomRoleRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opKey);
            recomRoleRequest.setSuccessDetailEn(recomRoleRequest.getSuccessDetailEn() + LanguageRepository
                    .getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);

            recomRoleRequest.setSuccessDetailCh(recomRoleRequest.getSuccessDetailCh() + LanguageRepository
                    .getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009") + instanceList);

            recomRoleRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);
            recomRoleRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0009")
                    + instanceList);

            auditLogService.updateOpertationLogByResponseId(indexNum, roleActionResponse, recomRoleRequest);
        }
        LOGGER.info("Aop roleAction exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * startAllInstances aop <br>
     * 
     * @param pjp
     * @param request
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.startAllInstances(..)) "
            + "&& args(request,httpRequest)")
    public Object startAllInstances(final ProceedingJoinPoint pjp, final OperateNodesRequest request,
            final HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop startAllInstances enter.");

        // The host name is filled in only for a single-node request; with several nodes the record
        // shows '--' and the full list appears in the detail texts. getNodeList is called
        // unconditionally, so a non-null request is required.
        String defaultHostsName = "--";
        List<com.huawei.bigdata.om.web.model.cluster.Node> nodeList = request.getNodeList();
        String hostList = "--";

        if (nodeList != null && nodeList.size() == 1) {
            com.huawei.bigdata.om.web.model.cluster.Node startAllNode = nodeList.get(0);
            defaultHostsName = startAllNode.getHostName();
        }

        // A null node list keeps both placeholders; an empty list is still passed to AuditLogUtils
        // for formatting.
        if (nodeList != null) {

            hostList = AuditLogUtils.getHostsString(nodeList);
        }

        AuditLogDataRequest startAllRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.HOST_INSTANCE_RUNNED);

        startAllRequest.setHostsName(defaultHostsName);
        // Success details append the localized host-list prefix and the hosts; the failure reasons
        // below are replaced by the same fragment.
        startAllRequest.setSuccessDetailEn(startAllRequest.getSuccessDetailEn()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        startAllRequest.setSuccessDetailCh(startAllRequest.getSuccessDetailCh()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        startAllRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010")
                + hostList);
        startAllRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010")
                + hostList);

        // The full host text is in place before recording, and the same object is passed to the
        // update, so both stages show identical details.
        String indexNum = auditLogService.recordOperationLog(startAllRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, startAllRequest);
        LOGGER.info("Aop startAllInstances exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * stopAllInstances aop <br>
     * 
     * @param pjp
     * @param webClient
     * @param request
     * @param httpRequest
     * @param httpSession
     * @param principal
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.stopAllInstances(..)) "
            + "&& args(webClient,request,httpRequest, httpSession, principal)")
    public Object stopAllInstances(final ProceedingJoinPoint pjp, final WebClient webClient,
            final OperateNodesRequest request, final HttpServletRequest httpRequest,
            final HttpSession httpSession, final Principal principal) throws Throwable {
        LOGGER.info("Aop stopAllInstances enter.");

        // Host handling is the same as in startAllInstances, with the host-stop key.
        String defaultHostsName = "--";
        List<com.huawei.bigdata.om.web.model.cluster.Node> nodeList = request.getNodeList();
        String hostList = "--";

        if (nodeList != null && nodeList.size() == 1) {
            com.huawei.bigdata.om.web.model.cluster.Node stopAllNode = nodeList.get(0);
            defaultHostsName = stopAllNode.getHostName();
        }
        if (nodeList != null) {

            hostList = AuditLogUtils.getHostsString(nodeList);
        }

        // The stop key supplies the default success details to which the host fragment is
        // appended.
        AuditLogDataRequest stopAllRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.HOST_INSTANCE_STOPPED);
        // prepare audit log
        stopAllRequest.setHostsName(defaultHostsName);
        stopAllRequest.setSuccessDetailEn(stopAllRequest.getSuccessDetailEn()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        stopAllRequest.setSuccessDetailCh(stopAllRequest.getSuccessDetailCh()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        stopAllRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010")
                + hostList);
        stopAllRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010")
                + hostList);
        // Record, proceed, update, reusing one data object, as for starting all instances.
        String indexNum = auditLogService.recordOperationLog(stopAllRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, stopAllRequest);
        LOGGER.info("Aop stopAllInstances exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * 返回需要显示的实例列表，角色名(主机名);角色名(主机名);...
     * 
     * @param clusterId
     * @param actionList
     * @param defaultServiceName
     * @return
     */
    private String getInstancesString(final int clusterId, final List<Action> actionList,
            final String defaultServiceName) {

        // Looks up each action's instance within the given service and appends 'role(host);' for
        // every instance that has a node, so the text ends with ';'. An instance found without a
        // node adds nothing but still counts as existing; if no instance is found, the result is
        // ''. For example, two instances on hosts h1 and h2 give 'roleA(h1);roleB(h2);'.
        StringBuffer instanceListSB = new StringBuffer();
        Iterator<Action> actionIterator = actionList.iterator();
        // Tracks whether any lookup succeeded, independently of whether anything was appended.
        boolean roleInstanceExist = false;

        while (actionIterator.hasNext()) {
            String instanceId = actionIterator.next().getInstanceId();
            // One controller lookup per action. Ids are parsed with Integer.parseInt, so one
            // non-numeric id aborts the whole advice.
            RoleInstance roleInstance = controllerClient.getRoleInstance(clusterId, defaultServiceName,
                    Integer.parseInt(instanceId));

            if (roleInstance != null) {
                Node tNode = roleInstance.getNode();
                if (tNode != null) {
                    instanceListSB.append(roleInstance.getRoleName()).append("(").append(tNode.getHostName())
                            .append(");");
                }
                roleInstanceExist = true;
            }
        }

        // 当所有的角色实例都不存在时，返回空字符串
        if (!roleInstanceExist) {
            return "";
        }
        return instanceListSB.toString();
    }

    /**
     * Audits the dedicated queue-refresh endpoint with the same key that extracmd uses for the
     * refreshQueues audit id.
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.refreshQueues(..)) "
            + "&& args(webClient,clusterID,serviceName,httpRequest)")
    public Object refreshQueues(final ProceedingJoinPoint pjp, final WebClient webClient, final int clusterID,
            final String serviceName, final HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop refreshQueues enter.");

        // prepare audit log
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SERVICE_REFRESH_QUEUES);
        // Only the service name is added before recording; the cluster id is bound but not used in
        // the record.
        auditLogDataRequest.setServiceName(serviceName);
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // real service
        Object retVal = pjp.proceed();

        //update audit log
        Response refreshQueuesResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, refreshQueuesResponse, auditLogDataRequest);
        LOGGER.info("Aop refreshQueues exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * maintenanceSyn aop
     * 
     * @param pjp
     * @param webClient
     * @param clusterID
     * @param maintenanceRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.maintenanceSyn(..)) "
            + "&& args(webClient, clusterID, maintenanceRequest,httpRequest)")
    public Object maintenanceSyn(final ProceedingJoinPoint pjp, final WebClient webClient, final int clusterID,
            final MaintenanceRequest maintenanceRequest, final HttpServletRequest httpRequest) throws Throwable {
        // The synchronous maintenance command decides success from the returned operation status,
        // and does not pass the response to the update by index.
        LOGGER.info("Aop maintenanceSyn enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_SYN_MAINTENANCE_CMD);

        // The initial record carries only the key's defaults; the command and its results are
        // added after proceed.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();

        // update audit log
        RESTResponse<MaintenanceResponse> response = (RESTResponse<MaintenanceResponse>) retVal;

        // The login user comes from the current IAM user details and is passed explicitly, because
        // this update variant takes the user as an argument.
        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();
        // return the detail results
        String resultDetail = ConverterUtil.convertMaintenanceResponseToLogString(response.getResObj(),
                maintenanceRequest.getOperationCmd());

        // Only COMPLETE counts as success; any other status string is written as a failure with
        // status '1'.
        if (MaintenanceStatusEnum.COMPLETE.toString().equals(response.getResObj().queryOperationStatus())) {
            auditLogDataRequest.setSuccessDetail("RESID_OM_COMMANDERROR_0071", resultDetail);
            // '0' and '1' are the status values passed for success and failure. The same result
            // detail goes into the success detail or the fail reason, under different resource
            // ids.
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else {
            auditLogDataRequest.setFailReason("RESID_OM_COMMANDERROR_0072", resultDetail);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        }

        LOGGER.info("Aop maintenanceSyn exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * maintenanceAsyn aop
     * 
     * @param pjp
     * @param webClient
     * @param clusterID
     * @param maintenanceRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.maintenanceAsyn(..)) "
            + "&& args(webClient, clusterID, maintenanceRequest,httpRequest)")
    public Object maintenanceAsyn(final ProceedingJoinPoint pjp, final WebClient webClient, final int clusterID,
            final MaintenanceRequest maintenanceRequest, final HttpServletRequest httpRequest) throws Throwable {
        // The asynchronous variant keeps the submitted command visible from the start.
        LOGGER.info("Aop maintenanceAsyn enter.");

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CLUSTER_ASY_MAINTENANCE_CMD);
        // The English success detail is set to the raw command before recording, so the initial
        // record shows which command was submitted.
        auditLogDataRequest.setSuccessDetailEn(maintenanceRequest.getOperationCmd());

        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        Object retVal = pjp.proceed();

        //update audit log
        RESTResponse<MaintenanceResponse> response = (RESTResponse<MaintenanceResponse>) retVal;

        IAMUserDetails details = IAMUtil.getUserDetails();
        String loginUser = details.getUsername();

        // There are three outcomes. COMPLETE and FAILED are written with the converted result
        // detail and an explicit status of '0' or '1'. Any other status falls back to the
        // response-based update, with the command text set again as the English success detail.
        if (MaintenanceStatusEnum.COMPLETE.toString().equals(response.getResObj().queryOperationStatus())) {
            // return the detail results
            String resultDetail = ConverterUtil.convertMaintenanceResponseToLogString(response.getResObj(),
                    maintenanceRequest.getOperationCmd());
            // The result detail is converted only in the branches that use it, so the fallback
            // branch does no conversion.
            auditLogDataRequest.setSuccessDetail("RESID_OM_COMMANDERROR_0069", resultDetail);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "0", auditLogDataRequest);
        } else if (MaintenanceStatusEnum.FAILED.toString().equals(response.getResObj().queryOperationStatus())) {
            // return the detail results
            String resultDetail = ConverterUtil.convertMaintenanceResponseToLogString(response.getResObj(),
                    maintenanceRequest.getOperationCmd());
            auditLogDataRequest.setFailReason("RESID_OM_COMMANDERROR_0070", resultDetail);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, loginUser, "1", auditLogDataRequest);
        } else {
            auditLogDataRequest.setSuccessDetailEn(maintenanceRequest.getOperationCmd());
            // The fallback leaves the outcome to the response-based update; its other texts are
            // whatever the key supplied.
            auditLogService.updateOpertationLogByResponseId(indexNum, response, auditLogDataRequest);
        }

        LOGGER.info("Aop maintenanceAsyn exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * isolateHostsSetSuccessDetail</br> 根据隔离原因设置成功详情
     * 
     * @param auditLogDataRequest
     * @param opReason
     * @param hostList
     */
    private void isolateHostsSetSuccessDetail(final AuditLogDataRequest auditLogDataRequest, final String opReason,
            final String hostList) {
        // Replaces both success details, not appending to them, with a reason-specific resource
        // followed by the host-list prefix and the hosts. Only the three category strings below
        // are recognised; for example, 'PATCH_FAILED' selects RESID_OM_AUDIT_0373. Any other
        // value, including null, keeps the key's default success details and logs a warning.
        final String updFail = "UPGRADE_FAILED";
        final String patchFail = "PATCH_FAILED";
        final String manOp = "MANUAL_ISOLATION";

        // The literal is the receiver of equals, so a null reason falls through to the warning
        // branch.
        if (updFail.equals(opReason)) {
            auditLogDataRequest.setSuccessDetailEn(
                    LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0372") + LanguageRepository
                            .getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
            auditLogDataRequest.setSuccessDetailCh(
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0372") + LanguageRepository
                            .getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        } else if (patchFail.equals(opReason)) {
            auditLogDataRequest.setSuccessDetailEn(
                    LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0373") + LanguageRepository
                            .getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
            auditLogDataRequest.setSuccessDetailCh(
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0373") + LanguageRepository
                            .getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        } else if (manOp.equals(opReason)) {
            auditLogDataRequest.setSuccessDetailEn(
                    LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_0374") + LanguageRepository
                            .getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
            auditLogDataRequest.setSuccessDetailCh(
                    LanguageRepository.getLanResById("zh-cn", "RESID_OM_AUDIT_0374") + LanguageRepository
                            .getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        } else {
            LOGGER.warn("Received invalid isolate reason {}.", opReason);
        }
    }

    /**
     * isolateHosts aop
     * 
     * @param pjp
     * @param webClient
     * @param request
     * @param httpRequest
     * @param httpSession
     * @param principal
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.isolateHosts(..)) "
            + "&& args(webClient,request,httpRequest,httpSession,principal)")
    public Object isolateHosts(final ProceedingJoinPoint pjp, final WebClient webClient,
            final IsolateNodeRequest request, final HttpServletRequest httpRequest, final HttpSession httpSession,
            final Principal principal) throws Throwable {
        // Host handling matches startAllInstances; the request's operation category decides the
        // success wording.
        LOGGER.info("Aop isolateHosts enter.");

        String defaultHostsName = "--";
        List<com.huawei.bigdata.om.web.model.cluster.Node> nodeList = request.getNodeList();
        String hostList = "--";

        if (nodeList != null && nodeList.size() == 1) {
            com.huawei.bigdata.om.web.model.cluster.Node isolateNode = nodeList.get(0);
            defaultHostsName = isolateNode.getHostName();
        }

        if (nodeList != null) {

            hostList = AuditLogUtils.getHostsString(nodeList);
        }

        AuditLogDataRequest isolateRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.ISOLATE_HOST);

        // The host name is set before the success details, which isolateHostsSetSuccessDetail
        // rewrites according to the isolation category.
        isolateRequest.setHostsName(defaultHostsName);
        // isolate op reason set
        isolateHostsSetSuccessDetail(isolateRequest, request.getOperationCategory(), hostList);
        // Failure reasons get only the generic host-list text, whatever the isolation category.
        isolateRequest.setFailReasonEn(LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010")
                + hostList);
        isolateRequest.setFailReasonCh(LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010")
                + hostList);

        // The same object, with category-specific success text, is recorded and then passed to the
        // update.
        String indexNum = auditLogService.recordOperationLog(isolateRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, isolateRequest);

        LOGGER.info("Aop isolateHosts exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * deisolateHosts aop
     * 
     * @param pjp
     * @param webClient
     * @param request
     * @param httpRequest
     * @param httpSession
     * @param principal
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.deisolateHosts(..)) "
            + "&& args(webClient,request,httpRequest,httpSession,principal)")
    public Object deisolateHosts(final ProceedingJoinPoint pjp, final WebClient webClient,
            final IsolateNodeRequest request, final HttpServletRequest httpRequest, final HttpSession httpSession,
            final Principal principal) throws Throwable {
        // Unlike isolateHosts, the success details keep the key's defaults and only gain the host
        // list; no reason category is involved.
        LOGGER.info("Aop deisolateHosts deisolateHosts enter.");

        String defaultHostsName = "--";
        List<com.huawei.bigdata.om.web.model.cluster.Node> nodeList = request.getNodeList();
        String hostList = "--";

        if (nodeList != null && nodeList.size() == 1) {
            com.huawei.bigdata.om.web.model.cluster.Node deisolateNode = nodeList.get(0);
            defaultHostsName = deisolateNode.getHostName();
        }

        // A null node list keeps '--' in both the host name and the host text.
        if (nodeList != null) {
            hostList = AuditLogUtils.getHostsString(nodeList);
        }

        AuditLogDataRequest deisolateRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.CANCEL_HOST_ISOLATION);
        deisolateRequest.setHostsName(defaultHostsName);
        deisolateRequest.setSuccessDetailEn(deisolateRequest.getSuccessDetailEn()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        deisolateRequest.setSuccessDetailCh(deisolateRequest.getSuccessDetailCh()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        deisolateRequest.setFailReasonEn(
                LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        deisolateRequest.setFailReasonCh(
                LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0010") + hostList);
        // Record, proceed, update, as in the other host advices.
        String indexNum = auditLogService.recordOperationLog(deisolateRequest);
        Object retVal = pjp.proceed();
        Response response = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, response, deisolateRequest);

        LOGGER.info("Aop deisolateHosts exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * extracmd aop <br>
     * 
     * @param pjp
     * @param webClient
     * @param clusterID
     * @param serviceName
     * @param extracmdName
     * @param extracmdRequest
     * @param httpRequest
     * @return
     * @throws Throwable
     */
    @Around(value = "execution(* com.huawei.bigdata.om.web.controller.ClusterMaintainController.extracmd(..)) "
            + "&& args(webClient,clusterID,serviceName,extracmdName,extracmdRequest,httpRequest)")
    public Object extracmd(final ProceedingJoinPoint pjp, final WebClient webClient, final int clusterID,
            final String serviceName, final String extracmdName, final ExtracmdRequest extracmdRequest,
            final HttpServletRequest httpRequest) throws Throwable {
        LOGGER.info("Aop extracmd.");

        // The key comes from the command's audit id. An empty or unknown id throws
        // IllegalArgumentException here, before anything is recorded and before the controller
        // method runs, so such a command neither runs nor leaves an audit record.
        AuditLogConstant.OPKEY opkey = getExtracmdAuditOpkey(clusterID, serviceName, extracmdName);

        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(opkey);
        // The service name is the advised argument. The extra-command info is then fetched again,
        // separately from the key lookup, to read the target role name.
        auditLogDataRequest.setServiceName(serviceName);

        // 获取目标审计操作角色名
        String roles = controllerClient.getExtracmdInfo(clusterID, serviceName, extracmdName).getTargetRoleName();
        // An empty or null role name is shown as 'NA', so the formatted fragment always has a
        // value.
        if (StringUtils.isEmpty(roles)) {
            roles = NO_ROLE_EXIST;
        }
        // The role fragment, formatted with the role names as its single argument, is appended to
        // all four texts, so success and failure records both name the target roles.
        auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0020", new Object[] { roles }));
        auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0020", new Object[] { roles }));

        // Fail reasons are appended to the key's default text here, unlike the role and host
        // advices, which replace them.
        auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn()
                + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0020", new Object[] { roles }));
        auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh()
                + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0020", new Object[] { roles }));

        // Name-service pairs, when present, add a second fragment to all four texts after the role
        // fragment; a null or empty pair list leaves only the role fragment.
        if (extracmdRequest.getPairs() != null && extracmdRequest.getPairs().size() > 0) {
            String nameServiceList = AuditLogUtils.getNameServiceString(extracmdRequest.getPairs());
            auditLogDataRequest.setSuccessDetailEn(auditLogDataRequest.getSuccessDetailEn()
                    + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0019",
                    new Object[] { nameServiceList }));
            auditLogDataRequest.setSuccessDetailCh(auditLogDataRequest.getSuccessDetailCh()
                    + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0019",
                    new Object[] { nameServiceList }));

            auditLogDataRequest.setFailReasonEn(auditLogDataRequest.getFailReasonEn()
                    + LanguageRepository.getLanResById("en-us", "RESID_OM_MAINTIANAUDIT_0019",
                    new Object[] { nameServiceList }));
            auditLogDataRequest.setFailReasonCh(auditLogDataRequest.getFailReasonCh()
                    + LanguageRepository.getLanResById("zh-cn", "RESID_OM_MAINTIANAUDIT_0019",
                    new Object[] { nameServiceList }));
        }

        // Recording happens only after all four texts are complete, and the same object is reused
        // for the update.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        Object retVal = pjp.proceed();
        //update audit log
        Response serviceOperationResponse = (Response) retVal;
        auditLogService.updateOpertationLogByResponseId(indexNum, serviceOperationResponse, auditLogDataRequest);

        LOGGER.info("Aop extracmd exit.indexNum={}", indexNum);
        return retVal;
    }

    /**
     * Maps the audit id from the controller's extra-command info to a key: 'switch' gives
     * SWITCH_CONTROL_NODE and 'refreshQueues' gives SERVICE_REFRESH_QUEUES, compared
     * case-sensitively. An empty or any other id is logged and thrown as IllegalArgumentException.
     * Exceptions from the controller lookup also propagate to the advice.
     */
    private AuditLogConstant.OPKEY getExtracmdAuditOpkey(final int clusterID, final String serviceName,
            final String extracmdName) throws Exception {
        AuditLogConstant.OPKEY opkey = null;

        // 获取审计字段
        String audit = controllerClient.getExtracmdInfo(clusterID, serviceName, extracmdName).getAuditID();

        if (StringUtils.isEmpty(audit)) {
            // The message uses a fixed English locale, and the service and command names pass
            // through StringHelper.replaceBlank before they are logged and thrown.
            String errorMsg = String.format(Locale.ENGLISH,
                    "Audit field can't be empty for Service %s with extracmdName %s, please check.",
                    StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(extracmdName));
            LOGGER.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        } else if (EXTRACMD_AUDIT_SWITCH.equals(audit)) {
            opkey = AuditLogConstant.OPKEY.SWITCH_CONTROL_NODE;
        } else if (EXTRACMD_AUDIT_REFRESH_QUEUES.equals(audit)) {
            // This key matches the one used by the refreshQueues advice, so both routes produce
            // the same kind of record.
            opkey = AuditLogConstant.OPKEY.SERVICE_REFRESH_QUEUES;
        } else {
            String errorMsg = String.format(Locale.ENGLISH,
                    "Undefined audit field %s for Service %s with extracmdName %s, please check.", audit,
                    StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(extracmdName));
            LOGGER.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        return opkey;
    }

}
