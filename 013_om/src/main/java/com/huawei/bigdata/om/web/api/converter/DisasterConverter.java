/*
 * Static, stateless conversions between the web layer's northbound disaster-recovery REST models
 * (the APIDisaster* types) and the internal controller, disaster, access-control and role models.
 * Methods named convert2API* build response objects for the REST API from internal results, and
 * the convert2DR*, convert2ProtectGroupDetail, convert2Sync* and similar methods build internal
 * requests from API input. Public entry points call small private helpers for the shared work:
 * enum mapping, ISO-8601 time formatting through APIUtils, optional base64 password decoding, and
 * sorting of service lists. No state is shared except the logger, so the methods can be called in
 * any order and from any thread. Collections are filled by appending to lists obtained from the
 * freshly created target objects.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.acs.api.model.security.acs.group.GroupSourceEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SyncDrUserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SyncDrUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SyncDrUser;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SyncDrUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.SyncDrUserRole;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.SyncDrUserRoleRequest;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.disaster.DRClusterRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigCreateRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigDeleteRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigPeerModifyRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigUpdateRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRServicePairRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRServiceRequest;
import com.huawei.bigdata.om.disaster.api.model.conflicheckmodel.DisasterConflictCheck;
import com.huawei.bigdata.om.disaster.api.model.conflicheckmodel.DisasterProtectData;
import com.huawei.bigdata.om.disaster.api.model.conflicheckmodel.DisasterProtectService;
import com.huawei.bigdata.om.disaster.api.model.data.ComponentData;
import com.huawei.bigdata.om.disaster.api.model.data.DataCheckEnable;
import com.huawei.bigdata.om.disaster.api.model.data.DataCheckRequest;
import com.huawei.bigdata.om.disaster.api.model.data.DataCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.data.DataCheckType;
import com.huawei.bigdata.om.disaster.api.model.data.DataType;
import com.huawei.bigdata.om.disaster.api.model.data.ProtectData;
import com.huawei.bigdata.om.disaster.api.model.data.ProtectDataNSUnpaired;
import com.huawei.bigdata.om.disaster.api.model.data.ProtectDataPattern;
import com.huawei.bigdata.om.disaster.api.model.data.ProtectDataRepeat;
import com.huawei.bigdata.om.disaster.api.model.data.Resources;
import com.huawei.bigdata.om.disaster.api.model.datacheck.DataCheckFailedServiceInfo;
import com.huawei.bigdata.om.disaster.api.model.datacheck.DataCheckResult;
import com.huawei.bigdata.om.disaster.api.model.datacheck.DataCheckStatus;
import com.huawei.bigdata.om.disaster.api.model.datacheck.ServiceDataCheckResult;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterOperationProgressGroup;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterOperationProgressItem;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterOperationProgressResponse;
import com.huawei.bigdata.om.disaster.api.model.paircheck.SetPairCheckRequest;
import com.huawei.bigdata.om.disaster.api.model.paircheck.SetPairCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.paircheck.SetPairCheckService;
import com.huawei.bigdata.om.disaster.api.model.protect.ActiveStatus;
import com.huawei.bigdata.om.disaster.api.model.protect.ClusterAuthMode;
import com.huawei.bigdata.om.disaster.api.model.protect.DRClusterInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.DRConfigDisableRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DRConfigInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.DRConfigModifyRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DRLinkState;
import com.huawei.bigdata.om.disaster.api.model.protect.DRService;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterClusterInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterProtectRecoverResponse;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterScheduler;
import com.huawei.bigdata.om.disaster.api.model.protect.DiscoverPeerRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DiscoverPeerResponse;
import com.huawei.bigdata.om.disaster.api.model.protect.LinkStatus;
import com.huawei.bigdata.om.disaster.api.model.protect.MasterDRStatus;
import com.huawei.bigdata.om.disaster.api.model.protect.ProtectEnable;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.DisasterGetTenantsResponse;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.DisasterTenantInfo;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupDetail;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLightInfo;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLog;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLogs;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupRecord;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupRecordLog;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupStatus;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupTrend;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupTrends;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectLocation;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectService;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectType;
import com.huawei.bigdata.om.disaster.api.model.response.DisableDRConfigResponse;
import com.huawei.bigdata.om.disaster.api.model.service.AuthMode;
import com.huawei.bigdata.om.disaster.api.model.service.ConfigDef;
import com.huawei.bigdata.om.disaster.api.model.service.DisasterServiceInfo;
import com.huawei.bigdata.om.disaster.api.model.service.PeerConfig;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceKeyConfig;
import com.huawei.bigdata.om.disaster.api.model.service.ServicePairInfo;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceProtectDetail;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceProtectStatus;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceStockCopyStatus;
import com.huawei.bigdata.om.disaster.api.model.synchronize.DRSynchronizeOperation;
import com.huawei.bigdata.om.disaster.api.model.synchronize.HeartBeatProtectGroup;
import com.huawei.bigdata.om.disaster.api.model.synchronize.HeartBeatResponse;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SyncClusterInfo;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SyncServiceInfo;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SynchronizeProtectGroup;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SynchronizeProtectGroupState;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SynchronizeRequest;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SynchronizeResponse;
import com.huawei.bigdata.om.disaster.api.model.task.TaskProtectStatus;
import com.huawei.bigdata.om.web.api.model.auth.APIUserRole;
import com.huawei.bigdata.om.web.api.model.disaster.APIDisasterHeartbeatProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.APIDisasterHeartbeatResponse;
import com.huawei.bigdata.om.web.api.model.disaster.configcheck.APIDisasterGetPairConfigResponse;
import com.huawei.bigdata.om.web.api.model.disaster.configcheck.APIDisasterGetServicesConfigResponse;
import com.huawei.bigdata.om.web.api.model.disaster.configcheck.APIDisasterKeyConfig;
import com.huawei.bigdata.om.web.api.model.disaster.configcheck.APIDisasterPairConfig;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterConflictCheck;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataCheckRequest;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataCheckResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataCheckType;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataDiscover;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataType;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterProtectData;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterProtectDataNSUnpaired;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterProtectDataRepeat;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterServiceData;
import com.huawei.bigdata.om.web.api.model.disaster.datacheck.APIDisasterDataCheck;
import com.huawei.bigdata.om.web.api.model.disaster.datacheck.APIDisasterDataCheckServiceInfo;
import com.huawei.bigdata.om.web.api.model.disaster.datacheck.APIDisasterDataCheckState;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperation;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperationProgress;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperationProgressGroup;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperationProgressItem;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperationProgressState;
import com.huawei.bigdata.om.web.api.model.disaster.paircheck.APIDisasterSetPairCheckRequest;
import com.huawei.bigdata.om.web.api.model.disaster.paircheck.APIDisasterSetPairCheckResponse;
import com.huawei.bigdata.om.web.api.model.disaster.paircheck.APIDisasterSetPairCheckService;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterAuthMode;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterAuthenticationMode;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCluster;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterClusterInfo;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterClusterRole;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterConfig;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCreateProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDeleteProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDiscoverPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDiscoverPeerResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterGetClusterResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterLinkState;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterLinkStatus;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisablePeerOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectRecoverResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectService;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterScheduler;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterService;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterServiceConfig;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterServicePeer;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterServicePeerConfig;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterUpdatePairConfigRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetProtectGroupsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetTenantsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupBasic;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupInfo;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupLog;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupLogItem;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupRecord;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupRecordLog;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupRecordResult;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupService;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupServiceDetails;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupServiceState;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupServiceSyncDetails;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupState;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStockResult;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStockState;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupTrend;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupTrends;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupsDetails;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupsSyncDetails;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectPolicy;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectType;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterTaskPosition;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterTenant;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterTimeSegment;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSyncClusterInfo;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSyncDataCheckResult;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSyncServiceInfo;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeProtectGroupState;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeRequest;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeResponse;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeUser;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeUserGroup;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeUserRole;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 容灾相关响应转换器
 */
public class DisasterConverter {
    /**
     * Shared logger for the static methods. convert2APIDisasterProtectGroup writes each service
     * detail at debug level, and convert2ProtectGroupDetail writes the whole incoming request at
     * info level before its null check.
     */
    private static final Logger log = LoggerFactory.getLogger(DisasterConverter.class);

    /**
     * 向北向rest api转换容灾配置信息
     *
     * @param drConfigInfo 容灾配置信息
     * @return APIDisasterConfig
     */
    public static APIDisasterConfig convert2APIDisasterConfig(DRConfigInfo drConfigInfo) {
        // Builds the response field by field from one DRConfigInfo. Nested parts go through the
        // helpers below: the role and active role through enum mappers, the clusters through
        // convert2APIDisasterCluster, the link state through convert2APIDisasterLinkState, and the
        // services through a sorted peer list. hasConfig is set to true unconditionally, so this
        // method only ever describes a configuration that exists.
        APIDisasterConfig apiDisasterConfig = new APIDisasterConfig();
        apiDisasterConfig.setHasConfig(true);
        apiDisasterConfig.setDisasterName(drConfigInfo.getDrConfigName());
        apiDisasterConfig.setProtectionId(drConfigInfo.getDrConfigId());
        // The master/DR status and the active status are converted separately. A cluster can
        // therefore report MASTER as its configured role and DISASTER as its active role, for
        // example after a switchover.
        apiDisasterConfig.setRole(convert2APIDisasterClusterRole(drConfigInfo.getMasterDRStatus()));
        apiDisasterConfig.setMasterCluster(convert2APIDisasterCluster(drConfigInfo.getMasterCluster()));
        apiDisasterConfig.setDisasterCluster(convert2APIDisasterCluster(drConfigInfo.getDrCluster()));
        apiDisasterConfig.setActiveRole(convert2APIDisasterClusterActiveRole(drConfigInfo.getActiveStatus()));
        apiDisasterConfig.setLinkState(convert2APIDisasterLinkState(drConfigInfo.getDrLinkState()));
        // Only ProtectEnable.ENABLE yields true. DISABLE, any other constant and null all become
        // false.
        apiDisasterConfig.setProtectEnable(drConfigInfo.getProtectEnable() == ProtectEnable.ENABLE);
        apiDisasterConfig.setServices(convert2APIDisasterServicePeerList(drConfigInfo.getServicePairInfos()));
        apiDisasterConfig.setProtectGroupNum(drConfigInfo.getProtectGroupNum());
        apiDisasterConfig.setProtectGroupEnableNum(drConfigInfo.getProtectGroupEnableNum());
        apiDisasterConfig.setProtectGroupRunningNum(drConfigInfo.getProtectGroupRunningNum());
        // Maps by constant name, so every disaster operation must have a same-named
        // APIDisasterOperation constant. An unmatched name makes valueOf throw
        // IllegalArgumentException, and a null operation throws NullPointerException.
        apiDisasterConfig.setOperation(APIDisasterOperation.valueOf(drConfigInfo.getDisasterOperation().name()));
        apiDisasterConfig.setHasExpired(drConfigInfo.isConfigExpired());
        apiDisasterConfig.setHasMismatch(drConfigInfo.isHasMismatch());
        return apiDisasterConfig;
    }

    /**
     * Converts every ServicePairInfo with convert2APIDisasterServicePeer and then sorts the result
     * by master service. The input list must be non-null because the for-each loop dereferences
     * it.
     */
    private static List<APIDisasterServicePeer> convert2APIDisasterServicePeerList(List<ServicePairInfo> servicePairInfos) {
        List<APIDisasterServicePeer> list = new ArrayList<>();
        for (ServicePairInfo servicePairInfo : servicePairInfos) {
            list.add(convert2APIDisasterServicePeer(servicePairInfo));
        }

        // 排序先按组件名称排序，如果一样的组件，再按nameService排序
        Collections.sort(list, (service1, service2) -> {
            if (StringUtils.equals(service1.getMasterService().getName(), service2.getMasterService().getName())) {
                // This branch is reached when the names are equal. StringUtils.equals also treats
                // two null names as equal, and then the nameService values must be non-null or
                // compareTo throws.
                return service1.getMasterService().getNameService().compareTo(service2.getMasterService().getNameService());
            }
            return service1.getMasterService().getName().compareTo(service2.getMasterService().getName());
        });
        return list;
    }

    /**
     * Copies the hint text and maps the link status enum. The DRLinkState passed in must be
     * non-null.
     */
    private static APIDisasterLinkState convert2APIDisasterLinkState(DRLinkState drLinkState) {
        APIDisasterLinkState linkState = new APIDisasterLinkState();
        linkState.setHints(drLinkState.getHints());
        linkState.setLinkStatus(convert2APIDisasterLinkStatus(drLinkState.getLinkStatus()));
        return linkState;
    }

    /**
     * Maps each of the five shown LinkStatus constants to the API constant of the same name. The
     * default branch sends any other constant to UNKNOWN. Switching on a null status throws
     * NullPointerException.
     */
    private static APIDisasterLinkStatus convert2APIDisasterLinkStatus(LinkStatus linkStatus) {
        switch (linkStatus) {
            case NORMAL:
                return APIDisasterLinkStatus.NORMAL;
            case TIMEOUT:
                return APIDisasterLinkStatus.TIMEOUT;
            case UNCONNECTED:
                return APIDisasterLinkStatus.UNCONNECTED;
            case INIT:
                return APIDisasterLinkStatus.INIT;
            case UNKNOWN:
                return APIDisasterLinkStatus.UNKNOWN;
            default:
                return APIDisasterLinkStatus.UNKNOWN;
        }
    }

    /**
     * 向北向rest api转换容灾集群信息
     *
     * @param clusterInfo 容灾集群信息
     * @return APIDisasterCluster
     */
    public static APIDisasterCluster convert2APIDisasterCluster(DRClusterInfo clusterInfo) {
        // Copies only name, id, manager IP and user name. Domain, mutual-trust address and
        // password are not carried into the API cluster object built here.
        APIDisasterCluster apiDisasterCluster = new APIDisasterCluster();
        apiDisasterCluster.setName(clusterInfo.getClusterName());
        apiDisasterCluster.setClusterId(clusterInfo.getClusterId());
        apiDisasterCluster.setClusterIP(clusterInfo.getManagerIp());
        apiDisasterCluster.setClusterUser(clusterInfo.getClusterUserName());
        return apiDisasterCluster;
    }

    /**
     * 向北向rest api转换容灾服务对信息
     *
     * @param servicePairInfo 服务对信息
     * @return APIDisasterServicePeer
     */
    public static APIDisasterServicePeer convert2APIDisasterServicePeer(ServicePairInfo servicePairInfo) {
        // Converts the master and DR sides with convert2APIDisasterService and adds group count,
        // expiry and mismatch flags with their details. The ServicePairInfo must return non-null
        // expiry and mismatch check results, because their fields are read directly.
        APIDisasterServicePeer apiDisasterServicePeer = new APIDisasterServicePeer();
        apiDisasterServicePeer.setMasterService(convert2APIDisasterService(servicePairInfo.getMasterService()));
        apiDisasterServicePeer.setDisasterService(convert2APIDisasterService(servicePairInfo.getDrService()));
        apiDisasterServicePeer.setGroupCount(servicePairInfo.getGroupCount());
        apiDisasterServicePeer.setHasExpired(servicePairInfo.getConfigExpiredCheckResult().isConfigExpiredCheck());
        apiDisasterServicePeer.setExpiredDetail(servicePairInfo.getConfigExpiredCheckResult().getDetail());
        apiDisasterServicePeer.setHasMismatch(servicePairInfo.getMismatchKeyConfigCheckResult().isMismatch());
        apiDisasterServicePeer.setMismatchDetail(servicePairInfo.getMismatchKeyConfigCheckResult().getMismatchDetail());
        return apiDisasterServicePeer;
    }

