/*
 * Base class for metric agents run on a pool thread: run calls start from IMetricAgent, which
 * subclasses supply. The constructor reads the cluster and project ids, the alarm service, a REST
 * client for the CES endpoint and a service/role blacklist from the shared config singleton, then
 * builds a record sender from them. Subclasses use initExecutors for a bounded worker pool,
 * generateMetricJsonObject to turn one raw reading into a JSON record whose dimensions climb the
 * MetricDimensionType chain, and the query window getters to choose how far back to fetch data.
 */
package com.huawei.bigdata.om.controller.ces.report;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.huawei.bigdata.om.controller.alarm.intf.AlarmService;
import com.huawei.bigdata.om.controller.ces.CesAgentConfigManager;
import com.huawei.bigdata.om.controller.ces.report.constant.MetricDimensionType;
import com.huawei.bigdata.om.controller.ces.report.model.MetricCollectBlacklist;
import com.huawei.bigdata.om.controller.ces.report.sender.CESRestClient;
import com.huawei.bigdata.om.controller.ces.report.sender.MetricRecordSender;
import com.huawei.bigdata.om.controller.ces.until.ContextUtils;
import com.huawei.bigdata.om.controller.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMetricService implements Runnable, IMetricAgent {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractMetricService.class);
    /**
     * Stored as each record's ttl; 86400 * 2 = 172800.
     */
    private static final int METRIC_RECORD_TTL = 86400 * 2;
    public String projectId;
    public String clusterId;
    public MetricRecordSender records;
    public MetricCollectBlacklist metricCollectBlacklist;
    public CesAgentConfigManager config;
    protected ExecutorService executors = null;
    public AlarmService alarmService;
    public CESRestClient cesRest;

    /**
     * Caps the requested count twice before building the pool: with 8 processors and a factor of 2
     * the cap is 16, so a request of 20 becomes 16, and a batch size of 10 lowers it to 10. A
     * count of zero or less leaves executors null, so callers must check it before submitting
     * work.
     */
    protected void initExecutors(int threadCount) {
        // Threads count cannot be larger than a multiple of the available processors
        int maxAvailableProcessors =
                Runtime.getRuntime().availableProcessors() * config.getProcessMetricThreadPoolMaxSizeFactorForProcessor();
        if (threadCount > maxAvailableProcessors) {
            threadCount = maxAvailableProcessors;
        }

        // Threads count cannot be larger than the access manager batch size
        if (threadCount > config.getClusterMetricCollectAccessManagerBatchSize()) {
            threadCount = config.getClusterMetricCollectAccessManagerBatchSize();
        }

        if (threadCount > 0) {
            executors = Executors.newFixedThreadPool(threadCount,
                    new ThreadFactoryBuilder().setNameFormat(getThreadTaskTag() + "--%d").build());
        }
        LOGGER.info("Init executor metric processor pool with " + threadCount + " thread(s).");
    }

    /**
     * Prefix for pool thread names, giving names such as metric-processor--0; subclasses may
     * override it.
     */
    protected String getThreadTaskTag() {
        return "metric-processor";
    }

    /**
     * Order matters: config must be set first because every later field reads from it, and cesRest
     * and alarmService must exist before records is built from them.
     */
    public AbstractMetricService() {
        config = CesAgentConfigManager.getInstance();
        this.clusterId = config.getClusterId();
        this.projectId = config.getProjectId();
        this.alarmService = ContextUtils.getAlarmServiceImpl();
        this.cesRest = new CESRestClient(config.getCesPodEndpoint());
        this.metricCollectBlacklist = geneMetricCollectBlacklist();
        this.records = new MetricRecordSender(this.projectId, this.cesRest, this.alarmService);
    }

    /**
     * Builds a new map on each call holding only the CLUSTER_ID entry, so callers can add lower
     * dimensions without touching shared state.
     */
    public Map<MetricDimensionType, String> getMetricDimensionsWithClusterId() {
        return new HashMap<MetricDimensionType, String>() {
            private static final long serialVersionUID = -2532472304426259763L;

            {
                put(MetricDimensionType.CLUSTER_ID, clusterId);
            }
        };
    }

    private MetricCollectBlacklist geneMetricCollectBlacklist() {
        Set<String> services = config.getClusterMetricCollectDisabledService();
        Set<String> roles = config.getClusterMetricCollectDisabledRole();
        MetricCollectBlacklist info = new MetricCollectBlacklist(services, roles);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Cluster metric collect disabled service and role info: {}", JsonUtils.objToJson(info));
        }
        return info;
    }

    /**
     * Returns null when the value does not parse as a float, so callers must drop null records.
     * Dimensions run from the given type up through its parents: ROLE_NAME gives role_name,
     * node_id, cluster_id entries, and a type absent from the map gets a null value.
     */
    public JSONObject generateMetricJsonObject(MetricDimensionType dimensionType, Map<MetricDimensionType, String> dimensionNames,
                                               String metricValue, String metricName, String unit, String collectTime) {
        LOGGER.debug("Add record name: {}, value: {}, unit: {}, collect_time: {}, cluster:{}, dimensionType: {}.",
                metricName, metricValue, unit, collectTime, clusterId, dimensionType.name());

        JSONObject jRecord = new JSONObject();
        JSONObject jMetric = new JSONObject();
        jMetric.put("namespace", "SYS.MRS");
        jMetric.put("metric_name", metricName);

        JSONArray jDimensionsArray = new JSONArray();
        while (dimensionType != null) {
            JSONObject jDimensionsNode = new JSONObject();
            jDimensionsNode.put("name", dimensionType.getDimensionName());
            jDimensionsNode.put("value", dimensionNames.get(dimensionType));
            jDimensionsArray.add(jDimensionsNode);
            dimensionType = dimensionType.getParent();
        }

        jMetric.put("dimensions", jDimensionsArray);
        jRecord.put("metric", jMetric);
        jRecord.put("ttl", METRIC_RECORD_TTL);
        jRecord.put("collect_time", getCollectTime(collectTime));
        // Only the text after the first "@m@" is kept, so "x@m@42" becomes "42".
        if (StringUtils.isNotBlank(metricValue) && metricValue.contains("@m@")) {
            metricValue = metricValue.substring(metricValue.indexOf("@m@") + 3);
        }

        // A null or non-numeric value makes parseFloat throw, and the catch turns that into a
        // dropped record.
        try {
            jRecord.put("value", Float.parseFloat(metricValue));
        } catch (Exception e) {
            LOGGER.warn("Metric[{}] value[{}] format failed. ignore", metricName, metricValue);
            return null;
        }

        // unit field allowed null  value
        if (StringUtils.isNotBlank(unit)) {
            jRecord.put("unit", unit);
        }

        // The type is int only when the kept text has no decimal point and no unit is given: "42"
        // with no unit is int, while "42.0", or "42" with unit "%", is float.
        if (!metricValue.contains(".") && StringUtils.isBlank(unit)) {
            jRecord.put("type", "int");
        } else {
            jRecord.put("type", "float");
        }
        LOGGER.debug("add record" + jRecord);
        return jRecord;
    }

    /**
     * Uses the text as a number as is; null, blank or non-numeric input falls back to the current
     * time in milliseconds.
     */
    public long getCollectTime(String collectTime) {
        try {
            return Long.parseLong(collectTime);
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * get query metric time start
     *
     * @return get query metric time start
     */
    public long getQueryMetricTimeFrom() {
        long now = System.currentTimeMillis() / 1000L;
        // With history enabled the start is four collect periods plus five seconds before now, in
        // milliseconds: a 60000 ms period gives now minus 245 s. When history is disabled the
        // method returns 0.
        if (config.getClusterMetricCollectHistoryDataEnable()) {
            return (now - (config.getCesCollectPeriodMs() / 1000L * 4 + 5)) * 1000;
        } else {
            return 0L;
        }
    }

    /**
     * get query metric time end
     *
     * @return get query metric time end
     */
    public long getQueryMetricTimeTo() {
        // Returns 0 when history is disabled, matching the 0 start from getQueryMetricTimeFrom.
        if (config.getClusterMetricCollectHistoryDataEnable()) {
            return System.currentTimeMillis();
        } else {
            return 0L;
        }
    }

    /**
     * Lets an executor run the agent; all of the work happens in the subclass start method.
     */
    @Override
    public void run() {
        start();
    }
}
