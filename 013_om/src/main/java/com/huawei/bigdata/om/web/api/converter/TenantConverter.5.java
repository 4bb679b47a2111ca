package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewPropertyInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceDetailInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceResponse;
import com.huawei.bigdata.om.web.api.model.tenant.APICatalogResource;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceRelationType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenant;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantCalcResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantCapacitySchedulerModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantServiceResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantStorResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSuperSchedulerModel;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSQueueUsage;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantConverter {
    private static final Logger LOG = LoggerFactory.getLogger(TenantConverter.class);
    
    /**
     * usage: used to get resource capacity scheduler pool allocation
     * @param tenantResourceViewPropertyInfo
     * @param schedulerType
     * @return APIResourcePoolCSAllocation
     */
    public static APIResourcePoolCSAllocation convert2APIResourcePoolCSAllocation(TenantResourceViewPropertyInfo tenantResourceViewPropertyInfo, String schedulerType) {
        // The type is compared ignoring case, so "capacity" also passes. Any other type yields an
        // empty allocation with no pool name.
        if (!"CAPACITY".equalsIgnoreCase(schedulerType)) {
            return new APIResourcePoolCSAllocation();
        }
        APIResourcePoolCSAllocation apiResourcePoolCSAllocation = new APIResourcePoolCSAllocation();
        if ((tenantResourceViewPropertyInfo.getServerName()).equals("Yarn")){
            APIResourceCSAllocation apiResourceCSAllocation = new APIResourceCSAllocation();
            try {
                // Double.parseDouble throws on a null or non-numeric value. Both are caught, and
                // -1.0 marks the capacity as unreadable.
                apiResourceCSAllocation.setCapacity(Double.parseDouble(tenantResourceViewPropertyInfo.getValue()));
            } catch (Exception e) {
                apiResourceCSAllocation.setCapacity(-1.0);
            }
            // The maximum capacity is always 0.0 here and is never read from the view info.
            apiResourceCSAllocation.setMaxCapacity(0.0);
            apiResourcePoolCSAllocation.setResourcePoolName(getResourcePoolName(tenantResourceViewPropertyInfo.getName()));
            // Only a pool named "default", in any case, is flagged as the default pool.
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
        // Pools from other services come back with no name or allocation set.
        if ("Yarn".equals(tenantResourceViewPropertyInfo.getServerName())) {
            apiResourcePoolSSAllocation.setResourcePoolName(getResourcePoolName(tenantResourceViewPropertyInfo.getName()));
            apiResourcePoolSSAllocation.setResourceAllocation(getAPIResourceSSAllocation(tenantResourceViewPropertyInfo.getValue()));
            // Usage always starts as an empty instance.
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
        // Example: "x:abc)" gives "abc". With no colon, indexOf returns -1 and the whole string is
        // kept. Every ")" is removed, not only a trailing one.
        int colonLocation = str.indexOf(":");
        String resourcePoolName = str.substring(colonLocation + 1).replace(")", "").trim();
        return resourcePoolName;
    }
    
    /**
     * Splits a "min;max;reserved;share" value into Min, Max, Reserved and Share maps.
     * @param value
     * @return resource maps by key
     */
    public static Map<String, Map<String, String>> getSuperiorResource(String value){
        // This default parses to memory 0, vcores 0 and percent 0 through getResourceValues.
        String defaultValue = "memory 0,vcores 0 : 0%";
        String defaultShareValue= "0";
        String []resourses=value.split(";");
        Map<String, Map<String, String>> resourcesMap = new HashMap<String, Map<String, String>>();
        Map<String, String> shareValue = new HashMap<String, String>();
        // String.split drops trailing empty parts, so "a;b;c;" gives three parts and falls back to
        // the all-zero defaults rather than an empty share.
        if (resourses.length == 4) {
            
            resourcesMap.put("Min", getResourceValues(resourses[0]));
            resourcesMap.put("Max", getResourceValues(resourses[1]));
            resourcesMap.put("Reserved", getResourceValues(resourses[2]));
            // The share is stored unchecked, unlike the other three parts.
            // getAPIResourceSSAllocation parses it with Double.parseDouble, so a value that is not
            // a number throws there.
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
        // Example: "memory 1024,vcores 2 : 30%" loses its words and "%", turns ":" into ",", and
        // splits into "1024", " 2 ", " 30", which become memory 1024, vcores 2 and percent 30. The
        // words are removed as plain text, so the order of the three numbers is all that matters.
        String replaceChar = value.replaceAll("memory", "");
        String replaceChar2 = replaceChar.replaceAll("vcores", "");
        String replaceChar3 = replaceChar2.replaceAll("%", "");
        String replaceChar4 = replaceChar3.replaceAll(":", ",");
        replaceChar4 = replaceChar4.trim();
        String[] resourseString = replaceChar4.split(",");
        Map<String, String> resourceLocation = new HashMap<String, String>();
        
        for(int i = 0; i < resourseString.length; i ++) {
            try {
                // Double.parseDouble ignores surrounding spaces, so " 2 " passes here and is
                // trimmed when stored. A decimal such as "1.5" also passes, but
                // getAPIResourceSSAllocation reads memory and vcores with Integer.parseInt.
                Double.parseDouble(resourseString[i]);
            } catch (Exception e) {
                LOG.warn("error exists when get tenant summary, wrong value is {}", value);
                resourseString[i] = "0";
            }
        }
        
        // Any count other than three, such as a value missing its percent, gives all zeros, even
        // if some items were numbers.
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
     * Every field is always filled, because getSuperiorResource and getResourceValues fall back to
     * zeros for bad input. Only a non-numeric share or non-integer memory or vcores makes the
     * parsing below throw.
     */
    public static APIResourceSSAllocation getAPIResourceSSAllocation(String resourceValue){
        APIResourceSSAllocation apiResourceSSAllocation = new APIResourceSSAllocation();
        Map<String, Map<String, String>> resourcesMap = TenantConverter.getSuperiorResource(resourceValue);
        LOG.debug("resource map is {}", resourcesMap.toString());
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
        // User policies always start as an empty list.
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
        // Unlike the per-pool converters, this match is case-sensitive. Any value other than
        // "CAPACITY" or "SUPER" leaves the config mode and both scheduler models unset, while the
        // fields below are still filled.
        if (schedulerType.equals("CAPACITY")) {
            APITenantCapacitySchedulerModel apiTenantCapacitySchedulerModel = convert2APITenantCapacitySchedulerModel(tenantResourceViewPropertyInfos, schedulerType);
            apiTenantCalcResource.setCapacitySchedulerProperties(apiTenantCapacitySchedulerModel);
            // The unused scheduler model is set to an empty instance rather than left null.
            apiTenantCalcResource.setSuperSchedulerProperties(new APITenantSuperSchedulerModel());
            apiTenantCalcResource.setConfigMode(APITenantCalcResource.APISchedulerMode.CAPACITY);
        }
        else if (schedulerType.equals("SUPER")) {
            APITenantSuperSchedulerModel apiTenantSuperSchedulerModel = convert2APITenantSuperSchedulerModel(tenantResourceViewPropertyInfos, schedulerType);
            apiTenantCalcResource.setCapacitySchedulerProperties(new APITenantCapacitySchedulerModel());
            apiTenantCalcResource.setSuperSchedulerProperties(apiTenantSuperSchedulerModel);
            apiTenantCalcResource.setConfigMode(APITenantCalcResource.APISchedulerMode.SUPER);
        }
        // The queue name, address and status are always empty, and the service is always "Yarn"
        // with a shared relation.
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
            // Only Yarn entries become pools, in list order. An empty or all-other list gives an
            // empty allocation list.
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
        // The request needs the response object and its service list. Every service id below is
        // looked up in that list.
        List<TenancyAvailableServiceInfo> tenancyAvailableServiceInfoList = availableTenantServices.getResObj().getServices();
        TenantRequest tenantReq = new TenantRequest();
        tenantReq.setTenantName(tenant.getName());
        tenantReq.setDescription(tenant.getDescription());
        // A leaf tenant is sent as flag 1 and any other tenant as 0.
        tenantReq.setFlag(tenant.isLeafTenant() ? 1 : 0);
        tenantReq.setParentId(tenant.getParentId());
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
        // This stays empty when there is no calc resource. The service resources below reuse it as
        // their sub type, so they carry the calc scheduler name or "".
        String schedulerModel = "";
            
        // set calc resource
        if (calcResource != null && !StringUtils.isBlank(calcResource.getServiceName())) {
            
            // A config mode other than CAPACITY or SUPER leaves the model empty, and
            // convertCalc2TenantResource then sends no properties.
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
            // An unknown service name gets id -1.
            calcDetail.setServiceId(getServiceIdByName(calcResource.getServiceName(), tenancyAvailableServiceInfoList));
            // The enum name is lowercased, so SHARE becomes "share".
            calcDetail.setAssociateType(calcResource.getRelationType().name().toLowerCase());
            TenantResourceDefinition tenantResource = convertCalc2TenantResource(schedulerModel, calcResource, leafTenant);
            calcDetail.setTenantResource(tenantResource);
            services.add(calcDetail);
        }
        
        // set service resource
        if (serviceResources != null && !serviceResources.isEmpty()) {
            for (APITenantServiceResource serviceResource : serviceResources) {
                // Entries that are null or have a blank service name are skipped, not sent.
                if (serviceResource != null && !StringUtils.isBlank(serviceResource.getServiceName())) {
                    TenantServiceDetailInfo serviceDetail = new TenantServiceDetailInfo();
                    serviceDetail.setServiceName(serviceResource.getServiceName());
                    serviceDetail.setServiceId(getServiceIdByName(serviceResource.getServiceName(), tenancyAvailableServiceInfoList));
                    serviceDetail.setAssociateType(serviceResource.getRelationType().name().toLowerCase());
                    
                    TenantResourceDefinition tenantResource = new TenantResourceDefinition();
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
            for (APITenantStorResource storageResource : storageResources) {
                TenantServiceDetailInfo storageDetail = new TenantServiceDetailInfo();
                storageDetail.setServiceName(storageResource.getServiceName());
                storageDetail.setServiceId(getServiceIdByName(storageResource.getServiceName(), tenancyAvailableServiceInfoList));
                storageDetail.setAssociateType(storageResource.getRelationType().name().toLowerCase());
                
                TenantResourceDefinition tenantResource = new TenantResourceDefinition();
                List<APICatalogResource> cataRes = storageResource.getCatalogResources();
                // Only the first catalog resource is used. With none, the detail is still added
                // but has no tenant resource.
                if (cataRes != null && !cataRes.isEmpty()) {
                    tenantResource.setResourceFullName(cataRes.get(0).getStoragePath());
                    tenantResource.setResourceName(getResourceNameForStoragePath(cataRes.get(0).getStoragePath()));
                    tenantResource.setResourceType("Folders");
                    List<ResourceProperty> properties = new ArrayList<ResourceProperty>();
                    ResourceProperty resourceProperty = new ResourceProperty();
                    resourceProperty.setName("spaceQuota");
                    resourceProperty.setValue(cataRes.get(0).getSpaceQuota());
                    resourceProperty.setUnit("MB");
                    // The file number limit is added first, only when it is not blank. The result
                    // order is quota, spaceQuota, fileCountThreshold, then spaceConsumedThreshold.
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
        // Names are matched case-sensitively, and the first match wins when names repeat.
        for (TenancyAvailableServiceInfo tenancyAvailableServiceInfo:tenancyAvailableServiceInfoList) {
            if (serviceName.equals(tenancyAvailableServiceInfo.getServiceName())) {
                return tenancyAvailableServiceInfo.getServiceId();
            }      
        }
        // -1 means the name is not among the available services.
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
        // Leaf tenants map to a child queue and all others to a parent queue.
        if (leafTenant) {
            tenantResource.setResourceType("childQueue");
        }else{
            tenantResource.setResourceType("parentQueue");
        }
        tenantResource.setSubType(schedulerModel);
        List<ResourceProperty> properties = new ArrayList<ResourceProperty>();
        
        // The match is on the display names set in convert2TenantService. Any other name,
        // including "", sends an empty property list.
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
        // Only the first pool allocation is read, so the list must hold at least one entry. An
        // empty list throws IndexOutOfBoundsException.
        APIResourceSSAllocation resourceAllocation = superSchedulerProperties.getResourceAllocations().get(0).getResourceAllocation();
        
        // Counts are sent as whole numbers and percents and share as Double.toString text, for
        // example "2" and "30.0".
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
        // Only the first pool allocation is read, so the list must hold at least one entry. An
        // empty list throws IndexOutOfBoundsException.
        APIResourceCSAllocation resourceAllocation = capacitySchedulerProperties.getResourceAllocation().get(0).getResourceAllocation();
        
        // Doubles are sent in Double.toString form, for example 30.0.
        properties.add(generateProperty("capacity", Double.toString(resourceAllocation.getCapacity())));
        properties.add(generateProperty("maximum-capacity", Double.toString(resourceAllocation.getMaxCapacity())));
        
        return properties;
    }
    
}
