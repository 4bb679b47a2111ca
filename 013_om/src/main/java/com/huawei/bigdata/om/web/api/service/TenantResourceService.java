/*
 * Handles the web API's tenant requests: resource pools, global user policies, tenants and their
 * service resources, and logic clusters. Each call goes to the security client from
 * APIContextUtil, and for node and service details to the controllerClient inherited from the base
 * service. Most operations read the request language, make one remote call, and compare the
 * returned error code with ResultEnum.SUCCESS. Failures go to one of the handleErrorCode
 * overloads, which log and then throw an API exception. Replies are turned into API models by
 * TenantConverter. Some writes first look up context the converter needs, such as the Yarn
 * scheduler type, the cluster's AZ switch or the available tenant services, and extend and
 * redistribute also need an audit index stored in the HTTP session.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleResourcePool;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantClusterResource;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceResourceView;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantTreeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.QueryTenantResourceRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRecoveryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceMonitor;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CompatibleResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.MonitorBean;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.PluginConstantsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantModeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourcesResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantServiceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantSummaryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantTreeInfoResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicCluster;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterExtend;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterMode;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeStatisticsResponse;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.NodeFilterCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.web.api.converter.TenantConverter;
import com.huawei.bigdata.om.web.api.converter.TenantErrCodeConvertMap;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.tenant.APIClusterTenant;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePoolHost;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APITenant;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantDataRecoveryRequest;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicyModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantId;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantMode;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSchedulerMode;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSchedulerModeValue;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantServiceResource;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APILogicClusterProperty;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicCluster;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterExchange;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterExtend;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterMode;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicRedistributionProgress;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLoopInfo;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service. It keeps no mutable fields of its own, so each call works only from its
 * arguments, the request context reached through APIContextUtil, and the remote clients.
 */
@Service
public class TenantResourceService extends BaseResourceService {

    /**
     * Shared logger. User-supplied names are passed through StringHelper.replaceBlank before most
     * log calls.
     */
    private static final Logger LOG = LoggerFactory.getLogger(TenantResourceService.class);

    /**
     * Prefix of mapped external error codes that are reported as invalid parameters. Every other
     * mapped code becomes an internal server error in the int overload of handleErrorCode.
     */
    private static final String ERR_CODE_BAD_REQUEST = "14-400";

    /**
     * Association type value that checkBindedService treats as exclusive. The comparison is exact
     * and case-sensitive.
     */
    private static final String TENANT_SERVICE_ASSOCIATETYPE_EXCLUSIVE = "exclusive";

    /**
     * Inner error code passed to handleErrorCode when the audit index is missing from the session.
     * It goes through the same inner-to-external mapping as codes returned by the security client.
     */
    private static final int TENANT_INNER_REQUEST_FAILED = -204;

    /**
     * English template with four %s slots, filled in order: service display name, requesting
     * tenant, service display name again, and the tenant already holding the service.
     */
    private static final String ERR_DESC_TENANT_SERVICE_ASSOCIATE_EN_US
        = "Failed to associate the %s service with the tenant named %s. %s has been associated with the tenant named %s in exclusive mode.";

    /**
     * Chinese counterpart of the English template. Its first two slots take the tenant name and
     * then the service display name, so checkBindedService passes the arguments in a different
     * order than for the English text.
     */
    private static final String ERR_DESC_TENANT_SERVICE_ASSOCIATE_ZH_CN
        = "向租户%s关联%s服务失败。 %s已经通过独占模式关联到租户%s。";

    /**
     * Maps an inner numeric code to an external code, then maps that code to a description key,
     * and always ends by throwing. Codes beginning with "14-400" become InvalidParameterException,
     * and in that branch the args are not passed on. Any other code becomes
     * InternalServerException carrying the args as message parameters.
     */
    public void handleErrorCode(int errCode, String... args) {
        LOG.error("errCode is {}", StringHelper.replaceBlank(String.valueOf(errCode)));
        String errCodeFormat = TenantErrCodeConvertMap.getErrCodeByInnerCode(errCode);
        String errDescFormat = TenantErrCodeConvertMap.getDescByErrCode(errCodeFormat);
        if (errCodeFormat.startsWith(ERR_CODE_BAD_REQUEST)) {
            throw new InvalidParameterException(errCodeFormat, errDescFormat);
        }
        else {
            throw new InternalServerException(errCodeFormat, errDescFormat, args);
        }
    }

    /**
     * Same mapping as the varargs overload, but it always throws InternalServerException whatever
     * the mapped prefix. The args map carries ready-made text per language, such as the "en-us"
     * and "zh-cn" entries built in checkBindedService.
     */
    public void handleErrorCode(int errCode, Map<String, String> args) {
        LOG.error("errCode is {}", StringHelper.replaceBlank(String.valueOf(errCode)));
        String errCodeFormat = TenantErrCodeConvertMap.getErrCodeByInnerCode(errCode);
        String errDescFormat = TenantErrCodeConvertMap.getDescByErrCode(errCodeFormat);
        throw new InternalServerException(errCodeFormat, errDescFormat, args);
    }

    /**
     * Takes an external code directly, skipping the inner-code mapping, and looks up only its
     * description. Callers use it for checks made in this service, such as "14-5000070" for
     * missing loop info.
     */
    public void handleErrorCode(String errCode, String... args) {
        LOG.error("errCode is {}", StringHelper.replaceBlank(errCode));
        String errCodeFormat = errCode;
        String errDescFormat = TenantErrCodeConvertMap.getDescByErrCode(errCodeFormat);
        throw new InternalServerException(errCodeFormat, errDescFormat, args);
    }

    /**
     * 获取资源池列表原生接口<br>
     * 
     */
    public RESTResponse<ClusterResourcePoolResponse> getResourcePoolList() {

        // Asks the security client for every Yarn pool of type "ResourcePool", with an empty third
        // filter. Any exception from the client, checked or runtime, is logged and replaced by the
        // generic 14-5000001 error. The returned error code is not checked here, so callers get
        // the raw response.
        String lan = APIContextUtil.getLanguage();
        try {
            RESTResponse<ClusterResourcePoolResponse> resourcePoolRsp = APIContextUtil.getSecurityClient()
                .queryResourcePool("Yarn", "ResourcePool", "", lan);
            return resourcePoolRsp;
        }
        catch (Exception e) {
            LOG.error("Exception accured when get resource pool list :" , e);
            throw new InternalServerException("14-5000001",
                "RESID_OM_API_TENANT_0087");
        }

    }

    /**
     * 获取资源池列表对外接口<br>
     *
     */
    public List<APIResourcePool> getResourcePool() {
        // Starts as an empty result. If no pool lists member hosts, the converter receives this
        // empty object rather than null.
        NodeQueryResult nodeResult = new NodeQueryResult();
        //获取资源池Response
        RESTResponse<ClusterResourcePoolResponse> resourcePools = getResourcePoolList();

        ClusterResourcePoolResponse clusterResourcePoolResponse = resourcePools.getResObj();

        //获取每个资源池的主机节点名称
        List<CompatibleResourcePool> resourcesList = new ArrayList<>();
        // Resources from all pools are merged into one list first, so a single node lookup covers
        // every host. Pools whose resource list is null or empty add nothing.
        List<CompatibleResourcePoolResponse> clusterResourcePools = clusterResourcePoolResponse.getClusterResourcePools();
        for (CompatibleResourcePoolResponse compatibleResourcePoolResponse : clusterResourcePools) {
            if (CollectionUtils.isNotEmpty(compatibleResourcePoolResponse.getResources())) {
                resourcesList.addAll(compatibleResourcePoolResponse.getResources());
            }
        }
        // A host that belongs to several pools appears more than once, because the list is not
        // de-duplicated before the lookup.
        List<String> hosts = getHostsString(resourcesList);
        if (CollectionUtils.isNotEmpty(hosts)) {
            //获取节点的详细信息
            nodeResult = getHostsDetailedInfo(hosts);
        }
        // The converter pairs each pool's hosts with the node details gathered in this lookup.
        // When getHostsDetailedInfo fails, the details are an empty NodeQueryResult.
        LOG.debug("query resource pool node result is {}",StringHelper.replaceBlank(nodeResult.toString()));
        return TenantConverter.convert2APIResoucepool(clusterResourcePoolResponse, nodeResult);
    }

    /**
     * Builds the host name list from each resource's "members" property, splitting the value on
     * commas. For example, a value of "node1,node2" adds two entries. Properties with other names,
     * and blank values, are ignored. An empty or null input gives an empty list.
     */
    private List<String> getHostsString(List<CompatibleResourcePool> resources) {
        List<String> res = new LinkedList<String>();
        if(CollectionUtils.isEmpty(resources)){
            return res;
        }
        resources.forEach(resource -> {
            List<CompatibleProperty> properties = resource.getProperties();
            if (CollectionUtils.isNotEmpty(properties)) {
                properties.forEach(prop -> {
                    if ("members".equals(prop.getName())
                        && StringUtils.isNotBlank(prop.getValue())) {
                        res.addAll(Arrays.asList(prop.getValue().split(",")));
                    }
                });
            }
        });
        return res;
    }

