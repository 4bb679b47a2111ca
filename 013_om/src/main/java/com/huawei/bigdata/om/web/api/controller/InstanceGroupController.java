/*
 * REST handlers that list, create, modify and delete the instance groups of a cluster's roles, and
 * that read, page, export and import the configurations of one group. Each handler first asks
 * InstanceResourceService to confirm that the cluster, service, role or group in the path exists,
 * and only then calls the controller Client. Any exception from a client call is logged and
 * rethrown as an InternalServerException with a fixed code and message key. Query results go
 * through InstanceGroupConverter or ClusterModelConverter, and write results go through a service
 * check method. The two injected beans are the only state the handlers share; optional query
 * parameters are read from the current request through APIContextUtil.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.ServiceRoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.web.api.converter.ClusterModelConverter;
import com.huawei.bigdata.om.web.api.converter.InstanceGroupConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroup;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroups;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceNonuniformConfigs;
import com.huawei.bigdata.om.web.api.model.role.APIRoleInstanceGroups;
import com.huawei.bigdata.om.web.api.service.InstanceResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.ConfigUtil;
import com.huawei.bigdata.om.web.model.proto.config.GetConfigurationsRequest;

import io.swagger.annotations.ApiParam;

import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class InstanceGroupController implements IInstanceGroupController {

    /**
     * Used only on failure paths, so the stack trace of a client exception is kept only in the
     * log; the API caller sees just the error code and message key.
     */
    private static final Logger LOG = LoggerFactory.getLogger(InstanceGroupController.class);

    /**
     * Handles every query and change to instance groups; each handler reaches it only after its
     * existence check has returned normally.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Runs the existence checks that open each handler, inspects the Response of the add, update
     * and remove calls, and does the export and import file work.
     */
    @Autowired
    private InstanceResourceService intanceResourceService;

    /**
     * The "services" filter is not a method argument; it is read from the current request and
     * passed to the client unchanged, so a request without it passes null.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIRoleInstanceGroups> getInstanceGroups(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {

        // Runs before the client query, so an unknown cluster fails with the service's error
        // rather than reaching the controller.
        intanceResourceService.checkClusterExist(clusterId);

        //获取参数
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        String services = request.getParameter("services");

        List<ServiceRoleInstanceGroup> groups;
        try {
            // Any exception, checked or runtime, becomes the same 05-5000001 internal error, so
            // callers cannot tell failure kinds apart.
            groups = controllerClient.queryRoleInstanceGroup(clusterId, services);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("05-5000001", "RESID_OM_API_INSTANCEGROUP_0023");
        }

        List<APIRoleInstanceGroups> apiGroups = InstanceGroupConverter.convert2APIInstanceGroupsList(groups);

        return apiGroups;
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIInstanceGroups getServiceInstanceGroups(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                                      @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName) {

        // Both the cluster and the service are validated, so a bad service name fails here even
        // when the cluster is valid.
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);

        Collection<RoleInstanceGroup> roleInstanceGroupList;
        try {
            roleInstanceGroupList = controllerClient.queryRoleInstanceGroupByService(clusterId, serviceName);

        } catch (Exception e) {
            LOG.error("Error exists:", e);
            throw new InternalServerException("05-5000003", "RESID_OM_API_INSTANCEGROUP_0025");
        }

        // The converter receives the client as well as the groups, so the result is not built from
        // the query result alone.
        return InstanceGroupConverter.convert2APIInstanceGroups(roleInstanceGroupList, controllerClient);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIInstanceGroups getRoleInstanceGroups(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                                   @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
                                                   @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName) {

        // This is the narrowest of the list endpoints; the role is validated together with its
        // service and cluster before the role-level query runs.
        intanceResourceService.checkClusterAndServiceAndRoleExist(clusterId, serviceName, roleName);

        Collection<RoleInstanceGroup> roleInstanceGroupList;
        try {
            roleInstanceGroupList = controllerClient.queryRoleInstanceGroupByRole(clusterId, serviceName, roleName);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000004", "RESID_OM_API_INSTANCEGROUP_0026");
        }
        return InstanceGroupConverter.convert2APIInstanceGroups(roleInstanceGroupList, controllerClient);
    }
    
    /**
     * Runs the same service-level query and raises the same 05-5000003 error as
     * getServiceInstanceGroups; only the converter differs, and it shapes the result as a single
     * APIRoleInstanceGroups.
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIRoleInstanceGroups getRoleInstanceGroups(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName) {
        //check params
        intanceResourceService.checkClusterAndServiceExist(clusterId, serviceName);
        
        Collection<RoleInstanceGroup> roleInstanceGroupList;
        try {
            roleInstanceGroupList = controllerClient.queryRoleInstanceGroupByService(clusterId, serviceName);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000003", "RESID_OM_API_INSTANCEGROUP_0025");
        }
        return InstanceGroupConverter.convert2APIRoleInstanceGroups(roleInstanceGroupList, controllerClient);
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void addInstanceGroup(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                 @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
                                 @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName,
                                 @ApiParam(value = "实例组", required = true) @RequestBody APIInstanceGroup instanceGroup) {

        // The body is converted only after the path is validated, so an unknown role fails before
        // the body's contents matter.
        intanceResourceService.checkClusterAndServiceAndRoleExist(clusterId, serviceName, roleName);

        RoleInstanceGroup roleInstanceGroup = InstanceGroupConverter.convert2RoleInstanceGroup(clusterId, serviceName, roleName, instanceGroup);

        // isNotEmpty treats both null and "" as meaning no source group; for example a body with
        // "srcInstanceGroup": "" creates the group without a from-group id.
        if (StringUtils.isNotEmpty(instanceGroup.getSrcInstanceGroup())) {
            RoleInstanceGroup srcGroup;
            try {
                // The body names the source group, but the new group records the source's id, so
                // this lookup by name must run before the create call.
                srcGroup = controllerClient.queryRoleInstanceGroupByName(clusterId, serviceName, roleName, instanceGroup.getSrcInstanceGroup());
            } catch (Exception e) {
                LOG.error("Error exists.", e);
                throw new InternalServerException("05-5000001", "RESID_OM_API_INSTANCEGROUP_0023");
            }

            // A missing source group is reported as an invalid parameter (05-4000001), not as not
            // found, because the name comes from the body rather than the path.
            if (srcGroup == null) {
                LOG.error("Instance group is not exist. clusterID is {}, serviceName is {}, roleName is {}, groupName is {}",
                        clusterId, serviceName, roleName, instanceGroup.getSrcInstanceGroup());

                throw new InvalidParameterException("05-4000001", "RESID_OM_API_INSTANCEGROUP_0001");
            }

            roleInstanceGroup.setFromGroupID(srcGroup.getId());
        }

        Response response;
        try {
            response = controllerClient.createRoleInstanceGroup(roleInstanceGroup);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000002", "RESID_OM_API_INSTANCEGROUP_0024");
        }

        // The create Response is inspected only here; the 204 status is returned only if this
        // check returns normally.
        intanceResourceService.checkAddGroupResponse(response);
    }

    /**
     * The body is converted into a new RoleInstanceGroup and given the stored group's id, which is
     * looked up by the group_name path segment.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateInstanceGroup(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                    @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
                                    @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName,
                                    @ApiParam(value = "实例组名称", required = true) @PathVariable("group_name") String groupName,
                                    @ApiParam(value = "实例组", required = true) @RequestBody APIInstanceGroup instanceGroup) {

        intanceResourceService.checkClusterAndServiceAndRoleExist(clusterId, serviceName, roleName);

        RoleInstanceGroup originGroup;
        try {
            originGroup = controllerClient.queryRoleInstanceGroupByName(clusterId, serviceName, roleName, groupName);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000001", "RESID_OM_API_INSTANCEGROUP_0023");
        }

        // A null result means no group with that name exists under the role, and the update
        // becomes a 05-4040001 not-found error before any change is attempted.
        if (originGroup == null) {
            LOG.error("Instance group is not exist. clusterID is {}, serviceName is {}, roleName is {}, groupName is {}",
                    clusterId, serviceName, roleName, groupName);

            throw new ResourceNotFoundException("05-4040001", "RESID_OM_API_INSTANCEGROUP_0021");
        }

        RoleInstanceGroup roleInstanceGroup = InstanceGroupConverter.convert2RoleInstanceGroup(clusterId, serviceName, roleName, instanceGroup);
        // Without this, the converted group would carry no id from the stored group; the copy
        // happens after conversion, so the converter cannot overwrite it.
        roleInstanceGroup.setId(originGroup.getId());

        Response response;
        try {
            response = controllerClient.modifyRoleInstanceGroup(roleInstanceGroup);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000005", "RESID_OM_API_INSTANCEGROUP_0027");
        }

        // As with create, the handler only reports success if this check of the modify Response
        // returns normally.
        intanceResourceService.checkUpdateGroupResponse(response);
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void removeInstanceGroup(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                    @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
                                    @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName,
                                    @ApiParam(value = "实例组名称", required = true) @PathVariable("group_name") String groupName) {

        intanceResourceService.checkClusterAndServiceAndRoleExist(clusterId, serviceName, roleName);

        // Deletion needs the group's id, so the group is resolved by name first; a failed lookup
        // uses the same 05-5000001 code as the other by-name lookups.
        RoleInstanceGroup group;
        try {
            group = controllerClient.queryRoleInstanceGroupByName(clusterId, serviceName, roleName, groupName);
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000001", "RESID_OM_API_INSTANCEGROUP_0023");
        }

        // A missing group gives the same not-found code as in updateInstanceGroup, but nothing is
        // logged on this path.
        if (null == group) {
            throw new ResourceNotFoundException("05-4040001", "RESID_OM_API_INSTANCEGROUP_0021");
        }

        Response response;
        try {
            response = controllerClient.deleteRoleInstanceGroup(clusterId, serviceName, roleName, group.getId());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000006", "RESID_OM_API_INSTANCEGROUP_0028");
        }

        // The delete Response is checked last, so a 204 status means both the lookup and this
        // check succeeded.
        intanceResourceService.checkRemoveGroupResponse(response);

    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIInstanceGroupConfigurations getInstanceGroupConfigs(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                                                  @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
                                                                  @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName,
                                                                  @ApiParam(value = "实例组名称", required = true) @PathVariable("group_name") String groupName) {

        // This check covers the whole path, including the group name, so the client query below
        // runs only for an existing group.
        intanceResourceService.checkInstanceGroupExist(clusterId, serviceName, roleName, groupName);

        ConfigurationsSummary configurationsSummary;
        try {
            // Configuration text is fetched in the caller's language, taken from the request
            // context.
            configurationsSummary = controllerClient.getInstanceGroupConfigurations(clusterId, serviceName, roleName, groupName, APIContextUtil.getLanguage());
        } catch (Exception e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("05-5000007", "RESID_OM_API_INSTANCEGROUP_0029");
        }

        // The is_install query parameter decides whether setup configurations are kept by the
        // filters below.
        String isOnInstall = APIContextUtil.getHttpServletRequest().getParameter("is_install");

        boolean isIncludeSetUp = false;
        // Only the exact lowercase value "true" turns on setup configurations; for example "TRUE",
        // "1" or an absent parameter all leave isIncludeSetUp false. The isNotEmpty test also
        // keeps equals from being called on null.
        if (StringUtils.isNotEmpty(isOnInstall) && isOnInstall.equals("true")) {
            isIncludeSetUp = true;
        }

        //Filter hidden configurations.
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        //Filter basic/advance configurations.
        ConfigUtil.filterConfigurations(configurationsSummary, isIncludeSetUp);
        // Filter setup  configurations.
        ConfigUtil.filterSetupConfigurations(configurationsSummary, isIncludeSetUp);

        // The three filter calls above discard any return value, so they act on
        // configurationsSummary itself, which is then converted as it stands after hidden,
        // basic/advanced and setup filtering.
        return InstanceGroupConverter.convert2APIInstanceGroupConfigurations(configurationsSummary);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIInstanceNonuniformConfigs getNonUniformConfigValues(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId, @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName, @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName, @ApiParam(value = "实例组名称", required = true) @PathVariable("group_name") String groupName) {
        // config_file and config_name are optional and are passed to the client as read, possibly
        // null; limit and offset are applied only by the converter, not by the query.
        intanceResourceService.checkInstanceGroupExist(clusterId, serviceName, roleName, groupName);

        //获取参数
        HttpServletRequest request = APIContextUtil.getHttpServletRequest();
        String configFile = request.getParameter("config_file");
        String configName = request.getParameter("config_name");
        // NumberUtils.toInt falls back to the default when the value is missing or not a number;
        // for example limit=abc gives 10, and a missing offset gives 0.
        int limit = NumberUtils.toInt(request.getParameter("limit"), 10);
        int offset = NumberUtils.toInt(request.getParameter("offset"), 0);
        // Starts as null, but it is always either assigned by the client call or left behind by a
        // throw, so the converter never receives this initial null.
        RoleInstanceGroupNonuniformConfig roleInstanceGroupNonuniformConfig = null;

        try {
            roleInstanceGroupNonuniformConfig = controllerClient.getInstanceGroupNonUniformConfig(
                    clusterId, serviceName, roleName, groupName, configFile, configName);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("05-5000008", "RESID_OM_API_INSTANCEGROUP_0030");
        }

        try {
            // Paging happens here; with limit 10 and offset 0, the converter is asked for the
            // first ten entries of the values the client returned.
            return ClusterModelConverter.convert2APIInstanceNonuniformConfig(roleInstanceGroupNonuniformConfig, limit, offset);
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("04-4000010", "RESID_OM_API_INSTANCE_0010");
        }
    }

    /**
     * rest service for exporting role instance group configuration files
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportInstanceGroupConfigs(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                                        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
                                                        @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName,
                                                        @ApiParam(value = "实例组名称", required = true) @PathVariable("group_name") String groupName) {
        //check params
        intanceResourceService.checkInstanceGroupExist(clusterId, serviceName, roleName, groupName);
        // The file name returned by the service is the only field set on the response.
        String fileName = intanceResourceService.exportInstanceGroupConfigFile(clusterId, serviceName, roleName, groupName);
        APIExportResponse exportResponse = new APIExportResponse();
        exportResponse.setFileName(fileName);
        return exportResponse;
    }

    /**
     * rest service for importing role instance group configuration files
     * Can only import one group file at a time
     *
     * @return response
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIConfigurationImportResponse importInstanceGroupConfigs(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                                                     @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
                                                                     @ApiParam(value = "角色名称", required = true) @PathVariable("role_name") String roleName,
                                                                     @ApiParam(value = "实例组名称", required = true) @PathVariable("group_name") String groupName,
                                                                     @ApiParam(value = "实例组配置文件", required = true) @RequestParam("file") MultipartFile file) {

        intanceResourceService.checkInstanceGroupExist(clusterId, serviceName, roleName, groupName);

        // Called after the group check, so the cluster id is known to exist; its stack and stack
        // model are copied into the request.
        Cluster cluster = intanceResourceService.getCluster(clusterId);
        GetConfigurationsRequest req = new GetConfigurationsRequest();
        //get stack version
        req.setStack(cluster.getStack());
        req.setStackModel(cluster.getStackModel());

        // The request identifies the target down to the group name, so the service receives the
        // full location alongside the uploaded file.
        req.setClusterId(clusterId);
        req.setService(serviceName);
        req.setRole(roleName);
        req.setInstanceGroupName(groupName);

        // The service's import result is returned unchanged; this handler adds no check of its own
        // on the upload.
        return intanceResourceService.importConfigurationFile(clusterId, file, req);
    }
}
