package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleResourcePool;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.UserGroup;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CompatibleResourcePoolResponse;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.web.api.model.auth.APIUser;
import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePoolHost;
import com.huawei.bigdata.om.web.api.util.APIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts tenant, resource pool, host and user data between API models and service models.
 */
public class TenantConverter {
    private static final Logger LOG = LoggerFactory.getLogger(TenantConverter.class);

    /**
     * Service-model user type code for a human-machine account. convert2APIUser turns it into
     * "HM".
     */
    private static final String HUMAN_MACHINE_ACCOUNT_OLD = "0";

    private static final String HUMAN_MACHINE_ACCOUNT_NEW = "HM";

    private static final String MACHINE_MACHINE_ACCOUNT_NEW = "MM";

    private static final String USER_STATUS_LOCKED_OLD = "1";

    private static final boolean USER_STATUS_LOCKED_NEW = true;

    private static final boolean USER_STATUS_NOT_LOCKED_NEW = false;

    /**
     * Service-model code for a default user. It is "0", while the locked code is "1".
     */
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
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. The long literal makes the product long arithmetic.
     */
    private static final long TIME_DAY = 24 * 60 * 60 * 1000L;

    private static final long TIME_HOUR = 60 * 60 * 1000L;

    private static final long TIME_MINUTE = 60 * 1000L;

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
     * The system gid range runs from this lower bound, inclusive, up to
     * SYSTEM_USER_GROUP_MAX_GID_NUMBER, exclusive.
     */
    private static final int SYSTEM_USER_GROUP_MIN_GID_NUMBER = 10000;

    private static final int SYSTEM_USER_GROUP_MAX_GID_NUMBER = 20000;

    /**
     * Joins the pool's hostnames into "members" and their zones into "members_zone", with commas
     * between entries. An empty host list yields "" for both keys. A host counts as the first one
     * while hostValue is still empty.
     */
    public static Map<String, String> hostValue(APIResourcePool resoucePool) {
        List<APIResourcePoolHost> hostNameList = resoucePool.getHosts();
        Map<String, String> resourceMap = new HashMap<String, String>();
        String hostValue = "";
        String azValue = "";
        Iterator<APIResourcePoolHost> iterator = hostNameList.iterator();
        while (iterator.hasNext()) {
            APIResourcePoolHost hosts = iterator.next();
            String hostNameOfEachHost = hosts.getHostname();
            if (hostValue.isEmpty()) {
                hostValue = hostNameOfEachHost;
                azValue = hosts.getMemberZone();
            } else {
                // Each later host is put in front of the string built so far, so the joined result
                // comes out in reverse list order. For hosts a, b, c the value is "c,b,a". Zones
                // are put in front the same way, so members and members_zone stay aligned by
                // position.
                hostValue = hostNameOfEachHost + "," + hostValue;
                azValue = hosts.getMemberZone() + "," + azValue;
            }
        }
        resourceMap.put("members", hostValue);
        resourceMap.put("members_zone", azValue);
        return resourceMap;
    }


    /**
     * Builds a Yarn update request for one pool. The resource name and the full name are both set
     * to the pool name.
     */
    public static TenantResourceUpdateRequest convert2ResourcePool(APIResourcePool resoucePool, String schedulerType,
            Constants.AzSwitch azSwitch) {
        LOG.info("Begin to convert APIresourcePool to resourcePool.");
        Map<String, String> resourceMap = hostValue(resoucePool);

        List<ResourceProperty> listResourceProperty = new ArrayList<>();

        ResourceProperty resourcePropertyHost = new ResourceProperty();
        resourcePropertyHost.setName("members");
        resourcePropertyHost.setValue(resourceMap.get("members"));
        listResourceProperty.add(resourcePropertyHost);

        // Zone properties are sent only when the AZ switch is ON, and a null switch counts as off.
        // The members property is always sent.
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

        // schedulerType must be non-null. "SUPER" sends the pool label as resource_select. Any
        // other scheduler marks the pool exclusive and sends no label.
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

        TenantResourceDefinition tenantResourceDefinition = new TenantResourceDefinition();
        tenantResourceDefinition.setResourceName(resoucePool.getName());
        tenantResourceDefinition.setResourceFullName(resoucePool.getName());
        tenantResourceDefinition.setResourceType("ResourcePool");
        tenantResourceDefinition.setProperties(listResourceProperty);
        tenantResourceDefinition.setPrimaryZone(resoucePool.getPrimaryZone());

        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setServiceName("Yarn");
        tenantResourceUpdateRequest.setResource(tenantResourceDefinition);

        return tenantResourceUpdateRequest;
    }

