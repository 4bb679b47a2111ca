/*
 * Loads the CES agent's key/value settings from a properties file under the controller home into
 * one static map that every instance shares, and offers typed getters over it. The INSTANCE built
 * at class load fills the map through reloadConfig, and CesAgentConfigCommand calls reloadConfig
 * again after it rewrites the file. Each named getter reads one key through the String, long or
 * int getConfig overloads. Those overloads fall back to a default when the value is blank or does
 * not parse. Flags count as on only for the exact text "true".
 */
package com.huawei.bigdata.om.controller.ces;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CesAgentConfigManager
 */
public class CesAgentConfigManager {
    private static final Logger LOG = LoggerFactory.getLogger(CesAgentConfigManager.class);
    // ces agent 开关，默认：false
    public static final String CES_AGENT_ENABLE = "ces.agent.enable";
    /**
     * Used when ces.agent.enable is missing or blank, so the agent stays off until the file holds
     * exactly "true".
     */
    private static final String DEFAULT_VALUE_CES_AGENT_ENABLE = "false";
    // 上报域名
    private static final String CES_POD_ENDPOINT = "ces.pod.endpoint";
    // nodeManager采集指标列表
    private static final String CES_METRIC_COLLECT_NODEMANAGER_METRICS = "ces.metric.collect.nodeManager.metrics";
    // dataNode采集指标列表
    private static final String CES_METRIC_COLLECT_DATANODE_METRICS = "ces.metric.collect.dataNode.metrics";
    // meta采集指标列表
    private static final String CES_METRIC_COLLECT_META_METRICS = "ces.metric.collect.meta.metrics";
    // 主机采集指标列表
    private static final String CES_METRIC_COLLECT_HOST_METRICS = "ces.metric.collect.host.metrics";
    // 采集周期
    private static final String CES_METRIC_COLLECT_PERIOD_MS = "ces.metric.collect.period.ms";
    // 计算节点上报历史数据开关，true表示开启，false表示关闭，默认为true
    private static final String CLUSTER_METRIC_COLLECT_HISTORY_DATA_ENABLE =
        "cluster.metric.collect.history.data.enable";
    // 批量获取指标信息任务超时时间，默认为10s，单位：ms
    private static final String CLUSTER_METRIC_COLLECT_BATCH_TASK_TIMEOUT_MS =
        "cluster.metric.collect.batch.task.timeout.ms";
    // accessManager批量处理
    private static final String CLUSTER_METRIC_COLLECT_ACCESS_MANAGER_BATCH_SIZE =
        "cluster.metric.collect.access.manager.batch.size";
    // 集群关闭采集指标的服务，多个服务半角逗号分隔，如"LDAP,HBase"
    private static final String CLUSTER_CES_METRIC_COLLECT_DISABLED_SERVICE =
        "cluster.ces.metric.collect.disabled.service";
    // 关闭采集指标的角色
    private static final String CLUSTER_CES_METRIC_COLLECT_DISABLED_ROLE = "cluster.ces.metric.collect.disabled.role";
    // 定时任务数量
    private static final String CES_JOB_SCHEDULED_MAX_POOL_SIZE = "ces.agent.job.max.pool.size";
    // 是否上报yarn队列维度到原生ces指标，默认不上报
    private static final String CLUSTER_CES_METRIC_YARN_QUEUE_DIMENSION_ENABLE =
        "cluster.ces.metric.dimension.yarn.queue.enable";
    // 是否上报disk维度到原生ces指标，默认不上报
    private static final String CLUSTER_CES_METRIC_DISK_DEVICE_DIMENSION_ENABLE =
        "cluster.ces.metric.dimension.disk.device.enable";
    // 上报yarn队列维度的指标集合
    private static final String CLUSTER_CES_METRIC_COLLECT_YARN_QUEUE_METRICS =
        "ces.metric.collect.yarn.queue.metrics";
    // 指定生成yarn指标
    private static final String CLUSTER_CES_METRIC_COLLECT_YARN_QUEUE_GENERATE_METRICS =
        "cluster.ces.metric.generate.yarn.metrics";
    // 指定生成yarn百分比指标
    private static final String CLUSTER_CES_METRIC_COLLECT_YARN_QUEUE_GENERATE_PERCENT_METRICS =
        "cluster.ces.metric.generate.yarn.percent.metrics";
    // 上报disk维度的指标集合
    private static final String CLUSTER_CES_METRIC_COLLECT_DISK_DEVICE_METRICS =
        "ces.metric.collect.disk.device.metrics";
    // process指标线程池大小系数
    private static final String PROCESS_METRIC_THREAD_POOL_MAX_SIZE_FACTOR_FOR_PROCESSOR =
        "ces.process.metric.thread.pool.max.size.factor.for.processor";
    // 上报每批指标的条数
    private static final String CES_SEND_MAX_METRIC_RECORDS_PER_REQUEST =
        "ces.send.max.metric.records.per.request";
    // 上报每批指标的body大小
    private static final String CES_SEND_MAX_BODY_SIZE_KB_PER_REQUEST =
        "ces.send.max.body.size.kb.per.request";  // 单位：KB

