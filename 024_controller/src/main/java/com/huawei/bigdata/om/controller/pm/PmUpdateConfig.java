/*
 * Regenerates the performance-monitoring configuration after a metric spreadsheet changes, then
 * reloads the controller's in-memory state from it. updateConfigBasesXlsx drives the sequence. It
 * reads path properties into instance fields and resolves them against environment variables.
 * ParseXmlToMetrics then writes the monitor, description, PMS and CEP configs. After that the code
 * reloads metric, baseline and adapter state, rewrites the two all-shown-metric listing files,
 * pushes alarm thresholds, flags agents for metric redistribution and restarts PMS and CEP as
 * external commands. getPmProperties must run before getConfPath, because the path fields it sets
 * are shared state; the entry method is synchronized, so two spreadsheet updates run one after
 * another over those fields and metricMap.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricConfigReader;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.pm.configupdater.PmsConfigUpdater;
import com.huawei.bigdata.om.controller.pm.parsexlsx.ParseXmlToMetrics;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import com.huawei.bigdata.om.controller.rest.resources.AlarmBaselineResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.util.HandleProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * PM指标配置相关更新
 */
@Service
@DependsOn({"baselineHandler", "baselineTempletHandler", "alarmThresholdManage",
    "pmAdaptorFactory", "stackInfoMgr"})
public class PmUpdateConfig {
    private static final Logger LOG = LoggerFactory.getLogger(PmUpdateConfig.class);

    // Directory under the controller home that holds the two listing files and the metric-name
    // properties files. It is computed once, at class load.
    private static final String CONF_PATH =
        EnvUtil.getControllerHome() + File.separator + "etc" + File.separator + "om";

    private static final String ALL_SHOWN_METRIC_FILE_NAME_ZH = "all-shown-metric-zh_CN";

    private static final String ALL_SHOWN_METRIC_FILE_NAME_EN = "all-shown-metric-en_US";

    private static final String NAME_PROPERTIES_FILE = "messages_metric.properties";

    private static final String NAME_PROPERTIES_FILE_CN = "messages_metric_cn.properties";

    // Seven comma-separated columns, used for both header rows; data rows are produced by
    // Metric.convertMetricToLineInfo and should match this column order.
    private static final String METRIC_DATA_FORMAT_IN_FILE = "%s,%s,%s,%s,%s,%s,%s";

    // Chinese header row. convert2AllInfo compares the title it receives against this exact
    // constant to choose CN, so the data rows follow the header's language.
    private static final String TITLE_ZH = String.format(Locale.ENGLISH, METRIC_DATA_FORMAT_IN_FILE,
        "\u5b9e\u65f6\u6307\u6807ID",
        "5\u5206\u949f\u6307\u6807ID",
        "\u6307\u6807\u540d\u79f0",
        "\u6307\u6807\u91c7\u96c6\u5468\u671f(\u79d2)",
        "\u662f\u5426\u9ed8\u8ba4\u91c7\u96c6",
        "\u6307\u6807\u6240\u5c5e\u670d\u52a1",
        "\u6307\u6807\u6240\u5c5e\u89d2\u8272");

    // English header row, in the same column order as the Chinese one; any title other than
    // TITLE_ZH leads to English rows.
    private static final String TITLE_EN = String.format(Locale.ENGLISH, METRIC_DATA_FORMAT_IN_FILE,
        "Real-Time Metric ID",
        "5-Minute Metric ID",
        "Metric Name",
        "Metric Collection Period (s)",
        "Collected by Default",
        "Service Belonged To",
        "Role Belonged To");

    // Language key used both as the inner key of the metric-name map and as the language argument
    // passed to convertMetricToLineInfo.
    private static final String CN = "CN";

    private static final String EN = "EN";

    // Runtime.exec(String) splits this on whitespace, so the program restart_app runs with the
    // single argument pms.
    private static final String RESTART_PMS_CMD = "restart_app pms";

    private static final String RESTART_CEP_CMD = "restart_app cep";

    // omsPath, tomcatPath and controllerPath hold names of environment variables, read later
    // through System.getenv. The other path fields hold suffixes appended to those variables'
    // values.
    private String omsPath;

    private String tomcatPath;

    private String controllerPath;

    private String monitorPath;

    private String descriptionPath;

    private String pmsPath;

