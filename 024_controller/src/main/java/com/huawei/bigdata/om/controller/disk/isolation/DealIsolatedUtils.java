/*
 * Turns a disk isolation decision into maintenance commands and reports on disk alarms and events.
 * issuedCommand walks every role instance hosted on the disk's node, keeps those whose resolved
 * configuration has a section named by the category, and groups one request per instance under a
 * target IP. Each IP then gets one synchronous maintenance call. The results fold into a single
 * IsolationActionResults. The alarm helpers query current alarms, split their location strings
 * into host and disk, and map them onto data-directory mount points from the node's file system
 * details, so callers can check whether an alarm still covers an isolated disk.
 */
package com.huawei.bigdata.om.controller.disk.isolation;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.huawei.bigdata.om.agent.alarmcommon.SuppressionAlarmUtils;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.api.common.IsolationDiskStatus;
import com.huawei.bigdata.om.controller.api.common.data.SlowDiskIsolationAction;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.disk.isolation.model.IsolationActionResults;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.rest.resources.NodeResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.model.QueryCondition;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; the DependsOn annotation makes the container create the
 * controllerInitialize bean before this one, so the injected collaborators are set up before any
 * method runs.
 */
@Service
@DependsOn("controllerInitialize")
public class DealIsolatedUtils {
    private static final Logger LOG = LoggerFactory.getLogger(DealIsolatedUtils.class);
    public static final int DISK_AUTO_ISOLATION_SUSPEND = 12082;
    public static final int DISK_ISOLATION_SUCCESS_EVENT = 12083;
    public static final int DISK_ISOLATION_FAILED_EVENT = 12089;
    public static final int DISK_DE_ISOLATION_FAILED_EVENT = 12087;
    public static final int DISK_DE_ISOLATION_SUCCESS_EVENT = 12088;
    public static final int DATA_BALANCED_FAILED_EVENT = 12084;
    public static final int DISK_ISOLATION_RECOVERED_EVENT = 12085;

    /**
     * Kept as a String rather than an int because alarm queries take alarm IDs as text.
     */
    public static final String DISK_PART_MOUNT_LOST_ALARM_ID = "12014";

    /**
     * These file names double as category names: execCmdByCategoryName compares them with the keys
     * of a role instance's resolved configurations.
     */
    public static final String INSTANCE_NUM_CHECK_PROPERTIES = "instanceChecker.properties";
    public static final String SINGLEREPLICAS_PROPERTIES = "singleReplicasChecker.properties";
    public static final String ISOLATION_CONFIG_NAME = "diskIsolationChecker.properties";
    public static final String DATA_BALANCE_CONFIG_NAME = "diskIsolationDataBalance.properties";
    public static final String REPLICAS_SYNC_CONFIG_NAME = "diskIsolationReplicasSynchronize.properties";

    @Autowired
    private AlarmsCollector alarmsCollector;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private NodeResource nodeResource;

    @Autowired
    private MaintenanceHandler maintenanceHandler;

    @Autowired
    private ControllerPropertyReader controllerPropertyReader;

    private static final String CLOUD_MODE = "HCS";

    /**
     * Comma-separated substrings matched against host names in buildNodeDiskIsolationInfos; a
     * match drops that alarm's disk.
     */
    @Value("${controller.disabled.disk.isolation.node.type:node-master}")
    private String disabledDiskIsolationNodeTypes;

    /**
     * Comma-separated service names checked by isBelongDisabledService; the empty default disables
     * no service.
     */
    @Value("${controller.disk.isolation.disabled.services:}")
    private String disabledDiskIsolationServices;

    /**
     * Retry count passed to the alarm query in getSlowDiskAlarmQueryModel.
     */
    private static final int RETRY_COUNT = 10;

    // 自动隔离以及自动去隔离开关默认为开
    public static final String CHECK_SWITCH = "on";

    /**
     * Minimum number of segments in an alarm location info string
     */
    private static final int LOCATION_SEGMENT_SIZE = 4;

    /**
     * Comma-separated regexes for data-directory mount points, read by matchPoint. With the
     * defaults, /srv/BigData/data1 matches the second pattern and /srv/BigData/hadoop/data3
     * matches the first. /srv/BigData/hadoop/log matches neither.
     */
    @Value("${controller.disk.isolation.mount.point.regex:^/srv/BigData/\\w+/data\\d+$,^/srv/BigData/data\\d+$}")
    private String DATA_DIR_MOUNT_POINT_REGEX;