    /**
     * 向北向rest api转换容灾集群接口信息
     *
     * @param service 容灾服务信息
     * @return APIDisasterService
     */
    public static APIDisasterService convert2APIDisasterService(DRService service) {
        // Maps the service view used inside a saved configuration. Unlike the private
        // DisasterServiceInfo overload further down, it sets no version, auth mode, dependencies
        // or config list, only identity, protect type, task position and the three capability
        // flags.
        APIDisasterService apiDisasterService = new APIDisasterService();
        apiDisasterService.setName(service.getServiceName());
        apiDisasterService.setComponentName(service.getComponentName());
        apiDisasterService.setDisplayName(service.getDisplayName());
        apiDisasterService.setNameService(service.getNameService());
        // Any protect type other than PERIODIC, null included, is reported as STREAMING by
        // convert2APIDisasterProtectType.
        apiDisasterService.setProtectType(convert2APIDisasterProtectType(service.getProtectType()));
        apiDisasterService.setTaskPositionSupport(convert2APIDisasterTaskPosition(service.getProtectLocation()));
        apiDisasterService.setSupportMultiGroup(service.isSupportMultiGroup());
        apiDisasterService.setDisableRPO(service.isDisableRPO());
        apiDisasterService.setEnableTaskQueue(service.isEnableTaskQueue());
        return apiDisasterService;
    }

    /**
     * 向北向rest api转换容灾集群角色
     *
     * @param masterDRStatus 容灾集群状态
     * @return APIDisasterClusterRole
     */
    public static APIDisasterClusterRole convert2APIDisasterClusterRole(MasterDRStatus masterDRStatus) {
        // The == comparisons are null-safe: MASTER maps to MASTER, DR maps to DISASTER, and
        // anything else, null included, maps to NA.
        if (masterDRStatus == MasterDRStatus.MASTER) {
            return APIDisasterClusterRole.MASTER;
        } else if (masterDRStatus == MasterDRStatus.DR) {
            return APIDisasterClusterRole.DISASTER;
        } else {
            return APIDisasterClusterRole.NA;
        }
    }

    /**
     * Maps which side is currently active rather than the configured role: MASTER_ACTIVE gives
     * MASTER, DR_ACTIVE gives DISASTER, and any other value or null gives NA. The heartbeat
     * conversion reuses this for its role field.
     */
    public static APIDisasterClusterRole convert2APIDisasterClusterActiveRole(ActiveStatus activeStatus) {
        if (activeStatus == ActiveStatus.MASTER_ACTIVE) {
            return APIDisasterClusterRole.MASTER;
        } else if (activeStatus == ActiveStatus.DR_ACTIVE) {
            return APIDisasterClusterRole.DISASTER;
        } else {
            return APIDisasterClusterRole.NA;
        }
    }

    /**
     * 向服务端rest api转换DRConfigCreateRequest
     *
     * @param request     请求信息
     * @param isEncoded   前端是否对密码做base64加密，true:加密，false:非加密
     * @return DRConfigCreateRequest
     */
    public static DRConfigCreateRequest convert2DRConfigCreateRequest(APIDisasterCreateProtectRequest request,
                                                                      boolean isEncoded) {
        // Builds the create request: name, restart and retry flags, both clusters, and one
        // DRServicePairRequest per API service peer. The same isEncoded flag applies to both
        // cluster passwords, so the front end must encode both or neither.
        DRConfigCreateRequest drConfigCreateRequest = new DRConfigCreateRequest();
        drConfigCreateRequest.setDrConfigName(request.getDisasterName());
        drConfigCreateRequest.setRollingRestart(request.isRollingRestart());
        drConfigCreateRequest.setRetry(request.isRetry());
        drConfigCreateRequest.setMasterCluster(convert2DRClusterRequest(request.getMasterCluster(), isEncoded));
        drConfigCreateRequest.setDisasterCluster(convert2DRClusterRequest(request.getDisasterCluster(), isEncoded));
        // Pairs are appended in request order to the list returned by the new request's
        // getServicePairInfos. request.getServices() must be non-null.
        for (APIDisasterServicePeer apiDisasterServicePeer : request.getServices()) {
            drConfigCreateRequest.getServicePairInfos().add(DisasterConverter.convert2DRServicePairRequest(apiDisasterServicePeer));
        }
        return drConfigCreateRequest;
    }

    /**
     * 向服务端rest api转换配置项恢复请求修改信息
     *
     * @param request     请求信息
     * @return DRConfigPeerModifyRequest
     */
    public static DRConfigPeerModifyRequest convert2DRConfigPeerModifyRequest(APIDisasterModifyPeerRequest request) {
        // Carries only the restart and retry flags and the service pairs. No cluster identity or
        // credentials go into this modify request.
        DRConfigPeerModifyRequest modifyRequest = new DRConfigPeerModifyRequest();
        modifyRequest.setRollingRestart(request.isRollingRestart());
        modifyRequest.setRetry(request.isRetry());
        for (APIDisasterServicePeer servicePair : request.getServices()) {
            modifyRequest.getServicePairInfos().add(DisasterConverter.convert2DRServicePairRequest(servicePair));
        }
        return modifyRequest;
    }

    /**
     * 向服务端rest api转换容灾集群信息
     *
     * @param apiDisasterCluster 集群信息
     * @param isEncoded          前端是否对密码做base64加密，true:加密，false:非加密
     * @return DRClusterRequest
     */
    public static DRClusterRequest convert2DRClusterRequest(APIDisasterCluster apiDisasterCluster, boolean isEncoded) {
        // Copies the cluster identity and connection fields. The password is run through
        // convert2EncodedPwd, so when isEncoded is true the clear password reaches
        // DRClusterRequest after base64 decoding.
        DRClusterRequest drClusterRequest = new DRClusterRequest();
        drClusterRequest.setClusterId(apiDisasterCluster.getClusterId());
        drClusterRequest.setName(apiDisasterCluster.getName());
        drClusterRequest.setDomain(apiDisasterCluster.getDomain());
        drClusterRequest.setMutualTrustIpPort(apiDisasterCluster.getMutualTrustIpPort());
        drClusterRequest.setManagerIp(apiDisasterCluster.getClusterIP());
        drClusterRequest.setManagerUser(apiDisasterCluster.getClusterUser());
        drClusterRequest.setManagerPwd(convert2EncodedPwd(apiDisasterCluster.getClusterPwd(), isEncoded));
        return drClusterRequest;
    }

    /**
     * 向服务端rest api转换容灾服务对信息
     *
     * @param request 服务对
     * @return DRServicePairRequest
     */
    public static DRServicePairRequest convert2DRServicePairRequest(APIDisasterServicePeer request) {
        // Converts both sides of a peer with convert2DRServiceRequest. The master and disaster
        // services of the request must be non-null.
        DRServicePairRequest drServicePairRequest = new DRServicePairRequest();
        drServicePairRequest.setMasterService(DisasterConverter.convert2DRServiceRequest(request.getMasterService()));
        drServicePairRequest.setDisasterService(DisasterConverter.convert2DRServiceRequest(request.getDisasterService()));
        return drServicePairRequest;
    }

    /**
     * 向服务端rest api转换容灾服务信息
     *
     * @param apiDisasterService 容灾服务信息
     * @return DRServiceRequest
     */
    public static DRServiceRequest convert2DRServiceRequest(APIDisasterService apiDisasterService) {
        // The API service's version becomes the component version. Its key/value config list is
        // folded into a map by convert2ConfigMaps.
        DRServiceRequest drServiceRequest = new DRServiceRequest();
        drServiceRequest.setServiceName(apiDisasterService.getName());
        drServiceRequest.setComponentName(apiDisasterService.getComponentName());
        drServiceRequest.setDisplayName(apiDisasterService.getDisplayName());
        drServiceRequest.setNameService(apiDisasterService.getNameService());
        drServiceRequest.setComponentVersion(apiDisasterService.getVersion());
        drServiceRequest.setConfigs(convert2ConfigMaps(apiDisasterService.getConfig()));
        return drServiceRequest;
    }

    /**
     * Returns a new, never null map. A null or empty list gives an empty map. Duplicate keys keep
     * the last value: [(a,1), (a,2)] yields {a=2}. HashMap does not keep the list order.
     */
    private static Map<String, String> convert2ConfigMaps(List<APIDisasterServiceConfig> configs) {
        Map<String, String> configMaps = new HashMap<>();
        if (configs == null || configs.isEmpty()) {
            return configMaps;
        }
        for (APIDisasterServiceConfig serviceConfig : configs) {
            configMaps.put(serviceConfig.getKey(), serviceConfig.getValue());
        }
        return configMaps;
    }

    /**
     * 向北向rest api转换容灾保护组信息
     *
     * @param protectGroupLightInfoList 集群侧保护组轻量级信息
     * @param protectGroupsResponse     返回对象结构
     */
    public static void convert2APIDisasterGetProtectGroupsResponse(
            List<ProtectGroupLightInfo> protectGroupLightInfoList,
            APIDisasterGetProtectGroupsResponse protectGroupsResponse) {
        // Appends one APIDisasterProtectGroupBasic per light info to the caller-owned response and
        // returns nothing. The list is not cleared first, so calling this twice on one response
        // duplicates every group.
        for (ProtectGroupLightInfo protectGroupLightInfo : protectGroupLightInfoList) {
            APIDisasterProtectGroupBasic protectGroupBasic = new APIDisasterProtectGroupBasic();
            protectGroupBasic.setName(protectGroupLightInfo.getProtectGroupName());
            // convert2DisasterGroupState switches on the status for non-periodic groups. A
            // streaming group therefore needs a non-null status, while a periodic one with a null
            // status maps to NA.
            protectGroupBasic.setState(convert2DisasterGroupState(protectGroupLightInfo.getProtectType(), protectGroupLightInfo.getProtectGroupStatus()));
            // Only PERIODIC groups get a last result and an end time. Every other type is reported
            // as STREAMING and gets the RPO value instead.
            if (ProtectType.PERIODIC == protectGroupLightInfo.getProtectType()) {
                protectGroupBasic.setProtectType(APIDisasterProtectType.PERIODIC);
                // A periodic group that has never finished a run has no last result, and NA is
                // reported in its place.
                if (protectGroupLightInfo.getLastResult() != null) {
                    protectGroupBasic.setLastResult(convert2DisasterGroupState(protectGroupLightInfo.getProtectType(), protectGroupLightInfo.getLastResult()));
                } else {
                    protectGroupBasic.setLastResult(APIDisasterProtectGroupState.NA);
                }
                setAPIProtectGroupEndTime(protectGroupBasic, protectGroupLightInfo);
            } else {
                protectGroupBasic.setProtectType(APIDisasterProtectType.STREAMING);
                protectGroupBasic.setRpo(protectGroupLightInfo.getRpo());
            }
            // The enable flag is set only for ENABLE or DISABLE. Any other value leaves the API
            // object's default untouched.
            if (ProtectEnable.ENABLE == protectGroupLightInfo.getProtectEnable()) {
                protectGroupBasic.setEnable(true);
            } else if (ProtectEnable.DISABLE == protectGroupLightInfo.getProtectEnable()) {
                protectGroupBasic.setEnable(false);
            }
            protectGroupBasic.setRunningTime(protectGroupLightInfo.getRunningTime());
            protectGroupBasic.setExceeded(protectGroupLightInfo.isExceeded());
            protectGroupBasic.setGroupId(protectGroupLightInfo.getProtectGroupID());
            protectGroupBasic.setTaskPosition(convert2APIDisasterTaskPosition(protectGroupLightInfo.getProtectLocation()));
            protectGroupBasic.setDataCheckState(convert2APIDisasterCheckState(protectGroupLightInfo.getCheckStatus()));
            protectGroupBasic.setDisableRPO(protectGroupLightInfo.isDisableRPO());
            // Requires a non-null stock copy result on the light info, whose status name must
            // exist in APIDisasterProtectGroupStockState.
            protectGroupBasic.setStockCopyResult(convert2APIStockCopyResult(protectGroupLightInfo));

            // Adds the group's services last, after all scalar fields are set, by appending to
            // protectGroupBasic.getServices().
            covert2APIDisasterProtectGroupService(protectGroupBasic, protectGroupLightInfo);

            protectGroupsResponse.getProtectGroups().add(protectGroupBasic);
        }
    }

    /**
     * Converts the group-level stock copy status by constant name and copies its progress.
     * getStockCopyResult() is dereferenced without a null check, unlike the per-service variant
     * convert2ApiDisasterProtectGroupStockResult, whose caller checks for null first.
     */
    private static APIDisasterProtectGroupStockResult convert2APIStockCopyResult(ProtectGroupLightInfo protectGroupLightInfo) {
        APIDisasterProtectGroupStockResult apiStockResult = new APIDisasterProtectGroupStockResult();
        apiStockResult.setStockCopyState(APIDisasterProtectGroupStockState.valueOf(protectGroupLightInfo.getStockCopyResult().getStockProtectStatus().name()));
        apiStockResult.setStockCopyProgress(protectGroupLightInfo.getStockCopyResult().getStockProgress());
        return apiStockResult;
    }

    /**
     * An end time of zero or less means no run has ended. The field is then left unset instead of
     * being formatted as an epoch timestamp.
     */
    private static void setAPIProtectGroupEndTime(APIDisasterProtectGroupBasic protectGroupBasic,
                                                  ProtectGroupLightInfo protectGroupLightInfo) {
        if (protectGroupLightInfo.getEndTime() > 0) {
            protectGroupBasic.setEndTime(APIUtils.toISO8601Time(protectGroupLightInfo.getEndTime()));
        }
    }

    /**
     * Copies only the four identity fields of each service (name, component, display name and name
     * service), appending them to the basic group's service list in input order.
     */
    private static void covert2APIDisasterProtectGroupService(APIDisasterProtectGroupBasic protectGroupBasic,
                                                        ProtectGroupLightInfo protectGroupLightInfo) {
        for (ProtectService protectService : protectGroupLightInfo.getServices()) {
            APIDisasterProtectGroupService apiDisasterProtectGroupService = new APIDisasterProtectGroupService();
            apiDisasterProtectGroupService.setName(protectService.getName());
            apiDisasterProtectGroupService.setComponentName(protectService.getComponentName());
            apiDisasterProtectGroupService.setDisplayName(protectService.getDisplayName());
            apiDisasterProtectGroupService.setNameService(protectService.getNameService());
            protectGroupBasic.getServices().add(apiDisasterProtectGroupService);
        }
    }