    private String cepPath;

    // Set from the entry method's argument; getConfPath and the parser read it afterwards.
    private String xlsxPath;

    // Keyed by cluster id string; loadAllMetricInfo stores one list here the first time it runs
    // for a cluster and merges lists across clusters from it.
    private Map<String, List<Metric>> metricMap = new HashMap<>();

    @Autowired
    private BaselineManager baselineManger;

    @Autowired
    private AlarmThresholdManage alarmThresholdManage;

    @Autowired
    private PMAdapterFactory pmAdaptorFactory;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private AlarmBaselineResource alarmBaselineResource;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Inject
    private StackInfoMgr stackInfoMgr;

    private void setXlsxPath(String xlsxPath) {
        this.xlsxPath = xlsxPath;
    }

    /**
     * 指标文件变更后，更新配置
     *
     * @param exlPath 待解析excel路径
     */
    public synchronized void updateConfigBasesXlsx(String exlPath, AlarmThresholdUtil alarmThresholdUtil,
        String source) {
        // An empty path stops the update before any property is read or file written.
        if (ValidateUtil.isEmpty(exlPath)) {
            LOG.error("call updateConfigBasesXlsx failed, cause: the input'para err");
            return;
        }

        ParseXmlToMetrics parseXmlToMetrics = new ParseXmlToMetrics();

        // source is a cluster id in string form; elsewhere it goes through Integer.parseInt, so a
        // non-numeric value throws NumberFormatException there.
        parseXmlToMetrics.setAllRolesList(clusterUtil.getAllRolesList(source));

        // 获取配置文件路径
        if (!getPmProperties()) {
            LOG.error("Get Pm's properties failed.");
            return;
        }
        // Stored only after the properties load succeeds; getConfPath reads this field during the
        // next step.
        setXlsxPath(exlPath);

        // The same version-ordered pack map is handed to both the monitor basic-info update and
        // the parser.
        Map<String, List<Pack>> orderPackListByVersion = stackInfoMgr.getOrderPackListByVersion();

        // An exception or a failed path lookup stops the remaining steps here. After either, no
        // reload, file rewrite, threshold update or restart happens.
        try {
            // 更新所有xml配置文件
            if (!updateXmlPropertiesConfig(parseXmlToMetrics, alarmThresholdUtil, source, orderPackListByVersion)) {
                LOG.error("updateXmlPropertiesConfig failed.");
                return;
            }
        } catch (Exception e) {
            LOG.error("updateXmlPropertiesConfig failed, because: {}", e);
            return;
        }

        // 更新所有类成员变量
        reLoadXmlPropertiesConfig(source);

        // 更新all-show-metric文件
        createAllShownMetricInfoFile(TITLE_ZH, ALL_SHOWN_METRIC_FILE_NAME_ZH, source);
        // Each listing call reloads metrics and names on its own, so the two files are built from
        // separate reads of the same sources.
        createAllShownMetricInfoFile(TITLE_EN, ALL_SHOWN_METRIC_FILE_NAME_EN, source);

        // 更新alarmThreshold表和对应list
        updateAlarmthresholdTable(parseXmlToMetrics, source);

        // reload metric config
        MonitorMetricConfigReader.getInstance().reload();
        // 修改MOS下发的服务默认采集指标配置
        updateAgentCollectMetric();

        // 重启PMS，CEP
        restartPmsAndCep();
    }

    // When no metrics are found, it returns without writing or syncing. Entries are sorted by
    // comparing metric sequence strings lexicographically, so "10" sorts before "9".
    private void createAllShownMetricInfoFile(String title, String filename, String source) {
        Map<String, Metric> allMetricMap = loadAllMetricInfo(source);
        if (CollectionUtils.isEmpty(allMetricMap)) {
            LOG.info("get all metricMap is empty.");
            return;
        }

        // The entries are copied into a list because the ConcurrentHashMap has no order to sort.
        List<Map.Entry<String, Metric>> metricEntry = new ArrayList<Map.Entry<String, Metric>>(allMetricMap.entrySet());
        Collections.sort(metricEntry, new Comparator<Map.Entry<String, Metric>>() {
            @Override
            public int compare(Map.Entry<String, Metric> e1, Map.Entry<String, Metric> e2) {
                String name1 = e1.getValue().getMetricSequence();
                String name2 = e2.getValue().getMetricSequence();
                return name1.compareTo(name2);
            }
        });

        // May be null when either properties file fails to load; it is passed to the row
        // conversion as it is.
        Map<String, Map<String, String>> metricNameMap = loadMetricNameInfo();
        File outputFile = new File(CONF_PATH + File.separator + filename);
        List<String> lines = convert2AllInfo(metricEntry, metricNameMap, title);
        LOG.info("AllShownMetricInfoFile has {} lines.", lines.size());
        try {
            if (!CollectionUtils.isEmpty(lines)) {
                FileUtils.writeLines(outputFile, "UTF-8", lines);
            }
        } catch (IOException e) {
            LOG.error("write file IOException: file={}.", CONF_PATH + filename);
        }
        // Runs whether or not the write above threw, since the IOException is only logged.
        HaUtil.syncFile(outputFile.getPath());
    }

