package com.huawei.bigdata.om.web.api.converter;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceDetailInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantTreeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantServiceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceTree;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.web.api.model.tenant.APICatalogResource;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceRelationType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenant;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantServiceResource;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class TenantConverter {

    /**
     * This builds an update for a storage folder owned by the given tenant. The cluster and
     * service ids are taken from the arguments, not from the catalog resource.
     */
    public static TenantResourceUpdateRequest convert2TenantResourceUpdateRequest(int clusterId, TenantTreeInfo tenant, int serviceId,
                                                                                  APICatalogResource catalogResource) {
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(clusterId);
        tenantResourceUpdateRequest.setServiceId(serviceId);
        tenantResourceUpdateRequest.setResource(convert2TenantResourceDefinition(tenant, catalogResource));
        return tenantResourceUpdateRequest;
    }

    private static TenantResourceDefinition convert2TenantResourceDefinition(TenantTreeInfo tenant,
                                                                             APICatalogResource catalogResource) {
        TenantResourceDefinition tenantResource = new TenantResourceDefinition();
        tenantResource.setResourceFullName(catalogResource.getStoragePath());
        // The name is the text after the last '/'. For example, "/tenant/ta1" gives "ta1". A path
        // without '/' or one ending in '/' gives an empty name.
        tenantResource.setResourceName(StringUtils.substringAfterLast(catalogResource.getStoragePath(), "/"));
        tenantResource.setResourceType("Folders");
        tenantResource.setResourceId(catalogResource.getCatalogId());
        tenantResource.setTenantId(tenant.getTenantId());
        tenantResource.setTenantName(tenant.getTenantName());
        // Only the default path is marked "constant"; any other path gets an empty status.
        tenantResource.setStatus(catalogResource.isDefaultPath() ? "constant" : "");
        tenantResource.setProperties(convert2Properties(catalogResource));
        return tenantResource;
    }

    /**
     * Always four properties, in this order: quota, spaceQuota, fileCountThreshold,
     * spaceConsumedThreshold. Space quota is in MB and both thresholds are in percent.
     */
    private static List<ResourceProperty> convert2Properties(APICatalogResource catalogResource) {
        List<ResourceProperty> properties = new ArrayList<>();
        ResourceProperty quotaProperty = new ResourceProperty();
        quotaProperty.setName("quota");
        quotaProperty.setType("quota");
        // A null, empty or whitespace-only file limit is sent as an empty value.
        quotaProperty.setValue(StringUtils.isBlank(catalogResource.getFileNumLimit()) ? "" : catalogResource.getFileNumLimit());
        ResourceProperty spaceQuotaProperty = new ResourceProperty();
        spaceQuotaProperty.setName("spaceQuota");
        spaceQuotaProperty.setType("quota");
        spaceQuotaProperty.setValue(catalogResource.getSpaceQuota());
        spaceQuotaProperty.setUnit("MB");
        ResourceProperty fileCountThresholdProperty = new ResourceProperty();
        fileCountThresholdProperty.setName("fileCountThreshold");
        fileCountThresholdProperty.setType("threshold");
        // The thresholds are turned into text with String.valueOf, so 90 gives "90".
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
     * The request always holds exactly one service entry.
     */
    public static TenantServiceUpdateRequest convert2TenantServiceUpdateRequest(APITenantServiceResource serviceResource,
                                                                                int serviceId, APITenant tenant) {
        TenantServiceUpdateRequest tenantServiceUpdateRequest = new TenantServiceUpdateRequest();
        List<TenantServiceDetailInfo> services = new ArrayList<>();
        services.add(convert2TenantServiceDetailInfo(serviceResource, serviceId, tenant));
        tenantServiceUpdateRequest.setServices(services);
        return tenantServiceUpdateRequest;
    }

    private static TenantServiceDetailInfo convert2TenantServiceDetailInfo(APITenantServiceResource serviceResource,
                                                                           int serviceId, APITenant tenant) {
        TenantServiceDetailInfo tenantServiceDetailInfo = new TenantServiceDetailInfo();
        tenantServiceDetailInfo.setServiceId(serviceId);
        tenantServiceDetailInfo.setServiceName(serviceResource.getServiceName());
        // The lowercased relation type must produce "share" or "exclusive", the same strings that
        // convert2APITenantResource reads back.
        tenantServiceDetailInfo.setAssociateType(serviceResource.getRelationType().toString().toLowerCase());
        tenantServiceDetailInfo.setTenantResource(convert2TenantResource(serviceResource, tenant));
        return tenantServiceDetailInfo;
    }

    private static TenantResourceDefinition convert2TenantResource(APITenantServiceResource serviceResource,
                                                                   APITenant tenant) {
        // A service with no properties is associated without any resource definition, so the
        // request carries a null resource.
        if (serviceResource.getProperties().size() == 0) {
            return null;
        }
        TenantResourceDefinition tenantResourceDefinition = new TenantResourceDefinition();
        // Leaf tenants map to a child queue, and tenants with sub-tenants map to a parent queue.
        tenantResourceDefinition.setResourceType(tenant.isLeafTenant() ? "childQueue" :
                "parentQueue");
        tenantResourceDefinition.setSubType(serviceResource.getSubType());
        List<ResourceProperty> properties = new ArrayList<>();
        // Properties are passed through in input order, one per key and value pair, with no
        // de-duplication.
        for (APIResourceProperty property : serviceResource.getProperties()) {
            properties.add(generateProperty(property.getKey(), property.getValue()));
        }
        tenantResourceDefinition.setProperties(properties);
        return tenantResourceDefinition;
    }

    // Convert method export(List<TenantServiceInfo> -> List<APITenantResource>)
    public static List<APITenantResource> convert2APITenantResources(List<TenantServiceInfo> services) {
        List<APITenantResource> tenantResources = new ArrayList<>();
        // The output keeps the input order, one resource per service.
        for (TenantServiceInfo service : services) {
            tenantResources.add(convert2APITenantResource(service));
        }
        return tenantResources;
    }

    private static APITenantResource convert2APITenantResource(TenantServiceInfo service) {
        APITenantResource tenantResource = new APITenantResource();
        tenantResource.setServiceName(service.getServiceName());
        tenantResource.setComponentName(service.getComponentName());
        tenantResource.setDisplayName(service.getDisplayName());
        tenantResource.setServiceStatus(service.getStatus());
        // A null or empty type counts as share. Since isEmpty is checked first, the else branch
        // never sees null. Any value other than "share" or "exclusive" leaves the relation type
        // unset.
        if (StringUtils.isEmpty(service.getAssociateType()) || "share".equals(service.getAssociateType())) {
            tenantResource.setRelationType(APIResourceRelationType.SHARE);
        } else if (service.getAssociateType().equals("exclusive")) {
            tenantResource.setRelationType(APIResourceRelationType.EXCLUSIVE);
        }
        // The match is exact and case-sensitive. Components not listed leave the resource type
        // unset. A null component name throws NullPointerException from the string switch.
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
     * Yarn capacity-style queue settings are written onto the tenant's definition found in the
     * plan's tree.
     */
    public static TenantResourceUpdateRequest convert2TenantResourceUpdateRequest(String tenantId,
                                                                                  ClusterResourcePlan resource,
                                                                                  APICSQueueConfig queueConfig) {
        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(resource.getClusterId());
        tenantResourceUpdateRequest.setServiceId(resource.getServiceId());
        tenantResourceUpdateRequest.setServiceName(resource.getServiceName());
        // The definition comes straight out of the plan's tree, so the property updates below also
        // change that tree.
        TenantResourceDefinition resourceDefinition = getTenantResourceDefinition(tenantId, resource.getTenantResourceTree());
        tenantResourceUpdateRequest.setResource(convert2TenantResourceDefinition(resourceDefinition, queueConfig));
        return tenantResourceUpdateRequest;
    }

    private static TenantResourceDefinition convert2TenantResourceDefinition(
            TenantResourceDefinition resourceDefinition, APICSQueueConfig queueConfig) {
        // When the tenant is not in the tree, the request is built with a null resource.
        if (resourceDefinition != null) {
            resourceDefinition.setProperties(convert2Properties(resourceDefinition.getProperties(), queueConfig));
        }
        return resourceDefinition;
    }

    /**
     * The tree's own property objects are changed in place and the same list is returned. Names
     * not listed keep their current value, so the resource plan passed in is modified as well.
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
     * Superior-style queue settings are written onto the tenant's definition found in the plan's
     * tree. azSwitch decides whether DRMigration is sent.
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
        resourceDefinition.setProperties(convert2Properties(resourceDefinition.getProperties(), queueConfig, azSwitch));
        return resourceDefinition;
    }

    /**
     * Unlike the capacity variant, this one builds a new list: only the names handled below are
     * kept, and every other incoming property is dropped from the request. The output follows the
     * input order, with DRMigration possibly appended last.
     */
    private static List<ResourceProperty> convert2Properties(List<ResourceProperty> properties,
                                                             APISSQueueConfig queueConfig, Constants.AzSwitch azSwitch) {
        List<ResourceProperty> needProperties = new ArrayList<>();
        boolean isAddDRMigration = true;
        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                // DRMigration is kept only while azSwitch is ON; with it off, an incoming
                // DRMigration is dropped. Only a value whose string form is exactly "TRUE" becomes
                // "true", and anything else becomes "false".
                case "DRMigration":
                    if (Constants.AzSwitch.ON.equals(azSwitch)) {
                        isAddDRMigration = false;
                        property.setValue(StringUtils.equals(queueConfig.getDRMigration().toString(), "TRUE") ? "true" : "false");
                        needProperties.add(property);
                    }
                    break;
                case "policy_maxMasterShare":
                    property.setValue(String.valueOf(queueConfig.getMaxMasterShare()));
                    needProperties.add(property);
                    break;
                case "policy_maxAllocUnit-vcores":
                    // -1 means "no limit" and is sent as an empty value. For example, -1 gives ""
                    // and 8 gives "8".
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

        // This runs after the loop, so DRMigration is appended once, and only when azSwitch is ON
        // and the tree's definition did not already carry it.
        if (isAddDRMigration && Constants.AzSwitch.ON.equals(azSwitch)) {
            needProperties.add(generateDRMigrationProperty(StringUtils.equals(queueConfig.getDRMigration().toString(), "TRUE") ? "true" : "false"));
        }

        return needProperties;
    }

    /**
     * This is used only when azSwitch is ON and the tree has no DRMigration entry. vConf restricts
     * the value to true or false, and the value may not be empty.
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
            if (resourceTree.getTenantId().equals(tenantId)) {
                tenantResourceDefinition = (TenantResourceDefinition) resourceTree.getResources().get(0);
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
     * Capacity allocation values are written onto the tenant's definition found in the plan's
     * tree.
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

    /**
     * A negative capacity or maximum capacity is sent as an empty value, and zero is kept. For
     * example, -1 gives "" and 0 gives "0". Other properties stay untouched.
     */
    private static List<ResourceProperty> convert2Properties(List<ResourceProperty> properties,
                                                             APIResourceCSAllocation resourceAllocation) {
        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "capacity":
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
     * propertyType is used only when the definition has no properties and a fresh set has to be
     * generated.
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

    private static TenantResourceDefinition convert2TenantResourceDefinition(
            TenantResourceDefinition resourceDefinition, APIResourceSSAllocation resourceAllocation, String propertyType) {
        // A definition with no properties gets the full generated set of eleven. Otherwise the
        // existing properties are rewritten from the allocation.
        if (resourceDefinition.getProperties().isEmpty()) {
            resourceDefinition.setProperties(generateReourceProperties(resourceAllocation, propertyType));
        } else {
            resourceDefinition.setProperties(convert2Properties(resourceDefinition.getProperties(), resourceAllocation));
        }
        return resourceDefinition;
    }

    /**
     * The order is fixed: share, the three reserve, three minimum and three maximum values, then
     * userPolicy. Percentages and weight use Double.toString, so 12.5 gives "12.5" and 10 gives
     * "10.0". Core and memory counts use Integer.toString.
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
     * Each branch fills its own validation metadata. The vcores and memory ranges go up to
     * Long.MAX_VALUE, while share and the percentages are bounded 0 to 100. userPolicy is the only
     * branch that never calls setConfigurable. An unknown key returns a property with no fields
     * set.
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

}
