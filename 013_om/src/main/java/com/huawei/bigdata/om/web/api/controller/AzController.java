/*
 * REST endpoints for availability-zone (AZ) management on a cluster: reading AZ layout and
 * configuration, starting AZ disaster drills and recovery, turning the AZ feature on or off,
 * checking HDFS paths and policy expressions, and discovering hosts by AZ. Each handler checks the
 * request, often confirms the cluster exists, calls the injected controller `Client`, and maps the
 * result to an API model through `AzConverter`. Handlers that start long-running work get a
 * command id from the client, pass it to the resource service's `processCommandId`, and return it
 * in an async response. Mutating handlers call `operationAuthentication` before anything else. The
 * only shared state is the injected services.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.resource.ResourceInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ResourceQueryResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.model.AzAvailableRole;
import com.huawei.bigdata.om.controller.api.model.AzConfigDistance;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.AzConfigModel;
import com.huawei.bigdata.om.controller.api.model.AzOperationType;
import com.huawei.bigdata.om.controller.api.model.AzPracticeCmdDetails;
import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.AzQueryResult;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckCondition;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckResult;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.HdfsDisasterDirectory;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.web.api.converter.AzConverter;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzAvailableRole;
import com.huawei.bigdata.om.web.api.model.az.APIAzBasicConfigInfo;
import com.huawei.bigdata.om.web.api.model.az.APIAzBasicInfoResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigDistance;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigModel;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzDetailInfoResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzPathCheckInfo;
import com.huawei.bigdata.om.web.api.model.az.APIAzPathRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzPloyExpressionCheckResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzPloyExpressionRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzRack;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoCheckRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoCheckResponse;
import com.huawei.bigdata.om.web.api.model.az.APITurnonAzResponse;
import com.huawei.bigdata.om.web.api.model.az.APITurnonResult;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterAzInfo;
import com.huawei.bigdata.om.web.api.model.disaster.APIHdfsDisasterDirectory;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSchedulerMode;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSchedulerModeValue;
import com.huawei.bigdata.om.web.api.model.tool.APIAzHostDiscoverRequest;
import com.huawei.bigdata.om.web.api.model.tool.APIAzHostDiscoverResponse;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverState;
import com.huawei.bigdata.om.web.api.service.AzResourceService;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.NodeResourceService;
import com.huawei.bigdata.om.web.api.service.TenantResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring REST controller implementing `IAzController`. It holds no per-request state, so one
 * instance serves concurrent requests.
 */
@RestController
@SuppressWarnings("PMD")
public class AzController implements IAzController {
    private static final Logger LOG = LoggerFactory.getLogger(AzController.class);

    /**
     * Client for the controller backend. Almost every handler goes through it, and most wrap its
     * exceptions in `InternalServerException`.
     */
    @Autowired
    private Client controllerClient;

    @Autowired
    private NodeResourceService nodeResourceService;

    @Autowired
    private ClusterResourceService clusterService;

    @Autowired
    private TenantResourceService tenantService;

    @Autowired
    private AzResourceService azResourceService;

    /**
     * Service names sent with drill and recovery commands and matched against installed component
     * names in `azTurnOnCheck`. `equals` is case-sensitive, so "Yarn" must match the component
     * name exactly.
     */
    private static final String SERVICE_HDFS = "HDFS";

    private static final String SERVICE_YARN = "Yarn";

    /**
     * Command names and argument strings passed in `AzPracticeCmdDetails`. Drill and recovery
     * share one client method and differ only in these values.
     */
    private static final String AZ_PRACTICE_COMMAND_NAME = "azDisasterExercise";

    private static final String AZ_RECOVERY_COMMAND_NAME = "azDisasterRecovery";

    private static final String AZ_PRACTICE_ARGS = "disaster";

    private static final String AZ_RECOVERY_ARGS = "recovery";