    // Starts with the header, then adds one row per metric in sorted order, skipping empty rows.
    // For example, three metrics where one row is empty give the header plus two rows.
    private List<String> convert2AllInfo(List<Map.Entry<String, Metric>> metricEntry,
        Map<String, Map<String, String>> metricNameMap, String title) {
        List<String> lines = new ArrayList<>();
        lines.add(title);

        Iterator<Map.Entry<String, Metric>> iter = metricEntry.iterator();

        String lang = title.equals(TITLE_ZH) ? CN : EN;
        while (iter.hasNext()) {
            Map.Entry<String, Metric> entry = iter.next();
            Metric metric = entry.getValue();
            String rowInfo = metric.convertMetricToLineInfo(metricNameMap, entry.getKey(), lang);
            if (StringUtils.isEmpty(rowInfo)) {
                continue;
            }
            lines.add(rowInfo);
        }

        return lines;
    }

    // Builds a map from metric id to {EN: name, CN: name}. It returns null unless both files load,
    // so the result never has only one language source.
    private Map<String, Map<String, String>> loadMetricNameInfo() {
        Map<String, Map<String, String>> metricNameMap = new HashMap<>();
        Properties propEN = FileUtil.loadProperties(CONF_PATH + File.separator + NAME_PROPERTIES_FILE);
        if (null == propEN) {
            LOG.info("propEN is null.");
            return null;
        }
        Properties propCN = FileUtil.loadProperties(CONF_PATH + File.separator + NAME_PROPERTIES_FILE_CN);
        if (null == propCN) {
            LOG.info("propCN is null.");
            return null;
        }

        // English goes in first, then Chinese; both write into the same inner map for each id.
        putProperties2Map(propEN, EN, metricNameMap);
        putProperties2Map(propCN, CN, metricNameMap);
        return metricNameMap;
    }

    // For each key containing "metric.", the key is split on dots and the second segment becomes
    // the id. For example, "metric.cpu_usage=CPU Usage" gives cpu_usage -> {flag: "CPU Usage"},
    // while "x.metric.y" gives the id "metric".
    private void putProperties2Map(Properties prop, String flag, Map<String, Map<String, String>> resultMap) {
        for (Map.Entry<Object, Object> entry : prop.entrySet()) {
            String keys = entry.getKey().toString();
            if (keys.contains("metric.")) {
                String[] key = keys.split("\\.");
                if (key.length > 1) {
                    String value = entry.getValue().toString();
                    // An inner map that already exists is reused, so a second language is added
                    // beside the first instead of replacing it.
                    Map<String, String> lanMap =
                        null == resultMap.get(key[1]) ? new HashMap<String, String>() : resultMap.get(key[1]);
                    lanMap.put(flag, value);
                    resultMap.put(key[1], lanMap);
                }
            }
        }
    }

