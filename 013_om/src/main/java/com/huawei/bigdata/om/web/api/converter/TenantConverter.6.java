package com.huawei.bigdata.om.web.api.converter;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantClusterResource;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantRecoveryData;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceRuntime;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceResourceView;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRecoveryRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenancyAvailableServiceInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourcesResponse;
import com.huawei.bigdata.om.web.api.model.tenant.APICatalogResource;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceRelationType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantCalcResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantCapacitySchedulerModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantDataRecoveryRequest;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceModel;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantResourceType;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantServiceResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantStorResource;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSuperSchedulerModel;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class TenantConverter {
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

  private static String getResourceNameForStoragePath(String storagePath) {
    if (StringUtils.isBlank(storagePath)) {
      return "";
    }
    String[] storagePaths = storagePath.split("/");
    return storagePaths[storagePaths.length - 1];
  }

  public static TenantRecoveryRequest convert2TenantRecoveryRequest(
      APITenantDataRecoveryRequest apiTenantDataRecoveryRequest) {
    TenantRecoveryRequest tenantDataRecoveryRequest = new TenantRecoveryRequest();
    List<TenantRecoveryData> tenantRecoveryDataList = new ArrayList<>();
    List<String> serviceNameList = apiTenantDataRecoveryRequest.getServices();
    // One recovery entry is made per service name, in the given order and with duplicates kept.
    // The services list must be non-null.
    for (String serviceName : serviceNameList) {
      TenantRecoveryData tenantRecoveryData = new TenantRecoveryData();
      tenantRecoveryData.setServiceName(serviceName);
      tenantRecoveryDataList.add(tenantRecoveryData);
    }
    tenantDataRecoveryRequest.setServices(tenantRecoveryDataList);
    return tenantDataRecoveryRequest;
  }

  public static APITenantResource convert2APITenantResource(TenancyAvailableServiceInfo tenancyAvailableServiceInfo) {
    APITenantResource apiTenantResource = new APITenantResource();
    apiTenantResource.setServiceName(tenancyAvailableServiceInfo.getServiceName());
    apiTenantResource.setComponentName(tenancyAvailableServiceInfo.getComponentName());
    apiTenantResource.setDisplayName(tenancyAvailableServiceInfo.getDisplayName());
    String relationType = tenancyAvailableServiceInfo.getAssociateType();
    // A null associate type throws NullPointerException from the string switch. Values other than
    // "share" and "exclusive" leave the relation type unset.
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

  public static APITenantResourceModel convert2APITenantResourceModel(
      RESTResponse<TenantResourcesResponse> tenantResourceRep, int clusterID) {
    APITenantResourceModel apiTenantResourceModel = new APITenantResourceModel();
    TenantResourcesResponse tenantResource = tenantResourceRep.getResObj();
    List<TenantClusterResource> clusterResources = tenantResource.getClusters();
    List<TenantClusterResource> itCluster = clusterResources;

    // Every cluster whose id matches is converted, so with duplicate ids the last one wins. With
    // no match, the model is returned with no fields set. The response object and its cluster list
    // must be non-null.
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
   * Builds the service-resource list for Elk, MPPDB and GaussDB300. It returns an empty list when
   * none of them is present.
   */
  public static List<APITenantServiceResource> convert2APITenantServiceResource(List<TenantServiceResourceView> services) {
    List<APITenantServiceResource> apiTenantServiceResourcesList = new ArrayList<>();
    APITenantServiceResource apiTenantServiceResource = new APITenantServiceResource();
    List<TenantServiceResourceView> iterator = services;
    // A single result object is shared by both loops, so at most one entry is returned. Its name
    // comes from the first Elk, MPPDB or GaussDB300 service found, while its properties and status
    // are overwritten by each matching service in turn, leaving the last one's values.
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
      // Only the first resource definition of each matching service is read, so getResources()
      // must hold at least one element or get(0) throws.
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
   * Keeps the source order and copies every property, including ones with unknown names.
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

    // MPPDB and GaussDB300 always expose a logic_cluster key. When the source has none, an empty
    // one is put at the front. For example, MPPDB with [cpu_quota=10] yields [logic_cluster="",
    // cpu_quota=10]. Elk never gets this entry, and a logic_cluster copied from the source, even
    // an empty one, stops the insert.
    if (("MPPDB".equals(serviceName) || "GaussDB300".equals(serviceName)) && !existsLogicClsuter) {
      APIResourceProperty apiResourceProperty = new APIResourceProperty();
      apiResourceProperty.setKey("logic_cluster");
      apiResourceProperty.setValue("");
      apiResourcePropertiesList.add(0, apiResourceProperty);
    }

    return apiResourcePropertiesList;
  }

  private static List<APITenantStorResource> getAPITenantStorResources(
      List<TenantServiceResourceView> serviceResources) {
    // The list always has two entries in this order, HDFS then FusionStorageHDFS, even when a
    // service is missing. A missing service yields an entry with no name and an empty catalog
    // list.
    List<APITenantStorResource> storageResource = new ArrayList<>();
    storageResource.add(getAPITenantStorResource("HDFS", serviceResources));
    storageResource.add(getAPITenantStorResource("FusionStorageHDFS", serviceResources));

    return storageResource;
  }

  public static APITenantStorResource getAPITenantStorResource(String serviceName,
      List<TenantServiceResourceView> services) {
    APITenantStorResource apiTenantStorResource = new APITenantStorResource();
    List<APICatalogResource> apiCatalogResourceList = new ArrayList<>();
    Iterator<TenantServiceResourceView> iterator = services.iterator();

    while (iterator.hasNext()) {
      TenantServiceResourceView serviceResourceView = iterator.next();
      // A service name matched more than once keeps only the last match's catalogs.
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
   * Produces one catalog entry per resource definition, in the same order. The properties list of
   * each definition must be non-null.
   */
  public static List<APICatalogResource> setAPICatalogResources(List<TenantResourceDefinition> resources) {
    List<APICatalogResource> apiCatalogResourceList = new ArrayList<>();
    Iterator<TenantResourceDefinition> itResource = resources.iterator();

    // apicatlogresource赋值
    while (itResource.hasNext()) {
      TenantResourceDefinition tenantResourceDefinition = itResource.next();
      APICatalogResource apiCatalogResource = new APICatalogResource();

      // Each catalog starts from defaults, "0" for the counts and quotas and -1 for the
      // thresholds. These stay when the matching property is absent.
      apiCatalogResource.setCatalogId(tenantResourceDefinition.getResourceId());
      apiCatalogResource.setStoragePath(tenantResourceDefinition.getResourceFullName());
      // A path counts as the default only when the resource status is exactly "constant".
      apiCatalogResource.setDefaultPath("constant".equals(tenantResourceDefinition.getStatus()));
      apiCatalogResource.setFileNumLimit("0");
      apiCatalogResource.setAvailableFileNum("0");
      apiCatalogResource.setSpaceQuota("0");
      apiCatalogResource.setAvailableSpaceQuota("0");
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
          // A threshold that is not a valid int falls back to -1, the same as when it is absent.
          // For example, "80" gives 80, while "80%" gives -1.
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

      // Available space and file numbers come from the runtime properties, not the configured
      // ones. Both lists must be non-null for the iterators.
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
   * Builds the Yarn compute resource. With no Yarn service, the object is returned with nothing
   * set.
   */
  public static APITenantCalcResource getAPITenantCalcResource(List<TenantServiceResourceView> services) {
    APITenantCalcResource apiTenantCalcResource = new APITenantCalcResource();
    Iterator<TenantServiceResourceView> iterator = services.iterator();

    while (iterator.hasNext()) {
      TenantServiceResourceView serviceResourceView = iterator.next();

      // If Yarn appears more than once, later entries overwrite the fields set by earlier ones.
      if ("Yarn".equals(serviceResourceView.getServiceName())) {
        apiTenantCalcResource.setServiceName("Yarn");
        apiTenantCalcResource.setRelationType(APIResourceRelationType.SHARE);
        apiTenantCalcResource.setResourceType(APITenantResourceType.CALC_RESOURCE);

        List<TenantResourceDefinition> resources = serviceResourceView.getResources();

        TenantResourceRuntime runtime = serviceResourceView.getRuntime();

        if (resources != null && !resources.isEmpty()) {
          // Only the first resource definition's subtype picks the scheduler mode, and the model
          // for the other mode is set to an empty instance. Any other subtype leaves the queue
          // name and mode unset, while the service name, relation and type are already filled. A
          // null or empty resource list is allowed here.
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

  public static APITenantCapacitySchedulerModel setAPITenantCapacitySchedulerModel(List<TenantResourceDefinition> resources, TenantResourceRuntime runtime) {
    APITenantCapacitySchedulerModel apiTenantCapacitySchedulerModel = new APITenantCapacitySchedulerModel();
    Iterator<TenantResourceDefinition> itResource = resources.iterator();

    // Each resource definition replaces the allocation and queue config set by the one before, so
    // only the last definition's properties survive. Usage comes from the runtime alone and is set
    // once after the loop.
    while (itResource.hasNext()) {
      TenantResourceDefinition tenantResourceDefinition = itResource.next();
      List<ResourceProperty> properties = tenantResourceDefinition.getProperties();
      apiTenantCapacitySchedulerModel.setResourceAllocation(getAPIResourcePoolCSAllocations(properties));
      apiTenantCapacitySchedulerModel.setQueueConfigs(getAPICSQueueConfig(properties));
    }

    apiTenantCapacitySchedulerModel.setUsage(getAPIResourcePoolCSQueueUsage(runtime));
    return apiTenantCapacitySchedulerModel;
  }

  public static APICSQueueConfig getAPICSQueueConfig(List<ResourceProperty> properties) {
    APICSQueueConfig apiCSQueueConfig = new APICSQueueConfig();
    Iterator<ResourceProperty> itProperty = properties.iterator();

    while (itProperty.hasNext()) {
      ResourceProperty resourceProperty = itProperty.next();

      // A value that fails to parse, or is null, is replaced by a fixed value: -0.1 for the double
      // fields and -1 for the integer fields. A key that is absent leaves the field as the new
      // config holds it.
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
        // The value must equal the string form of RUNNING exactly. Anything else, including other
        // casing or null, becomes STOPPED.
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

}
