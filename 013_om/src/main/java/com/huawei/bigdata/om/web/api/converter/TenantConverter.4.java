package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.CompatibleResourcePool;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceQuotaInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewPropertyInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantTreeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CompatibleResourcePoolResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantSummaryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantTreeInfoResponse;
import com.huawei.bigdata.om.web.api.model.tenant.APICatalogResource;
import com.huawei.bigdata.om.web.api.model.tenant.APIClusterTenant;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceRelationType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenant;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantCalcResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantGlobalUserPolicyModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceQuota;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantServiceResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantStorResource;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantConverter {

    private static final Logger LOG = LoggerFactory.getLogger(TenantConverter.class);

    /**
     * An empty list returns a new empty list. A null list throws.
     */
    public static List<APITenant> fullInTenantTreeList(List<TenantTreeInfo> tenantList) {
        if (tenantList.isEmpty()) {
            return new ArrayList<>();
        }
        List<APITenant> tenantTreesList = new ArrayList<>();
        // Recursively traverse hierarchical tenant relationships
        for (TenantTreeInfo tenantTreeInfo : tenantList) {
            APITenant subTenant = fullInSubTenantTree(tenantTreeInfo);
            // Children are converted recursively, so recursion depth equals tree depth. A child
            // list that leads back to an ancestor never ends. Every node must return a non-null
            // children list.
            subTenant.setChildrenTenant(
                    tenantTreeInfo.getChildren().isEmpty() ? new ArrayList<>() : fullInTenantTreeList(
                            tenantTreeInfo.getChildren()));
            tenantTreesList.add(subTenant);
        }
        return tenantTreesList;
    }

    private static APITenant fullInSubTenantTree(TenantTreeInfo subTenant) {
        APITenant subTenantInfo = new APITenant();
        try {
            // Enum valueOf is case-sensitive and throws for null or unknown names. Any failure
            // maps the status to UNKNOWN instead of aborting the tree.
            subTenantInfo.setStatus(APITenant.APITenantStatusType.valueOf(subTenant.getStatus()));
        } catch (Exception ex) {
            subTenantInfo.setStatus(APITenant.APITenantStatusType.UNKNOWN);
        }
        subTenantInfo.setName(subTenant.getTenantName());
        subTenantInfo.setId(subTenant.getTenantId());
        subTenantInfo.setDescription(subTenant.getDescription());
        subTenantInfo.setParentId(subTenant.getParentId());
        // Any non-zero flag marks the tenant as a leaf.
        subTenantInfo.setLeafTenant(subTenant.getFlag() != 0);
        // Taken from the input children, independently of the leaf flag.
        subTenantInfo.setHasChildren(!subTenant.getChildren().isEmpty());
        // Tree nodes get an empty resource model rather than null. Resources are filled only by
        // convert2APITenant.
        subTenantInfo.setResourceModel(new APITenantResourceModel());
        return subTenantInfo;
    }

    public static List<APIClusterTenant> convert2APITenantWithoutResources(
            RESTResponse<TenantTreeInfoResponse> treesInfo) {
        // The response object and its tree list come from the caller. A null tree list gives no
        // clusters.
        TenantTreeInfoResponse tenantTreeInfoResponse = treesInfo.getResObj();
        List<TenantTreeInfo> tenantTreeInfosList = tenantTreeInfoResponse.getTenantTreeInfos();
        // Get tenant hierarchy map based on cluster ID
        Map<Integer, List<TenantTreeInfo>> clusterTenantMap = convert2ClusterTenantMap(tenantTreeInfosList);
        List<APIClusterTenant> clusterTenants = new ArrayList<>();
        // HashMap iteration gives no defined order, so clusters are returned in no particular
        // order.
        for (Map.Entry<Integer, List<TenantTreeInfo>> entry : clusterTenantMap.entrySet()) {
            APIClusterTenant clusterTenant = new APIClusterTenant();
            clusterTenant.setClusterId(entry.getKey());
            clusterTenant.setTenants(fullInTenantTreeList(entry.getValue()));
            // Computed after conversion, so it counts the leaf flags of the converted tenants.
            clusterTenant.setLeafTenantNum(leafTenantSize(clusterTenant.getTenants()));
            clusterTenants.add(clusterTenant);
        }
        return clusterTenants;
    }

    /**
     * Counts leaf tenants in the converted tree. A leaf is counted once and its children are not
     * visited, and a non-leaf with no children adds 0. Example: two roots, one leaf and one
     * non-leaf holding two leaves, give 3.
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
        // Input order is kept within each cluster list. A null input yields an empty map, but an
        // empty list is never stored under a key.
        Map<Integer, List<TenantTreeInfo>> clusterTenantMap = new HashMap<>();
        if (tenantTreeInfosList == null) {
            return clusterTenantMap;
        }
        for (TenantTreeInfo tenantTreeInfo : tenantTreeInfosList) {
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
        // The pool list must be non-null. A null pool, or one without resources, adds nothing.
        for (CompatibleResourcePoolResponse compatibleResourcePoolResponse : clusterResourcePools) {
            userPolicys.addAll(convert2UserPolicyModelByCompatible(compatibleResourcePoolResponse));
        }
        userPolicyModel.setUserPolicys(userPolicys);
        // Total is the flattened count of user policies across all clusters.
        userPolicyModel.setTotalNum(userPolicys.size());
        return userPolicyModel;
    }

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
            // Properties must be non-null, and each name must be non-null because a string switch
            // throws on null. Unknown names are ignored. A repeated name overwrites the earlier
            // value.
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
                        // A value that is neither defaults nor users leaves the policy type null.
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

    private static APITenantGlobalUserPolicy.PolicyType getUserPolicyType(String value) {
        // Exact, case-sensitive match against the enum's toString.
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
        // User policies are always sent as a Yarn SuperiorUser resource, with the user name as
        // both short and full name.
        tenantResourceUpdateRequest.setServiceName("Yarn");
        TenantResourceDefinition tenantResourceDefinition = new TenantResourceDefinition();
        tenantResourceDefinition.setResourceName(userPolicy.getUserName());
        tenantResourceDefinition.setResourceType("SuperiorUser");
        tenantResourceDefinition.setResourceFullName(userPolicy.getUserName());
        List<ResourceProperty> properties = new ArrayList<>();
        // A missing policy type is written back as users. A value that getUserPolicyType could not
        // map was read as null, so it returns here as users.
        if (userPolicy.getPolicyType() == null) {
            properties.add(generateProperty("policyType", APITenantGlobalUserPolicy.PolicyType.users.name()));
        } else {
            properties.add(generateProperty("policyType", userPolicy.getPolicyType().name()));
        }
        // Values are passed as they are and may be null.
        properties.add(generateProperty("maxRunningAlloc",
                userPolicy.getMaxRunningAlloc()));
        properties.add(generateProperty("maxPendingAlloc",
                userPolicy.getMaxPendingAlloc()));
        properties.add(generateProperty("defaultQueue", userPolicy.getDefaultQueue()));
        tenantResourceDefinition.setProperties(properties);
        tenantResourceUpdateRequest.setResource(tenantResourceDefinition);
        return tenantResourceUpdateRequest;
    }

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
        // A summary tenant always reports an empty parent id, unlike tree nodes.
        apiResponsTenantSummary.setParentId("");
        apiTenantResourceModel.setResourceQuotaList(getAPITenantResourceQuotas(tenantSummaryResponse));
        List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos = tenantSummaryResponse.getResourceViews();
        List<APITenantStorResource> storageResource = new ArrayList<>();
        // Both storage entries are always added, even when no view belongs to that service. Such
        // an entry carries an empty catalog list.
        storageResource.add(convert2APITenantStorResource("HDFS", tenantResourceViewPropertyInfos));
        storageResource.add(convert2APITenantStorResource("FusionStorageHDFS",
                tenantResourceViewPropertyInfos));
        apiTenantResourceModel.setStorageResource(storageResource);
        // Only the exact empty string skips conversion and yields an empty calc resource. A null
        // schedulerType is not equal to "" and is passed on to the conversion.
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

    public static List<APITenantServiceResource> convert2APITenantServiceResourceList(
            List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos) {
        List<APITenantServiceResource> apiTenantServiceResourcesList = new ArrayList<>();
        // Null or empty input gives an empty list, not a list holding an empty resource.
        if (null == tenantResourceViewPropertyInfos || tenantResourceViewPropertyInfos.size() == 0) {
            return apiTenantServiceResourcesList;
        }
        // A single resource is shared by all matching views. Its service name comes from the first
        // view served by MPPDB, Elk or GaussDB300, but its properties are gathered from views of
        // all three services, so mixed input is merged under the first name.
        APITenantServiceResource apiTenantServiceResource = new APITenantServiceResource();
        for (TenantResourceViewPropertyInfo viewPropertyInfo : tenantResourceViewPropertyInfos) {
            if ("MPPDB".equals(viewPropertyInfo.getServerName()) || "Elk".equals(
                    viewPropertyInfo.getServerName()) || "GaussDB300".equals(
                    viewPropertyInfo.getServerName())) {
                apiTenantServiceResource.setServiceName(viewPropertyInfo.getServerName());
                break;
            }
        }
        // Returns empty when no view belongs to MPPDB, Elk or GaussDB300.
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

    public static List<APITenantResourceQuota> getAPITenantResourceQuotas(
            TenantSummaryResponse tenantSummaryResponse) {
        // The quota list must be non-null. The output keeps its order and size.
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

    public static APITenantStorResource convert2APITenantStorResource(String serviceName,
            List<TenantResourceViewPropertyInfo> tenantResourceViewPropertyInfos) {
        APITenantStorResource apiTenantStorResource = new APITenantStorResource();
        List<APICatalogResource> apiCatalogResources = new ArrayList<>();
        // The list must be non-null. Each view whose server name matches exactly becomes one
        // catalog holding only its value as the space quota.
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
        // Status is always left empty here.
        apiTenantStorResource.setServiceStatus("");
        return apiTenantStorResource;
    }

    private static APISSQueueConfig convert2SSQueueConfigs(List<ResourceProperty> properties) {
        APISSQueueConfig apiSSQueueConfig = new APISSQueueConfig();
        for (ResourceProperty property : properties) {
            // Property names must be non-null and unknown names are skipped. Later duplicates
            // overwrite earlier ones.
            switch (property.getName()) {
                // Numeric values must parse as integers or Integer.valueOf throws. Empty or null
                // values fall back to 0, and to -1 for the two maxAllocUnit keys.
                case "policy_maxMasterShare":
                    apiSSQueueConfig.setMaxMasterShare(
                            StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;
                case "DRMigration":
                    // Only the exact string "true" gives TRUE. Null, "TRUE" or anything else gives
                    // FALSE.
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
                // Anything other than the FIFO text becomes FAIR. The value must be non-null,
                // since equals is called on it.
                case "policy_allocOrderPolicy":
                    apiSSQueueConfig.setAllocOrderPolicy(
                            property.getValue().equals(APISSQueueConfig.APIallocOrderPolicy.FIFO.toString()) ?
                            APISSQueueConfig.APIallocOrderPolicy.FIFO :
                            APISSQueueConfig.APIallocOrderPolicy.FAIR);
                    break;
                case "policy_defaultResourceSelect":
                    apiSSQueueConfig.setDefaultResourceSelect(property.getValue());
                    break;
                // Any value other than the ACTIVE text becomes INACTIVE. The value must be
                // non-null.
                case "activeState":
                    apiSSQueueConfig.setActiveState(
                            property.getValue().equals(APISSQueueConfig.APIactiveState.ACTIVE.toString()) ?
                                    APISSQueueConfig.APIactiveState.ACTIVE :
                                    APISSQueueConfig.APIactiveState.INACTIVE);
                    break;
                // Any value other than the OPEN text becomes CLOSED. The value must be non-null.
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

}
