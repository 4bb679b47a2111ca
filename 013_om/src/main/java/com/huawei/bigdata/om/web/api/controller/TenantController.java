/*
 * Exposes REST handlers for tenant management on a cluster. They cover the tenant tree and mode,
 * tenants, resource pools, global user policies, Yarn scheduler allocations and queue configs,
 * service bindings, storage catalogs, tenant data recovery and MPP logic clusters. Every handler
 * that receives a cluster id calls checkClusterExist before doing any work, and many tenant-scoped
 * changes also call checkTenantExists. Simple operations delegate straight to
 * TenantResourceService; the rest build a request with TenantConverter, send it through the
 * security client from APIContextUtil, compare the result code with ResultEnum SUCCESS and pass
 * any other code to handleErrorCode. Service-binding and catalog changes end with
 * dispatchTenantConfigToAgent, and scheduler queries read paging and filter values from the raw
 * query string.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantTreeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.UserGroup;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.QueryTenantResourceRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantServiceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantUserGroupResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantUserResponse;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.web.api.converter.TenantConverter;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;
import com.huawei.bigdata.om.web.api.model.tenant.APICatalogResource;
import com.huawei.bigdata.om.web.api.model.tenant.APIClusterTenant;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APITenant;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantDataRecoveryRequest;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicyModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantId;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantMode;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantPermission;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSchedulerMode;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantServiceResource;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueResponse;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueView;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocationPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APILogicClusterProperty;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicCluster;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterExchange;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterExtend;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterMode;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterRedistribution;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicRedistributionProgress;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocationPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueResponse;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueView;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.TenantResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;

import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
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
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TenantController implements ITenantController
{
    private static final Logger LOG = LoggerFactory.getLogger(TenantController.class);

    /**
     * Service name placed in every QueryTenantResourceRequest built in this class, so all
     * allocation and queue-config lookups target the Yarn service.
     */
    private static final String SERVICE_NAME_YARN = "Yarn";

    /**
     * Prefix of the property type for per-pool allocation lookups; the pool name is appended after
     * a colon, so pool "pool1" gives "ResourcePool:pool1".
     */
    private static final String TENANT_RESOURCE_TYPE_RESOURCEPOOL = "ResourcePool";

    /**
     * Property type for queue-config lookups; unlike the pool type it is used as is, with no pool
     * name appended.
     */
    private static final String TENANT_RESOURCE_PROPERTY_TYPE_QUEUECONFIG = "QueueConfig";

    /**
     * Pool name that resetResourceCSAllocation compares against to choose a reset value of 0
     * instead of -1.
     */
    private static final String TENANT_DEFAULT_RESOURCE_POOL = "Default";

    // 默认给ACS一个很大的limit值，以便ACS能返回全部数据
    private static final int MAX_USER_LIMIT = 100000;

    // 最大用户组 50000
    private static final int MAX_USER_GROUP_LIMIT = 50000;

    /**
     * Does the cluster and tenant existence checks, error-code handling and most tenant operations
     * for the handlers in this class.
     */
    @Autowired
    private TenantResourceService tenantResourceService;

    /**
     * Used only by recoveryTenantData, to check the caller's operation rights before the cluster
     * or services are looked at.
     */
    @Autowired
    private ClusterResourceService clusterService;

    /**
     * 查询租户树
     *
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIClusterTenant> getTenants()
    {

        // Takes no cluster id, so unlike most handlers it runs no existence check before
        // delegating to the service.
        LOG.info("begin to query tenant tree info");

        return tenantResourceService.getTenantTreesInfo();
    }

    /**
     * 获取租户模式
     *
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APITenantMode getTenantMode()
    {

        // Like getTenants, this has no path variables and returns the service result unchanged.
        LOG.info("begin to query tenant Mode info");

        return tenantResourceService.getTenantModeInfo();
    }

    /**
     * 创建租户
     *
     * @param clusterId
     * @param tenant
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APITenantId createTenant(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "租户", required = true) @RequestBody APITenant tenant)
    {

        // The cluster is checked before the service bindings in the body are validated against it,
        // and creation comes last, so creation is only attempted after both checks have run. The
        // id built by the service is returned with status 200.
        LOG.info("Begin to create tenant.");

        //1.校验集群是否存在
        tenantResourceService.checkClusterExist(clusterId);
        //2.校验服务绑定关系
        tenantResourceService.checkBindedService(clusterId, tenant);
        //3.创建租户
        return tenantResourceService.createTenant(clusterId, tenant);
    }


    /**
     * 根据租户id查询租户
     *
     * @param clusterId
     * @param tenantId
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APITenant getTenant(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId)
    {

        // replaceBlank is applied to the tenant id only for this log line; the raw path value is
        // still what the service receives.
        LOG.info("begin to query tenant info of {}", StringHelper.replaceBlank(tenantId));
        // Only the cluster is checked here; finding the tenant is left to getTenantSummary.
        tenantResourceService.checkClusterExist(clusterId);
        return tenantResourceService.getTenantSummary(clusterId, tenantId);
    }

    /**
     * 查询租户资源
     *
     * @param clusterId
     * @param tenantId
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APITenantResourceModel getTenantResources(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId)
    {

        LOG.info("begin to query tenant resource");
        tenantResourceService.checkClusterExist(clusterId);

        // getTenantResource takes the tenant id first and the cluster id second, the reverse of
        // the argument order used by the other service calls in this class.
        return tenantResourceService.getTenantResource(tenantId, clusterId);
    }

    /**
     * 查询租户下的用户
     *
     * @param clusterId
     * @param tenantId
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIUser> getTenantUsers(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId)
    {

        // The cluster and then the tenant are checked before the security client is asked, so the
        // user query is only sent for a tenant the service already knows.
        tenantResourceService.checkClusterExist(clusterId);

        // 检查租户是否存在
        tenantResourceService.checkTenantExists(clusterId, tenantId);

        // The request language is passed to the security client with each call made through it.
        String language = APIContextUtil.getLanguage();
        RESTResponse<TenantUserResponse> response = new RESTResponse<TenantUserResponse>();
        // Asks for users from offset 0 with MAX_USER_LIMIT as the page size, so a single call is
        // meant to return the whole list without paging.
        response = APIContextUtil.getSecurityClient()
                .queryUserAssociatedTenant(clusterId, tenantId, language, 0, MAX_USER_LIMIT);
        // Any result code other than SUCCESS is logged and handed to handleErrorCode; only the
        // code is passed on here, not the description record.
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get tenant users faild");
            tenantResourceService.handleErrorCode(response.getErrorCode());
        }
        // When ValidateUtil.isNull reports the list as null or the list is empty, an empty list is
        // returned instead of null; otherwise each User is converted with TenantConverter in the
        // order received.
        List<User> users = response.getResObj().getUsers();
        List<APIUser> apiUserList = new ArrayList<APIUser>();
        if (!ValidateUtil.isNull(users) && users.size() > 0)
        {
            for (User user : users)
            {
                apiUserList.add(TenantConverter.convert2APIUser(user));
            }
        }
        return apiUserList;
    }

    /**
     * 查询租户下的用户组
     *
     * @param clusterId
     * @param tenantId
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIUserGroup> getTenantUserGroups(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId)
    {

        // Follows the same steps as getTenantUsers, but queries user groups and converts UserGroup
        // entries.
        tenantResourceService.checkClusterExist(clusterId);
        // 检查租户是否存在
        tenantResourceService.checkTenantExists(clusterId, tenantId);

        String language = APIContextUtil.getLanguage();
        RESTResponse<TenantUserGroupResponse> response = new RESTResponse<TenantUserGroupResponse>();
        response = APIContextUtil.getSecurityClient()
                .queryGroupAssociatedTenant(clusterId, tenantId, language, 0, MAX_USER_GROUP_LIMIT);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("get tenant user groups faild");
            tenantResourceService.handleErrorCode(response.getErrorCode());
        }

        // A null or empty group list yields an empty result list rather than null.
        List<UserGroup> userGroups = response.getResObj().getUserGroups();
        List<APIUserGroup> apiUserGroupList = new ArrayList<APIUserGroup>();
        if (!ValidateUtil.isNull(userGroups) && userGroups.size() > 0)
        {
            for (UserGroup userGroup : userGroups)
            {
                apiUserGroupList.add(TenantConverter.convert2APIUserGroup(userGroup));
            }
        }
        return apiUserGroupList;
    }

    /**
     * 查询资源池
     *
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIResourcePool> getResourcePools()
    {

        LOG.info("Begin to query resourcepool.");

        // Takes no cluster id, so the pool list comes from the service without any cluster check;
        // the second log line marks that the service call returned.
        List<APIResourcePool> resourcePools = tenantResourceService.getResourcePool();
        LOG.info("End to query resourcepool.");
        return resourcePools;
    }

    /**
     * 添加资源池
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void createResourcePool(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "资源池", required = true) @RequestBody APIResourcePool resourcePool)
    {

        LOG.info("Begin to add resourcepool.");
        // 检查集群是否存在
        tenantResourceService.checkClusterExist(clusterId);
        // The body goes to addResourcePool as sent; unlike modifyResourcePool, no
        // checkResourcePool call runs here first.
        tenantResourceService.addResourcePool(clusterId, resourcePool);
    }

    /**
     * 删除资源池
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteResourcePool(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "资源池名称", required = true) @PathVariable("resource_pool_name") String resourcePoolName)
    {

        LOG.info("Begin to delete resourcepool.");

        // 检查集群是否存在
        tenantResourceService.checkClusterExist(clusterId);
        // 检查资源池是否存在
        tenantResourceService.checkResourcePoolExists(clusterId, resourcePoolName);

        // checkResourcePoolExists runs with the same path name before deleteResourePool, so the
        // delete is only reached after that check.
        tenantResourceService.deleteResourePool(clusterId, resourcePoolName);

    }

    /**
     * 更新属性资源池
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyResourcePool(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "资源池名称", required = true) @PathVariable("resource_pool_name") String resourcePoolName,
            @ApiParam(value = "资源池", required = true) @RequestBody APIResourcePool resourcePool)
    {

        LOG.info("Begin to modify resourcepool.");

        // 检查集群是否存在
        tenantResourceService.checkClusterExist(clusterId);

        // The path name overwrites any name in the body, so validation and the update below always
        // use the pool named in the URL; this must stay before checkResourcePool or a mismatched
        // body name would be validated instead.
        resourcePool.setName(resourcePoolName);

        // 合法性校验
        tenantResourceService.checkResourcePool(clusterId, resourcePool);

        // 修改同步
        tenantResourceService.modifyResourcePool(clusterId, resourcePoolName, resourcePool);

    }

    /**
     * 添加全局用户策略
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void addGlobalUserPolicy(
            @ApiParam(value = "全局用户策略", required = true) @RequestBody APITenantGlobalUserPolicy userPolicy)
    {

        LOG.info("Begin to add GlobalUserPolicy.");

        // 检查集群是否存在
        tenantResourceService.checkClusterExist(userPolicy.getClusterId());

        // 添加
        tenantResourceService.addGlobalUserPolicy(userPolicy.getClusterId(), userPolicy);

    }

    /**
     * 删除全局用户策略
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT) // 204
    public void deleteGlobalUserPolicy(
            @ApiParam(value = "全局用户策略", required = true) @RequestBody APITenantGlobalUserPolicy userPolicy)
    {

        LOG.info("Begin to delete GlobalUserPolicy.");

        // 检查集群是否存在
        tenantResourceService.checkClusterExist(userPolicy.getClusterId());

        // 删除
        tenantResourceService.deleteGlobalUserPolicy(userPolicy.getClusterId(), userPolicy.getUserName());

    }

    /**
     * 更新全局用户策略
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT) // 204
    public void updateGlobalUserPolicy(
            @ApiParam(value = "全局用户策略", required = true) @RequestBody APITenantGlobalUserPolicy userPolicy)
    {

        LOG.info("Begin to update GlobalUserPolicy.");

        // 检查集群是否存在
        tenantResourceService.checkClusterExist(userPolicy.getClusterId());

        // 更新
        tenantResourceService.updateGlobalUserPolicy(userPolicy.getClusterId(), userPolicy.getUserName(), userPolicy);

    }

    /**
     * 修改超级调度器资源分配
     * @param clusterId
     * @param tenantId
     * @param resourceAllocation
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyResourceSSAllocation(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "超级调度器资源分配", required = true) @RequestBody APIResourcePoolSSAllocation resourceAllocation)
    {
        // 检查集群、租户是否存在
        tenantResourceService.checkClusterExist(clusterId);
        // The tenant is checked as well, since the update below targets one tenant's allocation in
        // one pool.
        tenantResourceService.checkTenantExists(clusterId, tenantId);

        String language = APIContextUtil.getLanguage();
        // Property type for one pool, e.g. resourcePoolName "pool1" gives "ResourcePool:pool1".
        String propertyType = TENANT_RESOURCE_TYPE_RESOURCEPOOL + ":" + resourceAllocation.getResourcePoolName();
        // Looks up the tenant's Yarn resources for that property type with offset and limit both
        // -1, the same values the paged queries below use when no parent tenant is given; the
        // remaining filters are null.
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(null, tenantId, null, SERVICE_NAME_YARN, -1, -1, null, propertyType, null, null);
        // The current resource plan is fetched first because the update request is built from this
        // plan together with the allocation from the body.
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        Response response = new Response(); 
        // The SS converter overload also takes the property type, so the update is tied to the
        // named pool.
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter.convert2TenantResourceUpdateRequest(
        tenantId, resource, resourceAllocation.getResourceAllocation(), propertyType);
        response = APIContextUtil.getSecurityClient()
        .updateTenantResource(clusterId, tenantResourceUpdateRequest, language);
        // On failure both the code and the description record from getErrorDescriptionRecoder are
        // passed to handleErrorCode, unlike the read handlers that pass only the code.
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Modify resource SSAllocation config faild");
            tenantResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder()
            .getRecoder());
        }
        
    }

    /**
     * 修改容量调度器资源分配
     * @param clusterId
     * @param tenantId
     * @param resourceAllocation
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyResourceCSAllocation(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "容量调度器资源分配", required = true) @RequestBody APIResourcePoolCSAllocation resourceAllocation)
    {
        // 检查集群、租户是否存在
        tenantResourceService.checkClusterExist(clusterId);
        tenantResourceService.checkTenantExists(clusterId, tenantId);

        String language = APIContextUtil.getLanguage();
        String propertyType = TENANT_RESOURCE_TYPE_RESOURCEPOOL + ":" + resourceAllocation.getResourcePoolName();
        // Same lookup as modifyResourceSSAllocation: tenant id, Yarn, offset and limit -1, and the
        // "ResourcePool:" property type for the pool named in the body.
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(null, tenantId, null, SERVICE_NAME_YARN, -1, -1, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        Response response = new Response(); 
        // The CS converter overload takes the tenant, the plan and the allocation but no property
        // type, unlike the SS overload.
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter
        .convert2TenantResourceUpdateRequest(tenantId,resource, resourceAllocation.getResourceAllocation());
        response = APIContextUtil.getSecurityClient()
        .updateTenantResource(clusterId, tenantResourceUpdateRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Modify resource CSAllocation config faild");
            tenantResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
        
    }

    /**
     * 修改容量调度器队列配置
     * @param clusterId
     * @param tenantId
     * @param queueConfig
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyResourceCSQueueConfig(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "队列配置", required = true) @RequestBody APICSQueueConfig queueConfig)
    {
        // 检查集群、租户是否存在
        tenantResourceService.checkClusterExist(clusterId);
        tenantResourceService.checkTenantExists(clusterId, tenantId);

        String language = APIContextUtil.getLanguage();
        // Queue config is looked up with the fixed QueueConfig property type, so no pool name is
        // involved in this request.
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(null, tenantId, null, SERVICE_NAME_YARN, -1, -1, null, 
        TENANT_RESOURCE_PROPERTY_TYPE_QUEUECONFIG, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        Response response = new Response(); 
        // The new queue settings from the body are combined with the fetched plan for this tenant
        // into one update request.
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter
        .convert2TenantResourceUpdateRequest(tenantId, resource, queueConfig);
        response = APIContextUtil.getSecurityClient()
        .updateTenantResource(clusterId, tenantResourceUpdateRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Modify resource CSQueue config faild");
            tenantResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
        
    }

    /**
     * 修改超级调度器队列配置
     * @param clusterId
     * @param tenantId
     * @param queueConfig
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyResourceSSQueueConfig(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "队列配置", required = true) @RequestBody APISSQueueConfig queueConfig)
    {  
        // 检查集群、租户是否存在
        tenantResourceService.checkClusterExist(clusterId);
        tenantResourceService.checkTenantExists(clusterId, tenantId);

        String language = APIContextUtil.getLanguage();
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(null, tenantId, null, 
        SERVICE_NAME_YARN, -1, -1, null, TENANT_RESOURCE_PROPERTY_TYPE_QUEUECONFIG, null, null);
        // Same QueueConfig lookup as the CS queue handler, for the tenant in the path.
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        Response response = new Response(); 
        // The cluster's AzSwitch value is fetched and handed to the converter; this is the only
        // queue-config path here that reads it, as the CS queue handler does not.
        Constants.AzSwitch azEnable = tenantResourceService.getClusterAzSwitch(clusterId);
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter
        .convert2TenantResourceUpdateRequest(tenantId, resource, queueConfig, azEnable);
        response = APIContextUtil.getSecurityClient()
        .updateTenantResource(clusterId, tenantResourceUpdateRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Modify resource SSQueue config faild");
            tenantResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
        
    }

    /**
     * 查询组件支持绑定的服务
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public List<APITenantResource> getSupportedServices(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        LOG.info("Enter query supported tenant services.");
        tenantResourceService.checkClusterExist(clusterId);
        // Returns whatever services the service layer reports as bindable for this cluster, after
        // the cluster check.
        return tenantResourceService.getSupportedServices(clusterId);
    }

    /**
     * 租户绑定服务
     * @param clusterId
     * @param tenantId
     * @param serviceResource
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void bindService(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "服务资源", required = true) @RequestBody APITenantServiceResource serviceResource)
    {
        tenantResourceService.checkClusterExist(clusterId);
        // getTenantSummary is used here instead of checkTenantExists because the tenant object is
        // needed: its name feeds checkBindedService and the whole object feeds the converter.
        APITenant tenant = tenantResourceService.getTenantSummary(clusterId, tenantId);
        tenantResourceService.checkBindedService(clusterId, tenant.getName(),  serviceResource);
        // The component is looked up by the service name in the body; its id, not its name, goes
        // into the update request.
        Component service = tenantResourceService.getServiceByName(clusterId, serviceResource.getServiceName());
        String language = APIContextUtil.getLanguage();
        Response response = new Response();
        TenantServiceUpdateRequest tenantServiceUpdateRequest = TenantConverter
        .convert2TenantServiceUpdateRequest(serviceResource, service.getId(), tenant);
        // The tenant id from the path and the converted request are sent to addTenantService;
        // failure passes both the code and the description record on.
        response = APIContextUtil.getSecurityClient()
        .addTenantService(clusterId, tenantId, tenantServiceUpdateRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Bind service faild");
            tenantResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder()
            .getRecoder());
        }
        // Agents get the tenant configuration only after the binding has been sent and its result
        // checked; dispatching earlier would push configuration before the change was made.
        tenantResourceService.dispatchTenantConfigToAgent();
    }

    /**
     * 查询绑定服务
     * @param clusterId
     * @param tenantId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public List<APITenantResource> getBindedServices(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId)
    {
        // Starts as an empty list so a null or empty service list returns an empty array; only the
        // cluster is checked here, not the tenant.
        List<APITenantResource> tenantResources = new ArrayList<APITenantResource>();
        tenantResourceService.checkClusterExist(clusterId);
        List<TenantServiceInfo> services = tenantResourceService.getBindedService(clusterId, tenantId);
       
        if (!ValidateUtil.isNull(services) && services.size() > 0)
        {
            tenantResources = TenantConverter.convert2APITenantResources(services);
        }
        return tenantResources;
    }

    /**
     * 删除绑定服务
     * @param clusterId
     * @param tenantId
     * @param serviceName
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void deleteBindedService(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName)
    {
        tenantResourceService.checkClusterExist(clusterId);
        tenantResourceService.checkTenantExists(clusterId, tenantId);
        // The service name from the path is turned into its component id, which is what
        // deleteTenantService takes.
        Component service = tenantResourceService.getServiceByName(clusterId, serviceName);
        
        // 获取查询参数option
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String language = APIContextUtil.getLanguage();
        // option is an optional query parameter passed through as is; when it is absent
        // getParameter returns null and null is sent.
        String option = httpRequest.getParameter("option");
        Response response = new Response();
        response = APIContextUtil.getSecurityClient()
        .deleteTenantService(clusterId, tenantId, service.getId(), option, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Delete binded service faild.");
            // handle1023Error runs first so that a -1023 failure carrying a description record is
            // reported with that record; the code-only call follows it.
            handle1023Error(response);
            tenantResourceService.handleErrorCode(response.getErrorCode());
        }
        tenantResourceService.dispatchTenantConfigToAgent();
    }

    /**
     * 返回1023错误处理
     * @param response
     */
    private void handle1023Error(Response response)
    {
        // Both conditions must hold: the code is -1023 and the description record is neither null
        // nor empty. A -1023 with an empty record, or any other code, does nothing here and is
        // left to the caller's code-only handling.
        if (response.getErrorCode() == -1023
            && !(response.getErrorDescriptionRecoder().getRecoder() == null
            || response.getErrorDescriptionRecoder().getRecoder().isEmpty()))
        {
            tenantResourceService.handleErrorCode(response.getErrorCode(), response
                .getErrorDescriptionRecoder()
                .getRecoder());
        }
    }

    /**
     * 添加目录
     * @param clusterId
     * @param tenantId
     * @param catalogResource
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void addCatalog(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "目录", required = true) @RequestBody APICatalogResource catalogResource)
    {
        tenantResourceService.checkClusterExist(clusterId);
        tenantResourceService.checkTenantExists(clusterId, tenantId);
        // The component is resolved from the service name in the catalog body, and its id is what
        // the converter puts into the request.
        Component service = tenantResourceService.getServiceByName(clusterId, catalogResource.getServiceName());
        String language = APIContextUtil.getLanguage();
        RESTResponse<TenantResourceResponse> response = new RESTResponse<TenantResourceResponse>();
        // The tenant tree entry is fetched with getTenant because the converter overload for
        // catalogs takes a TenantTreeInfo rather than the tenant id.
        TenantTreeInfo getTenant = tenantResourceService.getTenant(clusterId, tenantId);
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter
        .convert2TenantResourceUpdateRequest(clusterId, getTenant, service.getId(), catalogResource);
        // addTenantResource returns a RESTResponse; only its code is checked, and only the code is
        // passed to handleErrorCode.
        response = APIContextUtil.getSecurityClient()
        .addTenantResource(clusterId, tenantId, tenantResourceUpdateRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Add catalog faild");
            tenantResourceService.handleErrorCode(response.getErrorCode());
        }
        // Tenant configuration is dispatched to agents after the catalog is added and its result
        // checked.
        tenantResourceService.dispatchTenantConfigToAgent();
    }

    /**
     * 修改目录
     * @param clusterId
     * @param tenantId
     * @param catalogResource
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void modifyCatalog(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "目录Id", required = true) @PathVariable("catalog_id") String catalogId,
    @ApiParam(value = "目录", required = true) @RequestBody APICatalogResource catalogResource)
    {
        tenantResourceService.checkClusterExist(clusterId);
        tenantResourceService.checkTenantExists(clusterId, tenantId);
        Component service = tenantResourceService.getServiceByName(clusterId, catalogResource.getServiceName());
        String language = APIContextUtil.getLanguage();
        Response response = new Response();
        TenantTreeInfo getTenant = tenantResourceService.getTenant(clusterId, tenantId);
        // Builds the request with the same converter overload as addCatalog but sends it through
        // updateTenantResource; a failure passes the description record along with the code.
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter
        .convert2TenantResourceUpdateRequest(clusterId, getTenant, service.getId(), catalogResource);
        response = APIContextUtil.getSecurityClient()
        .updateTenantResource(clusterId, tenantResourceUpdateRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Add catalog faild");
            tenantResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
        // As with adding, agents receive the configuration only after the update has been sent and
        // checked.
        tenantResourceService.dispatchTenantConfigToAgent();
    }

    /**
     * 删除目录
     * @param clusterId
     * @param tenantId
     * @param catalogId
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void deleteCatalog(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "目录Id", required = true) @PathVariable("catalog_id") String catalogId)
    {
        tenantResourceService.checkClusterExist(clusterId);
        tenantResourceService.checkTenantExists(clusterId, tenantId);

        String language = APIContextUtil.getLanguage();
        Response response = new Response();
        // catalogId from the path goes straight to deleteTenantResource, so no component lookup or
        // tenant tree fetch is needed.
        response = APIContextUtil.getSecurityClient().deleteTenantResource(clusterId, tenantId, catalogId, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Delete catalog faild");
            tenantResourceService.handleErrorCode(response.getErrorCode());
        }
        // Dispatch follows the delete and its result check, the same order as the other catalog
        // changes.
        tenantResourceService.dispatchTenantConfigToAgent();
    }

    /**
     * Runs the operation-rights check first, then the cluster check, then one validation per
     * requested service, and starts recovery last, so recovery never begins before every listed
     * name has been passed to validateServiceName.
     */
    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void recoveryTenantData(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务资源", required = true) @RequestBody APITenantDataRecoveryRequest tenantRecoveryRequest)
    {
        LOG.info("RecoveryTenantDate enter.");
        //校验当前用户的操作权限
        clusterService.operationAuthentication();
        tenantResourceService.checkClusterExist(clusterId);
        List<String> serviceNameList = tenantRecoveryRequest.getServices();
        // Every service name is validated before the recovery call. A request with no services
        // list is rejected here as a bad request.
        if (serviceNameList == null)
        {
            throw new InvalidParameterException("14-4000086", "RESID_OM_API_TENANT_0150");
        }
        // Names are validated in list order; an empty list skips the loop and goes straight to
        // recoveryTenantData.
        for (String serviceName : serviceNameList)
        {
            tenantResourceService.validateServiceName(clusterId, serviceName);
        }
        tenantResourceService.recoveryTenantData(clusterId, tenantRecoveryRequest);
    }

    /**
     * 删除租户
     * @param clusterId
     * @param tenantId
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void deleteTenant(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId)
    {
        LOG.info("Enter delete tenant user.");
        tenantResourceService.checkClusterExist(clusterId);
        // Only the cluster is checked here; finding and removing the tenant are both left to
        // deleteTenant.
        tenantResourceService.deleteTenant(clusterId, tenantId);
    }

    /**
     * 更新服务关联参数
     * @param clusterId
     * @param tenantId
     * @param serviceName
     * @param properties
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void modifyServiceResourceProperties(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId,
    @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
    @ApiParam(value = "关联参数", required = true) @RequestBody List<APIResourceProperty> properties)
    {
        LOG.info("Begin to update GlobalUserPolicy.");

        tenantResourceService.checkClusterExist(clusterId);
        // After the cluster check, the tenant id, service name and property list go to the service
        // together in one call.
        tenantResourceService.modifyServiceResourceProperties(clusterId, tenantId, serviceName, properties);

    }

    /**
     * 获取全局用户策略
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public APITenantGlobalUserPolicyModel getGlobalUserPolicy()
    {
        LOG.info("Begin to get GlobalUserPolicy.");

        // Takes no path variables, so no cluster check runs before the policy is read.
        return tenantResourceService.getGlobalUserPolicy();
    }

    /**
     * 重置超级调度器资源分配
     * @param clusterId
     * @param tenantId
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void resetResourceSSAllocation(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId)
    {
        // No tenant existence check runs here, unlike the modify handlers; the pool comes from the
        // resource_pool_name query parameter.
        tenantResourceService.checkClusterExist(clusterId);
        String language = APIContextUtil.getLanguage();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String resourcePoolName  = httpRequest.getParameter("resource_pool_name");
        // If resource_pool_name is absent, getParameter returns null and string concatenation
        // makes the property type "ResourcePool:null".
        String propertyType = TENANT_RESOURCE_TYPE_RESOURCEPOOL + ":" + resourcePoolName;
        QueryTenantResourceRequest resourceRequest = new QueryTenantResourceRequest(null, tenantId, null, 
        SERVICE_NAME_YARN, -1, -1, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, resourceRequest);

        Response response = new Response(); 
        // A freshly constructed APIResourceSSAllocation with no setters called is sent as the new
        // allocation, which is what makes this update a reset.
        APIResourceSSAllocation resourceAllocation = new APIResourceSSAllocation();
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter.convert2TenantResourceUpdateRequest(
        tenantId, resource, resourceAllocation, propertyType);
        response = APIContextUtil.getSecurityClient()
        .updateTenantResource(clusterId, tenantResourceUpdateRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Reset resource SSAllocation config faild");
            tenantResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder()
            .getRecoder());
        }
    }

    /**
     * 重置容量队列资源分配
     * @param clusterId
     * @param tenantId
     */
    @Override
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void resetResourceCSAllocation(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    @ApiParam(value = "租户Id", required = true) @PathVariable("tenant_id") String tenantId)
    {
        tenantResourceService.checkClusterExist(clusterId);
        String language = APIContextUtil.getLanguage();

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String resourcePoolName  = httpRequest.getParameter("resource_pool_name");
        // Reads the pool from the resource_pool_name query parameter, as resetResourceSSAllocation
        // does, and builds the same "ResourcePool:" property type.
        String propertyType = TENANT_RESOURCE_TYPE_RESOURCEPOOL + ":" + resourcePoolName;
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(null, tenantId, null, SERVICE_NAME_YARN, -1, -1, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        Response response = new Response(); 
        APIResourceCSAllocation resourceAllocation = new APIResourceCSAllocation();

        // Reset value is 0 for the pool named Default and -1 for any other:
        // resource_pool_name=Default sets capacity and max capacity to 0, resource_pool_name=pool1
        // sets both to -1. equals is called on the constant, so a missing parameter takes the -1
        // branch instead of throwing.
        int resetValue = -1;
        if (TENANT_DEFAULT_RESOURCE_POOL.equals(resourcePoolName))
        {
            resetValue = 0;
        }
        resourceAllocation.setCapacity(resetValue);
        resourceAllocation.setMaxCapacity(resetValue);
        // The converter receives the allocation with both capacities set, plus the fetched plan
        // and tenant id; no property type is passed.
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter
        .convert2TenantResourceUpdateRequest(tenantId,resource, resourceAllocation);
        response = APIContextUtil.getSecurityClient()
        .updateTenantResource(clusterId, tenantResourceUpdateRequest, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Reset resource CSAllocation config faild");
            tenantResourceService.handleErrorCode(response.getErrorCode(), response.getErrorDescriptionRecoder().getRecoder());
        }
    }

    /**
     * 查询默认资源池
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public APIResourcePool getDefaultResourcePool(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        LOG.info("Begin to get default resourcepool.");
        // 检查集群是否存在
        tenantResourceService.checkClusterExist(clusterId); 

        // After the cluster check, the default pool is returned exactly as the service builds it.
        return tenantResourceService.getDefaultResourcePool(clusterId);
    }

    /**
     * 查询容量分配策略
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public APIResourceCSAllocationPolicy getResourceCSAllocation(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        // All inputs after the path cluster id are read from the raw query string:
        // resource_pool_name, parent_tenant_name, filter, tenant_id, limit and offset.
        tenantResourceService.checkClusterExist(clusterId);

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String resourcePoolName = httpRequest.getParameter("resource_pool_name");
        String parentTenantName = httpRequest.getParameter("parent_tenant_name");
        String filter = httpRequest.getParameter("filter");
        String tinantID = httpRequest.getParameter("tenant_id");
        // NumberUtils.toInt gives 10 when limit is missing or not a number, e.g. limit=abc becomes
        // 10.
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);

        String offsetStr = httpRequest.getParameter("offset");
        // offset is a page index turned into a row offset by multiplying by limit: offset=2 with
        // limit=10 gives 20, and a missing or invalid offset gives 0.
        int offset = NumberUtils.toInt(offsetStr, 0) * limit;

        // 未指定父租户时不分页
        if (StringUtils.isEmpty(parentTenantName))
        {
            // Both values are set to -1 together, the same pair the unpaged lookups in this class
            // pass.
            limit = -1;
            offset = -1;
        }

        String propertyType = TENANT_RESOURCE_TYPE_RESOURCEPOOL + ":" + resourcePoolName;
        // Parent tenant, tenant id and filter fill the first three request fields; any of them may
        // be null when the parameter is absent.
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(parentTenantName, tinantID, filter, SERVICE_NAME_YARN, offset, limit, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        // The fetched plan is turned into the CS allocation policy view by TenantConverter.
        return TenantConverter.convert2APIResourceCSAllocationPolicy(resource);
    }

    /**
     * 查询超级调度器资源分配策略
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public APIResourceSSAllocationPolicy getResourceSSAllocation(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        // Same parameter handling as getResourceCSAllocation, including the default limit of 10
        // and the page-index offset; only the converter at the end differs.
        tenantResourceService.checkClusterExist(clusterId);

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String resourcePoolName = httpRequest.getParameter("resource_pool_name");
        String parentTenantName = httpRequest.getParameter("parent_tenant_name");
        String filter = httpRequest.getParameter("filter");
        String tinantID = httpRequest.getParameter("tenant_id");
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);

        String offsetStr = httpRequest.getParameter("offset");
        // e.g. offset=1 with the default limit of 10 gives a row offset of 10.
        int offset = NumberUtils.toInt(offsetStr, 0) * limit;

        if (StringUtils.isEmpty(parentTenantName))
        {
            // Without parent_tenant_name, paging is dropped by setting both values to -1.
            limit = -1;
            offset = -1;
        }

        String propertyType = TENANT_RESOURCE_TYPE_RESOURCEPOOL + ":" + resourcePoolName;
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(parentTenantName, tinantID, filter, SERVICE_NAME_YARN, offset, limit, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        // The same plan shape is converted into the SS allocation policy view instead.
        return TenantConverter.convert2APIResourceSSAllocationPolicy(resource);
    }

    /**
     * 获取容量调度器队列配置
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public List<APICSQueueView> getResourceCSQueueConfig(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        tenantResourceService.checkClusterExist(clusterId);

        String propertyType = TENANT_RESOURCE_PROPERTY_TYPE_QUEUECONFIG;
        // Queue config is queried with no tenant, parent or filter restriction and with offset and
        // limit both -1.
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(null, null, null, SERVICE_NAME_YARN, -1, -1, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        // The full plan is converted into a plain list of CS queue views.
        return TenantConverter.convert2APICSQueueViewList(resource);
    }

    /**
     * 获取容量调度器队列配置(分页)
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public APICSQueueResponse getResourceCSQueueConfigByPage(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        tenantResourceService.checkClusterExist(clusterId);

        // Paged variant: same limit and offset rules as getResourceCSAllocation, but no
        // resource_pool_name is read because the QueueConfig property type has no pool suffix.
        HttpServletRequest servletRequest = APIContextUtil.getHttpServletRequest();
        String parentTenantName = servletRequest.getParameter("parent_tenant_name");
        String filter = servletRequest.getParameter("filter");
        String tinantID = servletRequest.getParameter("tenant_id");
        int limit = NumberUtils.toInt(servletRequest.getParameter("limit"), 10);

        String offsetStr = servletRequest.getParameter("offset");
        // e.g. limit=5 and offset=3 give a row offset of 15.
        int offset = NumberUtils.toInt(offsetStr, 0) * limit;

        if (StringUtils.isEmpty(parentTenantName))
        {
            // A missing or empty parent_tenant_name turns paging off even when limit and offset
            // were given.
            limit = -1;
            offset = -1;
        }

        String propertyType = TENANT_RESOURCE_PROPERTY_TYPE_QUEUECONFIG;
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(parentTenantName, tinantID, filter, SERVICE_NAME_YARN, offset, limit, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        // The result is wrapped in APICSQueueResponse rather than returned as a plain list.
        return TenantConverter.convert2APICSQueueResponse(resource);
    }

    /**
     * 获取超级调度器队列配置
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public List<APISSQueueView> getResourceSSQueueConfig(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        tenantResourceService.checkClusterExist(clusterId);

        String propertyType = TENANT_RESOURCE_PROPERTY_TYPE_QUEUECONFIG;
        // Same unfiltered, unpaged QueueConfig lookup as getResourceCSQueueConfig; only the
        // converter differs.
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(null, null, null, SERVICE_NAME_YARN, -1, -1, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        // The plan is converted into a list of SS queue views.
        return TenantConverter.convert2APISSQueueViewList(resource);
    }

    /**
     * 获取超级调度器队列配置(分页)
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(value = HttpStatus.OK)
    public APISSQueueResponse getResourceSSQueueConfigByPage(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        tenantResourceService.checkClusterExist(clusterId);

        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();

        // Reads the same query parameters as getResourceCSQueueConfigByPage, without any pool
        // name.
        String parentTenantName = httpRequest.getParameter("parent_tenant_name");
        String filter = httpRequest.getParameter("filter");
        String tinantID = httpRequest.getParameter("tenant_id");
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), 10);

        String offsetStr = httpRequest.getParameter("offset");
        // e.g. offset=0 or a missing offset gives row offset 0 whatever the limit.
        int offset = NumberUtils.toInt(offsetStr, 0) * limit;

        if (StringUtils.isEmpty(parentTenantName))
        {
            // As in the other paged lookups, no parent tenant means offset and limit are both -1.
            limit = -1;
            offset = -1;
        }

        String propertyType = TENANT_RESOURCE_PROPERTY_TYPE_QUEUECONFIG;
        QueryTenantResourceRequest queryTenResReq = new QueryTenantResourceRequest(parentTenantName, tinantID, filter, SERVICE_NAME_YARN, offset, limit, null, propertyType, null, null);
        ClusterResourcePlan resource = tenantResourceService.getResourceProperties(clusterId, queryTenResReq);

        // The result is wrapped in APISSQueueResponse.
        return TenantConverter.convert2APISSQueueResponse(resource);
    }

    /**
     * 获取资源队列调度模式
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APITenantSchedulerMode getCalcResourceSchedulerMode(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        tenantResourceService.checkClusterExist(clusterId);
        // After the cluster check, the scheduler type currently in use is returned as the service
        // reports it.
        return tenantResourceService.getCurrentSchedulerType(clusterId);
    }

    /**
     * 查询集群下租户资源权限限制
     * @param clusterId
     * @return
     */
    @Override
    @ResponseStatus(HttpStatus.OK)
    public APITenantPermission getTenantPermission(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId)
    {
        tenantResourceService.checkClusterExist(clusterId);
        String language = APIContextUtil.getLanguage();
        RESTResponse<TenantPermission> response = new RESTResponse<TenantPermission>();
        // Only the cluster id and language are sent, with no tenant argument, so the permission
        // covers the cluster as a whole.
        response = APIContextUtil.getSecurityClient().queryTenantPermission(clusterId, language);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode())
        {
            LOG.error("Reset resource SSAllocation config faild");
            tenantResourceService.handleErrorCode(response.getErrorCode());
        }
        // The result object is converted only after the code check and the handleErrorCode call.
        return TenantConverter.convert2APITenantPermission(response.getResObj());
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIMppLogicCluster> getLogicClusterAndElasticGroupInfo() {
        // The cluster id is read from the query string rather than the path; Integer.valueOf
        // throws NumberFormatException when it is absent or not an integer, before any cluster
        // check.
        String clusterIdStr = APIContextUtil.getHttpServletRequest().getParameter("cluster_id");
        int clusterId = Integer.valueOf(clusterIdStr);

        // The parsed id is checked like a path cluster id before the logic clusters and elastic
        // groups are fetched.
        tenantResourceService.checkClusterExist(clusterId);

        return tenantResourceService.getLogicClusterAndElasticGroupInfo(clusterId);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIMppLogicCluster getLogicCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "逻辑集群", required = true) @PathVariable(value = "logic_cluster_name") String logicClusterName) {
        tenantResourceService.checkClusterExist(clusterId);

        // The logic cluster name from the path is passed on as is after the cluster check.
        return tenantResourceService.getLogicCluster(clusterId, logicClusterName);
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public APIMppLogicClusterMode getCurrentMode(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId) {
        tenantResourceService.checkClusterExist(clusterId);

        // Returns the cluster's logic-cluster mode as the service reports it.
        return tenantResourceService.getClusterMode(clusterId);
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void createLogicCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "逻辑集群", required = true) @RequestBody APIMppLogicCluster logicCluster) {
        tenantResourceService.checkClusterExist(clusterId);

        // The whole logic cluster body is handed to the service after the cluster check.
        tenantResourceService.createLogicCluster(clusterId, logicCluster);
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void switchLogicClusterMode(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "逻辑集群转换", required = true) @RequestBody APIMppLogicClusterExchange logicClusterExchange) {
        tenantResourceService.checkClusterExist(clusterId);

        // The exchange body, which describes the mode switch, goes to the service unchanged.
        tenantResourceService.switchLogicClusterMode(clusterId, logicClusterExchange);
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void extendLogicCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "逻辑集群名称", required = true) @PathVariable("logic_cluster_name") String logicClusterName,
            @ApiParam(value = "逻辑集群扩容", required = true) @RequestBody APIMppLogicClusterExtend logicCluster) {
        tenantResourceService.checkClusterExist(clusterId);

        // The path name picks the logic cluster and the body carries the extension details.
        tenantResourceService.extendLogicCluster(clusterId, logicClusterName, logicCluster);
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void redistributionLogicCluster(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "逻辑集群名称", required = true) @PathVariable("logic_cluster_name") String logicClusterName,
            @ApiParam(value = "逻辑集群扩容", required = true) @RequestBody APIMppLogicClusterRedistribution logicCluster) {
        tenantResourceService.checkClusterExist(clusterId);

        // Only the parallel value from the body is passed on; no other field of
        // APIMppLogicClusterRedistribution reaches the service.
        tenantResourceService.redistributionLogicCluster(clusterId, logicClusterName, logicCluster.getParallel());
    }

    @Override
    @ResponseStatus(HttpStatus.OK)
    public List<APIMppLogicRedistributionProgress> getRedistributionProgress(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "逻辑集群名称", required = true) @PathVariable("logic_cluster_name") String logicClusterName) {
        tenantResourceService.checkClusterExist(clusterId);

        // Returns the progress list for the named logic cluster after the cluster check.
        return tenantResourceService.getRedistributionProgress(clusterId, logicClusterName);
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void modifyLogicClusterProperties(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "逻辑集群名称", required = true) @PathVariable("logic_cluster_name") String logicClusterName,
            @ApiParam(value = "逻辑集群配置", required = true) @RequestBody APILogicClusterProperty apiLogicClusterProperties) {
        tenantResourceService.checkClusterExist(clusterId);

        // The path name and the property body go to the service together after the cluster check.
        tenantResourceService.modifyLogicClusterProperties(clusterId, logicClusterName, apiLogicClusterProperties);
    }
}