    /**
     * 向北向rest api返回容灾保护组详情
     *
     * @param protectGroupDetail 保护组详情
     * @return APIDisasterProtectGroup
     */
    public static APIDisasterProtectGroup convert2APIDisasterProtectGroup(ProtectGroupDetail protectGroupDetail) {
        // Returns null for a null detail. Otherwise it walks the service details once and builds
        // two parallel views: the per-service protected data (protectGroup.getServices()) and the
        // per-service progress details. While walking, it tracks the earliest start and the latest
        // end for the group-wide running time.
        APIDisasterProtectGroup protectGroup = new APIDisasterProtectGroup();
        if (protectGroupDetail == null) {
            return null;
        }
        protectGroup.setName(protectGroupDetail.getProtectGroupName());
        protectGroup.setProtectType(APIDisasterProtectType.valueOf(protectGroupDetail.getProtectType().name()));
        // Starting the minimum at the current time means a group with no positive start time
        // yields a running time of zero. RUNNING gives now minus now, and other states give
        // maxEndTime minus now, which is negative and is then clamped to 0.
        long minStartTime = System.currentTimeMillis();
        long maxEndTime = 0;

        APIDisasterProtectGroupsDetails apiDisasterProtectGroupsDetails = new APIDisasterProtectGroupsDetails();
        for (ServiceProtectDetail serviceProtectDetail : protectGroupDetail.getServiceProtectDetails()) {
            log.debug("serviceProtectDetail={}", serviceProtectDetail);
            APIDisasterProtectService apiDisasterProtectService = new APIDisasterProtectService();
            apiDisasterProtectService.setName(serviceProtectDetail.getMasterServiceName());
            apiDisasterProtectService.setNameService(serviceProtectDetail.getMasterNameService());
            apiDisasterProtectService.setComponentName(serviceProtectDetail.getMasterComponent());
            apiDisasterProtectService.setDisplayName(serviceProtectDetail.getMasterDisplayName());

            APIDisasterProtectGroupServiceDetails apiServiceDetails = new APIDisasterProtectGroupServiceDetails();

            // Only positive start times count toward the minimum, and only then are the start time
            // and running time filled into the service detail.
            if (serviceProtectDetail.getStartTime() > 0) {
                minStartTime = Math.min(minStartTime, serviceProtectDetail.getStartTime());
                apiServiceDetails.setStartTime(APIUtils.toISO8601Time(serviceProtectDetail.getStartTime()));
                apiServiceDetails.setRunningTime(serviceProtectDetail.getRunningTime());
            }
            if (serviceProtectDetail.getEndTime() > 0) {
                maxEndTime = Math.max(maxEndTime, serviceProtectDetail.getEndTime());
            }

            // For streaming groups the group RPO is overwritten on every iteration, so the last
            // service's current RPO is the one kept. Example: services with RPO 5 and then 12
            // leave 12.
            if (protectGroupDetail.getProtectType() == ProtectType.STREAMING) {
                apiDisasterProtectGroupsDetails.setRpo(serviceProtectDetail.getCurrentRpo());
            }
            // Fills name, progress, state and stock copy result. The state mapping uses the
            // group's protect type, not one per service.
            setApiServiceDetails(apiServiceDetails, protectGroupDetail, serviceProtectDetail);
            apiDisasterProtectGroupsDetails.getDetails().add(apiServiceDetails);

            // Each ProtectData goes through convert2APIDisasterProtectData, which yields an empty
            // API object for a null entry instead of skipping it.
            for (ProtectData protectData : serviceProtectDetail.getProtectDataList()) {
                apiDisasterProtectService.getData().add(DisasterConverter.convert2APIDisasterProtectData(protectData));
            }

            protectGroup.getServices().add(apiDisasterProtectService);
        }

        APIDisasterProtectPolicy apiDisasterProtectPolicy = getApiDisasterProtectPolicy(protectGroupDetail);
        protectGroup.setProtectPolicy(apiDisasterProtectPolicy);
        // The group's data check result must be non-null. Its start and end times of zero or less
        // become empty strings.
        apiDisasterProtectGroupsDetails.setDataCheck(convert2APIDisasterDataCheck(protectGroupDetail.getDataCheckResult()));
        // Must run after the loop: it reads the accumulated minStartTime and maxEndTime, and its
        // streaming exceeded check reads the RPO that the loop stored in the details object.
        setProtectGroupsDetails(apiDisasterProtectGroupsDetails, protectGroupDetail, minStartTime, maxEndTime);
        protectGroup.setDetails(apiDisasterProtectGroupsDetails);
        return protectGroup;
    }

    /**
     * Combines the data check window, state and failed-service list. Times go through
     * convert2Time, so an unset time becomes an empty string rather than null.
     */
    private static APIDisasterDataCheck convert2APIDisasterDataCheck(DataCheckResult dataCheckResult) {
        APIDisasterDataCheck apiDisasterDataCheck = new APIDisasterDataCheck();
        apiDisasterDataCheck.setStartTime(convert2Time(dataCheckResult.getDataCheckStartTime()));
        apiDisasterDataCheck.setEndTime(convert2Time(dataCheckResult.getDataCheckEndTime()));
        apiDisasterDataCheck.setDataCheckState(convert2APIDisasterCheckState(dataCheckResult.getDataCheckStatus()));
        apiDisasterDataCheck.setFailedServices(convert2APIDisasterDataCheckServiceInfos(dataCheckResult.getDataCheckFailedServices()));
        return apiDisasterDataCheck;
    }

    /**
     * Zero or negative epoch milliseconds give "" instead of a formatted time. covertISOTime, used
     * for record strings, returns null in the equivalent case.
     */
    private static String convert2Time(long time) {
        if (time <= 0) {
            return "";
        }
        return APIUtils.toISO8601Time(time);
    }

    /**
     * Copies each failed service with its error message. The failed-services list must be
     * non-null.
     */
    private static List<APIDisasterDataCheckServiceInfo> convert2APIDisasterDataCheckServiceInfos(List<DataCheckFailedServiceInfo> dataCheckFailedServices) {
        List<APIDisasterDataCheckServiceInfo> serviceInfos = new ArrayList<>();
        for (DataCheckFailedServiceInfo dataCheckFailedServiceInfo : dataCheckFailedServices) {
            APIDisasterDataCheckServiceInfo serviceInfo = new APIDisasterDataCheckServiceInfo();
            serviceInfo.setComponentName(dataCheckFailedServiceInfo.getComponentName());
            serviceInfo.setName(dataCheckFailedServiceInfo.getServiceName());
            serviceInfo.setDisplayName(dataCheckFailedServiceInfo.getDisplayName());
            serviceInfo.setNameService(dataCheckFailedServiceInfo.getNameService());
            serviceInfo.setErrorMsg(dataCheckFailedServiceInfo.getErrorMsg());
            serviceInfos.add(serviceInfo);
        }
        return serviceInfos;
    }

    /**
     * Takes the group detail only for its protect type, which decides the state vocabulary. For
     * example, a failing service is FAILED for periodic groups and EXCEPTION for streaming ones.
     */
    private static void setApiServiceDetails(APIDisasterProtectGroupServiceDetails apiServiceDetails,
                                             ProtectGroupDetail protectGroupDetail,
                                             ServiceProtectDetail serviceProtectDetail) {
        apiServiceDetails.setName(serviceProtectDetail.getMasterServiceName());
        apiServiceDetails.setComponentName(serviceProtectDetail.getMasterComponent());
        apiServiceDetails.setDisplayName(serviceProtectDetail.getMasterDisplayName());
        apiServiceDetails.setNameService(serviceProtectDetail.getMasterNameService());
        apiServiceDetails.setPeerDisplayName(serviceProtectDetail.getDrDisplayName());
        apiServiceDetails.setProgress(serviceProtectDetail.getProgress());
        apiServiceDetails.setRemainingTime(serviceProtectDetail.getLeftTime());
        apiServiceDetails.setState(convert2DisasterServiceState(protectGroupDetail.getProtectType(), serviceProtectDetail.getProtectStatus()));
        // The stock copy result is optional per service and is left unset when absent.
        if (serviceProtectDetail.getStockCopyResult() != null) {
            apiServiceDetails.setStockCopyResult(convert2ApiDisasterProtectGroupStockResult(serviceProtectDetail.getStockCopyResult()));
        }
    }

    /**
     * Maps the stock copy status by constant name, so APIDisasterProtectGroupStockState must
     * define every name the service can report, and copies the progress value unchanged.
     */
    private static APIDisasterProtectGroupStockResult convert2ApiDisasterProtectGroupStockResult(
            ServiceStockCopyStatus stockCopyResult) {
        APIDisasterProtectGroupStockResult result = new APIDisasterProtectGroupStockResult();
        result.setStockCopyState(APIDisasterProtectGroupStockState.valueOf(stockCopyResult.getStockProtectStatus().name()));
        result.setStockCopyProgress(stockCopyResult.getStockProgress());
        return result;
    }

    /**
     * Derives the group-level enable flag, state, last result, running time in minutes and the
     * exceeded flag. The exceeded flag depends on the running time computed here and on the RPO
     * set earlier by the caller.
     */
    private static void setProtectGroupsDetails(APIDisasterProtectGroupsDetails apiDisasterProtectGroupsDetails,
                                                ProtectGroupDetail protectGroupDetail,
                                                long minStartTime, long maxEndTime) {
        // Here every value other than ENABLE, null included, becomes false. The list conversion
        // instead leaves the flag unset for values other than ENABLE and DISABLE.
        if (ProtectEnable.ENABLE == protectGroupDetail.getProtectEnable()) {
            apiDisasterProtectGroupsDetails.setEnable(true);
        } else {
            apiDisasterProtectGroupsDetails.setEnable(false);
        }
        // A null group status is reported as NA before any type-specific mapping, which keeps the
        // streaming switch in convert2DisasterGroupState from seeing null.
        if (protectGroupDetail.getProtectGroupStatus() != null) {
            apiDisasterProtectGroupsDetails.setState(convert2DisasterGroupState(protectGroupDetail.getProtectType(), protectGroupDetail.getProtectGroupStatus()));
        } else {
            apiDisasterProtectGroupsDetails.setState(APIDisasterProtectGroupState.NA);
        }

        if (protectGroupDetail.getLastResult() != null) {
            apiDisasterProtectGroupsDetails.setLastResult(convert2DisasterGroupState(protectGroupDetail.getProtectType(), protectGroupDetail.getLastResult()));
        } else {
            apiDisasterProtectGroupsDetails.setLastResult(APIDisasterProtectGroupState.NA);
        }
        // RUNNING and ABORT_FAIL groups measure up to the current time, and all others up to the
        // latest end time. Milliseconds are divided by 1000 and by 60 with integer division.
        // Example: a start 150000 ms ago gives 150000/1000/60 = 2 minutes. Negative results are
        // clamped to 0.
        if (protectGroupDetail.getProtectGroupStatus() == ProtectGroupStatus.RUNNING
            || protectGroupDetail.getProtectGroupStatus() == ProtectGroupStatus.ABORT_FAIL) {
            int runtime = (int) ((System.currentTimeMillis() - minStartTime) / 1000 / 60);
            apiDisasterProtectGroupsDetails.setRunningTime(runtime > 0 ? runtime : 0);
        } else {
            int runtime = (int) ((maxEndTime - minStartTime) / 1000 / 60);
            apiDisasterProtectGroupsDetails.setRunningTime(runtime > 0 ? runtime : 0);
        }
        // For periodic groups, exceeded means the running time in minutes is above the expected
        // copy duration. Example: a runtime of 45 against an expected 30 gives true, and 30
        // against 30 gives false.
        if (protectGroupDetail.getProtectType() == ProtectType.PERIODIC) {
            apiDisasterProtectGroupsDetails.setExceeded(apiDisasterProtectGroupsDetails.getRunningTime() > protectGroupDetail.getExpectedCopyDuration());
        } else {
            // For streaming groups, exceeded requires the RPO check switch to be on and the
            // last-stored RPO to be above the expected RPO. Example: RPO 12 against expected 10 is
            // true only when isRpoCheck() is true.
            apiDisasterProtectGroupsDetails.setExceeded(protectGroupDetail.isRpoCheck() &&
                    apiDisasterProtectGroupsDetails.getRpo() > protectGroupDetail.getExpectedRpo());
        }
    }

    /**
     * Builds the protection policy shown to the API from the flat group detail fields. It is the
     * inverse of the policy part of convert2ProtectGroupDetail, including the parse of the stored
     * copy time string.
     */
    private static APIDisasterProtectPolicy getApiDisasterProtectPolicy(ProtectGroupDetail protectGroupDetail) {
        APIDisasterProtectPolicy apiDisasterProtectPolicy = new APIDisasterProtectPolicy();
        apiDisasterProtectPolicy.setPeriod(protectGroupDetail.getCopyPeriod());
        apiDisasterProtectPolicy.setMaxMapper(protectGroupDetail.getMaxMapper());
        apiDisasterProtectPolicy.setMaxBandwidth(protectGroupDetail.getMaxReplicationBandwidth());
        apiDisasterProtectPolicy.setRpoCheckSwitch(protectGroupDetail.isRpoCheck());
        apiDisasterProtectPolicy.setRpoExpected(protectGroupDetail.getExpectedRpo());
        apiDisasterProtectPolicy.setVerificationPeriod(protectGroupDetail.getDataCheckInterval());

        // The verification switch is set only for ENABLE or DISABLE. Other values leave the API
        // default.
        if (DataCheckEnable.ENABLE == protectGroupDetail.getDataCheck()) {
            apiDisasterProtectPolicy.setVerificationSwitch(true);
        } else if (DataCheckEnable.DISABLE == protectGroupDetail.getDataCheck()) {
            apiDisasterProtectPolicy.setVerificationSwitch(false);
        }

        apiDisasterProtectPolicy.setTaskPosition(convert2APIDisasterTaskPosition(protectGroupDetail.getProtectLocation()));
        apiDisasterProtectPolicy.setTaskTenant(protectGroupDetail.getProtectQueue());

        // Same pattern for the initial enable flag: only ENABLE and DISABLE set it, and anything
        // else keeps the default.
        if (protectGroupDetail.getProtectEnable() == ProtectEnable.ENABLE) {
            apiDisasterProtectPolicy.setInitialEnable(true);
        } else if (protectGroupDetail.getProtectEnable() == ProtectEnable.DISABLE) {
            apiDisasterProtectPolicy.setInitialEnable(false);
        }

        apiDisasterProtectPolicy.setPeriodExpected(protectGroupDetail.getExpectedCopyDuration());

        // Parses the comma-separated start-end pairs that convert2ProtectGroupDetail writes.
        // Example: "08:00-10:00,20:00-22:00" gives two segments. A piece without exactly one '-'
        // (such as "08:00" or "1-2-3") is silently skipped, and a null or empty string gives no
        // segments.
        String copyTimePart = protectGroupDetail.getCopyTimePart();
        if (StringUtils.isNotEmpty(copyTimePart)) {
            String[] copyTimePartSeg = copyTimePart.split(",");
            for (int i = 0; i < copyTimePartSeg.length; i++) {
                String[] times = copyTimePartSeg[i].split("-");
                if (times.length == 2) {
                    APIDisasterTimeSegment apiDisasterTimeSegment = new APIDisasterTimeSegment();
                    apiDisasterTimeSegment.setStart(times[0]);
                    apiDisasterTimeSegment.setEnd(times[1]);
                    apiDisasterProtectPolicy.getTimeSegments().add(apiDisasterTimeSegment);
                }
            }
        }
        return apiDisasterProtectPolicy;
    }

