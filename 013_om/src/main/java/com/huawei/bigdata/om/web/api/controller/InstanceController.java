/*
 * Exposes REST operations on the role instances of one service in one cluster: listing and reading
 * instances, changing them, handling their configuration, and reading monitoring summaries and
 * log-file locations. Each handler turns the HTTP request into a call on the injected controller
 * client, then passes the result through a converter class to produce an API model. Read handlers
 * return that model directly. State-changing handlers return only a command id in an
 * APIAsyncResponse, after first handing the id to the resource service's processCommandId. Every
 * public handler starts with a resource-service existence check, and several call
 * operationAuthentication before even that. Any exception from a controller-client call is logged,
 * then replaced by an InternalServerException built only from an error code and a resource key.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntityInfo;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.request.MoveRoleInstanceGroupRequest;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.InstanceOperationDetails;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryResult;
import com.huawei.bigdata.om.controller.api.model.LogSearchSupportRole;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFile;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileList;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.adapter.monitor.Summary;
import com.huawei.bigdata.om.web.adapter.monitor.service.MonitorSummaryFactory;
import com.huawei.bigdata.om.web.api.converter.CommonConverter;
import com.huawei.bigdata.om.web.api.converter.HostConverter;
import com.huawei.bigdata.om.web.api.converter.InstanceConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.config.APIConfigFile;
import com.huawei.bigdata.om.web.api.model.config.APIConfigFileList;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.instance.APIInstance;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceConfigurations;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceList;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceMoveCommandRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstances;
import com.huawei.bigdata.om.web.api.model.instance.APIInstancesCreateRequest;
import com.huawei.bigdata.om.web.api.model.instance.APIInstancesReintallRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportRole;
import com.huawei.bigdata.om.web.api.model.mppdb.APIWarmReplaceRequest;
import com.huawei.bigdata.om.web.api.model.service.APISummary;
import com.huawei.bigdata.om.web.api.service.InstanceResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.ConfigUtil;
import com.huawei.bigdata.om.web.model.proto.config.GetConfigurationsRequest;

import io.swagger.annotations.ApiParam;

import java.net.UnknownHostException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring registers this as a REST controller, so the object each handler returns is written as the
 * response body.
 */
@RestController
public class InstanceController implements IInstanceController {
    /**
     * One logger serves every handler. Client failures are logged here with the full exception,
     * because the exception thrown afterwards carries only the two code strings.
     */
    private static final Logger LOG = LoggerFactory.getLogger(InstanceController.class);

    /**
     * Controller client that answers queries and starts the asynchronous commands. Every call on
     * it in this class sits inside a catch of Exception, so checked and runtime failures alike
     * become InternalServerException.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Resource service used for the existence checks, operationAuthentication, command-id
     * handling, building the query condition, and config file import, export and response
     * checking.
     */
    @Autowired
    private InstanceResourceService intanceResourceService;

    /**
     * Builds the monitoring summary for one instance; only getServiceSummary uses it.
     */
    @Autowired
    private MonitorSummaryFactory summaryFactory;

