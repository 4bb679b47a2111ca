/*
 * Builds the HDFS summary panel by adding localized key properties to those from the base summary.
 * It fetches the service's role instances and derives the active NameNode name services as
 * "host@m@pairName" strings. It then adds read and write speed, safe mode, disk capacity, block
 * counts, live DataNodes, the name service count and web UI links. Each NameNode metric is read as
 * a real-time value, either from the active NameNode host or, when a name service is known, as a
 * sub-metric keyed on that composite string. The fields roleInstances and deviceNames carry state
 * from initSummary to the builders. getNameServiceSummary reuses the same builders to make one
 * summary per name service.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryRequestBean;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;
import com.huawei.bigdata.om.web.model.monitor.PercentValue;
import com.huawei.bigdata.om.web.model.monitor.TextValue;
import com.huawei.bigdata.om.web.monitor.model.MonitorDataValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HDFSummary extends DefaultServiceSummary {

    /**
     * Unit label put on the disk capacity percent value; the used and total numbers are passed
     * through without any conversion here.
     */
    public static final String GB = "GB";

    /**
     * Role name used to check whether Router instances exist, to query the router safe mode metric
     * and to build the Router web UI links.
     */
    public static final String ROUTER_ROLENAME = "Router";

    /**
     * NameService连接符
     */
    private static final String SPLIT_CON = "@m@";

    private static final Logger LOG = LoggerFactory.getLogger(HDFSummary.class);

    /**
     * Each resource id below is looked up twice per entry: with "en-us" for the stable key and
     * with the current lan for the displayed name.
     */
    private static final String SAFE_MODE = "RESID_OM_HDFSSUMMARY_0001";

    private static final String KEY_READ = "RESID_OM_HDFSSUMMARY_0002";

    private static final String KEY_NAMESERVICE = "RESID_OM_HDFSSUMMARY_0003";

    private static final String KEY_WRITE = "RESID_OM_HDFSSUMMARY_0004";

    private static final String MISSING_BLOCKS = "RESID_OM_HDFSSUMMARY_0005";

    private static final String UNDER_REPLACATED_BLOCKS = "RESID_OM_HDFSSUMMARY_0006";

    private static final String CORRUPT_BLOCKS = "RESID_OM_HDFSSUMMARY_0007";

    private static final String LIVE_DATANODE_NUM = "RESID_OM_HDFSSUMMARY_0008";

    private static final String TITLE_WEBUI = "NameNode WebUI";

    private static final String TITLE_ROUTER_WEBUI = "Router WebUI";

    private static final String TITLE_DISK_CAPACITY = "RESID_OM_HDFSSUMMARY_0009";

    private static final String ROUTER_SAFEMODE_COUNT = "RESID_OM_HDFSSUMMARY_0010";

    /**
     * Matched exactly against RoleInstance.getRoleName when collecting name services, and passed
     * as the role when looking up the active host and the web UI links.
     */
    private static final String NAME_NAMENODE = "NameNode";

    private static final String UNIT_MB_PER_SECOND = "MB/s";

    /**
     * Shown for safe mode when the metric comes back null or empty.
     */
    private static final String DEFAULT_SAFE_MODE = "OFF";

    /**
     * Composite "host@m@pairName" strings for active NameNodes, filled by initSummary; stays null
     * if the role instances could not be fetched.
     */
    private Set<String> deviceNames = null;

    /**
     * Role instances of this service, set in initSummary or lazily in getNameServiceSummary, and
     * read by queryNameServiceList.
     */
    private Collection<RoleInstance> roleInstances = null;

    /**
     * 构造函数
     *
     * @param clusterId         集群ID
     * @param controllerClient  controller客户端连接
     * @param adapterMonitorUtil adapter侧工具类，主要用于获取监控曲线等与监控相关的工具
     * @param serviceName       服务名称
     */
    public HDFSummary(int clusterId, Client controllerClient, AdapterMonitorUtil adapterMonitorUtil,
            String serviceName) {
        super(clusterId, controllerClient, adapterMonitorUtil, serviceName);
    }

    /**
     * 构造函数
     *
     * @param clusterId         集群ID
     * @param controllerClient  controller客户端连接
     * @param adapterMonitorUtil adapter侧工具类，主要用于获取监控曲线等与监控相关的工具
     * @param serviceName       服务名称
     * @param lan               语言类型
     */
    public HDFSummary(int clusterId, Client controllerClient, AdapterMonitorUtil adapterMonitorUtil,
            String serviceName, String lan) {
        super(clusterId, controllerClient, adapterMonitorUtil, serviceName, lan);
    }

    @Override
    public void initSummary() {
        // The base initialisation runs first; if the role instance fetch below fails, the method
        // returns with only what the base added.
        super.initSummary();

        // Kept in a field so that queryNameServiceList and getNameServiceSummary use the same
        // controller result.
        roleInstances = controllerClient.getRoleInstances(clusterId, serviceName);
        if (roleInstances == null) {
            LOG.error("Fail to get roleInstances from Controller");
            return;
        }

        // Must come after the roleInstances assignment, because queryNameServiceList reads that
        // field and returns an empty set when it is null.
        deviceNames = queryNameServiceList(clusterId);

        // With no active name service, every NameNode metric is requested with an empty device
        // name, which makes getRealtimeData query the active NameNode host; the live DataNode
        // entry is always added in this branch.
        if (CollectionUtils.isEmpty(deviceNames)) {
            keyProperties.add(buildReadSpead());
            keyProperties.add(buildWriteSpead());
            keyProperties.add(buildSafeMode(StringUtils.EMPTY));
            keyProperties.add(buildDiskCapacity(StringUtils.EMPTY));
            keyProperties.add(buildMissingBlocks(StringUtils.EMPTY));
            keyProperties.add(buildUnderReplacatedBlocks(StringUtils.EMPTY));
            keyProperties.add(buildCorruptBlocks(StringUtils.EMPTY));
            keyProperties.add(buildLiveDataNodes(StringUtils.EMPTY));
            keyProperties.add(buildWebUI(StringUtils.EMPTY));
            keyProperties.add(buildNameService());
            // The Router safe mode count and Router web UI are added only when the service has a
            // Router role.
            if (adapterMonitorUtil.roleIsExit(clusterId, controllerClient, serviceName, ROUTER_ROLENAME)) {
                keyProperties.add(buildRouterSafeModeNum());
                keyProperties.add(buildRouterWebUI());
            }
        } else {
            // HashSet iteration order is not defined, so with several name services the one whose
            // metrics fill these entries is not fixed; with exactly one name service it is that
            // one.
            String deviceName = "";
            Iterator<String> iter = deviceNames.iterator();
            if (iter.hasNext()) {
                deviceName = iter.next();
            }
            keyProperties.add(buildReadSpead());
            keyProperties.add(buildWriteSpead());
            keyProperties.add(buildSafeMode(deviceName));
            keyProperties.add(buildDiskCapacity(deviceName));
            keyProperties.add(buildMissingBlocks(deviceName));
            keyProperties.add(buildUnderReplacatedBlocks(deviceName));
            keyProperties.add(buildCorruptBlocks(deviceName));
            // The live DataNode count is added here only when there is exactly one name service;
            // with two or more, it appears only in the per-name-service summaries from
            // getNameServiceSummary.
            if (deviceNames.size() == 1) {
                keyProperties.add(buildLiveDataNodes(deviceName));
            }
            keyProperties.add(buildWebUI(deviceName));
            keyProperties.add(buildNameService());
            if (adapterMonitorUtil.roleIsExit(clusterId, controllerClient, serviceName, ROUTER_ROLENAME)) {
                keyProperties.add(buildRouterSafeModeNum());
                keyProperties.add(buildRouterWebUI());
            }

        }
    }

    /**
     * Counts the distinct composite strings, so each active NameNode with a non-empty pair name
     * and host name adds one; a null or empty deviceNames set gives "0".
     */
    private KeyProperty<TextValue> buildNameService() {
        int nameServiceCount = 0;
        if (!CollectionUtils.isEmpty(deviceNames)) {
            nameServiceCount = deviceNames.size();
        }
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", KEY_NAMESERVICE));
        entry.setName(LanguageRepository.getLanResById(lan, KEY_NAMESERVICE));
        entry.setValue(new TextValue(String.valueOf(nameServiceCount)));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    /**
     * Adds an entry for each role instance whose role name is exactly NameNode and whose HA state
     * equals ACTIVE, joining host name and pair name; for example, host node-1 with pair ns1 gives
     * "node-1@m@ns1". Instances with an empty pair name, a null node or an empty host name are
     * logged and skipped.
     */
    private Set<String> queryNameServiceList(int clusterId) {
        HashSet<String> nameServices = new HashSet<>();
        if (roleInstances == null) {
            LOG.error("roleInstances is null. ");
            return nameServices;
        }

        for (RoleInstance roleInstance : roleInstances) {
            if (NAME_NAMENODE.equals(roleInstance.getRoleName())) {
                if (ProcessHAState.ACTIVE.equals(roleInstance.getHaStatus())) {
                    String nameService = roleInstance.getPairName();
                    if (nameService.isEmpty()) {
                        LOG.error("nameService is empty.");
                        continue;
                    }

                    Node node = roleInstance.getNode();
                    if (node == null) {
                        LOG.error("node is null");
                        continue;
                    }

                    String hostName = node.getHostName();
                    if (hostName.isEmpty()) {
                        LOG.error("hostName is null");
                        continue;
                    }

                    // Prefixing the host keeps name services on different hosts apart, and
                    // getNameServiceName later recovers the pair name by splitting on the
                    // separator.
                    nameService = hostName + SPLIT_CON + nameService;
                    nameServices.add(nameService);
                }

            }

        }
        return nameServices;

    }

    private MonitorQueryRequestBean constructQueryRequest(String metricName, String deviceName) {
        MonitorQueryRequestBean queryRequest = new MonitorQueryRequestBean();
        List<MonitorData> seriesArray = new ArrayList<>();
        MonitorData monitorData = new MonitorData();
        monitorData.setSeriesId(metricName);
        seriesArray.add(monitorData);
        monitorData.setDeviceName(deviceName);
        queryRequest.setSeriesArray(seriesArray);
        queryRequest.setTopInfo(false);
        queryRequest.setHostName("_active");
        return queryRequest;
    }

    private TextValue getSpeedValue(String value, String unit) {
        double valueData = NumberUtils.toDouble(value);
        String valueStr = String.format(Locale.ENGLISH, "%.2f %s", valueData, unit);
        return new TextValue(valueStr);
    }

    private KeyProperty<TextValue> buildReadSpead() {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", KEY_READ));
        entry.setName(LanguageRepository.getLanResById(lan, KEY_READ));

        // Read speed is an all-host metric, so it ignores the name service and does not go through
        // getRealtimeData.
        String bytesread = adapterMonitorUtil
                .getMonitorRealTimeValue(clusterId, this.serviceName, "dn_bytesread_speed_allhost",
                        adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
        entry.setValue(getSpeedValue(bytesread, UNIT_MB_PER_SECOND));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildWriteSpead() {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", KEY_WRITE));
        entry.setName(LanguageRepository.getLanResById(lan, KEY_WRITE));

        // Same all-host query as buildReadSpead, using the written-bytes metric.
        String byteswritten = adapterMonitorUtil
                .getMonitorRealTimeValue(clusterId, this.serviceName, "dn_byteswritten_speed_allhost",
                        adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
        entry.setValue(getSpeedValue(byteswritten, UNIT_MB_PER_SECOND));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildSafeMode(String deviceName) {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", SAFE_MODE));
        entry.setName(LanguageRepository.getLanResById(lan, SAFE_MODE));
        // Read per name service when deviceName is set, otherwise from the active NameNode host.
        String safeModeValue = getRealtimeData("nn_safemode", deviceName);
        if (StringUtils.isEmpty(safeModeValue)) {
            safeModeValue = DEFAULT_SAFE_MODE;
        }
        entry.setValue(new TextValue(safeModeValue));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<PercentValue> buildDiskCapacity(String deviceName) {
        KeyProperty<PercentValue> diskEntry = new KeyProperty<PercentValue>();
        diskEntry.setKey(LanguageRepository.getLanResById("en-us", TITLE_DISK_CAPACITY));
        diskEntry.setName(LanguageRepository.getLanResById(lan, TITLE_DISK_CAPACITY));
        diskEntry.setType(KeyPropertyValueEnum.PERCENT);
        PercentValue percentValue = new PercentValue();
        String capacityUsed = getRealtimeData("nn_capacityused", deviceName);

        String capacityNonUsed = getRealtimeData("nn_nondfsusedspace", deviceName);

        // Current usage is DFS used plus non-DFS used, set only when ValidateUtil.isEmpty does not
        // flag the two strings; for example, "40" and "10" give 50 against a total read
        // separately.
        if (!ValidateUtil.isEmpty(capacityUsed, capacityNonUsed)) {
            double capacityusedNum = 0;
            double capacityNonUsedNum = 0;
            try {
                capacityusedNum = Double.valueOf(capacityUsed);
                capacityNonUsedNum = Double.valueOf(capacityNonUsed);
            } catch (NumberFormatException e) {
                LOG.error(e.getMessage(), e);
                // An unparsable number returns the entry with key, name and type set but no value,
                // so the total is never read.
                return diskEntry;
            }
            percentValue.setCurrent((capacityusedNum + capacityNonUsedNum));
        }

        String capacityTotal = getRealtimeData("nn_capacitytotal", deviceName);
        // A missing or unparsable total becomes 0.0; the total is set even when the current value
        // was skipped.
        percentValue.setTotal(NumberUtils.toDouble(capacityTotal, 0.0));
        percentValue.setUnit(GB);

        diskEntry.setValue(percentValue);
        return diskEntry;
    }

    private KeyProperty<TextValue> buildUnderReplacatedBlocks(String deviceName) {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", UNDER_REPLACATED_BLOCKS));
        entry.setName(LanguageRepository.getLanResById(lan, UNDER_REPLACATED_BLOCKS));
        String replacatedBlocks = getRealtimeData("nn_underreplicatedblocks", deviceName);
        // The raw metric string is shown unformatted; it is the empty string when getRealtimeData
        // finds no active NameNode host.
        entry.setValue(new TextValue(replacatedBlocks));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildMissingBlocks(String deviceName) {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", MISSING_BLOCKS));
        entry.setName(LanguageRepository.getLanResById(lan, MISSING_BLOCKS));
        String missingBlocks = getRealtimeData("nn_missingblocks", deviceName);

        entry.setValue(new TextValue(missingBlocks));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildCorruptBlocks(String deviceName) {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", CORRUPT_BLOCKS));
        entry.setName(LanguageRepository.getLanResById(lan, CORRUPT_BLOCKS));
        String corruptBlocks = getRealtimeData("nn_corruptblocks", deviceName);
        entry.setValue(new TextValue(corruptBlocks));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildLiveDataNodes(String deviceName) {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", LIVE_DATANODE_NUM));
        entry.setName(LanguageRepository.getLanResById(lan, LIVE_DATANODE_NUM));
        String liveDataNodeNum = getRealtimeData("nn_numlivedatanodes", deviceName);

        entry.setValue(new TextValue(liveDataNodeNum));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private KeyProperty<TextValue> buildRouterSafeModeNum() {
        KeyProperty<TextValue> entry = new KeyProperty<TextValue>();
        entry.setKey(LanguageRepository.getLanResById("en-us", ROUTER_SAFEMODE_COUNT));
        entry.setName(LanguageRepository.getLanResById(lan, ROUTER_SAFEMODE_COUNT));
        // An all-host metric queried for the Router role, independent of any name service.
        String routerSafeModeCount = adapterMonitorUtil
                .getRealtimeData(clusterId, "r_safemode_allhost", controllerClient, this.serviceName, ROUTER_ROLENAME,
                        adapterMonitorUtil.getPackNameList(controllerClient, clusterId));

        entry.setValue(new TextValue(routerSafeModeCount));
        entry.setType(KeyPropertyValueEnum.TEXT);
        return entry;
    }

    private String getRealtimeData(String metricName, String deviceName) {
        // 无NameService时查询主NameNode所在主机的指标，否则按NameService子指标查询
        String realTimeValue = "";
        // deviceName must not be null, since isEmpty is called on it directly; callers pass the
        // empty string to take the active NameNode path.
        if (deviceName.isEmpty()) {
            String activeHostName = adapterMonitorUtil
                    .getActiveRoleHostName(clusterId, controllerClient, this.serviceName, NAME_NAMENODE);
            // With no active NameNode host, the method returns the empty string.
            if (activeHostName != null) {
                realTimeValue = adapterMonitorUtil
                        .getMonitorRealTimeValue(clusterId, this.serviceName, metricName, activeHostName,
                                adapterMonitorUtil.getPackNameList(controllerClient, clusterId));

            }
        } else {
            // Here deviceName is the full "host@m@pairName" string, not just the pair name.
            realTimeValue = adapterMonitorUtil
                    .getSubMetricMonitorRealTimeValue(clusterId, metricName, deviceName,
                            adapterMonitorUtil.getPackNameList(controllerClient, clusterId));
        }
        return realTimeValue;
    }

    private List<MonitorDataValue> parseDataToDataValue(String data) {
        List<MonitorDataValue> monitorDatas = new ArrayList<MonitorDataValue>();

        if (StringUtils.isEmpty(data)) {
            LOG.error("data is empty.");
            return monitorDatas;
        }

        String[] realTimeDatas = data.split("\n");
        for (int i = 0; i < realTimeDatas.length; i++) {
            if (StringUtils.isEmpty(realTimeDatas[i])) {
                LOG.error("realTimeData is empty.");
                continue;
            }

            MonitorDataValue monitorData = new MonitorDataValue();
            String[] timeValue = realTimeDatas[i].split(",");
            if (timeValue.length == 2) {
                monitorData.setTime(timeValue[0]);
                monitorData.setValue(timeValue[1]);
            }

            monitorDatas.add(monitorData);
        }

        return monitorDatas;
    }

    private MonitorDataValue getLatestRealTimeData(List<MonitorDataValue> monitorDatas) {

        if (CollectionUtils.isEmpty(monitorDatas)) {
            return null;
        }

        Collections.sort(monitorDatas);
        return monitorDatas.get(monitorDatas.size() - 1);
    }

    private KeyProperty<List<LinkValue>> buildWebUI(String deviceName) {
        // getNameServiceName returns "" for an empty device name, so pairName is only used in the
        // else branch.
        String pairName = getNameServiceName(deviceName);
        if (deviceName.isEmpty()) {
            return adapterMonitorUtil.buildServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName,
                    NAME_NAMENODE, true);
        } else {
            // Passes the pair name taken from the composite string, for example "ns1" from
            // "node-1@m@ns1".
            return adapterMonitorUtil
                    .buildNameServiceWebUI(clusterId, controllerClient, TITLE_WEBUI, serviceName, NAME_NAMENODE, true,
                            pairName);
        }
    }

    private KeyProperty<List<LinkValue>> buildRouterWebUI() {
        return adapterMonitorUtil
                .buildServiceWebUI(clusterId, controllerClient, TITLE_ROUTER_WEBUI, serviceName, ROUTER_ROLENAME);
    }

    /**
     * 获得多个namespace服务的摘要
     *
     * @param clusterId 集群ID
     * @return 多个namespace服务的摘要列表
     */
    public List<NameServiceSummary> getNameServiceSummary(int clusterId) {
        // Fetches role instances when initSummary has not run or its fetch failed; this fetch uses
        // the clusterId argument, while the metric builders use the clusterId field.
        if (roleInstances == null) {
            roleInstances = controllerClient.getRoleInstances(clusterId, this.serviceName);
        }

        List<NameServiceSummary> serviceSummaries = new ArrayList<>();
        // Recomputed from roleInstances instead of read from deviceNames, which this method never
        // sets.
        Set<String> nameServices = queryNameServiceList(clusterId);
        if (CollectionUtils.isEmpty(nameServices)) {
            return serviceSummaries;
        }

        for (String nameService : nameServices) {
            NameServiceSummary nameServiceSummary = new NameServiceSummary();
            // Entries whose pair name cannot be extracted are skipped, so no summary without a
            // name is returned.
            String nameServiceName = getNameServiceName(nameService);
            if (StringUtils.isEmpty(nameServiceName)) {
                continue;
            }

            nameServiceSummary.setPairName(nameServiceName);
            // Properties are added to the collection returned by getKeyProperty, so they appear
            // only if that is the summary's own collection.
            Collection<KeyProperty> nameServiceProperties = nameServiceSummary.getKeyProperty();

            initNameServiceProperties(nameServiceProperties, nameService);
            serviceSummaries.add(nameServiceSummary);
        }

        return serviceSummaries;
    }

    /**
     * nameServiceName is the full "host@m@pairName" string: getRealtimeData uses it as the
     * sub-metric device name, and buildWebUI takes the pair name from it. Unlike initSummary, this
     * always includes the live DataNode count.
     */
    private void initNameServiceProperties(Collection<KeyProperty> nameServiceProperties, String nameServiceName) {
        nameServiceProperties.add(buildSafeMode(nameServiceName));
        nameServiceProperties.add(buildLiveDataNodes(nameServiceName));
        nameServiceProperties.add(buildMissingBlocks(nameServiceName));
        nameServiceProperties.add(buildUnderReplacatedBlocks(nameServiceName));
        nameServiceProperties.add(buildCorruptBlocks(nameServiceName));
        nameServiceProperties.add(buildWebUI(nameServiceName));
    }

    private String getNameServiceName(String nameService) {
        String names[] = nameService.split(SPLIT_CON);
        if (names.length < 2) {
            return "";
        }

        return names[1];
    }

}