    /**
     * Maps a per-service status in the vocabulary of the group type. Periodic: RUNNING to RUNNING,
     * COMPLETE to SUCCESS, FAILURE to FAILED, and ABORTED and ABORT_FAIL kept as they are. Any
     * non-PERIODIC type, null included, takes the streaming branch. Both switches throw
     * NullPointerException on a null status.
     */
    public static APIDisasterProtectGroupServiceState convert2DisasterServiceState(ProtectType protectType,
                                                                               ServiceProtectStatus serviceProtectStatus) {
        APIDisasterProtectGroupServiceState serviceState;
        if (protectType == ProtectType.PERIODIC) {
            switch (serviceProtectStatus) {
                case RUNNING:
                    serviceState = APIDisasterProtectGroupServiceState.RUNNING;
                    break;
                case COMPLETE:
                    serviceState = APIDisasterProtectGroupServiceState.SUCCESS;
                    break;
                case FAILURE:
                    serviceState = APIDisasterProtectGroupServiceState.FAILED;
                    break;
                case ABORTED:
                    serviceState = APIDisasterProtectGroupServiceState.ABORTED;
                    break;
                case ABORT_FAIL:
                    serviceState = APIDisasterProtectGroupServiceState.ABORT_FAIL;
                    break;
                default:
                    serviceState = APIDisasterProtectGroupServiceState.NA;
                    break;
            }
        } else {
            // In the streaming branch RUNNING reads as SYNCHRONIZING and FAILURE as EXCEPTION.
            // COMPLETE has no case here, so a completed streaming service falls to NA.
            switch (serviceProtectStatus) {
                case RUNNING:
                    serviceState = APIDisasterProtectGroupServiceState.SYNCHRONIZING;
                    break;
                case FAILURE:
                    serviceState = APIDisasterProtectGroupServiceState.EXCEPTION;
                    break;
                case ABORTED:
                    serviceState = APIDisasterProtectGroupServiceState.ABORTED;
                    break;
                case ABORT_FAIL:
                    serviceState = APIDisasterProtectGroupServiceState.ABORT_FAIL;
                    break;
                default:
                    serviceState = APIDisasterProtectGroupServiceState.NA;
                    break;
            }
        }
        return serviceState;
    }

    /**
     * Periodic groups map by constant name, with null becoming NA, so the API enum must contain
     * every ProtectGroupStatus name. Streaming groups use the explicit switch below, which throws
     * on a null status.
     */
    public static APIDisasterProtectGroupState convert2DisasterGroupState(ProtectType protectType,
                                                                          ProtectGroupStatus protectGroupStatus) {
        APIDisasterProtectGroupState groupState;
        if (protectType == ProtectType.PERIODIC) {
            if (protectGroupStatus == null) {
                groupState = APIDisasterProtectGroupState.NA;
            } else {
                groupState = APIDisasterProtectGroupState.valueOf(protectGroupStatus.name());
            }
        } else {
            // SUCCESS_BUT_EXCEEDED collapses to SUCCESS for streaming groups.
            // convert2APIDisasterProtectGroupState, used for sync details, keeps the two apart.
            switch (protectGroupStatus) {
                case RUNNING:
                    groupState = APIDisasterProtectGroupState.SYNCHRONIZING;
                    break;
                case SUCCESS:
                    groupState = APIDisasterProtectGroupState.SUCCESS;
                    break;
                case SUCCESS_BUT_EXCEEDED:
                    groupState = APIDisasterProtectGroupState.SUCCESS;
                    break;
                case FAILED:
                    groupState = APIDisasterProtectGroupState.EXCEPTION;
                    break;
                case ABORTED:
                    groupState = APIDisasterProtectGroupState.ABORTED;
                    break;
                case ABORT_FAIL:
                    groupState = APIDisasterProtectGroupState.ABORT_FAIL;
                    break;
                case UNKNOWN:
                    groupState = APIDisasterProtectGroupState.UNKNOWN;
                    break;
                default:
                    groupState = APIDisasterProtectGroupState.NA;
                    break;
            }
        }
        return groupState;
    }

    /**
     * RUNNING, SUCCESS and EXCEPTION keep their names, FAILURE becomes FAILED, and any other
     * constant becomes NA. The status must be non-null because it is switched on.
     */
    public static APIDisasterDataCheckState convert2APIDisasterCheckState(DataCheckStatus checkStatus) {
        APIDisasterDataCheckState checkState;
        switch (checkStatus) {
            case RUNNING:
                checkState = APIDisasterDataCheckState.RUNNING;
                break;
            case SUCCESS:
                checkState = APIDisasterDataCheckState.SUCCESS;
                break;
            case FAILURE:
                checkState = APIDisasterDataCheckState.FAILED;
                break;
            case EXCEPTION:
                checkState = APIDisasterDataCheckState.EXCEPTION;
                break;
            default:
                checkState = APIDisasterDataCheckState.NA;
                break;
        }
        return checkState;
    }

    /**
     * 向服务侧接口转换对端查询请求
     *
     * @param request        请求信息
     * @param isEncoded      前端是否对密码做base64加密，true:加密，false:非加密
     * @param localAddr      集群A侧ip
     * @return DiscoverPeerRequest
     */
    public static DiscoverPeerRequest convert2DiscoverPeerRequest(APIDisasterDiscoverPeerRequest request,
                                                                  String localAddr, boolean isEncoded) {
        // The master address comes from the caller's localAddr, not from the request, so only the
        // disaster cluster's address is user-supplied. Both passwords are decoded under the same
        // isEncoded flag.
        DiscoverPeerRequest discoverRequest = new DiscoverPeerRequest();
        discoverRequest.setDrClusterAddress(request.getDisasterClusterIP());
        discoverRequest.setDrClusterUsername(request.getDisasterClusterUser());
        discoverRequest.setDrClusterPwd(convert2EncodedPwd(request.getDisasterClusterPwd(), isEncoded));
        discoverRequest.setMasterClusterAddress(localAddr);
        discoverRequest.setMasterClusterUsername(request.getMasterClusterUser());
        discoverRequest.setMasterClusterPwd(convert2EncodedPwd(request.getMasterClusterPwd(), isEncoded));
        return discoverRequest;
    }

    /**
     * 输入的密码是否需要base64解码，获取到加密前的密码
     *
     * @param userPwd   请求中的密码
     * @param isEncoded 前端是否对密码做base64加密，true:加密，false:非加密
     * @return String userPwd
     */
    public static String convert2EncodedPwd(String userPwd, boolean isEncoded) {
        // Decoding is delegated to SessionConverter.base64Decode. What a null or empty input
        // yields depends on that method, so convert2DRConfigModifyRequest skips this call for
        // empty passwords.
        if (isEncoded) {
            return SessionConverter.base64Decode(userPwd);
        } else {
            return userPwd;
        }
    }

    /**
     * 向北向rest api转换配置发现对端响应
     *
     * @param discoverPeerResponse 对端查询响应
     * @return APIDisasterDiscoverPeerResponse
     */
    public static APIDisasterDiscoverPeerResponse convert2APIDisasterDiscoverPeerResponse(DiscoverPeerResponse discoverPeerResponse) {
        APIDisasterDiscoverPeerResponse apiDiscoverPeerResponse = new APIDisasterDiscoverPeerResponse();
        // Only the master side is converted with the master flag set, so the component filter in
        // convert2APIDisasterServices applies to its service list alone. A
        // null side stays null.
        apiDiscoverPeerResponse.setMaster(convert2APIDisasterClusterInfo(discoverPeerResponse.getMaster(), true));
        apiDiscoverPeerResponse.setDisaster(convert2APIDisasterClusterInfo(discoverPeerResponse.getDisaster(), false));
        return apiDiscoverPeerResponse;
    }

    /**
     * A null cluster gives null, so a missing side of a discovery response stays absent. The
     * master flag only affects which services convert2APIDisasterServices keeps.
     */
    private static APIDisasterClusterInfo convert2APIDisasterClusterInfo(DisasterClusterInfo clusterInfo, boolean master) {
        if (clusterInfo != null) {
            APIDisasterClusterInfo apiDisasterClusterInfo = new APIDisasterClusterInfo();
            apiDisasterClusterInfo.setClusterId(clusterInfo.getClusterId());
            apiDisasterClusterInfo.setName(clusterInfo.getName());
            apiDisasterClusterInfo.setVersion(clusterInfo.getVersion());
            apiDisasterClusterInfo.setDomain(clusterInfo.getDomain());
            apiDisasterClusterInfo.setAuthenticationMode(convert2AuthenticationMode(clusterInfo.getClusterAuthMode()));
            apiDisasterClusterInfo.setMutualTrustIpPort(clusterInfo.getIpPort());
            apiDisasterClusterInfo.setNodes(clusterInfo.getNodesCount());
            // The role comes from the cluster's own local role through the same mapper as the
            // configuration role, so an unknown or null role becomes NA.
            apiDisasterClusterInfo.setRole(convert2APIDisasterClusterRole(clusterInfo.getLocalRole()));
            apiDisasterClusterInfo.setScheduler(convert2APIDisasterScheduler(clusterInfo.getScheduler()));
            apiDisasterClusterInfo.setServices(convert2APIDisasterServices(clusterInfo.getServices(), master));
            return apiDisasterClusterInfo;
        }
        return null;
    }

    /**
     * Only ClusterAuthMode.SEC gives SEC. Any other mode, null included, reports NO_SEC because
     * equals is called on the constant.
     */
    private static APIDisasterAuthenticationMode convert2AuthenticationMode(ClusterAuthMode clusterAuthMode) {
        if (ClusterAuthMode.SEC.equals(clusterAuthMode)) {
            return APIDisasterAuthenticationMode.SEC;
        }
        return APIDisasterAuthenticationMode.NO_SEC;
    }

    /**
     * Returns a new list, empty for null or empty input. It converts each DisasterServiceInfo with
     * the private overload, drops Ranger on the master side, and then sorts.
     */
    private static List<APIDisasterService> convert2APIDisasterServices(List<DisasterServiceInfo> services, boolean master) {
        List<APIDisasterService> apiDisasterServices = new ArrayList<>();
        if (services == null || services.isEmpty()) {
            return apiDisasterServices;
        }
        for (DisasterServiceInfo serviceInfo : services) {
            // 集群A侧，需要过滤掉ranger服务
            if (master && StringUtils.equals(serviceInfo.getComponentName(), "Ranger")) {
                continue;
            }
            apiDisasterServices.add(DisasterConverter.convert2APIDisasterService(serviceInfo));
        }

        // 排序先按组件名称排序，如果一样的组件，再按nameService排序
        Collections.sort(apiDisasterServices, (s1, s2) -> {
            if (StringUtils.equals(s1.getName(), s2.getName())) {
                return s1.getNameService().compareTo(s2.getNameService());
            }
            return s1.getName().compareTo(s2.getName());
        });
        return apiDisasterServices;
    }

    /**
     * Richer than the public DRService overload: it also carries auth mode, version, dependencies
     * and the config list. The overload chosen depends on the static argument type.
     */
    private static APIDisasterService convert2APIDisasterService(DisasterServiceInfo serviceInfo) {
        APIDisasterService apiDisasterService = new APIDisasterService();
        apiDisasterService.setName(serviceInfo.getServiceName());
        apiDisasterService.setComponentName(serviceInfo.getComponentName());
        apiDisasterService.setDisplayName(serviceInfo.getDisplayName());
        apiDisasterService.setNameService(serviceInfo.getNameService());
        apiDisasterService.setAuthMode(convert2APIDisasterAuthMode(serviceInfo.getAuthMode()));
        apiDisasterService.setVersion(serviceInfo.getVersion());
        apiDisasterService.setProtectType(convert2APIDisasterProtectType(serviceInfo.getProtectType()));
        apiDisasterService.setTaskPositionSupport(convert2APIDisasterTaskPosition(serviceInfo.getTaskPositionSupport()));
        apiDisasterService.setDependsOnServices(serviceInfo.getDependOn());
        apiDisasterService.setDisableRPO(serviceInfo.isDisableRPO());
        apiDisasterService.setEnableTaskQueue(serviceInfo.isEnableTaskQueue());
        // The config map becomes a key/value list through convert2APIDisasterServiceConfigs, which
        // keeps the map's iteration order.
        apiDisasterService.setConfig(convert2APIDisasterServiceConfigs(serviceInfo.getConfigs()));
        return apiDisasterService;
    }