    /**
     * 查询实例列表接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @return APIInstances
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIInstances getInstances(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName) {
        // The existence check comes first, so the query condition is built and the client is
        // called only if this returns normally.
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        // The condition comes from the resource service, not from the request, so this endpoint
        // takes no filter input of its own.
        InstanceQueryCondition queryCondition = intanceResourceService.buildInstanceQueryCondition();
        InstanceQueryResult queryResult;

        try {
            queryResult = this.controllerClient.queryInstances(clusterId, serviceName, queryCondition);
        } catch (Exception e) {
            // Any client failure maps to one error pair. The caught exception is only logged and
            // is not attached to the new one.
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000004", "RESID_OM_API_INSTANCE_0033");
        }

        try {
            // The converter declares the checked UnknownHostException. It gets its own error pair,
            // distinct from the query failure above, so the two failure points can be told apart
            // by code.
            return InstanceConverter.convert2APIInstances(queryResult);
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-4000010", "RESID_OM_API_INSTANCE_0010");
        }
    }

    /**
     * 查询实例接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instanceId 实例id
     * @return APIInstance
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIInstance getInstance(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") int instanceId) {
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        RoleInstance instance;

        try {
            // The lookup runs inside the try, so a thrown error becomes an internal error, while a
            // normal null answer is handled separately below.
            instance = controllerClient.getRoleInstance(clusterId, serviceName, instanceId);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000003", "RESID_OM_API_INSTANCE_0032");
        }

        // Null means the client answered but returned no instance. That case becomes a
        // ResourceNotFoundException, not the internal error used when the call itself fails.
        if (null == instance) {
            LOG.error("Instance not exist, instance id is {}", instanceId);
            throw new ResourceNotFoundException("04_4040004", "RESID_OM_API_INSTANCE_0029");
        }

        try {
            // Conversion failure uses the same error pair as in getInstances.
            return InstanceConverter.convert2APIInstance(instance);
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-4000010", "RESID_OM_API_INSTANCE_0010");
        }
    }

    /**
     * 批量实例扩容接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param roleInstanceCreateRequest roleInstanceCreateRequest
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse addInstances(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "实例创建请求", required = true) @RequestBody APIInstancesCreateRequest roleInstanceCreateRequest) {
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        // The client receives this fresh Cluster, not the one returned by getClusterInfo. It holds
        // only the id here, then the stack and stack model copied below, plus whatever wrapCluster
        // adds from the request.
        Cluster cluster = new Cluster();
        cluster.setId(clusterId);
        Cluster specificCluster;
        try {
            // The full cluster is fetched only to copy its stack and stack model. A failure here
            // is reported with a different error pair from the instance calls that follow.
            specificCluster = controllerClient.getClusterInfo(clusterId);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("01-5000009", "RESID_OM_API_CLUSTER_0055");
        }
        cluster.setStack(specificCluster.getStack());
        cluster.setStackModel(specificCluster.getStackModel());
        try {
            // The return value of wrapCluster, if any, is unused, so the request content can reach
            // addRoleInstances only through changes made to cluster. Its UnknownHostException maps
            // to the same pair the converters use elsewhere.
            InstanceConverter.wrapCluster(cluster, serviceName, roleInstanceCreateRequest);
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-4000010", "RESID_OM_API_INSTANCE_0010");
        }

        long commandId;
        try {
            // The last two arguments are fixed empty strings. The returned long identifies the
            // asynchronous command that the caller polls by id.
            commandId = controllerClient.addRoleInstances(clusterId, serviceName, cluster, StringUtils.EMPTY, StringUtils.EMPTY);
        } catch (Exception e) {
            LOG.error("Error exists:", e);
            throw new InternalServerException("04-5000001", "RESID_OM_API_INSTANCE_0030");
        }
        // processCommandId runs before the response is built. If it throws, the caller receives
        // that error instead of the command id, even though the command was already issued.
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 批量实例缩容接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param removeRequest removeRequest
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse removeInstances(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "实例删除请求", required = true) @RequestBody APIInstanceList removeRequest) {

        // operationAuthentication runs before the existence check, so it is evaluated even when
        // the cluster or service does not exist.
        intanceResourceService.operationAuthentication();
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        // The converter collapses the requested instances into one string of ids, the form
        // deleteRoleInstances takes. Reinstall uses the same conversion.
        String deleteInstanceIds = InstanceConverter.convert2InstanceIDs(removeRequest.getInstances());
        long commandId;
        try {
            commandId = controllerClient.deleteRoleInstances(clusterId, serviceName, deleteInstanceIds, StringUtils.EMPTY, StringUtils.EMPTY);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000002", "RESID_OM_API_INSTANCE_0031");
        }

        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 批量启动实例接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param commandRequest commandRequest
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse start(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "批量启动请求", required = true) @RequestBody APIInstanceList commandRequest) {
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        // Start, stop, restart, decommission and recommission all reach operateRoleInstances
        // through an InstanceOperationDetails. Only the command type string and the error pair
        // differ. The type strings are passed verbatim and differ in case ("START" against
        // "Decommission"), so their exact spelling must be kept.
        InstanceOperationDetails detail = new InstanceOperationDetails();
        detail.setCommandType("START");
        // The request's instance list is passed through as given, without the id-string conversion
        // that remove and reinstall apply.
        detail.setInstances(commandRequest.getInstances());
        long commandId;
        try {
            commandId = controllerClient.operateRoleInstances(clusterId, serviceName, detail);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000005", "RESID_OM_API_INSTANCE_0034");
        }
        // The command id goes through processCommandId before it is put in the 202 response, as in
        // every asynchronous handler here.
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 批量停止实例接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param commandRequest commandRequest
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse stop(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "批量停止请求", required = true) @RequestBody APIInstanceList commandRequest) {

        // Unlike start, stopping calls operationAuthentication before the existence check.
        intanceResourceService.operationAuthentication();
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        InstanceOperationDetails detail = new InstanceOperationDetails();
        detail.setCommandType("STOP");
        detail.setInstances(commandRequest.getInstances());
        long commandId;
        try {
            commandId = controllerClient.operateRoleInstances(clusterId, serviceName, detail);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000006", "RESID_OM_API_INSTANCE_0035");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 批量重启实例接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param commandRequest commandRequest
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse restart(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "批量重启请求", required = true) @RequestBody APIInstanceList commandRequest) {

        intanceResourceService.operationAuthentication();
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        InstanceOperationDetails detail = new InstanceOperationDetails();
        // Restarts all listed instances at once through operateRoleInstances. Rolling restart
        // below takes a different client call and request shape.
        detail.setCommandType("RESTART");
        detail.setInstances(commandRequest.getInstances());
        long commandId;
        try {
            commandId = controllerClient.operateRoleInstances(clusterId, serviceName, detail);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000007", "RESID_OM_API_INSTANCE_0036");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 滚动重启接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param rollingRestartRequest rollingRestartRequest
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse rollingRestart(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "滚动重启请求", required = true) @RequestBody APIInstanceRollingRestartRequest rollingRestartRequest) {

        intanceResourceService.operationAuthentication();
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        // The converter turns the whole rolling-restart request into restart entities, which are
        // wrapped in a RestartEntityInfo for the client.
        Entities<RestartEntity> entities = InstanceConverter.convert2RollingRestartEntities(rollingRestartRequest);
        RestartEntityInfo restartEntityInfo = new RestartEntityInfo();
        restartEntityInfo.setEntities(entities);

        long commandId;
        try {
            // restartEntities receives only the cluster id. The service name from the path is used
            // only by the existence check above.
            commandId = controllerClient.restartEntities(clusterId, restartEntityInfo);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000008", "RESID_OM_API_INSTANCE_0037");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 批量重装实例接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param commandRequest commandRequest
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse reInstallInstances(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "批量重装请求", required = true) @RequestBody APIInstancesReintallRequest commandRequest) {

        intanceResourceService.operationAuthentication();
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        long commandId;
        try {
            // The instances become an id string as in removeInstances. The isCleanupData flag from
            // the body is forwarded unchanged as the last argument.
            commandId = controllerClient.reinstallRoleInstances(clusterId, serviceName, InstanceConverter.convert2InstanceIDs(commandRequest.getInstances()),
                    StringUtils.EMPTY, StringUtils.EMPTY, commandRequest.isCleanupData());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000009", "RESID_OM_API_INSTANCE_0038");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 下发配置接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instances instances
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse synchronizeConfig(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "同步实例配置请求", required = true) @RequestBody APIInstanceList instances) {

        // Only the first element of the instance list is checked and passed to the client. The
        // body must hold at least one instance, or get(0) throws IndexOutOfBoundsException before
        // any check runs.
        intanceResourceService.checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instances.getInstances().get(0));
        long commandId;
        try {
            // The final argument is a constant false. Nothing in the request can change it.
            commandId = controllerClient.synchronizeroleInstanceConfigurations(clusterId, serviceName, instances.getInstances().get(0),
                    false);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000010", "RESID_OM_API_INSTANCE_0039");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 批量实例退服接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instances instances
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse decommission(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "批量退服请求", required = true) @RequestBody APIInstanceList instances) {

        intanceResourceService.operationAuthentication();
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        InstanceOperationDetails detail = new InstanceOperationDetails();
        // The type string here is mixed case, unlike START, STOP and RESTART, and is sent exactly
        // as written.
        detail.setCommandType("Decommission");
        detail.setInstances(instances.getInstances());
        long commandId;
        try {
            commandId = controllerClient.operateRoleInstances(clusterId, serviceName, detail);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000011", "RESID_OM_API_INSTANCE_0040");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 批量实例入服接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instances instances
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse recommission(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "批量入服请求", required = true) @RequestBody APIInstanceList instances) {

        // Recommission calls no operationAuthentication, unlike decommission.
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        InstanceOperationDetails detail = new InstanceOperationDetails();
        detail.setCommandType("Recommission");
        detail.setInstances(instances.getInstances());
        long commandId;
        try {
            commandId = controllerClient.operateRoleInstances(clusterId, serviceName, detail);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000012", "RESID_OM_API_INSTANCE_0041");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 实例移动接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param commandRequest commandRequest
     * @return {@link APIAsyncResponse}
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse moveInstancesToOhterGroup(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "移动请求", required = true) @RequestBody APIInstanceMoveCommandRequest commandRequest) {

        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        RoleInstanceGroup fromGroup;
        try {
            // Both lookups use the request's single role name, so the source and target groups are
            // always looked up under the same role.
            fromGroup = controllerClient.queryRoleInstanceGroupByName(clusterId, serviceName, commandRequest.getRoleName(), commandRequest.getFromGroupName());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000001", "RESID_OM_API_INSTANCEGROUP_0023");
        }
        // A missing source group is reported as an InvalidParameterException. Its codes differ
        // from the ones used for a missing target group, so a caller can tell which group name was
        // wrong.
        if (null == fromGroup) {
            LOG.error("Instance group is not exist. clusterID is {}, serviceName is {}, roleName is {}, groupName is {}", clusterId, serviceName,
                    commandRequest.getRoleName(), commandRequest.getFromGroupName());
            throw new InvalidParameterException("05-4000002", "RESID_OM_API_INSTANCEGROUP_0002");
        }

        RoleInstanceGroup toGroup;
        try {
            // A failed lookup uses the same internal error pair for both the source and the target
            // group.
            toGroup = controllerClient.queryRoleInstanceGroupByName(clusterId, serviceName, commandRequest.getRoleName(), commandRequest.getToGroupName());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000001", "RESID_OM_API_INSTANCEGROUP_0023");
        }
        if (null == toGroup) {
            LOG.error("Instance group is not exist. clusterID is {}, serviceName is {}, roleName is {}, groupName is {}", clusterId, serviceName,
                    commandRequest.getRoleName(), commandRequest.getToGroupName());
            throw new InvalidParameterException("05-4000003", "RESID_OM_API_INSTANCEGROUP_0003");
        }

        // The converter receives the resolved group objects, not just their names, together with
        // the ids and the original request.
        MoveRoleInstanceGroupRequest moveRequest = InstanceConverter.convert2MoveRoleInstanceGroupRequest(clusterId, serviceName, commandRequest, fromGroup,
                toGroup);
        long commandId;
        try {
            commandId = controllerClient.moveRoleInstanceGroup(moveRequest);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000013", "RESID_OM_API_INSTANCE_0042");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * 查看配置接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instanceId 实例id
     * @return {@link APIInstanceConfigurations}
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIInstanceConfigurations getConfigs(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") int instanceId) {

        intanceResourceService.checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        ConfigurationsSummary configurationsSummary;
        try {
            // The ids and the language taken from APIContextUtil are passed to the client. A
            // failure becomes the internal error below.
            configurationsSummary = this.controllerClient.getRoleInstanceConfigurations(clusterId, serviceName, instanceId, APIContextUtil.getLanguage());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000014", "RESID_OM_API_INSTANCE_0043");
        }

        // Four filters run in sequence on the same summary object. Their return values, if any,
        // are discarded, so only changes they make to configurationsSummary reach the converter.
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        ConfigUtil.filterConfigurations(configurationsSummary, false);
        ConfigUtil.filterHiddenInstanceConfigurations(configurationsSummary);
        ConfigUtil.filterSetupConfigurations(configurationsSummary, false);

        try {
            // The filtered summary is converted last. An UnknownHostException maps to the shared
            // conversion error pair.
            return InstanceConverter.convert2APIInstanceConfigurations(configurationsSummary);
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-4000010", "RESID_OM_API_INSTANCE_0010");
        }
    }

    /**
     * 导出接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instanceId 实例id
     * @return {@link APIExportResponse}
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIExportResponse exportConfigs(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") int instanceId) {

        intanceResourceService.checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        // The response carries only the file name returned by the resource service, not the file's
        // content.
        String fileName = intanceResourceService.exportInstanceConfigFile(clusterId, serviceName, instanceId);
        APIExportResponse exportResponse = new APIExportResponse();
        exportResponse.setFileName(fileName);
        return exportResponse;
    }

    /**
     * 导入接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instanceId 实例id
     * @param file file
     * @return {@link APIConfigurationImportResponse}
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIConfigurationImportResponse importConfigs(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") int instanceId,
            @ApiParam(value = "实例配置文件", required = true) MultipartFile file) {

        intanceResourceService.checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        // The cluster is fetched only for its stack and stack model. Together with the path
        // values, these fill the GetConfigurationsRequest used by the import.
        Cluster cluster = intanceResourceService.getCluster(clusterId);
        GetConfigurationsRequest req = new GetConfigurationsRequest();
        req.setStack(cluster.getStack());
        req.setStackModel(cluster.getStackModel());
        req.setClusterId(clusterId);
        req.setService(serviceName);
        // The instance id is stored as a decimal string; for example, 12 becomes "12".
        req.setRoleInstance(Integer.toString(instanceId));
        // The uploaded file, cluster id and request go to the resource service. Its response is
        // returned as is, with no wrapping of exceptions here.
        return intanceResourceService.importConfigurationFile(clusterId, file, req);
    }

    /**
     * 查询监控指标（概述）接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instanceId 实例id
     * @return {@link APISummary}
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APISummary getServiceSummary(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "实例ID", required = true) @PathVariable("instance_id") int instanceId) {

        intanceResourceService.checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        // No try block surrounds these calls, so any exception from the summary factory or
        // CommonConverter propagates unchanged. Other read handlers wrap their client calls
        // instead.
        Summary summary = this.summaryFactory.getRoleSummary(clusterId, serviceName, instanceId, APIContextUtil.getLanguage());
        return CommonConverter.convert2APISummary(summary);
    }

    /**
     * warmReplace接口
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param warmReplaceRequest warmReplaceRequest
     * @return {@link APIAsyncResponse}
     */
    @Override
    public APIAsyncResponse warmReplace(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "温备替换请求", required = true) @RequestBody APIWarmReplaceRequest warmReplaceRequest) {

        // Authentication comes first and the existence check second, as in the other
        // state-changing handlers that call it.
        intanceResourceService.operationAuthentication();
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        long commandId;
        try {
            // The role instance id and the replacement IP are read straight from the request body
            // and passed to the client without further checks here.
            commandId = controllerClient.warmReplaceInstance(clusterId, serviceName, warmReplaceRequest.getRoleInstanceId(), warmReplaceRequest.getWarmReplacementIp());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000001", "RESID_OM_API_INSTANCE_0030");
        }
        intanceResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }


    /**
     * 获取实例配置文件列表
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instanceId 实例id
     * @return {@link APIConfigFileList}
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIConfigFileList getConfigFiles(int clusterId, String serviceName, int instanceId) {

        intanceResourceService.checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        ConfigFileList configFileList;
        try {
            // Only the client call is wrapped. The conversion below declares no checked exception,
            // so it is called outside any try.
            configFileList = this.controllerClient.getConfigFiles(clusterId, serviceName, instanceId);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000016", "RESID_OM_API_INSTANCE_0059");
        }
        return InstanceConverter.convert2APIConfigFileList(configFileList);
    }


    /**
     * 获取实例配置文件内容，文件名取自请求参数file_name
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instanceId 实例id
     * @return {@link APIConfigFile}
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIConfigFile getConfigFile(int clusterId, String serviceName, int instanceId) {

        // The file name is read from the servlet request parameter file_name, not from a method
        // parameter. It is read before the existence check.
        String fileName = APIContextUtil.getHttpServletRequest().getParameter("file_name");
        intanceResourceService.checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        // A present name is rejected when hasParentSegment reports it, reusing the error pair of a
        // failed fetch. If the parameter is absent, this check is skipped and null is passed to
        // getConfigFile.
        if (fileName != null && hasParentSegment(fileName)) {
            LOG.error("Invalid config file name for instance {}.", instanceId);
            throw new InternalServerException("04-5000017", "RESID_OM_API_INSTANCE_0060");
        }
        ConfigFile configFile;
        APIConfigFile apiConfigFile;
        try {
            configFile = this.controllerClient.getConfigFile(clusterId, serviceName, instanceId, fileName);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000017", "RESID_OM_API_INSTANCE_0060");
        }

        // The returned ConfigFile goes to the resource service, which produces the API object.
        // Whatever that method throws propagates from here.
        apiConfigFile = intanceResourceService.checkConfigFileResponse(configFile);

        return apiConfigFile;
    }

    /**
     * Returns true when a file name must be rejected: it contains a NUL character, it cannot be
     * parsed as a path, or one of its segments is exactly "..". Backslashes become slashes first,
     * so "conf\\..\\core-site.xml" is read as "conf/../core-site.xml". Its elements conf, .. and
     * core-site.xml include "..", so the result is true. By contrast, "a..b.xml" is a single
     * element and gives false.
     */
    private static boolean hasParentSegment(String fileName) {
        // NUL is tested explicitly so the outcome does not depend on how the default file system's
        // Paths.get treats that character.
        if (fileName.indexOf('\0') >= 0) {
            return true;
        }
        try {
            // Iterating a Path yields its name elements without the root, and each is compared as
            // a whole string against "..".
            for (Path element : Paths.get(fileName.replace('\\', '/'))) {
                if ("..".equals(element.toString())) {
                    return true;
                }
            }
        } catch (InvalidPathException e) {
            // A name the default file system cannot parse is treated like one with a parent
            // segment and rejected.
            return true;
        }
        return false;
    }

    /**
     * 查询单个实例的日志路径
     *
     * @param clusterId 集群id
     * @param serviceName 服务名称
     * @param instanceId 实例id
     * @return {@link APILogSearchSupportRole}
     */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APILogSearchSupportRole getInstanceLogfile(
            @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "实例Id", required = true) @PathVariable("instance_id") int instanceId) {

        intanceResourceService.checkClusterAndServiceAndInstanceExist(clusterId, serviceName, instanceId);
        // A single-element list is built only so that the list-based HostConverter can be reused.
        // Element 0 of its result is returned at the end.
        List<LogSearchSupportRole> logSearchSupportRoleList = new ArrayList<>();
        LogSearchSupportRole logSearchSupportRole;

        try {
            // The instance is fetched again after the existence check because its role name and
            // name are needed to locate the log files.
            RoleInstance instance = controllerClient.getRoleInstance(clusterId, serviceName, instanceId);
            if (null == instance) {
                LOG.error("Instance not exist, instance id is {}", instanceId);
                // In this branch the handler returns null rather than throwing, unlike
                // getInstance.
                return null;
            }

            String roleName = instance.getRoleName();
            // instance name has the form "...#ip@..."; take the ip part
            String ip = StringUtils.trim(instance.getName()).split("#")[1].split("@")[0];

            LOG.info("ServiceName is {}, roleName is {}.", serviceName, roleName);
            logSearchSupportRole = this.controllerClient.getLogFileForRole(clusterId, serviceName, roleName, ip);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-5000018", "RESID_OM_API_INSTANCE_0063");
        }
        // A null result from the client means the role has no log files. The caller then gets an
        // empty APILogSearchSupportRole, not null and not an error.
        if (logSearchSupportRole == null) {
            LOG.info("instance {} has no logfiles.", instanceId);
            return new APILogSearchSupportRole();
        } else {
            logSearchSupportRoleList.add(logSearchSupportRole);
        }

        List<APILogSearchSupportRole> apiLogSearchSupportRoleList = HostConverter.convert2APILogSearchSupportRole(logSearchSupportRoleList);
        // Exactly one element was added, so index 0 is the converted form of that one result.
        return apiLogSearchSupportRoleList.get(0);
    }
}