    // 集群ID
    private static final String CLUSTER_ID = "cluster.id";

    // 集群所属项目ID
    private static final String PROJECT_ID = "cluster.project.id";

    /**
     * Resolved once, when the class loads, from EnvUtil.getControllerHome(); being static final,
     * it does not follow later changes to the controller home.
     */
    private static final String CONFIG_PATH =
        EnvUtil.getControllerHome() + "/etc/om/cesAgentConfig.properties";
    /**
     * Filled only by loadConfig; getAllConfig returns this same object, so its callers see entries
     * added by later reloads, and any change they make affects every getter.
     */
    private static final Map<String, String> VALUE_MAP = new HashMap<>();
    /**
     * Declared after CONFIG_PATH and VALUE_MAP so that both are set before this constructor runs
     * reloadConfig; if it were declared above them, loadConfig would run with a null path and a
     * null map.
     */
    private static final CesAgentConfigManager INSTANCE = new CesAgentConfigManager();

    public static CesAgentConfigManager getInstance() {
        return CesAgentConfigManager.INSTANCE;
    }

    /**
     * The constructor is public, so each new instance also rereads the file into the shared static
     * map.
     */
    public CesAgentConfigManager() {
        reloadConfig();
    }

    /**
     * 重新加载配置
     */
    public static void reloadConfig() {
        // Nothing is logged here on failure because loadConfig has already logged the error, and
        // the map keeps the entries it had before.
        if (loadConfig()) {
            LOG.info("Reload cesAgentConfig success");
        }
    }

    /**
     * 加载ces配置文件
     *
     * @return true 加载成功, false 加载失败
     */
    private static boolean loadConfig() {
        // A null result means the file could not be loaded, and the method returns before the map
        // is touched.
        Properties cesConfigProperties = FileUtil.loadProperties(CONFIG_PATH);
        if (cesConfigProperties == null) {
            LOG.error("Can't load ces agent config.");
            return false;
        }

        // put replaces the value of a key that is already in the map and leaves other keys as they
        // were.
        Set<String> names = cesConfigProperties.stringPropertyNames();
        for (String name : names) {
            VALUE_MAP.put(name, cesConfigProperties.getProperty(name));
        }
        return true;
    }

    /**
     * 获取ces中所有的配置
     *
     * @return VALUE_MAP
     */
    public Map<String, String> getAllConfig() {
        return VALUE_MAP;
    }

    /**
     * 获取ces中配置的值,
     * @param key 配置的key
     * @return 配置的value,如果为空,返回null
     */
    public String getConfig(String key) {
        // Returns null when the key is missing; a present value comes back as read from the file,
        // which may be empty or whitespace only.
        return VALUE_MAP.get(key);
    }

