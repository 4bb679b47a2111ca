/*
 * Converts availability-zone data between the web API models and the controller models, in both
 * directions, through static methods that share no state beyond a logger and constant tables.
 * Inbound requests (zone configuration, host discovery, topology checks) become controller
 * objects, and controller results (zone summaries, discovery results, check results, rack counts)
 * become API responses. Public entry points build the outer object and pass nested lists to
 * private helpers that copy fields one element at a time. Each helper returns a new list, and
 * several return an empty list for null or empty input. Health rates travel as a per-zone list
 * keyed by the service names "HDFS" and "Yarn", matched exactly in both directions.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.node.AzDiscoverResult;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.model.AzAvailableRole;
import com.huawei.bigdata.om.controller.api.model.AzConfigDistance;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.AzConfigModel;
import com.huawei.bigdata.om.controller.api.model.AzDetailInfo;
import com.huawei.bigdata.om.controller.api.model.AzHostNode;
import com.huawei.bigdata.om.controller.api.model.AzOperationType;
import com.huawei.bigdata.om.controller.api.model.AzQueryResult;
import com.huawei.bigdata.om.controller.api.model.AzRoleTopoCheckResult;
import com.huawei.bigdata.om.controller.api.model.AzStorage;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckCondition;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckResult;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckRoleInstance;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckRoleModel;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckService;
import com.huawei.bigdata.om.controller.api.model.Azone;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.HdfsDisasterDirectory;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleCheckResultModel;
import com.huawei.bigdata.om.controller.api.model.YarnAZType;
import com.huawei.bigdata.om.controller.api.model.tenant.ResourcePoolAzInfo;
import com.huawei.bigdata.om.controller.api.model.tenant.SSQueueAzinfo;
import com.huawei.bigdata.om.web.api.model.az.APIAzAvailableRole;
import com.huawei.bigdata.om.web.api.model.az.APIAzAvailableRoleState;
import com.huawei.bigdata.om.web.api.model.az.APIAzBasicConfigInfo;
import com.huawei.bigdata.om.web.api.model.az.APIAzBasicInfoModel;
import com.huawei.bigdata.om.web.api.model.az.APIAzBasicInfoModelHealthState;
import com.huawei.bigdata.om.web.api.model.az.APIAzBasicInfoResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigDistance;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigModel;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzDetailInfoResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzHDFSDetailInfo;
import com.huawei.bigdata.om.web.api.model.az.APIAzInfo;
import com.huawei.bigdata.om.web.api.model.az.APIAzPloyExpressionCheckResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzRack;
import com.huawei.bigdata.om.web.api.model.az.APIAzRoleTopoCheckResult;
import com.huawei.bigdata.om.web.api.model.az.APIAzRolesInstance;
import com.huawei.bigdata.om.web.api.model.az.APIAzStorage;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoCheckRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoCheckResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoCheckResult;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoResult;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoRole;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoService;
import com.huawei.bigdata.om.web.api.model.az.APIYarnAZType;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterAzInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIHealthyRate;
import com.huawei.bigdata.om.web.api.model.cluster.APIHealthyRatesModel;
import com.huawei.bigdata.om.web.api.model.disaster.APIHdfsDisasterDirectory;
import com.huawei.bigdata.om.web.api.model.host.APIHost;
import com.huawei.bigdata.om.web.api.model.host.APILightHost;
import com.huawei.bigdata.om.web.api.model.host.APIRack;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueView;
import com.huawei.bigdata.om.web.api.model.tool.APIAzHostDiscoverRequest;
import com.huawei.bigdata.om.web.api.model.tool.APIAzHostDiscoverResponse;
import com.huawei.bigdata.om.web.api.model.tool.APIAzIpPattern;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可用区api类<br>
 */
public class AzConverter {
    /**
     * Shared by handleErrorConstant, convert2AzTopoCheckCondition and convert2APIAzRackList for
     * trace output.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AzConverter.class);
    /**
     * Language code compared in handleErrorConstant; it is also the fallback for any other or null
     * language.
     */
    private static final String ENGLISH = "en-us";
    private static final String CHINESE = "zh-cn";
    // 健康度serviceName常量
    private static final String SERVICE_NAME_HDFS = "HDFS";
    /**
     * The match in convert2HostAzs is exact and case-sensitive, so an incoming rate must use this
     * spelling ("Yarn", not "YARN") to be stored.
     */
    private static final String SERVICE_NAME_YARN = "Yarn";

    // 分隔
    private static final String AZ_NAME_SPLIT = "|";
    /**
     * Written after every zone pattern in convert2DiscoveryDefinition, then cut off the end of the
     * built string.
     */
    private static final String AZ_PATTERN_SPLIT = ";";

    // 集群id
    private static final String CLUSTER_PREFIX = "cluster_";
    // 固定存储策略
    private static final String NET_TOPOLOGY_IMPL_VALUE = "org.apache.hadoop.hdfs.net.DFSNetworkTopologyWithAZ";
    /**
     * Holds the same class name as BLOCK_PLACEMENT_EC_CLASSNAME_VALUE, so ordinary and
     * erasure-coded placement are both set to that class.
     */
    private static final String BLOCK_REPLICATOR_CLASSNAME_VALUE =
        "org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression";
    private static final String BLOCK_PLACEMENT_EC_CLASSNAME_VALUE =
        "org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression";
    /**
     * Passed as the string "false", not a boolean, because AzConfigInfo takes this setting as
     * text.
     */
    private static final String TOPOLOGY_NODEGROUP_AWARE_VALUE = "false";

    /**
     * Used in convert2HostAzToClusterAz to strip CLUSTER_PREFIX from a cluster id before parsing
     * the number.
     */
    private static final String EMPTY = "";