    /**
     * Returns the pool named "Default" in the given cluster, or null if there is none. The name
     * test upper-cases both sides with the English locale, so "default" and "DEFAULT" both match.
     * Pools of other clusters are skipped before the name test.
     */
    public APIResourcePool getDefaultResourcePool(int clusterId) {
        List<APIResourcePool> resourcePoolList = getResourcePool();
        Iterator<APIResourcePool> iterator = resourcePoolList.iterator();
        while (iterator.hasNext()) {
            APIResourcePool responseDefaultResourcePool = iterator.next();
            if (clusterId != responseDefaultResourcePool.getClusterId()) {
                continue;
            }
            if (responseDefaultResourcePool.getName().toUpperCase(Locale.ENGLISH).equals("Default".toUpperCase(Locale.ENGLISH))) {
                return responseDefaultResourcePool;
            }
        }
        return null;
    }

    /**
     * Creates a resource pool. The scheduler type and the cluster's AZ switch are looked up before
     * the request is built, because the converter shapes the request from both. The cluster id is
     * set on the request after conversion, and the pool name is taken from the API model.
     */
    public void addResourcePool(int clusterId, APIResourcePool resourcePool) {
        Response addResourcePool = new Response();
        String lan = APIContextUtil.getLanguage();
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        APITenantSchedulerMode apiTenantSchedulerMode = getCurrentSchedulerType(clusterId);
        String schedulerType = apiTenantSchedulerMode.getSchedulerMode().toString();
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        tenantResourceUpdateRequest = TenantConverter.convert2ResourcePool(resourcePool, schedulerType,cluster.getAzSwitch());
        tenantResourceUpdateRequest.setClusterId(clusterId);
        // Only the remote call is inside the try block. Failures in the scheduler or cluster
        // lookups above propagate on their own terms.
        try {
            addResourcePool = APIContextUtil.getSecurityClient()
                .addResourcePool(clusterId,tenantResourceUpdateRequest, lan);
        }
        catch (Exception e) {
            LOG.error("Exception accured when add resourcepool {} ,error is {}",resourcePool.getName(),e);
            throw new InternalServerException("14-5000001",
                "RESID_OM_API_TENANT_0087");
        }
        // A reply that arrives with a non-success code is different from an exception. Its
        // recorder arguments are passed to handleErrorCode so the thrown error can carry the
        // server's details.
        if (ResultEnum.SUCCESS.getResultCode() != addResourcePool.getErrorCode()) {
            LOG.error("Failed to add resourcepool,error is {}", StringHelper.replaceBlank(addResourcePool.getErrorDescription()));
            handleErrorCode(addResourcePool.getErrorCode(),addResourcePool.getErrorDescriptionRecoder().getRecoder());
        }

        LOG.info("create resource pool end :{}", StringHelper.replaceBlank(resourcePool.getName()));
    }

    /**
     * Deletes a Yarn pool of type "ResourcePool" by name. It follows the same pattern as
     * addResourcePool: client exceptions become 14-5000001, and non-success codes are rethrown
     * with the recorder arguments.
     */
    public void deleteResourePool(int clusterId,String resourcePoolName) {
        Response deleteResp = new Response();
        String lan = APIContextUtil.getLanguage();
        try {
            deleteResp = APIContextUtil.getSecurityClient().deleteResourcePool(clusterId,"Yarn",
                resourcePoolName, "ResourcePool", lan);
        }
        catch (Exception e) {
            LOG.error("exception accured when delete resource pool :{} ,error is {}.", StringHelper.replaceBlank(resourcePoolName),e);
            throw new InternalServerException("14-5000001",
                "RESID_OM_API_TENANT_0087");
        }
        if (ResultEnum.SUCCESS.getResultCode() != deleteResp.getErrorCode()) {
            LOG.error("Failed to delete resource pool :{}, error is {}.", StringHelper.replaceBlank(resourcePoolName), deleteResp.getErrorDescription());
            handleErrorCode(deleteResp.getErrorCode(),deleteResp.getErrorDescriptionRecoder().getRecoder());
        }

        LOG.info("delete resource pool end :{}", StringHelper.replaceBlank(resourcePoolName));
    }

    /**
     * Passes silently if a pool with exactly this name exists; name matching is case-sensitive. An
     * empty pool list, an empty name and a missing pool all raise the same 14-5000050 error. The
     * list comes from getResourcePool, so it covers pools from every cluster the client reports.
     */
    public void checkResourcePoolExists(int clusterId,String resourcePoolName){
        List<APIResourcePool> resourcePools = getResourcePool();
        if(null == resourcePools || resourcePools.size()==0 || StringUtils.isEmpty(resourcePoolName)){
            throw new InternalServerException("14-5000050","RESID_OM_API_TENANT_0136");
        }

        Iterator<APIResourcePool> iterator = resourcePools.iterator();
        while (iterator.hasNext()){
            APIResourcePool resourcePool = iterator.next();
            if(resourcePool.getName().equals(resourcePoolName)){
                return ;
            }
        }
        throw new InternalServerException("14-5000050","RESID_OM_API_TENANT_0136");
    }

    /**
     * Checks that every requested host is available, then that the named pool already exists.
     * Because of this order, a host outside the allowed set is reported as 14-4000017 even when
     * the pool name is also unknown.
     */
    public void checkResourcePool(int clusterId,APIResourcePool resourcePool1){
        List<APIResourcePool> resourcePools = getResourcePool();
        if(null == resourcePools || resourcePools.size()==0 || StringUtils.isEmpty(resourcePool1.getName())){
            throw new InternalServerException("14-5000050","RESID_OM_API_TENANT_0136");
        }

        checkResourcePoolHostsAvailable(resourcePools,resourcePool1);

        Iterator<APIResourcePool> iterator = resourcePools.iterator();
        while (iterator.hasNext()){
            APIResourcePool resourcePool = iterator.next();
            if(resourcePool.getName().equals(resourcePool1.getName())){
                return ;
            }
        }
        throw new InternalServerException("14-5000050","RESID_OM_API_TENANT_0136");
    }

    /**
     * Allowed hosts are those in a pool named "Default", matched case-insensitively, plus those
     * already in the pool with the requested name. For example, if Default holds h1 and h2, and
     * pool p1 holds h3, then a request for p1 with h2 and h3 passes, while a request with h4
     * throws 14-4000017.
     */
    private void checkResourcePoolHostsAvailable(List<APIResourcePool> resourcePools,APIResourcePool apiResourcePool){
        List<String> availableHosts = new ArrayList<>();
        for(APIResourcePool resourcePool:resourcePools){
            if(("Default".toLowerCase().equals(resourcePool.getName().toLowerCase()) || StringUtils.equals(resourcePool.getName(),apiResourcePool.getName()))&&
                resourcePool.getHosts() != null && !resourcePool.getHosts().isEmpty()){
                for(APIResourcePoolHost host:resourcePool.getHosts()){
                    availableHosts.add(host.getHostname());
                }
            }
        }
        for(APIResourcePoolHost host:apiResourcePool.getHosts()){
            if(!availableHosts.contains(host.getHostname())){
                throw new InternalServerException("14-4000017","RESID_OM_API_TENANT_0017");
            }
        }
    }

    /**
     * Modifies a pool using the same request-building steps as addResourcePool: scheduler type, AZ
     * switch, conversion, then the cluster id. The resourcePoolName argument is used only in logs;
     * the request is built from resourcePoolModified.
     */
    public void modifyResourcePool(int clusterId, String resourcePoolName, APIResourcePool resourcePoolModified) {
        Response modifyResourcePool = new Response();
        String lan = APIContextUtil.getLanguage();
        APITenantSchedulerMode apiTenantSchedulerMode = getCurrentSchedulerType(clusterId);
        String schedulerType = apiTenantSchedulerMode.getSchedulerMode().toString();
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        tenantResourceUpdateRequest = TenantConverter.convert2ResourcePool(resourcePoolModified, schedulerType,cluster.getAzSwitch());
        tenantResourceUpdateRequest.setClusterId(clusterId);
        try {
            modifyResourcePool = APIContextUtil.getSecurityClient()
                .modifyResourcePool(clusterId,tenantResourceUpdateRequest, lan);
        }
        catch (Exception e) {
            LOG.error("exception accured when modify resource pool :{} ,e is {}", StringHelper.replaceBlank(resourcePoolName),e);
            throw new InternalServerException("14-5000001",
                "RESID_OM_API_TENANT_0087");
        }
        if (ResultEnum.SUCCESS.getResultCode() != modifyResourcePool.getErrorCode()) {
            LOG.error("Failed to modify resourcepool :{} ,error is {}",StringHelper.replaceBlank(resourcePoolName),
                StringHelper.replaceBlank(modifyResourcePool.getErrorDescription()));
            handleErrorCode(modifyResourcePool.getErrorCode(),modifyResourcePool.getErrorDescriptionRecoder().getRecoder());
        }

        LOG.info("modify resource pool end :{}",  StringHelper.replaceBlank(resourcePoolName));
    }

