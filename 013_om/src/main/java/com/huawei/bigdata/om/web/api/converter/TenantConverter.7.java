package com.huawei.bigdata.om.web.api.converter;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceRuntime;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceResourceView;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicCluster;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterBasicInfo;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourceProperty;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantSuperSchedulerModel;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSQueueUsage;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APILogicClusterProperty;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicCluster;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterHost;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLoopInfo;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSQueueUsage;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

// Converts tenant resource data into API models: capacity, superior scheduler,
// and MPP logic cluster and loop data.
public class TenantConverter {

    public static List<APIResourcePoolCSAllocation> getAPIResourcePoolCSAllocations(List<ResourceProperty> properties) {
        List<APIResourcePoolCSAllocation> apiResourcePoolCSAllocationList =
                new ArrayList<APIResourcePoolCSAllocation>();
        // The keys come from a HashMap, so the order of pools in the returned list is not defined.
        Map<String, String> resourcePoolMap = getResourcePoolNum(properties);
        Iterator<Map.Entry<String, String>> itMap = resourcePoolMap.entrySet().iterator();
        while (itMap.hasNext()) {
            Map.Entry<String, String> entry = itMap.next();
            APIResourcePoolCSAllocation apiResourcePoolCSAllocation = new APIResourcePoolCSAllocation();
            APIResourceCSAllocation apiResourceCSAllocation = new APIResourceCSAllocation();
            Iterator<ResourceProperty> itProperty = properties.iterator();
            while (itProperty.hasNext()) {
                ResourceProperty resourceProperty = itProperty.next();
                // A pool's properties are picked out by exact type match, so they can appear
                // anywhere and in any order in the list.
                if (resourceProperty.getType().equals(entry.getValue())) {
                    if ("capacity".equals(resourceProperty.getName())) {
                        // The pool name is the segment between the first and second colon,
                        // trimmed. For example, "ResourcePool: default" gives "default". A type
                        // with no colon throws here, since this line is outside the try.
                        String[] typeSplit = resourceProperty.getType().split(":");
                        apiResourcePoolCSAllocation.setResourcePoolName(typeSplit[1].trim());
                        // The check is case-sensitive and matches "Default" anywhere in the type.
                        apiResourcePoolCSAllocation.setDefaultResourcePool(
                                resourceProperty.getType().contains("Default"));
                        try {
                            apiResourceCSAllocation.setCapacity(Double.parseDouble(resourceProperty.getValue()));
                        }
                        catch (Exception e) {
                            // -1.0 marks a value that could not be parsed as a number.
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

    public static Map<String, String> getResourcePoolNum(List<ResourceProperty> properties) {
        Map<String, String> resourcePoolMap = new HashMap<String, String>();
        //去重 获取资源池数量
        Iterator<ResourceProperty> itProperty = properties.iterator();
        while (itProperty.hasNext()) {
            ResourceProperty resourceProperty = itProperty.next();
            // Only types containing "ResourcePool" count as pools, and each distinct type is kept
            // once with itself as the value.
            if (resourceProperty.getType().contains("ResourcePool")) {
                if (!resourcePoolMap.containsKey(resourceProperty.getType())) {
                    resourcePoolMap.put(resourceProperty.getType(), resourceProperty.getType());
                }
            }
        }
        return resourcePoolMap;
    }

    public static APIResourcePoolCSQueueUsage getAPIResourcePoolCSQueueUsage(TenantResourceRuntime runtime) {
        APIResourcePoolCSQueueUsage apiResourcePoolCSQueueUsage = new APIResourcePoolCSQueueUsage();
        // The runtime and its property list must be non-null. An empty list gives a usage object
        // with no setter called.
        List<TenantResourceViewProperty> properties = runtime.getProperties();
        Iterator<TenantResourceViewProperty> itProperty = properties.iterator();
        while (itProperty.hasNext()) {
            TenantResourceViewProperty property = itProperty.next();
            if ("Used Resource CPU".equals(property.getName())) {
                try {
                    // A blank value counts as 0 and an unparseable one as -1, so callers can tell
                    // an absent reading from a bad one. The same rule applies to the three
                    // readings below.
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

    public static APITenantSuperSchedulerModel setAPITenantSuperSchedulerModel(
            List<TenantResourceDefinition> resources, TenantResourceRuntime runtime) {
        APITenantSuperSchedulerModel apiTenantSuperSchedulerModel = new APITenantSuperSchedulerModel();
        Iterator<TenantResourceDefinition> itResource = resources.iterator();
        while (itResource.hasNext()) {
            TenantResourceDefinition tenantResourceDefinition = itResource.next();
            List<ResourceProperty> properties = tenantResourceDefinition.getProperties();
            // Each definition replaces the queue configs set by the previous one, so only the last
            // definition in the list shows up in the result.
            apiTenantSuperSchedulerModel.setQueueConfigs(getAPISSQueueConfig(properties));
        }
        apiTenantSuperSchedulerModel.setResourceAllocations(getAPIResourcePoolSSAllocation(runtime));
        return apiTenantSuperSchedulerModel;
    }

    public static APISSQueueConfig getAPISSQueueConfig(List<ResourceProperty> properties) {
        APISSQueueConfig apiSSQueueConfig = new APISSQueueConfig();
        Iterator<ResourceProperty> itProperty = properties.iterator();
        while (itProperty.hasNext()) {
            ResourceProperty resourceProperty = itProperty.next();
            if ("Active State".equals(resourceProperty.getName())) {
                // Any value other than the exact ACTIVE text, null included, maps to INACTIVE. The
                // open state and allocation policy checks below follow the same rule.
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
                // The value is split on single spaces after all commas are removed, with vcores at
                // token 0 and memory at token 2. For example, "8 vcores, 16,384 MB" becomes "8
                // vcores 16384 MB", giving 8 and 16384.
                apiSSQueueConfig.setMaxAllocUnitMemory(getConfigFromMaxAllocUnit(resourceProperty.getValue(), 2));
                apiSSQueueConfig.setMaxAllocUnitVcores(getConfigFromMaxAllocUnit(resourceProperty.getValue(), 0));
            }
            if ("Maximum Master Share".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setMaxMasterShare(getValueFromAMShare(resourceProperty.getValue()));
            }
            if ("Reserved Container".equals(resourceProperty.getName())) {
                // This parse is not guarded, so a non-numeric value throws out of the whole
                // method.
                apiSSQueueConfig.setReservedContainer(Integer.parseInt(resourceProperty.getValue()));
            }
            if ("Pending App".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setReservedContainer(Integer.parseInt(resourceProperty.getValue()));
            }
            if ("Running App".equals(resourceProperty.getName())) {
                apiSSQueueConfig.setReservedContainer(Integer.parseInt(resourceProperty.getValue()));
            }
        }
        return apiSSQueueConfig;
    }

    private static int getConfigFromMaxAllocUnit(String value, int location) {
        int retVaule = 0;
        // A null value throws here, before the try, so the fallback to 0 only covers a missing or
        // non-numeric token.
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

    public static int getValueFromAMShare(String value) {
        double data = 0;
        String string = value.replace("%", "");
        try {
            data = Double.parseDouble(string);
        }
        catch (Exception e) {
            data = 0.0;
        }
        // The cast truncates toward zero, so "99.9%" gives 99. An unparseable value gives 0.
        return (int) data;
    }

    public static List<APIResourcePoolSSAllocation> getAPIResourcePoolSSAllocation(TenantResourceRuntime runtime) {
        List<APIResourcePoolSSAllocation> apiResourcePoolSSAllocationList = new ArrayList<APIResourcePoolSSAllocation>();
        List<TenantResourceViewProperty> properties = runtime.getProperties();
        // Unlike getResourcePoolNum, every distinct type becomes a pool here, whether or not it
        // contains "ResourcePool".
        Map<String, String> resourcePool = getResourcePollNum(properties);
        Iterator<Map.Entry<String, String>> itMap = resourcePool.entrySet().iterator();
        while (itMap.hasNext()) {
            Map.Entry<String, String> entry = itMap.next();
            APIResourcePoolSSQueueUsage apiResourcePoolSSQueueUsage = new APIResourcePoolSSQueueUsage();
            APIResourcePoolSSAllocation apiResourcePoolSSAllocation = new APIResourcePoolSSAllocation();
            Iterator<TenantResourceViewProperty> iterator = properties.iterator();
            while (iterator.hasNext()) {
                TenantResourceViewProperty tenantResourceViewProperty = iterator.next();
                if (tenantResourceViewProperty.getType().equals(entry.getValue())) {
                    if ("Used Memory".equals(tenantResourceViewProperty.getName())) {
                        try {
                            // There is no blank check on this path, so an empty value gives -1,
                            // not the 0 used in the capacity usage conversion.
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
            // Every pool gets a fresh, empty allocation. Only the usage is filled from the runtime
            // properties.
            apiResourcePoolSSAllocation.setResourceAllocation(new APIResourceSSAllocation());
            // The pool name here is the full type string, not the part after the colon used for
            // capacity allocations.
            apiResourcePoolSSAllocation.setResourcePoolName(entry.getValue());
            apiResourcePoolSSAllocationList.add(apiResourcePoolSSAllocation);
        }
        return apiResourcePoolSSAllocationList;
    }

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

    public static TenantResourceUpdateRequest convert2TenantResUpdateReq(int clusterId, String tenantId,
            String serviceName, int serivceID, List<APIResourceProperty> properties, TenantServiceResourceView service) {

        TenantResourceUpdateRequest tenantResourceUpdateRequest = new TenantResourceUpdateRequest();
        tenantResourceUpdateRequest.setClusterId(clusterId);
        tenantResourceUpdateRequest.setServiceId(serivceID);

        // 添加资源参数
        TenantResourceDefinition resource = (TenantResourceDefinition) service.getResources().get(0);
        List<ResourceProperty> resourceProperties = new ArrayList<ResourceProperty>();
        for (APIResourceProperty pro : properties) {
            resourceProperties.add(generateProperty(pro.getKey(), pro.getValue()));
        }
        resource.setProperties(resourceProperties);
        tenantResourceUpdateRequest.setResource(resource);
        return tenantResourceUpdateRequest;
    }

    public static List<APIMppLogicCluster> convert2APILogicClusterList(List<LogicCluster> logicClusterList,
            NodeQueryResult nodeResult) {
        // The result follows the input order, one model per logic cluster, with loops counted but
        // not attached.
        List<APIMppLogicCluster> apiLogicClusters = new ArrayList<APIMppLogicCluster>();

        for (LogicCluster logicCluster : logicClusterList) {
            APIMppLogicCluster apiLogicCluster = convert2APILogicCluster(logicCluster, nodeResult);
            apiLogicClusters.add(apiLogicCluster);
        }
        return apiLogicClusters;
    }

    public static APIMppLogicCluster convert2APILogicClusterForName(List<LogicCluster> logicClusterList,
                                                                    NodeQueryResult nodeResult, String logicClusterName) {
        APIMppLogicCluster apiLg = new APIMppLogicCluster();
        for (LogicCluster logicCluster : logicClusterList) {
            // The match is null-safe. If no cluster matches, an empty new model is returned
            // without loop info. If several share the name, the last match wins.
            if (StringUtils.equals(logicClusterName, logicCluster.getLogicClusterName())) {
                apiLg = convert2APILogicCluster(logicCluster, nodeResult);
                //仅在已有逻辑集群的时候才处理
                apiLg.setLoopsInfo(getAPILoopInfo(logicCluster.getLoopList(), nodeResult));
            }
        }
        return apiLg;
    }

    public static APIMppLogicCluster convert2APILogicCluster(LogicCluster logicCluster, NodeQueryResult nodeResult) {
        APIMppLogicCluster apiLogicCluster = new APIMppLogicCluster();
        APILogicClusterProperty logicClusterProperties = new APILogicClusterProperty();
        apiLogicCluster.setClusterID(logicCluster.getClusterID());
        apiLogicCluster.setLogicClusterName(logicCluster.getLogicClusterName());
        apiLogicCluster.setLoopToalNum(logicCluster.getloopToalNum());
        // A raw value of 0 means true. Any other value, including 1, means false. The same holds
        // for the redistributable flag below.
        apiLogicCluster.setReconfigurable(logicCluster.getReconfigurable() == 0);
        apiLogicCluster.setRedistributable(logicCluster.getRedistributable() == 0);
        // Only a raw flag of 1 means CREATED. Every other value becomes TRANSFORM.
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
            // This runs after the raw flag is mapped, so a cluster named elastic_group is always
            // ELASTIC whatever its flag value.
            apiLogicCluster.setLogicClusterFlag(APIMppLogicCluster.APIMppLogicClusterFlag.ELASTIC);
        }
        List<APIMppLoopInfo> loops = getAPILoopInfo(logicCluster.getLoopList(), nodeResult);
        Map<String, String> loopMemInfo = countLogicClusterMemInfos(loops);
        if (null != loopMemInfo) {
            // Each count comes back as a string and is parsed here. A missing key or non-numeric
            // text throws rather than falling back.
            apiLogicCluster.setHostToalNum(Integer.parseInt(loopMemInfo.get("Hosts")));
            apiLogicCluster.setCpuCores(Integer.parseInt(loopMemInfo.get("VCores")));
            apiLogicCluster.setMemory(countDecimal(Double.parseDouble(loopMemInfo.get("Memory")), 2));
            apiLogicCluster.setDiskSpace(countDecimal(Double.parseDouble(loopMemInfo.get("Disk")), 2));
        }
        return apiLogicCluster;
    }

    private static APIMppLogicCluster.OperationState getLogicClusterOperationState(long operationState) {
        APIMppLogicCluster.OperationState logicClusteroperationState = APIMppLogicCluster.OperationState.UNKNOWN;
        // The long is cast to int first, so a code outside int range wraps before matching. Each
        // failure code is the negative of its in-progress code (-1 delete, -3 shrink, -5 extend,
        // -7 redistribute). Any other negative code maps to UNKNOWN.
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

    private static APIMppLogicCluster.APIMppLogicClusterRunningState getLogicRunningState(
            LogicClusterBasicInfo.LogicClusterRunningState runningState) {
        APIMppLogicCluster.APIMppLogicClusterRunningState mppRunningState = APIMppLogicCluster.APIMppLogicClusterRunningState.UNKNOWN;
        // Switching on a null state throws, so callers must pass a non-null value. States other
        // than NORMAL and UNAVAILABLE map to UNKNOWN.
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

    public static List<APIMppLoopInfo> getAPILoopInfo(List<LoopBasicInfo> loopList, NodeQueryResult nodeResult) {
        List<APIMppLoopInfo> apiLoopInfos = new ArrayList<APIMppLoopInfo>();
        // The loop list must be non-null. An empty list gives an empty result.
        for (LoopBasicInfo basicInfo : loopList) {
            APIMppLoopInfo singleLoop = new APIMppLoopInfo();
            singleLoop.setLoopID(basicInfo.getLoopID());
            singleLoop.setLoopName(basicInfo.getLoopName());
            // The total comes from the loop's own host count, not from the size of the host list
            // built below.
            singleLoop.setTotalNum(basicInfo.getHostNum());
            List<APIMppLogicClusterHost> hostsInfo = getHostsinfo(basicInfo.getHostsInfos(), nodeResult);
            singleLoop.setHosts(hostsInfo);
            Map<String, String> loopMemInfo = countLoopMemInfos(hostsInfo);
            // CPU, memory and disk are set only when counts were produced. Otherwise they keep the
            // model's initial values.
            if (null != loopMemInfo) {
                singleLoop.setCpuCores(Integer.parseInt(loopMemInfo.get("VCores")));
                singleLoop.setMemory(Double.parseDouble(loopMemInfo.get("Memory")));
                singleLoop.setDiskSpace(Double.parseDouble(loopMemInfo.get("Disk")));
            }
            apiLoopInfos.add(singleLoop);
        }
        return apiLoopInfos;
    }

}
