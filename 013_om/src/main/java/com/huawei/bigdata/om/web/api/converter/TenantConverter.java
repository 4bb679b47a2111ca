/*
 * Translates tenant data in both directions between the web API models and the backend
 * tenant-management models. It covers resource pools and their hosts, users and groups, tenant
 * trees, storage folders, scheduler queues and allocations, global user policies, MPP logic
 * clusters, redistribution progress and usage charts. Every method is static and no mutable static
 * state exists, so calls need no particular order. Read paths turn named string properties into
 * typed fields, with fixed fallbacks such as 0, -1 or -0.1 for empty or unparsable text. Write
 * paths usually find a tenant's definition in a ClusterResourcePlan, overwrite its properties in
 * place and wrap it in an update request, so the plan passed in changes too.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleResourcePool;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.RedistributeProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantClusterResource;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantRecoveryData;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceQuotaInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceRuntime;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewPropertyInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceDetailInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceResourceView;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantTreeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.UserGroup;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRecoveryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantServiceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CompatibleResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.GraphBean;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LineGraph;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopHostBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.MonitorBean;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.MonitorData;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.PluginConstantsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantModeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceTree;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourcesResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantSummaryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantTreeInfoResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicCluster;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterExtend;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterMode;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeStatistics;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.chart.APISeriesData;
import com.huawei.bigdata.om.web.api.model.tenant.APICatalogResource;
import com.huawei.bigdata.om.web.api.model.tenant.APIClusterTenant;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePoolHost;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceRelationType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenant;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantCalcResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantCapacitySchedulerModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantDataRecoveryRequest;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicyModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantMode;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantPermission;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceQuota;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantServiceResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantStorResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSuperSchedulerModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantUserPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSAvailableResourceQuota;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueResponse;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueView;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocationPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocationView;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSQueueUsage;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APILogicClusterProperty;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicCluster;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterExtend;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterHost;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterMode;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicRedistributionProgress;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLoopInfo;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppRedistributeProperty;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSQueueUsage;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocationPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocationView;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSAvailableResourceQuota;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueResponse;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueView;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSRemainResourceQuota;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;



/**
 * Converts tenant, resource pool, host and user data between API models and service models.
 * <p>
 * Conversion helpers that map tenant resource models to API models for capacity and
 * superior queue views, and parse user policy data.
 * <p>
 * Converts tenant resource data into API models: capacity, superior scheduler,
 * and MPP logic cluster and loop data.
 * <p>
 * Conversion helpers for tenant, logic cluster, host, chart and queue data.
 */
public class TenantConverter {
    private static final Logger LOG = LoggerFactory.getLogger(TenantConverter.class);

    private static final String HUMAN_MACHINE_ACCOUNT_OLD = "0";

    private static final String HUMAN_MACHINE_ACCOUNT_NEW = "HM";

    private static final String MACHINE_MACHINE_ACCOUNT_NEW = "MM";

    private static final String USER_STATUS_LOCKED_OLD = "1";

    private static final boolean USER_STATUS_LOCKED_NEW = true;

    private static final boolean USER_STATUS_NOT_LOCKED_NEW = false;

    private static final String DEFAULT_USER_OLD = "0";

    private static final boolean DEFAULT_USER_NEW = true;

    private static final boolean COMMON_USER_NEW = false;

    private static final String TENANT_RESOURCE_TYPE_FOLDERS = "Folders";

    private static final String TENANT_AVAILABLE_RESOURCE_QUOTA_NAME_MEMORY = "Memory";

    private static final String TENANT_AVAILABLE_RESOURCE_QUOTA_NAME_VCORES = "VCores";

    private static final String TENANT_AVAILABLE_RESOURCE_QUOTA_NAME_CAPACITY = "Capacity";

    private static final String TENANT_RESOURCE_PROPERTY_TYPE_QUOTA = "quota";

    private static final String TENANT_RESOURCE_PROPERTY_TYPE_THRESHOLD = "threshold";

    private static final String TENANT_RESOURCE_PROPERTY_TYPE_CHILDQUEUE = "childQueue";

    private static final String TENANT_RESOURCE_PROPERTY_TYPE_QUEUECONFIG = "QueueConfig";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_QUOTA = "quota";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_AVAILABLEQUOTA = "availableQuota";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_SPACEQUOTA = "spaceQuota";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_FILECOUNTTHRESHOLD = "fileCountThreshold";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_SPACECONSUMEDTHRESHOLD = "spaceConsumedThreshold";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_STATE = "state";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_DAFAULT_RESOURCEPOOL = "default-node-label-expression";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_APPS = "maximum-applications";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MIN_USER_LIMIT_PERCENT = "minimum-user-limit-percent";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_USER_LIMIT_FACTOR = "user-limit-factor";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_AM_RESOURCE_PERCENT = "maximum-am-resource-percent";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_MASTER_SHARE = "policy_maxMasterShare";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_DRMIGRATION = "DRMigration";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_ALLOC_UNIT_VCORES = "policy_maxAllocUnit-vcores";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_ALLOC_UNIT_MEMORY = "policy_maxAllocUnit-memory";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_RUNNING_ALLOC = "policy_maxRunningAlloc";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_RUNNING_ALLOC_PERUSER = "policy_maxRunningAllocPerUser";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_PENDING_ALLOC = "policy_maxPendingAlloc";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_ALLOC_ORDER_POLICY = "policy_allocOrderPolicy";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_DEFAULT_RESOURCE_SELECT = "policy_defaultResourceSelect";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_ACTIVE_STATE = "activeState";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_OPEN_STATE = "openState";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_CAPACITY = "capacity";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAX_CAPACITY = "maximum-capacity";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_SHARE = "share";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_RESERVE_VCORES = "reserve-vcores";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_RESERVE_PERCENTAGE = "reserve-percentage";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_RESERVE_MEMORY = "reserve-memory";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MINIMUM_VCORES = "minimum-vcores";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MINIMUM_PERCENTAGE = "minimum-percentage";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAXIMUM_VCORES = "maximum-vcores";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MINIMUM_MEMORY = "minimum-memory";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAXIMUM_MEMORY = "maximum-memory";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_MAXIMUM_PERCENTAGE = "maximum-percentage";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_REMAIN_MEMORY = "remain-memory";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_REMAIN_VCORES = "remain-vcores";

    private static final String TENANT_RESOURCE_PROPERTY_NAME_USERPOLICY = "userPolicy";

    private static final String TENANT_RESOURCE_PROPERTY_USERPOLICY_NAME = "name";

    private static final String TENANT_RESOURCE_PROPERTY_USERPOLICY_TPYE = "type";

    private static final String TENANT_RESOURCE_PROPERTY_USERPOLICY_WEIGHT = "weight";

    private static final String TENANT_RESOURCE_PROPERTY_USERPOLICY_MAXIMUM_VCORES = "maximum-vcores";

    private static final String TENANT_RESOURCE_PROPERTY_USERPOLICY_MAXIMUM_MEMORY = "maximum-memory";

    private static final String TENANT_RESOURCE_PROPERTY_USERPOLICY_DEFAULT_USER = "defaultUser";

    private static final String TENANT_RESOURCE_PROPERTY_USERPOLICY_TYPE_USER = "user";

    private static final String TENANT_RESOURCE_PROPERTY_UNIT_MB = "MB";

    private static final String TENANT_RESOURCE_PROPERTY_UNIT_PERCENT = "%";

    private static final String TENANT_RESOURCE_SUBTYPE_CAPACITY_SCHEDULER = "Capacity Scheduler";

    private static final String TENANT_RESOURCE_SUBTYPE_SUPERIOR_SCHEDULER = "Superior Scheduler";

    private static final String TENANT_RESOURCE_PROPERTY_THRESHOLD_DEFAULT = "-1";

    private static final String TENANT_SERVICE_ASSOCIATETYPE_SHARE = "share";

    private static final String TENANT_SERVICE_ASSOCIATETYPE_EXCLUSIVE = "exclusive";

    private static final String LOGIC_CLUSTER_MEMORY = "Memory";

    private static final String LOGIC_CLUSTER_VCORES = "VCores";

    private static final String LOGIC_CLUSTER_DISK = "Disk";

    private static final String LOGIC_CLUSTER_HOSTS = "Hosts";

    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long TIME_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Milliseconds in one hour: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long TIME_HOUR = 60 * 60 * 1000L;

    /**
     * Milliseconds in one minute: 60 * 1000 = 60,000.
     */
    private static final long TIME_MINUTE = 60 * 1000L;

    /**
     * Milliseconds in one second.
     */
    private static final long TIME_SECOND = 1000L;

    private static final String CHART_TARGET_MEMORY = "MEMORY";

    private static final String CHART_TARGET_VCORES = "CPU";

    private static final String CHART_VALIDATE_MEMORY = "ALLOCATEDMB";

    private static final String CHART_VALIDATE_VCORES = "ALLOCATEDVCORES";

    private static final String MPP_CHART_CPU_NAME = "mppdb_tenant_used_vCores";

    private static final String MPP_CHART_MEMORY_NAME = "mppdb_tenant_used_memroy";

    private static final String ELK_CHART_CPU_NAME = "elk_tenant_used_vCores";

    private static final String ELK_CHART_MEMORY_NAME = "elk_tenant_used_memroy";

    private static final int YARN_MAX_ALLOC_UNIT_DEFAULT = -1;

    /**
     * Inclusive lower bound of the GID range that convert2APIUserGroup treats as a system group.
     */
    private static final int SYSTEM_USER_GROUP_MIN_GID_NUMBER = 10000;

    /**
     * Exclusive upper bound of that range, so a GID of exactly 20000 is not a system group.
     */
    private static final int SYSTEM_USER_GROUP_MAX_GID_NUMBER = 20000;

    /**
     * Joins the pool's host names and their zones into two comma-separated strings, under the keys
     * "members" and "members_zone". Each later host is put in front, so hosts [h1, h2, h3] give
     * "h3,h2,h1". The zones follow the same reversed order, so the two strings stay aligned
     * position by position. An empty host list gives two empty strings.
     */
    public static Map<String, String> hostValue(APIResourcePool resoucePool) {
        List<APIResourcePoolHost> hostNameList = resoucePool.getHosts();
        Map<String, String> resourceMap = new HashMap<String, String>();
        String hostValue = "";
        String azValue = "";
        // A null host list on the pool throws NullPointerException here, so callers must pass a
        // pool with hosts set.
        Iterator<APIResourcePoolHost> iterator = hostNameList.iterator();
        while (iterator.hasNext()) {
            APIResourcePoolHost hosts = iterator.next();
            String hostNameOfEachHost = hosts.getHostname();
            // The first host starts both strings without a separator. Every later host and its
            // zone are prepended with a comma, which keeps the zone string in step with the host
            // string.
            if (hostValue.isEmpty()) {
                hostValue = hostNameOfEachHost;
                azValue = hosts.getMemberZone();
            } else {
                hostValue = hostNameOfEachHost + "," + hostValue;
                azValue = hosts.getMemberZone() + "," + azValue;
            }
        }
        resourceMap.put("members", hostValue);
        resourceMap.put("members_zone", azValue);
        return resourceMap;
    }


    /**
     * Builds a Yarn "ResourcePool" update request named after the pool. The list always starts
     * with "members". With the zone switch ON it adds "members_zone" and "primary_zone". A
     * superior scheduler ("SUPER") then adds the pool label as "resource_select", while any other
     * scheduler type marks the pool "type" as exclusive.
     */
    public static TenantResourceUpdateRequest convert2ResourcePool(APIResourcePool resoucePool, String schedulerType,
            Constants.AzSwitch azSwitch) {
        LOG.info("Begin to convert APIresourcePool to resourcePool.");
        // Both map entries are built even when the zone switch is off; only "members" is then
        // used.
        Map<String, String> resourceMap = hostValue(resoucePool);

        List<ResourceProperty> listResourceProperty = new ArrayList<>();

        ResourceProperty resourcePropertyHost = new ResourceProperty();
        resourcePropertyHost.setName("members");
        resourcePropertyHost.setValue(resourceMap.get("members"));
        listResourceProperty.add(resourcePropertyHost);

        // Zone properties are sent only when the switch is ON; otherwise the zone string from
        // hostValue is discarded.
        if (Constants.AzSwitch.ON.equals(azSwitch)) {
            ResourceProperty resourcePropertyMembersAz = new ResourceProperty();
            resourcePropertyMembersAz.setName("members_zone");
            resourcePropertyMembersAz.setValue(resourceMap.get("members_zone"));
            listResourceProperty.add(resourcePropertyMembersAz);

            ResourceProperty resourcePropertyAz = new ResourceProperty();
            resourcePropertyAz.setName("primary_zone");
            resourcePropertyAz.setValue(resoucePool.getPrimaryZone());
            listResourceProperty.add(resourcePropertyAz);
        }

        // The comparison is exact and case-sensitive, so "super" takes the exclusive branch.
        if (schedulerType.equals("SUPER")) {
            ResourceProperty resourcePropertyLable = new ResourceProperty();
            resourcePropertyLable.setName("resource_select");
            resourcePropertyLable.setValue(resoucePool.getLabel());
            listResourceProperty.add(resourcePropertyLable);
        } else {
            ResourceProperty resourcePropertyType = new ResourceProperty();
            resourcePropertyType.setName("type");
            resourcePropertyType.setValue(TENANT_SERVICE_ASSOCIATETYPE_EXCLUSIVE);
            listResourceProperty.add(resourcePropertyType);
        }

        // Resource name and full name are both the pool name. The primary zone is also set on the
        // definition itself, whatever the zone switch says.
        TenantResourceDefinition tenantResourceDefinition = new TenantResourceDefinition();
        tenantResourceDefinition.setResourceName(resoucePool.getName());
        tenantResourceDefinition.setResourceFullName(resoucePool.getName());
        tenantResourceDefinition.setResourceType("ResourcePool");
        tenantResourceDefinition.setProperties(listResourceProperty);
        tenantResourceDefinition.setPrimaryZone(resoucePool.getPrimaryZone());

        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        // The service name is fixed to Yarn. Cluster and service ids are not set by this method.
        tenantResourceUpdateRequest.setServiceName("Yarn");
        tenantResourceUpdateRequest.setResource(tenantResourceDefinition);

        return tenantResourceUpdateRequest;
    }

    /**
     * Flattens the per-cluster responses into one list, keeping cluster order and the resource
     * order inside each cluster. The same node query result is used to enrich hosts in every
     * cluster.
     */
    public static List<APIResourcePool> convert2APIResoucepool(ClusterResourcePoolResponse clusterResourcePoolResponse,
                                                               NodeQueryResult nodeResult) {
        LOG.info("Begin to convert resourcePool info to new format.");

        List<APIResourcePool> resourcePoolList = new ArrayList<>();

        List<CompatibleResourcePoolResponse> clusterResourcePools =
                clusterResourcePoolResponse.getClusterResourcePools();
        for (CompatibleResourcePoolResponse compatibleResourcePoolResponse : clusterResourcePools) {
            resourcePoolList.addAll(convert2APIResourcePoolByCompatible(compatibleResourcePoolResponse, nodeResult));
        }
        return resourcePoolList;
    }

    /**
     * Converts each resource of one cluster into an API pool. The pool is the default pool only
     * when its name is exactly "Default". A "type" of "share" gives SHARE; any other value, or no
     * type at all, gives EXCLUSIVE. Hosts come from the comma-separated "members" property
     * resolved against the node query, and memory and vcores come from the statistics through
     * getUsedResource.
     */
    public static List<APIResourcePool> convert2APIResourcePoolByCompatible(CompatibleResourcePoolResponse compatibleResourcePoolResponse,
                                                                            NodeQueryResult nodeResult) {
        List<APIResourcePool> resourcePoolList = new ArrayList<>();

        List<CompatibleResourcePool> resourcesList = compatibleResourcePoolResponse.getResources();
        // An empty or null resource list gives an empty result rather than an error; the log line
        // is the only trace.
        if (CollectionUtils.isEmpty(resourcesList)) {
            LOG.error("get resource is empty.");
            return resourcePoolList;
        }
        Iterator<CompatibleResourcePool> iterator = resourcesList.iterator();

        while (iterator.hasNext()) {
            APIResourcePool apiResourcePool = new APIResourcePool();
            CompatibleResourcePool resource = iterator.next();
            // Every pool gets the response's cluster id, so pools from different clusters can
            // still be told apart after convert2APIResoucepool flattens them.
            apiResourcePool.setClusterId(compatibleResourcePoolResponse.getClusterId());
            apiResourcePool.setName(resource.getResourceName());
            apiResourcePool.setDefaultPool("Default".equals(resource.getResourceName()));

            List<CompatibleProperty> resourcesPropertiesList = resource.getProperties();
            Map<String, String> resourceMap = generateResourcePoolMap(resourcesPropertiesList);
            apiResourcePool.setType(StringUtils.equals(TENANT_SERVICE_ASSOCIATETYPE_SHARE, resourceMap.get("type"))
                    ? APIResourcePool.ResourcePoolType.SHARE
                    : APIResourcePool.ResourcePoolType.EXCLUSIVE);

            String hosts = resourceMap.get("members");
            // arrHost returns null for blank members, so a pool without members ends up with a
            // null host list, not an empty one.
            List<APIResourcePoolHost> apiResourcePoolHosts = arrHost(hosts, nodeResult);
            apiResourcePool.setHosts(apiResourcePoolHosts);

            apiResourcePool.setLabel(resourceMap.get("resource_select"));
            apiResourcePool.setPrimaryZone(resourceMap.get("primary_zone"));

            List<TenantResourceViewProperty> resourceStatisticsList = resource.getStatistics();
            // If a statistic is missing, the map lookup returns null for that field.
            Map<String, Integer> getusedInfo = getUsedResource(resourceStatisticsList);
            apiResourcePool.setMemory(getusedInfo.get("MB"));
            apiResourcePool.setVcores(getusedInfo.get("vCores"));

            resourcePoolList.add(apiResourcePool);
        }
        return resourcePoolList;
    }

    /**
     * Keeps only the four property names this converter reads, each stored under its own name. If
     * a name appears twice, the later value wins. Any other property is ignored.
     */
    private static Map<String, String> generateResourcePoolMap(List<CompatibleProperty> resourcesPropertiesList) {
        Map<String, String> resourceMap = new HashMap<String, String>();
        for (CompatibleProperty property : resourcesPropertiesList) {
            switch (property.getName()) {
                case "type":
                    resourceMap.put("type", property.getValue());
                    break;
                case "resource_select":
                    resourceMap.put("resource_select", property.getValue());
                    break;
                case "primary_zone":
                    resourceMap.put("primary_zone", property.getValue());
                    break;
                case "members":
                    resourceMap.put("members", property.getValue());
                    break;
                default:
                    break;
            }
        }
        return resourceMap;
    }

    // Reads used memory ("MB") and vcores ("vCores") from the statistics; unparsable values become -1
    private static Map<String, Integer> getUsedResource(List<TenantResourceViewProperty> resourceStatisticsList) {
        Map<String, Integer> usedResource = new HashMap<String, Integer>();
        Iterator<TenantResourceViewProperty> itStatistics = resourceStatisticsList.iterator();
        int usedInfo;
        while (itStatistics.hasNext()) {
            TenantResourceViewProperty resourceStatistics = itStatistics.next();
            String attName = resourceStatistics.getName();

            // Names are matched ignoring case, so "Memory", "MEMORY" and "memory" all fill the
            // "MB" entry. A later duplicate overwrites an earlier one.
            if (attName.toUpperCase().equals("memory".toUpperCase())) {
                try {
                    // A value that is not a whole number, such as "12.5" or an empty string, fails
                    // parseInt and is recorded as -1 rather than skipped.
                    usedInfo = Integer.parseInt(resourceStatistics.getValue());
                } catch (Exception e) {
                    LOG.error("uesd memory convert int to string error.");
                    usedInfo = -1;
                }
                usedResource.put("MB", usedInfo);
            }

            if (attName.toUpperCase(Locale.ENGLISH).equals("vcores".toUpperCase(Locale.ENGLISH))) {
                try {
                    usedInfo = Integer.parseInt(resourceStatistics.getValue());
                } catch (Exception e) {
                    LOG.error("used vcores convert int to string error.");
                    usedInfo = -1;
                }
                usedResource.put("vCores", usedInfo);
            }
        }
        return usedResource;
    }

    /**
     * Splits a comma-separated host list into one API host per name, in list order. Null or blank
     * input returns null, not an empty list. Without usable node data each host carries only its
     * name. Otherwise hosts found by exact name also get CPU count, memory, OS version,
     * architecture, expansion cards and zone; a name missing from the node data stays name-only.
     */
    public static List<APIResourcePoolHost> arrHost(String hostList, NodeQueryResult nodeResult) {
        if (hostList == null || "".equals(StringHelper.replaceBlank(hostList))) {
            return null;
        }
        List<APIResourcePoolHost> hostObjList = new ArrayList<APIResourcePoolHost>();
        // Names are not trimmed, so "h1, h2" yields " h2" with a leading space, which does not
        // match a node named "h2".
        String[] hostNames = hostList.split(",");
        // This branch also covers an empty node list, so a failed node query still produces host
        // names.
        if (null == nodeResult || nodeResult.getNodes().size() == 0) {
            LOG.warn("get resource pool hosts info failed.");
            for (int i = 0; i < hostNames.length; i++) {
                APIResourcePoolHost hostAttribute = new APIResourcePoolHost();
                hostAttribute.setHostname(hostNames[i]);
                hostObjList.add(hostAttribute);
            }
            return hostObjList;
        }
        // The lookup map is built once, so each host costs one map lookup instead of a scan of all
        // nodes.
        Map<String, Node> nodesMap = convertNodesMap(nodeResult);
        for (int i = 0; i < hostNames.length; i++) {
            APIResourcePoolHost hostAttribute = new APIResourcePoolHost();
            String hostName = hostNames[i];
            hostAttribute.setHostname(hostName);

            // Lookup is by exact host name, so case and spacing must match the node data.
            Node nodeInfo = nodesMap.get(hostName);
            if (nodeInfo != null) {
                hostAttribute.setCpuCores(nodeInfo.getNoOfCPUs());
                hostAttribute.setMemory(nodeInfo.getTotalMemory());
                hostAttribute.setOs_type(nodeInfo.getOsVersion());
                hostAttribute.setPlatform(nodeInfo.getCpuArchitecture());
                hostAttribute.setExpandCards(HostConverter.convert2APIExpandCardList(nodeInfo.getExpandCards()));
                hostAttribute.setMemberZone(nodeInfo.getAz());
            }
            hostObjList.add(hostAttribute);
        }
        return hostObjList;
    }

    /**
     * Indexes nodes by host name. If two nodes share a name, the later one in the query result
     * replaces the earlier one.
     */
    private static Map<String, Node> convertNodesMap(NodeQueryResult nodeResult) {
        Map<String, Node> nodesMap = new HashMap<>();
        for (Node node : nodeResult.getNodes()) {
            nodesMap.put(node.getHostName(), node);
        }
        return nodesMap;
    }