    /**
     * Upper bound passed as the page size when `azPathCheck` lists folders under a parent path. A
     * child beyond the first 300 returned entries is not seen by the check.
     */
    private static final int AZ_DIRECTORY_QUERY_NUM = 300;

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAzBasicInfoResponse getAzInfo(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        // Cluster existence is checked before the query condition is built.
        clusterService.checkClusterExist(clusterId);
        AzQueryCondition queryCondition = azResourceService.buildAzQueryCondition(clusterId);
        AzQueryResult queryResult;
        try {
            // Any client failure is logged with its stack trace and turned into a generic
            // internal-server error, so callers never see the backend exception type.
            queryResult = controllerClient.getAzInfo(queryCondition);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("27-5000002", "RESID_OM_API_AZONE_0002");
        }

        return AzConverter.convert2APIAzBasicInfoModels(queryResult);
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAzDetailInfoResponse queryAzDetailInfo(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "az名称", required = true) @PathVariable("azName") String azName) {

        // This handler does no cluster existence check and no exception wrapping, so client
        // exceptions propagate as they are.
        return AzConverter.convert2APIAzDetailInfoModel(controllerClient
                .queryAzDetailInfo(clusterId, azName));
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse azDisasterPractice(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "AZ名称", required = true) @PathVariable("az_name") String azName) {
        // Authentication runs first, so an unauthorised caller is rejected before the cluster
        // lookup or command submission.
        clusterService.operationAuthentication();
        clusterService.checkClusterExist(clusterId);
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        // Optional query parameter `migrate_az_task`. When absent or empty it becomes "false"; any
        // other value is forwarded unchanged without validation.
        String migrateAzTask = StringUtils.isEmpty(httpRequest
                .getParameter("migrate_az_task")) ? "false" : httpRequest
                .getParameter("migrate_az_task");
        long commandId;
        // Builds the drill command: the practice command name, HDFS and Yarn as target services,
        // and the "disaster" argument. These pair with the recovery command in
        // `azDisasterPracticeRecovery`.
        AzPracticeCmdDetails azPracticeCmdDetails = new AzPracticeCmdDetails();
        azPracticeCmdDetails.setAzDisasterRecoveryCmdName(AZ_PRACTICE_COMMAND_NAME);
        azPracticeCmdDetails.getServiceNames().add(SERVICE_HDFS);
        azPracticeCmdDetails.getServiceNames().add(SERVICE_YARN);
        azPracticeCmdDetails.setArgs(AZ_PRACTICE_ARGS);
        azPracticeCmdDetails.setMigrateAzTask(migrateAzTask);
        try {
            // The client returns the id of the submitted asynchronous command, which the caller
            // uses to track progress.
            commandId = controllerClient.disasterRecoveryCmdOperation(clusterId, azName,
                    azPracticeCmdDetails);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("27-5000003", "RESID_OM_API_AZONE_0003");
        }

        // Hands the command id to the cluster service before returning it, so the new command is
        // known there by the time the client receives the id.
        clusterService.processCommandId(commandId);
        final APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse azDisasterPracticeRecovery(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "AZ名称", required = true) @PathVariable("az_name") String azName) {
        clusterService.operationAuthentication();
        clusterService.checkClusterExist(clusterId);
        long commandId;
        // Mirrors `azDisasterPractice` with the recovery name and "recovery" argument. No migrate
        // flag is set here, so `AzPracticeCmdDetails` keeps whatever default it has.
        AzPracticeCmdDetails azRecoveryCmdDetails = new AzPracticeCmdDetails();
        azRecoveryCmdDetails.setAzDisasterRecoveryCmdName(AZ_RECOVERY_COMMAND_NAME);
        azRecoveryCmdDetails.getServiceNames().add(SERVICE_HDFS);
        azRecoveryCmdDetails.getServiceNames().add(SERVICE_YARN);
        azRecoveryCmdDetails.setArgs(AZ_RECOVERY_ARGS);
        try {
            commandId = controllerClient.disasterRecoveryCmdOperation(clusterId, azName,
                    azRecoveryCmdDetails);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("27-5000004", "RESID_OM_API_AZONE_0004");
        }

        clusterService.processCommandId(commandId);
        final APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

  /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APITurnonAzResponse azTurnOnCheck(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        clusterService.checkClusterExist(clusterId);
        String language = APIContextUtil.getLanguage();
        APITurnonAzResponse apiTurnonAzResponse = new APITurnonAzResponse();
        // The result starts as FALSE and only the branches below switch it to TRUE.
        apiTurnonAzResponse.setAzTurnonResult(APITurnonResult.FALSE);
        List<Component> componentList = clusterService.getInstalledServices(clusterId);
        boolean hdfsInstallFlag = false;
        boolean yarnInstallFlag = false;
        // Scans every installed component and sets a flag when its name exactly matches HDFS or
        // Yarn. Duplicate entries just set the same flag again.
        for (Component component : componentList) {
            if (component.getComponentName().equals(SERVICE_HDFS)) {
                hdfsInstallFlag = true;
            }
            if (component.getComponentName().equals(SERVICE_YARN)) {
                yarnInstallFlag = true;
            }
        }
        // If either HDFS or Yarn is missing, turning on AZ is allowed at once with no scheduler or
        // health check. Only when both are installed do the extra checks run. Example: only HDFS
        // installed gives TRUE immediately.
        if (!hdfsInstallFlag || !yarnInstallFlag) {
            apiTurnonAzResponse.setAzTurnonResult(APITurnonResult.TRUE);
            return apiTurnonAzResponse;
        } else {
            return azCheckInstalledHdfsAndYarn(apiTurnonAzResponse, clusterId, language);
        }
    }

    /**
     * Extra checks for a cluster that has both HDFS and Yarn. The scheduler mode must be SUPER,
     * and then both services must be reported available. Only when both pass does the result
     * become TRUE. Otherwise it stays FALSE with a localised message for the first failed check.
     */
    private APITurnonAzResponse azCheckInstalledHdfsAndYarn(
            APITurnonAzResponse apiTurnonAzResp, int clusterId, String language) {
            APITenantSchedulerMode mode = tenantService.getCurrentSchedulerType(clusterId);
            List<String> servicesList = Arrays.asList(SERVICE_HDFS, SERVICE_YARN);
            // The scheduler check comes first, so when the mode is not SUPER the service
            // availability query is never made.
            if (!APITenantSchedulerModeValue.SUPER.equals(mode.getSchedulerMode())) {
                LOG.info("Error mode:NOT SUPER.");
                apiTurnonAzResp.setAzTurnonResultMessage(AzConverter.
                handleErrorConstant("RESID_OM_AZ_0011", language));
            } else if (!azResourceService.isServicesAvailable(clusterId,
                    language, servicesList)) {
                LOG.info("Yarn or HDFS Service Status:not good.");
                apiTurnonAzResp.setAzTurnonResultMessage(AzConverter.
                handleErrorConstant("RESID_OM_AZ_0014", language));
            } else {
                // Reached only when the mode is SUPER and both services are available.
                apiTurnonAzResp.setAzTurnonResult(APITurnonResult.TRUE);
            }
        return apiTurnonAzResp;
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APIAzConfigDistance> getAzConfigDistance(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        // Fetches the configured distances and converts each entry in order. An empty backend list
        // gives an empty response list.
        clusterService.checkClusterExist(clusterId);
        List<AzConfigDistance> azConfigDistance;
        try {
            azConfigDistance = controllerClient.getAzConfigDistance(clusterId);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("27-5000005", "RESID_OM_API_AZONE_0005");
        }

        List<APIAzConfigDistance> apiAzConfigDistances = new ArrayList<>();
        for (AzConfigDistance configDistance : azConfigDistance) {
            APIAzConfigDistance apiAzConfigDistance = AzConverter
                    .convert2AzConfigDistance(configDistance);
            apiAzConfigDistances.add(apiAzConfigDistance);
        }
        return apiAzConfigDistances;
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APIHdfsDisasterDirectory> getHdfsDisasterDirectorys(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        // Same fetch, wrap and convert pattern as `getAzConfigDistance`, applied to HDFS disaster
        // directories.
        clusterService.checkClusterExist(clusterId);
        List<HdfsDisasterDirectory> hdfsDisasterDirectories;
        try {
            hdfsDisasterDirectories = controllerClient.getHdfsDisasterDirectorys(clusterId);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("27-5000006", "RESID_OM_API_AZONE_0006");
        }

        List<APIHdfsDisasterDirectory> apiHdfsDisasterDirectories = new ArrayList<>();
        for (HdfsDisasterDirectory disasterDirectory : hdfsDisasterDirectories) {
            APIHdfsDisasterDirectory directory = AzConverter
                    .convert2HdfsDisaster(disasterDirectory);
            apiHdfsDisasterDirectories.add(directory);
        }
        return apiHdfsDisasterDirectories;
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAzBasicConfigInfo getAzBasicConfigInfo(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        // Returns the current AZ configuration converted to its API form. Client failures become
        // an internal-server error.
        clusterService.checkClusterExist(clusterId);
        AzConfigInfo basicConfigInfo;
        try {
            basicConfigInfo = controllerClient.getAzBasicConfigInfo(clusterId);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("27-5000007", "RESID_OM_API_AZONE_0007");
        }
        return AzConverter.convert2BasicConfigInfo(basicConfigInfo);
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse configAzInfo(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "az配置信息", required = true) @RequestBody APIAzConfigRequest azConfigRequest) {
        // The request body is converted to the backend `AzConfigInfo` after authentication and the
        // cluster check, and then submitted as an asynchronous configuration command.
        clusterService.operationAuthentication();
        clusterService.checkClusterExist(clusterId);
        long commandId;

        AzConfigInfo azConfigInfo = AzConverter.convert2AzConfigInfoModel(azConfigRequest);
        try {
            commandId = controllerClient.configAzInfoCmdOperation(clusterId, azConfigInfo);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("27-5000013", "RESID_OM_API_AZONE_0032");
        }

        clusterService.processCommandId(commandId);

        final APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAsyncResponse azTurnOff(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        clusterService.operationAuthentication();
        clusterService.checkClusterExist(clusterId);

        APIAsyncResponse response = new APIAsyncResponse();
        long commandId;
        // Turning off reuses the configuration command path with an otherwise empty
        // `AzConfigInfo`. Only the operation type tells the backend this is a turn-off.
        AzConfigInfo azConfigInfo = new AzConfigInfo();
        azConfigInfo.setOperationType(AzOperationType.AZ_TURN_OFF);
        try {
            commandId = controllerClient.configAzInfoCmdOperation(clusterId, azConfigInfo);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("27-5000008", "RESID_OM_API_AZONE_0008");
        }

        clusterService.processCommandId(commandId);

        response.setCommandId(commandId);
        return response;
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAzPathCheckInfo azPathCheck(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "路径信息", required = true) @RequestBody APIAzPathRequest azPathRequest) {
        // Decides whether the last segment of the requested HDFS path exists as a folder. It lists
        // the folders under the parent path through the security client and looks for that name
        // among them.
        clusterService.checkClusterExist(clusterId);
        APIAzPathCheckInfo apiAzPathCheckInfo = new APIAzPathCheckInfo();
        // FALSE is the default, returned when nothing matches or the listing is empty.
        apiAzPathCheckInfo.setResult(Boolean.FALSE);

        String nameService = azPathRequest.getNameService();
        String pathIn = azPathRequest.getPath();
        // `split` drops trailing empty strings, so "/" yields an empty array and `retain` becomes
        // empty. "/user/a/b" yields ["", "user", "a", "b"] and `retain` is "b".
        String[] pathList = pathIn.split("/");
        String retain = pathList.length == 0 ? "" : pathList[pathList.length - 1];
        LOG.info("retain:{}", retain);
        // Example with nameService "ns1" and path "/user/a/b": parent is "/user/a",
        // `resourceFullName` is "ns1/user/a", and `resourceName` becomes "b" once the parent
        // prefix and slashes are removed.
        String parentPath = getParentPath(pathIn);
        StringBuilder pathbuilder = new StringBuilder(nameService);
        String resourceFullName = pathbuilder.append(parentPath).toString();
        // Removing the parent string and then every '/' leaves the final segment. For "/user" the
        // parent is "/", so every slash is stripped and "user" remains.
        String resourceName = pathIn.replace(parentPath, "").replace("/", "");
        // Root case: for path "/" the parent is empty and `resourceName` ends up empty, so both
        // names fall back to the name service itself and the folders at its top level are listed.
        if (StringUtils.isEmpty(resourceName.trim()) || "/".equals(resourceName)) {
            resourceName = nameService;
            resourceFullName = nameService;
        }
        LOG.info("resourceFullName:{},resourceName:{}", resourceFullName, resourceName);
        // The security client expects "cn" or "en". Only the exact context language "zh-cn" maps
        // to "cn"; everything else is sent as "en".
        String language = APIContextUtil.getLanguage().equals("zh-cn") ? "cn" : "en";

        RESTResponse<ResourceQueryResponse> response = null;
        // Lists resources of type "Folders" for HDFS starting at offset 0, at most
        // `AZ_DIRECTORY_QUERY_NUM` entries, under the computed parent.
        response = APIContextUtil.getSecurityClient().getResource(clusterId,
                SERVICE_HDFS, "view1", resourceName, resourceFullName, "Folders", 0,
                AZ_DIRECTORY_QUERY_NUM, language, "", "");

        // Any error code other than the success code is an internal error and no result is
        // returned.
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("get resources faild");
            throw new InternalServerException("27-5000009", "RESID_OM_API_AZONE_0009");
        }
        ResourceQueryResponse resources = response.getResObj();
        List<ResourceInformation> resourceList = resources.getResources();
        // Nothing listed under the parent means the requested segment cannot exist, so FALSE is
        // returned.
        if (CollectionUtils.isEmpty(resourceList)) {
            return apiAzPathCheckInfo;
        }
        // Exact, case-sensitive comparison of each listed resource name with the last path
        // segment. The loop stops at the first match.
        for (ResourceInformation resourceInfo : resourceList) {
            String sub = resourceInfo.getResPerm().getResource().getResourceName();
            if (retain.equals(sub)) {
                apiAzPathCheckInfo.setResult(Boolean.TRUE);
                break;
            }
        }
        return apiAzPathCheckInfo;
    }

    /**
     * Uses `java.io.File` only for string handling. It returns everything before the last
     * separator, or "" when `File.getParent` is null, as for "/" or a bare name with no separator.
     */
    private String getParentPath (String path) {
        File file = new File(path);
        String parentPath = file.getParent();
        return parentPath == null ? "" : parentPath;
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APIAzAvailableRole> getAzAvailableRole(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        clusterService.checkClusterExist(clusterId);
        List<APIAzAvailableRole> apiAzAvailableRoleList = new ArrayList<>();
        // No cluster check wrapping and no exception wrapping around this call. Each backend role
        // is converted one by one, preserving order.
        List<AzAvailableRole> azAvailableRoles = controllerClient.getAzAvailableRole(clusterId);
        for (AzAvailableRole azAvailableRole : azAvailableRoles) {
            apiAzAvailableRoleList.add(AzConverter.convert2APIAzAvailableRole(azAvailableRole));
        }
        return apiAzAvailableRoleList;
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIAzHostDiscoverResponse discoverHosts(
            @ApiParam("按照AZ发现主机请求") @RequestBody APIAzHostDiscoverRequest azHostDiscoverRequest) {
        // The OS password may arrive Base64-encoded. It is decoded here, before validation, so
        // `checkOsPassword` always sees the plain value.
        boolean isEncoded = APIContextUtil.getIsEncoded();
        reconstructDiscoverRequest(isEncoded, azHostDiscoverRequest);

        nodeResourceService.checkOsPassword(azHostDiscoverRequest.getOsPassword());

        // Dispatches on the request action. NEW starts a discovery command and returns its id.
        // QUERY fetches progress for an existing id. STOP cancels one.
        if (azHostDiscoverRequest.getAction() == APIAzHostDiscoverRequest.APIAzHostDiscoverAction.NEW) {
            DiscoveryDefinition discoveryDefinition = AzConverter.
                    convert2DiscoveryDefinition(azHostDiscoverRequest);
            long commandId;
            try {
                commandId = controllerClient.discoverAzNodes(discoveryDefinition);
            } catch (Exception e) {
                // This path does not log the cause before wrapping it, unlike the QUERY and STOP
                // branches, which log at debug level.
                throw new InternalServerException("27-5000010", "RESID_OM_API_AZONE_0029");
            }
            nodeResourceService.processCommandId(commandId);

            final APIAzHostDiscoverResponse response = new APIAzHostDiscoverResponse();
            response.setCommandId(commandId);
            return response;
        } else if (azHostDiscoverRequest.getAction() == APIAzHostDiscoverRequest.APIAzHostDiscoverAction.QUERY) {
            NodeDiscoveryResult nodeDiscoveryRequest;
            try {
                nodeDiscoveryRequest = controllerClient.queryNodeDiscoveryResult
                        (azHostDiscoverRequest.getId());
            } catch (Exception ex) {
                LOG.debug("Error exists.", ex);
                throw new InternalServerException("27-5000011", "RESID_OM_API_AZONE_0030");
            }
            // Results are passed through the node service's correction step before conversion, so
            // the converter works on corrected values.
            nodeResourceService.correctValuesForResult(nodeDiscoveryRequest);

            try {
                // The converter can throw `UnknownHostException`, which gets its own error code
                // distinct from the query failure above.
                APIAzHostDiscoverResponse response = AzConverter.
                convert2APIAzHostDiscoverResponse(nodeDiscoveryRequest);
                return response;
            } catch (UnknownHostException e) {
                LOG.error("Error exists.", e);
                throw new InternalServerException("27-4000012", "RESID_OM_API_AZONE_0037");
            }
        } else if (azHostDiscoverRequest.getAction() == APIAzHostDiscoverRequest.APIAzHostDiscoverAction.STOP) {
            CommandProfile profile;
            try {
                // The returned command profile gives the id echoed back. The state is reported as
                // STOPPED directly, without querying the discovery again.
                profile = controllerClient.stopDiscovery(azHostDiscoverRequest.getId());
            } catch (Exception ex) {
                LOG.debug("Error exists.", ex);
                throw new InternalServerException("27-5000012", "RESID_OM_API_AZONE_0031");
            }

            APIAzHostDiscoverResponse response = new APIAzHostDiscoverResponse();
            response.setCommandId(profile.getId());
            response.setState(APIHostDiscoverState.STOPPED);
            return response;
        } else {
            // Any other action, including a null one (none of the `==` checks match), is rejected
            // as an invalid parameter.
            LOG.debug("Invalid Action, action is {}", azHostDiscoverRequest.getAction());
            throw new InvalidParameterException("27-4000001", "RESID_OM_API_AZONE_0023");
        }
    }

    /**
     * Changes the request in place. When the request is not marked encoded, the password is left
     * untouched.
     */
    private void reconstructDiscoverRequest(boolean isEncoded,
            APIAzHostDiscoverRequest azHostDiscoverRequest) {
        if (isEncoded) {
            azHostDiscoverRequest.setOsPassword
                (SessionConverter.base64Decode(azHostDiscoverRequest.getOsPassword()));
        }
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APIClusterAzInfo> queryClusterAzInfo() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        // Reads `cluster_id` from the query string and defaults to "0" when it is missing or
        // empty.
        String clusterIdStr = StringUtils.isEmpty(httpRequest
                .getParameter("cluster_id")) ? "0" : httpRequest.getParameter("cluster_id");
        // `Integer.valueOf` throws `NumberFormatException` on a non-numeric value, and it is not
        // caught here. This differs from `getAllAzRacks`, which falls back to 0.
        List<HostAz> hostAzList = controllerClient.getClusterAzInfo(Integer.valueOf(clusterIdStr));
        return AzConverter.convert2HostAzToClusterAz(hostAzList);
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAzTopoCheckResponse azTopoCheck(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id")  int clusterId,
            @ApiParam(value = "AZ拓扑校验请求", required = true)
            @RequestBody APIAzTopoCheckRequest azTopoCheckRequest) {
        // Logs the whole request, then converts it, runs the backend check and converts the
        // results. A failure at any of the three steps becomes the same internal-server error.
        LOG.info("enter AzController the APIAzTopoCheckRequest is {}.", azTopoCheckRequest);
        try {
            AzTopoCheckCondition azTopoCheckCondition = AzConverter.convert2AzTopoCheckCondition(
                    azTopoCheckRequest);
            List<AzTopoCheckResult> azTopoCheckResults = controllerClient.azTopoCheck(
                    clusterId, azTopoCheckCondition);
            APIAzTopoCheckResponse azTopoCheckResponse = AzConverter
                    .convert2AzTopoCheckResponse(azTopoCheckResults);
            return azTopoCheckResponse;
        } catch (Exception ex) {
            LOG.error("AZ topo check error exit.", ex);
            throw new InternalServerException("27-5000013", "RESID_OM_API_AZONE_0039");
        }
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APIAzRack> getAllAzRacks() {
        LOG.info("enter getAllAzRacks.");
        try {
            // `NumberUtils.toInt` returns 0 for a missing or non-numeric `cluster_id` instead of
            // throwing, so that value is passed on as the cluster id.
            int clusterId = NumberUtils.toInt(APIContextUtil.getHttpServletRequest()
                    .getParameter("cluster_id"), 0);
            List<Node> nodes = controllerClient.getAllAzRacks(clusterId);
            return AzConverter.convert2APIAzRackList(nodes);
        } catch (Exception ex) {
            LOG.error("Get all AZ racks error exit.", ex);
            throw new InternalServerException("27-5000014", "RESID_OM_API_AZONE_0033");
        }
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAzPloyExpressionCheckResponse azDirectoryPloyCheck(
            @ApiParam(value = "HDFS策略表达式", required = true)
            @RequestBody APIAzPloyExpressionRequest azPloyExpressionRequest) {
        LOG.info("enter the azDirectoryPloyCheck,the expression is:{}.",
                azPloyExpressionRequest.getDirectoryPloyExpression());
        // The policy expression is forwarded as-is to the backend, and only its boolean verdict is
        // converted for the response. A backend failure raises an error rather than returning
        // false.
        boolean res = false;
        try {
            res = controllerClient.azDirectoryPloyCheck(
                    azPloyExpressionRequest.getDirectoryPloyExpression());
            APIAzPloyExpressionCheckResponse response = AzConverter
                    .convert2APIAzPloyExpressionCheck(res);
            return response;
        } catch (Exception ex) {
            LOG.error("HDFS ploy expession check error exit.", ex);
            throw new InternalServerException("27-5000015", "RESID_OM_API_AZONE_0041");
        }
    }

    /** {@inheritDoc} */
    @ResponseStatus(HttpStatus.OK)
    @Override
    public List<APIAzConfigModel> getAzConfig(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        LOG.info("enter getAzConfig,the clusterId is:{}.", clusterId);
        List<APIAzConfigModel> reponse = new ArrayList<>();
        try {
            List<AzConfigModel> azConfigModels = controllerClient.getAzConfig(clusterId);
            // A null or empty backend list leaves the pre-built empty list, so callers always get
            // a non-null list.
            if (azConfigModels != null && azConfigModels.size() > 0) {
                reponse = AzConverter.convert2APIAzConfigModel(azConfigModels);
            }
            return reponse;
        } catch (Exception ex) {
            LOG.error("Get all AZ configs error exit.", ex);
            throw new InternalServerException("27-5000014", "RESID_OM_API_AZONE_0040");
        }
    }
}