    // Returns metric name -> metric, or null when no MetricConfigManager exists for the cluster.
    private Map<String, Metric> loadAllMetricInfo(String source) {
        Map<String, Metric> allMetricMap = new ConcurrentHashMap<>();

        MetricConfigManager metricConfigManager = MetricConfigManager.getInstance(Integer.parseInt(source));
        if (null == metricConfigManager) {
            LOG.error("get metricConfigManager failed, maybe moniotr-para.xml has not created.");
            return null;
        }

        List<Metric> allShowMetricList = metricConfigManager.getAllShowMetric();
        // On the first call for a cluster, the list is stored in metricMap and then refilled, in
        // place, with itself merged with every list stored for other clusters, deduplicated
        // through a HashSet. Because the stored entry is the same list object, it ends up holding
        // that union. Later calls for the same cluster skip the merge.
        if (!metricMap.containsKey(source)) {
            Set<Metric> metricSet = new HashSet<>(allShowMetricList);
            for (Map.Entry<String, List<Metric>> entry : metricMap.entrySet()) {
                metricSet.addAll(entry.getValue());
            }
            metricMap.put(source, allShowMetricList);
            allShowMetricList.clear();
            allShowMetricList.addAll(metricSet);
        }
        // A later metric with the same name overwrites an earlier one, so the map holds one entry
        // per name.
        for (Metric metric : allShowMetricList) {
            allMetricMap.put(metric.getName(), metric);
        }
        LOG.info("get all metricMap.size={}.", allMetricMap.size());

        return allMetricMap;
    }

    /**
     * 获取配置文件路径
     *
     * @return 返回配置文件路径是否获取成功
     */
    private boolean getPmProperties() {
        // Fails when the file yields an empty map or any of the seven values is empty. The fields
        // are assigned before that check, so a failure can leave some of them set.
        Map<String, String> propMap = HandleProperties.readProperties("controller-private.properties");
        if (propMap.isEmpty()) {
            LOG.error("propMap.isEmpty() is true!");
            return false;
        }

        omsPath = propMap.get("controller.pm.oms.path");
        tomcatPath = propMap.get("controller.pm.tomcat.path");
        controllerPath = propMap.get("controller.pm.controller.path");
        monitorPath = propMap.get("controller.pm.monitor.path");
        descriptionPath = propMap.get("controller.pm.description.path");
        pmsPath = propMap.get("controller.pm.pms.path");
        cepPath = propMap.get("controller.pm.cep.path");

        if (ValidateUtil.isEmpty(omsPath, tomcatPath, controllerPath, monitorPath, descriptionPath, pmsPath, cepPath)) {
            LOG.error(
                "The parameter is invalid. omsPath = {}, tomcatPath = {}, controllerPath = {}, "
                    + "monitorPath = {}, descriptionPath={}, pmsPath={}, cepPath={}, period={}",
                omsPath,
                tomcatPath,
                controllerPath,
                monitorPath,
                descriptionPath,
                pmsPath,
                cepPath);
            return false;
        }
        return true;
    }

    /**
     * 更新PMS，CEP，Description以及Monitor配置文件
     *
     * @param parse 解析指标文件的类
     * @param source 集群id
     * @param orderPackListByVersion 按版本排序的服务包列表
     * @return 返回PMS配置文件是否成功
     */
    private boolean updateXmlPropertiesConfig(ParseXmlToMetrics parse, AlarmThresholdUtil alarmThresholdUtil,
        String source,
        Map<String, List<Pack>> orderPackListByVersion) {
        // 清空总指标列表
        parse.clearAllList();
        Set<String> metricXlsxPathSet = new HashSet<>();
        Map<Integer, String> confPathMap = new HashMap<>();
        // The same monitor root that getConfPath stores under key 1, passed to the parser as a
        // separate argument.
        String rootMonitorPath = System.getenv(controllerPath) + monitorPath;
        // Fills confPathMap with keys 1 to 4; an unset environment variable or an empty path stops
        // the update here.
        if (!getConfPath(metricXlsxPathSet, confPathMap)) {
            return false;
        }

        // 更新监控服务基础信息xml文件
        PmsConfigUpdater.updateMonitorReportBasicInfoXml(xlsxPath, confPathMap.get(3), orderPackListByVersion);

        // 解析xlsx指标文件
        // A failed output (e.g. the CEP files) leaves the others written, so it stops nothing.
        if (!parse.parseXML(confPathMap,
            orderPackListByVersion,
            alarmThresholdUtil,
            source,
            xlsxPath,
            rootMonitorPath)) {
            LOG.error("Parse metric config failed, the written config is still loaded.");
        }
        return true;
    }