    private static final String KUDU_MASTER_ROLE_NAME = "KuduMaster";
    private static final String NAME_NODE_ROLE_NAME = "NameNode";
    private static final String HDFS_SERVICE_NAME = "HDFS";
    public static final int DEFAULT_STEP_PAGE_LIMIT = -1;
    public static final int DEFAULT_STEP_PAGE_OFFSET = -1;
    public static final int NODE_DETACH_SUCCEED_EVENT_ID = 12090;
    public static final int NODE_ATTACH_SUCCEED_EVENT_ID = 12091;
    public static final int NODE_INSTANCES_START_SUCCEED_EVENT_ID = 12092;
    public static final int NODE_DETACH_FAILED_EVENT_ID = 12093;
    public static final int NODE_INSTANCES_START_FAILED_EVENT_ID = 12094;
    public static final int NODE_ATTACH_FAILED_EVENT_ID = 12095;
    public static final int NODE_RECOVERED_EVENT_ID = 12096;

    /**
     * Targets every role instance on the disk's host, found by host name, and delegates the
     * filtering and dispatch.
     */
    public IsolationActionResults issuedCommand(DiskIsolationInfo diskIsolationInfo, String categoryName) {
        ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(diskIsolationInfo.getHostName());
        List<ManagedRoleInstance> managedRoleInstances = managedNode.getHostedRoleInstances();
        return execCmdByCategoryName(managedRoleInstances, categoryName, diskIsolationInfo);
    }