    /**
     * Returns a new, never null list. Keys and values are turned into strings with toString, so a
     * null key or value in a non-empty map throws NullPointerException. The list follows the map's
     * iteration order.
     */
    private static List<APIDisasterServiceConfig> convert2APIDisasterServiceConfigs(Map<String, String> configs) {
        List<APIDisasterServiceConfig> apiDisasterServiceConfigs = new ArrayList<>();
        if (configs == null || configs.isEmpty()) {
            return apiDisasterServiceConfigs;
        }
        Iterator it = configs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            APIDisasterServiceConfig apiDisasterServiceConfig = new APIDisasterServiceConfig();
            apiDisasterServiceConfig.setKey(entry.getKey().toString());
            apiDisasterServiceConfig.setValue(entry.getValue().toString());
            apiDisasterServiceConfigs.add(apiDisasterServiceConfig);
        }
        return apiDisasterServiceConfigs;
    }

    /**
     * MASTER_CLUSTER maps to ACTIVE and DR_CLUSTER to STANDBY. Any other location, ALL or null
     * included, maps to ALL. convert2ProtectGroupDetail applies the reverse mapping.
     */
    private static APIDisasterTaskPosition convert2APIDisasterTaskPosition(ProtectLocation protectLocation) {
        if (ProtectLocation.MASTER_CLUSTER.equals(protectLocation)) {
            return APIDisasterTaskPosition.ACTIVE;
        } else if (ProtectLocation.DR_CLUSTER.equals(protectLocation)) {
            return APIDisasterTaskPosition.STANDBY;
        } else {
            return APIDisasterTaskPosition.ALL;
        }
    }

    /**
     * Only PERIODIC is recognised. Every other value, null included, is STREAMING.
     */
    private static APIDisasterProtectType convert2APIDisasterProtectType(ProtectType protectType) {
        if (ProtectType.PERIODIC.equals(protectType)) {
            return APIDisasterProtectType.PERIODIC;
        }
        return APIDisasterProtectType.STREAMING;
    }

    /**
     * Only ACL is recognised. Any other auth mode, null included, reports RANGER.
     */
    private static APIDisasterAuthMode convert2APIDisasterAuthMode(AuthMode authMode) {
        if (AuthMode.ACL.equals(authMode)) {
            return APIDisasterAuthMode.ACL;
        }
        return APIDisasterAuthMode.RANGER;
    }

    /**
     * Only SUPERIOR is recognised. Any other scheduler, null included, reports CAPACITY.
     */
    private static APIDisasterScheduler convert2APIDisasterScheduler(DisasterScheduler scheduler) {
        if (DisasterScheduler.SUPERIOR.equals(scheduler)) {
            return APIDisasterScheduler.SUPERIOR;
        }
        return APIDisasterScheduler.CAPACITY;
    }

    /**
     * 向北向rest api转换容灾集群信息
     *
     * @param disasterClusterInfo 容灾集群信息
     * @return APIDisasterGetClusterResponse
     */
    public static APIDisasterGetClusterResponse convert2APIDisasterGetClusterResponse(DisasterClusterInfo disasterClusterInfo) {
        // Passes false for the master flag, so no service is filtered out, and a null cluster
        // leaves the response's cluster unset.
        APIDisasterGetClusterResponse getClusterResponse = new APIDisasterGetClusterResponse();
        getClusterResponse.setCluster(convert2APIDisasterClusterInfo(disasterClusterInfo, false));
        return getClusterResponse;
    }

    /**
     * 向北向rest api转换发现容灾数据响应
     *
     * @param serviceDatas 容灾数据信息
     * @return APIDisasterDataDiscover
     */
    public static APIDisasterDataDiscover convert2APIDisasterDataDiscover(Resources serviceDatas) {
        // Copies the total count as given and converts the component data list. The count is not
        // recomputed from the list.
        APIDisasterDataDiscover apiDisasterDataDiscover = new APIDisasterDataDiscover();
        apiDisasterDataDiscover.setTotalCount(serviceDatas.getTotalCount());
        apiDisasterDataDiscover.setData(convert2APIDisasterServiceDatas(serviceDatas.getComponentDatas()));
        return apiDisasterDataDiscover;
    }

    /**
     * Returns a new list, empty for null or empty input, and keeps the input order.
     */
    private static List<APIDisasterServiceData> convert2APIDisasterServiceDatas(List<ComponentData> componentDatas) {
        List<APIDisasterServiceData> apiDisasterServiceDatas = new ArrayList<>();
        if (componentDatas == null || componentDatas.isEmpty()) {
            return apiDisasterServiceDatas;
        }
        for (ComponentData componentData : componentDatas) {
            apiDisasterServiceDatas.add(DisasterConverter.convert2APIDisasterServiceData(componentData));
        }
        return apiDisasterServiceDatas;
    }

    /**
     * The service's disaster support flag becomes the API's supportProtect, and the data type goes
     * through convert2APIDisasterDataType.
     */
    private static APIDisasterServiceData convert2APIDisasterServiceData(ComponentData componentData) {
        APIDisasterServiceData apiDisasterServiceData = new APIDisasterServiceData();
        apiDisasterServiceData.setName(componentData.getName());
        apiDisasterServiceData.setPath(componentData.getPath());
        apiDisasterServiceData.setHasChild(componentData.getHasChild());
        apiDisasterServiceData.setSupportProtect(componentData.getSupportDisaster());
        apiDisasterServiceData.setAddition(componentData.getAddition());
        apiDisasterServiceData.setType(convert2APIDisasterDataType(componentData.getType()));
        apiDisasterServiceData.setNameService(componentData.getNameService());
        return apiDisasterServiceData;
    }

    /**
     * TOPIC, NAMESPACE, TABLE, FILE and DATABASE map by name, and every other constant falls to
     * PATH. A null type throws in the switch.
     */
    private static APIDisasterDataType convert2APIDisasterDataType(DataType type) {
        switch (type) {
            case TOPIC:
                return APIDisasterDataType.TOPIC;
            case NAMESPACE:
                return APIDisasterDataType.NAMESPACE;
            case TABLE:
                return APIDisasterDataType.TABLE;
            case FILE:
                return APIDisasterDataType.FILE;
            case DATABASE:
                return APIDisasterDataType.DATABASE;
            default:
                return APIDisasterDataType.PATH;
        }
    }

    /**
     * 向北向rest api转换发现容灾租户响应
     *
     * @param disasterGetTenantsResponse 容灾租户信息
     * @return APIDisasterGetTenantsResponse
     */
    public static APIDisasterGetTenantsResponse convert2APIDisasterGetTenantsResponse(DisasterGetTenantsResponse disasterGetTenantsResponse) {
        // Copies the total count and each tenant's id, name, tree flags and peer tenant id. The
        // tenant list must be non-null.
        APIDisasterGetTenantsResponse apiDisasterGetTenantsResponse = new APIDisasterGetTenantsResponse();
        apiDisasterGetTenantsResponse.setTotalCount(disasterGetTenantsResponse.getTotalCount());
        for (DisasterTenantInfo tenant : disasterGetTenantsResponse.getTenants()) {
            APIDisasterTenant apiDisasterTenant = new APIDisasterTenant();
            apiDisasterTenant.setId(tenant.getId());
            apiDisasterTenant.setHasChildren(tenant.isHasChildren());
            apiDisasterTenant.setLeafTenant(tenant.isLeafTenant());
            apiDisasterTenant.setName(tenant.getName());
            apiDisasterTenant.setPeerTenantId(tenant.getPeerTenantId());
            apiDisasterGetTenantsResponse.getTenants().add(apiDisasterTenant);
        }
        return apiDisasterGetTenantsResponse;
    }

    /**
     * 向服务端rest api转换保护组信息
     *
     * @param request 保护组信息
     * @return ProtectGroupDetail
     */
    public static ProtectGroupDetail convert2ProtectGroupDetail(APIDisasterProtectGroup request) {
        // The request is logged before the null check, so a null request logs "request:null" and
        // then returns null.
        log.info("request:{}", request);
        ProtectGroupDetail protectGroupDetail = new ProtectGroupDetail();
        if (request == null) {
            return null;
        }
        protectGroupDetail.setProtectGroupName(request.getName());
        // The API protect type must have a same-named ProtectType constant, or valueOf throws.
        protectGroupDetail.setProtectType(ProtectType.valueOf(request.getProtectType().name()));

        // Each API service becomes a ServiceProtectDetail through convert2ServiceProtectDetail,
        // which also converts its protected data entries.
        for (APIDisasterProtectService apiDisasterProtectService : request.getServices()) {
            protectGroupDetail.getServiceProtectDetails().add(DisasterConverter.convert2ServiceProtectDetail(apiDisasterProtectService));
        }
        // The protect policy must be non-null; every policy field is read straight from it.
        protectGroupDetail.setCopyPeriod(request.getProtectPolicy().getPeriod());
        protectGroupDetail.setMaxMapper(request.getProtectPolicy().getMaxMapper());
        protectGroupDetail.setMaxReplicationBandwidth(request.getProtectPolicy().getMaxBandwidth());
        protectGroupDetail.setRpoCheck(request.getProtectPolicy().isRpoCheckSwitch());
        protectGroupDetail.setExpectedRpo(request.getProtectPolicy().getRpoExpected());
        protectGroupDetail.setDataCheckInterval(request.getProtectPolicy().getVerificationPeriod());
        protectGroupDetail.setExpectedCopyDuration(request.getProtectPolicy().getPeriodExpected());
        // The boolean switches map to two-valued enums. Unlike the reverse direction, the result
        // is always ENABLE or DISABLE, never left unset.
        if (request.getProtectPolicy().isVerificationSwitch()) {
            protectGroupDetail.setDataCheck(DataCheckEnable.ENABLE);
        } else {
            protectGroupDetail.setDataCheck(DataCheckEnable.DISABLE);
        }

        // Reverse of convert2APIDisasterTaskPosition: ACTIVE maps to MASTER_CLUSTER, STANDBY to
        // DR_CLUSTER, and anything else, null included, to ALL.
        if (APIDisasterTaskPosition.ACTIVE == request.getProtectPolicy().getTaskPosition()) {
            protectGroupDetail.setProtectLocation(ProtectLocation.MASTER_CLUSTER);
        } else if (APIDisasterTaskPosition.STANDBY == request.getProtectPolicy().getTaskPosition()) {
            protectGroupDetail.setProtectLocation(ProtectLocation.DR_CLUSTER);
        } else {
            protectGroupDetail.setProtectLocation(ProtectLocation.ALL);
        }

        if (request.getProtectPolicy().isInitialEnable()) {
            protectGroupDetail.setProtectEnable(ProtectEnable.ENABLE);
        } else {
            protectGroupDetail.setProtectEnable(ProtectEnable.DISABLE);
        }
        protectGroupDetail.setProtectQueue(request.getProtectPolicy().getTaskTenant());

        // Joins the segments as start-end pairs separated by commas. Example: two segments
        // 08:00/10:00 and 20:00/22:00 give "08:00-10:00,20:00-22:00". A null list gives "".
        // getApiDisasterProtectPolicy splits on these same characters, so a start or end
        // containing '-' or ',' would not survive the round trip.
        StringBuffer buf = new StringBuffer();
        List<APIDisasterTimeSegment> timeSegments = request.getProtectPolicy().getTimeSegments();
        if (timeSegments != null) {
            for (int i = 0; i < timeSegments.size(); i++) {
                if (i > 0) {
                    buf.append(",");
                }
                buf.append(timeSegments.get(i).getStart()).append("-").append(timeSegments.get(i).getEnd());
            }
        }
        protectGroupDetail.setCopyTimePart(buf.toString());
        return protectGroupDetail;
    }

    /**
     * Reverse of convert2APIDisasterDataType: five names map one to one, and anything else becomes
     * PATH.
     */
    private static DataType convert2DataType(APIDisasterDataType type) {
        switch (type) {
            case TOPIC:
                return DataType.TOPIC;
            case NAMESPACE:
                return DataType.NAMESPACE;
            case TABLE:
                return DataType.TABLE;
            case FILE:
                return DataType.FILE;
            case DATABASE:
                return DataType.DATABASE;
            default:
                return DataType.PATH;
        }
    }

    /**
     * 向服务端rest api转换删除容灾配置信息
     *
     * @param request 删除配置信息
     * @return DRConfigDeleteRequest
     */
    public static DRConfigDeleteRequest convert2DRConfigDeleteRequest(APIDisasterDeleteProtectRequest request) {
        // Only the force and rolling restart flags are forwarded.
        DRConfigDeleteRequest deleteRequest = new DRConfigDeleteRequest();
        deleteRequest.setForce(request.isForce());
        deleteRequest.setRollingRestart(request.isRollingRestart());
        return deleteRequest;
    }

    /**
     * 向北向rest api转换心跳响应
     *
     * @param heartBeatResponse 心跳响应
     * @return APIDisasterHeartbeatResponse
     */
    public static APIDisasterHeartbeatResponse convert2APIDisasterHeartbeatResponse(HeartBeatResponse heartBeatResponse) {
        // The role uses the active-status mapper, so it reports which side is active now. The
        // operation is mapped by name. The sync cluster info and operation must be non-null, while
        // a null protect group list is tolerated.
        APIDisasterHeartbeatResponse apiDisasterHeartbeatResponse = new APIDisasterHeartbeatResponse();
        apiDisasterHeartbeatResponse.setVersion(heartBeatResponse.getVersion());
        apiDisasterHeartbeatResponse.setRole(convert2APIDisasterClusterActiveRole(heartBeatResponse.getRole()));
        apiDisasterHeartbeatResponse.setEnableProtect(heartBeatResponse.isEnableProtect());
        apiDisasterHeartbeatResponse.setStateTimestamp(heartBeatResponse.getStateTimestamp());
        apiDisasterHeartbeatResponse.setProtectGroups(convert2APIHeartBeatProtectGroups(heartBeatResponse.getProtectGroups()));
        apiDisasterHeartbeatResponse.setSyncClusterInfo(convert2APIDisasterSyncClusterInfo(heartBeatResponse.getSyncClusterInfo()));
        apiDisasterHeartbeatResponse.setOperation(APIDisasterOperation.valueOf(heartBeatResponse.getOperation().name()));
        return apiDisasterHeartbeatResponse;
    }

    /**
     * Copies cluster identity and total CPU cores and converts the service list, which must be
     * non-null.
     */
    private static APIDisasterSyncClusterInfo convert2APIDisasterSyncClusterInfo(SyncClusterInfo syncClusterInfo) {
        APIDisasterSyncClusterInfo apiDisasterSyncClusterInfo = new APIDisasterSyncClusterInfo();
        apiDisasterSyncClusterInfo.setClusterId(syncClusterInfo.getClusterId());
        apiDisasterSyncClusterInfo.setClusterName(syncClusterInfo.getClusterName());
        apiDisasterSyncClusterInfo.setServiceInfoList(convert2APIDisasterSyncServiceInfoList(syncClusterInfo.getServiceInfoList()));
        apiDisasterSyncClusterInfo.setTotalCpuCores(syncClusterInfo.getTotalCpuCores());
        return apiDisasterSyncClusterInfo;
    }

    private static List<APIDisasterSyncServiceInfo> convert2APIDisasterSyncServiceInfoList(List<SyncServiceInfo> serviceInfoList) {
        List<APIDisasterSyncServiceInfo> apiDisasterSyncServiceInfos = new ArrayList<>();
        for (SyncServiceInfo syncServiceInfo : serviceInfoList) {
            apiDisasterSyncServiceInfos.add(convert2APIDisasterSyncServiceInfo(syncServiceInfo));
        }
        return apiDisasterSyncServiceInfos;
    }

    private static APIDisasterSyncServiceInfo convert2APIDisasterSyncServiceInfo(SyncServiceInfo syncServiceInfo) {
        APIDisasterSyncServiceInfo apiDisasterSyncServiceInfo = new APIDisasterSyncServiceInfo();
        apiDisasterSyncServiceInfo.setDisplayName(syncServiceInfo.getDisplayName());
        apiDisasterSyncServiceInfo.setName(syncServiceInfo.getName());
        return apiDisasterSyncServiceInfo;
    }

    /**
     * Unlike most list helpers here, which either check for null or rely on the caller, this one
     * turns a null list into an empty result through Optional.
     */
    private static List<APIDisasterHeartbeatProtectGroup> convert2APIHeartBeatProtectGroups(List<HeartBeatProtectGroup> protectGroups) {
        List<APIDisasterHeartbeatProtectGroup> apiProtectGroups = new ArrayList<>();
        Optional.ofNullable(protectGroups).orElse(new ArrayList<>()).forEach(protectGroup -> {
            APIDisasterHeartbeatProtectGroup apiProtectGroup = new APIDisasterHeartbeatProtectGroup();
            apiProtectGroup.setGroupId(protectGroup.getGroupId());
            apiProtectGroup.setEnable(protectGroup.isEnable());
            apiProtectGroup.setStateTimestamp(protectGroup.getStateTimestamp());
            apiProtectGroups.add(apiProtectGroup);
        });
        return apiProtectGroups;
    }

    /**
     * 向服务端rest api转换禁用配置请求信息
     *
     * @param options 禁用当前关联配置请求参数
     * @return DRConfigDisableRequest
     */
    public static DRConfigDisableRequest convert2DRConfigDisableRequest(APIDisasterProtectDisableOptions options) {
        // Disabling the current side always stops streaming tasks. Periodic tasks stop only when
        // the caller asks via stopTask, and the force flag is passed through.
        DRConfigDisableRequest request = new DRConfigDisableRequest();
        request.setForce(options.isForce());
        request.setStopPeriodic(options.isStopTask());
        request.setStopStreaming(true);
        return request;
    }

    /**
     * 向服务端rest api转换禁用配置请求信息
     *
     * @param options 禁用对端关联配置请求参数
     * @return DRConfigDisableRequest
     */
    public static DRConfigDisableRequest convert2DRConfigDisableRequest(APIDisasterProtectDisablePeerOptions options) {
        // For the peer side, force is always false and both stop flags come from the options.
        DRConfigDisableRequest request = new DRConfigDisableRequest();
        request.setForce(false);
        request.setStopPeriodic(options.isStopPeriodic());
        request.setStopStreaming(options.isStopStreaming());
        return request;
    }

    /**
     * 向北向rest api转换保护组日志信息
     *
     * @param protectGroupLogs 保护组日志
     * @return APIDisasterProtectGroupLog
     */
    public static APIDisasterProtectGroupLog convert2APIDisasterProtectGroupLog(ProtectGroupLogs protectGroupLogs) {
        APIDisasterProtectGroupLog apiDisasterProtectGroupLog = new APIDisasterProtectGroupLog();
        // Inside the loop, log names the current log entry and hides the static logger field.
        for (ProtectGroupLog log : protectGroupLogs.getLogs()) {
            apiDisasterProtectGroupLog.getLogs().add(convert2APIDisasterProtectGroupLogItem(log));
        }
        return apiDisasterProtectGroupLog;
    }

    /**
     * The entry's time is formatted to ISO-8601 and its text copied. Unlike convert2Time, a zero
     * time is formatted rather than blanked.
     */
    private static APIDisasterProtectGroupLogItem convert2APIDisasterProtectGroupLogItem(ProtectGroupLog log) {
        APIDisasterProtectGroupLogItem item = new APIDisasterProtectGroupLogItem();
        item.setTime(APIUtils.toISO8601Time(log.getTime()));
        item.setLog(log.getLog());
        return item;
    }

    /**
     * 向服务端rest api转换保护组任务结果变化趋势信息
     *
     * @param protectGroupTrends 保护组保护组任务结果变化趋势信息
     * @return APIDisasterProtectGroupTrends
     */
    public static APIDisasterProtectGroupTrends convert2APIDisasterProtectGroupTrends(ProtectGroupTrends protectGroupTrends) {
        // The group's protect type is passed to every trend, because it decides whether results
        // read as SUCCESS/FAILED or NORMAL/EXCEPTION.
        APIDisasterProtectGroupTrends trends = new APIDisasterProtectGroupTrends();
        trends.setName(protectGroupTrends.getProtectGroupName());
        trends.setProtectType(convert2APIDisasterProtectType(protectGroupTrends.getProtectType()));
        for (ProtectGroupTrend protectGroupTrend : protectGroupTrends.getTrends()) {
            trends.getTrends().add(convert2APIDisasterProtectGroupTrend(protectGroupTrends.getProtectType(), protectGroupTrend));
        }
        return trends;
    }

    private static APIDisasterProtectGroupTrend convert2APIDisasterProtectGroupTrend(ProtectType protectType,
                                                                                     ProtectGroupTrend protectGroupTrend) {
        APIDisasterProtectGroupTrend trend = new APIDisasterProtectGroupTrend();
        // Start and end are always formatted. There is no zero check as in convert2Time.
        trend.setStartTime(APIUtils.toISO8601Time(protectGroupTrend.getStartTime()));
        trend.setEndTime(APIUtils.toISO8601Time(protectGroupTrend.getEndTime()));
        trend.setUsedTime(protectGroupTrend.getUsedTime());
        trend.setRpo(protectGroupTrend.getRpo());
        trend.setResult(convert2APIDisasterProtectGroupRecordResult(protectType, protectGroupTrend.getStatus()));
        return trend;
    }

    /**
     * PERIODIC uses the periodic wording. Every other type, null included, uses the streaming
     * wording.
     */
    private static APIDisasterProtectGroupRecordResult convert2APIDisasterProtectGroupRecordResult(ProtectType protectType,
                                                                                                   TaskProtectStatus taskProtectStatus) {
        if (protectType == ProtectType.PERIODIC) {
            return convert2PeriodicRecordStatus(taskProtectStatus);
        } else {
            return convert2StreamRecordStatus(taskProtectStatus);
        }
    }

    /**
     * The == chain is null-safe. FAILURE gives FAILED, ABORTED stays ABORTED, COMPLETE gives
     * SUCCESS and COMPLETE_BUT_EXCEED gives SUCCESS_BUT_EXCEEDED. Any other status, null included,
     * reads as RUNNING.
     */
    private static APIDisasterProtectGroupRecordResult convert2PeriodicRecordStatus(TaskProtectStatus taskProtectStatus) {
        if (taskProtectStatus == TaskProtectStatus.FAILURE) {
            return APIDisasterProtectGroupRecordResult.FAILED;
        } else if (taskProtectStatus == TaskProtectStatus.ABORTED) {
            return APIDisasterProtectGroupRecordResult.ABORTED;
        } else if (taskProtectStatus == TaskProtectStatus.COMPLETE) {
            return APIDisasterProtectGroupRecordResult.SUCCESS;
        } else if (taskProtectStatus == TaskProtectStatus.COMPLETE_BUT_EXCEED) {
            return APIDisasterProtectGroupRecordResult.SUCCESS_BUT_EXCEEDED;
        } else {
            return APIDisasterProtectGroupRecordResult.RUNNING;
        }
    }

    /**
     * Streaming wording: FAILURE gives EXCEPTION, COMPLETE gives NORMAL and COMPLETE_BUT_EXCEED
     * gives NORMAL_BUT_EXCEEDED. Any other status, null included, reads as SYNCHRONIZING.
     */
    private static APIDisasterProtectGroupRecordResult convert2StreamRecordStatus(TaskProtectStatus taskProtectStatus) {
        if (taskProtectStatus == TaskProtectStatus.FAILURE) {
            return APIDisasterProtectGroupRecordResult.EXCEPTION;
        } else if (taskProtectStatus == TaskProtectStatus.ABORTED) {
            return APIDisasterProtectGroupRecordResult.ABORTED;
        } else if (taskProtectStatus == TaskProtectStatus.COMPLETE) {
            return APIDisasterProtectGroupRecordResult.NORMAL;
        } else if (taskProtectStatus == TaskProtectStatus.COMPLETE_BUT_EXCEED) {
            return APIDisasterProtectGroupRecordResult.NORMAL_BUT_EXCEEDED;
        } else {
            return APIDisasterProtectGroupRecordResult.SYNCHRONIZING;
        }
    }

    /**
     * 转换容灾同步对象
     *
     * @param request 同步请求对象
     * @return SynchronizeRequest
     */
    public static SynchronizeRequest convert2SynchronizeRequest(APIDisasterSynchronizeRequest request) {
        // A null or empty group list returns an empty request rather than failing. Otherwise each
        // group's id, log time and record id are forwarded in order.
        SynchronizeRequest synchronizeRequest = new SynchronizeRequest();
        if (request.getGroups() == null || request.getGroups().isEmpty()) {
            return synchronizeRequest;
        }
        for (APIDisasterSynchronizeProtectGroup apiProtectGroup : request.getGroups()) {
            SynchronizeProtectGroup synchronizeProtectGroup = new SynchronizeProtectGroup();
            synchronizeProtectGroup.setGroupId(apiProtectGroup.getGroupId());
            synchronizeProtectGroup.setLogTime(apiProtectGroup.getLogTime());
            synchronizeProtectGroup.setRecordId(apiProtectGroup.getRecordId());
            synchronizeRequest.getProtectGroups().add(synchronizeProtectGroup);
        }
        return synchronizeRequest;
    }

    /**
     * 转换容灾同步返回对象
     *
     * @param synchronizeResponse 同步返回
     * @return APIDisasterSynchronizeResponse
     */
    public static APIDisasterSynchronizeResponse convert2APIDisasterSynchronizeResponse(SynchronizeResponse synchronizeResponse) {
        // A null or empty state list gives an empty response. Otherwise each state is converted in
        // order.
        APIDisasterSynchronizeResponse apiSynchronizeResponse = new APIDisasterSynchronizeResponse();
        if (synchronizeResponse.getStates() == null || synchronizeResponse.getStates().isEmpty()) {
            return apiSynchronizeResponse;
        }
        for (SynchronizeProtectGroupState protectGroupState : synchronizeResponse.getStates()) {
            apiSynchronizeResponse.getStates().add(convert2APIDisasterSynchronizeProtectGroupState(protectGroupState));
        }
        return apiSynchronizeResponse;
    }

    private static APIDisasterSynchronizeProtectGroupState convert2APIDisasterSynchronizeProtectGroupState(SynchronizeProtectGroupState protectGroupState) {
        APIDisasterSynchronizeProtectGroupState apiProtectGroupState = new APIDisasterSynchronizeProtectGroupState();
        apiProtectGroupState.setGroupId(protectGroupState.getGroupId());
        apiProtectGroupState.setState(convert2APIDisasterProtectGroupsSyncDetails(protectGroupState.getState()));
        // Records are converted with isSync set to true, so their times are passed through
        // untouched instead of being reformatted.
        apiProtectGroupState.setProtectGroups(convert2APIDisasterProtectGroupRecords(protectGroupState.getProtectGroupRecords(), true));
        return apiProtectGroupState;
    }

    /**
     * 转换保护组同步保护组记录信息
     *
     * @param protectGroups 保护组记录信息
     * @param isSync        是否是容灾同步
     * @return List<APIDisasterProtectGroupRecord>
     */
    public static List<APIDisasterProtectGroupRecord> convert2APIDisasterProtectGroupRecords(List<ProtectGroupRecord> protectGroups, boolean isSync) {
        // Returns a new, never null list. With isSync true, start and end strings are copied as
        // they are. With false, they are reformatted by covertISOTime, which turns empty values
        // into null. Each record's own protect type picks the result wording.
        List<APIDisasterProtectGroupRecord> protectGroupRecords = new ArrayList<>();
        if (protectGroups == null || protectGroups.isEmpty()) {
            return protectGroupRecords;
        }
        for (ProtectGroupRecord protectGroupRecord : protectGroups) {
            APIDisasterProtectGroupRecord apiDisasterProtectGroupRecord = new APIDisasterProtectGroupRecord();
            apiDisasterProtectGroupRecord.setId(protectGroupRecord.getId());
            if (isSync) {
                apiDisasterProtectGroupRecord.setStartTime(protectGroupRecord.getStartTime());
                apiDisasterProtectGroupRecord.setEndTime(protectGroupRecord.getEndTime());
            } else {
                apiDisasterProtectGroupRecord.setStartTime(covertISOTime(protectGroupRecord.getStartTime()));
                apiDisasterProtectGroupRecord.setEndTime(covertISOTime(protectGroupRecord.getEndTime()));
            }
            apiDisasterProtectGroupRecord.setRunningTime(protectGroupRecord.getRunningTime());
            apiDisasterProtectGroupRecord.setResult(convert2APIDisasterProtectGroupRecordResult(
                protectGroupRecord.getProtectType(), protectGroupRecord.getTaskProtectStatus()));
            apiDisasterProtectGroupRecord.setLogs(convert2APIDisasterProtectGroupRecordLog(protectGroupRecord.getLogs()));
            protectGroupRecords.add(apiDisasterProtectGroupRecord);
        }
        return protectGroupRecords;
    }

    /**
     * An empty or null time string gives null. Anything else is reformatted by
     * APIUtils.toISO8601TimeFromTimeWithBar.
     */
    private static String covertISOTime(String timeStr) {
        if (StringUtils.isEmpty(timeStr)) {
            return null;
        }
        return APIUtils.toISO8601TimeFromTimeWithBar(timeStr);
    }

    /**
     * Returns a new, never null list. The occur time, log text and RPO of each entry are copied in
     * order.
     */
    private static List<APIDisasterProtectGroupRecordLog> convert2APIDisasterProtectGroupRecordLog(List<ProtectGroupRecordLog> recordLogs) {
        List<APIDisasterProtectGroupRecordLog> apiRecordLogs = new ArrayList<>();
        if (recordLogs == null || recordLogs.isEmpty()) {
            return apiRecordLogs;
        }
        for (ProtectGroupRecordLog recordLog : recordLogs) {
            APIDisasterProtectGroupRecordLog apiRecordLog = new APIDisasterProtectGroupRecordLog();
            apiRecordLog.setOccurTime(recordLog.getOccurTime());
            apiRecordLog.setLog(recordLog.getOccurLog());
            apiRecordLog.setRpo(recordLog.getOccurRpo());
            apiRecordLogs.add(apiRecordLog);
        }
        return apiRecordLogs;
    }

    /**
     * Used for synchronisation states, where the last result goes through
     * convert2APIDisasterProtectGroupState and so keeps SUCCESS_BUT_EXCEEDED distinct from
     * SUCCESS.
     */
    private static APIDisasterProtectGroupsSyncDetails convert2APIDisasterProtectGroupsSyncDetails(ProtectGroupDetail protectGroupDetail) {
        APIDisasterProtectGroupsSyncDetails protectGroupsSyncDetails = new APIDisasterProtectGroupsSyncDetails();
        protectGroupsSyncDetails.setLastResult(convert2APIDisasterProtectGroupState(protectGroupDetail.getLastResult()));
        protectGroupsSyncDetails.setDetails(convert2APIDisasterProtectGroupServiceSyncDetailsList(
            protectGroupDetail.getProtectType(), protectGroupDetail.getServiceProtectDetails()));
        return protectGroupsSyncDetails;
    }

    private static List<APIDisasterProtectGroupServiceSyncDetails> convert2APIDisasterProtectGroupServiceSyncDetailsList(
        ProtectType protectType, List<ServiceProtectDetail> serviceProtectDetails) {
        List<APIDisasterProtectGroupServiceSyncDetails> apiServiceSyncDetails = new ArrayList<>();
        if (serviceProtectDetails == null || serviceProtectDetails.isEmpty()) {
            return apiServiceSyncDetails;
        }
        for (ServiceProtectDetail serviceProtectDetail : serviceProtectDetails) {
            apiServiceSyncDetails.add(DisasterConverter.convert2APIDisasterProtectGroupServiceSyncDetails(protectType,
                serviceProtectDetail));
        }
        return apiServiceSyncDetails;
    }

    /**
     * Times, remaining time, RPO, progress and rate are copied as raw values, not formatted. The
     * service data check result must be non-null, and the stock copy result is set only when
     * present.
     */
    private static APIDisasterProtectGroupServiceSyncDetails convert2APIDisasterProtectGroupServiceSyncDetails(
        ProtectType protectType, ServiceProtectDetail serviceProtectDetail) {
        APIDisasterProtectGroupServiceSyncDetails serviceSyncDetails = new APIDisasterProtectGroupServiceSyncDetails();
        serviceSyncDetails.setName(serviceProtectDetail.getMasterServiceName());
        serviceSyncDetails.setNameService(serviceProtectDetail.getMasterNameService());
        serviceSyncDetails.setState(convert2DisasterServiceState(protectType, serviceProtectDetail.getProtectStatus()));
        serviceSyncDetails.setStartTime(serviceProtectDetail.getStartTime());
        serviceSyncDetails.setEndTime(serviceProtectDetail.getEndTime());
        serviceSyncDetails.setLeftTime(serviceProtectDetail.getLeftTime());
        serviceSyncDetails.setRpo(serviceProtectDetail.getCurrentRpo());
        serviceSyncDetails.setProgress(serviceProtectDetail.getProgress());
        serviceSyncDetails.setReplicationRate(serviceProtectDetail.getReplicationRate());
        serviceSyncDetails.setDataCheckResult(convert2APIDisasterSyncDataCheckResult(serviceProtectDetail.getServiceDataCheckResult()));
        if (serviceProtectDetail.getStockCopyResult() != null) {
            serviceSyncDetails.setStockCopyResult(convert2ApiDisasterProtectGroupStockResult(serviceProtectDetail.getStockCopyResult()));
        }
        return serviceSyncDetails;
    }

    /**
     * The check state is mapped, and the start and end times and the error message are copied as
     * they are.
     */
    private static APIDisasterSyncDataCheckResult convert2APIDisasterSyncDataCheckResult(
        ServiceDataCheckResult serviceDataCheckResult) {
        APIDisasterSyncDataCheckResult result = new APIDisasterSyncDataCheckResult();
        result.setDataCheckState(convert2APIDisasterCheckState(serviceDataCheckResult.getDataCheckStatus()));
        result.setStartTime(serviceDataCheckResult.getDataCheckStartTime());
        result.setEndTime(serviceDataCheckResult.getDataCheckEndTime());
        result.setErrMsg(serviceDataCheckResult.getErrMsg());
        return result;
    }

    /**
     * Null gives NA. The five listed results keep their names, and every other constant, such as
     * RUNNING or UNKNOWN, becomes NA.
     */
    private static APIDisasterProtectGroupState convert2APIDisasterProtectGroupState(ProtectGroupStatus lastResult) {
        if (lastResult == null) {
            return APIDisasterProtectGroupState.NA;
        }
        switch (lastResult) {
            case SUCCESS:
                return APIDisasterProtectGroupState.SUCCESS;
            case SUCCESS_BUT_EXCEEDED:
                return APIDisasterProtectGroupState.SUCCESS_BUT_EXCEEDED;
            case FAILED:
                return APIDisasterProtectGroupState.FAILED;
            case ABORTED:
                return APIDisasterProtectGroupState.ABORTED;
            case ABORT_FAIL:
                return APIDisasterProtectGroupState.ABORT_FAIL;
            default:
                return APIDisasterProtectGroupState.NA;
        }
    }

    /**
     * 向服务端rest api转换更新容灾配置信息
     *
     * @param request 更新配置信息
     * @return DRConfigModifyRequest
     */
    public static DRConfigModifyRequest convert2DRConfigModifyRequest(APIDisasterModifyProtectRequest request) {
        // Unlike the other request converters, it reads ambient request context: the local manager
        // IP is the current HTTP request's local address, and the encoding flag comes from
        // APIContextUtil.
        DRConfigModifyRequest modifyRequest = new DRConfigModifyRequest();
        modifyRequest.setDrConfigName(request.getDisasterName());
        modifyRequest.setRemoteManagerIp(request.getDisasterClusterIP());
        modifyRequest.setRemoteUsername(request.getDisasterClusterUser());
        // An empty password (null or "") is passed through as it is without decoding. Only
        // non-empty values go through convert2EncodedPwd.
        modifyRequest.setRemoteUserPwd(StringUtils.isEmpty(request.getDisasterClusterPwd()) ? request.getDisasterClusterPwd()
            : convert2EncodedPwd(request.getDisasterClusterPwd(), APIContextUtil.getIsEncoded()));
        modifyRequest.setLocalManagerIp(APIContextUtil.getHttpServletRequest().getLocalAddr());
        modifyRequest.setLocalUsername(request.getMasterClusterUser());
        modifyRequest.setLocalUserPwd(StringUtils.isEmpty(request.getMasterClusterPwd()) ? request.getMasterClusterPwd()
            : convert2EncodedPwd(request.getMasterClusterPwd(), APIContextUtil.getIsEncoded()));
        return modifyRequest;
    }

    /**
     * 向服务端rest api转换更新容灾操作进展信息
     *
     * @param response 容灾操作进展信息
     * @param lan 消息连接多语言
     * @return APIDisasterOperationProgress
     */
    public static APIDisasterOperationProgress convert2APIDisasterOperationProgress(DisasterOperationProgressResponse response, String lan) {
        // Each item's description is treated as a resource id and resolved with
        // LanguageRepository.getLanResById for the given language. States at the top, item and
        // group level map by constant name.
        APIDisasterOperationProgress apiDisasterOperationProgress = new APIDisasterOperationProgress();
        apiDisasterOperationProgress.setState(APIDisasterOperationProgressState.valueOf(response.getProgressState().name()));
        for (DisasterOperationProgressItem progressItem : response.getItems()) {
            APIDisasterOperationProgressItem apiDisasterOperationProgressItem = new APIDisasterOperationProgressItem();
            apiDisasterOperationProgressItem.setDesc(LanguageRepository.getLanResById(lan, progressItem.getDesc()));
            apiDisasterOperationProgressItem.setState(APIDisasterOperationProgressState.valueOf(progressItem.getState().name()));
            for (DisasterOperationProgressGroup progressItemGroup : progressItem.getGroups()) {
                APIDisasterOperationProgressGroup apiDisasterOperationProgressGroup = new APIDisasterOperationProgressGroup();
                apiDisasterOperationProgressGroup.setState(APIDisasterOperationProgressState.valueOf(progressItemGroup.getState().name()));
                apiDisasterOperationProgressGroup.setName(progressItemGroup.getName());
                apiDisasterOperationProgressItem.getGroups().add(apiDisasterOperationProgressGroup);
            }
            apiDisasterOperationProgress.getItems().add(apiDisasterOperationProgressItem);
        }
        return apiDisasterOperationProgress;
    }

    /**
     * Copies the stop-failure flag and, for each group whose copy task failed to stop, only its id
     * and name.
     */
    public static APIDisasterProtectRecoverResponse convert2APIDisasterProtectRecoverResponse(DisasterProtectRecoverResponse disasterProtectRecoverResponse) {
        APIDisasterProtectRecoverResponse apiDisasterProtectRecoverResponse = new APIDisasterProtectRecoverResponse();
        apiDisasterProtectRecoverResponse.setStopCopyTaskFail(disasterProtectRecoverResponse.isStopCopyTaskFail());
        for (ProtectGroupLightInfo groupLightInfo : disasterProtectRecoverResponse.getStopCopyFailProtectGroup()) {
            APIDisasterProtectGroupInfo apiDisasterProtectGroupInfo = new APIDisasterProtectGroupInfo();
            apiDisasterProtectGroupInfo.setGroupId(groupLightInfo.getProtectGroupID());
            apiDisasterProtectGroupInfo.setName(groupLightInfo.getProtectGroupName());
            apiDisasterProtectRecoverResponse.getStopCopyFailProtectGroup().add(apiDisasterProtectGroupInfo);
        }
        return apiDisasterProtectRecoverResponse;
    }

    /**
     * A DELETE operation sends only the user name. Any other operation sends the full user built
     * by AuthModelConverter.convert2AddUser. The operation is compared as an exact string with
     * DRSynchronizeOperation.DELETE.toString(), so a null or differently cased value is not
     * treated as a delete.
     */
    public static SyncDrUserRequest convert2SyncDrUserRequest(List<APIDisasterSynchronizeUser> apiUsers) {
        SyncDrUserRequest syncDrUserRequest = new SyncDrUserRequest();
        for (APIDisasterSynchronizeUser apiUser : apiUsers) {
            SyncDrUser syncDrUser = new SyncDrUser();
            syncDrUser.setOperationType(apiUser.getOperationType());
            if (StringUtils.equals(apiUser.getOperationType(), DRSynchronizeOperation.DELETE.toString())) {
                User user = new User();
                user.setUserName(apiUser.getUser().getUserName());
                syncDrUser.setUser(user);
            } else {
                syncDrUser.setUser(AuthModelConverter.convert2AddUser(apiUser.getUser()));
                // The API create time is parsed by APIUtils.fromTimeWithBar and stored as the
                // String.valueOf of that result.
                syncDrUser.getUser().setCreateTime(String.valueOf(APIUtils.fromTimeWithBar(apiUser.getUser().getCreateTime())));

                // Set after the conversion, so the user type carried by the request is the one
                // that ends up on the internal user.
                syncDrUser.getUser().setUserType(apiUser.getUser().getUserType());
            }
            syncDrUserRequest.getUsers().add(syncDrUser);
        }
        return syncDrUserRequest;
    }

    public static SyncDrUserRoleRequest convert2SyncDrUserRoleRequest(List<APIDisasterSynchronizeUserRole> userRoles) {
        SyncDrUserRoleRequest syncDrUserRoleRequest = new SyncDrUserRoleRequest();
        for (APIDisasterSynchronizeUserRole apiUserRole : userRoles) {
            SyncDrUserRole userRole = new SyncDrUserRole();
            userRole.setOperationType(apiUserRole.getOperationType());
            // The same exact-string DELETE test is repeated inside convert2RoleInformation to
            // decide how much of the role to send.
            userRole.setRoleInfo(convert2RoleInformation(apiUserRole.getOperationType(), apiUserRole.getUserRole()));
            syncDrUserRoleRequest.getUserRoles().add(userRole);
        }
        return syncDrUserRoleRequest;
    }

    /**
     * Deletes send only the role name. Other operations add the description, a creation time and
     * defaultFlag false, so synchronised roles are never marked default.
     */
    private static RoleInformation convert2RoleInformation(String operationType, APIUserRole userRole) {
        RoleInformation roleInfo = new RoleInformation();
        roleInfo.setName(userRole.getName());
        if (!StringUtils.equals(operationType, DRSynchronizeOperation.DELETE.toString())) {
            roleInfo.setDescription(userRole.getDescription());
            // The create time must be a plain numeric string, because Long.valueOf throws
            // NumberFormatException otherwise. Users instead parse theirs with fromTimeWithBar.
            roleInfo.setCtime(Long.valueOf(userRole.getCreateTime()));

            roleInfo.setDefaultFlag(false);
        }
        return roleInfo;
    }

    /**
     * Deletes send only the group name. Other operations send the full group request marked with
     * source DR_SYNCHRONIZE_GROUP, set after the conversion so it replaces any source that the
     * conversion chose.
     */
    public static SyncDrUserGroupRequest convert2SyncDrUserGroupRequest(List<APIDisasterSynchronizeUserGroup> userGroups) {
        SyncDrUserGroupRequest syncDrUserGroupRequest = new SyncDrUserGroupRequest();
        for (APIDisasterSynchronizeUserGroup apiUserGroup : userGroups) {
            SyncDrUserGroup userGroup = new SyncDrUserGroup();
            userGroup.setOperationType(apiUserGroup.getOperationType());
            if (StringUtils.equals(apiUserGroup.getOperationType(), DRSynchronizeOperation.DELETE.toString())) {
                UserGroupRequest userGroupRequest = new UserGroupRequest();
                userGroupRequest.setGroupName(apiUserGroup.getUserGroup().getName());
                userGroup.setUserGroupRequest(userGroupRequest);
            } else {
                userGroup.setUserGroupRequest(AuthModelConverter.convert2UserGroupRequest(apiUserGroup.getUserGroup()));
                userGroup.getUserGroupRequest().setGroupSource(GroupSourceEnum.DR_SYNCHRONIZE_GROUP);
            }
            syncDrUserGroupRequest.getUserGroups().add(userGroup);
        }
        return syncDrUserGroupRequest;
    }

    /**
     * Copies the group id and each service's identity and data entries. Data types map by constant
     * name, so an API type without a same-named DataType makes valueOf throw.
     */
    public static DisasterConflictCheck convert2DisasterConflictCheck(APIDisasterConflictCheck apiDisasterConflictCheck) {
        DisasterConflictCheck disasterConflictCheck = new DisasterConflictCheck();
        disasterConflictCheck.setProtectGroupID(apiDisasterConflictCheck.getGroupId());
        for (APIDisasterProtectService apiDisasterProtectService : apiDisasterConflictCheck.getServices()) {
            DisasterProtectService protectService = new DisasterProtectService();
            protectService.setNameService(apiDisasterProtectService.getNameService());
            protectService.setName(apiDisasterProtectService.getName());
            protectService.setDisplayName(apiDisasterProtectService.getDisplayName());
            protectService.setComponentName(apiDisasterProtectService.getComponentName());
            for (APIDisasterProtectData apiDisasterProtectData : apiDisasterProtectService.getData()) {
                DisasterProtectData disasterProtectData = new DisasterProtectData();
                disasterProtectData.setAllData(apiDisasterProtectData.isAllData());
                disasterProtectData.setExpression(apiDisasterProtectData.isExpression());
                disasterProtectData.setDataId(apiDisasterProtectData.getDataId());
                disasterProtectData.setType(DataType.valueOf(apiDisasterProtectData.getType().name()));
                disasterProtectData.setPath(apiDisasterProtectData.getPath());
                disasterProtectData.setName(apiDisasterProtectData.getName());
                protectService.getData().add(disasterProtectData);
            }
            disasterConflictCheck.getServices().add(protectService);
        }
        return disasterConflictCheck;
    }

    /**
     * Exact reverse of convert2DisasterConflictCheck, with the same name-based type mapping in the
     * other direction.
     */
    public static APIDisasterConflictCheck convert2APIDisasterConflictCheck(DisasterConflictCheck disasterConflictCheck) {
        APIDisasterConflictCheck apiDisasterConflictCheck = new APIDisasterConflictCheck();
        apiDisasterConflictCheck.setGroupId(disasterConflictCheck.getProtectGroupID());
        for (DisasterProtectService disasterProtectService : disasterConflictCheck.getServices()) {
            APIDisasterProtectService apiProtectService = new APIDisasterProtectService();
            apiProtectService.setNameService(disasterProtectService.getNameService());
            apiProtectService.setName(disasterProtectService.getName());
            apiProtectService.setDisplayName(disasterProtectService.getDisplayName());
            apiProtectService.setComponentName(disasterProtectService.getComponentName());

            for (DisasterProtectData disasterProtectData : disasterProtectService.getData()) {
                APIDisasterProtectData apiDisasterProtectData = new APIDisasterProtectData();
                apiDisasterProtectData.setAllData(disasterProtectData.isAllData());
                apiDisasterProtectData.setExpression(disasterProtectData.isExpression());
                apiDisasterProtectData.setDataId(disasterProtectData.getDataId());
                apiDisasterProtectData.setType(APIDisasterDataType.valueOf(disasterProtectData.getType().name()));
                apiDisasterProtectData.setPath(disasterProtectData.getPath());
                apiDisasterProtectData.setName(disasterProtectData.getName());
                apiProtectService.getData().add(apiDisasterProtectData);
            }
            apiDisasterConflictCheck.getServices().add(apiProtectService);
        }
        return apiDisasterConflictCheck;
    }

    /**
     * Wraps one group id and one service, converted with the same helper that
     * convert2ProtectGroupDetail uses.
     */
    public static DataCheckRequest convert2DataCheckRequest(APIDisasterDataCheckRequest request) {
        DataCheckRequest checkRequest = new DataCheckRequest();
        checkRequest.setGroupId(request.getGroupId());
        checkRequest.setService(convert2ServiceProtectDetail(request.getService()));
        return checkRequest;
    }

    /**
     * Copies service identity and id, then one ProtectData per API data entry. When allData is
     * true no pattern is set. Otherwise an expression gives EXPRESSION and a literal name gives
     * FULL.
     */
    private static ServiceProtectDetail convert2ServiceProtectDetail(APIDisasterProtectService apiDisasterProtectService) {
        ServiceProtectDetail serviceProtectDetail = new ServiceProtectDetail();
        serviceProtectDetail.setMasterServiceName(apiDisasterProtectService.getName());
        serviceProtectDetail.setMasterNameService(apiDisasterProtectService.getNameService());
        serviceProtectDetail.setMasterDisplayName(apiDisasterProtectService.getDisplayName());
        serviceProtectDetail.setMasterComponent(apiDisasterProtectService.getComponentName());
        serviceProtectDetail.setServiceId(apiDisasterProtectService.getServiceId());
        for (APIDisasterProtectData apiDisasterProtectData : apiDisasterProtectService.getData()) {
            ProtectData protectData = new ProtectData();
            if (!apiDisasterProtectData.isAllData()) {
                if (apiDisasterProtectData.isExpression()) {
                    protectData.setProtectDataPattern(ProtectDataPattern.EXPRESSION);
                } else {
                    protectData.setProtectDataPattern(ProtectDataPattern.FULL);
                }
            }
            protectData.setDataType(convert2DataType(apiDisasterProtectData.getType()));
            protectData.setProtectData(apiDisasterProtectData.getName());
            protectData.setProtectPath(apiDisasterProtectData.getPath());
            protectData.setProtectDataId(apiDisasterProtectData.getDataId());
            protectData.setNameService(apiDisasterProtectData.getNameService());
            protectData.setAllData(apiDisasterProtectData.isAllData());
            serviceProtectDetail.getProtectDataList().add(protectData);
        }
        return serviceProtectDetail;
    }

    /**
     * Detail lists are filled only for the matching failure type: repeat data for REPEAT, unpaired
     * name-service data for NAMESERVICE_UNPAIRED. For OTHER, only the passed flag and the type are
     * returned.
     */
    public static APIDisasterDataCheckResponse convert2APIDisasterDataCheckResponse(DataCheckResponse dataCheckResponse) {
        APIDisasterDataCheckResponse apiDataCheckResponse = new APIDisasterDataCheckResponse();
        apiDataCheckResponse.setPassed(dataCheckResponse.isPassed());
        apiDataCheckResponse.setCheckFailedType(convert2APICheckFailedType(dataCheckResponse.getCheckFailedType()));
        if (apiDataCheckResponse.getCheckFailedType() == APIDisasterDataCheckType.REPEAT) {
            for (ProtectDataRepeat dataRepeat : dataCheckResponse.getRepeatData()) {
                apiDataCheckResponse.getRepeatData().add(DisasterConverter.convert2APIDisasterProtectDataRepeat(dataRepeat));
            }
        }
        if (apiDataCheckResponse.getCheckFailedType() == APIDisasterDataCheckType.NAMESERVICE_UNPAIRED) {
            for (ProtectDataNSUnpaired dataNSUnpaired : dataCheckResponse.getNsUnpairedData()) {
                apiDataCheckResponse.getNsUnpairedData().add(DisasterConverter.convert2APIDisasterProtectDataNSUnpaired(dataNSUnpaired));
            }
        }
        return apiDataCheckResponse;
    }

    /**
     * Wraps the offending data entry together with the name service that has no peer.
     */
    private static APIDisasterProtectDataNSUnpaired convert2APIDisasterProtectDataNSUnpaired(ProtectDataNSUnpaired dataNSUnpaired) {
        APIDisasterProtectDataNSUnpaired apiDisasterProtectDataNSUnpaired = new APIDisasterProtectDataNSUnpaired();
        apiDisasterProtectDataNSUnpaired.setData(convert2APIDisasterProtectData(dataNSUnpaired.getData()));
        apiDisasterProtectDataNSUnpaired.setUnPairedNameService(dataNSUnpaired.getUnPairedNameService());
        return apiDisasterProtectDataNSUnpaired;
    }

    /**
     * Anything other than REPEAT or NAMESERVICE_UNPAIRED becomes OTHER. A null type throws in the
     * switch.
     */
    private static APIDisasterDataCheckType convert2APICheckFailedType(DataCheckType checkFailedType) {
        switch (checkFailedType) {
            case REPEAT:
                return APIDisasterDataCheckType.REPEAT;
            case NAMESERVICE_UNPAIRED:
                return APIDisasterDataCheckType.NAMESERVICE_UNPAIRED;
            default:
                return APIDisasterDataCheckType.OTHER;
        }
    }

    /**
     * Carries the conflicting entry, the entries it repeats, and the id and name of the group that
     * already protects them.
     */
    private static APIDisasterProtectDataRepeat convert2APIDisasterProtectDataRepeat(ProtectDataRepeat dataRepeat) {
        APIDisasterProtectDataRepeat apiDisasterProtectDataRepeat = new APIDisasterProtectDataRepeat();
        apiDisasterProtectDataRepeat.setData(convert2APIDisasterProtectData(dataRepeat.getData()));
        apiDisasterProtectDataRepeat.setRepeatData(convert2APIDisasterProtectDataList(dataRepeat.getRepeatData()));
        apiDisasterProtectDataRepeat.setRepeatGroupId(dataRepeat.getRepeatGroupId());
        apiDisasterProtectDataRepeat.setRepeatGroupName(dataRepeat.getRepeatGroupName());
        return apiDisasterProtectDataRepeat;
    }

    /**
     * Returns a new, never null list. Null elements are still added, as empty API objects.
     */
    private static List<APIDisasterProtectData> convert2APIDisasterProtectDataList(List<ProtectData> repeatDataList) {
        List<APIDisasterProtectData> apiDisasterProtectDataList = new ArrayList<>();
        if (repeatDataList == null || repeatDataList.isEmpty()) {
            return apiDisasterProtectDataList;
        }
        for (ProtectData protectData : repeatDataList) {
            apiDisasterProtectDataList.add(DisasterConverter.convert2APIDisasterProtectData(protectData));
        }
        return apiDisasterProtectDataList;
    }

    /**
     * A null input gives an empty API object rather than null. The expression flag is only ever
     * set to true, for the EXPRESSION pattern, and is left at its default otherwise. The data type
     * maps by name.
     */
    private static APIDisasterProtectData convert2APIDisasterProtectData(ProtectData protectData) {
        APIDisasterProtectData apiDisasterProtectData = new APIDisasterProtectData();
        if (protectData != null) {
            apiDisasterProtectData.setName(protectData.getProtectData());
            apiDisasterProtectData.setPath(protectData.getProtectPath());
            apiDisasterProtectData.setDataId(protectData.getProtectDataId());
            apiDisasterProtectData.setType(APIDisasterDataType.valueOf(protectData.getDataType().name()));
            if (ProtectDataPattern.EXPRESSION == protectData.getProtectDataPattern()) {
                apiDisasterProtectData.setExpression(true);
            }
            apiDisasterProtectData.setAllData(protectData.isAllData());
            apiDisasterProtectData.setNameService(protectData.getNameService());
        }
        return apiDisasterProtectData;
    }

    /**
     * Collects role names in input order. Duplicates are kept and each user role must be non-null.
     */
    public static List<String> convert2UserRoleNames(List<APIDisasterSynchronizeUserRole> userRoles) {
        List<String> userRoleNames = new ArrayList<>();
        for (APIDisasterSynchronizeUserRole apiUserRole : userRoles) {
            userRoleNames.add(apiUserRole.getUserRole().getName());
        }
        return userRoleNames;
    }

    /**
     * Collects group names in input order. Duplicates are kept and each user group must be
     * non-null.
     */
    public static List<String> convert2UserGroupNames(List<APIDisasterSynchronizeUserGroup> userGroups) {
        List<String> userGroupNames = new ArrayList<>();
        for (APIDisasterSynchronizeUserGroup apiUserGroup : userGroups) {
            userGroupNames.add(apiUserGroup.getUserGroup().getName());
        }
        return userGroupNames;
    }

    /**
     * Collects user names in input order. Duplicates are kept and each user must be non-null.
     */
    public static List<String> convert2UserNames(List<APIDisasterSynchronizeUser> users) {
        List<String> userNames = new ArrayList<>();
        for (APIDisasterSynchronizeUser apiUser : users) {
            userNames.add(apiUser.getUser().getUserName());
        }
        return userNames;
    }

    /**
     * Copies each service pair and the disaster cluster credentials. The password is forwarded as
     * it is, without convert2EncodedPwd.
     */
    public static SetPairCheckRequest convert2SetPairCheckRequest(APIDisasterSetPairCheckRequest request) {
        SetPairCheckRequest setPairCheckRequest = new SetPairCheckRequest();
        for (APIDisasterSetPairCheckService requestService : request.getServices()) {
            SetPairCheckService checkService = new SetPairCheckService();
            checkService.setName(requestService.getName());
            checkService.setNameService(requestService.getNameService());
            checkService.setPeerName(requestService.getPeerName());
            checkService.setPeerNameService(requestService.getPeerNameService());
            setPairCheckRequest.getServices().add(checkService);
        }
        setPairCheckRequest.setDisasterClusterUser(request.getDisasterClusterUser());
        setPairCheckRequest.setDisasterClusterPwd(request.getDisasterClusterPwd());
        setPairCheckRequest.setDisasterClusterIP(request.getDisasterClusterIP());
        setPairCheckRequest.setPeerClusterId(request.getPeerClusterId());
        return setPairCheckRequest;
    }

    /**
     * A passed check returns only the flag. Otherwise each failing pair is listed with its no-pass
     * detail.
     */
    public static APIDisasterSetPairCheckResponse convert2APIDisasterSetPairCheckResponse(SetPairCheckResponse checkResponse) {
        APIDisasterSetPairCheckResponse apiSetPairCheckResponse = new APIDisasterSetPairCheckResponse();
        apiSetPairCheckResponse.setPassed(checkResponse.isPassed());
        if (checkResponse.isPassed()) {
            return apiSetPairCheckResponse;
        }
        for (SetPairCheckService checkService : checkResponse.getServices()) {
            APIDisasterSetPairCheckService apiDisasterSetPairCheckService = new APIDisasterSetPairCheckService();
            apiDisasterSetPairCheckService.setName(checkService.getName());
            apiDisasterSetPairCheckService.setNameService(checkService.getNameService());
            apiDisasterSetPairCheckService.setPeerName(checkService.getPeerName());
            apiDisasterSetPairCheckService.setPeerNameService(checkService.getPeerNameService());
            apiDisasterSetPairCheckService.setNoPassDetail(checkService.getNoPassDetail());
            apiSetPairCheckResponse.getServices().add(apiDisasterSetPairCheckService);
        }
        return apiSetPairCheckResponse;
    }

    /**
     * Reuses the null-tolerant map-to-list helper, so a null or empty config map gives an empty
     * list.
     */
    public static APIDisasterServicePeerConfig convert2APIDisasterServicePeerConfig(PeerConfig peerConfig) {
        APIDisasterServicePeerConfig servicePeerConfig = new APIDisasterServicePeerConfig();
        servicePeerConfig.setPeerConfigs(convert2APIDisasterServiceConfigs(peerConfig.getConfigs()));
        return servicePeerConfig;
    }

    /**
     * Lists each service's key configuration entries, keeping the order of both the services and
     * their ConfigDef entries.
     */
    public static APIDisasterGetServicesConfigResponse convert2APIGetServicesConfigResponse(List<ServiceKeyConfig> serviceKeyConfigList) {
        APIDisasterGetServicesConfigResponse apiDisasterGetServicesConfigResponse = new APIDisasterGetServicesConfigResponse();
        for (ServiceKeyConfig serviceKeyConfig : serviceKeyConfigList) {
            APIDisasterKeyConfig apiDisasterKeyConfig = new APIDisasterKeyConfig();
            apiDisasterKeyConfig.setName(serviceKeyConfig.getServiceName());
            apiDisasterKeyConfig.setNameService(serviceKeyConfig.getNameService());
            for (ConfigDef configDef : serviceKeyConfig.getConfigs()) {
                APIDisasterServiceConfig apiDisasterServiceConfig = new APIDisasterServiceConfig();
                apiDisasterServiceConfig.setKey(configDef.getConfigName());
                apiDisasterServiceConfig.setValue(configDef.getConfigValue());
                apiDisasterKeyConfig.getConfig().add(apiDisasterServiceConfig);
            }
            apiDisasterGetServicesConfigResponse.getServices().add(apiDisasterKeyConfig);
        }
        return apiDisasterGetServicesConfigResponse;
    }

    /**
     * One pair-config entry per service, in input order.
     */
    public static APIDisasterGetPairConfigResponse convert2APIDisasterGetPairConfigResponse(List<DisasterServiceInfo> disasterServiceInfoList) {
        APIDisasterGetPairConfigResponse response = new APIDisasterGetPairConfigResponse();
        for (DisasterServiceInfo disasterServiceInfo : disasterServiceInfoList) {
            response.getServices().add(DisasterConverter.convert2APIDisasterPairConfig(disasterServiceInfo));
        }
        return response;
    }

    /**
     * Unlike convert2APIDisasterServiceConfigs, this reads getConfigs() without a null check, and
     * it copies null values unchanged.
     */
    public static APIDisasterPairConfig convert2APIDisasterPairConfig(DisasterServiceInfo disasterServiceInfo) {
        APIDisasterPairConfig apiDisasterPairConfig = new APIDisasterPairConfig();
        apiDisasterPairConfig.setName(disasterServiceInfo.getServiceName());
        apiDisasterPairConfig.setNameService(disasterServiceInfo.getNameService());
        for (Map.Entry<String, String> entry : disasterServiceInfo.getConfigs().entrySet()) {
            APIDisasterServiceConfig apiDisasterServiceConfig = new APIDisasterServiceConfig();
            apiDisasterServiceConfig.setKey(entry.getKey());
            apiDisasterServiceConfig.setValue(entry.getValue());
            apiDisasterPairConfig.getConfig().add(apiDisasterServiceConfig);
        }
        return apiDisasterPairConfig;
    }

    /**
     * Carries only the service pairs, converted with the same pair helper as the create and
     * peer-modify requests.
     */
    public static DRConfigUpdateRequest convert2DRConfigUpdateRequest(APIDisasterUpdatePairConfigRequest request) {
        DRConfigUpdateRequest drConfigUpdateRequest = new DRConfigUpdateRequest();
        for (APIDisasterServicePeer apiDisasterServicePeer : request.getServices()) {
            drConfigUpdateRequest.getServicePairInfos().add(DisasterConverter.convert2DRServicePairRequest(apiDisasterServicePeer));
        }
        return drConfigUpdateRequest;
    }

    /**
     * Lists only the id and name of each group whose copy task failed to stop. The list from the
     * response must be non-null.
     */
    public static APIDisasterProtectDisableResponse convert2APIDisasterProtectDisableResponse(DisableDRConfigResponse response) {
        APIDisasterProtectDisableResponse disableResponse = new APIDisasterProtectDisableResponse();
        for (ProtectGroupLightInfo lightInfo : response.getStopCopyFailProtectGroup()) {
            disableResponse.getStopCopyFailProtectGroup().add(convert2APIDisasterProtectGroupInfo(lightInfo));
        }
        return disableResponse;
    }

    private static APIDisasterProtectGroupInfo convert2APIDisasterProtectGroupInfo(ProtectGroupLightInfo lightInfo) {
        APIDisasterProtectGroupInfo info = new APIDisasterProtectGroupInfo();
        info.setGroupId(lightInfo.getProtectGroupID());
        info.setName(lightInfo.getProtectGroupName());
        return info;
    }
}