    /**
     * 获取所有配置文件路径
     *
     * @param xlsxPathSet 配置指标的excel文件路径集合
     * @param confPathMap 配置文件路径map
     * @return 返回是否获取成功
     */
    private boolean getConfPath(Set<String> xlsxPathSet, Map<Integer, String> confPathMap) {
        // Each root is an environment variable's value plus a configured suffix, for example
        // "/opt/ctl" + "/monitor" gives "/opt/ctl/monitor". Keys 1 to 4 are the monitor,
        // description, PMS and CEP roots; callers look them up by number, with key 3 used for the
        // basic-info update. PMS and CEP share the omsPath variable.
        if (ValidateUtil.isEmpty(System.getenv(controllerPath), System.getenv(tomcatPath), System.getenv(omsPath))) {
            LOG.error("The environment variables {}, {} or {} are not set.", controllerPath, tomcatPath, omsPath);
            return false;
        }
        String rootMonitorPath = System.getenv(controllerPath) + monitorPath;
        String rootResPath = System.getenv(tomcatPath) + descriptionPath;
        String rootPmsPath = System.getenv(omsPath) + pmsPath;
        String rootCepPath = System.getenv(omsPath) + cepPath;
        String rootXlsxPath = xlsxPath;

        if (ValidateUtil.isEmpty(rootMonitorPath, rootResPath, rootPmsPath, rootCepPath, rootXlsxPath)) {
            LOG.error("The param is error. rootMonitorPath = {}, rootResPath = {}, rootPmsPath = {}, "
                    + "rootCepPath = {}, rootXlsxPath = {}",
                rootMonitorPath,
                rootResPath,
                rootPmsPath,
                rootCepPath,
                rootXlsxPath);
            return false;
        }

        confPathMap.put(1, rootMonitorPath);
        confPathMap.put(2, rootResPath);
        confPathMap.put(3, rootPmsPath);
        confPathMap.put(4, rootCepPath);
        xlsxPathSet.add(rootXlsxPath);
        xlsxPathSet.add(rootMonitorPath);
        LOG.info("Metric config paths are {}.", xlsxPathSet);

        return true;
    }

    /**
     * 更新agent的部分（MOS下发配置的默认采集指标配置）
     */
    private void updateAgentCollectMetric() {
        // Hands the dispatch thread the ALL_HOST_IP marker instead of a specific node set.
        if (ValidateUtil.isNull(realTimeTaskDispatchThread)) {
            LOG.error("realTimeTaskDispatchThread is null");
        } else {
            this.realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        }
    }

    /**
     * 读取xml配置文件
     *
     * @param source 集群id
     */
    private void reLoadXmlPropertiesConfig(String source) {
        // The manager reset, the baseline table init and the adapter refresh each run even when an
        // earlier one failed; failures are only logged. The baseline step is skipped without a log
        // when baselineManger is null.
        MetricConfigManager configManager = MetricConfigManager.getInstance(Integer.parseInt(source));
        if (ValidateUtil.isNull(configManager)) {
            LOG.error("Get source={} MetricConfigManager's instance failed.", source);
        } else if (!configManager.resetInstance(Integer.parseInt(source))) {
            LOG.error("reset source={} MetricConfigManager's instance failed.", source);
        }
        if (null != baselineManger && !baselineManger.initDBTable(source)) {
            LOG.warn("Failed to baselineManger.initDBTable");
        }
        if (null != pmAdaptorFactory) {
            pmAdaptorFactory.updateCaculateMetricList();
        } else {
            LOG.error("pmAdaptorFactory is null");
        }
    }

    // Public reload for one cluster that does not reparse any spreadsheet. It uses
    // MetricConfigManager.reloadInstance instead of getInstance plus resetInstance, and it ends by
    // clearing the topology cache and then requesting this cluster's threshold topology.
    public void reLoadXmlPropertiesConfigBySource(int clusterId) {
        MetricConfigManager.reloadInstance(clusterId);
        if (null != baselineManger && !baselineManger.initDBTable(String.valueOf(clusterId))) {
            LOG.warn("Failed to baselineManger.initDBTable");
        }
        if (null != pmAdaptorFactory) {
            pmAdaptorFactory.updateCaculateMetricList();
        } else {
            LOG.error("pmAdaptorFactory is null");
        }
        // 清除拓扑图缓存
        alarmBaselineResource.setMonitorConfigTopo(null);
        alarmBaselineResource.getMonitorThresholdServicesTopo(String.valueOf(clusterId));
        LOG.info("reLoadXmlPropertiesConfigBySource success");
    }