    /**
     * Maps legacy string codes to the API model. A user type of "0" becomes "HM" and any other
     * code becomes "MM". A default-user code of "0" becomes true, and a locked code of "1" becomes
     * true. The creation time is converted with APIUtils. Each code is compared by calling equals
     * on the model value, so a null code throws NullPointerException.
     */
    public static APIUser convert2APIUser(User user) {
        APIUser apiUser = new APIUser();
        apiUser.setUserName(user.getUserName());
        apiUser.setUserType(user.getUserType().equals(HUMAN_MACHINE_ACCOUNT_OLD) ?
                HUMAN_MACHINE_ACCOUNT_NEW : MACHINE_MACHINE_ACCOUNT_NEW);
        apiUser.setPrimaryGroup(user.getPrimaryGroup());
        apiUser.setCreateTime(APIUtils.toISO8601TimeFromTimeWithBar(user.getCreateTime()));
        apiUser.setDescription(user.getDescription());
        apiUser.setUserGroups(user.getGroupList());
        apiUser.setUserRoles(user.getRoleList());
        apiUser.setDefaultUser(user.getDefaultUser().equals(DEFAULT_USER_OLD));
        apiUser.setLocked(user.getUserLocked().equals(USER_STATUS_LOCKED_OLD));
        return apiUser;
    }

    /**
     * Copies the group fields and flags the group as a system group when its GID lies in the
     * half-open range [10000, 20000). So 10000 and 19999 qualify and 20000 does not. The GID
     * string is parsed with Integer.valueOf, so a non-numeric GID throws NumberFormatException.
     */
    public static APIUserGroup convert2APIUserGroup(UserGroup userGroup) {
        APIUserGroup apiUserGroup = new APIUserGroup();
        apiUserGroup.setId(userGroup.getGidNumber());
        apiUserGroup.setName(userGroup.getGroupName());
        apiUserGroup.setDescription(userGroup.getGroupDesc());
        apiUserGroup.setUsers(userGroup.getMembers());
        apiUserGroup.setUserRoles(userGroup.getRoleList());
        apiUserGroup.setSysUserGroup(Integer.valueOf(userGroup.getGidNumber()) < SYSTEM_USER_GROUP_MAX_GID_NUMBER
                && Integer.valueOf(userGroup.getGidNumber()) >= SYSTEM_USER_GROUP_MIN_GID_NUMBER);
        return apiUserGroup;
    }

    /**
     * Builds a folder update for one storage catalog of a tenant. Cluster and service ids are
     * copied, and the resource definition is derived from the catalog.
     */
    public static TenantResourceUpdateRequest convert2TenantResourceUpdateRequest(int clusterId, TenantTreeInfo tenant, int serviceId,
                                                                                  APICatalogResource catalogResource) {
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(clusterId);
        tenantResourceUpdateRequest.setServiceId(serviceId);
        tenantResourceUpdateRequest.setResource(convert2TenantResourceDefinition(tenant, catalogResource));
        return tenantResourceUpdateRequest;
    }

    /**
     * The full name is the storage path and the short name its last segment, so "/tenant/ta1"
     * gives "ta1". A path without "/" gives an empty name, because StringUtils.substringAfterLast
     * returns "" when the separator is missing. A default path is marked with status "constant",
     * which setAPICatalogResources reads back as the default-path flag.
     */
    private static TenantResourceDefinition convert2TenantResourceDefinition(TenantTreeInfo tenant,
                                                                             APICatalogResource catalogResource) {
        TenantResourceDefinition tenantResource = new TenantResourceDefinition();
        tenantResource.setResourceFullName(catalogResource.getStoragePath());
        tenantResource.setResourceName(StringUtils.substringAfterLast(catalogResource.getStoragePath(), "/"));
        tenantResource.setResourceType("Folders");
        tenantResource.setResourceId(catalogResource.getCatalogId());
        tenantResource.setTenantId(tenant.getTenantId());
        tenantResource.setTenantName(tenant.getTenantName());
        tenantResource.setStatus(catalogResource.isDefaultPath() ? "constant" : "");
        tenantResource.setProperties(convert2Properties(catalogResource));
        return tenantResource;
    }

    /**
     * Produces four properties in a fixed order: file-count quota, space quota in MB, and the two
     * percentage thresholds. A blank file limit is sent as an empty string. The thresholds are
     * formatted from numbers, so -1 becomes "-1".
     */
    private static List<ResourceProperty> convert2Properties(APICatalogResource catalogResource) {
        List<ResourceProperty> properties = new ArrayList<>();
        ResourceProperty quotaProperty = new ResourceProperty();
        quotaProperty.setName("quota");
        quotaProperty.setType("quota");
        quotaProperty.setValue(StringUtils.isBlank(catalogResource.getFileNumLimit()) ? "" : catalogResource.getFileNumLimit());
        ResourceProperty spaceQuotaProperty = new ResourceProperty();
        spaceQuotaProperty.setName("spaceQuota");
        spaceQuotaProperty.setType("quota");
        spaceQuotaProperty.setValue(catalogResource.getSpaceQuota());
        spaceQuotaProperty.setUnit("MB");
        ResourceProperty fileCountThresholdProperty = new ResourceProperty();
        fileCountThresholdProperty.setName("fileCountThreshold");
        fileCountThresholdProperty.setType("threshold");
        fileCountThresholdProperty.setValue(String.valueOf(catalogResource.getFileCountThreshold()));
        fileCountThresholdProperty.setUnit("%");
        ResourceProperty spaceThresholdProperty = new ResourceProperty();
        spaceThresholdProperty.setName("spaceConsumedThreshold");
        spaceThresholdProperty.setType("threshold");
        spaceThresholdProperty.setValue(String.valueOf(catalogResource.getSpaceConsumedThreshold()));
        spaceThresholdProperty.setUnit("%");
        properties.add(quotaProperty);
        properties.add(spaceQuotaProperty);
        properties.add(fileCountThresholdProperty);
        properties.add(spaceThresholdProperty);
        return properties;
    }

    /**
     * Wraps a single service detail in the list, so one call updates exactly one service of the
     * tenant.
     */
    public static TenantServiceUpdateRequest convert2TenantServiceUpdateRequest(APITenantServiceResource serviceResource,
                                                                                int serviceId, APITenant tenant) {
        TenantServiceUpdateRequest tenantServiceUpdateRequest = new TenantServiceUpdateRequest();
        List<TenantServiceDetailInfo> services = new ArrayList<>();
        services.add(convert2TenantServiceDetailInfo(serviceResource, serviceId, tenant));
        tenantServiceUpdateRequest.setServices(services);
        return tenantServiceUpdateRequest;
    }

    /**
     * The associate type is the relation enum's toString in lower case, so SHARE becomes "share",
     * which matches the strings convert2APITenantResource tests. Lower-casing uses the default
     * locale.
     */
    private static TenantServiceDetailInfo convert2TenantServiceDetailInfo(APITenantServiceResource serviceResource,
                                                                           int serviceId, APITenant tenant) {
        TenantServiceDetailInfo tenantServiceDetailInfo = new TenantServiceDetailInfo();
        tenantServiceDetailInfo.setServiceId(serviceId);
        tenantServiceDetailInfo.setServiceName(serviceResource.getServiceName());
        tenantServiceDetailInfo.setAssociateType(serviceResource.getRelationType().toString().toLowerCase());
        tenantServiceDetailInfo.setTenantResource(convert2TenantResource(serviceResource, tenant));
        return tenantServiceDetailInfo;
    }

    /**
     * Returns null when the service has no properties, which leaves the detail without a resource
     * definition. Otherwise the type is "childQueue" for a leaf tenant and "parentQueue" for any
     * other. Each key/value pair is built by generateProperty, which adds units and validation
     * data only for keys it knows.
     */
    private static TenantResourceDefinition convert2TenantResource(APITenantServiceResource serviceResource,
                                                                   APITenant tenant) {
        if (serviceResource.getProperties().size() == 0) {
            return null;
        }
        TenantResourceDefinition tenantResourceDefinition = new TenantResourceDefinition();
        tenantResourceDefinition.setResourceType(tenant.isLeafTenant() ? "childQueue" :
                "parentQueue");
        tenantResourceDefinition.setSubType(serviceResource.getSubType());
        List<ResourceProperty> properties = new ArrayList<>();
        for (APIResourceProperty property : serviceResource.getProperties()) {
            properties.add(generateProperty(property.getKey(), property.getValue()));
        }
        tenantResourceDefinition.setProperties(properties);
        return tenantResourceDefinition;
    }

    // Convert method export(List<TenantServiceInfo> -> List<APITenantResource>)
    public static List<APITenantResource> convert2APITenantResources(List<TenantServiceInfo> services) {
        List<APITenantResource> tenantResources = new ArrayList<>();
        for (TenantServiceInfo service : services) {
            tenantResources.add(convert2APITenantResource(service));
        }
        return tenantResources;
    }

    /**
     * The relation type is SHARE when the associate type is null, empty or "share", EXCLUSIVE for
     * "exclusive", and unset for anything else. The resource type follows the component: Yarn is
     * compute, the two HDFS components are storage, and the other listed components are service
     * resources. Unlisted components get no resource type, and a null component name makes the
     * string switch throw.
     */
    private static APITenantResource convert2APITenantResource(TenantServiceInfo service) {
        APITenantResource tenantResource = new APITenantResource();
        tenantResource.setServiceName(service.getServiceName());
        tenantResource.setComponentName(service.getComponentName());
        tenantResource.setDisplayName(service.getDisplayName());
        tenantResource.setServiceStatus(service.getStatus());
        if (StringUtils.isEmpty(service.getAssociateType()) || "share".equals(service.getAssociateType())) {
            tenantResource.setRelationType(APIResourceRelationType.SHARE);
        } else if (service.getAssociateType().equals("exclusive")) {
            tenantResource.setRelationType(APIResourceRelationType.EXCLUSIVE);
        }
        switch (service.getComponentName()) {
            case "Yarn":
                tenantResource.setResourceType(APITenantResourceType.CALC_RESOURCE);
                break;
            case "HDFS":
            case "FusionStorageHDFS":
                tenantResource.setResourceType(APITenantResourceType.STORE_RESOURCE);
                break;
            case "HBase":
            case "HBase1":
            case "HBase2":
            case "HBase3":
            case "HBase4":
            case "Elk":
            case "MPPDB":
            case "GaussDB300":
                tenantResource.setResourceType(APITenantResourceType.SERVICE_RESOURCE);
                break;
            default:
                break;
        }
        return tenantResource;
    }

    /**
     * Finds the tenant's queue definition in the plan and overwrites its capacity-scheduler queue
     * settings. The definition found is the same object the plan holds, so the plan passed in
     * carries the new values afterwards. If the tenant is absent, the request's resource is null.
     */
    public static TenantResourceUpdateRequest convert2TenantResourceUpdateRequest(String tenantId,
                                                                                  ClusterResourcePlan resource,
                                                                                  APICSQueueConfig queueConfig) {
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(resource.getClusterId());
        tenantResourceUpdateRequest.setServiceId(resource.getServiceId());
        tenantResourceUpdateRequest.setServiceName(resource.getServiceName());
        // The search covers the plan's whole tenant tree, not only top-level tenants.
        TenantResourceDefinition resourceDefinition = getTenantResourceDefinition(tenantId, resource.getTenantResourceTree());
        tenantResourceUpdateRequest.setResource(convert2TenantResourceDefinition(resourceDefinition, queueConfig));
        return tenantResourceUpdateRequest;
    }

    /**
     * A null definition passes through unchanged, so a missing tenant yields a request without a
     * resource.
     */
    private static TenantResourceDefinition convert2TenantResourceDefinition(
            TenantResourceDefinition resourceDefinition, APICSQueueConfig queueConfig) {
        if (resourceDefinition != null) {
            resourceDefinition.setProperties(convert2Properties(resourceDefinition.getProperties(), queueConfig));
        }
        return resourceDefinition;
    }