    /**
     * Flattens the pools of every cluster into one list. Each pool keeps its clusterId so pools
     * from different clusters can be told apart.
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

    public static List<APIResourcePool> convert2APIResourcePoolByCompatible(CompatibleResourcePoolResponse compatibleResourcePoolResponse,
                                                                            NodeQueryResult nodeResult) {
        List<APIResourcePool> resourcePoolList = new ArrayList<>();

        List<CompatibleResourcePool> resourcesList = compatibleResourcePoolResponse.getResources();
        // A null or empty resource list is logged and yields an empty list instead of an
        // exception.
        if (CollectionUtils.isEmpty(resourcesList)) {
            LOG.error("get resource is empty.");
            return resourcePoolList;
        }
        Iterator<CompatibleResourcePool> iterator = resourcesList.iterator();

        while (iterator.hasNext()) {
            APIResourcePool apiResourcePool = new APIResourcePool();
            CompatibleResourcePool resource = iterator.next();
            // Every pool from one response gets that response's clusterId.
            apiResourcePool.setClusterId(compatibleResourcePoolResponse.getClusterId());
            apiResourcePool.setName(resource.getResourceName());
            // The default pool is recognised only by the exact name "Default".
            apiResourcePool.setDefaultPool("Default".equals(resource.getResourceName()));

            List<CompatibleProperty> resourcesPropertiesList = resource.getProperties();
            Map<String, String> resourceMap = generateResourcePoolMap(resourcesPropertiesList);
            // Only an exact "share" type gives SHARE. A missing type or any other value falls back
            // to EXCLUSIVE.
            apiResourcePool.setType(StringUtils.equals(TENANT_SERVICE_ASSOCIATETYPE_SHARE, resourceMap.get("type"))
                    ? APIResourcePool.ResourcePoolType.SHARE
                    : APIResourcePool.ResourcePoolType.EXCLUSIVE);

            String hosts = resourceMap.get("members");
            // hosts may be null here when the pool has no members property.
            List<APIResourcePoolHost> apiResourcePoolHosts = arrHost(hosts, nodeResult);
            apiResourcePool.setHosts(apiResourcePoolHosts);

            apiResourcePool.setLabel(resourceMap.get("resource_select"));
            apiResourcePool.setPrimaryZone(resourceMap.get("primary_zone"));

            List<TenantResourceViewProperty> resourceStatisticsList = resource.getStatistics();
            Map<String, Integer> getusedInfo = getUsedResource(resourceStatisticsList);
            // These keys must match the ones getUsedResource writes. A pool whose statistics lack
            // a memory or vcores entry gets null here.
            apiResourcePool.setMemory(getusedInfo.get("MB"));
            apiResourcePool.setVcores(getusedInfo.get("vCores"));

            resourcePoolList.add(apiResourcePool);
        }
        return resourcePoolList;
    }

    /**
     * Keeps only type, resource_select, primary_zone and members, matched by exact name. Other
     * properties are dropped, and a repeated name keeps the last value.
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

            // The name is compared without regard to case. One entry can match only one of the two
            // branches, and a repeated name overwrites the earlier value.
            if (attName.toUpperCase().equals("memory".toUpperCase())) {
                try {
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

    public static List<APIResourcePoolHost> arrHost(String hostList, NodeQueryResult nodeResult) {
        if (hostList == null || "".equals(StringHelper.replaceBlank(hostList))) {
            // This returns null rather than an empty list, so a pool whose members value is
            // missing or blank gets null hosts.
            return null;
        }
        List<APIResourcePoolHost> hostObjList = new ArrayList<APIResourcePoolHost>();
        // The split does no trimming. "a, b" yields " b", which will not match a node hostname, so
        // that host keeps only its name.
        String[] hostNames = hostList.split(",");
        // Without node data, each host carries only its hostname, in the order given in members.
        if (null == nodeResult || nodeResult.getNodes().size() == 0) {
            LOG.warn("get resource pool hosts info failed.");
            for (int i = 0; i < hostNames.length; i++) {
                APIResourcePoolHost hostAttribute = new APIResourcePoolHost();
                hostAttribute.setHostname(hostNames[i]);
                hostObjList.add(hostAttribute);
            }
            return hostObjList;
        }
        Map<String, Node> nodesMap = convertNodesMap(nodeResult);
        for (int i = 0; i < hostNames.length; i++) {
            APIResourcePoolHost hostAttribute = new APIResourcePoolHost();
            String hostName = hostNames[i];
            hostAttribute.setHostname(hostName);

            // A host that is absent from the node query keeps only its hostname. Its other fields
            // stay unset.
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

    private static Map<String, Node> convertNodesMap(NodeQueryResult nodeResult) {
        Map<String, Node> nodesMap = new HashMap<>();
        for (Node node : nodeResult.getNodes()) {
            // If two nodes share a hostname, the later one in the query result replaces the
            // earlier one.
            nodesMap.put(node.getHostName(), node);
        }
        return nodesMap;
    }

    public static APIUser convert2APIUser(User user) {
        APIUser apiUser = new APIUser();
        apiUser.setUserName(user.getUserName());
        // A user type of "0" maps to HM and any other value maps to MM. The user type, default
        // flag and locked flag must be non-null, since equals is called on each of them.
        apiUser.setUserType(user.getUserType().equals(HUMAN_MACHINE_ACCOUNT_OLD) ?
                HUMAN_MACHINE_ACCOUNT_NEW : MACHINE_MACHINE_ACCOUNT_NEW);
        apiUser.setPrimaryGroup(user.getPrimaryGroup());
        apiUser.setCreateTime(APIUtils.toISO8601TimeFromTimeWithBar(user.getCreateTime()));
        apiUser.setDescription(user.getDescription());
        apiUser.setUserGroups(user.getGroupList());
        apiUser.setUserRoles(user.getRoleList());
        // The service model marks a default user with "0" but a locked user with "1", so the two
        // flags use different codes.
        apiUser.setDefaultUser(user.getDefaultUser().equals(DEFAULT_USER_OLD));
        apiUser.setLocked(user.getUserLocked().equals(USER_STATUS_LOCKED_OLD));
        return apiUser;
    }

    public static APIUserGroup convert2APIUserGroup(UserGroup userGroup) {
        APIUserGroup apiUserGroup = new APIUserGroup();
        apiUserGroup.setId(userGroup.getGidNumber());
        apiUserGroup.setName(userGroup.getGroupName());
        apiUserGroup.setDescription(userGroup.getGroupDesc());
        apiUserGroup.setUsers(userGroup.getMembers());
        apiUserGroup.setUserRoles(userGroup.getRoleList());
        // A group is marked as a system group only when its gid is in [10000, 20000). So 10000 and
        // 19999 qualify, but 9999 and 20000 do not.
        apiUserGroup.setSysUserGroup(Integer.valueOf(userGroup.getGidNumber()) < SYSTEM_USER_GROUP_MAX_GID_NUMBER
                && Integer.valueOf(userGroup.getGidNumber()) >= SYSTEM_USER_GROUP_MIN_GID_NUMBER);
        return apiUserGroup;
    }

}