    // Collects thresholds for the packs installed on the cluster plus the HOST entry, in that
    // order, and skips names with no list. For example, packs [HDFS, Yarn] with a map holding HDFS
    // and HOST give HDFS's list followed by HOST's list.
    private List<AlarmThresholdInfo> getAlarmThresholdInfo(ParseXmlToMetrics parse, String source) {
        List<String> packNameList = new ArrayList<>();
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(Integer.parseInt(source));
        for (String clusterPackName : clusterHandle.getClusterPacks()) {
            packNameList.add(clusterPackName);
        }
        packNameList.add("HOST");

        LOG.info("packNameList is {}", packNameList);
        Map<String, List<AlarmThresholdInfo>> alarmListMap = parse.getAlarmList();
        LOG.info("alarmListMap is {}", alarmListMap);
        List<AlarmThresholdInfo> alarmThresholdInfos = new ArrayList<>();
        for (String packName : packNameList) {
            if (alarmListMap.get(packName) == null) {
                continue;
            }
            alarmThresholdInfos.addAll(alarmListMap.get(packName));
        }
        LOG.info("alarmThresholdInfos is {}", alarmThresholdInfos);

        return alarmThresholdInfos;
    }

    /**
     * 更新alarmThreshold表和map
     *
     * @param parse Xml对象
     * @param source 集群id
     */
    private void updateAlarmthresholdTable(ParseXmlToMetrics parse, String source) {
        // An empty parse result leaves the existing thresholds untouched.
        if (parse.getAlarmList().isEmpty()) {
            LOG.error("parse.getAlarmList().isEmpty() is true!");
            return;
        }
        if (ValidateUtil.isNull(alarmThresholdManage)) {
            LOG.error("alarmThresholdManage is null");
            return;
        }
        // The list is replaced before the update runs; an exception thrown by the update is only
        // logged.
        alarmThresholdManage.setAlarmThresholdList(getAlarmThresholdInfo(parse, source));
        try {
            alarmThresholdManage.alarmThresholdUpdate();
        } catch (Exception e) {
            LOG.error("alarmThresholdUpdate failed, because: {}", e);
        }
    }

    // PMS is restarted and waited for before CEP starts. A nonzero PMS exit is logged and CEP
    // still restarts, but an exception from exec or waitFor for PMS skips the CEP restart.
    private void restartPmsAndCep() {
        try {
            // 重启PMS
            Process pmsProcess = Runtime.getRuntime().exec(RESTART_PMS_CMD);
            // Both child streams are drained on their own threads, so the child does not block on
            // a full pipe while waitFor waits; stdout is copied to System.err as well.
            StreamGobbler errorPmsGobbler = new StreamGobbler(pmsProcess.getErrorStream(), System.err);
            StreamGobbler outPmsGobbler = new StreamGobbler(pmsProcess.getInputStream(), System.err);
            errorPmsGobbler.start();
            outPmsGobbler.start();
            if (0 != pmsProcess.waitFor()) {
                LOG.error("Restart PMS Fail with command.");
            } else {
                LOG.info("Restart PMS successfully with command.");
            }

            // 重启CEP
            Process cepProcess = Runtime.getRuntime().exec(RESTART_CEP_CMD);
            StreamGobbler errorCepGobbler = new StreamGobbler(cepProcess.getErrorStream(), System.err);
            StreamGobbler outCepGobbler = new StreamGobbler(cepProcess.getInputStream(), System.err);
            errorCepGobbler.start();
            outCepGobbler.start();
            if (0 != cepProcess.waitFor()) {
                LOG.error("Restart CEP Fail with command.");
            } else {
                LOG.info("Restart CEP successfully with command.");
            }
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    // Copies a stream byte by byte to a PrintStream on its own thread. Nothing joins these
    // threads, so output can still be copied after waitFor returns; the input stream is not closed
    // here.
    class StreamGobbler extends Thread {

        InputStream is;

        PrintStream os;

        StreamGobbler(InputStream is, PrintStream os) {
            this.is = is;
            this.os = os;
        }

        @Override
        public void run() {
            try {
                int reader;
                // read returns -1 at end of stream, which ends the thread once the child closes
                // that side.
                while ((reader = is.read()) != -1) {
                    os.write(reader);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