    /**
     * Updates matching properties in place and returns the same list. Properties with other names,
     * and settings that have no matching property, are left as they are. Values go through
     * String.valueOf, so a null default pool becomes the text "null".
     */
    private static List<ResourceProperty> convert2Properties(List<ResourceProperty> properties,
                                                             APICSQueueConfig queueConfig) {
        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "state":
                    property.setValue(String.valueOf(queueConfig.getState()));
                    break;
                case "default-node-label-expression":
                    property.setValue(String.valueOf(queueConfig.getDefaultResourcePool()));
                    break;
                case "maximum-applications":
                    property.setValue(String.valueOf(queueConfig.getMaximumAapplications()));
                    break;
                case "minimum-user-limit-percent":
                    property.setValue(String.valueOf(queueConfig.getMinimumUserLimitPercent()));
                    break;
                case "user-limit-factor":
                    property.setValue(String.valueOf(queueConfig.getUserLimitFactor()));
                    break;
                case "maximum-am-resource-percent":
                    property.setValue(String.valueOf(queueConfig.getMaximumAmResourcePercent()));
                    break;
                default:
                    break;
            }
        }
        return properties;
    }

    /**
     * Uses the same lookup as the capacity variant. The superior-scheduler conversion, however,
     * returns a new list holding only the policy and state properties it knows, so any other
     * properties of the definition are dropped from the request.
     */
    public static TenantResourceUpdateRequest convert2TenantResourceUpdateRequest(String tenantId,
                                                                                  ClusterResourcePlan resource,
                                                                                  APISSQueueConfig queueConfig,
                                                                                  Constants.AzSwitch azSwitch) {
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(resource.getClusterId());
        tenantResourceUpdateRequest.setServiceId(resource.getServiceId());
        tenantResourceUpdateRequest.setServiceName(resource.getServiceName());
        TenantResourceDefinition resourceDefinition = getTenantResourceDefinition(tenantId, resource.getTenantResourceTree());
        tenantResourceUpdateRequest.setResource(convert2TenantResourceDefinition(resourceDefinition, queueConfig,
                azSwitch));
        return tenantResourceUpdateRequest;
    }

    private static TenantResourceDefinition convert2TenantResourceDefinition(
            TenantResourceDefinition resourceDefinition, APISSQueueConfig queueConfig, Constants.AzSwitch azSwitch) {
        // A missing tenant yields a request whose resource is null.
        if (resourceDefinition == null) {
            return null;
        }
        resourceDefinition.setProperties(convert2Properties(resourceDefinition.getProperties(), queueConfig, azSwitch));
        return resourceDefinition;
    }

    /**
     * Builds a filtered list: each known policy or state property gets its new value and is kept,
     * and unknown names are dropped. "DRMigration" is kept only when the zone switch is ON, and
     * one is appended after the loop if the definition had none. With the switch OFF it is removed
     * even if it existed. A max allocation unit of -1 is sent as an empty string, so vcores -1
     * becomes "" while 8 becomes "8".
     */
    private static List<ResourceProperty> convert2Properties(List<ResourceProperty> properties,
                                                             APISSQueueConfig queueConfig, Constants.AzSwitch azSwitch) {
        List<ResourceProperty> needProperties = new ArrayList<>();
        // Starts true and is cleared once an existing DRMigration entry has been updated, so the
        // property is never added twice.
        boolean isAddDRMigration = true;
        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "DRMigration":
                    if (Constants.AzSwitch.ON.equals(azSwitch)) {
                        isAddDRMigration = false;
                        // The state text is compared with "TRUE", so only the TRUE state becomes
                        // "true" and every other state becomes "false".
                        property.setValue(StringUtils.equals(queueConfig.getDRMigration().toString(), "TRUE") ? "true" : "false");
                        needProperties.add(property);
                    }
                    break;
                case "policy_maxMasterShare":
                    property.setValue(String.valueOf(queueConfig.getMaxMasterShare()));
                    needProperties.add(property);
                    break;
                case "policy_maxAllocUnit-vcores":
                    // -1 stands for "no value" here. convert2SSQueueConfigs turns an empty value
                    // back into -1, so the setting survives a read and write cycle unchanged.
                    property.setValue(-1 == queueConfig.getMaxAllocUnitVcores() ? "" : String.valueOf(queueConfig.getMaxAllocUnitVcores()));
                    needProperties.add(property);
                    break;
                case "policy_maxAllocUnit-memory":
                    property.setValue(-1 == queueConfig.getMaxAllocUnitMemory() ? "" : String.valueOf(queueConfig.getMaxAllocUnitMemory()));
                    needProperties.add(property);
                    break;
                case "policy_maxRunningAlloc":
                    property.setValue(String.valueOf(queueConfig.getMaxRunningAlloc()));
                    needProperties.add(property);
                    break;
                case "policy_maxRunningAllocPerUser":
                    property.setValue(String.valueOf(queueConfig.getMaxRunningAllocPerUser()));
                    needProperties.add(property);
                    break;
                case "policy_maxPendingAlloc":
                    property.setValue(String.valueOf(queueConfig.getMaxPendingAlloc()));
                    needProperties.add(property);
                    break;
                case "policy_allocOrderPolicy":
                    property.setValue(String.valueOf(queueConfig.getAllocOrderPolicy()));
                    needProperties.add(property);
                    break;
                case "policy_defaultResourceSelect":
                    property.setValue(String.valueOf(queueConfig.getDefaultResourceSelect()));
                    needProperties.add(property);
                    break;
                case "activeState":
                    property.setValue(String.valueOf(queueConfig.getActiveState()));
                    needProperties.add(property);
                    break;
                case "openState":
                    property.setValue(String.valueOf(queueConfig.getOpenState()));
                    needProperties.add(property);
                    break;
                default:
                    break;
            }
        }

        // Added last, so a newly created DRMigration entry always follows the existing properties
        // in the list.
        if (isAddDRMigration && Constants.AzSwitch.ON.equals(azSwitch)) {
            needProperties.add(generateDRMigrationProperty(StringUtils.equals(queueConfig.getDRMigration().toString(), "TRUE") ? "true" : "false"));
        }

        return needProperties;
    }

    /**
     * Creates a configurable boolean queue-config property. Its vConf limits the value to "true"
     * or "false" and does not allow it to be empty.
     */
    private static ResourceProperty generateDRMigrationProperty(String value) {
        ResourceProperty pro = new ResourceProperty();
        pro.setName("DRMigration");
        pro.setType("QueueConfig");
        pro.setConfigurable(true);
        pro.setDescription("");
        pro.setvType("boolean");
        pro.setUnit("");
        pro.setValue(value);
        pro.setvConf("{\"conf\":\"true,false\", \"empty\":false}");
        return pro;
    }

    // Depth-first search for the first resource of the given tenant in the resource trees.
    private static TenantResourceDefinition getTenantResourceDefinition(String tenantId,
                                                                       List<TenantResourceTree> tenantResourceTrees) {
        TenantResourceDefinition tenantResourceDefinition = null;
        for (TenantResourceTree resourceTree : tenantResourceTrees) {
            // Siblings are visited in list order, and each sibling's subtree is searched before
            // the next sibling, so the first match in pre-order wins. A matching tree with an
            // empty resource list throws IndexOutOfBoundsException from get(0). The result is null
            // when no tree matches.
            if (resourceTree.getTenantId().equals(tenantId)) {
                tenantResourceDefinition = resourceTree.getResources().get(0);
                break;
            } else if (resourceTree.getChildren().size() > 0) {
                tenantResourceDefinition = getTenantResourceDefinition(tenantId, resourceTree.getChildren());
                if (tenantResourceDefinition != null) {
                    return tenantResourceDefinition;
                }
            }
        }
        return tenantResourceDefinition;
    }
    
    /**
     * Overwrites the "capacity" and "maximum-capacity" values of the tenant's queue definition in
     * place. The plan passed in therefore reflects the new allocation as well.
     */
    public static TenantResourceUpdateRequest convert2TenantResourceUpdateRequest(String tenantId,
                                                                                  ClusterResourcePlan resource,
                                                                                  APIResourceCSAllocation resourceAllocation) {
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(resource.getClusterId());
        tenantResourceUpdateRequest.setServiceId(resource.getServiceId());
        tenantResourceUpdateRequest.setServiceName(resource.getServiceName());
        TenantResourceDefinition resourceDefinition = getTenantResourceDefinition(tenantId, resource.getTenantResourceTree());
        tenantResourceUpdateRequest.setResource(convert2TenantResourceDefinition(resourceDefinition,
                resourceAllocation));
        return tenantResourceUpdateRequest;
    }

    private static TenantResourceDefinition convert2TenantResourceDefinition(
            TenantResourceDefinition resourceDefinition, APIResourceCSAllocation resourceAllocation) {
        if (resourceDefinition != null) {
            resourceDefinition.setProperties(convert2Properties(resourceDefinition.getProperties(), resourceAllocation));
        }
        return resourceDefinition;
    }

    private static List<ResourceProperty> convert2Properties(List<ResourceProperty> properties,
                                                             APIResourceCSAllocation resourceAllocation) {
        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "capacity":
                    // Negative numbers mean unset and become empty strings. So capacity -1 becomes
                    // "" while 40.0 becomes "40.0", and zero is sent as "0.0".
                    property.setValue(resourceAllocation.getCapacity() < 0 ? "" : String.valueOf(resourceAllocation.getCapacity()));
                    break;
                case "maximum-capacity":
                    property.setValue(resourceAllocation.getMaxCapacity() < 0 ? "" : String.valueOf(resourceAllocation.getMaxCapacity()));
                    break;
                default:
                    break;
            }
        }
        return properties;
    }

    /**
     * Updates or creates the superior-scheduler allocation properties for the tenant's queue.
     * propertyType is used only when the definition has no properties yet and the full set has to
     * be created.
     */
    public static TenantResourceUpdateRequest convert2TenantResourceUpdateRequest(String tenantId,
                                                                                  ClusterResourcePlan resource,
                                                                                  APIResourceSSAllocation resourceAllocation, String propertyType) {
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(resource.getClusterId());
        tenantResourceUpdateRequest.setServiceId(resource.getServiceId());
        tenantResourceUpdateRequest.setServiceName(resource.getServiceName());
        TenantResourceDefinition resourceDefinition = getTenantResourceDefinition(tenantId, resource.getTenantResourceTree());
        tenantResourceUpdateRequest.setResource(convert2TenantResourceDefinition(resourceDefinition, resourceAllocation, propertyType));
        return tenantResourceUpdateRequest;
    }

    /**
     * A missing tenant gives null. If the definition has no properties, all eleven allocation
     * properties are generated with the given type. Otherwise the existing ones are updated in
     * place and the remain-* entries are removed.
     */
    private static TenantResourceDefinition convert2TenantResourceDefinition(
            TenantResourceDefinition resourceDefinition, APIResourceSSAllocation resourceAllocation, String propertyType) {
        if (resourceDefinition == null) {
            return null;
        }
        if (resourceDefinition.getProperties().isEmpty()) {
            resourceDefinition.setProperties(generateReourceProperties(resourceAllocation, propertyType));
        } else {
            resourceDefinition.setProperties(convert2Properties(resourceDefinition.getProperties(), resourceAllocation));
        }
        return resourceDefinition;
    }

    /**
     * Creates eleven properties in a fixed order: share, then reserve, minimum and maximum values
     * for vcores, percentage and memory, then the user policies as JSON text. Integer fields use
     * Integer.toString, while percentages and the weight use Double.toString, so a weight of 5
     * becomes "5.0".
     */
    private static List<ResourceProperty> generateReourceProperties(APIResourceSSAllocation resourceAllocation, String propertyType) {
        List<ResourceProperty> properties = new ArrayList<>();
        properties.add(generateReourceProperty("share", Double.toString(resourceAllocation.getResourceWeight()), propertyType));
        properties.add(generateReourceProperty("reserve-vcores", Integer.toString(resourceAllocation.getReservedCpuVCores()), propertyType));
        properties.add(generateReourceProperty("reserve-percentage", Double.toString(resourceAllocation.getReservedResourcePercent()), propertyType));
        properties.add(generateReourceProperty("reserve-memory", Integer.toString(resourceAllocation.getReservedResourceValue()), propertyType));
        properties.add(generateReourceProperty("minimum-vcores", Integer.toString(resourceAllocation.getMinCpuVCores()), propertyType));
        properties.add(generateReourceProperty("minimum-percentage", Double.toString(resourceAllocation.getMinResourcePercent()), propertyType));
        properties.add(generateReourceProperty("minimum-memory", Integer.toString(resourceAllocation.getMinResourceValue()), propertyType));
        properties.add(generateReourceProperty("maximum-vcores", Integer.toString(resourceAllocation.getMaxCpuVCores()), propertyType));
        properties.add(generateReourceProperty("maximum-percentage", Double.toString(resourceAllocation.getMaxResourcePercent()), propertyType));
        properties.add(generateReourceProperty("maximum-memory", Integer.toString(resourceAllocation.getMaxResourceValue()), propertyType));
        properties.add(generateReourceProperty("userPolicy", getUserPolicyValue(
           resourceAllocation.getUserPolicies()), propertyType));
        return properties;
    }

    /**
     * Fills validation metadata by key group. Share and the percentage keys are doubles from 0 to
     * 100; the vcores and memory keys are longs from 0 up to Long.MAX_VALUE. Percentages carry the
     * unit "%" and memory carries "MB". userPolicy gets a config-set name and vConf, but unlike
     * the others its configurable flag is not set. An unknown key returns an empty property with
     * no name.
     */
    private static ResourceProperty generateReourceProperty(String key, String value, String type) {
        ResourceProperty property = new ResourceProperty();
        switch (key) {
            case "share":
                property.setName(key);
                property.setValue(value);
                property.setType(type);
                property.setConfigurable(true);
                property.setConfigSetName("default");
                property.setvConf("{\"min\":0,\"max\":100, \"empty\":false}");
                property.setvType("double");
                break;
            case "reserve-vcores":
            case "maximum-vcores":
            case "minimum-vcores":
                property.setName(key);
                property.setValue(value);
                property.setType(type);
                property.setConfigurable(true);
                property.setConfigSetName("default");
                property.setvConf("{\"min\":0,\"max\":9223372036854775807, \"empty\":false}");
                property.setvType("long");
                break;
            case "reserve-percentage":
            case "maximum-percentage":
            case "minimum-percentage":
                property.setName(key);
                property.setValue(value);
                property.setType(type);
                property.setUnit("%");
                property.setConfigurable(true);
                property.setConfigSetName("default");
                property.setvConf("{\"min\":0,\"max\":100, \"empty\":false}");
                property.setvType("double");
                break;
            case "reserve-memory":
            case "maximum-memory":
            case "minimum-memory":
                property.setName(key);
                property.setValue(value);
                property.setType(type);
                property.setUnit("MB");
                property.setConfigurable(true);
                property.setConfigSetName("default");
                property.setvConf("{\"min\":0,\"max\":9223372036854775807, \"empty\":false}");
                property.setvType("long");
                break;
            case "userPolicy":
                property.setName(key);
                property.setValue(value);
                property.setType(type);
                property.setConfigSetName("default");
                property.setvConf("{\"min\":0,\"max\":100, \"empty\":false}");
                property.setvType("double");
                break;
            default:
                break;
        }

        return property;
    }

    // Copy the values of an APIResourceSSAllocation into the matching ResourceProperty entries,
    // dropping the remain-* entries.
    private static List<ResourceProperty> convert2Properties(List<ResourceProperty> properties, APIResourceSSAllocation resourceAllocation) {
        // An explicit iterator is needed because remain-* entries are deleted during the walk.
        // Removing from a for-each loop would throw ConcurrentModificationException.
        for (Iterator<ResourceProperty> itr = properties.iterator(); itr.hasNext();) {
            ResourceProperty property = itr.next();
            switch (property.getName()) {
                case "share":
                    // Values are written with String.valueOf, so numbers keep their Java text
                    // form, for example a weight of 5.0 becomes "5.0".
                    property.setValue(String.valueOf(resourceAllocation.getResourceWeight()));
                    break;

                case "reserve-vcores":
                    property.setValue(String.valueOf(resourceAllocation.getReservedCpuVCores()));
                    break;

                case "reserve-percentage":
                    property.setValue(String.valueOf(resourceAllocation.getReservedResourcePercent()));
                    break;

                case "reserve-memory":
                    property.setValue(String.valueOf(resourceAllocation.getReservedResourceValue()));
                    break;

                case "minimum-vcores":
                    property.setValue(String.valueOf(resourceAllocation.getMinCpuVCores()));
                    break;

                case "minimum-percentage":
                    property.setValue(String.valueOf(resourceAllocation.getMinResourcePercent()));
                    break;

                case "minimum-memory":
                    property.setValue(String.valueOf(resourceAllocation.getMinResourceValue()));
                    break;

                case "maximum-vcores":
                    property.setValue(String.valueOf(resourceAllocation.getMaxCpuVCores()));
                    break;

                case "maximum-memory":
                    property.setValue(String.valueOf(resourceAllocation.getMaxResourceValue()));
                    break;

                case "maximum-percentage":
                    property.setValue(String.valueOf(resourceAllocation.getMaxResourcePercent()));
                    break;

                case "userPolicy":
                    // An empty policy list keeps the stored userPolicy value instead of clearing
                    // it.
                    if (resourceAllocation.getUserPolicies().size() > 0) {
                        property.setValue(getUserPolicyValue(resourceAllocation.getUserPolicies()));
                    }
                    break;

                case "remain-memory":
                    itr.remove();
                    break;

                case "remain-vcores":
                    itr.remove();
                    break;
            }
        }
        return properties;
    }

    /**
     * Serialises the policies as a JSON array of objects with the keys name, type, weight,
     * maximum-vcores and maximum-memory. The type is "defaultUser" only for a user literally named
     * "defaultUser", and "user" for any other name such as "u1". convert2APITenantUserPolicies
     * parses this format back into policy objects.
     */
    private static String getUserPolicyValue(List<APITenantUserPolicy> userPolicies) {
        List<Map<String, String>> policyMapList = new ArrayList<>();

        for (APITenantUserPolicy userPolicy : userPolicies) {
            Map<String, String> policyMap = new HashMap<>();
            policyMap.put("name", userPolicy.getUserName());
            policyMap.put("type", userPolicy.getUserName().equals("defaultUser") ? "defaultUser" : "user");
            policyMap.put("weight", userPolicy.getWeight());
            policyMap.put("maximum-vcores", userPolicy.getMaxCpuCores());
            policyMap.put("maximum-memory", userPolicy.getMaxMemory());
            policyMapList.add(policyMap);
        }
        return JsonUtil.object2Json(policyMapList);
    }

    // Convert a ClusterResourcePlan into an APIResourceCSAllocationPolicy.
    public static APIResourceCSAllocationPolicy convert2APIResourceCSAllocationPolicy(ClusterResourcePlan resource) {
        APIResourceCSAllocationPolicy resourceCSAllocationPolicy = new APIResourceCSAllocationPolicy();

        // The available quota, the allocation tree and the total are converted separately. The
        // allocation tree keeps the plan's parent/child shape.
        resourceCSAllocationPolicy.setAvailableResourceQuota(convert2APICSAvailableResourceQuota(resource.getAvailableResourceQuota()));
        resourceCSAllocationPolicy.setResourceAllocations(convert2APIResourceCSAllocations(resource.getTenantResourceTree()));
        resourceCSAllocationPolicy.setTotal(resource.getTotal());

        return resourceCSAllocationPolicy;
    }

    /**
     * Only the "Capacity" entry is read. An empty value becomes 0; any other text goes through
     * Integer.valueOf, which throws for non-integers such as "12.5". If several entries are named
     * Capacity, the last one wins.
     */
    private static APICSAvailableResourceQuota convert2APICSAvailableResourceQuota(List<TenantResourceViewProperty> tenantResourceViewProperties) {
        APICSAvailableResourceQuota availableResourceQuota = new APICSAvailableResourceQuota();

        for (TenantResourceViewProperty property : tenantResourceViewProperties) {
            if (property.getName().equals("Capacity")) {
                availableResourceQuota.setCapacity(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }
        }

        return availableResourceQuota;
    }

    /**
     * Recursively converts each tree that has at least one resource. The first resource supplies
     * the tenant and queue identity, and its properties supply the allocation. A tree without
     * resources is skipped together with its whole subtree. Null or empty input returns an empty
     * list, which also ends the recursion at leaves.
     */
    private static List<APIResourceCSAllocationView> convert2APIResourceCSAllocations(List<TenantResourceTree> tenantResourceTrees) {
        List<APIResourceCSAllocationView> resourceCSAllocations = new ArrayList<>();

        if (tenantResourceTrees == null || tenantResourceTrees.isEmpty()) {
            return resourceCSAllocations;
        }

        for (TenantResourceTree resourceTree : tenantResourceTrees) {
            if (resourceTree.getResources() == null || resourceTree.getResources().isEmpty()) {
                continue;
            }

            // Only the first resource of a tree is used; any further resources are ignored.
            TenantResourceDefinition tenantResourceDefinition = resourceTree.getResources().get(0);
            APIResourceCSAllocationView resourceCSAllocation = new APIResourceCSAllocationView();
            resourceCSAllocation.setTenantId(tenantResourceDefinition.getTenantId());
            resourceCSAllocation.setTenantName(tenantResourceDefinition.getTenantName());
            resourceCSAllocation.setQueueName(tenantResourceDefinition.getResourceFullName());
            resourceCSAllocation.setStatus(resourceTree.getStatus());
            resourceCSAllocation.setResourceAllocation(convert2APIResourceCSAllocation(tenantResourceDefinition.getProperties()));
            // Children are converted before the node is added, so each subtree is complete when
            // its parent is listed, and sibling order is kept.
            resourceCSAllocation.setChildren(convert2APIResourceCSAllocations(resourceTree.getChildren()));
            resourceCSAllocation.setHasChildren(resourceTree.isHasChildren());
            // A single non-configurable property marks the whole queue as not configurable.
            // Otherwise the view keeps its default value for the flag.
            for (ResourceProperty property : tenantResourceDefinition.getProperties()) {
                if (!property.isConfigurable()) {
                    resourceCSAllocation.setConfigurable(false);
                    break;
                }
            }
            resourceCSAllocations.add(resourceCSAllocation);
        }

        return resourceCSAllocations;
    }

    /**
     * Reads capacity and maximum capacity as doubles; empty text gives 0 and other property names
     * are ignored. Non-numeric text makes Double.valueOf throw NumberFormatException.
     */
    private static APIResourceCSAllocation convert2APIResourceCSAllocation(List<ResourceProperty> properties) {
        APIResourceCSAllocation resourceCSAllocation = new APIResourceCSAllocation();

        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "capacity":
                    resourceCSAllocation.setCapacity(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;
                case "maximum-capacity":
                    resourceCSAllocation.setMaxCapacity(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;
            }
        }
        return resourceCSAllocation;
    }

    // Convert a ClusterResourcePlan into an APIResourceSSAllocationPolicy.
    public static APIResourceSSAllocationPolicy convert2APIResourceSSAllocationPolicy(ClusterResourcePlan resource) {
        // Unlike the capacity policy, this also reports the plan's remaining memory and vcores,
        // and the total is stored as totalCount.
        APIResourceSSAllocationPolicy resourceSSAllocationPolicy = new APIResourceSSAllocationPolicy();
        resourceSSAllocationPolicy.setAvailableResourceQuota(convert2APISSAvailableResourceQuota(resource.getAvailableResourceQuota()));
        resourceSSAllocationPolicy.setRemainResourceQuota(convert2APISSRemainResourceQuota(resource.getRemainResourceQuota()));
        resourceSSAllocationPolicy.setResourceAllocations(convert2APIResourceSSAllocations(resource.getTenantResourceTree()));
        resourceSSAllocationPolicy.setTotalCount(resource.getTotal());
        return resourceSSAllocationPolicy;
    }

    /**
     * Reads the "Memory" and "VCores" entries as integers, matching names exactly and
     * case-sensitively. Empty text gives 0, and a later duplicate overwrites an earlier one.
     */
    private static APISSRemainResourceQuota convert2APISSRemainResourceQuota(List<TenantResourceViewProperty> remainResourceQuotas) {
        APISSRemainResourceQuota remainResourceQuota = new APISSRemainResourceQuota();

        for (TenantResourceViewProperty property : remainResourceQuotas) {
            if (property.getName().equals("Memory")) {
                remainResourceQuota.setMemory(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }

            if (property.getName().equals("VCores")) {
                remainResourceQuota.setVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }
        }

        return remainResourceQuota;
    }

    /**
     * Uses the same parsing as the remaining quota, applied to the plan's available quota list.
     */
    private static APISSAvailableResourceQuota convert2APISSAvailableResourceQuota(List<TenantResourceViewProperty> tenantResourceViewProperties) {
        APISSAvailableResourceQuota availableResourceQuota = new APISSAvailableResourceQuota();

        for (TenantResourceViewProperty property : tenantResourceViewProperties) {
            if (property.getName().equals("Memory")) {
                availableResourceQuota.setMemory(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }

            if (property.getName().equals("VCores")) {
                availableResourceQuota.setVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }
        }

        return availableResourceQuota;
    }

    /**
     * Superior-scheduler counterpart of convert2APIResourceCSAllocations, with the same recursion
     * and the same skipping of trees without resources. No configurable flag is derived here.
     */
    private static List<APIResourceSSAllocationView> convert2APIResourceSSAllocations(List<TenantResourceTree> tenantResourceTrees) {
        List<APIResourceSSAllocationView> resourceSSAllocations = new ArrayList<>();

        if (tenantResourceTrees == null || tenantResourceTrees.isEmpty()) {
            return resourceSSAllocations;
        }

        for (TenantResourceTree resourceTree : tenantResourceTrees) {
            if (resourceTree.getResources() == null || resourceTree.getResources().isEmpty()) {
                continue;
            }

            TenantResourceDefinition tenantResourceDefinition = resourceTree.getResources().get(0);
            APIResourceSSAllocationView resourceSSAllocation = new APIResourceSSAllocationView();
            resourceSSAllocation.setTenantId(tenantResourceDefinition.getTenantId());
            resourceSSAllocation.setTenantName(tenantResourceDefinition.getTenantName());
            resourceSSAllocation.setQueueName(tenantResourceDefinition.getResourceFullName());
            resourceSSAllocation.setStatus(resourceTree.getStatus());
            resourceSSAllocation.setResourceAllocation(convert2APIResourceSSAllocation(tenantResourceDefinition.getProperties()));
            resourceSSAllocation.setChildren(convert2APIResourceSSAllocations(resourceTree.getChildren()));
            resourceSSAllocation.setHasChildren(resourceTree.isHasChildren());
            resourceSSAllocations.add(resourceSSAllocation);
        }

        return resourceSSAllocations;
    }

    /**
     * Each known name fills one field. Vcores and memory go through Integer.valueOf, while
     * percentages and the share weight go through Double.valueOf, and empty text gives 0. The
     * userPolicy JSON is parsed into policy objects, and unknown names are ignored.
     */
    private static APIResourceSSAllocation convert2APIResourceSSAllocation(List<ResourceProperty> properties) {
        APIResourceSSAllocation resourceSSAllocation = new APIResourceSSAllocation();

        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "share":
                    resourceSSAllocation.setResourceWeight(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "reserve-vcores":
                    resourceSSAllocation.setReservedCpuVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "reserve-percentage":
                    resourceSSAllocation.setReservedResourcePercent(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "reserve-memory":
                    resourceSSAllocation.setReservedResourceValue(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "minimum-vcores":
                    resourceSSAllocation.setMinCpuVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "minimum-percentage":
                    resourceSSAllocation.setMinResourcePercent(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "minimum-memory":
                    resourceSSAllocation.setMinResourceValue(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "maximum-vcores":
                    resourceSSAllocation.setMaxCpuVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "maximum-memory":
                    resourceSSAllocation.setMaxResourceValue(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "maximum-percentage":
                    resourceSSAllocation.setMaxResourcePercent(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "remain-memory":
                    resourceSSAllocation.setRemainResourceValue(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "remain-vcores":
                    resourceSSAllocation.setRemainCpuVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "userPolicy":
                    resourceSSAllocation.setUserPolicies(convert2APITenantUserPolicies(property.getValue()));
                    break;
            }
        }

        return resourceSSAllocation;
    }

    /**
     * Parses the JSON array produced by getUserPolicyValue, copying the five known keys as
     * strings. Other keys are ignored, and a missing key leaves its field unset. Any JSON error
     * throws away everything, including policies already parsed, and returns an empty list.
     */
    private static List<APITenantUserPolicy> convert2APITenantUserPolicies(String userPolicyValue) {
        List<APITenantUserPolicy> tenantUserPolicies = new ArrayList<>();

        try {
            // Each array element must be a JSON object; otherwise getJSONObject throws
            // JSONException and the whole result becomes empty.
            JSONArray jsonArray = new JSONArray(userPolicyValue);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator iterator = jsonObject.keys();
                APITenantUserPolicy tenantUserPolicy = new APITenantUserPolicy();
                while (iterator.hasNext()) {
                    // Keys are read through the object's key iterator, so their order inside the
                    // JSON does not matter.
                    String key = String.valueOf(iterator.next());
                    switch (key) {
                        case "name":
                            tenantUserPolicy.setUserName(String.valueOf(jsonObject.get(key)));
                            break;

                        case "weight":
                            tenantUserPolicy.setWeight(String.valueOf(jsonObject.get(key)));
                            break;

                        case "maximum-vcores":
                            tenantUserPolicy.setMaxCpuCores(String.valueOf(jsonObject.get(key)));
                            break;

                        case "maximum-memory":
                            tenantUserPolicy.setMaxMemory(String.valueOf(jsonObject.get(key)));

                            break;
                        case "type":
                            tenantUserPolicy.setType(String.valueOf(jsonObject.get(key)));
                            break;
                    }
                }
                tenantUserPolicies.add(tenantUserPolicy);
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return tenantUserPolicies;
    }

    /**
     * Builds the top-level capacity-scheduler queue views. Trees without resources are skipped
     * along with their children, and each kept tree is converted recursively.
     */
    public static List<APICSQueueView> convert2APICSQueueViewList(ClusterResourcePlan resource) {
        List<APICSQueueView> apiCSQueueViewList = new ArrayList<>();

        for (TenantResourceTree tenantResourceTree : resource.getTenantResourceTree()) {
            if (tenantResourceTree.getResources() == null || tenantResourceTree.getResources().isEmpty()) {
                continue;
            }
            apiCSQueueViewList.add(convert2APICSQueueView(tenantResourceTree));
        }

        return apiCSQueueViewList;
    }

    /**
     * Builds one view from the tree's first resource and recurses into children that have
     * resources, in tree order. The configurable flag is cleared as soon as any property is not
     * configurable.
     */
    private static APICSQueueView convert2APICSQueueView(TenantResourceTree tenantResourceTree) {
        APICSQueueView apiCSQueueView = new APICSQueueView();

        TenantResourceDefinition tenantResourceDefinition = tenantResourceTree.getResources().get(0);
        apiCSQueueView.setTenantId(tenantResourceDefinition.getTenantId());
        apiCSQueueView.setTenantName(tenantResourceDefinition.getTenantName());
        apiCSQueueView.setQueueName(tenantResourceDefinition.getResourceFullName());
        apiCSQueueView.setStatus(tenantResourceTree.getStatus());
        apiCSQueueView.setQueueConfigs(convert2CSQueueConfigs(tenantResourceDefinition.getProperties()));
        apiCSQueueView.setHasChildren(tenantResourceTree.isHasChildren());

        List<APICSQueueView> children = new LinkedList<>();
        for (TenantResourceTree resourceTree : tenantResourceTree.getChildren()) {
            if (resourceTree.getResources() == null || resourceTree.getResources().isEmpty()) {
                continue;
            }
            children.add(convert2APICSQueueView(resourceTree));
        }
        apiCSQueueView.setChildren(children);
        for (ResourceProperty property : tenantResourceDefinition.getProperties()) {
            if (!property.isConfigurable()) {
                apiCSQueueView.setConfigurable(false);
                break;
            }
        }
        return apiCSQueueView;
    }

    /**
     * The state is RUNNING only when the value equals RUNNING's text exactly; anything else,
     * including an empty value, becomes STOPPED. Integer and double settings treat empty text as 0
     * and throw on non-numeric text. The default pool is copied as text.
     */
    private static APICSQueueConfig convert2CSQueueConfigs(List<ResourceProperty> properties) {
        APICSQueueConfig apiCSQueueConfig = new APICSQueueConfig();

        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "state":
                    apiCSQueueConfig.setState(property.getValue().equals(APICSQueueConfig.APICSQueueState.RUNNING.toString()) ?
                            APICSQueueConfig.APICSQueueState.RUNNING : APICSQueueConfig.APICSQueueState.STOPPED);
                    break;

                case "default-node-label-expression":
                    apiCSQueueConfig.setDefaultResourcePool(property.getValue());
                    break;

                case "maximum-applications":
                    apiCSQueueConfig.setMaximumAapplications(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "minimum-user-limit-percent":
                    apiCSQueueConfig.setMinimumUserLimitPercent(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "user-limit-factor":
                    apiCSQueueConfig.setUserLimitFactor(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "maximum-am-resource-percent":
                    apiCSQueueConfig.setMaximumAmResourcePercent(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;
            }
        }

        return apiCSQueueConfig;
    }

    /**
     * Superior-scheduler counterpart of convert2APICSQueueViewList, with the same skipping of
     * trees without resources.
     */
    public static List<APISSQueueView> convert2APISSQueueViewList(ClusterResourcePlan resource) {
        List<APISSQueueView> apiSSQueueViewList = new ArrayList<>();

        for (TenantResourceTree tenantResourceTree : resource.getTenantResourceTree()) {
            if (tenantResourceTree.getResources() == null || tenantResourceTree.getResources().isEmpty()) {
                continue;
            }
            apiSSQueueViewList.add(convert2APISSQueueView(tenantResourceTree));
        }

        return apiSSQueueViewList;
    }

    /**
     * Works like the capacity view, with two differences. A tree flag of exactly 1 marks the queue
     * as a child queue, and the queue settings come from convert2SSQueueConfigs.
     */
    private static APISSQueueView convert2APISSQueueView(TenantResourceTree tenantResourceTree) {
        APISSQueueView apiSSQueueView = new APISSQueueView();

        TenantResourceDefinition tenantResourceDefinition = tenantResourceTree.getResources().get(0);
        apiSSQueueView.setTenantId(tenantResourceDefinition.getTenantId());
        apiSSQueueView.setTenantName(tenantResourceDefinition.getTenantName());
        apiSSQueueView.setQueueName(tenantResourceDefinition.getResourceFullName());
        apiSSQueueView.setStatus(tenantResourceTree.getStatus());
        apiSSQueueView.setChild(tenantResourceTree.getFlag() == 1);
        apiSSQueueView.setQueueConfigs(convert2SSQueueConfigs(tenantResourceDefinition.getProperties()));
        apiSSQueueView.setHasChildren(tenantResourceTree.isHasChildren());

        List<APISSQueueView> children = new LinkedList<>();
        for (TenantResourceTree resourceTree : tenantResourceTree.getChildren()) {
            if (resourceTree.getResources() == null || resourceTree.getResources().isEmpty()) {
                continue;
            }
            children.add(convert2APISSQueueView(resourceTree));
        }
        apiSSQueueView.setChildren(children);
        for (ResourceProperty property : tenantResourceDefinition.getProperties()) {
            if (!property.isConfigurable()) {
                apiSSQueueView.setConfigurable(false);
                break;
            }
        }
        return apiSSQueueView;
    }

    /**
     * Converts a tenant forest recursively, keeping the order of tenants and children. Each child
     * list is set explicitly, so a tenant without children gets an empty list rather than null.
     */
    public static List<APITenant> fullInTenantTreeList(List<TenantTreeInfo> tenantList) {
        if (tenantList.isEmpty()) {
            return new ArrayList<>();
        }
        List<APITenant> tenantTreesList = new ArrayList<>();
        // Recursively traverse hierarchical tenant relationships
        for (TenantTreeInfo tenantTreeInfo : tenantList) {
            APITenant subTenant = fullInSubTenantTree(tenantTreeInfo);
            subTenant.setChildrenTenant(
                    tenantTreeInfo.getChildren().isEmpty() ? new ArrayList<>() : fullInTenantTreeList(
                            tenantTreeInfo.getChildren()));
            tenantTreesList.add(subTenant);
        }
        return tenantTreesList;
    }

    /**
     * The status string is looked up by enum name. An unknown or null name makes valueOf throw,
     * which is caught and mapped to UNKNOWN. Any flag other than 0 marks a leaf tenant. The
     * resource model is a fresh empty object.
     */
    private static APITenant fullInSubTenantTree(TenantTreeInfo subTenant) {
        APITenant subTenantInfo = new APITenant();
        try {
            subTenantInfo.setStatus(APITenant.APITenantStatusType.valueOf(subTenant.getStatus()));
        } catch (Exception ex) {
            subTenantInfo.setStatus(APITenant.APITenantStatusType.UNKNOWN);
        }
        subTenantInfo.setName(subTenant.getTenantName());
        subTenantInfo.setId(subTenant.getTenantId());
        subTenantInfo.setDescription(subTenant.getDescription());
        subTenantInfo.setParentId(subTenant.getParentId());
        subTenantInfo.setLeafTenant(subTenant.getFlag() != 0);
        subTenantInfo.setHasChildren(!subTenant.getChildren().isEmpty());
        subTenantInfo.setResourceModel(new APITenantResourceModel());
        return subTenantInfo;
    }

    /**
     * Groups the flat list of tenant trees by cluster id, converts each group into an API tenant
     * forest and counts its leaf tenants. The order of clusters in the result follows HashMap
     * iteration, not input order.
     */
    public static List<APIClusterTenant> convert2APITenantWithoutResources(
            RESTResponse<TenantTreeInfoResponse> treesInfo) {
        // A null tree list inside the response gives an empty result through
        // convert2ClusterTenantMap.
        TenantTreeInfoResponse tenantTreeInfoResponse = treesInfo.getResObj();
        List<TenantTreeInfo> tenantTreeInfosList = tenantTreeInfoResponse.getTenantTreeInfos();
        // Get tenant hierarchy map based on cluster ID
        Map<Integer, List<TenantTreeInfo>> clusterTenantMap = convert2ClusterTenantMap(tenantTreeInfosList);
        List<APIClusterTenant> clusterTenants = new ArrayList<>();
        for (Map.Entry<Integer, List<TenantTreeInfo>> entry : clusterTenantMap.entrySet()) {
            APIClusterTenant clusterTenant = new APIClusterTenant();
            clusterTenant.setClusterId(entry.getKey());
            clusterTenant.setTenants(fullInTenantTreeList(entry.getValue()));
            // The leaf count covers the whole forest of that cluster, not only its top-level
            // tenants.
            clusterTenant.setLeafTenantNum(leafTenantSize(clusterTenant.getTenants()));
            clusterTenants.add(clusterTenant);
        }
        return clusterTenants;
    }

    /**
     * Counts leaf tenants. A leaf counts 1 and its children are not examined, while a non-leaf
     * adds the count of its subtree. For a non-leaf root with children [leaf A, non-leaf B holding
     * leaf C] the result is 2. An empty list gives 0.
     */
    private static int leafTenantSize(List<APITenant> tenants) {
        int num = 0;
        if (tenants.size() > 0) {
            for (APITenant apiTenant : tenants) {
                if (apiTenant.isLeafTenant()) {
                    num += 1;
                } else {
                    num += leafTenantSize(apiTenant.getChildrenTenant());
                }
            }
            return num;
        }
        return 0;
    }

    /**
     * Group tenant structure by cluster ID
     *
     * @param tenantTreeInfosList Tenant structure
     * @return Cluster ID--Tenant structure list
     */
    private static Map<Integer, List<TenantTreeInfo>> convert2ClusterTenantMap(
            List<TenantTreeInfo> tenantTreeInfosList) {
        Map<Integer, List<TenantTreeInfo>> clusterTenantMap = new HashMap<>();
        if (tenantTreeInfosList == null) {
            return clusterTenantMap;
        }
        for (TenantTreeInfo tenantTreeInfo : tenantTreeInfosList) {
            // The first tenant of a cluster creates its list and later ones append to it, so
            // tenants keep their input order within each cluster.
            if (clusterTenantMap.get(tenantTreeInfo.getClusterId()) == null) {
                List<TenantTreeInfo> tenantTreeInfos = new ArrayList<>();
                tenantTreeInfos.add(tenantTreeInfo);
                clusterTenantMap.put(tenantTreeInfo.getClusterId(), tenantTreeInfos);
            } else {
                clusterTenantMap.get(tenantTreeInfo.getClusterId()).add(tenantTreeInfo);
            }
        }
        return clusterTenantMap;
    }

    /**
     * Convert to API request for tenant resource response value
     *
     * @param clusterResourcePoolRsp Query tenant resource response value
     * @return APITenantGlobalUserPolicyModel
     */
    public static APITenantGlobalUserPolicyModel convert2UserPolicyModel(
            ClusterResourcePoolResponse clusterResourcePoolRsp) {
        LOG.info("Begin to convert CompatibleResourcePoolResponse to APITenantGlobalUserPolicyModel.");
        APITenantGlobalUserPolicyModel userPolicyModel = new APITenantGlobalUserPolicyModel();
        List<APITenantGlobalUserPolicy> userPolicys = new ArrayList<>();
        List<CompatibleResourcePoolResponse> clusterResourcePools = clusterResourcePoolRsp.getClusterResourcePools();
        // Policies from every cluster are merged into one list, and the total is the size of that
        // merged list.
        for (CompatibleResourcePoolResponse compatibleResourcePoolResponse : clusterResourcePools) {
            userPolicys.addAll(convert2UserPolicyModelByCompatible(compatibleResourcePoolResponse));
        }
        userPolicyModel.setUserPolicys(userPolicys);
        userPolicyModel.setTotalNum(userPolicys.size());
        return userPolicyModel;
    }

    /**
     * Treats each resource of one cluster as a user policy named after that resource. Only
     * maxRunningAlloc, maxPendingAlloc, defaultQueue and policyType are read; all are kept as raw
     * strings except policyType. A null response or an empty resource list gives an empty list.
     */
    public static List<APITenantGlobalUserPolicy> convert2UserPolicyModelByCompatible(
            CompatibleResourcePoolResponse compatibleResourcePoolResponse) {
        List<APITenantGlobalUserPolicy> userPolicys = new ArrayList<>();
        if (compatibleResourcePoolResponse == null || compatibleResourcePoolResponse.getResources() == null
                || compatibleResourcePoolResponse.getResources().isEmpty()) {
            return userPolicys;
        }
        for (CompatibleResourcePool crp : compatibleResourcePoolResponse.getResources()) {
            APITenantGlobalUserPolicy userPolicy = new APITenantGlobalUserPolicy();
            userPolicy.setClusterId(compatibleResourcePoolResponse.getClusterId());
            userPolicy.setUserName(crp.getResourceName());
            for (CompatibleProperty pro : crp.getProperties()) {
                switch (pro.getName()) {
                    case "maxRunningAlloc":
                        userPolicy.setMaxRunningAlloc(pro.getValue());
                        break;
                    case "maxPendingAlloc":
                        userPolicy.setMaxPendingAlloc(pro.getValue());
                        break;
                    case "defaultQueue":
                        userPolicy.setDefaultQueue(pro.getValue());
                        break;
                    case "policyType":
                        userPolicy.setPolicyType(getUserPolicyType(pro.getValue()));
                        break;
                    default:
                        break;
                }
            }
            userPolicys.add(userPolicy);
        }
        return userPolicys;
    }

    /**
     * Matches the exact enum text: "defaults" and "users" are recognised, and anything else,
     * including null, returns null.
     */
    private static APITenantGlobalUserPolicy.PolicyType getUserPolicyType(String value) {
        if (APITenantGlobalUserPolicy.PolicyType.defaults.toString().equals(value)) {
            return APITenantGlobalUserPolicy.PolicyType.defaults;
        }
        if (APITenantGlobalUserPolicy.PolicyType.users.toString().equals(value)) {
            return APITenantGlobalUserPolicy.PolicyType.users;
        }
        return null;
    }

    /**
     * Convert to tenant resource update request value
     *
     * @param clusterId  Cluster ID
     * @param userPolicy User policy
     * @return TenantResourceUpdateRequest
     */
    public static TenantResourceUpdateRequest convert2UpdateRequestForUserPolicy(int clusterId,
            APITenantGlobalUserPolicy userPolicy) {
        LOG.info("Begin to convert APITenantGlobalUserPolicy to TenantResourceUpdateRequest.");
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(clusterId);
        tenantResourceUpdateRequest.setServiceName("Yarn");
        // The resource is a "SuperiorUser" named after the user. Its four properties are built by
        // generateProperty as non-configurable strings.
        TenantResourceDefinition tenantResourceDefinition = new TenantResourceDefinition();
        tenantResourceDefinition.setResourceName(userPolicy.getUserName());
        tenantResourceDefinition.setResourceType("SuperiorUser");
        tenantResourceDefinition.setResourceFullName(userPolicy.getUserName());
        List<ResourceProperty> properties = new ArrayList<>();
        // A missing policy type is sent as "users", so the request always carries a policy type.
        if (userPolicy.getPolicyType() == null) {
            properties.add(generateProperty("policyType", APITenantGlobalUserPolicy.PolicyType.users.name()));
        } else {
            properties.add(generateProperty("policyType", userPolicy.getPolicyType().name()));
        }
        properties.add(generateProperty("maxRunningAlloc",
                userPolicy.getMaxRunningAlloc()));
        properties.add(generateProperty("maxPendingAlloc",
                userPolicy.getMaxPendingAlloc()));
        properties.add(generateProperty("defaultQueue", userPolicy.getDefaultQueue()));
        tenantResourceDefinition.setProperties(properties);
        tenantResourceUpdateRequest.setResource(tenantResourceDefinition);
        return tenantResourceUpdateRequest;
    }

    /**
     * Builds a tenant summary from basic info, resource quotas and resource views. There are
     * always two storage entries, one per HDFS service name, even when they are empty. The compute
     * resource is converted only for a non-empty scheduler type; a type other than CAPACITY or
     * SUPER yields one without scheduler properties. The parent id is always "".
     */
    public static APITenant convert2APITenant(RESTResponse<TenantSummaryResponse> summary,
            String schedulerType) {
        TenantSummaryResponse tenantSummaryResponse = summary.getResObj();
        APITenant apiResponsTenantSummary = new APITenant();
        APITenantResourceModel apiTenantResourceModel = new APITenantResourceModel();
        TenantBasicInfo tenantBasicInfo = tenantSummaryResponse.getBasicInfo();
        apiResponsTenantSummary.setDescription(tenantBasicInfo.getDescription());
        apiResponsTenantSummary.setId(tenantBasicInfo.getTenantId());
        apiResponsTenantSummary.setName(tenantBasicInfo.getTenantName());
        apiResponsTenantSummary.setRoleName(tenantBasicInfo.getRoleName());
        apiResponsTenantSummary.setLeafTenant(tenantBasicInfo.getFlag() != 0);
        apiResponsTenantSummary.setParentId("");
        apiTenantResourceModel.setResourceQuotaList(getAPITenantResourceQuotas(tenantSummaryResponse));
        List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos = tenantSummaryResponse.getResourceViews();
        List<APITenantStorResource> storageResource = new ArrayList<>();
        storageResource.add(convert2APITenantStorResource("HDFS", tenantResourceViewPropertyInfos));
        storageResource.add(convert2APITenantStorResource("FusionStorageHDFS",
                tenantResourceViewPropertyInfos));
        apiTenantResourceModel.setStorageResource(storageResource);
        // Only the empty string skips the compute conversion and installs an empty compute
        // resource.
        if (!"".equals(schedulerType)) {
            apiTenantResourceModel.setCalcResource(convert2APITenantCalcResource(tenantResourceViewPropertyInfos,
                    schedulerType));
        } else {
            apiTenantResourceModel.setCalcResource(new APITenantCalcResource());
        }
        apiTenantResourceModel.setServiceResources(convert2APITenantServiceResourceList(tenantResourceViewPropertyInfos));
        apiResponsTenantSummary.setResourceModel(apiTenantResourceModel);
        return apiResponsTenantSummary;
    }

    /**
     * Produces at most one service resource. The first view entry from one of the three listed
     * services supplies the name. Then every entry from any of those services adds a key/value
     * property, so properties of two such services end up under the first one's name. Empty or
     * null input, or no matching entry, gives an empty list.
     */
    public static List<APITenantServiceResource> convert2APITenantServiceResourceList(
            List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos) {
        List<APITenantServiceResource> apiTenantServiceResourcesList = new ArrayList<>();
        if (null == tenantResourceViewPropertyInfos || tenantResourceViewPropertyInfos.size() == 0) {
            return apiTenantServiceResourcesList;
        }
        APITenantServiceResource apiTenantServiceResource = new APITenantServiceResource();
        for (TenantResourceViewPropertyInfo viewPropertyInfo : tenantResourceViewPropertyInfos) {
            if ("MPPDB".equals(viewPropertyInfo.getServerName()) || "Elk".equals(
                    viewPropertyInfo.getServerName()) || "GaussDB300".equals(
                    viewPropertyInfo.getServerName())) {
                apiTenantServiceResource.setServiceName(viewPropertyInfo.getServerName());
                break;
            }
        }
        if (null == apiTenantServiceResource || StringUtils.isEmpty(apiTenantServiceResource.getServiceName())) {
            return apiTenantServiceResourcesList;
        }
        List<APIResourceProperty> properties = new ArrayList<>();
        for (TenantResourceViewPropertyInfo viewPropertyInfo : tenantResourceViewPropertyInfos) {
            if ("MPPDB".equals(viewPropertyInfo.getServerName()) || "Elk".equals(
                    viewPropertyInfo.getServerName()) || "GaussDB300".equals(
                    viewPropertyInfo.getServerName())) {
                APIResourceProperty property = new APIResourceProperty();
                property.setKey(viewPropertyInfo.getName());
                property.setValue(viewPropertyInfo.getValue());
                properties.add(property);
            }
        }
        apiTenantServiceResource.setProperties(properties);
        apiTenantServiceResource.setResourceType(APITenantResourceType.SERVICE_RESOURCE);
        apiTenantServiceResource.setRelationType(APIResourceRelationType.SHARE);
        apiTenantServiceResourcesList.add(apiTenantServiceResource);
        return apiTenantServiceResourcesList;
    }

    /**
     * Creates one API quota per backend quota in list order, copying available, percent, usage,
     * quota name and service name.
     */
    public static List<APITenantResourceQuota> getAPITenantResourceQuotas(
            TenantSummaryResponse tenantSummaryResponse) {
        List<TenantResourceQuotaInfo> tenantResourceQuotaInfos = tenantSummaryResponse.getResourceQuotas();
        List<APITenantResourceQuota> apiTenantResourceQuotas = new ArrayList<>();
        for (TenantResourceQuotaInfo tenantResourceQuotaInfo : tenantResourceQuotaInfos) {
            APITenantResourceQuota apiTenantResourceQuota = new APITenantResourceQuota();
            apiTenantResourceQuota.setAvailable(tenantResourceQuotaInfo.getAvailable());
            apiTenantResourceQuota.setPercent(tenantResourceQuotaInfo.getPercent());
            apiTenantResourceQuota.setResourceName(tenantResourceQuotaInfo.getQuotaName());
            apiTenantResourceQuota.setServiceName(tenantResourceQuotaInfo.getServerName());
            apiTenantResourceQuota.setUsage(tenantResourceQuotaInfo.getUsage());
            apiTenantResourceQuotas.add(apiTenantResourceQuota);
        }
        return apiTenantResourceQuotas;
    }

    /**
     * Each view entry whose service name matches exactly becomes a catalog that carries only its
     * value, as space quota. The result is always shared storage with an empty status, and its
     * catalog list is empty when nothing matches.
     */
    public static APITenantStorResource convert2APITenantStorResource(String serviceName,
            List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos) {
        APITenantStorResource apiTenantStorResource = new APITenantStorResource();
        List<APICatalogResource> apiCatalogResources = new ArrayList<>();
        for (TenantResourceViewPropertyInfo tenantResourceViewPropertyInfo : tenantResourceViewPropertyInfos) {
            if (serviceName.equals(tenantResourceViewPropertyInfo.getServerName())) {
                APICatalogResource apiCatalogResource = new APICatalogResource();
                apiCatalogResource.setSpaceQuota(tenantResourceViewPropertyInfo.getValue());
                apiCatalogResources.add(apiCatalogResource);
            }
        }
        apiTenantStorResource.setServiceName(serviceName);
        apiTenantStorResource.setCatalogResources(apiCatalogResources);
        apiTenantStorResource.setRelationType(APIResourceRelationType.SHARE);
        apiTenantStorResource.setResourceType(APITenantResourceType.STORE_RESOURCE);
        apiTenantStorResource.setServiceStatus("");
        return apiTenantStorResource;
    }

    /**
     * Reads superior-scheduler queue settings. Empty integers become 0, except the two
     * max-allocation-unit values, which become -1, the value convert2Properties turns back into
     * "". DRMigration is TRUE only for the exact text "true". The allocation policy is FIFO only
     * for FIFO's text and FAIR otherwise; the active state is ACTIVE or INACTIVE, and the open
     * state OPEN or CLOSED.
     */
    private static APISSQueueConfig convert2SSQueueConfigs(List<ResourceProperty> properties) {
        APISSQueueConfig apiSSQueueConfig = new APISSQueueConfig();
        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "policy_maxMasterShare":
                    apiSSQueueConfig.setMaxMasterShare(
                            StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;
                case "DRMigration":
                    apiSSQueueConfig.setDRMigration(StringUtils.equals(property.getValue(), Boolean.toString(true)) ?
                            APISSQueueConfig.APIDRMigrationState.TRUE :
                            APISSQueueConfig.APIDRMigrationState.FALSE);
                    break;
                case "policy_maxAllocUnit-vcores":
                    apiSSQueueConfig.setMaxAllocUnitVcores(
                            StringUtils.isEmpty(property.getValue()) ? -1 : Integer.valueOf(property.getValue()));
                    break;
                case "policy_maxAllocUnit-memory":
                    apiSSQueueConfig.setMaxAllocUnitMemory(
                            StringUtils.isEmpty(property.getValue()) ? -1 : Integer.valueOf(property.getValue()));
                    break;
                case "policy_maxRunningAlloc":
                    apiSSQueueConfig.setMaxRunningAlloc(
                            StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;
                case "policy_maxPendingAlloc":
                    apiSSQueueConfig.setMaxPendingAlloc(
                            StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;
                case "policy_maxRunningAllocPerUser":
                    apiSSQueueConfig.setMaxRunningAllocPerUser(
                            StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;
                case "policy_allocOrderPolicy":
                    apiSSQueueConfig.setAllocOrderPolicy(
                            property.getValue().equals(APISSQueueConfig.APIallocOrderPolicy.FIFO.toString()) ?
                            APISSQueueConfig.APIallocOrderPolicy.FIFO :
                            APISSQueueConfig.APIallocOrderPolicy.FAIR);
                    break;
                case "policy_defaultResourceSelect":
                    apiSSQueueConfig.setDefaultResourceSelect(property.getValue());
                    break;
                case "activeState":
                    apiSSQueueConfig.setActiveState(
                            property.getValue().equals(APISSQueueConfig.APIactiveState.ACTIVE.toString()) ?
                                    APISSQueueConfig.APIactiveState.ACTIVE :
                                    APISSQueueConfig.APIactiveState.INACTIVE);
                    break;
                case "openState":
                    apiSSQueueConfig.setOpenState(
                            property.getValue().equals(APISSQueueConfig.APIopenState.OPEN.toString()) ?
                            APISSQueueConfig.APIopenState.OPEN :
                            APISSQueueConfig.APIopenState.CLOSED);
                    break;
                default:
                    break;
            }
        }
        return apiSSQueueConfig;
    }
    
    /**
     * usage: used to get resource capacity scheduler pool allocation
     * @param tenantResourceViewPropertyInfo
     * @param schedulerType
     * @return APIResourcePoolCSAllocation
     */
    public static APIResourcePoolCSAllocation convert2APIResourcePoolCSAllocation(TenantResourceViewPropertyInfo tenantResourceViewPropertyInfo, String schedulerType) {
        // The scheduler check ignores case, and any other scheduler gives an empty allocation.
        // Only Yarn entries are converted, so a non-Yarn entry also yields an empty allocation.
        if (!"CAPACITY".equalsIgnoreCase(schedulerType)) {
            return new APIResourcePoolCSAllocation();
        }
        APIResourcePoolCSAllocation apiResourcePoolCSAllocation = new APIResourcePoolCSAllocation();
        if ((tenantResourceViewPropertyInfo.getServerName()).equals("Yarn")){
            APIResourceCSAllocation apiResourceCSAllocation = new APIResourceCSAllocation();
            try {
                // The value is the capacity percentage, and unparsable text becomes -1.0. Maximum
                // capacity is fixed at 0.0 here.
                apiResourceCSAllocation.setCapacity(Double.parseDouble(tenantResourceViewPropertyInfo.getValue()));
            } catch (Exception e) {
                apiResourceCSAllocation.setCapacity(-1.0);
            }
            apiResourceCSAllocation.setMaxCapacity(0.0);
            apiResourcePoolCSAllocation.setResourcePoolName(getResourcePoolName(tenantResourceViewPropertyInfo.getName()));
            // The pool is the default pool when its name equals "default" ignoring case, so
            // "Default" also qualifies.
            apiResourcePoolCSAllocation.setDefaultResourcePool(getResourcePoolName(tenantResourceViewPropertyInfo.getName()).equalsIgnoreCase("default") ? true : false);
            apiResourcePoolCSAllocation.setResourceAllocation(apiResourceCSAllocation);
        }
        return apiResourcePoolCSAllocation;
    }
    
    /**
     * usage: used to get resource allocation pool defined in super to show
     * @param tenantResourceViewPropertyInfo
     * @param schedulerType
     * @return APIResourcePoolSSAllocation
     */
    public static APIResourcePoolSSAllocation convert2APIResourcePoolSSAllocation(TenantResourceViewPropertyInfo tenantResourceViewPropertyInfo, String schedulerType) {
        if (!"SUPER".equalsIgnoreCase(schedulerType)) {
            return new APIResourcePoolSSAllocation();
        }
        
        APIResourcePoolSSAllocation apiResourcePoolSSAllocation = new APIResourcePoolSSAllocation();
        // Only Yarn entries are filled. The value string is parsed by getAPIResourceSSAllocation,
        // and usage starts as an empty object.
        if ("Yarn".equals(tenantResourceViewPropertyInfo.getServerName())) {
            apiResourcePoolSSAllocation.setResourcePoolName(getResourcePoolName(tenantResourceViewPropertyInfo.getName()));
            apiResourcePoolSSAllocation.setResourceAllocation(getAPIResourceSSAllocation(tenantResourceViewPropertyInfo.getValue()));
            apiResourcePoolSSAllocation.setUsage(new APIResourcePoolSSQueueUsage());
        }
        return apiResourcePoolSSAllocation;
    }

    /**
     * Takes the part after the first colon, without closing parentheses, as the pool name.
     * @param str
     * @return resource pool name
     */
    private static String getResourcePoolName(String str) {
        // For "Capacity (ResourcePool: default)" the text after the colon is " default)", which
        // becomes "default". Without a colon indexOf returns -1, so the whole string is kept apart
        // from removed ")" characters.
        int colonLocation = str.indexOf(":");
        return str.substring(colonLocation + 1).replace(")", "").trim();
    }
    
    /**
     * Splits a "min;max;reserved;share" value into Min, Max, Reserved and Share maps.
     * @param value
     * @return resource maps by key
     */
    public static Map<String, Map<String, String>> getSuperiorResource(String value){
        String defaultValue = "memory 0,vcores 0 : 0%";
        String defaultShareValue= "0";
        // For "memory 1024,vcores 2 : 10%;memory 2048,vcores 4 : 20%;memory 0,vcores 0 : 0%;5" the
        // result is Min 1024/2/10, Max 2048/4/20, Reserved 0/0/0 and Share "5". Any number of
        // parts other than four makes every entry zero, with Share "0". The share text is not
        // trimmed.
        String []resourses=value.split(";");
        Map<String, Map<String, String>> resourcesMap = new HashMap<String, Map<String, String>>();
        Map<String, String> shareValue = new HashMap<String, String>();
        if (resourses.length == 4) {
            
            resourcesMap.put("Min", getResourceValues(resourses[0]));
            resourcesMap.put("Max", getResourceValues(resourses[1]));
            resourcesMap.put("Reserved", getResourceValues(resourses[2]));
            shareValue.put("Share", resourses[3]);
            resourcesMap.put("Share", shareValue);
        }else{
            resourcesMap.put("Min", getResourceValues(defaultValue));
            resourcesMap.put("Max", getResourceValues(defaultValue));
            resourcesMap.put("Reserved", getResourceValues(defaultValue));
            shareValue.put("Share", defaultShareValue);
            resourcesMap.put("Share", shareValue);
        }
        return resourcesMap;
    }
    
    /**
     * Parses a "memory M,vcores V : P%" value into memory, vcores and percent;
     * values that are not numbers become "0".
     * @param value
     * @return resource values by name
     */
    public static Map<String, String> getResourceValues(String value){
        // Trace for "memory 1024,vcores 2 : 10%". Removing the words and "%" leaves " 1024, 2 :
        // 10", and the colon becomes a comma. The trimmed text then splits into "1024", " 2 " and
        // " 10", which are stored trimmed as memory 1024, vcores 2 and percent 10. replaceAll
        // takes regular expressions, but these patterns contain no special characters.
        String replaceChar = value.replaceAll("memory", "");
        String replaceChar2 = replaceChar.replaceAll("vcores", "");
        String replaceChar3 = replaceChar2.replaceAll("%", "");
        String replaceChar4 = replaceChar3.replaceAll(":", ",");
        replaceChar4 = replaceChar4.trim();
        String[] resourseString = replaceChar4.split(",");
        Map<String, String> resourceLocation = new HashMap<String, String>();
        
        // A piece that is not a number, such as "abc", is replaced by "0" rather than rejected.
        // Double.parseDouble accepts surrounding spaces, so " 2 " passes the check.
        for(int i = 0; i < resourseString.length; i ++) {
            try {
                Double.parseDouble(resourseString[i]);
            } catch (Exception e) {
                LOG.warn("error exists when get tenant summary, wrong value is {}", value);
                resourseString[i] = "0";
            }
        }
        
        // Exactly three pieces are required. Anything else, such as a value with an extra comma,
        // sets all three results to "0".
        if (resourseString.length == 3) {
            resourceLocation.put("memory", resourseString[0].trim());
            resourceLocation.put("vcores", resourseString[1].trim());
            resourceLocation.put("percent", resourseString[2].trim());
        }else{
            resourceLocation.put("memory", "0");
            resourceLocation.put("vcores", "0");
            resourceLocation.put("percent", "0");
        }
        
        return resourceLocation;
    }
    
    /**
     * Builds an allocation from the four-part resource string produced for a pool. Min, Max and
     * Reserved fill the minimum, maximum and reserved fields, and Share fills the weight. User
     * policies start as an empty list.
     */
    public static APIResourceSSAllocation getAPIResourceSSAllocation(String resourceValue){
        APIResourceSSAllocation apiResourceSSAllocation = new APIResourceSSAllocation();
        Map<String, Map<String, String>> resourcesMap = TenantConverter.getSuperiorResource(resourceValue);
        LOG.debug("resource map is {}", resourcesMap.toString());
        // Vcores and memory use Integer.parseInt while percentages and share use
        // Double.parseDouble, so memory and vcores must be whole numbers.
        apiResourceSSAllocation.setMaxCpuVCores(Integer.parseInt(resourcesMap.get("Max").get("vcores")));
        apiResourceSSAllocation.setMaxResourcePercent(Double.parseDouble(resourcesMap.get("Max").get("percent")));
        apiResourceSSAllocation.setMaxResourceValue(Integer.parseInt(resourcesMap.get("Max").get("memory")));
        apiResourceSSAllocation.setMinCpuVCores(Integer.parseInt(resourcesMap.get("Min").get("vcores")));
        apiResourceSSAllocation.setMinResourcePercent(Double.parseDouble(resourcesMap.get("Min").get("percent")));
        apiResourceSSAllocation.setMinResourceValue(Integer.parseInt(resourcesMap.get("Min").get("memory")));
        apiResourceSSAllocation.setReservedCpuVCores(Integer.parseInt(resourcesMap.get("Reserved").get("vcores")));
        apiResourceSSAllocation.setReservedResourcePercent(Double.parseDouble(resourcesMap.get("Reserved").get("percent")));
        apiResourceSSAllocation.setReservedResourceValue(Integer.parseInt(resourcesMap.get("Reserved").get("memory")));
        apiResourceSSAllocation.setResourceWeight(Double.parseDouble(resourcesMap.get("Share").get("Share")));
        apiResourceSSAllocation.setUserPolicies(new ArrayList<>());
        return apiResourceSSAllocation;
    }
    
    /**
     * usage: mainly converts calculation resource view property info list to API Tenant Calc resource model
     * @param tenantResourceViewPropertyInfos
     * @param schedulerType
     * @return APITenantCalcResource
     */
    public static APITenantCalcResource convert2APITenantCalcResource(List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos, String schedulerType) {
        APITenantCalcResource apiTenantCalcResource = new APITenantCalcResource();
        // The scheduler type is matched exactly and case-sensitively, unlike in
        // convert2APIResourcePoolCSAllocation. The other scheduler's model is set to an empty
        // object, and any other type leaves both scheduler models and the config mode unset.
        if (schedulerType.equals("CAPACITY")) {
            APITenantCapacitySchedulerModel apiTenantCapacitySchedulerModel = convert2APITenantCapacitySchedulerModel(tenantResourceViewPropertyInfos, schedulerType);
            apiTenantCalcResource.setCapacitySchedulerProperties(apiTenantCapacitySchedulerModel);
            apiTenantCalcResource.setSuperSchedulerProperties(new APITenantSuperSchedulerModel());
            apiTenantCalcResource.setConfigMode(APITenantCalcResource.APISchedulerMode.CAPACITY);
        }
        else if (schedulerType.equals("SUPER")) {
            APITenantSuperSchedulerModel apiTenantSuperSchedulerModel = convert2APITenantSuperSchedulerModel(tenantResourceViewPropertyInfos, schedulerType);
            apiTenantCalcResource.setCapacitySchedulerProperties(new APITenantCapacitySchedulerModel());
            apiTenantCalcResource.setSuperSchedulerProperties(apiTenantSuperSchedulerModel);
            apiTenantCalcResource.setConfigMode(APITenantCalcResource.APISchedulerMode.SUPER);
        }
        // Queue name, address and status are left empty, and the resource is always the shared
        // Yarn compute service.
        apiTenantCalcResource.setQueueName("");
        apiTenantCalcResource.setRelationType(APIResourceRelationType.SHARE);
        apiTenantCalcResource.setResourceType(APITenantResourceType.CALC_RESOURCE);
        apiTenantCalcResource.setServiceAddress("");
        apiTenantCalcResource.setServiceName("Yarn");
        apiTenantCalcResource.setServiceStatus("");
        return apiTenantCalcResource;
    }
    
    /**
     * usage: used to convert api tenant capacity scheduler model 
     * @param tenantResourceViewPropertyInfos
     * @param schedulerType 
     * @return APITenantCapacitySchedulerModel
     */
    public static APITenantCapacitySchedulerModel convert2APITenantCapacitySchedulerModel(List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos, String schedulerType) {
        APITenantCapacitySchedulerModel apiTenantCapacitySchedulerModel = new APITenantCapacitySchedulerModel();
        List<APIResourcePoolCSAllocation> apiResourcePoolCSAllocations = new ArrayList<APIResourcePoolCSAllocation>();
        Iterator<TenantResourceViewPropertyInfo> it = tenantResourceViewPropertyInfos.iterator();
        while (it.hasNext()) {
            TenantResourceViewPropertyInfo tenantResourceViewPropertyInfo = it.next();
            // Only Yarn entries become pool allocations. The queue settings are left as a fresh
            // empty config object.
            if ("Yarn".equals(tenantResourceViewPropertyInfo.getServerName())) {
                apiResourcePoolCSAllocations.add(convert2APIResourcePoolCSAllocation(tenantResourceViewPropertyInfo, schedulerType));
            }
        }
        apiTenantCapacitySchedulerModel.setQueueConfigs(new APICSQueueConfig());
        apiTenantCapacitySchedulerModel.setResourceAllocation(apiResourcePoolCSAllocations);
        
        return apiTenantCapacitySchedulerModel;
    }
    
    /**
     * converts tenant resource view property info list to API Tenant Super Scheduler Model
     * @param tenantResourceViewPropertyInfos
     * @param schedulerType
     * @return APITenantSuperSchedulerModel
     */
    public static APITenantSuperSchedulerModel convert2APITenantSuperSchedulerModel(List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos,
            String schedulerType) {
        APITenantSuperSchedulerModel apiTenantSuperSchedulerModel = new APITenantSuperSchedulerModel();
        List<APIResourcePoolSSAllocation> apiResourcePoolSSAllocations = new ArrayList<APIResourcePoolSSAllocation>();
        Iterator<TenantResourceViewPropertyInfo> it = tenantResourceViewPropertyInfos.iterator();
        while (it.hasNext()) {
            TenantResourceViewPropertyInfo tenantResourceViewPropertyInfo = it.next();
            // Only Yarn entries become pool allocations, each parsed by
            // convert2APIResourcePoolSSAllocation. The queue settings are a fresh empty config
            // object.
            if ("Yarn".equals(tenantResourceViewPropertyInfo.getServerName())) {
                apiResourcePoolSSAllocations.add(convert2APIResourcePoolSSAllocation(tenantResourceViewPropertyInfo, schedulerType));
            }
        }
        apiTenantSuperSchedulerModel.setQueueConfigs(new APISSQueueConfig());
        apiTenantSuperSchedulerModel.setResourceAllocations(apiResourcePoolSSAllocations);
        
        return apiTenantSuperSchedulerModel;
    }
    
    /**
     * converts an API tenant to a tenant request
     * @param tenant
     * @param availableTenantServices
     * @return TenantRequest
     */
    public static TenantRequest convert2TenantRequest(APITenant tenant, 
                                                      RESTResponse<TenancyAvailableServiceResponse> availableTenantServices){
        // The available-services list is used later to resolve service ids by name.
        List<TenancyAvailableServiceInfo> tenancyAvailableServiceInfoList = availableTenantServices.getResObj().getServices();
        TenantRequest tenantReq = new TenantRequest();
        tenantReq.setTenantName(tenant.getName());
        tenantReq.setDescription(tenant.getDescription());
        // A leaf tenant is sent with flag 1 and a non-leaf with 0, consistent with the read side,
        // where any non-zero flag means leaf.
        tenantReq.setFlag(tenant.isLeafTenant() ? 1 : 0);
        tenantReq.setParentId(tenant.getParentId());
        // Leaf status decides the compute queue type, and the tenant name names the service
        // resources.
        tenantReq.setServices(convert2TenantService(tenant.getResourceModel(), tenancyAvailableServiceInfoList, tenant.isLeafTenant(), tenant.getName()));
        return tenantReq;
    }
    
    /**
     * Builds the service details for the calc, service and storage resources of a tenant.
     * @param resourceModel
     * @param tenancyAvailableServiceInfoList
     * @param leafTenant
     * @param tenantName
     * @return service details
     */
    private static List<TenantServiceDetailInfo> convert2TenantService(APITenantResourceModel resourceModel, 
                                                                       List<TenancyAvailableServiceInfo> tenancyAvailableServiceInfoList, 
                                                                       boolean leafTenant, 
                                                                       String tenantName){
        List<TenantServiceDetailInfo> services = new ArrayList<TenantServiceDetailInfo>();
        if (resourceModel == null) {
            return services;
        }
        
        APITenantCalcResource calcResource = resourceModel.getCalcResource();
        List<APITenantServiceResource> serviceResources = resourceModel.getServiceResources();
        List<APITenantStorResource> storageResources = resourceModel.getStorageResource();
        // Stays empty unless a compute resource with a known config mode is present. The service
        // resources below reuse this value as their sub type.
        String schedulerModel = "";
            
        // set calc resource
        if (calcResource != null && !StringUtils.isBlank(calcResource.getServiceName())) {
            
            // Any other config mode leaves the model empty, and convertCalc2TenantResource then
            // sends no properties.
            switch(calcResource.getConfigMode()) {
                case CAPACITY :
                    schedulerModel = "Capacity Scheduler";
                    break;
                case SUPER :
                    schedulerModel = "Superior Scheduler";
                    break;
                default:
                    break;
            }

            TenantServiceDetailInfo calcDetail = new TenantServiceDetailInfo();
            calcDetail.setServiceName(calcResource.getServiceName());
            // An unknown service name gets id -1 from getServiceIdByName instead of causing an
            // error.
            calcDetail.setServiceId(getServiceIdByName(calcResource.getServiceName(), tenancyAvailableServiceInfoList));
            calcDetail.setAssociateType(calcResource.getRelationType().name().toLowerCase());
            TenantResourceDefinition tenantResource = convertCalc2TenantResource(schedulerModel, calcResource, leafTenant);
            calcDetail.setTenantResource(tenantResource);
            services.add(calcDetail);
        }
        
        // set service resource
        if (serviceResources != null && !serviceResources.isEmpty()) {
            for (APITenantServiceResource serviceResource : serviceResources) {
                if (serviceResource != null && !StringUtils.isBlank(serviceResource.getServiceName())) {
                    TenantServiceDetailInfo serviceDetail = new TenantServiceDetailInfo();
                    serviceDetail.setServiceName(serviceResource.getServiceName());
                    serviceDetail.setServiceId(getServiceIdByName(serviceResource.getServiceName(), tenancyAvailableServiceInfoList));
                    serviceDetail.setAssociateType(serviceResource.getRelationType().name().toLowerCase());
                    
                    TenantResourceDefinition tenantResource = new TenantResourceDefinition();
                    // Service resources are named after the tenant, with the full name equal to
                    // the short name.
                    tenantResource.setResourceName(tenantName);
                    tenantResource.setResourceFullName(tenantName);
                    tenantResource.setSubType(schedulerModel);
                    List<APIResourceProperty> properties = serviceResource.getProperties();
                    if (properties != null && !properties.isEmpty()) {
                        List<ResourceProperty> resourceProperties = new ArrayList<ResourceProperty>();
                        for (APIResourceProperty property:properties) {
                            resourceProperties.add(generateProperty(property.getKey(), property.getValue()));
                        }
                        tenantResource.setProperties(resourceProperties);
                    }
                    serviceDetail.setTenantResource(tenantResource);
                    services.add(serviceDetail);
                }
            }
        }
        
        // set storage resources
        if (storageResources != null && !storageResources.isEmpty()) {
            // Each storage entry uses only its first catalog and ignores any others. An entry with
            // no catalogs is still added, but without a resource definition.
            for (APITenantStorResource storageResource : storageResources) {
                TenantServiceDetailInfo storageDetail = new TenantServiceDetailInfo();
                storageDetail.setServiceName(storageResource.getServiceName());
                storageDetail.setServiceId(getServiceIdByName(storageResource.getServiceName(), tenancyAvailableServiceInfoList));
                storageDetail.setAssociateType(storageResource.getRelationType().name().toLowerCase());
                
                TenantResourceDefinition tenantResource = new TenantResourceDefinition();
                List<APICatalogResource> cataRes = storageResource.getCatalogResources();
                if (cataRes != null && !cataRes.isEmpty()) {
                    // The full storage path becomes the full name, and its last segment the short
                    // name.
                    tenantResource.setResourceFullName(cataRes.get(0).getStoragePath());
                    tenantResource.setResourceName(getResourceNameForStoragePath(cataRes.get(0).getStoragePath()));
                    tenantResource.setResourceType("Folders");
                    List<ResourceProperty> properties = new ArrayList<ResourceProperty>();
                    ResourceProperty resourceProperty = new ResourceProperty();
                    resourceProperty.setName("spaceQuota");
                    resourceProperty.setValue(cataRes.get(0).getSpaceQuota());
                    resourceProperty.setUnit("MB");
                    // The file-count quota is added only when set, and it goes before the space
                    // quota; the two threshold properties always come last.
                    if (StringUtils.isNotBlank(cataRes.get(0).getFileNumLimit())) {
                        ResourceProperty quotaResourceProperty = new ResourceProperty();
                        quotaResourceProperty.setName("quota");
                        quotaResourceProperty.setValue(cataRes.get(0).getFileNumLimit());
                        properties.add(quotaResourceProperty);
                    }
                    
                    // file count and space thresholds, both set to "-1"
                    ResourceProperty fileCountThresholdProperty = new ResourceProperty();
                    fileCountThresholdProperty.setName("fileCountThreshold");
                    fileCountThresholdProperty.setType("threshold");
                    fileCountThresholdProperty.setValue("-1");
                    fileCountThresholdProperty.setUnit("%");
                    
                    ResourceProperty spaceThresholdProperty = new ResourceProperty();
                    spaceThresholdProperty.setName("spaceConsumedThreshold");
                    spaceThresholdProperty.setType("threshold");
                    spaceThresholdProperty.setValue("-1");
                    spaceThresholdProperty.setUnit("%");
                    
                    properties.add(resourceProperty);
                    properties.add(fileCountThresholdProperty);
                    properties.add(spaceThresholdProperty);
                    tenantResource.setProperties(properties);
                    storageDetail.setTenantResource(tenantResource);
                }
                services.add(storageDetail);
            }
        }

        return services;
    }
    
    /**
     * Looks up the service id by service name; -1 if not found.
     * @param serviceName
     * @param tenancyAvailableServiceInfoList
     * @return service id
     */
    private static long getServiceIdByName(String serviceName, List<TenancyAvailableServiceInfo> tenancyAvailableServiceInfoList){
        for (TenancyAvailableServiceInfo tenancyAvailableServiceInfo:tenancyAvailableServiceInfoList) {
            // The first service with an exactly equal name wins; -1 is returned when none matches.
            if (serviceName.equals(tenancyAvailableServiceInfo.getServiceName())) {
                return tenancyAvailableServiceInfo.getServiceId();
            }      
        }
        return -1L;
    }
    
    /**
     * Builds the queue resource definition for the calc resource.
     * @param schedulerModel
     * @param calcResource
     * @param leafTenant
     * @return TenantResourceDefinition
     */
    private static TenantResourceDefinition convertCalc2TenantResource(String schedulerModel, APITenantCalcResource calcResource, boolean leafTenant) {
        TenantResourceDefinition tenantResource = new TenantResourceDefinition();
        if (leafTenant) {
            tenantResource.setResourceType("childQueue");
        }else{
            tenantResource.setResourceType("parentQueue");
        }
        tenantResource.setSubType(schedulerModel);
        List<ResourceProperty> properties = new ArrayList<ResourceProperty>();
        
        // The switch uses the display names set by convert2TenantService. An empty or other name
        // leaves the property list empty.
        switch (schedulerModel){
            case "Capacity Scheduler": 
                properties = convertCapacity2Properties(calcResource.getCapacitySchedulerProperties());
                break;
            case "Superior Scheduler":
                properties = convertSuper2Properties(calcResource.getSuperSchedulerProperties());
                break;
            default:
                break;
        }
        tenantResource.setProperties(properties);
        return tenantResource;
    }
    
    /**
     * usage: converts superior scheduler properties
     * @param superSchedulerProperties
     * @return properties
     */
    private static List<ResourceProperty> convertSuper2Properties(APITenantSuperSchedulerModel superSchedulerProperties) {
        List<ResourceProperty> properties = new ArrayList<ResourceProperty>();
        // Only the first pool allocation is converted, and an empty allocation list throws
        // IndexOutOfBoundsException. The ten properties cover share plus reserve, minimum and
        // maximum for vcores, percentage and memory, all typed for the default pool. No userPolicy
        // property is sent.
        APIResourceSSAllocation resourceAllocation = superSchedulerProperties.getResourceAllocations().get(0).getResourceAllocation();
        
        properties.add(generateProperty("share", Double.toString(resourceAllocation.getResourceWeight())));
        properties.add(generateProperty("reserve-vcores", Integer.toString(resourceAllocation.getReservedCpuVCores())));
        properties.add(generateProperty("reserve-percentage", Double.toString(resourceAllocation.getReservedResourcePercent())));
        properties.add(generateProperty("reserve-memory", Integer.toString(resourceAllocation.getReservedResourceValue())));
        properties.add(generateProperty("minimum-vcores", Integer.toString(resourceAllocation.getMinCpuVCores())));
        properties.add(generateProperty("minimum-percentage", Double.toString(resourceAllocation.getMinResourcePercent())));
        properties.add(generateProperty("minimum-memory", Integer.toString(resourceAllocation.getMinResourceValue())));
        properties.add(generateProperty("maximum-vcores", Integer.toString(resourceAllocation.getMaxCpuVCores())));
        properties.add(generateProperty("maximum-percentage", Double.toString(resourceAllocation.getMaxResourcePercent())));
        properties.add(generateProperty("maximum-memory", Integer.toString(resourceAllocation.getMaxResourceValue())));
        
        return properties;
    }
    
    /**
     * usage: converts capacity scheduler properties
     * @param capacitySchedulerProperties
     * @return properties
     */
    private static List<ResourceProperty> convertCapacity2Properties(APITenantCapacitySchedulerModel capacitySchedulerProperties) {
        List<ResourceProperty> properties = new ArrayList<ResourceProperty>();
        // Only the first pool's capacity and maximum capacity are sent, both with the unit "%".
        APIResourceCSAllocation resourceAllocation = capacitySchedulerProperties.getResourceAllocation().get(0).getResourceAllocation();
        
        properties.add(generateProperty("capacity", Double.toString(resourceAllocation.getCapacity())));
        properties.add(generateProperty("maximum-capacity", Double.toString(resourceAllocation.getMaxCapacity())));
        
        return properties;
    }
  /**
   * Builds a property for each key this converter sends, setting name, value and per-group
   * metadata. Capacity keys get "%" and tablespace keys "MB". Scheduler allocation keys get the
   * type "ResourcePool:default", a default config set and numeric bounds. User-policy keys become
   * non-configurable strings, and workload-control keys carry only name and value. An unknown key
   * returns an empty property with no name.
   */
  private static ResourceProperty generateProperty(String key, String value) {
    ResourceProperty property = new ResourceProperty();
    switch (key) {
      case "capacity":
      case "maximum-capacity":
        property.setName(key);
        property.setValue(value);
        property.setUnit("%");
        break;

      case "permanent_tablespace":
      case "spill_tablespace":
      case "temporary_tablespace":
        property.setName(key);
        property.setValue(value);
        property.setUnit("MB");
        break;

      case "share":
        property.setName(key);
        property.setValue(value);
        property.setType("ResourcePool:default");
        break;

      case "maximum-percentage":
      case "minimum-percentage":
      case "reserve-percentage":
        property.setName(key);
        property.setValue(value);
        property.setType("ResourcePool:default");
        property.setConfigSetName("default");
        property.setvConf("{\"min\":0,\"max\":100, \"empty\":false}");
        property.setvType("double");
        break;

      case "maximum-memory":
      case "minimum-memory":
      case "reserve-memory":
        property.setName(key);
        property.setValue(value);
        property.setType("ResourcePool:default");
        property.setConfigSetName("default");
        // The bound is built from Long.MAX_VALUE, which gives the same 9223372036854775807 that
        // generateReourceProperty writes literally.
        property.setvConf("{\"min\":0,\"max\":" + Long.MAX_VALUE + ", \"empty\":false}");
        property.setvType("long");
        break;
      case "maximum-vcores":
      case "minimum-vcores":
      case "reserve-vcores":
        property.setName(key);
        property.setValue(value);
        property.setType("ResourcePool:default");
        property.setConfigSetName("default");
        property.setvConf("{\"min\":0,\"max\":" + Long.MAX_VALUE + ", \"empty\":false}");
        property.setvType("long");
        break;

      case "userPolicy":
        property.setName(key);
        property.setValue(value);
        property.setType("ResourcePool:default");
        property.setConfigSetName("default");
        property.setvConf("{\"min\":0,\"max\":100, \"empty\":false}");
        property.setvType("double");
        break;
      case "policyType":
      case "defaultQueue":
      case "maxPendingAlloc":
      case "maxRunningAlloc":
        property.setName(key);
        property.setValue(value);
        property.setConfigurable(false);
        // These user-policy keys are sent as non-configurable strings without a type or config
        // set.
        property.setvType("String");
        break;

      case "cpu_quota":
      case "cpu_share":
      case "mem_percent":
      case "active_statements":
      case "io_limits":
      case "blocktime":
      case "elapsedtime":
      case "allcputime":
      case "cpuskewpercent":
      case "qualificationtime":
      case "io_priority":
      case "control_group":
      case "logic_cluster":
        property.setName(key);
        property.setValue(value);
        break;

      default:
        break;
    }

    return property;
  }

  /**
   * Returns the last path segment, so "/tenant/ta1" gives "ta1". String.split drops trailing empty
   * parts, so "/tenant/ta1/" also gives "ta1". Blank input gives "".
   */
  private static String getResourceNameForStoragePath(String storagePath) {
    if (StringUtils.isBlank(storagePath)) {
      return "";
    }
    String[] storagePaths = storagePath.split("/");
    return storagePaths[storagePaths.length - 1];
  }

  /**
   * Creates one recovery entry per requested service name, in request order; only the service name
   * is set on each.
   */
  public static TenantRecoveryRequest convert2TenantRecoveryRequest(
      APITenantDataRecoveryRequest apiTenantDataRecoveryRequest) {
    TenantRecoveryRequest tenantDataRecoveryRequest = new TenantRecoveryRequest();
    List<TenantRecoveryData> tenantRecoveryDataList = new ArrayList<>();
    List<String> serviceNameList = apiTenantDataRecoveryRequest.getServices();
    for (String serviceName : serviceNameList) {
      TenantRecoveryData tenantRecoveryData = new TenantRecoveryData();
      tenantRecoveryData.setServiceName(serviceName);
      tenantRecoveryDataList.add(tenantRecoveryData);
    }
    tenantDataRecoveryRequest.setServices(tenantRecoveryDataList);
    return tenantDataRecoveryRequest;
  }

  /**
   * Uses the same mapping as the service-info overload, with one difference. An empty associate
   * type leaves the relation type unset instead of choosing SHARE. A null associate type or
   * component name makes the string switch throw.
   */
  public static APITenantResource convert2APITenantResource(TenancyAvailableServiceInfo tenancyAvailableServiceInfo) {
    APITenantResource apiTenantResource = new APITenantResource();
    apiTenantResource.setServiceName(tenancyAvailableServiceInfo.getServiceName());
    apiTenantResource.setComponentName(tenancyAvailableServiceInfo.getComponentName());
    apiTenantResource.setDisplayName(tenancyAvailableServiceInfo.getDisplayName());
    String relationType = tenancyAvailableServiceInfo.getAssociateType();
    switch (relationType) {
      case "share":
        apiTenantResource.setRelationType(APIResourceRelationType.SHARE);
        break;
      case "exclusive":
        apiTenantResource.setRelationType(APIResourceRelationType.EXCLUSIVE);
        break;
    }
    // 设置ResourceType字段
    switch (tenancyAvailableServiceInfo.getComponentName()) {
      case "HDFS":
      case "FusionStorageHDFS":
        apiTenantResource.setResourceType(APITenantResourceType.STORE_RESOURCE);
        break;
      case "Yarn":
        apiTenantResource.setResourceType(APITenantResourceType.CALC_RESOURCE);
        break;
      case "HBase":
      case "HBase1":
      case "HBase2":
      case "HBase3":
      case "HBase4":
      case "Elk":
      case "MPPDB":
      case "GaussDB300":
        apiTenantResource.setResourceType(APITenantResourceType.SERVICE_RESOURCE);
        break;
      default:
        break;
    }

    return apiTenantResource;
  }

  /**
   * Fills the model from the cluster whose id equals clusterID. If several entries match, the last
   * one overwrites the earlier; if none match, the model's fields stay unset. For a matched
   * cluster the resource quotas are always an empty list.
   */
  public static APITenantResourceModel convert2APITenantResourceModel(
      RESTResponse<TenantResourcesResponse> tenantResourceRep, int clusterID) {
    APITenantResourceModel apiTenantResourceModel = new APITenantResourceModel();
    TenantResourcesResponse tenantResource = tenantResourceRep.getResObj();
    List<TenantClusterResource> clusterResources = tenantResource.getClusters();
    List<TenantClusterResource> itCluster = clusterResources;

    for (TenantClusterResource clusterResource : itCluster) {
      if (clusterResource.getClusterId() == clusterID) {
        List<TenantServiceResourceView> serviceResources = clusterResource.getServices();
        apiTenantResourceModel.setCalcResource(getAPITenantCalcResource(serviceResources));
        apiTenantResourceModel.setServiceResources(convert2APITenantServiceResource(serviceResources));
        apiTenantResourceModel.setStorageResource(getAPITenantStorResources(serviceResources));
        apiTenantResourceModel.setResourceQuotaList(new ArrayList<>());
      }
    }
    return apiTenantResourceModel;
  }

  /**
   * Merges service views the same way convert2APITenantServiceResourceList merges property
   * entries. The first matching service gives the name. Every matching view then overwrites
   * properties, relation, type and status, so only the last matching view's values remain.
   */
  public static List<APITenantServiceResource> convert2APITenantServiceResource(List<TenantServiceResourceView> services) {
    List<APITenantServiceResource> apiTenantServiceResourcesList = new ArrayList<>();
    APITenantServiceResource apiTenantServiceResource = new APITenantServiceResource();
    List<TenantServiceResourceView> iterator = services;
    for (TenantServiceResourceView serviceResourceView : iterator) {
      if ("Elk".equals(serviceResourceView.getServiceName())
              || "MPPDB".equals(serviceResourceView.getServiceName())
              || "GaussDB300".equals(serviceResourceView.getServiceName())) {
        apiTenantServiceResource.setServiceName(serviceResourceView.getServiceName());
        break;
      }
    }
    if (null == apiTenantServiceResource || StringUtils.isEmpty(apiTenantServiceResource.getServiceName())) {
      return apiTenantServiceResourcesList;
    }
    List<TenantServiceResourceView> it = services;
    for (TenantServiceResourceView tenantServiceResourceView : it) {
      if (!"Elk".equals(tenantServiceResourceView.getServiceName())
              && !"MPPDB".equals(tenantServiceResourceView.getServiceName())
              && !"GaussDB300".equals(tenantServiceResourceView.getServiceName())) {
        continue;
      }
      // Only the first resource of each matching view is read.
      TenantResourceDefinition resources = tenantServiceResourceView.getResources().get(0);
      List<ResourceProperty> properties = resources.getProperties();
      List<APIResourceProperty> apiResourcePropertiesList =
          convert2APIResourcePropertyList(properties, tenantServiceResourceView.getServiceName());
      apiTenantServiceResource.setProperties(apiResourcePropertiesList);
      apiTenantServiceResource.setRelationType(APIResourceRelationType.SHARE);
      apiTenantServiceResource.setResourceType(APITenantResourceType.SERVICE_RESOURCE);
      apiTenantServiceResource.setServiceStatus(resources.getStatus());
    }

    apiTenantServiceResourcesList.add(apiTenantServiceResource);
    return apiTenantServiceResourcesList;
  }

  /**
   * Copies every property as a key/value pair, in order. For the two database service names in the
   * check, a "logic_cluster" key with an empty value is inserted at the front when absent, so
   * those services always expose that key first.
   */
  public static List<APIResourceProperty> convert2APIResourcePropertyList(List<ResourceProperty> properties, String serviceName) {
    boolean existsLogicClsuter = false;
    List<APIResourceProperty> apiResourcePropertiesList = new ArrayList<>();
    Iterator<ResourceProperty> iterator = properties.iterator();
    while (iterator.hasNext()) {
      ResourceProperty property = iterator.next();
      if ("logic_cluster".equals(property.getName())) {
        existsLogicClsuter = true;
      }
      APIResourceProperty apiResourceProperty = new APIResourceProperty();
      apiResourceProperty.setKey(property.getName());
      apiResourceProperty.setValue(property.getValue());
      apiResourcePropertiesList.add(apiResourceProperty);
    }

    if (("MPPDB".equals(serviceName) || "GaussDB300".equals(serviceName)) && !existsLogicClsuter) {
      APIResourceProperty apiResourceProperty = new APIResourceProperty();
      apiResourceProperty.setKey("logic_cluster");
      apiResourceProperty.setValue("");
      apiResourcePropertiesList.add(0, apiResourceProperty);
    }

    return apiResourcePropertiesList;
  }

  /**
   * Always returns two entries in a fixed order, one per storage service name, each possibly
   * empty.
   */
  private static List<APITenantStorResource> getAPITenantStorResources(
      List<TenantServiceResourceView> serviceResources) {
    List<APITenantStorResource> storageResource = new ArrayList<>();
    storageResource.add(getAPITenantStorResource("HDFS", serviceResources));
    storageResource.add(getAPITenantStorResource("FusionStorageHDFS", serviceResources));

    return storageResource;
  }

  /**
   * Scans all views, and each matching view replaces the catalog list, so the last match wins.
   * With no match, service name, relation and resource type stay unset and the catalog list is
   * empty.
   */
  public static APITenantStorResource getAPITenantStorResource(String serviceName,
      List<TenantServiceResourceView> services) {
    APITenantStorResource apiTenantStorResource = new APITenantStorResource();
    List<APICatalogResource> apiCatalogResourceList = new ArrayList<>();
    Iterator<TenantServiceResourceView> iterator = services.iterator();

    while (iterator.hasNext()) {
      TenantServiceResourceView serviceResourceView = iterator.next();
      if (serviceName.equals(serviceResourceView.getServiceName())) {
        List<TenantResourceDefinition> resources = serviceResourceView.getResources();
        apiCatalogResourceList = setAPICatalogResources(resources);
        apiTenantStorResource.setServiceName(serviceName);
        apiTenantStorResource.setRelationType(APIResourceRelationType.SHARE);
        apiTenantStorResource.setResourceType(APITenantResourceType.STORE_RESOURCE);
      }
    }

    apiTenantStorResource.setCatalogResources(apiCatalogResourceList);
    return apiTenantStorResource;
  }

  /**
   * Starts each catalog with zero quotas and thresholds of -1, then overrides them from the
   * definition's properties and runtime properties. Thresholds that fail to parse fall back to -1,
   * while quota values are copied as text without checks. A status of "constant" marks the default
   * path, mirroring what convert2TenantResourceDefinition writes.
   */
  public static List<APICatalogResource> setAPICatalogResources(List<TenantResourceDefinition> resources) {
    List<APICatalogResource> apiCatalogResourceList = new ArrayList<>();
    Iterator<TenantResourceDefinition> itResource = resources.iterator();

    // apicatlogresource赋值
    while (itResource.hasNext()) {
      TenantResourceDefinition tenantResourceDefinition = itResource.next();
      APICatalogResource apiCatalogResource = new APICatalogResource();

      apiCatalogResource.setCatalogId(tenantResourceDefinition.getResourceId());
      apiCatalogResource.setStoragePath(tenantResourceDefinition.getResourceFullName());
      apiCatalogResource.setDefaultPath("constant".equals(tenantResourceDefinition.getStatus()));
      apiCatalogResource.setFileNumLimit("0");
      apiCatalogResource.setAvailableFileNum("0");
      apiCatalogResource.setSpaceQuota("0");
      apiCatalogResource.setAvailableSpaceQuota("0");
      // These defaults remain for any property the definition does not supply.
      apiCatalogResource.setFileCountThreshold(-1);
      apiCatalogResource.setSpaceConsumedThreshold(-1);
      List<ResourceProperty> properties = tenantResourceDefinition.getProperties();
      Iterator<ResourceProperty> itProperty = properties.iterator();
      while (itProperty.hasNext()) {
        ResourceProperty resourceProperty = itProperty.next();
        if ("quota".equals(resourceProperty.getName())) {
          apiCatalogResource.setFileNumLimit(resourceProperty.getValue());
        }
        if ("spaceQuota".equals(resourceProperty.getName())) {
          apiCatalogResource.setSpaceQuota(resourceProperty.getValue());
        }
        if ("fileCountThreshold".equals(resourceProperty.getName())) {
          try {
            apiCatalogResource.setFileCountThreshold(Integer.parseInt(resourceProperty.getValue()));
          } catch (Exception e) {
            apiCatalogResource.setFileCountThreshold(-1);
          }
        }
        if ("spaceConsumedThreshold".equals(resourceProperty.getName())) {
          try {
            apiCatalogResource.setSpaceConsumedThreshold(Integer.parseInt(resourceProperty.getValue()));
          } catch (Exception e) {
            apiCatalogResource.setSpaceConsumedThreshold(-1);
          }
        }
      }

      // Runtime properties supply the available space and the available file count.
      List<TenantResourceViewProperty> rumTimeProperties = tenantResourceDefinition.getRunTimeProperties();
      Iterator<TenantResourceViewProperty> itRunTime = rumTimeProperties.iterator();

      while (itRunTime.hasNext()) {
        TenantResourceViewProperty viewProperty = itRunTime.next();

        if ("availableSpaceQuota".equals(viewProperty.getName())) {
          apiCatalogResource.setAvailableSpaceQuota(viewProperty.getValue());
        }
        if ("availableQuota".equals(viewProperty.getName())) {
          apiCatalogResource.setAvailableFileNum(viewProperty.getValue());
        }
      }

      apiCatalogResourceList.add(apiCatalogResource);
    }
    return apiCatalogResourceList;
  }

  /**
   * Uses Yarn service views only. The first resource's sub type selects the scheduler: that
   * scheduler's model is filled and the other gets an empty one. Any other sub type leaves only
   * service name, relation and resource type set. With several Yarn views, the last one's data
   * remains.
   */
  public static APITenantCalcResource getAPITenantCalcResource(List<TenantServiceResourceView> services) {
    APITenantCalcResource apiTenantCalcResource = new APITenantCalcResource();
    Iterator<TenantServiceResourceView> iterator = services.iterator();

    while (iterator.hasNext()) {
      TenantServiceResourceView serviceResourceView = iterator.next();

      if ("Yarn".equals(serviceResourceView.getServiceName())) {
        apiTenantCalcResource.setServiceName("Yarn");
        apiTenantCalcResource.setRelationType(APIResourceRelationType.SHARE);
        apiTenantCalcResource.setResourceType(APITenantResourceType.CALC_RESOURCE);

        List<TenantResourceDefinition> resources = serviceResourceView.getResources();

        TenantResourceRuntime runtime = serviceResourceView.getRuntime();

        if (resources != null && !resources.isEmpty()) {
          if ("Capacity Scheduler".equals(resources.get(0).getSubType())) {
            apiTenantCalcResource.setQueueName(resources.get(0).getResourceFullName());
            apiTenantCalcResource.setConfigMode(APITenantCalcResource.APISchedulerMode.CAPACITY);
            apiTenantCalcResource.setCapacitySchedulerProperties(setAPITenantCapacitySchedulerModel(resources, runtime));
            apiTenantCalcResource.setSuperSchedulerProperties(new APITenantSuperSchedulerModel());
          } else if ("Superior Scheduler".equals(resources.get(0).getSubType())) {
            apiTenantCalcResource.setQueueName(resources.get(0).getResourceFullName());
            apiTenantCalcResource.setConfigMode(APITenantCalcResource.APISchedulerMode.SUPER);
            apiTenantCalcResource.setCapacitySchedulerProperties(new APITenantCapacitySchedulerModel());
            apiTenantCalcResource.setSuperSchedulerProperties(setAPITenantSuperSchedulerModel(resources, runtime));
          }
        }
      }
    }

    return apiTenantCalcResource;
  }

  /**
   * Each resource overwrites the pool allocations and queue settings, so only the last resource's
   * values remain. Usage is read from the runtime properties.
   */
  public static APITenantCapacitySchedulerModel setAPITenantCapacitySchedulerModel(List<TenantResourceDefinition> resources, TenantResourceRuntime runtime) {
    APITenantCapacitySchedulerModel apiTenantCapacitySchedulerModel = new APITenantCapacitySchedulerModel();
    Iterator<TenantResourceDefinition> itResource = resources.iterator();

    while (itResource.hasNext()) {
      TenantResourceDefinition tenantResourceDefinition = itResource.next();
      List<ResourceProperty> properties = tenantResourceDefinition.getProperties();
      apiTenantCapacitySchedulerModel.setResourceAllocation(getAPIResourcePoolCSAllocations(properties));
      apiTenantCapacitySchedulerModel.setQueueConfigs(getAPICSQueueConfig(properties));
    }

    apiTenantCapacitySchedulerModel.setUsage(getAPIResourcePoolCSQueueUsage(runtime));
    return apiTenantCapacitySchedulerModel;
  }

  /**
   * Unparsable text falls back to -0.1 for the two double settings and to -1 for the two integer
   * settings. An absent property leaves the field at the config's default. The state is RUNNING
   * only on an exact text match.
   */
  public static APICSQueueConfig getAPICSQueueConfig(List<ResourceProperty> properties) {
    APICSQueueConfig apiCSQueueConfig = new APICSQueueConfig();
    Iterator<ResourceProperty> itProperty = properties.iterator();

    while (itProperty.hasNext()) {
      ResourceProperty resourceProperty = itProperty.next();

      if ("maximum-am-resource-percent".equals(resourceProperty.getName())) {
        try {
          apiCSQueueConfig.setMaximumAmResourcePercent(Double.parseDouble(resourceProperty.getValue()));
        } catch (Exception e) {
          apiCSQueueConfig.setMaximumAmResourcePercent(-0.1);
        }
      }

      if ("maximum-applications".equals(resourceProperty.getName())) {
        try {
          apiCSQueueConfig.setMaximumAapplications(Integer.parseInt(resourceProperty.getValue()));
        } catch (Exception e) {
          apiCSQueueConfig.setMaximumAapplications(-1);
        }
      }

      if ("minimum-user-limit-percent".equals(resourceProperty.getName())) {
        try {
          apiCSQueueConfig.setMinimumUserLimitPercent(Integer.parseInt(resourceProperty.getValue()));
        } catch (Exception e) {
          apiCSQueueConfig.setMinimumUserLimitPercent(-1);
        }
      }

      if ("state".equals(resourceProperty.getName())) {
        apiCSQueueConfig.setState(
            APICSQueueConfig.APICSQueueState.RUNNING.toString().equals(resourceProperty.getValue())
                ? APICSQueueConfig.APICSQueueState.RUNNING
                : APICSQueueConfig.APICSQueueState.STOPPED
        );
      }

      if ("user-limit-factor".equals(resourceProperty.getName())) {
        try {
          apiCSQueueConfig.setUserLimitFactor(Double.parseDouble(resourceProperty.getValue()));
        } catch (Exception e) {
          apiCSQueueConfig.setUserLimitFactor(-0.1);
        }
      }

      if ("default-node-label-expression".equals(resourceProperty.getName())) {
        apiCSQueueConfig.setDefaultResourcePool(resourceProperty.getValue());
      }
    }

    return apiCSQueueConfig;
  }

    /**
     * Creates one allocation per distinct pool type found by getResourcePoolNum and collects its
     * capacity and maximum capacity. The pool is marked default when its type contains "Default",
     * compared case-sensitively. Unparsable values become -1.0. Pool order follows HashMap
     * iteration.
     */
    public static List<APIResourcePoolCSAllocation> getAPIResourcePoolCSAllocations(List<ResourceProperty> properties) {
        List<APIResourcePoolCSAllocation> apiResourcePoolCSAllocationList =
                new ArrayList<APIResourcePoolCSAllocation>();
        Map<String, String> resourcePoolMap = getResourcePoolNum(properties);
        Iterator<Map.Entry<String, String>> itMap = resourcePoolMap.entrySet().iterator();
        while (itMap.hasNext()) {
            Map.Entry<String, String> entry = itMap.next();
            APIResourcePoolCSAllocation apiResourcePoolCSAllocation = new APIResourcePoolCSAllocation();
            APIResourceCSAllocation apiResourceCSAllocation = new APIResourceCSAllocation();
            Iterator<ResourceProperty> itProperty = properties.iterator();
            while (itProperty.hasNext()) {
                ResourceProperty resourceProperty = itProperty.next();
                // Properties are matched on exact type equality, so "ResourcePool:a" and
                // "ResourcePool: a" count as different pools.
                if (resourceProperty.getType().equals(entry.getValue())) {
                    if ("capacity".equals(resourceProperty.getName())) {
                        String[] typeSplit = resourceProperty.getType().split(":");
                        // The trimmed text after the first colon is the pool name, so
                        // "ResourcePool: Default" gives "Default". A pool whose capacity property
                        // is missing keeps no name.
                        apiResourcePoolCSAllocation.setResourcePoolName(typeSplit[1].trim());
                        apiResourcePoolCSAllocation.setDefaultResourcePool(
                                resourceProperty.getType().contains("Default"));
                        try {
                            apiResourceCSAllocation.setCapacity(Double.parseDouble(resourceProperty.getValue()));
                        }
                        catch (Exception e) {
                            apiResourceCSAllocation.setCapacity(-1.0);
                        }
                    }
                    if ("maximum-capacity".equals(resourceProperty.getName())) {
                        try {
                            apiResourceCSAllocation.setMaxCapacity(Double.parseDouble(resourceProperty.getValue()));
                        }
                        catch (Exception e) {
                            apiResourceCSAllocation.setMaxCapacity(-1.0);
                        }
                    }
                }
            }
            apiResourcePoolCSAllocation.setResourceAllocation(apiResourceCSAllocation);
            apiResourcePoolCSAllocationList.add(apiResourcePoolCSAllocation);
        }
        return apiResourcePoolCSAllocationList;

    }

    /**
     * Collects the distinct property types containing "ResourcePool", keyed and valued by the type
     * itself, so the map works as a set of pool types.
     */
    public static Map<String, String> getResourcePoolNum(List<ResourceProperty> properties) {
        Map<String, String> resourcePoolMap = new HashMap<String, String>();
        //去重 获取资源池数量
        Iterator<ResourceProperty> itProperty = properties.iterator();
        while (itProperty.hasNext()) {
            ResourceProperty resourceProperty = itProperty.next();
            if (resourceProperty.getType().contains("ResourcePool")) {
                if (!resourcePoolMap.containsKey(resourceProperty.getType())) {
                    resourcePoolMap.put(resourceProperty.getType(), resourceProperty.getType());
                }
            }
        }
        return resourcePoolMap;
    }

    /**
     * Reads four runtime counters by display name. Blank text gives 0 and non-integer text gives
     * -1, so the two cases can be told apart, and an absent counter keeps the default.
     */
    public static APIResourcePoolCSQueueUsage getAPIResourcePoolCSQueueUsage(TenantResourceRuntime runtime) {
        APIResourcePoolCSQueueUsage apiResourcePoolCSQueueUsage = new APIResourcePoolCSQueueUsage();
        List<TenantResourceViewProperty> properties = runtime.getProperties();
        Iterator<TenantResourceViewProperty> itProperty = properties.iterator();
        while (itProperty.hasNext()) {
            TenantResourceViewProperty property = itProperty.next();
            if ("Used Resource CPU".equals(property.getName())) {
                try {
                    apiResourcePoolCSQueueUsage.setUsedVCores(StringUtils.isBlank(property.getValue()) ? 0 : Integer
                            .parseInt(property.getValue()));
                }
                catch (Exception e) {
                    apiResourcePoolCSQueueUsage.setUsedVCores(-1);
                }
            }
            if ("Used Resource Memory".equals(property.getName())) {
                try {
                    apiResourcePoolCSQueueUsage.setUsedMemory(StringUtils.isBlank(property.getValue()) ? 0 : Integer
                            .parseInt(property.getValue()));
                }
                catch (Exception e) {
                    apiResourcePoolCSQueueUsage.setUsedMemory(-1);
                }
            }
            if ("Active Application Number".equals(property.getName())) {
                try {
                    apiResourcePoolCSQueueUsage.setActiveApplicationNumber(StringUtils.isBlank(property.getValue()) ? 0
                            : Integer.parseInt(property.getValue()));
                }
                catch (Exception e) {
                    apiResourcePoolCSQueueUsage.setActiveApplicationNumber(-1);
                }
            }
            if ("Pending Application Number".equals(property.getName())) {
                try {
                    apiResourcePoolCSQueueUsage.setPendingApplicationNumber(StringUtils.isBlank(property.getValue()) ? 0
                            : Integer.parseInt(property.getValue()));
                }
                catch (Exception e) {
                    apiResourcePoolCSQueueUsage.setPendingApplicationNumber(-1);
                }
            }
        }
        return apiResourcePoolCSQueueUsage;
    }

    /**
     * Only the last resource's queue settings survive the loop. Pool allocations come from the
     * runtime properties, not from the resource definitions.
     */
    public static APITenantSuperSchedulerModel setAPITenantSuperSchedulerModel(
            List<TenantResourceDefinition> resources, TenantResourceRuntime runtime) {
        APITenantSuperSchedulerModel apiTenantSuperSchedulerModel = new APITenantSuperSchedulerModel();
        Iterator<TenantResourceDefinition> itResource = resources.iterator();
        while (itResource.hasNext()) {
            TenantResourceDefinition tenantResourceDefinition = itResource.next();
            List<ResourceProperty> properties = tenantResourceDefinition.getProperties();
            apiTenantSuperSchedulerModel.setQueueConfigs(getAPISSQueueConfig(properties));
        }
        apiTenantSuperSchedulerModel.setResourceAllocations(getAPIResourcePoolSSAllocation(runtime));
        return apiTenantSuperSchedulerModel;
    }

    /**
     * Reads queue settings by their display names. State and policy fields match exact enum text
     * and fall back to the opposite value. "Maximum Allocation Unit" supplies memory from the
     * third token and vcores from the first. The three counters use Integer.parseInt without a
     * fallback, so non-numeric text throws NumberFormatException.
     */
    public static APISSQueueConfig getAPISSQueueConfig(List<ResourceProperty> properties) {
        APISSQueueConfig apiSSQueueConfig = new APISSQueueConfig();
        Iterator<ResourceProperty> itProperty = properties.iterator();
        while (itProperty.hasNext()) {
            ResourceProperty resourceProperty = itProperty.next();
            if ("Active State".equals(resourceProperty.getName())) {
                apiSSQueueConfig
                        .setActiveState(APISSQueueConfig.APIactiveState.ACTIVE.toString().equals(
                                resourceProperty.getValue()) ? APISSQueueConfig.APIactiveState.ACTIVE
                                : APISSQueueConfig.APIactiveState.INACTIVE);
            }
            if ("Open State".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setOpenState(APISSQueueConfig.APIopenState.OPEN.toString().equals(
                        resourceProperty.getValue()) ? APISSQueueConfig.APIopenState.OPEN
                        : APISSQueueConfig.APIopenState.CLOSED);
            }
            if ("Allocation Order Policy".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setAllocOrderPolicy(APISSQueueConfig.APIallocOrderPolicy.FIFO.toString().equals(
                        resourceProperty.getValue()) ? APISSQueueConfig.APIallocOrderPolicy.FIFO
                        : APISSQueueConfig.APIallocOrderPolicy.FAIR);
            }
            if ("Maximum Allocation Unit".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setMaxAllocUnitMemory(getConfigFromMaxAllocUnit(resourceProperty.getValue(), 2));
                apiSSQueueConfig.setMaxAllocUnitVcores(getConfigFromMaxAllocUnit(resourceProperty.getValue(), 0));
            }
            if ("Maximum Master Share".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setMaxMasterShare(getValueFromAMShare(resourceProperty.getValue()));
            }
            if ("Reserved Container".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setReservedContainer(Integer.parseInt(resourceProperty.getValue()));
            }
            if ("Pending App".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setPendingApplications(Integer.parseInt(resourceProperty.getValue()));
            }
            if ("Running App".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setRunningApplications(Integer.parseInt(resourceProperty.getValue()));
            }
        }
        return apiSSQueueConfig;
    }

    /**
     * Removes commas, splits on single spaces and reads the token at the given index. An
     * out-of-range index or a non-number gives 0. For "8 vcores, 16384 MB" the tokens are "8",
     * "vcores", "16384", "MB", so index 0 gives 8 and index 2 gives 16384.
     */
    private static int getConfigFromMaxAllocUnit(String value, int location) {
        int retVaule = 0;
        String string = value.replace(",", "");
        String[] stringSplit = string.split(" ");
        try {
            retVaule = Integer.parseInt(stringSplit[location]);
        }
        catch (Exception e) {
            retVaule = 0;
        }
        return retVaule;
    }

    /**
     * Strips "%" and truncates toward zero, so "12.7%" gives 12; unparsable text gives 0.
     */
    public static int getValueFromAMShare(String value) {
        double data = 0;
        String string = value.replace("%", "");
        try {
            data = Double.parseDouble(string);
        }
        catch (Exception e) {
            data = 0.0;
        }
        return (int) data;
    }

    /**
     * Creates one allocation per distinct property type and uses the type itself as the pool name.
     * Used and requested memory and vcores come from the properties of that type; unparsable
     * values become -1 and absent ones keep the default. The allocation part is an empty object,
     * and pool order follows HashMap iteration.
     */
    public static List<APIResourcePoolSSAllocation> getAPIResourcePoolSSAllocation(TenantResourceRuntime runtime) {
        List<APIResourcePoolSSAllocation> apiResourcePoolSSAllocationList = new ArrayList<APIResourcePoolSSAllocation>();
        List<TenantResourceViewProperty> properties = runtime.getProperties();
        Map<String, String> resourcePool = getResourcePollNum(properties);
        Iterator<Map.Entry<String, String>> itMap = resourcePool.entrySet().iterator();
        while (itMap.hasNext()) {
            Map.Entry<String, String> entry = itMap.next();
            APIResourcePoolSSQueueUsage apiResourcePoolSSQueueUsage = new APIResourcePoolSSQueueUsage();
            APIResourcePoolSSAllocation apiResourcePoolSSAllocation = new APIResourcePoolSSAllocation();
            Iterator<TenantResourceViewProperty> iterator = properties.iterator();
            while (iterator.hasNext()) {
                TenantResourceViewProperty tenantResourceViewProperty = iterator.next();
                // Only properties whose type equals the current pool are read for that pool.
                if (tenantResourceViewProperty.getType().equals(entry.getValue())) {
                    if ("Used Memory".equals(tenantResourceViewProperty.getName())) {
                        try {
                            apiResourcePoolSSQueueUsage
                                    .setUsedMemory(Integer.parseInt(tenantResourceViewProperty.getValue()));
                        }
                        catch (Exception e) {
                            apiResourcePoolSSQueueUsage.setUsedMemory(-1);
                        }
                    }
                    if ("Used VCores".equals(tenantResourceViewProperty.getName())) {
                        try {
                            apiResourcePoolSSQueueUsage
                                    .setUsedVcores(Integer.parseInt(tenantResourceViewProperty.getValue()));
                        }
                        catch (Exception e) {
                            apiResourcePoolSSQueueUsage.setUsedVcores(-1);
                        }
                    }
                    if ("Request Memory".equals(tenantResourceViewProperty.getName())) {
                        try {
                            apiResourcePoolSSQueueUsage
                                    .setRequestMemory(Integer.parseInt(tenantResourceViewProperty.getValue()));
                        }
                        catch (Exception e) {
                            apiResourcePoolSSQueueUsage.setRequestMemory(-1);
                        }
                    }
                    if ("Request VCores".equals(tenantResourceViewProperty.getName())) {
                        try {
                            apiResourcePoolSSQueueUsage
                                    .setRequestVCores(Integer.parseInt(tenantResourceViewProperty.getValue()));
                        }
                        catch (Exception e) {
                            apiResourcePoolSSQueueUsage.setRequestVCores(-1);
                        }
                    }
                }
            }
            apiResourcePoolSSAllocation.setUsage(apiResourcePoolSSQueueUsage);
            apiResourcePoolSSAllocation.setResourceAllocation(new APIResourceSSAllocation());
            apiResourcePoolSSAllocation.setResourcePoolName(entry.getValue());
            apiResourcePoolSSAllocationList.add(apiResourcePoolSSAllocation);
        }
        return apiResourcePoolSSAllocationList;
    }

    /**
     * Unlike getResourcePoolNum, every distinct type is kept, with no check on the type text.
     */
    private static Map<String, String> getResourcePollNum(List<TenantResourceViewProperty> properties) {
        Map<String, String> resourcePool = new HashMap<String, String>();
        //去重 获取资源池数量
        Iterator<TenantResourceViewProperty> it = properties.iterator();
        while (it.hasNext()) {
            TenantResourceViewProperty tenantResourceViewProperty = it.next();
            if (resourcePool.containsKey(tenantResourceViewProperty.getType())) {
                continue;
            }
            resourcePool.put(tenantResourceViewProperty.getType(), tenantResourceViewProperty.getType());
        }
        return resourcePool;
    }

    /**
     * Takes the service's first resource definition and replaces its whole property list with the
     * given pairs, built by generateProperty. The definition is changed in place, so the service
     * view passed in reflects the change. Cluster and service ids come from the arguments.
     */
    public static TenantResourceUpdateRequest convert2TenantResUpdateReq(int clusterId, String tenantId,
            String serviceName, int serivceID, List<APIResourceProperty> properties, TenantServiceResourceView service) {

        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(clusterId);
        tenantResourceUpdateRequest.setServiceId(serivceID);

        // 添加资源参数
        TenantResourceDefinition resource = service.getResources().get(0);
        List<ResourceProperty> resourceProperties = new ArrayList<ResourceProperty>();
        for (APIResourceProperty pro : properties) {
            resourceProperties.add(generateProperty(pro.getKey(), pro.getValue()));
        }
        resource.setProperties(resourceProperties);
        tenantResourceUpdateRequest.setResource(resource);
        return tenantResourceUpdateRequest;
    }

    /**
     * Converts every logic cluster in order, using the same node query for host details.
     */
    public static List<APIMppLogicCluster> convert2APILogicClusterList(List<LogicCluster> logicClusterList,
            NodeQueryResult nodeResult) {
        List<APIMppLogicCluster> apiLogicClusters = new ArrayList<APIMppLogicCluster>();

        for (LogicCluster logicCluster : logicClusterList) {
            APIMppLogicCluster apiLogicCluster = convert2APILogicCluster(logicCluster, nodeResult);
            apiLogicClusters.add(apiLogicCluster);
        }
        return apiLogicClusters;
    }

    /**
     * Returns the converted cluster whose name matches exactly, with its loop details attached. If
     * names repeat, the last match wins; with no match a fresh empty cluster object is returned.
     */
    public static APIMppLogicCluster convert2APILogicClusterForName(List<LogicCluster> logicClusterList,
                                                                    NodeQueryResult nodeResult, String logicClusterName) {
        APIMppLogicCluster apiLg = new APIMppLogicCluster();
        for (LogicCluster logicCluster : logicClusterList) {
            if (StringUtils.equals(logicClusterName, logicCluster.getLogicClusterName())) {
                apiLg = convert2APILogicCluster(logicCluster, nodeResult);
                //仅在已有逻辑集群的时候才处理
                apiLg.setLoopsInfo(getAPILoopInfo(logicCluster.getLoopList(), nodeResult));
            }
        }
        return apiLg;
    }

    /**
     * Reconfigurable and redistributable are true when their backend flag is 0. A logic-cluster
     * flag of 1 means CREATED and any other value TRANSFORM, overridden to ELASTIC for the cluster
     * named "elastic_group". Hosts, vcores, memory and disk are summed over the loops, with memory
     * and disk rounded to two decimals. With no loops these totals stay unset.
     */
    public static APIMppLogicCluster convert2APILogicCluster(LogicCluster logicCluster, NodeQueryResult nodeResult) {
        APIMppLogicCluster apiLogicCluster = new APIMppLogicCluster();
        APILogicClusterProperty logicClusterProperties = new APILogicClusterProperty();
        apiLogicCluster.setClusterID(logicCluster.getClusterID());
        apiLogicCluster.setLogicClusterName(logicCluster.getLogicClusterName());
        apiLogicCluster.setLoopToalNum(logicCluster.getloopToalNum());
        apiLogicCluster.setReconfigurable(logicCluster.getReconfigurable() == 0);
        apiLogicCluster.setRedistributable(logicCluster.getRedistributable() == 0);
        apiLogicCluster
                .setLogicClusterFlag(logicCluster.getLogicClusterFlag() == 1 ? APIMppLogicCluster.APIMppLogicClusterFlag.CREATED : APIMppLogicCluster.APIMppLogicClusterFlag.TRANSFORM);
        apiLogicCluster
                .setLogicClusterState(getLogicRunningState(logicCluster.getLogicClusterRunningState()));
        apiLogicCluster.setLogicClusterOperationState(
                getLogicClusterOperationState(logicCluster.getOperationState()));
        logicClusterProperties.setReservedCPU(logicCluster.getReservedCPU());
        logicClusterProperties.setReservedMEM(logicCluster.getReservedMEM());
        apiLogicCluster.setLogicClusterProperties(logicClusterProperties);
        // the elastic group is recognised by its name
        if("elastic_group".equals(logicCluster.getLogicClusterName())) {
            apiLogicCluster.setLogicClusterFlag(APIMppLogicCluster.APIMppLogicClusterFlag.ELASTIC);
        }
        List<APIMppLoopInfo> loops = getAPILoopInfo(logicCluster.getLoopList(), nodeResult);
        Map<String, String> loopMemInfo = countLogicClusterMemInfos(loops);
        if (null != loopMemInfo) {
            // The totals map holds strings, so each value is parsed back to a number here.
            apiLogicCluster.setHostToalNum(Integer.parseInt(loopMemInfo.get("Hosts")));
            apiLogicCluster.setCpuCores(Integer.parseInt(loopMemInfo.get("VCores")));
            apiLogicCluster.setMemory(countDecimal(Double.parseDouble(loopMemInfo.get("Memory")), 2));
            apiLogicCluster.setDiskSpace(countDecimal(Double.parseDouble(loopMemInfo.get("Disk")), 2));
        }
        return apiLogicCluster;
    }

    /**
     * Maps numeric operation codes to states. Codes 0 to 7 are the idle and in-progress states,
     * and -1, -3, -5 and -7 are the failure states of delete, shrink, extend and redistribute. The
     * long is cast to int before matching, and any other code gives UNKNOWN.
     */
    private static APIMppLogicCluster.OperationState getLogicClusterOperationState(long operationState) {
        APIMppLogicCluster.OperationState logicClusteroperationState = APIMppLogicCluster.OperationState.UNKNOWN;
        switch ((int) operationState) {
            case 0:
                logicClusteroperationState = APIMppLogicCluster.OperationState.NONE;
                break;
            case 1:
                logicClusteroperationState = APIMppLogicCluster.OperationState.DELETING;
                break;
            case 2:
                logicClusteroperationState = APIMppLogicCluster.OperationState.DELETED;
                break;
            case 3:
                logicClusteroperationState = APIMppLogicCluster.OperationState.SHRINKING;
                break;
            case 4:
                logicClusteroperationState = APIMppLogicCluster.OperationState.SHRINKED;
                break;
            case 5:
                logicClusteroperationState = APIMppLogicCluster.OperationState.EXTENDING;
                break;
            case 6:
                logicClusteroperationState = APIMppLogicCluster.OperationState.EXTENDED;
                break;
            case 7:
                logicClusteroperationState = APIMppLogicCluster.OperationState.REDISTRIBUTING;
                break;
            case -1:
                logicClusteroperationState = APIMppLogicCluster.OperationState.DELETEFAILD;
                break;
            case -3:
                logicClusteroperationState = APIMppLogicCluster.OperationState.SHRINKFAILD;
                break;
            case -5:
                logicClusteroperationState = APIMppLogicCluster.OperationState.EXTENDFAILD;
                break;
            case -7:
                logicClusteroperationState = APIMppLogicCluster.OperationState.REDISTRIBUTEFAILD;
                break;
            default:
                logicClusteroperationState = APIMppLogicCluster.OperationState.UNKNOWN;
        }
        return logicClusteroperationState;
    }

    /**
     * Only NORMAL and UNAVAILABLE carry over; any other running state becomes UNKNOWN.
     */
    private static APIMppLogicCluster.APIMppLogicClusterRunningState getLogicRunningState(
            LogicClusterBasicInfo.LogicClusterRunningState runningState) {
        APIMppLogicCluster.APIMppLogicClusterRunningState mppRunningState = APIMppLogicCluster.APIMppLogicClusterRunningState.UNKNOWN;
        switch (runningState) {
            case NORMAL:
                mppRunningState = APIMppLogicCluster.APIMppLogicClusterRunningState.NORMAL;
                break;
            case UNAVAILABLE:
                mppRunningState = APIMppLogicCluster.APIMppLogicClusterRunningState.UNAVAILABLE;
                break;
            default:
                mppRunningState = APIMppLogicCluster.APIMppLogicClusterRunningState.UNKNOWN;
                break;
        }
        return mppRunningState;
    }

    /**
     * Creates one API loop per backend loop, with host details from getHostsinfo and vcores,
     * memory and disk summed over those hosts. A loop without hosts keeps these totals unset. The
     * total count is the backend host count, not the size of the host list.
     */
    public static List<APIMppLoopInfo> getAPILoopInfo(List<LoopBasicInfo> loopList, NodeQueryResult nodeResult) {
        List<APIMppLoopInfo> apiLoopInfos = new ArrayList<APIMppLoopInfo>();
        for (LoopBasicInfo basicInfo : loopList) {
            APIMppLoopInfo singleLoop = new APIMppLoopInfo();
            singleLoop.setLoopID(basicInfo.getLoopID());
            singleLoop.setLoopName(basicInfo.getLoopName());
            singleLoop.setTotalNum(basicInfo.getHostNum());
            List<APIMppLogicClusterHost> hostsInfo = getHostsinfo(basicInfo.getHostsInfos(), nodeResult);
            singleLoop.setHosts(hostsInfo);
            Map<String, String> loopMemInfo = countLoopMemInfos(hostsInfo);
            if (null != loopMemInfo) {
                singleLoop.setCpuCores(Integer.parseInt(loopMemInfo.get("VCores")));
                singleLoop.setMemory(Double.parseDouble(loopMemInfo.get("Memory")));
                singleLoop.setDiskSpace(Double.parseDouble(loopMemInfo.get("Disk")));
            }
            apiLoopInfos.add(singleLoop);
        }
        return apiLoopInfos;
    }

    /**
     * Rounds to the given number of decimals with Math.round, which rounds halves up. For example
     * 3.14159 with 2 gives 314 / 100 = 3.14, and 2.5 with 0 gives 3.0.
     */
    private static double countDecimal(double val, int bit) {
        double tmp = Math.pow(10, bit);
        val = Math.round(val * tmp) / tmp;
        return val;
    }

    /**
     * Without node data each host carries only its name. Otherwise each host is compared with
     * every node by exact name. The CPU count is parsed as an integer, disk is rounded to two
     * decimals, and memory is divided by 1024 and rounded, so 16384 becomes 16.0. If any value
     * fails to parse, all three become 0, and with several matching nodes the last one wins.
     */
    private static List<APIMppLogicClusterHost> getHostsinfo(List<LoopHostBasicInfo> loopHosts, NodeQueryResult nodeResult) {
        List<APIMppLogicClusterHost> hosts = new ArrayList<>();
        if (null == nodeResult || nodeResult.getNodes().size() == 0) {
            for (LoopHostBasicInfo hostClusterResource : loopHosts) {
                APIMppLogicClusterHost singleHost = new APIMppLogicClusterHost();
                LoopHostBasicInfo hostBasicInfo = hostClusterResource;
                String hostName = hostBasicInfo.getHostName();
                singleHost.setHostname(hostName);
                hosts.add(singleHost);
            }
        } else {
            List<Node> nodes = nodeResult.getNodes();
            for (LoopHostBasicInfo hostClusterResource : loopHosts) {
                APIMppLogicClusterHost singleHost = new APIMppLogicClusterHost();
                LoopHostBasicInfo hostBasicInfo = hostClusterResource;
                String hostName = hostBasicInfo.getHostName();
                singleHost.setHostname(hostName);

                for (Node node : nodes) {

                    if (hostName.equals(node.getHostName())) {
                        try {
                            singleHost.setCpuCores(Integer.parseInt(node.getNoOfCPUs()));
                            singleHost.setDiskSpace(countDecimal(Double.parseDouble(node.getTotalHardDiskSpace()), 2));
                            singleHost
                                    .setMemory(countDecimal((Double.parseDouble((node.getTotalMemory())) / 1024), 2));
                        } catch (Exception e) {
                            LOG.error("convert host infos to number format failed,host is {}.",
                                    StringHelper.replaceBlank(hostName));
                            singleHost.setCpuCores(0);
                            singleHost.setDiskSpace(0.0);
                            singleHost.setMemory(0.0);
                        }
                    }
                }
                hosts.add(singleHost);
            }
        }
        return hosts;
    }

    /**
     * Sums vcores, memory and disk over the hosts and rounds memory and disk to two decimals. It
     * returns null for no hosts, so the caller skips setting totals. The values are strings that
     * the caller parses back.
     */
    private static Map<String, String> countLoopMemInfos(List<APIMppLogicClusterHost> hostsInfo) {
        if (null == hostsInfo || hostsInfo.size() == 0) {
            return null;
        }
        Map<String, String> memInfoMap = new HashMap<>();
        int cpu = 0;
        double memory = 0;
        double disk = 0;
        for (APIMppLogicClusterHost host : hostsInfo) {
            cpu += host.getCpuCores();
            memory += host.getMemory();
            disk += host.getDiskSpace();
        }
        memInfoMap.put("Memory", String.valueOf(countDecimal(memory, 2)));
        memInfoMap.put("VCores", String.valueOf(cpu));
        memInfoMap.put("Disk", String.valueOf(countDecimal(disk, 2)));
        return memInfoMap;
    }

    /**
     * Sums host count, vcores, memory and disk over the loops without rounding;
     * convert2APILogicCluster rounds memory and disk afterwards. It returns null when there are no
     * loops.
     */
    private static Map<String, String> countLogicClusterMemInfos(List<APIMppLoopInfo> apiLoopInfos) {
        if (null == apiLoopInfos || apiLoopInfos.size() == 0) {
            return null;
        }
        Map<String, String> memInfoMap = new HashMap<>();
        int cpu = 0;
        double memory = 0;
        double disk = 0;
        int hostTotalNum = 0;
        for (APIMppLoopInfo loop : apiLoopInfos) {
            hostTotalNum += loop.getTotalNum();
            cpu += loop.getCpuCores();
            memory += loop.getMemory();
            disk += loop.getDiskSpace();
        }
        memInfoMap.put("Memory", String.valueOf(memory));
        memInfoMap.put("VCores", String.valueOf(cpu));
        memInfoMap.put("Disk", String.valueOf(disk));
        memInfoMap.put("Hosts", String.valueOf(hostTotalNum));
        return memInfoMap;
    }

    /**
     * The current mode is upper-cased with the default locale before matching, so "physic",
     * "Physic" and "PHYSIC" all map to Physic. Any other text maps to Unknown.
     */
    public static APIMppLogicClusterMode convert2APILogicClusterMode(LogicClusterMode logicClusterMode) {
        APIMppLogicClusterMode clusterMode = new APIMppLogicClusterMode();
        switch (logicClusterMode.getCurrentMode().toUpperCase()) {
            case "PHYSIC":
                clusterMode.setCurrentMode(APIMppLogicClusterMode.APIMppCurrenMode.Physic);
                break;
            case "LOGIC":
                clusterMode.setCurrentMode(APIMppLogicClusterMode.APIMppCurrenMode.Logic);
                break;
            default:
                clusterMode.setCurrentMode(APIMppLogicClusterMode.APIMppCurrenMode.Unknown);
        }

        clusterMode.setDataExistsFlag(logicClusterMode.isIsDataExists());
        clusterMode.setBackOffFlag(logicClusterMode.isIsBackOff());
        clusterMode.setFoundementalFlag(logicClusterMode.isIsFoundemental());
        return clusterMode;
    }

    /**
     * Builds the backend cluster from the API one. Its loops carry only host names, because
     * getLogicClusterLoopList copies nothing else.
     */
    public static LogicCluster convert2LogicCluster(int clusterId, APIMppLogicCluster apiLogicCluster) {
        LogicCluster logicCluster = new LogicCluster();
        logicCluster.setClusterID(clusterId);
        logicCluster.setLogicClusterName(apiLogicCluster.getLogicClusterName());

        logicCluster.setLoopList(getLogicClusterLoopList(apiLogicCluster.getLoopsInfo()));
        logicCluster.setloopToalNum(apiLogicCluster.getLoopToalNum());
        return logicCluster;
    }

    /**
     * Works like convert2LogicCluster, and also carries the parallelism and the redistribute flag.
     */
    public static LogicClusterExtend convert2LogicClusterExtend(int clusterId,
            APIMppLogicClusterExtend apiLogicCluster) {
        LogicClusterExtend logicCluster = new LogicClusterExtend();

        logicCluster.setLogicClusterName(apiLogicCluster.getLogicClusterName());
        logicCluster.setClusterID(clusterId);
        logicCluster.setLoopList(getLogicClusterLoopList(apiLogicCluster.getLoopsInfo()));
        logicCluster.setloopToalNum(apiLogicCluster.getLoopToalNum());
        logicCluster.setParallel(apiLogicCluster.getParallel());
        logicCluster.setRedistribute(apiLogicCluster.isRedistributeFlag());
        return logicCluster;
    }

    /**
     * Each API loop becomes a backend loop holding only its hosts' names; loop ids, names and
     * resource totals are not copied.
     */
    private static List<LoopBasicInfo> getLogicClusterLoopList(List<APIMppLoopInfo> apiLoopsInfo) {
        List<LoopBasicInfo> loopBasicInfos = new ArrayList<>();

        for (APIMppLoopInfo apiLoop : apiLoopsInfo) {
            List<APIMppLogicClusterHost> apiHosts = apiLoop.getHosts();
            LoopBasicInfo singleloopBasicInfo = new LoopBasicInfo();
            List<LoopHostBasicInfo> loopHostBasicInfos = new ArrayList<>();
            for (APIMppLogicClusterHost apiHost : apiHosts) {
                LoopHostBasicInfo loopHost = new LoopHostBasicInfo();
                loopHost.setHostName(apiHost.getHostname());
                loopHostBasicInfos.add(loopHost);
            }
            singleloopBasicInfo.setHostsInfos(loopHostBasicInfos);
            loopBasicInfos.add(singleloopBasicInfo);
        }
        return loopBasicInfos;
    }

    /**
     * Case-sensitive: only "Logic" and "Physic" are recognised, unlike
     * convert2APILogicClusterMode, which upper-cases first. Empty or null input and any other text
     * give Unknown.
     */
    public static PluginConstantsResponse.ClusterPattern convert2ClusterMode(String exchangeMode) {
        PluginConstantsResponse.ClusterPattern clusterMode = PluginConstantsResponse.ClusterPattern.Unknown;
        if (StringUtils.isEmpty(exchangeMode)) {
            return clusterMode;
        }
        switch (exchangeMode) {
            case "Logic":
                clusterMode = PluginConstantsResponse.ClusterPattern.Logic;
                break;
            case "Physic":
                clusterMode = PluginConstantsResponse.ClusterPattern.Physic;
                break;
            default:
                clusterMode = PluginConstantsResponse.ClusterPattern.Unknown;
        }
        return clusterMode;
    }

    /**
     * Joins every host name of every loop with commas and then removes the final comma, so loops
     * [h1, h2] and [h3] give "h1,h2,h3". A null or empty loop list gives an empty string.
     */
    public static String getHostsString(LogicCluster logicCluster) {
        StringBuilder sb = new StringBuilder();
        List<LoopBasicInfo> loopList = logicCluster.getLoopList();
        if (null == loopList || loopList.size() == 0) {
            return "";
        }
        for (LoopBasicInfo singleLoop : loopList) {
            List<LoopHostBasicInfo> hosts = singleLoop.getHostsInfos();

            for (LoopHostBasicInfo singleHost : hosts) {
                sb.append(singleHost.getHostName()).append(",");
            }
        }
        String tmpVal = sb.toString();
        return tmpVal.substring(0, tmpVal.length() - 1);
    }

    /**
     * Joins each cluster's host string with commas and drops the final comma. A cluster without
     * loops still adds an empty segment, so "h1" followed by such a cluster gives "h1,".
     */
    public static String getAllLogicClusterHostsString(List<LogicCluster> logicClusterList) {
        StringBuilder sb = new StringBuilder();
        for (LogicCluster singleLogicCluster : logicClusterList) {
            String singleLogicClusterHostString = getHostsString(singleLogicCluster);
            sb.append(singleLogicClusterHostString).append(",");
        }
        String tmpVal = sb.toString();
        if (tmpVal.isEmpty()) {
            return "";
        }
        return tmpVal.substring(0, tmpVal.length() - 1);
    }

    /**
     * Converts each redistribution task. Start and end times become ISO 8601 strings, or "" for 0,
     * and the elapsed time is formatted as d/h/m/s text. Each statistics property keeps its name
     * as the key, along with its value, type and unit.
     */
    public static List<APIMppLogicRedistributionProgress> convert2APILogicRedistributionProgress(
            List<LogicRedistributeStatistics> list) {
        List<APIMppLogicRedistributionProgress> redisProgress = new ArrayList<>();
        for (LogicRedistributeStatistics redisStatistics : list) {
            APIMppLogicRedistributionProgress apiRedisProgress = new APIMppLogicRedistributionProgress();
            apiRedisProgress.setClusterID(redisStatistics.getClusterID());
            apiRedisProgress.setTaskID(redisStatistics.getTaskID());
            apiRedisProgress.setLogicClusterName(redisStatistics.getLogicClusterName());
            apiRedisProgress.setStartTime(convert2ISO8601Time(redisStatistics.getStartTime()));
            apiRedisProgress.setEndTime(convert2ISO8601Time(redisStatistics.getEndTime()));
            apiRedisProgress.setExcuteTime(
                    getRedistributeExcuteTime(redisStatistics.getStartTime(), redisStatistics.getEndTime()));
            apiRedisProgress.setTaskState(convert2TaskState(redisStatistics.getState()));
            List<APIMppRedistributeProperty> redistributeProperties = new ArrayList<>();
            for (RedistributeProperty redisProperty : redisStatistics.getStatisticsProperties()) {
                APIMppRedistributeProperty apiRedisPro = new APIMppRedistributeProperty();
                apiRedisPro.setKey(redisProperty.getName());
                apiRedisPro.setValue(redisProperty.getValue());
                apiRedisPro.setType(redisProperty.getType());
                apiRedisPro.setUnit(redisProperty.getUnit());
                redistributeProperties.add(apiRedisPro);
            }
            apiRedisProgress.setRedisProperties(redistributeProperties);
            redisProgress.add(apiRedisProgress);
        }
        return redisProgress;
    }

    /**
     * An end time of 0 makes the current time the end. The difference is split into days, hours,
     * minutes and seconds, and leading zero units are left out. So 90,061,000 ms gives "1d1h1m1s",
     * 3,600,000 ms gives "1h0m0s" and 59,000 ms gives "59s". Fractions of a second are dropped.
     */
    private static String getRedistributeExcuteTime(long startTime, long endTime) {
        long excuteTime = 0;

        if (endTime == 0) {
            excuteTime = System.currentTimeMillis() - startTime;
        } else {
            excuteTime = endTime - startTime;
        }
        long days = excuteTime / (1000 * 60 * 60 * 24);
        excuteTime = excuteTime % (1000 * 60 * 60 * 24);
        long hours = excuteTime / (1000 * 60 * 60);
        excuteTime = excuteTime % (1000 * 60 * 60);
        long minutes = excuteTime / (1000 * 60);
        excuteTime = excuteTime % (1000 * 60);
        long seconds = excuteTime / 1000;

        if (days > 0) {
            return days + "d" + hours + "h" + minutes + "m" + seconds + "s";
        } else if (hours > 0) {
            return hours + "h" + minutes + "m" + seconds + "s";
        } else if (minutes > 0) {
            return minutes + "m" + seconds + "s";
        } else {
            return seconds + "s";
        }
    }

    /**
     * A zero timestamp becomes an empty string; any other value is formatted by
     * APIUtils.toISO8601Time.
     */
    private static String convert2ISO8601Time(long startTime) {
        if (startTime == 0) {
            return "";
        }
        return APIUtils.toISO8601Time(startTime);
    }

    /**
     * Maps the five known task states by name; anything else becomes UNKNOWN.
     */
    private static APIMppLogicRedistributionProgress.TaskState convert2TaskState(
            LogicRedistributeStatistics.LogicState state) {
        APIMppLogicRedistributionProgress.TaskState taskState = APIMppLogicRedistributionProgress.TaskState.UNKNOWN;

        switch (state) {
            case PENDING:
                taskState = APIMppLogicRedistributionProgress.TaskState.PENDING;
                break;
            case RUNNING:
                taskState = APIMppLogicRedistributionProgress.TaskState.RUNNING;
                break;
            case SUCCESS:
                taskState = APIMppLogicRedistributionProgress.TaskState.SUCCESS;
                break;
            case FAILURE:
                taskState = APIMppLogicRedistributionProgress.TaskState.FAILURE;
                break;
            case SELECTIVE_SUCCESS:
                taskState = APIMppLogicRedistributionProgress.TaskState.SELECTIVE_SUCCESS;
                break;
            default:
                taskState = APIMppLogicRedistributionProgress.TaskState.UNKNOWN;
                break;
        }
        return taskState;
    }

    /**
     * Maps each known permission by name; any other value leaves the API permission unset.
     */
    public static APITenantPermission convert2APITenantPermission(TenantPermission tenantPermission) {
        APITenantPermission apiTenantPermission = new APITenantPermission();
        switch (tenantPermission.getTenantPermission()) {
            case UNAUTHORIZED:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.UNAUTHORIZED);
                break;
            case AUTHORIZED:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.AUTHORIZED);
                break;
            case UNKNOW:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.UNKNOW);
                break;
            case READ_PERMISSION:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.READ_PERMISSION);
                break;
            case ALL_PERMISSION:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.ALL_PERMISSION);
                break;
            default:
                break;
        }
        return apiTenantPermission;
    }

    /**
     * Returns at most one series. Charts from services other than the three listed are skipped.
     * The first remaining chart whose id suits the target (CPU with ALLOCATEDVCORES, MEMORY with
     * ALLOCATEDMB) yields one point and ends the search. Matching upper-cases both sides and looks
     * for a substring. An empty target returns an empty list at the first listed chart.
     */
    public static List<APIChartSeries> convert2APIChartSeriesList(MonitorBean bean, String target) {
        List<APIChartSeries> chartList = new ArrayList<>();
        List<GraphBean> charts = bean.getCharts();
        for (GraphBean graphBean : charts) {
            if (!"Elk".equals(graphBean.getServiceName()) && !"MPPDB".equals(graphBean.getServiceName())
                    && !"GaussDB300".equals(graphBean.getServiceName())) {
                continue;
            }

            APIChartSeries apiChartSeries = new APIChartSeries();
            // Charts of the listed services must hold a LineGraph, or the cast throws
            // ClassCastException.
            LineGraph lineGraph = (LineGraph) graphBean.getObject();

            if (StringUtils.isEmpty(target)) {
                return chartList;
            } else if (target.toUpperCase().contains("CPU")
                    && lineGraph.getChartId().toUpperCase().contains("ALLOCATEDVCORES")) {
                // The first of the three listed services gets the elk-prefixed series name; the
                // other two share the mppdb-prefixed one.
                apiChartSeries.setName(
                        "Elk".equals(graphBean.getServiceName()) ? "elk_tenant_used_vCores" : "mppdb_tenant_used_vCores");
                List<MonitorData> seriesArray = lineGraph.getSeriesArray();
                MonitorData monitorData = seriesArray.get(0);
                // Only the first data point of the first series is used. The data text is split on
                // commas: the first field is the time in milliseconds passed to
                // APIUtils.toISO8601Time, and the second is the value with line breaks removed. So
                // "1000,42\n" gives time 1000 and value "42".
                String time = Arrays.asList(monitorData.getData().split(",")).get(0);
                long timeLong = Long.parseLong(time.toString());
                String monitorValue = Arrays.asList(monitorData.getData().split(",")).get(1).replaceAll("\n", "");
                APISeriesData apiData = new APISeriesData();
                apiData.setXValue(APIUtils.toISO8601Time(timeLong));
                apiData.setYValue(null == monitorValue ? "0" : monitorValue);
                List<APISeriesData> datas = new ArrayList<>();
                datas.add(apiData);
                apiChartSeries.setDatas(datas);
                chartList.add(apiChartSeries);
                return chartList;
            } else if (target.toUpperCase().contains("MEMORY")
                    && lineGraph.getChartId().toUpperCase().contains("ALLOCATEDMB")) {
                apiChartSeries.setName(
                        "Elk".equals(graphBean.getServiceName()) ? "elk_tenant_used_memroy" : "mppdb_tenant_used_memroy");
                List<MonitorData> seriesArray = lineGraph.getSeriesArray();
                MonitorData monitorData = seriesArray.get(0);
                String time = Arrays.asList(monitorData.getData().split(",")).get(0);
                long timeLong = Long.parseLong(time.toString());
                String value = Arrays.asList(monitorData.getData().split(",")).get(1).replaceAll("\n", "");
                APISeriesData apiData = new APISeriesData();
                apiData.setXValue(APIUtils.toISO8601Time(timeLong));
                apiData.setYValue(null == value ? "0" : value);
                List<APISeriesData> datas = new ArrayList<>();
                datas.add(apiData);
                apiChartSeries.setDatas(datas);
                chartList.add(apiChartSeries);
                return chartList;
            }
        }
        return chartList;
    }

    /**
     * Copies only the reserved CPU and memory settings.
     */
    public static LogicClusterProperty convert2LogicClusterProperties(
            APILogicClusterProperty apilogicClusterProperties) {
        LogicClusterProperty logicClusterProperties = new LogicClusterProperty();
        logicClusterProperties.setReservedCPU(apilogicClusterProperties.getReservedCPU());
        logicClusterProperties.setReservedMEM(apilogicClusterProperties.getReservedMEM());
        return logicClusterProperties;
    }

    /**
     * Each integer flag becomes true only when it equals 1; the tenant and logic cluster lists are
     * set from the info unchanged.
     */
    public static APITenantMode convert2APITenantMode(TenantModeInfo tenantModeInfo) {
        APITenantMode tenantMode = new APITenantMode();
        tenantMode.setEnable(tenantModeInfo.getEnable() == 1);
        tenantMode.setLogicClusterFlag(tenantModeInfo.getLogicClusterFlag() == 1);
        tenantMode.setResourcePoolFlag(tenantModeInfo.getResourcePoolFlag() == 1);
        tenantMode.setSuperiorSchedulerFlag(tenantModeInfo.getSuperiorSchedulerFlag() == 1);
        tenantMode.setTenantClusters(tenantModeInfo.getTenantClusters());
        tenantMode.setLogicClusters(tenantModeInfo.getLogicClusters());
        return tenantMode;
    }

    /**
     * The total count comes from the plan total, and the queues from the recursive
     * superior-scheduler view conversion.
     */
    public static APISSQueueResponse convert2APISSQueueResponse(ClusterResourcePlan resource) {
        APISSQueueResponse sSQueueResponse = new APISSQueueResponse();
        sSQueueResponse.setTotalCount(resource.getTotal());
        sSQueueResponse.setQueues(convert2APISSQueueViewList(resource));
        return sSQueueResponse;
    }

    /**
     * The total count comes from the plan total, and the queues from the recursive
     * capacity-scheduler view conversion.
     */
    public static APICSQueueResponse convert2APICSQueueResponse(ClusterResourcePlan resource) {
        APICSQueueResponse cSQueueResponse = new APICSQueueResponse();
        cSQueueResponse.setTotalCount(resource.getTotal());
        cSQueueResponse.setQueues(convert2APICSQueueViewList(resource));
        return cSQueueResponse;
    }

}