    /**
     * Skips an instance for any of three reasons: its name contains KuduMaster, its service is
     * disabled, or it has no configuration section named categoryName. Each remaining instance
     * adds one request to requestsMap, keyed by target IP. An empty instance list yields an empty
     * map, which the next step treats as success.
     */
    private IsolationActionResults execCmdByCategoryName(List<ManagedRoleInstance> managedRoleInstances, String categoryName, DiskIsolationInfo diskIsolationInfo) {
        LOG.info("enter execCmdByCategoryName managedRoleInstances:{}, categoryName:{}, diskIsolationInfo:{}", managedRoleInstances, categoryName, diskIsolationInfo);
        Map<String, List<DiskMaintenanceIsolationRequest>> requestsMap = new HashMap<>();
        for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
            String serviceName = managedRoleInstance.getAssociatedService().getComponentName();
            String instanceName = managedRoleInstance.getName();
            Map<String, Map<String, ConfigItem>> configItemMap = managedRoleInstance.getResolvedConfigurations();
            Set<Map.Entry<String, Map<String, ConfigItem>>> configItemSets = configItemMap.entrySet();

            // 不支持隔离KuduMaster角色
            if (managedRoleInstance.getName() != null && managedRoleInstance.getName().contains(KUDU_MASTER_ROLE_NAME)) {
                LOG.info("Match KuduMaster role, skip execute {}.", categoryName);
                continue;
            }

            // 服务黑名单，存放不支持磁盘隔离的服务
            if (isBelongDisabledService(serviceName)){
                LOG.info("The service {} is in controller.disk.isolation.disabled.services conf, skip execute {}.", serviceName, categoryName);
                continue;
            }

            // 如果服务列表中存在支持categoryName服务的跳出循环执行
            boolean needExecute = false;
            // The keys of the resolved configurations name configuration files, so this is an
            // exact, case-sensitive lookup of the category file name.
            for (Map.Entry<String, Map<String, ConfigItem>> entry : configItemSets) {
                String key = entry.getKey();
                if (categoryName.equals(key)) {
                    needExecute = true;
                    break;
                }
            }
            if (!needExecute) {
                LOG.info("Current service[{}] role[{}] does not support {}, ignore.", serviceName, managedRoleInstance.getName(), categoryName);
                continue;
            }

            LOG.info("Current service[{}] role[{}] need {}.", serviceName, instanceName, categoryName);
            fillDiskMaintenanceIsolationRequest(categoryName, diskIsolationInfo, managedRoleInstance, serviceName, requestsMap);
        }
        return doDiskIsolationMaintenanceTask(categoryName, requestsMap);
    }

    /**
     * Success starts true and only ever flips to false, so an empty or null map returns success
     * with no error text. Each IP key produces one separate SYN maintenance request. A failure on
     * one IP does not stop the loop over the others.
     */
    private IsolationActionResults doDiskIsolationMaintenanceTask(String categoryName, Map<String, List<DiskMaintenanceIsolationRequest>> requestsMap) {
        IsolationActionResults results = new IsolationActionResults();
        results.setSuccess(true);
        if (requestsMap == null || requestsMap.isEmpty()) {
            LOG.info("No service role instance need to execute {}, ignore maintenance action.", categoryName);
            return results;
        } else {
            List<String> errMsg = new ArrayList<>();
            for (Map.Entry<String, List<DiskMaintenanceIsolationRequest>> entry : requestsMap.entrySet()) {
                String ip = entry.getKey();
                List<DiskMaintenanceIsolationRequest> requests = entry.getValue();
                List<String> ipList = new ArrayList<>();
                // The cluster id always comes from the first cluster handle returned.
                int clusterId = clusterUtil.getAllClusterHandle().get(0).getClusterInfo().getId();
                ipList.add(ip);
                ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
                maintenanceRequest.setClusterId(clusterId);
                maintenanceRequest.setInstanceIdList(ipList);
                // The agent command is a fixed prefix plus the JSON array of all requests for this
                // IP. For example, two roles on one host send both requests in a single command.
                maintenanceRequest.setOperationCmd("DISK_ISOLATION_COMMAND:" + JsonUtil.object2Json(requests));
                maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
                maintenanceRequest.setRecvTime(System.currentTimeMillis());
                maintenanceRequest.setStack("DEFAULT_STACK");
                LOG.info("doDiskIsolationMaintenanceTask, maintenanceRequest:{}, categoryName:{}, ip: {}, diskIsolationRequest: {}", maintenanceRequest, categoryName, ip, JsonUtil.object2Json(requests));
                ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
                // Only the first action response in the list is examined.
                MaintenanceActionResponse actionResponse = response.getRspList().get(0);

                // a failed request or a failed action marks the result as failed
                if (MaintenanceStatusEnum.FAILED.toString().equals(response.getStatus())
                        || MaintenanceStatusEnum.FAILED.toString().equals(actionResponse.getStatus())) {
                    results.setSuccess(false);
                    // The action's result text is preferred and its description is the fallback;
                    // if both are blank the failure adds no message.
                    if (StringUtils.isNotBlank(actionResponse.getResult())) {
                        errMsg.add(actionResponse.getResult());
                    } else if (StringUtils.isNotBlank(actionResponse.getDescription())) {
                        errMsg.add(actionResponse.getDescription());
                    }
                }

                // Rewritten on each pass with all messages gathered so far, so after the loop it
                // holds every failure message, comma-joined.
                results.setFailedInstancesErrMsg(Joiner.on(",").join(errMsg));
                LOG.info("execCmdByCategoryName categoryName:{}, isolationMaintenanceResponse: {}, action result: {}", categoryName, JsonUtil.object2Json(response), JsonUtil.object2Json(results));
            }
            return results;
        }
    }

    /**
     * Builds one request for this role instance and appends it to the list stored under the target
     * IP, creating the list on first use. By default the target is the disk host's own IP.
     */
    private void fillDiskMaintenanceIsolationRequest(String categoryName, DiskIsolationInfo diskIsolationInfo,
            ManagedRoleInstance managedRoleInstance, String serviceName,
            Map<String, List<DiskMaintenanceIsolationRequest>> requestMap) {
        // Uses the same first-cluster id as the dispatch step.
        int clusterId = clusterUtil.getAllClusterHandle().get(0).getClusterInfo().getId();
        int serviceId = managedRoleInstance.getAssociatedService().getId();
        String roleName = managedRoleInstance.getAssociatedRole().getName();
        String ip = nodeResource.getNode(diskIsolationInfo.getHostName()).getIpAddress();
        // HDFS single replica check is sent to the active NameNode
        if (HDFS_SERVICE_NAME.equals(serviceName) && SINGLEREPLICAS_PROPERTIES.equals(categoryName)) {
            // For the HDFS single-replica check, the role name and target IP switch to the first
            // active NameNode. If there is none, they stay as the current instance's role name and
            // the disk host's IP.
            List<ManagedRoleInstance> nameNodes = managedRoleInstance.getAssociatedService().getRole(NAME_NODE_ROLE_NAME).getActiveInstance();
            if (CollectionUtils.isNotEmpty(nameNodes)) {
                ManagedRoleInstance nameNode = nameNodes.get(0);
                roleName = nameNode.getAssociatedRole().getName();
                String[] nameInfo = nameNode.getName().split("#");
                // For an instance name shaped like name#<ip>@suffix, segment 1 after splitting on
                // '#' is <ip>@suffix, and the part before '@' is <ip>. With no '#', the host IP
                // stays.
                if (nameInfo.length >= 2) {
                    // 实例名中'#'之后、'@'之前为IP
                    ip = nameInfo[1].split("@")[0];
                }
            }
        }
        DiskMaintenanceIsolationRequest diskIsolationRequest = new DiskMaintenanceIsolationRequest(diskIsolationInfo.getMountPoint(), roleName, serviceName, categoryName, clusterId, serviceId);
        // When manual recovery is enabled, the request carries the ATTACH action; otherwise the
        // action is left unset.
        if (diskIsolationInfo.isManualRecoverEnable()) {
            diskIsolationRequest.setIsolationAction(SlowDiskIsolationAction.ATTACH.getName());
        }
        if (requestMap.containsKey(ip)) {
            requestMap.get(ip).add(diskIsolationRequest);
        } else {
            List<DiskMaintenanceIsolationRequest> requests = new ArrayList<>();
            requests.add(diskIsolationRequest);
            requestMap.put(ip, requests);
        }
    }

    /**
     * The location has the shape Manager;controller;host;disk; and splitting it on ';' drops the
     * trailing empty part, leaving the four segments that the parsers below expect.
     */
    public AlarmInfo buildEventAlarm(DiskIsolationInfo diskIsolationInfo, int eventId, String additionInfo) {
        String locationInfo = "Manager;controller;" + diskIsolationInfo.getHostName() + ";" + diskIsolationInfo.getDiskName() + ";";
        return buildAlarmInfo(diskIsolationInfo.getHostName(), eventId, additionInfo, locationInfo);
    }

    /**
     * Every alarm built here uses type 2, level 2 and resource ID controller, with the host name
     * as the managed object name.
     */
    public AlarmInfo buildAlarmInfo(String hostName, int eventId, String additionInfo, String locationInfo) {
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmId(eventId);
        alarmInfo.setAdditionalInfo(additionInfo);
        alarmInfo.setAlarmType(2);
        alarmInfo.setAlarmLevel(2);
        alarmInfo.setLocationInfo(locationInfo);
        alarmInfo.setMocName(hostName);
        alarmInfo.setResourceID("controller");

        return alarmInfo;
    }

    /**
     * Only the host name is set, so Java string concatenation writes the text null into the disk
     * segment of the location. The send result is only logged and never returned.
     */
    public void sendNodeIsolationEvent(String hostName, int eventId, String additionInfo) {
        DiskIsolationInfo diskIsolationInfo = new DiskIsolationInfo();
        diskIsolationInfo.setHostName(hostName);
        AlarmInfo alarmInfo = buildEventAlarm(diskIsolationInfo, eventId, additionInfo);
        boolean result = SuppressionAlarmUtils.sendAlarm(alarmInfo);
        LOG.info("send event result:{}, alarmInfo:{}", result, alarmInfo);
    }

    /**
     * Queries the current alarms for the IDs in the disk's svAlarmId, which may be several IDs
     * joined by '|'. It maps them to disk records and reports recovered only if none matches this
     * disk per isSameIsolationInfoWithMountPoint. A null or empty alarm list therefore counts as
     * recovered. The nodeResource parameter, not the injected field, is what resolves hosts.
     */
    public boolean alarmRecoverCheck(DiskIsolationInfo diskIsolationInfo, NodeResource nodeResource) {
        // 查询current告警列表
        AlarmQueryModel alarmModel = getSlowDiskAlarmQueryModel(diskIsolationInfo.getSvAlarmId());
        List<AlarmModel> alarmModels = CollectionUtils.isEmpty(alarmModel.getAlarmList()) ? Lists.newArrayList() : alarmModel.getAlarmList();
        // 映射成DiskIsolationInfo对象
        List<DiskIsolationInfo> diskIsolationInfos = covertOmAlarmModel(alarmModels, nodeResource);

        boolean recovered = true;
        for (DiskIsolationInfo diskInfo : diskIsolationInfos) {
            if (diskInfo.isSameIsolationInfoWithMountPoint(diskIsolationInfo)) {
                recovered = false;
                break;
            }
        }
        LOG.info("Check is slow disk alarm recovered. result: {}", recovered);
        return recovered;
    }

    /**
     * Looks for an alarm with this ID raised since the disk's last update. Only the first 10
     * results, newest first, are scanned. A null result, an empty result or no host and mount
     * match all give false.
     */
    public boolean checkAlarmExist(String alarmId, DiskIsolationInfo diskIsolationInfo) {
        QueryCondition queryCondition = new QueryCondition();
        queryCondition.setAlarmID(alarmId);
        // The update time is in milliseconds and is divided by 1000 for the seconds-based begin
        // time. For example, 1700000000123 becomes 1700000000.
        queryCondition.setBegionTime((int)(diskIsolationInfo.getUpdateTime()/1000));
        queryCondition.setAlarmType(0);
        queryCondition.setCurrentPageNum(1);
        queryCondition.setSinglePageNum(10);
        Map<String, String> orderCondMap = new HashMap<String, String>();
        orderCondMap.put("time", "desc");
        queryCondition.setOrderCondMap(orderCondMap);
        LOG.debug("queryCondition: {}", JsonUtil.object2Json(queryCondition));
        AlarmQueryModel alarmQueryModel = alarmsCollector.queyFmsWithRetry(queryCondition, 10);
        LOG.debug("alarmQueryModel: {}", JsonUtil.object2Json(alarmQueryModel));
        if (alarmQueryModel != null && !CollectionUtils.isEmpty(alarmQueryModel.getAlarmList())) {
            for (AlarmModel alarmModel : alarmQueryModel.getAlarmList()) {
                // Segment 2 is the host and segment 3 is compared with the mount point, after
                // cutting anything from the first '#'. Alarms with fewer than four segments are
                // skipped.
                String[] locationInfos = alarmModel.getSvLocationInfo().split(";");
                if (locationInfos.length >= LOCATION_SEGMENT_SIZE) {
                    String hostname = locationInfos[2];
                    String mountPoint = locationInfos[3];
                    if (!StringUtils.isEmpty(mountPoint) && mountPoint.contains("#")) {
                        mountPoint = mountPoint.split("#")[0];
                    }
                    LOG.info("hostname: {}, mountPoint: {} in alarm[{}], ", hostname, mountPoint, alarmModel.getSvAlarmId());
                    if (diskIsolationInfo.getHostName().equals(hostname) && diskIsolationInfo.getMountPoint().equals(mountPoint)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * For a|b, the query gets the ID list [a, b]. A single ID sets one alarm ID. A blank argument
     * leaves the condition as constructQueryCondition built it.
     */
    public AlarmQueryModel getSlowDiskAlarmQueryModel(String alarmIds) {
        QueryCondition queryCondition = alarmsCollector.constructQueryCondition("");
        if (StringUtils.isNotBlank(alarmIds) && alarmIds.contains("|")) {
            queryCondition.setAlarmIDList(Arrays.asList(alarmIds.split("\\|")));
        } else if (StringUtils.isNotBlank(alarmIds)) {
            queryCondition.setAlarmID(alarmIds);
        }
        return alarmsCollector.queyFmsWithRetry(queryCondition, RETRY_COUNT);
    }

    /**
     * Each alarm yields at most one record. The result is sorted by ascending alarm serial number,
     * so older alarms come first.
     */
    public List<DiskIsolationInfo> covertOmAlarmModel(List<AlarmModel> alarmModels, NodeResource nodeResource) {
        List<DiskIsolationInfo> diskIsolationInfos = new ArrayList<>();
        LOG.debug("covertOmAlarmModel enter, alarmModels:{}",alarmModels);
        for (AlarmModel alarmModel : alarmModels) {
            buildNodeDiskIsolationInfos(alarmModel, diskIsolationInfos, nodeResource);
        }
        diskIsolationInfos.sort(Comparator.comparing(DiskIsolationInfo::getISerialNo));
        return diskIsolationInfos;
    }

    /**
     * Adds nothing if any of these holds: the location has fewer than four segments, the host
     * matches a disabled node-type substring, the host is unknown to nodeResource, or no
     * data-directory partition matches.
     */
    private void buildNodeDiskIsolationInfos(AlarmModel alarmModel, List<DiskIsolationInfo> diskIsolationInfos, NodeResource nodeResource) {
        String[] locationInfos = alarmModel.getSvLocationInfo().split(";");
        if (locationInfos.length < LOCATION_SEGMENT_SIZE) {
            LOG.error("current alarmModel:{}, location is illegal", alarmModel);
            return;
        }
        String hostName = locationInfos[2];
        String diskName = locationInfos[3]; // Alarm swLocationinfo {manager;mgmtserver1;hostname;diskName;}
        // Keeps only the text before the first '#', so sdb#1 becomes sdb.
        if (!StringUtils.isEmpty(diskName) && diskName.contains("#")) {
            diskName = diskName.substring(0, diskName.indexOf("#"));
        }
        LOG.debug("disabledDiskIsolationNodeTypes: {}", disabledDiskIsolationNodeTypes);
        if (StringUtils.isNotBlank(disabledDiskIsolationNodeTypes)) {
            for (String typePrefix : Splitter.on(",").split(disabledDiskIsolationNodeTypes)) {
                // This is a substring test: with the default node-master, any host name containing
                // node-master is skipped.
                if (hostName.contains(typePrefix)) {
                    LOG.debug("The node type prefix[{}] match current hostname[{}] is disabled for disk isolation", typePrefix, hostName);
                    return;
                }
            }
        }
        Node node = nodeResource.getNode(hostName);
        if (node == null) {
            LOG.error("Node with hostname {} is null, please check alarm additional hostname info.", hostName);
            return;
        }
        FileSystemDetails[] fileSystemDetails = node.getFileSystemDetails();
        for (FileSystemDetails details : fileSystemDetails) {
            LOG.debug("Begin to match disk part in node for disk[{}] with part[{}] and mountpoint[{}]", diskName, details.getFilesystemName(), details.getMountPoint());
            // 过滤非数据目录的挂载点
            if (matchPoint(DATA_DIR_MOUNT_POINT_REGEX, details.getMountPoint())) {
                // Prefix match on the device path: diskName sdb accepts /dev/sdb1. The break keeps
                // only the first matching partition for each alarm.
                if (details.getFilesystemName() != null && details.getFilesystemName().startsWith("/dev/" + diskName)) {
                    LOG.debug("Find match disk part in node, diskName: {}, diskPart: {}, mountPoint: {}", diskName, details.getFilesystemName(), details.getMountPoint());
                    DiskIsolationInfo diskIsolationInfo = new DiskIsolationInfo();
                    diskIsolationInfo.setHostName(hostName);
                    diskIsolationInfo.setDiskName(diskName);
                    diskIsolationInfo.setDiskPart(details.getFilesystemName());
                    diskIsolationInfo.setMountPoint(details.getMountPoint());
                    // New records start in WAITING_ISOLATION and carry the alarm's serial number
                    // and ID for later sorting and recovery checks.
                    diskIsolationInfo.setIsolationState(IsolationDiskStatus.WAITING_ISOLATION.getCode()); //isolation by default
                    diskIsolationInfo.setISerialNo(alarmModel.getISerialNo());
                    diskIsolationInfo.setSvAlarmId(alarmModel.getSvAlarmId());
                    diskIsolationInfos.add(diskIsolationInfo);
                    break;
                }
            }
        }
    }

    /**
     * 数据目录 mount point 是否匹配正则 dataDirMountPointRegulas 表达式
     *
     * @param dataDirMountPointRegulas mount point配置正则数组字符串，正则之间用","分割
     * @param mountPoint mount point
     * @return true false, 字符串为空false， 正则语法错误抛异常
     */
    public boolean matchPoint(String dataDirMountPointRegulas, String mountPoint) {
        if (StringUtils.isEmpty(mountPoint) || StringUtils.isEmpty(dataDirMountPointRegulas)) {
            return false;
        }
        // Because the list is split on commas, a single pattern cannot contain a comma. Each
        // pattern is compiled on every call. matches() requires the whole mount point to match,
        // not just a substring.
        String[] dataDirMountPointArray = dataDirMountPointRegulas.split(",");
        for (String dataDirMountPointRegula : dataDirMountPointArray) {
            Pattern pattern = Pattern.compile(dataDirMountPointRegula);
            if (pattern.matcher(mountPoint).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the configured cloud mode equals the constant exactly; a null or differently
     * cased value gives false.
     */
    public boolean isHcsMode () {
        String hcsCloudMode = controllerPropertyReader.getCloudMode();
        if (CLOUD_MODE.equals(hcsCloudMode)) {
            return true;
        }
        return false;
    }

    /**
     * Whether or not belong disabled service
     */
    public boolean isBelongDisabledService(String service) {
        // A blank service or an empty blacklist always gives false.
        if (StringUtils.isBlank(service) || StringUtils.isBlank(disabledDiskIsolationServices)) {
            return false;
        }

        // Entries are not trimmed, so the comparison is exact and case-sensitive against each
        // comma-separated entry as written.
        for (String s : Splitter.on(",").split(disabledDiskIsolationServices)) {
            if (s.equals(service)) {
                return true;
            }
        }

        return false;
    }
}