    /**
     * getConfig
     *
     * @param key key
     * @param defaultValue defaultValue
     * @return String
     */
    public String getConfig(String key, String defaultValue) {
        String value = getConfig(key);
        // Blank covers null, empty and whitespace-only values, so a key stored as "  " yields
        // defaultValue.
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * getConfig
     *
     * @param key key
     * @param defaultValue defaultValue
     * @return long
     */
    public long getConfig(String key, long defaultValue) {
        String value = getConfig(key);
        long longValue = defaultValue;
        // Example: "600000" gives 600000; "5m" throws NumberFormatException, which is logged, and
        // defaultValue is returned; a missing key gives defaultValue without any log.
        if (!StringUtils.isBlank(value)) {
            try {
                longValue = Long.parseLong(value);
            } catch (NumberFormatException e) {
                LOG.error("Error:", e);
            }
        }
        return longValue;
    }

    /**
     * getConfig
     *
     * @param key key
     * @param defaultValue defaultValue
     * @return int
     */
    public int getConfig(String key, int defaultValue) {
        String value = getConfig(key);
        int intValue = defaultValue;
        // Same rule as the long overload; text beyond int range, such as "3000000000", also fails
        // to parse and yields defaultValue.
        if (!StringUtils.isBlank(value)) {
            try {
                intValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                LOG.error("Error:", e);
            }
        }
        return intValue;
    }

    /**
     * getCesAgentConfPath
     *
     * @return ces agent config 文件的存放位置
     */
    public static String getCesAgentConfPath() {
        return CONFIG_PATH;
    }

    /**
     * 是否启用ces采集
     */
    public boolean getCesAgentEnable() {
        String flag = getConfig(CES_AGENT_ENABLE, DEFAULT_VALUE_CES_AGENT_ENABLE);
        // The comparison is exact and case-sensitive, so a stored "TRUE" leaves the agent
        // disabled.
        return StringUtils.equals("true", flag);
    }

    public String getCesPodEndpoint() {
        return getConfig(CES_POD_ENDPOINT);
    }

    public String getCesMetricCollectNodeManagerMetrics() {
        return getConfig(CES_METRIC_COLLECT_NODEMANAGER_METRICS);
    }

    public String getCesMetricCollectDatanodeMetrics() {
        return getConfig(CES_METRIC_COLLECT_DATANODE_METRICS);
    }

    public String getCesMetricCollectMetaMetrics() {
        return getConfig(CES_METRIC_COLLECT_META_METRICS);
    }

    public String getCesMetricCollectHostMetrics() {
        return getConfig(CES_METRIC_COLLECT_HOST_METRICS);
    }

    public Set<String> getClusterMetricCollectDisabledService() {
        String config = getConfig(CLUSTER_CES_METRIC_COLLECT_DISABLED_SERVICE);
        // The parts are not trimmed: "LDAP, HBase" gives {"LDAP", " HBase"}; duplicates collapse
        // into one entry, and a missing or blank value gives a new empty HashSet.
        if (StringUtils.isNoneBlank(config)) {
            return Arrays.stream(config.split(",")).collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    public Set<String> getClusterMetricCollectDisabledRole() {
        String config = getConfig(CLUSTER_CES_METRIC_COLLECT_DISABLED_ROLE);
        // Same splitting rule as for disabled services, applied to role names.
        if (StringUtils.isNoneBlank(config)) {
            return Arrays.stream(config.split(",")).collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    public boolean getClusterMetricCollectHistoryDataEnable() {
        // The default is "true", so a missing or blank value keeps history reporting on, while any
        // other text, such as "yes", turns it off.
        return "true".equals(getConfig(CLUSTER_METRIC_COLLECT_HISTORY_DATA_ENABLE, "true"));
    }

    public long getCesCollectPeriodMs() {
        // 300000 ms, i.e. 5 minutes, when the value is unset or does not parse.
        return getConfig(CES_METRIC_COLLECT_PERIOD_MS, 300000L);
    }

    public long getClusterMetricCollectBatchTaskTimeoutMs() {
        // 10000 ms, i.e. 10 seconds, when the value is unset or does not parse.
        return getConfig(CLUSTER_METRIC_COLLECT_BATCH_TASK_TIMEOUT_MS, 10000L);
    }

    public int getClusterMetricCollectAccessManagerBatchSize() {
        return getConfig(CLUSTER_METRIC_COLLECT_ACCESS_MANAGER_BATCH_SIZE, 50);
    }

    public int getCesAgentJobScheduleMaxPoolSize() {
        return getConfig(CES_JOB_SCHEDULED_MAX_POOL_SIZE, 1);
    }

    public boolean getYarnQueueDimensionEnable() {
        // Both dimension flags default to "false" and are on only for exactly "true".
        return "true".equals(getConfig(CLUSTER_CES_METRIC_YARN_QUEUE_DIMENSION_ENABLE, "false"));
    }

    public boolean getDiskDeviceDimensionEnable() {
        return "true".equals(getConfig(CLUSTER_CES_METRIC_DISK_DEVICE_DIMENSION_ENABLE, "false"));
    }

    public String getCesMetricCollectYarnQueueMetrics() {
        return getConfig(CLUSTER_CES_METRIC_COLLECT_YARN_QUEUE_METRICS, "");
    }

    public String getClusterCesMetricGenerateYarnMetrics() {
        // The default lists six metric names and is returned as one raw comma-separated string,
        // not as a set.
        return getConfig(CLUSTER_CES_METRIC_COLLECT_YARN_QUEUE_GENERATE_METRICS,
                "rm_appsfailed,rm_appstimedout,rm_appscompleted,rm_appssubmitted,rm_appsrunning,rm_appspending");
    }

    public String getClusterCesMetricGenerateYarnPercentMetrics() {
        return getConfig(CLUSTER_CES_METRIC_COLLECT_YARN_QUEUE_GENERATE_PERCENT_METRICS,
                "rm_failedpercentage,rm_pendingpercentage");
    }

    public String getCesMetricCollectDiskDeviceMetrics() {
        return getConfig(CLUSTER_CES_METRIC_COLLECT_DISK_DEVICE_METRICS, "");
    }

    public String getClusterId() {
        // Returns an empty string rather than null when unset, because the String overload of
        // getConfig returns its non-null default for a missing or blank value.
        return getConfig(CLUSTER_ID, "");
    }

    public String getProjectId() {
        return getConfig(PROJECT_ID, "");
    }

    public int getProcessMetricThreadPoolMaxSizeFactorForProcessor() {
        // The factor defaults to 2.
        return getConfig(PROCESS_METRIC_THREAD_POOL_MAX_SIZE_FACTOR_FOR_PROCESSOR, 2);
    }

    public int getCesSendMaxMetricRecordsPerRequest() {
        return getConfig(CES_SEND_MAX_METRIC_RECORDS_PER_REQUEST, 300);
    }

    public int getCesSendMaxBodySizePerRequest() {
        // The value is in KB, as the key name says, and defaults to 512 KB.
        return getConfig(CES_SEND_MAX_BODY_SIZE_KB_PER_REQUEST, 512);
    }
}