    /**
     * 将 <tt>com.huawei.bigdata.om.controller.api.model.AzQueryResult</tt> 列表 转换为
     * <tt>com.huawei.bigdata.om.web.api.model.az.APIAzBasicInfoModel</tt> 列表
     *
     * @param queryResult 查询结果 {@link AzQueryResult}
     * @return <tt>com.huawei.bigdata.om.web.api.model.az.APIAzBasicInfoResponse</tt>
     */
    public static APIAzBasicInfoResponse convert2APIAzBasicInfoModels(AzQueryResult queryResult) {
        // queryResult and its zone list must be non-null; the helper loops over the list without
        // checking it.
        APIAzBasicInfoResponse apiAzBasicInfoResponse = new APIAzBasicInfoResponse();
        apiAzBasicInfoResponse.setAzones(convert2APIAzBasicInfoModel(queryResult.getAzones()));
        return apiAzBasicInfoResponse;
    }

    /**
     * <p>
     * convert2APIAzDetailInfoModel
     * </p>
     *
     * @param azDetailInfo AzDetailInfo
     * @return APIAzDetailInfoResponse
     */
    public static APIAzDetailInfoResponse convert2APIAzDetailInfoModel(AzDetailInfo azDetailInfo) {
        // A null detail yields an empty response object rather than null, so callers can serialise
        // it unchanged.
        if (azDetailInfo == null) {
            return new APIAzDetailInfoResponse();
        }
        APIAzDetailInfoResponse response = APIAzDetailInfoResponse.builder()
            .azName(azDetailInfo.getAzName()).azPracticeStatus(azDetailInfo.getAzPracticeStatus())
            .yarnHealthyState(azDetailInfo.getYarnHealthyState()).yarnHealthyRate(azDetailInfo.getYarnHealthyRate())
            .healthyInfo(azDetailInfo.getHealthyInfo()).unhealthyReason(azDetailInfo.getUnhealthyReason()).build();
        // When the detail has no HDFS list, the response field is left as the builder set it; an
        // empty input list gives an empty output list.
        if (azDetailInfo.getHdfsDetailInfos() != null) {
            // Each HDFS entry becomes one API entry with the same name service, rate and state, in
            // the same order.
            response.setHdfsDetailInfos(azDetailInfo.getHdfsDetailInfos().stream().map(
                info -> APIAzHDFSDetailInfo.builder().nameService(info.getNameService())
                    .healthyRate(info.getHealthyRate()).healthyState(info.getHealthyState()).build())
                .collect(Collectors.toList()));
        }
        return response;
    }

    /**
     * 将 <tt>com.huawei.bigdata.om.controller.api.model.Azone</tt> 列表 转换为
     * <tt>com.huawei.bigdata.om.web.api.model.az.APIAzBasicInfoModel</tt> 列表
     *
     * @param azoneList {@link Azone}列表
     * @return {@link APIAzBasicInfoModel}列表
     */
    private static List<APIAzBasicInfoModel> convert2APIAzBasicInfoModel(List<Azone> azoneList) {

        List<APIAzBasicInfoModel> apiAzBasicInfoModels = new ArrayList<>();
        // Expects a non-null list, and each zone must have a non-null health status and storage
        // list, since both are used without checks.
        for (Azone azone : azoneList) {
            APIAzBasicInfoModel basicInfoModel = new APIAzBasicInfoModel();
            basicInfoModel.setName(azone.getName());
            basicInfoModel.setNodes(azone.getNodeCount());
            // Maps the four known states one to one; any other constant hits the default branch
            // and leaves the health status unset on the model.
            switch (azone.getHealthStatus()) {
                case HEALTHY:
                    basicInfoModel.setHealthStatus(APIAzBasicInfoModelHealthState.HEALTHY);
                    break;
                case UNHEALTHY:
                    basicInfoModel.setHealthStatus(APIAzBasicInfoModelHealthState.UNHEALTHY);
                    break;
                case SUBHEALTHY:
                    basicInfoModel.setHealthStatus(APIAzBasicInfoModelHealthState.SUBHEALTHY);
                    break;
                case UNKNOWN:
                    basicInfoModel.setHealthStatus(APIAzBasicInfoModelHealthState.UNKNOWN);
                    break;
                default:
                    break;
            }
            basicInfoModel.setUsedMemory(azone.getUsedMemory());
            basicInfoModel.setMemoryTotal(azone.getTotalMemory());
            basicInfoModel.setMemoryUnit(azone.getMemoryUnit());

            basicInfoModel.setCpuUsed(azone.getUsedCpuCores());
            basicInfoModel.setCpuTotal(azone.getTotalCpuCores());
            basicInfoModel.setCpuCoresUnit(azone.getCpuCoresUnit());

            basicInfoModel.setTotalHardDiskSpace(azone.getTotalHardDiskSpace());
            basicInfoModel.setUsedHardDiskSpace(azone.getUsedHardDiskSpace());
            basicInfoModel.setHardDiskSpaceUnit(azone.getHardDiskSpaceUnit());

            // Storage is converted per name service, so one zone can report several total/used
            // pairs.
            basicInfoModel.setStorage(convert2APIAzStorageList(azone.getStorage()));

            // 组装可用区引流调度
            basicInfoModel.setAzPracticeStatus(azone.getAzPracticeStatus());

            apiAzBasicInfoModels.add(basicInfoModel);
        }

        return apiAzBasicInfoModels;
    }

    /**
     * Keeps input order, one APIAzStorage per element; the list must be non-null.
     */
    private static List<APIAzStorage> convert2APIAzStorageList(List<AzStorage> azStorages) {
        List<APIAzStorage> apiAzStorages = new ArrayList<>();

        for (AzStorage azStorage : azStorages) {
            APIAzStorage apiAzStorage = convert2APIComponentConfiguration(azStorage);
            apiAzStorages.add(apiAzStorage);
        }

        return apiAzStorages;
    }