    /**
     * Fetches the tenant trees of all clusters in one call (listClustersRootTree). Client
     * exceptions become 14-5000001. A non-success code is mapped with no extra arguments.
     */
    public RESTResponse<TenantTreeInfoResponse> getTenantTreeInfo() {
        LOG.info("begin to query all tenant tree info.");
        String lan = APIContextUtil.getLanguage();
        RESTResponse<TenantTreeInfoResponse> listTenantUser;
        try{
            listTenantUser = APIContextUtil.getSecurityClient().listClustersRootTree(lan);
        }catch (Exception e){
            LOG.error("exception accured when get tenant tree info.error is {}",e);
            throw new InternalServerException("14-5000001",
                "RESID_OM_API_TENANT_0087");
        }
        if (ResultEnum.SUCCESS.getResultCode() != listTenantUser.getErrorCode()) {
            LOG.error("failed to get tenant tree info,error is {},{}", listTenantUser.getErrorCode(),
                StringHelper.replaceBlank(listTenantUser.getErrorDescription()));

            handleErrorCode(listTenantUser.getErrorCode());
        }
        LOG.info("end to query all tenant tree info.");
        return listTenantUser;
    }

    /**
     * Builds the API tenant list from the tree without fetching per-tenant resources, so it costs
     * one remote call.
     */
    public List<APIClusterTenant> getTenantTreesInfo() {

        RESTResponse<TenantTreeInfoResponse> tenantTreeInfo = getTenantTreeInfo();

        return TenantConverter.convert2APITenantWithoutResources(tenantTreeInfo);
    }

    /**
     * Returns the controller's component for the service. A lookup exception becomes 02-5000003,
     * and a null result becomes a 404 with 01-4040002, so callers never receive null.
     */
    public Component getServiceByName(int clusterId,String serviceName) {
        Component service = null;
        try {
            service = controllerClient.getService(clusterId, serviceName);
        }
        catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000003",
                "RESID_OM_API_SERVICE_0035");
        }

        if (service == null) {
            throw new ResourceNotFoundException("01-4040002",
                "RESID_OM_API_CLUSTER_0041");
        }

        return service;
    }

    /**
     * Finds a tenant anywhere in the cluster's tree, including nested sub-tenants. Unlike
     * getTenantTreeInfo(), this call has no try block, so client exceptions are not wrapped. A
     * tenant id that is not found gives a 404 with 14-4040001.
     */
    public TenantTreeInfo getTenant(int clusterId,String tenantId) {

        TenantTreeInfo tenantTree = null;
        String lan = APIContextUtil.getLanguage();
        RESTResponse<TenantTreeInfoResponse> response = APIContextUtil.getSecurityClient().listTenantUser(clusterId, lan);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Failed to get tenant info,error is {}", StringHelper.replaceBlank(response.getErrorDescription()));
            handleErrorCode(response.getErrorCode());
        }
        List<TenantTreeInfo> tenantTreeInfos = response.getResObj().getTenantTreeInfos();

        tenantTree = getTenantTreeInfo(tenantId, tenantTreeInfos);

        if(tenantTree == null){
            throw new ResourceNotFoundException("14-4040001",
                "RESID_OM_API_TENANT_0086");
        }

        return tenantTree;
    }

    /**
     * Depth-first search: each node is compared before its children, and the first match ends the
     * search. For a tree A(children B, C(child D)), a search for "D" visits A, B, C, then D. The
     * result is null when no node matches.
     */
    private TenantTreeInfo getTenantTreeInfo(String tenantId, List<TenantTreeInfo> tenantTreeInfos) {
        TenantTreeInfo tenantinfo = null;
        for(TenantTreeInfo tenantTreeinfo:tenantTreeInfos){
            if(tenantTreeinfo.getTenantId().equals(tenantId)){
                tenantinfo = tenantTreeinfo;
                break;
            }
            //子租户可能存在，递归查询子租户
            if (tenantTreeinfo.getChildren().size() <= 0){
                continue;
            }
            tenantinfo = getTenantTreeInfo(tenantId,tenantTreeinfo.getChildren());
            if(tenantinfo != null){
                break;
            }
        }
        return tenantinfo;
    }

    /**
     * Sets the request language on the caller's query object before sending it, so the object
     * passed in is changed. It returns the plan only after the status check passes.
     */
    public ClusterResourcePlan getResourceProperties(int clusterId,QueryTenantResourceRequest queryTenResReq) {
        queryTenResReq.setLan(APIContextUtil.getLanguage());
        RESTResponse<ClusterResourcePlan> response = new RESTResponse<>();
        response = APIContextUtil.getSecurityClient().queryAllResourceProByName(clusterId, queryTenResReq);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Failed to get tenant info,error is {}", StringHelper.replaceBlank(response.getErrorDescription()));
            handleErrorCode(response.getErrorCode());
        }

        return response.getResObj();
    }

    /**
     * Reads global user policies, which are stored as Yarn pools of type "SuperiorUser". A null
     * reply gives an empty model instead of an error. A non-success code throws through
     * handleErrorCode.
     */
    public APITenantGlobalUserPolicyModel getGlobalUserPolicy() {

        RESTResponse<ClusterResourcePoolResponse> resourcePoolRsp = null;
        String lan = APIContextUtil.getLanguage();
        resourcePoolRsp = APIContextUtil.getSecurityClient().queryResourcePool("Yarn", "SuperiorUser", "", lan);
        if (resourcePoolRsp == null) {
            return new APITenantGlobalUserPolicyModel();
        }
        if (ResultEnum.SUCCESS.getResultCode() != resourcePoolRsp.getErrorCode()) {
            LOG.error("Failed to get global userPolicy,error is {}", StringHelper.replaceBlank(resourcePoolRsp.getErrorDescription()));
            handleErrorCode(resourcePoolRsp.getErrorCode());
        }
        ClusterResourcePoolResponse clusterResourcePoolRsp = resourcePoolRsp.getResObj();

        return TenantConverter.convert2UserPolicyModel(clusterResourcePoolRsp);
    }

    /**
     * Adds a global user policy through the add-resource-pool call, using a request built for the
     * "SuperiorUser" form. There is no try block here, so client exceptions propagate unwrapped.
     * Non-success codes are mapped without recorder arguments.
     */
    public void addGlobalUserPolicy(int clusterId,APITenantGlobalUserPolicy userPolicy) {
        Response addGlobalUserPolicy = new Response();
        String lan = APIContextUtil.getLanguage();
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest = TenantConverter.convert2UpdateRequestForUserPolicy(clusterId,userPolicy);
        tenantResourceUpdateRequest.setClusterId(clusterId);

        LOG.info("Add global userPolicy enter, serviceName = {}", "Yarn");
        addGlobalUserPolicy = APIContextUtil.getSecurityClient()
                .addResourcePool(clusterId, tenantResourceUpdateRequest, lan);
        LOG.info("Add GlobalUserPolicy exit.");
        if (ResultEnum.SUCCESS.getResultCode() != addGlobalUserPolicy.getErrorCode()) {
            LOG.error("Failed to add global userPolicy :{} ,error is {}", StringHelper.replaceBlank(userPolicy.getUserName()),StringHelper.replaceBlank(addGlobalUserPolicy.getErrorDescription()));
            handleErrorCode(addGlobalUserPolicy.getErrorCode());
        }

        LOG.info("modify resource pool end :{}", StringHelper.replaceBlank(userPolicy.getUserName()));
    }

    /**
     * Deletes a global policy by removing the Yarn pool of type "SuperiorUser" whose name is the
     * user name. It follows the same status handling as addGlobalUserPolicy.
     */
    public void deleteGlobalUserPolicy(int clusterId,String userName) {

        Response deleteGlobalUserPolicy = new Response();
        String lan = APIContextUtil.getLanguage();
        LOG.info("Delete global userPolicy enter, serviceName = {}", "Yarn");
        deleteGlobalUserPolicy = APIContextUtil.getSecurityClient().deleteResourcePool(clusterId,"Yarn", userName, "SuperiorUser", lan);
        LOG.info("Delete GlobalUserPolicy exit.");

        if (ResultEnum.SUCCESS.getResultCode() != deleteGlobalUserPolicy.getErrorCode()) {
            LOG.error("Failed to delete global userPolicy :{} ,error is {}", StringHelper.replaceBlank(userName),StringHelper.replaceBlank(deleteGlobalUserPolicy.getErrorDescription()));
            handleErrorCode(deleteGlobalUserPolicy.getErrorCode());
        }

        LOG.info("modify resource pool end :{}", StringHelper.replaceBlank(userName));
    }

    /**
     * Updates a policy through the modify-resource-pool call. The request is built from the policy
     * body, so the userName argument does not enter the request.
     */
    public void updateGlobalUserPolicy(int clusterId,String userName, APITenantGlobalUserPolicy userPolicy) {

        Response addGlobalUserPolicy = new Response();
        String lan = APIContextUtil.getLanguage();
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest = TenantConverter.convert2UpdateRequestForUserPolicy(clusterId,userPolicy);
        tenantResourceUpdateRequest.setClusterId(clusterId);

        LOG.info("Add global userPolicy enter, serviceName = {}", "Yarn");
        addGlobalUserPolicy = APIContextUtil.getSecurityClient()
                .modifyResourcePool(clusterId,tenantResourceUpdateRequest, lan);
        LOG.info("Add GlobalUserPolicy exit.");
        if (ResultEnum.SUCCESS.getResultCode() != addGlobalUserPolicy.getErrorCode()) {
            LOG.error("Failed to add global userPolicy :{} ,error is {}", StringHelper.replaceBlank(userPolicy.getUserName()),StringHelper.replaceBlank(addGlobalUserPolicy.getErrorDescription()));
            handleErrorCode(addGlobalUserPolicy.getErrorCode());
        }

        LOG.info("modify resource pool end :{}", StringHelper.replaceBlank(userPolicy.getUserName()));
    }

    /**
     * Returns the raw summary reply after the status check. getTenantSummary adds the scheduler
     * type and converts the result.
     */
    public RESTResponse<TenantSummaryResponse> queryTenantSummary(int clusterId,String tenantID) {
        LOG.info("Query tenant summary. tenantID = {}.", StringHelper.replaceBlank(tenantID));
        String lan = APIContextUtil.getLanguage();

        RESTResponse<TenantSummaryResponse> queryTenantSummary = new RESTResponse<>();
        queryTenantSummary = APIContextUtil.getSecurityClient().queryTenantSummary(clusterId, tenantID, lan);
        if (ResultEnum.SUCCESS.getResultCode() != queryTenantSummary.getErrorCode()) {
            LOG.error("failed to get tenant tree info,error is {},{}", queryTenantSummary.getErrorCode(),
                StringHelper.replaceBlank(queryTenantSummary.getErrorDescription()));
            handleErrorCode(queryTenantSummary.getErrorCode());
        }
        LOG.info("Query tenant summary exit.");
        return queryTenantSummary;
    }

    /**
     * Defaults to CAPACITY and switches to SUPER only when the Yarn entry's CURRENT_SCHEDULER_TYPE
     * property equals "SUPERIOR". If several Yarn entries carry properties, the last one wins. A
     * null reply or reply object keeps the default; client exceptions become 14-5000001.
     */
    public APITenantSchedulerMode getCurrentSchedulerType(int clusterId){
        APITenantSchedulerMode apiTenantSchedulerMode = new APITenantSchedulerMode();
        apiTenantSchedulerMode.setSchedulerMode(APITenantSchedulerModeValue.CAPACITY);

        String lan = APIContextUtil.getLanguage();

        String currentSchedulerType = "";
        RESTResponse<TenancyAvailableServiceResponse> availableTenantServices;
        try{
            availableTenantServices = APIContextUtil.getSecurityClient().queryAvailableTenantServices(clusterId, lan);
        }catch (Exception e){
            LOG.error("exception accured when get current scheduler type.error is {}",e);
            throw new InternalServerException("14-5000001",
                "RESID_OM_API_TENANT_0087");
        }

        if(null == availableTenantServices || null == availableTenantServices.getResObj()){
            return apiTenantSchedulerMode;
        }
        TenancyAvailableServiceResponse tenancyAvailableServiceResponse = availableTenantServices.getResObj();
        List<TenancyAvailableServiceInfo> tenancyAvailableServiceInfos = tenancyAvailableServiceResponse.getServices();
        Iterator<TenancyAvailableServiceInfo> iterator = tenancyAvailableServiceInfos.iterator();
        while (iterator.hasNext()){
            TenancyAvailableServiceInfo tenancyAvailableServiceInfo = iterator.next();
            if(StringUtils.equals(tenancyAvailableServiceInfo.getServiceName(),"Yarn") && tenancyAvailableServiceInfo.getProperties()!=null){
                currentSchedulerType = tenancyAvailableServiceInfo.getProperties().get("CURRENT_SCHEDULER_TYPE");
            }
        }

        if(StringUtils.equals(currentSchedulerType,"SUPERIOR")){
            apiTenantSchedulerMode.setSchedulerMode(APITenantSchedulerModeValue.SUPER);
        }
        return apiTenantSchedulerMode;
    }

    /**
     * The scheduler type is fetched first because the converter needs it to shape the tenant
     * model. This costs two remote calls per summary.
     */
    public APITenant getTenantSummary(int clusterId,String tenantID) {

        APITenantSchedulerMode apiTenantSchedulerMode = getCurrentSchedulerType(clusterId);

        String schedulerType = apiTenantSchedulerMode.getSchedulerMode().toString();

        RESTResponse<TenantSummaryResponse> tenantSummary = queryTenantSummary(clusterId, tenantID);

        return TenantConverter.convert2APITenant(tenantSummary,schedulerType);
    }

    /**
     * Asks the security client which cluster owns the tenant id and compares it with the path's
     * cluster. Any mismatch, including an unknown tenant for which the client returns another id,
     * throws 14-4040001.
     */
    public void checkTenantExists(int clusterId,String tenantID){
        int clusterIdBack = APIContextUtil.getSecurityClient().getClusterIdByTenantId(tenantID);
        if(clusterId!=clusterIdBack) {
            LOG.error("Failed to get matched tenantID in given clusterId,please check clusterId,tenantID or the connection to aos.");
            throw new InternalServerException("14-4040001",
                "RESID_OM_API_TENANT_0086");
        }
    }

    /**
     * Creating a tenant needs the cluster's available services first, because the converter builds
     * the service part of the request from them. After a successful add, tenant configuration is
     * sent to the agents on a best-effort basis. A success reply with no body returns an
     * APITenantId whose id was never set.
     */
    public APITenantId createTenant(int clusterId,APITenant tenant) {
        APITenantId apiTenantId = new APITenantId();
        RESTResponse<TenantResponse> createTenant = new RESTResponse<>();
        String lan = APIContextUtil.getLanguage();
        RESTResponse<TenancyAvailableServiceResponse> availableTenantServices = getTenancyAvailableService(clusterId);
        if (ResultEnum.SUCCESS.getResultCode() != availableTenantServices.getErrorCode()) {
            LOG.error("Failed to get Supported Services,error is {}", StringHelper.replaceBlank(availableTenantServices.getErrorDescription()));
            handleErrorCode(availableTenantServices.getErrorCode());
        }
        TenantRequest tenantRequest = TenantConverter.convert2TenantRequest(tenant, availableTenantServices);

        createTenant = APIContextUtil.getSecurityClient().addTenantUser(clusterId, tenantRequest, lan);
        if (ResultEnum.SUCCESS.getResultCode() != createTenant.getErrorCode()) {
            LOG.error("Failed to create Tenant :{} ,error is {}", StringHelper.replaceBlank(tenant.getName()),StringHelper.replaceBlank(createTenant.getErrorDescription()));
            handleErrorCode(createTenant.getErrorCode(),createTenant.getErrorDescriptionRecoder().getRecoder());
        }
        dispatchTenantConfigToAgent();
        if(createTenant.getResObj() != null) {
            apiTenantId.setTenantId(createTenant.getResObj().getTenantId());
        }
        LOG.info("create Tenant end tenantId:{}, tenantName:{}", apiTenantId.getTenantId(), StringHelper.replaceBlank(tenant.getName()));
        return apiTenantId;
    }

    /**
     * Converts the API recovery request and sends it. Client exceptions become 14-5000001, and
     * non-success codes are rethrown with the server's recorder arguments.
     */
    public void recoveryTenantData(int clusterId,APITenantDataRecoveryRequest apiTenantDataRecoveryRequest) {

        Response recoveryTenantResponse = new Response();
        String lan = APIContextUtil.getLanguage();

        TenantRecoveryRequest tenantRecoveryRequest = TenantConverter.convert2TenantRecoveryRequest(apiTenantDataRecoveryRequest);
        try{
            recoveryTenantResponse = APIContextUtil.getSecurityClient().recoveryTenantData(clusterId,tenantRecoveryRequest,lan);
        }catch (Exception e){
            LOG.error("exception accured when recovery tenant data :{}", recoveryTenantResponse.getErrorDescription());
            throw new InternalServerException("14-5000001",
                "RESID_OM_API_TENANT_0087");
        }

        if (ResultEnum.SUCCESS.getResultCode() != recoveryTenantResponse.getErrorCode()) {
            LOG.error("Failed to recover tenant data,error is {}", StringHelper.replaceBlank(recoveryTenantResponse.getErrorDescription()));
            handleErrorCode(recoveryTenantResponse.getErrorCode(),recoveryTenantResponse.getErrorDescriptionRecoder().getRecoder());
        }

        LOG.info("Recovery tenant data exit.");
    }


    /**
     * Lists the services that can carry tenant resources, one converted entry per available
     * service. validateServiceName relies on this list.
     */
    public List<APITenantResource> getSupportedServices(int clusterId){
        RESTResponse<TenancyAvailableServiceResponse> availableTenantServices = getTenancyAvailableService(clusterId);
        if (ResultEnum.SUCCESS.getResultCode() != availableTenantServices.getErrorCode()) {
            LOG.error("Failed to get Supported Services,error is {}", StringHelper.replaceBlank(availableTenantServices.getErrorDescription()));
            handleErrorCode(availableTenantServices.getErrorCode());
        }
        List<APITenantResource> apiTenantResourceList = new ArrayList<>();
        List<TenancyAvailableServiceInfo> tenancyAvailableServiceInfoList = availableTenantServices.getResObj().getServices();
        for(TenancyAvailableServiceInfo tenancyAvailableServiceInfo:tenancyAvailableServiceInfoList){
            APITenantResource apiTenantResource= TenantConverter.convert2APITenantResource(tenancyAvailableServiceInfo);
            apiTenantResourceList.add(apiTenantResource);
        }
        LOG.info("Query available tenant services exit.");
        return apiTenantResourceList;
    }

    /**
     * Returns the raw reply with no status check; each caller checks the error code itself.
     */
    private RESTResponse<TenancyAvailableServiceResponse> getTenancyAvailableService(int clusterId){
        String lan = APIContextUtil.getLanguage();
        return APIContextUtil.getSecurityClient().queryAvailableTenantServices(clusterId, lan);
    }

    /**
     * Only the presence of the is_retain_tenant_data query parameter is tested, not its value. For
     * example, "?is_retain_tenant_data=false" still sends "reserveData", while leaving the
     * parameter out sends an empty option. On success the agents' tenant configuration is
     * refreshed.
     */
    public void deleteTenant(int clusterId, String tenantId) {
        String lan = APIContextUtil.getLanguage();
        String isRetainTenantData = APIContextUtil.getHttpServletRequest().getParameter("is_retain_tenant_data");
        String isReserveData = "";
        if (null != isRetainTenantData){
            isReserveData = "reserveData";
        }

        Response deleteTenantUser = new Response();
        LOG.info("Delete tenant user enter, tenantID = {}, is_retain_tenant_data = {}  ", StringHelper.replaceBlank(tenantId), StringHelper.replaceBlank(isReserveData));
        deleteTenantUser = APIContextUtil.getSecurityClient().deleteTenantUser(clusterId,tenantId, isReserveData, lan);

        if (ResultEnum.SUCCESS.getResultCode() != deleteTenantUser.getErrorCode()) {
            LOG.info("Delete tenant user enter, tenantID = {}, option = {}  ", StringHelper.replaceBlank(tenantId), StringHelper.replaceBlank(isReserveData));
            handleErrorCode(deleteTenantUser.getErrorCode());
        }
        dispatchTenantConfigToAgent();
        LOG.info("Delete tenant user exit.");
    }

    /**
     * Updates one service's resource properties for a tenant. The tenant's current view of that
     * service and the controller's service id are both passed to the converter. If the controller
     * returns null, the id stays -1. A lookup exception is turned into 14-5000011 and thrown.
     */
    public void modifyServiceResourceProperties(int clusterId,String tenantId,String serviceName, List<APIResourceProperty> properties) {
        Response modifyServiceResourceProperties = new Response();
        String lan = APIContextUtil.getLanguage();
        TenantServiceResourceView service = getServiceByTenantIdAndServiceName(clusterId,tenantId,serviceName);
        Component serviceDetail = new Component();
        int serivceID = -1;
        try {
            LOG.info("get service id from controller when updating tenant resources.");
            serviceDetail = controllerClient.getService(clusterId,serviceName);
        }
        catch (Exception e) {
            LOG.error("can not get service id from controller.");
            handleErrorCode("14-5000011");
        }


        if (null != serviceDetail){
            serivceID = serviceDetail.getId();
            LOG.debug("serivce id is {},service detail is {}",serivceID,serviceDetail);
        }
        TenantResourceUpdateRequest tenantResourceUpdateRequest = TenantConverter.convert2TenantResUpdateReq(clusterId, tenantId, serviceName,
            serivceID,properties, service);
        modifyServiceResourceProperties = APIContextUtil.getSecurityClient()
            .updateTenantResource(clusterId, tenantResourceUpdateRequest, lan);
        if (ResultEnum.SUCCESS.getResultCode() != modifyServiceResourceProperties.getErrorCode()) {
            LOG.error("Failed to modify Service ResourceProperties :{} ,error is {}", StringHelper.replaceBlank(serviceName),StringHelper.replaceBlank(modifyServiceResourceProperties.getErrorDescription()));
            handleErrorCode(modifyServiceResourceProperties.getErrorCode(),modifyServiceResourceProperties.getErrorDescriptionRecoder().getRecoder());
        }

        LOG.info("modify Service ResourceProperties end :{}", StringHelper.replaceBlank(serviceName));
    }

    /**
     * Finds the tenant's resource view for one service in the given cluster. If several cluster
     * entries have the same id, the last one is used. A missing body, cluster or service gives an
     * empty view rather than null, so callers must not treat a non-null result as a match.
     */
    public TenantServiceResourceView getServiceByTenantIdAndServiceName(int clusterId,String tenantId, String serviceName) {
        TenantServiceResourceView service = new TenantServiceResourceView();
        RESTResponse<TenantResourcesResponse> response = queryTenantResource(clusterId,tenantId);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Failed to get query TenantResource :{} ,error is {}", StringHelper.replaceBlank(tenantId),StringHelper.replaceBlank(response.getErrorDescription()));
            handleErrorCode(response.getErrorCode());
        }
        TenantResourcesResponse tenantResourceReq = response.getResObj();

        if (tenantResourceReq == null || tenantResourceReq.getClusters().isEmpty()) {
            return service;
        }
        TenantClusterResource cluster = null;
        for (TenantClusterResource tenantClusterResource : tenantResourceReq.getClusters()) {
            if(tenantClusterResource == null){
                continue;
            }
            if (clusterId == tenantClusterResource.getClusterId()) {
                cluster = tenantClusterResource;
            }
        }
        //如果cluster为空，则无服务列表
        if(cluster == null || cluster.getServices().isEmpty()){
            return service;
        }
        for (TenantServiceResourceView serviceResourceView : cluster.getServices()) {
            if (serviceName.equals(serviceResourceView.getServiceName())) {
                return serviceResourceView;
            }
        }
        return service;
    }

    /**
     * Raw pass-through with no status check. Callers such as getTenantResource and
     * getServiceByTenantIdAndServiceName check the error code.
     */
    public RESTResponse<TenantResourcesResponse> queryTenantResource(int clusterId,String tenantID) {
        LOG.info("Query tenant resource.");
        String lan = APIContextUtil.getLanguage();
        LOG.info("Query tenant resource. tenantID = {}.", StringHelper.replaceBlank(tenantID));
        RESTResponse<TenantResourcesResponse> queryTenantResource = APIContextUtil.getSecurityClient()
            .queryTenantResource(clusterId,tenantID, lan);
        LOG.info("Query tenant resource exit.");
        return queryTenantResource;
    }


    /**
     * Note the argument order: tenant id first, then cluster id. This differs from most methods in
     * this class.
     */
    public APITenantResourceModel getTenantResource(String tenantID,int clusterId) {

        //获取租户资源list的RestResponse
        RESTResponse<TenantResourcesResponse> tenantResource = queryTenantResource(clusterId, tenantID);

        if (ResultEnum.SUCCESS.getResultCode() != tenantResource.getErrorCode()) {
            LOG.error("Get Tenant resource failed");
            handleErrorCode(tenantResource.getErrorCode());
        }
        return TenantConverter.convert2APITenantResourceModel(tenantResource,clusterId);
    }

    /**
     * Lists the logic clusters and elastic groups, gathers all their hosts into one string, and
     * fetches node details with an exact-match hostname filter. The reply's error code is not
     * checked here. If the node query fails, getHostsDetailedInfo(String) returns null, and that
     * null goes to the converter.
     */
    public List<APIMppLogicCluster> getLogicClusterAndElasticGroupInfo(int clusterId) {
        LOG.info("Begin to query all logic clusters.");
        //获取逻辑集群信息
        LogicClusterCommonResponse<LogicClusterResponse> logicClusterAndElasticGroup = APIContextUtil.getSecurityClient().getLogicClustersAndElasticGroup(clusterId);
        LogicClusterResponse lgAndElasticRsp = logicClusterAndElasticGroup.getResObj();
        List<LogicCluster> logicClusterList = lgAndElasticRsp.getAllLogicCluster();

        //获取逻辑集群所有节点
        String allHosts = TenantConverter.getAllLogicClusterHostsString(logicClusterList);

        //获取逻辑集群节点信息
        NodeQueryResult nodeResult = getHostsDetailedInfo(allHosts);

        //生成APIMppLogicClusterList集群信息
        return getLogicClusterList(logicClusterList,nodeResult);

    }

    /**
     * Returns an empty list when there are no logic clusters, so the converter only ever sees a
     * non-empty list.
     */
    private List<APIMppLogicCluster> getLogicClusterList(List<LogicCluster> logicClusterList, NodeQueryResult nodeResult) {
        if (null == logicClusterList || logicClusterList.size() == 0) {
            LOG.info("no logic cluster exists.");
            return new ArrayList<>();
        }
        else {
            List<APIMppLogicCluster> apiLogicClusters = TenantConverter
                .convert2APILogicClusterList(logicClusterList, nodeResult);
            return apiLogicClusters;
        }
    }

    /**
     * Same flow as getLogicClusterAndElasticGroupInfo, but the client filters by name and the
     * converter picks out the named cluster.
     */
    public APIMppLogicCluster getLogicCluster(int clusterId,String logicClusterName) {
        LOG.info("Begin to query logic clusters for logicClusterName.");
        //获取逻辑集群信息
        LogicClusterCommonResponse<LogicClusterResponse> logicClusterAndElasticGroup = APIContextUtil.getSecurityClient().getLogicClusterByName(clusterId,logicClusterName);
        LogicClusterResponse lgAndElasticRsp = logicClusterAndElasticGroup.getResObj();
        List<LogicCluster> logicClusterList = lgAndElasticRsp.getAllLogicCluster();

        //获取逻辑集群所有节点
        String allHosts = TenantConverter.getAllLogicClusterHostsString(logicClusterList);

        //获取逻辑集群节点信息
        NodeQueryResult nodeResult = getHostsDetailedInfo(allHosts);

        //生成APIMppLogicClusterList集群信息
        return getLogicClusterByName(logicClusterList,nodeResult,logicClusterName);
    }

    /**
     * A blank name or an empty cluster list gives an empty APIMppLogicCluster instead of an error.
     */
    private APIMppLogicCluster getLogicClusterByName(List<LogicCluster> logicClusterList, NodeQueryResult nodeResult,String logicClusterName) {
        if(StringUtils.isBlank(logicClusterName)){
            return new APIMppLogicCluster();
        }
        if (null == logicClusterList || logicClusterList.size() == 0) {
            LOG.info("no logic cluster exists.");
            return new APIMppLogicCluster();
        }
        else {
            return TenantConverter
                .convert2APILogicClusterForName(logicClusterList, nodeResult, logicClusterName);
        }
    }


    /**
     * The reply body is read twice with no status check, once for the log and once for the
     * conversion.
     */
    public APIMppLogicClusterMode getClusterMode(int clusterId) {
        LogicClusterCommonResponse<LogicClusterMode> modeResponse = APIContextUtil.getSecurityClient().getClusterMode(clusterId);
        LOG.info("mpp server current mode is {}", modeResponse.getResObj().getCurrentMode());
        return TenantConverter.convert2APILogicClusterMode(modeResponse.getResObj());
    }

    /**
     * Rejects a request with no loop info using 14-5000070, before any conversion or remote call.
     * handleErrorCode always throws, so the code below runs only when at least one loop entry is
     * present.
     */
    public void createLogicCluster(int clusterId,APIMppLogicCluster apiLogicCluster) {
        LOG.info("Begin to create logic cluster,logic cluster is {}", StringHelper.replaceBlank(apiLogicCluster.getLogicClusterName()));
        String lan = APIContextUtil.getLanguage();
        //检查apilogic实体的节点信息，节点信息为null或者在LIST中长度为0则进行异常处理。

        List<APIMppLoopInfo> apiLoopsInfo = apiLogicCluster.getLoopsInfo();
        //apiLoopsInfo为null
        if (null == apiLoopsInfo || apiLoopsInfo.size() == 0) {
            LOG.error("create logic cluster error,there's no hosts are selected to create {}", StringHelper.replaceBlank(apiLogicCluster.getLogicClusterName()));
            handleErrorCode("14-5000070");
        }

        //封装数据为平台可识别的LogicCluster
        LogicCluster logicCluster = TenantConverter.convert2LogicCluster(clusterId,apiLogicCluster);

        LOG.info("create request body is {}",logicCluster.toString());
        Response response = null;
        response = APIContextUtil.getSecurityClient().createLogicCluster(clusterId,logicCluster, lan);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("create logic cluster error,error is {} {}", response.getErrorCode(),
                StringHelper.replaceBlank(response.getErrorDescription()));
            handleErrorCode(response.getErrorCode());
        }
        LOG.info("create logic cluster successfully : {}.", StringHelper.replaceBlank(apiLogicCluster.getLogicClusterName()));
    }

    /**
     * Converts the API properties and sends them for the named logic cluster. A non-success code
     * is mapped with no extra arguments.
     */
    public void modifyLogicClusterProperties(int clusterId,String logicClusterName, APILogicClusterProperty apilogicClusterProperties) {
        LOG.info("Begin to modify LogicCluster Properties,logic cluster is {}", StringHelper.replaceBlank(logicClusterName));
        String lan = APIContextUtil.getLanguage();
        Response response = null;
        LogicClusterProperty logicClusterProperties = TenantConverter.convert2LogicClusterProperties(apilogicClusterProperties);
        response = APIContextUtil.getSecurityClient().modifyLogicClusterProperties(clusterId,logicClusterName, logicClusterProperties, lan);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("modify logic cluster property error,error is {} {}", response.getErrorCode(),
                StringHelper.replaceBlank(response.getErrorDescription()));
            handleErrorCode(response.getErrorCode());
        }
        LOG.info("modify logic cluster property successfully : {}.", StringHelper.replaceBlank(logicClusterName));
    }


    /**
     * The requested mode string is converted to a ClusterPattern. Unknown modes are rejected with
     * 14-5003000 before any remote call. A null or blank logic cluster name is sent as "".
     */
    public void switchLogicClusterMode(int clusterId,APIMppLogicClusterExchange logicClusterExchange) {
        Response switchLogicClusterMode = new Response();
        String lan = APIContextUtil.getLanguage();
        String exchangeMode = logicClusterExchange.getExchangeMode();
        LOG.info("LibrA Cluster exchangeMode is :{}", exchangeMode);
        PluginConstantsResponse.ClusterPattern clusterMode = TenantConverter.convert2ClusterMode(exchangeMode);
        if(PluginConstantsResponse.ClusterPattern.Unknown.equals(clusterMode)){
            LOG.error("Failed to switch Logic Cluster Mode :{} ,error is {}", StringHelper.replaceBlank(exchangeMode),StringHelper.replaceBlank(switchLogicClusterMode.getErrorDescription()));
            handleErrorCode("14-5003000");
        }
        String logicClusterName = logicClusterExchange.getLogicClusterName();
        if(StringUtils.isBlank(logicClusterName)){
            logicClusterName = "";
        }
        LOG.info("switch Logic Cluster Mode enter, serviceName = {}, logicClusterName = {}", "MPPDB", logicClusterName);
        switchLogicClusterMode = APIContextUtil.getSecurityClient()
                .switchLogicClusterMode(clusterId,clusterMode, logicClusterName,lan);
        LOG.info("switch Logic Cluster Mode exit.");
        if (ResultEnum.SUCCESS.getResultCode() != switchLogicClusterMode.getErrorCode()) {
            LOG.error("Failed to switch Logic Cluster Mode :{} ,error is {}", StringHelper.replaceBlank(exchangeMode),StringHelper.replaceBlank(switchLogicClusterMode.getErrorDescription()));
            handleErrorCode(switchLogicClusterMode.getErrorCode());
        }
        LOG.info("switch Logic Cluster Mode end :{}", StringHelper.replaceBlank(exchangeMode));
    }

    /**
     * The name in the path must be non-empty and equal the name in the body; otherwise 14-5000071
     * is thrown. This check runs first, so the later reads of the body's fields never see a null
     * body.
     */
    public void extendLogicCluster(int clusterId,String logicClusterName,APIMppLogicClusterExtend apiLogicCluster) {
        if(StringUtils.isEmpty(logicClusterName)||apiLogicCluster==null || !logicClusterName.equals(apiLogicCluster.getLogicClusterName())){
            LOG.error("extend logic cluster error,logic_cluster_name is ILLEAGL : {} ", StringHelper.replaceBlank(logicClusterName));
            handleErrorCode("14-5000071");
        }
        LOG.info("Begin to extend logic cluster,logic cluster is {},redistribute flag is {}", StringHelper.replaceBlank(apiLogicCluster.getLogicClusterName()),apiLogicCluster.isRedistributeFlag());
        List<APIMppLoopInfo> apiLoopsInfo = apiLogicCluster.getLoopsInfo();
        //apiLoopsInfo为null
        if (null == apiLoopsInfo || apiLoopsInfo.size() == 0) {
            LOG.error("extend logic cluster error,there's no hosts are selected to extend {}", StringHelper.replaceBlank(apiLogicCluster.getLogicClusterName()));
            handleErrorCode("14-5000070");
        }

        //封装数据为平台可识别的LogicCluster
        LogicClusterExtend logicClusterExtend = TenantConverter.convert2LogicClusterExtend(clusterId,apiLogicCluster);

        LOG.info("extendation data is {}",logicClusterExtend);
        // The audit-log index is read from the session attribute "extendlogicclusterclusterindex",
        // which must have been stored earlier in the session. If it is missing,
        // TENANT_INNER_REQUEST_FAILED is mapped and thrown before the extend call is sent.
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String indexNum = (String) httpRequest.getSession()
            .getAttribute("extendlogicclusterclusterindex");
        if(StringUtils.isEmpty(indexNum)){
            LOG.error("Failed to get AuditLog indexNum.");
            handleErrorCode(TENANT_INNER_REQUEST_FAILED);
        }

        String lan = APIContextUtil.getLanguage();
        Response response = new Response();
        response = APIContextUtil.getSecurityClient().extendLogicCluster(clusterId,logicClusterExtend, lan, indexNum);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("extend logic cluster error,error is {} {}", response.getErrorCode(),
                StringHelper.replaceBlank(response.getErrorDescription()));
            handleErrorCode(response.getErrorCode());
        }
        LOG.info("extend logic cluster successfully : {}.", StringHelper.replaceBlank(apiLogicCluster.getLogicClusterName()));
    }

    /**
     * Looks up node details by host name through the controller. Any failure is logged and an
     * empty NodeQueryResult is returned, so getResourcePool can go on without node details.
     */
    public NodeQueryResult getHostsDetailedInfo(List<String> hosts){
        try{
            LOG.info("begin to query hosts detail infos.");
            return controllerClient.querySSpNodeInfoByHostNames(new Entities(hosts));
        }catch (Exception e){
            LOG.error("query host info error,error is",e);
            return new NodeQueryResult();
        }
    }

    /**
     * Queries nodes whose hostname matches the given string exactly. Unlike the list overload, a
     * failure returns null rather than an empty result.
     */
    public NodeQueryResult getHostsDetailedInfo(String hosts){
        NodeQueryCondition queryCondition = setQueryCondition(hosts);
        try{
            LOG.info("begin to query hosts detail infos.");
            return controllerClient.queryNodes(queryCondition);
        }catch (Exception e){
            LOG.error("query host info error,error is {}",e);
            return null;
        }
    }

    /**
     * Builds a filter with fuzzy matching turned off, so the controller matches the whole hostname
     * string.
     */
    private NodeQueryCondition setQueryCondition(String hostnames){
        NodeQueryCondition queryCondition = new NodeQueryCondition();
        NodeFilterCondition filterCondition = new NodeFilterCondition();
        filterCondition.setFuzzyMatch(false);//非模糊查询
        filterCondition.setHostName(hostnames);
        queryCondition.setFilterCondition(filterCondition);
        return queryCondition;
    }

    /**
     * Best-effort: errors from the controller are logged and swallowed, so a tenant create or
     * delete that has already succeeded is not reported as failed.
     */
    public void dispatchTenantConfigToAgent(){
        try{
            controllerClient.dispatchTenantConfigToAgent();
        }catch (Exception e){
            LOG.error("Dispatch tenant config To agent failed.",e);
        }
    }

    /**
     * Starts redistribution with the given parallel value. As in extendLogicCluster, the session
     * must hold an audit index, here under "redistributionlogicclusterindex", or the call is
     * refused before anything is sent.
     */
    public void redistributionLogicCluster(int clusterId,String logicClusterName,int parallel) {
        Response redistribution = new Response();
        String lan = APIContextUtil.getLanguage();
        LOG.info("redistribution Logic Cluster enter, serviceName = {}", "MPPDB");
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        String indexNum = (String) httpRequest.getSession()
                .getAttribute("redistributionlogicclusterindex");
        if(StringUtils.isEmpty(indexNum)){
            LOG.error("Failed to get AuditLog indexNum.");
            handleErrorCode(TENANT_INNER_REQUEST_FAILED);
        }

        redistribution = APIContextUtil.getSecurityClient().
                redistributionLogicCluster(clusterId,logicClusterName,lan,parallel,indexNum);
        LOG.info("redistribution Logic Cluster exit.");
        if (ResultEnum.SUCCESS.getResultCode() != redistribution.getErrorCode()) {
            LOG.error("Failed to redistribution Logic Cluster name :{} ,error is {}", StringHelper.replaceBlank(logicClusterName),StringHelper.replaceBlank(redistribution.getErrorDescription()));
            handleErrorCode(redistribution.getErrorCode());
        }
        LOG.info("redistribution Logic Cluster name end :{}", StringHelper.replaceBlank(logicClusterName));
    }

    /**
     * Returns per-cluster redistribution statistics after the status check. The reply body is then
     * read without a null check.
     */
    public List<APIMppLogicRedistributionProgress> getRedistributionProgress(int clusterId,
        String logicClusterName) {
        LogicClusterCommonResponse<LogicRedistributeStatisticsResponse> redistribution = new LogicClusterCommonResponse<>();
        LOG.info("getRedistributionProgress enter, serviceName = {}", "MPPDB");
        redistribution = APIContextUtil.getSecurityClient().
            getRedistributeProgress(clusterId,logicClusterName);
        LOG.info("getRedistributionProgress exit.");
        if (ResultEnum.SUCCESS.getResultCode() != redistribution.getErrorCode()) {
            LOG.error("Failed to redistribution Logic Cluster name :{} ,error is {}", StringHelper.replaceBlank(logicClusterName),StringHelper.replaceBlank(redistribution.getErrorDescription()));
            handleErrorCode(redistribution.getErrorCode());
        }
        LOG.info("redistribution Logic Cluster name end :{}", StringHelper.replaceBlank(logicClusterName));

        return TenantConverter.convert2APILogicRedistributionProgress(redistribution.getResObj().getLogicStatisticsList());
    }

    /**
     * Three checks, each with its own 400 code: an empty name gives 14-4000086, no tenant-capable
     * services gives 14-4000087, and a name not in the supported list gives 14-4000088. Matching
     * is exact and case-sensitive.
     */
    public void validateServiceName(int clusterId, String serviceName){
        if(serviceName == null || serviceName.length() == 0){
            LOG.error("The value of serviceName is empty.");
            throw new InvalidParameterException("14-4000086","RESID_OM_API_TENANT_0150");
        }
        List<String> supprotedServices = new ArrayList<>();
        List<APITenantResource> apiTenantResourceList = getSupportedServices(clusterId);
        if(apiTenantResourceList == null || apiTenantResourceList.size() == 0){
            LOG.error("There is no service that has the tenant attribute.");
            throw new InvalidParameterException("14-4000087","RESID_OM_API_TENANT_0151");
        }
        for(APITenantResource apiTenantResource:apiTenantResourceList){
            supprotedServices.add(apiTenantResource.getServiceName());
        }
        if(!supprotedServices.contains(serviceName)){
            LOG.error("The service does not have the tenant attribute or does not install.");
            throw new InvalidParameterException("14-4000088","RESID_OM_API_TENANT_0152");
        }
    }

    public List<APIChartSeries> getRealTimeStatistics(int clusterId,
        String tenantName, String target){
        LOG.info("Begin to query realtime statistics for tenant {}",StringHelper.replaceBlank(tenantName));
        // Requests only the two metric titles split from the comma list below, with a start time
        // of -1L.
        TenantResourceMonitor moitorRequest = new TenantResourceMonitor();
        String titles = "Allocated Virtual Cores,Allocated Memory";
        moitorRequest.setStartTime(-1L);
        moitorRequest.setTitleList(Arrays.asList(titles.split(",")));
        String lan = APIContextUtil.getLanguage();
        // An unknown tenant name gives "" from getTenantIdByName, which leads to an empty chart
        // list rather than an error.
        String tenantID = getTenantIdByName(clusterId,tenantName);
        if(StringUtils.isEmpty(tenantID)){
            return new ArrayList<>();
        }
        RESTResponse<MonitorBean> queryTenantResource = APIContextUtil.getSecurityClient()
            .queryTenantResourceStatisticsRt(clusterId,tenantID, moitorRequest, lan);
        // Failures here use the monitor error code 09-5000001 directly instead of the tenant error
        // mapping.
        if (ResultEnum.SUCCESS.getResultCode() != queryTenantResource.getErrorCode()) {
            LOG.error("Failed to query Tenant Resource Statistics Rt.");
            throw new InternalServerException("09-5000001","RESID_OM_API_MONITOR_0016");
        }
        MonitorBean bean = queryTenantResource.getResObj();
        LOG.info("end to query realtime statistics for tenant {}",StringHelper.replaceBlank(tenantName));
        return TenantConverter.convert2APIChartSeriesList(bean,target);
    }

    /**
     * Searches top-level tenants and their direct children only; deeper sub-tenants are not
     * checked, unlike getTenantTreeInfo(String, List). Returns the first id whose name matches
     * exactly, or "" when none matches.
     */
    public String getTenantIdByName(int clusterId,String tenantName){
        String tenantId = "";
        String lan = APIContextUtil.getLanguage();
        RESTResponse<TenantTreeInfoResponse> response = APIContextUtil.getSecurityClient().listTenantUser(clusterId, lan);
        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Failed to get tenant info,error is {}", StringHelper.replaceBlank(response.getErrorDescription()));
            handleErrorCode(response.getErrorCode());
        }
        List<TenantTreeInfo> tenantTreeInfos = response.getResObj().getTenantTreeInfos();
        Iterator<TenantTreeInfo> iterator = tenantTreeInfos.iterator();
        while (iterator.hasNext()){
            TenantTreeInfo tenant = iterator.next();
            if(tenantName.equals(tenant.getTenantName())){
                tenantId = tenant.getTenantId();
                return tenantId;
            }
            //如果没有子租户，则跳过
            if(null == tenant.getChildren() || tenant.getChildren().size() == 0){
                continue;
            }
            //子租户存在，查询子租户
            List<TenantTreeInfo> children = tenant.getChildren();
            Iterator<TenantTreeInfo> itChild = children.iterator();
            while (itChild.hasNext()){
                TenantTreeInfo cTenant = itChild.next();
                if(tenantName.equals(cTenant.getTenantName())){
                    tenantId = cTenant.getTenantId();
                    return tenantId;
                }
            }
        }
        return tenantId;
    }

    /**
     * Runs the exclusive-binding check for each service resource in the tenant's model. Any
     * conflict throws before the tenant is created.
     */
    public void checkBindedService(int clusterId,APITenant tenant) {
        if( !tenant.getResourceModel().getServiceResources().isEmpty() ) {
            for( APITenantServiceResource serviceResource : tenant.getResourceModel().getServiceResources() ) {
                checkBindedService(clusterId,tenant.getName(), serviceResource);
            }
        }
    }

    /**
     * Only SERVICE_RESOURCE entries are checked. The conflict test compares service names only, so
     * any exclusive binding of the same service, in any tenant, raises 14-5000012. The map of
     * bindings is rebuilt from remote calls on every invocation.
     */
    public void checkBindedService(int clusterId,String tenantName, APITenantServiceResource serviceResource) {
        if (!serviceResource.getResourceType().equals(APITenantResourceType.SERVICE_RESOURCE)) {
            return;
        }

        Map<String, APITenantResource> exclusiveBindedServices = getAllExclusiveBindedServices(clusterId);
        if (!exclusiveBindedServices.isEmpty()) {
            Iterator<Map.Entry<String, APITenantResource>> it = exclusiveBindedServices.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, APITenantResource> entry = it.next();
                APITenantResource tenantService = entry.getValue();
                // Recovers the holding tenant's name by removing the service name from the map
                // key. For example, the key "t1HBase" with service "HBase" gives "t1".
                String bindedTenantName = entry.getKey().replace(tenantService.getServiceName(), "");
                if (serviceResource.getServiceName().equals(tenantService.getServiceName())) {
                    Map<String, String> args = new HashMap<>();
                    args.put("en-us", String.format(Locale.ENGLISH, ERR_DESC_TENANT_SERVICE_ASSOCIATE_EN_US,
                        tenantService.getDisplayName(), tenantName, tenantService.getDisplayName(), bindedTenantName));
                    args.put("zh-cn", String.format(Locale.ENGLISH, ERR_DESC_TENANT_SERVICE_ASSOCIATE_ZH_CN, tenantName,
                        tenantService.getDisplayName(), tenantService.getDisplayName(), bindedTenantName));
                    throw new InternalServerException("14-5000012",
                        "RESID_OM_API_TENANT_0098", args);
                }
            }
        }
    }

    /**
     * Builds the exclusive-binding map from the all-cluster tenant tree. A null reply or body
     * gives an empty map.
     */
    private Map<String, APITenantResource> getAllExclusiveBindedServices(int clusterId) {
        Map<String, APITenantResource> exclusiveBindedServices = new HashMap<>();
        RESTResponse<TenantTreeInfoResponse> tenantTreeInfoResponse = getTenantTreeInfo();
        if (tenantTreeInfoResponse != null ) {
            if (tenantTreeInfoResponse.getResObj() != null) {
                List<TenantTreeInfo> tenantTreeInfos = tenantTreeInfoResponse.getResObj().getTenantTreeInfos();
                exclusiveBindedServices.putAll(getExclusiveBindedServices(clusterId, tenantTreeInfos));
            }
        }
        return exclusiveBindedServices;
    }

    /**
     * Walks the tree recursively and makes one getBindedService call per tenant. Each exclusive
     * binding is keyed by tenant name followed by service name, for example "t1" + "Yarn" gives
     * "t1Yarn". Entries from children are merged after the parent's, so an equal key replaces the
     * earlier one.
     */
    private Map<String, APITenantResource> getExclusiveBindedServices(int clusterId,
        List<TenantTreeInfo> tenantTreeInfos) {
        Map<String, APITenantResource> exclusiveBindedServices = new HashMap<>();

        for (TenantTreeInfo tenantInfo : tenantTreeInfos) {
            List<TenantServiceInfo> serviceInfos = getBindedService(clusterId,tenantInfo.getTenantId());
            if (serviceInfos != null) {
                for (TenantServiceInfo serviceInfo : serviceInfos) {
                    if (serviceInfo.getAssociateType().equals(TENANT_SERVICE_ASSOCIATETYPE_EXCLUSIVE)) {
                        APITenantResource tenantService = new APITenantResource();
                        tenantService.setServiceName(serviceInfo.getServiceName());
                        tenantService.setDisplayName(serviceInfo.getDisplayName());
                        exclusiveBindedServices.put(tenantInfo.getTenantName() + serviceInfo.getServiceName(), tenantService);
                    }
                }
            }
            if (!tenantInfo.getChildren().isEmpty()) {
                exclusiveBindedServices.putAll(getExclusiveBindedServices(clusterId,tenantInfo.getChildren()));
            }
        }
        return exclusiveBindedServices;
    }

    /**
     * Returns the services bound to one tenant after the status check. The list comes straight
     * from the reply body.
     */
    public List<TenantServiceInfo> getBindedService(int clusterId,String tenantId) {
        RESTResponse<TenantServiceResponse> response = new RESTResponse<>();
        String language = APIContextUtil.getLanguage();
        response = APIContextUtil.getSecurityClient().queryTenantServices(clusterId,tenantId, language);

        if (ResultEnum.SUCCESS.getResultCode() != response.getErrorCode()) {
            LOG.error("Get Binded services faild");
            handleErrorCode(response.getErrorCode());
        }
        return response.getResObj().getServices();
    }

    /**
     * This reply type reports its status through getReturnCode, and its body is cast to
     * TenantModeInfo before conversion.
     */
    public APITenantMode getTenantModeInfo(){
        CommonTenantResponse response = APIContextUtil.getSecurityClient().getTenantModeInfo();
        if (ResultEnum.SUCCESS.getResultCode() != response.getReturnCode()) {
            LOG.error("Get Tenant Mode Info faild");
            handleErrorCode(response.getReturnCode());
        }
        TenantModeInfo tenantModeInfo = (TenantModeInfo)response.getResponse();
        return TenantConverter.convert2APITenantMode(tenantModeInfo);
    }

    /**
     * Reads the cluster's AZ switch from the controller; the same value feeds the resource-pool
     * requests built in addResourcePool and modifyResourcePool.
     */
    public  Constants.AzSwitch getClusterAzSwitch(int clusterId){
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        return cluster.getAzSwitch();
    }


}