    /**
     * Copies only name service, total and used; no units or ratios are computed here.
     */
    private static APIAzStorage convert2APIComponentConfiguration(AzStorage azStorage) {
        APIAzStorage apiAzStorage = new APIAzStorage();
        apiAzStorage.setNameservice(azStorage.getNameservice());
        apiAzStorage.setTotal(azStorage.getTotal());
        apiAzStorage.setUsed(azStorage.getUsed());

        return apiAzStorage;
    }

    /**
     * Maps internal zone error codes to the resource ids looked up by handleErrorConstant; it
     * holds four entries, and any other code has no mapping.
     */
    private static final Map<String, String> CODE_MSG_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            this.put("RESID_OM_AZ_0011", "RESID_OM_API_AZONE_0011");
            this.put("RESID_OM_AZ_0012", "RESID_OM_API_AZONE_0012");
            this.put("RESID_OM_AZ_0013", "RESID_OM_API_AZONE_0013");
            this.put("RESID_OM_AZ_0014", "RESID_OM_API_AZONE_0034");
        }
    };

    /**
     * 错误码转换
     *
     * @param errorConstant 错误码
     * @param lan 语言种类
     * @return 对应语言的错误信息
     */
    public static String handleErrorConstant(String errorConstant, String lan) {
        // A code missing from CODE_MSG_MAP gives a null resID, which is still passed to the
        // language lookup.
        String resID = CODE_MSG_MAP.get(errorConstant);
        LOG.info("Enter handleErrorConstant,resId:{}", resID);
        // Only the two supported codes pick their own language; a null or unknown lan falls
        // through to the English lookup.
        if (ENGLISH.equals(lan)) {
            return LanguageRepository.getLanResById(ENGLISH, resID);
        } else if (CHINESE.equals(lan)) {
            return LanguageRepository.getLanResById(CHINESE, resID);
        }
        return LanguageRepository.getLanResById(ENGLISH, resID);

    }

    /**
     * 将
     * <tt>com.huawei.bigdata.om.web.api.model.az.APIAzConfigRequest</tt> 转换为
     * <tt>com.huawei.bigdata.om.controller.api.model.AzConfigInfo</tt> <br>
     */
    public static AzConfigInfo convert2AzConfigInfoModel(APIAzConfigRequest azConfig) {

        // Fills the controller config from the request's four lists, each through a helper that
        // returns an empty list for a null or empty input.
        AzConfigInfo configInfo = new AzConfigInfo();
        configInfo.setHostAzs(convert2HostAzs(azConfig.getAzInfoList()));
        configInfo.setResourcePoolAzInfos(convert2ResourcePoolAzInfos(azConfig.getResourcePoolList()));
        configInfo.setAzConfigDistances(convert2ConfigDistances(azConfig.getConfigDistances()));
        configInfo.setHdfsDisasterDirectories(convert2HdfsDisasterDirectories(azConfig.getHdfsDisasterDirectories()));

        // The topology and placement classes are fixed here and cannot be chosen by the request.
        configInfo.setNetTopologyImpl(NET_TOPOLOGY_IMPL_VALUE);
        configInfo.setReplicatorClassname(BLOCK_REPLICATOR_CLASSNAME_VALUE);
        configInfo.setPlacementEcClassname(BLOCK_PLACEMENT_EC_CLASSNAME_VALUE);

        configInfo.setSsQueueAzinfos(convert2SsQueueAzinfos(azConfig.getQueueConfigs()));
        // Both YARN flags go through contvert2YarnAZType, so the request must carry non-null
        // values for them.
        configInfo.setYarnAllowData(contvert2YarnAZType(azConfig.getYarnAllowData()));
        configInfo.setYarnAllowControl(contvert2YarnAZType(azConfig.getYarnAllowControl()));
        configInfo.setTopologyNodegroupAware(TOPOLOGY_NODEGROUP_AWARE_VALUE);
        // The operation type is always set to UNKNOWN here, whatever the request contains.
        configInfo.setOperationType(AzOperationType.UNKNOWN);
        return configInfo;
    }

    /**
     * <p>
     * contvert2YarnAZType
     * </p>
     * {@link APIYarnAZType} to {@link YarnAZType}
     *
     * @param apiYarnAZType APIYarnAZType
     * @return YarnAZType
     */
    private static YarnAZType contvert2YarnAZType(APIYarnAZType apiYarnAZType) {
        // Switching on a null enum throws NullPointerException, so the argument must be set; any
        // constant other than TRUE or FALSE maps to UNKNOWN.
        switch (apiYarnAZType) {
            case TRUE:
                return YarnAZType.TRUE;
            case FALSE:
                return YarnAZType.FALSE;
            default:
                return YarnAZType.UNKNOWN;
        }
    }

    /**
     * <p>
     * convert2SsQueueAzinfos
     * </p>
     *
     * @param queueConfigs List<APISSQueueView>
     * @return List<SSQueueAzinfo>
     */
    private static List<SSQueueAzinfo> convert2SsQueueAzinfos(List<APISSQueueView> queueConfigs) {
        List<SSQueueAzinfo> ssQueueAzinfos = new ArrayList<>();

        // Returns an empty list, not null, so the config always has a list to iterate.
        if (queueConfigs == null || queueConfigs.isEmpty()) {
            return ssQueueAzinfos;
        }

        for (APISSQueueView aPISSQueueView : queueConfigs) {
            SSQueueAzinfo ssQueueAzinfo = new SSQueueAzinfo();
            ssQueueAzinfo.setTenantId(aPISSQueueView.getTenantId());
            ssQueueAzinfo.setTenantName(aPISSQueueView.getTenantName());
            // Each queue view must have queue configs with a non-null DRMigration value, which is
            // stored as its toString form.
            ssQueueAzinfo.setDRMigration(aPISSQueueView.getQueueConfigs().getDRMigration().toString());
            ssQueueAzinfos.add(ssQueueAzinfo);
        }
        return ssQueueAzinfos;
    }

    /**
     * <p>
     * convert2HdfsDisasterDirectories
     * </p>
     *
     * @param hdfsDisasterDirectories list of {@link APIHdfsDisasterDirectory}
     * @return {@link HdfsDisasterDirectory}
     */
    private static List<HdfsDisasterDirectory> convert2HdfsDisasterDirectories(
        List<APIHdfsDisasterDirectory> hdfsDisasterDirectories) {
        List<HdfsDisasterDirectory> hdfsDirectorys = new ArrayList<>();
        // A null or empty input yields an empty list; otherwise one controller directory per API
        // entry, in order.
        if (hdfsDisasterDirectories == null || hdfsDisasterDirectories.isEmpty()) {
            return hdfsDirectorys;
        }
        for (APIHdfsDisasterDirectory apiHdfsDisasterDirectory : hdfsDisasterDirectories) {
            HdfsDisasterDirectory hdfsDirectory = new HdfsDisasterDirectory();
            hdfsDirectory.setNameService(apiHdfsDisasterDirectory.getNameService());
            hdfsDirectory.setDirectory(apiHdfsDisasterDirectory.getDirectory());
            hdfsDirectory.setDisasterRecoveryPloy(apiHdfsDisasterDirectory.getDisasterRecoveryPloy());
            hdfsDirectorys.add(hdfsDirectory);
        }
        return hdfsDirectorys;
    }

    /**
     * 将 <tt>com.huawei.bigdata.om.web.api.model.az.APIAzConfigDistance</tt>
     * 列表 转换为
     * <tt>com.huawei.bigdata.om.controller.api.model.AzConfigDistance</tt> 列表<br>
     */
    private static List<AzConfigDistance> convert2ConfigDistances(List<APIAzConfigDistance> configDistances) {

        List<AzConfigDistance> azConfigDistances = new ArrayList<>();
        // An empty list is returned for null or empty input; each distance copies start zone, end
        // zone and distance with no checks on them.
        if (configDistances == null || configDistances.isEmpty()) {
            return azConfigDistances;
        }
        for (APIAzConfigDistance apiAzConfigDistance : configDistances) {
            AzConfigDistance azConfigDistance = new AzConfigDistance();
            azConfigDistance.setStartAz(apiAzConfigDistance.getStartAz());
            azConfigDistance.setEndAz(apiAzConfigDistance.getEndAz());
            azConfigDistance.setDistance(apiAzConfigDistance.getDistance());
            azConfigDistances.add(azConfigDistance);
        }
        return azConfigDistances;
    }

    /**
     * 将 <tt>com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool</tt> 列表
     * 转换为 <tt>com.huawei.bigdata.om.controller.api.model
     * .ResourcePoolAzInfo</tt> 列表<br>
     */
    private static List<ResourcePoolAzInfo> convert2ResourcePoolAzInfos(List<APIResourcePool> resourcePoolList) {
        List<ResourcePoolAzInfo> resourcePoolAzInfos = new ArrayList<>();
        // Only the pool name and its primary zone are carried over; other pool fields are not part
        // of the zone config.
        if (resourcePoolList == null || resourcePoolList.isEmpty()) {
            return resourcePoolAzInfos;
        }
        for (APIResourcePool resourcePool : resourcePoolList) {
            ResourcePoolAzInfo resourcePoolAzInfo = new ResourcePoolAzInfo();
            resourcePoolAzInfo.setResourcePoolName(resourcePool.getName());
            resourcePoolAzInfo.setPrimaryAzone(resourcePool.getPrimaryZone());
            resourcePoolAzInfos.add(resourcePoolAzInfo);
        }
        return resourcePoolAzInfos;
    }

    /**
     * 将 <tt>com.huawei.bigdata.om.web.api.model.az.APIAzInfo</tt> 列表 转换为
     * <tt>com.huawei.bigdata.om.controller.api.model.HostAz</tt> 列表<br>
     */
    private static List<HostAz> convert2HostAzs(List<APIAzInfo> azInfoList) {

        List<HostAz> hostAzs = new ArrayList<>();
        // A null or empty zone list gives an empty result rather than null.
        if (azInfoList == null || azInfoList.isEmpty()) {
            return hostAzs;
        }
        for (APIAzInfo azInfo : azInfoList) {
            HostAz hostAz = new HostAz();
            hostAz.setName(azInfo.getAzName());
            List<AzHostNode> azHostNodes = new ArrayList<>();
            // The node list is attached before it is filled, so a zone with no hosts still has an
            // empty, non-null node list.
            hostAz.setAzHostNodes(azHostNodes);
            if (azInfo.getLightHostList() != null && !azInfo.getLightHostList().isEmpty()) {
                for (APILightHost lightHost : azInfo.getLightHostList()) {
                    AzHostNode hostNode = new AzHostNode();
                    hostNode.setIp(lightHost.getIp());
                    // The node name is taken from the host's zone field, not from a host name, so
                    // each node carries the zone it was assigned to.
                    hostNode.setName(lightHost.getAz());
                    hostNode.setRack(lightHost.getRack());
                    azHostNodes.add(hostNode);
                }
            }

            // 组装健康度参数
            for (APIHealthyRate healthyRate : azInfo.getHealthyRates()) {
                switch (healthyRate.getServiceName()) {
                    case SERVICE_NAME_HDFS:
                        hostAz.setAzHdfsHealthRate(healthyRate.getHealthyRate());
                        break;
                    case SERVICE_NAME_YARN:
                        hostAz.setAzYarnHealthRate(healthyRate.getHealthyRate());
                        break;
                    // Rates for other service names are ignored.
                    default:
                        break;
                }
            }
            hostAzs.add(hostAz);
        }
        return hostAzs;
    }

    /**
     * 将 {@link AzConfigDistance} 转换为 {@link APIAzConfigDistance}<br>
     */
    public static APIAzConfigDistance convert2AzConfigDistance(AzConfigDistance configDistance) {

        // Needs a non-null distance; the three fields are copied unchanged.
        APIAzConfigDistance apiAzConfigDistance = new APIAzConfigDistance();
        apiAzConfigDistance.setStartAz(configDistance.getStartAz());
        apiAzConfigDistance.setEndAz(configDistance.getEndAz());
        apiAzConfigDistance.setDistance(configDistance.getDistance());
        return apiAzConfigDistance;
    }

    /**
     * 将 {@link HdfsDisasterDirectory} 转换为 {@link APIHdfsDisasterDirectory}<br>
     */
    public static APIHdfsDisasterDirectory convert2HdfsDisaster(HdfsDisasterDirectory disasterDirectory) {
        // Needs a non-null directory; name service, directory and recovery ploy are copied
        // unchanged.
        APIHdfsDisasterDirectory apiHdfsDisasterDirectory = new APIHdfsDisasterDirectory();
        apiHdfsDisasterDirectory.setNameService(disasterDirectory.getNameService());
        apiHdfsDisasterDirectory.setDirectory(disasterDirectory.getDirectory());
        apiHdfsDisasterDirectory.setDisasterRecoveryPloy(disasterDirectory.getDisasterRecoveryPloy());
        return apiHdfsDisasterDirectory;
    }

    /**
     * 将 {@link AzConfigInfo} 转换为 {@link APIAzBasicConfigInfo}<br>
     */
    public static APIAzBasicConfigInfo convert2BasicConfigInfo(AzConfigInfo basicConfigInfo) {
        APIAzBasicConfigInfo apiAzBasicConfigInfo = new APIAzBasicConfigInfo();
        // Both flags go through convert2APIYarnAZType, which turns a null flag into UNKNOWN.
        apiAzBasicConfigInfo.setYarnAllowControl(convert2APIYarnAZType(basicConfigInfo.getYarnAllowControl()));
        apiAzBasicConfigInfo.setYarnAllowData(convert2APIYarnAZType(basicConfigInfo.getYarnAllowData()));

        // apiAzBasicConfigInfo健康度结构拼装
        for (HostAz hostAz : basicConfigInfo.getHostAzs()) {
            APIHealthyRatesModel apiHealthyRatesModel = new APIHealthyRatesModel();
            apiHealthyRatesModel.setAzName(hostAz.getName());
            APIHealthyRate hdfsHealthyRate = new APIHealthyRate();
            hdfsHealthyRate.setServiceName(SERVICE_NAME_HDFS);
            hdfsHealthyRate.setHealthyRate(hostAz.getAzHdfsHealthRate());
            APIHealthyRate yarnHealthyRate = new APIHealthyRate();
            yarnHealthyRate.setServiceName(SERVICE_NAME_YARN);
            yarnHealthyRate.setHealthyRate(hostAz.getAzYarnHealthRate());
            apiHealthyRatesModel.getHealthyRates().add(hdfsHealthyRate);
            apiHealthyRatesModel.getHealthyRates().add(yarnHealthyRate);
            apiAzBasicConfigInfo.getHealthyRatesModel().add(apiHealthyRatesModel);
        }

        return apiAzBasicConfigInfo;

    }

    /**
     * <p>
     * convert2APIYarnAZType
     * </p>
     *
     * @param yarnAZType YarnAZType
     * @return APIYarnAZType
     */
    private static APIYarnAZType convert2APIYarnAZType(YarnAZType yarnAZType) {
        // A null flag gives UNKNOWN instead of failing, unlike contvert2YarnAZType in the other
        // direction.
        if (null == yarnAZType) {
            return APIYarnAZType.UNKNOWN;
        }
        String name = yarnAZType.name();
        // Matching by constant name links the two enum types only through their spelling, so a
        // constant renamed on one side falls to UNKNOWN.
        if (StringUtils.equals(YarnAZType.TRUE.name(), name)) {
            return APIYarnAZType.TRUE;
        } else if (StringUtils.equals(YarnAZType.FALSE.name(), name)) {
            return APIYarnAZType.FALSE;
        } else if (StringUtils.equals(YarnAZType.UNKNOWN.name(), name)) {
            return APIYarnAZType.UNKNOWN;
        }
        return APIYarnAZType.UNKNOWN;
    }

    /**
     * 将 {@link AzAvailableRole} 转换为 {@link APIAzAvailableRole}<br>
     */
    public static APIAzAvailableRole convert2APIAzAvailableRole(AzAvailableRole azAvailableRole) {
        APIAzAvailableRole apiAzAvailableRole = new APIAzAvailableRole();
        apiAzAvailableRole.setServiceName(azAvailableRole.getServiceName());
        apiAzAvailableRole.setRoleName(azAvailableRole.getRoleName());
        // Only a state whose name is exactly "YES" becomes YES; every other state becomes NO, and
        // a null state throws NullPointerException.
        apiAzAvailableRole.setState(
            azAvailableRole.getState().name().equals("YES") ? APIAzAvailableRoleState.YES : APIAzAvailableRoleState.NO);
        return apiAzAvailableRole;
    }

    /**
     * 将 {@link NodeDiscoveryResult} 转换为
     * <tt>APIAzHostDiscoverResponse</tt><br>
     */
    public static APIAzHostDiscoverResponse convert2APIAzHostDiscoverResponse(NodeDiscoveryResult nodeDiscoveryResult)
        throws UnknownHostException {
        // The command id and state come straight from the discovery result; hosts are grouped by
        // zone through convert2APIAzHostMap, and failed nodes are listed separately.
        APIAzHostDiscoverResponse response = new APIAzHostDiscoverResponse();
        response.setCommandId(nodeDiscoveryResult.getId());
        response.setState(HostConverter.convert2APIHostDiscoverState(nodeDiscoveryResult.getState()));
        response.setAzHostsMap(convert2APIAzHostMap(nodeDiscoveryResult));
        response.setFailedHosts(HostConverter.convert2APIHostDiscoverFailedList(nodeDiscoveryResult.getFailNodeList()));
        return response;
    }

    /**
     * 将 {@link NodeDiscoveryResult} 可用区节点信息转换为
     * <tt><tt>Map<String, List<APIHost>></tt><br>
     */
    public static Map<String, List<APIHost>> convert2APIAzHostMap(NodeDiscoveryResult nodeDiscoveryResult)
        throws UnknownHostException {

        // For each zone, every IP in its discovered set is matched against the successful nodes,
        // and each match becomes an APIHost tagged with that zone's name.
        Map<String, List<APIHost>> azHostsMap = new HashMap<>();
        List<Node> successList = nodeDiscoveryResult.getSuccessNodeList();
        List<AzDiscoverResult> azDiscoverResultList = nodeDiscoveryResult.getAzDiscoverResultList();
        Iterator<AzDiscoverResult> iterator = azDiscoverResultList.iterator();
        while (iterator.hasNext()) {
            AzDiscoverResult azDiscoverResult = iterator.next();
            String key = azDiscoverResult.getAzName();
            Set<String> value = azDiscoverResult.getDiscoverAzSet();
            List<APIHost> apiHosts = new ArrayList<>();
            // An IP with no successful node is dropped, and several nodes with the same IP each
            // add a host. For example, a set {a, b} where only a succeeded gives a one-host list.
            for (String hostIp : value) {
                for (Node node : successList) {
                    if (node.getIpAddress().equals(hostIp)) {
                        APIHost apiHost = HostConverter.convert2APIHost(node);
                        apiHost.setAz(key);
                        apiHosts.add(apiHost);
                    }
                }
            }
            // A zone with no matching hosts still gets an empty list; if two results share a zone
            // name, the later one replaces the earlier entry.
            azHostsMap.put(key, apiHosts);
        }
        return azHostsMap;
    }

    /**
     * 将 <tt>APIAzHostDiscoverRequest</tt> 转换为
     * {@link DiscoveryDefinition}<br>
     *
     * @param azHostDiscoverRequest APIAzHostDiscoverRequest
     * @return {@link DiscoveryDefinition}
     */
    public static DiscoveryDefinition convert2DiscoveryDefinition(APIAzHostDiscoverRequest azHostDiscoverRequest) {
        DiscoveryDefinition discoveryDefinition = new DiscoveryDefinition();
        discoveryDefinition.setUserName(azHostDiscoverRequest.getOsName());
        discoveryDefinition.setPassword(azHostDiscoverRequest.getOsPassword());
        // Builds "zone|pattern;" for each zone with a non-empty pattern. For zones z1 "p1", z2 ""
        // and z3 "p3" this gives "z1|p1;z3|p3;".
        StringBuffer sb = new StringBuffer();
        for (APIAzIpPattern azIpPattern : azHostDiscoverRequest.getAzIpPatternList()) {
            if (StringUtils.isNotEmpty(azIpPattern.getIpPattern())) {
                sb.append(azIpPattern.getAzName()).append(AZ_NAME_SPLIT).append(azIpPattern.getIpPattern())
                    .append(AZ_PATTERN_SPLIT);
            }
        }
        // Removes the trailing separator, so the example becomes "z1|p1;z3|p3". When no zone has a
        // pattern, the expression is empty.
        String ipPatternTemp = StringUtils.substringBeforeLast(sb.toString(), AZ_PATTERN_SPLIT);
        discoveryDefinition.setRangeExpression(ipPatternTemp);
        return discoveryDefinition;
    }

    /**
     * 将可用区数据转换为集群维度数据
     *
     * @param hostAzList List<HostAz>
     * @return List<APIClusterAzInfo>
     */
    public static List<APIClusterAzInfo> convert2HostAzToClusterAz(List<HostAz> hostAzList) {
        // Groups zone names by numeric cluster id. The output order follows HashMap iteration, not
        // input order.
        Map<Integer, List<String>> clusterAzMap = new HashMap<>();
        for (HostAz az : hostAzList) {
            // Each cluster id must be non-null and become a parsable integer once the prefix is
            // removed, e.g. "cluster_3" gives 3; otherwise Integer.valueOf throws
            // NumberFormatException.
            int clusterId = Integer.valueOf(az.getClusterId().replaceAll(CLUSTER_PREFIX, EMPTY));
            // Creates the cluster's list on first sight; later zones of the same cluster append,
            // so the zone names keep input order within each cluster.
            if (clusterAzMap.get(clusterId) == null) {
                clusterAzMap.put(clusterId, new ArrayList<String>());
            }
            clusterAzMap.get(clusterId).add(az.getName());
        }
        List<APIClusterAzInfo> clusterAzInfos = new ArrayList<>();
        for (Map.Entry<Integer, List<String>> entry : clusterAzMap.entrySet()) {
            APIClusterAzInfo clusterAzInfo = new APIClusterAzInfo();
            clusterAzInfo.setClusterId(entry.getKey());
            clusterAzInfo.setAzList(entry.getValue());
            clusterAzInfos.add(clusterAzInfo);
        }
        return clusterAzInfos;
    }

    /**
     * 将 APIAzTopoCheckRequest 转换为 AzTopoCheckCondition<br>
     *
     * @param apiAzTopoCheckRequest APIAzTopoCheckRequest
     * @return AzTopoCheckCondition
     */
    public static AzTopoCheckCondition convert2AzTopoCheckCondition(APIAzTopoCheckRequest apiAzTopoCheckRequest) {
        LOG.info("enter AzTopoCheckCondition convert");
        AzTopoCheckCondition azTopoCheckCondition = new AzTopoCheckCondition();
        List<AzTopoCheckService> azTopoCheckServiceArrayList = new ArrayList<>();
        // A null request, or one with an empty service list, yields a condition with an empty
        // service list. A non-null request must have a non-null service list.
        if(apiAzTopoCheckRequest != null && apiAzTopoCheckRequest.getAzTopoServicesList().size() > 0) {
            for (APIAzTopoService apiAzTopoCheckService : apiAzTopoCheckRequest.getAzTopoServicesList()) {
                AzTopoCheckService topoCheckService = new AzTopoCheckService();
                topoCheckService.setServiceName(apiAzTopoCheckService.getServiceName());
                List<AzTopoCheckRoleModel> azTopoCheckRoleModelList = new ArrayList<>();
                List<APIAzTopoRole> azTopoRoleList = apiAzTopoCheckService.getAzTopoRoleList();
                // Every role becomes a check model with its pair name and per-instance IP and zone
                // copied over; each role must have a non-null instance list.
                Iterator<APIAzTopoRole> iterator = azTopoRoleList.listIterator();
                while (iterator.hasNext()) {
                    AzTopoCheckRoleModel azTopoCheckRoleModel = new AzTopoCheckRoleModel();
                    APIAzTopoRole entry = iterator.next();
                    String roleName = entry.getRoleName();
                    List<APIAzRolesInstance> apiAzRolesInstancesList = entry.getAzRolesInstanceList();
                    List<AzTopoCheckRoleInstance> azTopoCheckRoleInstanceList = new ArrayList<>();
                    for (APIAzRolesInstance apiAzRolesInstance : apiAzRolesInstancesList) {
                        AzTopoCheckRoleInstance azTopoCheckRoleInstance = new AzTopoCheckRoleInstance();
                        azTopoCheckRoleInstance.setIp(apiAzRolesInstance.getIp());
                        azTopoCheckRoleInstance.setAzName(apiAzRolesInstance.getAz());
                        azTopoCheckRoleInstanceList.add(azTopoCheckRoleInstance);
                    }
                    azTopoCheckRoleModel.setAzTopoCheckRoleInstanceList(azTopoCheckRoleInstanceList);
                    azTopoCheckRoleModel.setPairName(entry.getPairName());
                    azTopoCheckRoleModel.setRoleName(roleName);
                    // The rule is set to an empty string, so incoming requests carry no check
                    // rule.
                    azTopoCheckRoleModel.setAzTopoCheckRule("");
                    azTopoCheckRoleModelList.add(azTopoCheckRoleModel);
                }
                topoCheckService.setAzTopoCheckRoleModelList(azTopoCheckRoleModelList);
                azTopoCheckServiceArrayList.add(topoCheckService);
            }
            }
        azTopoCheckCondition.setAzTopoServiceList(azTopoCheckServiceArrayList);
        return azTopoCheckCondition;
    }

    /**
     * 将AzTopoCheckResult转换为APIAzTopoCheckResponse <br>
     *
     * @param azTopoCheckResults List<AzTopoCheckResult>
     * @return APIAzTopoCheckResponse
     */
    public static APIAzTopoCheckResponse convert2AzTopoCheckResponse(List<AzTopoCheckResult> azTopoCheckResults) {
        APIAzTopoCheckResponse response = new APIAzTopoCheckResponse();
        List<APIAzTopoCheckResult> apiAzTopoCheckResultList = new ArrayList<>();
        // Rebuilds the controller's service, role and rule tree as API objects at the same depth
        // and in the same order; the input list and each nested list must be non-null.
        Iterator<AzTopoCheckResult> listIterator = azTopoCheckResults.listIterator();
        while (listIterator.hasNext()) {
            APIAzTopoCheckResult apiAzTopoCheckResult = new APIAzTopoCheckResult();
            AzTopoCheckResult azTopoCheckResult = listIterator.next();
            String serviceName = azTopoCheckResult.getServiceName();
            List<AzRoleTopoCheckResult> azRoleTopoCheckResultList = azTopoCheckResult.getRoleTopoCheckResultList();
            List<APIAzTopoResult> apiAzTopoResultList = new ArrayList<>();
            for (AzRoleTopoCheckResult azRoleTopoCheckResult : azRoleTopoCheckResultList) {
                String roleName = azRoleTopoCheckResult.getRoleName();
                List<RoleCheckResultModel> roleCheckResultModelList = azRoleTopoCheckResult
                    .getRoleCheckReulstModelList();
                List<APIAzRoleTopoCheckResult> apiAzRoleTopoCheckResultList = new ArrayList<>();

                Iterator<RoleCheckResultModel> iterator = roleCheckResultModelList.listIterator();
                // Each rule result becomes one API entry holding the rule name and its outcome,
                // which convert2APITopoCheckResult maps to TRUE, FALSE or UNKNOWN.
                while (iterator.hasNext()) {
                    RoleCheckResultModel roleCheckEntry = iterator.next();
                    APIAzRoleTopoCheckResult roleRuleResult = new APIAzRoleTopoCheckResult();
                    roleRuleResult.setRuleName(roleCheckEntry.getRoleRule());
                    roleRuleResult
                        .setRoleRuleTopoCheckResult(convert2APITopoCheckResult(roleCheckEntry.getCheckResult()));
                    apiAzRoleTopoCheckResultList.add(roleRuleResult);
                }
                APIAzTopoResult apiAzTopoResult = new APIAzTopoResult();
                apiAzTopoResult.setRoleName(roleName);
                // The pair name is copied with the role so the API result can be matched to the
                // role pair that was checked.
                apiAzTopoResult.setPairName(azRoleTopoCheckResult.getPairName());
                apiAzTopoResult.setApiAzRoleTopoCheckResultList(apiAzRoleTopoCheckResultList);
                apiAzTopoResultList.add(apiAzTopoResult);
            }
            apiAzTopoCheckResult.setServiceName(serviceName);
            apiAzTopoCheckResult.setAzTopoResultList(apiAzTopoResultList);
            apiAzTopoCheckResultList.add(apiAzTopoCheckResult);
        }
        response.setAzTopoCheckResultList(apiAzTopoCheckResultList);
        return response;
    }

    /**
     * RoleCheckResultModel.RoleTopoCheckResult转换为APIAzRoleTopoCheckResult.
     * APITopoCheckResult  <br>
     *
     * @param state RoleTopoCheckResult
     * @return APITopoCheckResult
     */
    public static APIAzRoleTopoCheckResult.APITopoCheckResult convert2APITopoCheckResult(
        RoleCheckResultModel.RoleTopoCheckResult state) {
        // Enum constants are compared by identity; a null state, or any constant other than TRUE
        // and FALSE, gives UNKNOWN.
        if (state == RoleCheckResultModel.RoleTopoCheckResult.TRUE) {
            return APIAzRoleTopoCheckResult.APITopoCheckResult.TRUE;
        } else if (state == RoleCheckResultModel.RoleTopoCheckResult.FALSE) {
            return APIAzRoleTopoCheckResult.APITopoCheckResult.FALSE;
        }
        return APIAzRoleTopoCheckResult.APITopoCheckResult.UNKNOWN;
    }

    /**
     * convert2APIAzRackList <br>
     *
     * @param nodes List<Node>
     * @return List<APIAzRack>
     */
    public static List<APIAzRack> convert2APIAzRackList(List<Node> nodes) {
        LOG.info("enter convert2APIAzRackList,the List<Node> nodes = {}.", nodes);
        // Counts hosts per zone and, within each zone, per rack, by linear search, keeping the
        // order in which zones and racks first appear.
        List<APIAzRack> rackList = new ArrayList<APIAzRack>();
        Iterator<Node> iterator = nodes.listIterator();
        boolean azFound = false;
        while (iterator.hasNext()) {
            Node node = iterator.next();
            String azName = node.getAz();
            // Reset for every node so that a zone match on one node does not carry over to the
            // next.
            azFound = false;
            // Each node must have a non-null zone and rack, since equals is called on them. For
            // nodes (z1,r1),(z1,r2),(z1,r1),(z2,r1) the result is z1 with 3 hosts (r1:2, r2:1) and
            // z2 with 1 host (r1:1).
            for (APIAzRack apiAzRack : rackList) {
                if (azName.equals(apiAzRack.getAzName())) {
                    azFound = true;
                    apiAzRack.setHostAzNum(apiAzRack.getHostAzNum() + 1);
                    boolean rackFound = false;
                    String rackName = node.getRack();
                    for (APIRack apiRack : apiAzRack.getAzRackList()) {
                        if (rackName.equals(apiRack.getRackName())) {
                            rackFound = true;
                            apiRack.setHostNum(apiRack.getHostNum() + 1);
                            break;
                        }
                    }
                    if (!rackFound) {
                        APIRack rack = new APIRack();
                        rack.setHostNum(1);
                        rack.setRackName(rackName);
                        apiAzRack.getAzRackList().add(rack);
                    }
                    // Stops after the matching zone, since each zone name appears at most once in
                    // rackList.
                    break;
                }
            }
            // The first node of a new zone opens both the zone and its first rack, each counted as
            // one host.
            if (!azFound) {
                APIAzRack apiAzRackUnfound = new APIAzRack();
                apiAzRackUnfound.setHostAzNum(1);
                apiAzRackUnfound.setAzName(azName);
                APIRack apiRackUnfound = new APIRack();
                apiRackUnfound.setRackName(node.getRack());
                apiRackUnfound.setHostNum(1);
                // Relies on a new APIAzRack returning a modifiable rack list from its getter; the
                // list is then set back on the object.
                List<APIRack> list = apiAzRackUnfound.getAzRackList();
                list.add(apiRackUnfound);
                apiAzRackUnfound.setAzRackList(list);
                rackList.add(apiAzRackUnfound);
            }
        }
        LOG.debug("rackList is {}.", rackList);
        return rackList;
    }

    /**
     * Returns an empty list for null or empty input; otherwise service name, config name and value
     * are copied for each model, in order.
     */
    public static List<APIAzConfigModel> convert2APIAzConfigModel(List<AzConfigModel> azConfigModels) {
        List<APIAzConfigModel> res = new ArrayList<>();
        if (azConfigModels != null && azConfigModels.size() > 0) {
            for (AzConfigModel configModel : azConfigModels) {
                APIAzConfigModel model = new APIAzConfigModel();
                model.setServiceName(configModel.getServiceName());
                model.setConfigName(configModel.getConfigName());
                model.setConfigValue(configModel.getConfigValue());
                res.add(model);
            }
        }
        return res;
    }

    /**
     * Maps the boolean check result to TRUE with message "Succeed" or FALSE with message
     * "Failure"; no other detail is reported.
     */
    public static APIAzPloyExpressionCheckResponse convert2APIAzPloyExpressionCheck(boolean result) {
        APIAzPloyExpressionCheckResponse res = new APIAzPloyExpressionCheckResponse();
        if (result) {
            res.setResult(APIAzPloyExpressionCheckResponse.AzDirectoryPloyResult.TRUE);
            res.setMessage("Succeed");
        } else {
            res.setResult(APIAzPloyExpressionCheckResponse.AzDirectoryPloyResult.FALSE);
            res.setMessage("Failure");
        }
        return res;
    }
}
