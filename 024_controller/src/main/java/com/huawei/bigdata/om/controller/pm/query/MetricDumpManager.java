/*
 * Loads the metric definitions to dump from the monitor configuration, splits them into 30 s, 60 s
 * and 300 s lists, and on request queries the current values of one list and writes them as
 * pipe-separated lines to a timestamped file under the monitor dump root. init fills the
 * definitions from the dump-wide configuration, and getMetricDataByPeriod loads them for a cluster
 * only when none are loaded yet. allMetricMap is shared state: it builds the period lists and is
 * read again while writing, to look up each metric's id and unit. The query runs on the caller's
 * thread, but the file is written on the default CompletableFuture executor, so the caller never
 * sees write errors. The history delay and the staleness window are read from
 * controller.properties once, in the constructor.
 */
package com.huawei.bigdata.om.controller.pm.query;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.pm.util.PMCommonUtil;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.rest.resources.NodeResource;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Dumps the performance metric data of the monitor to files, grouped by collect period.
 */
@Service
public class MetricDumpManager {
    private static final Logger LOG = LoggerFactory.getLogger(MetricDumpManager.class);

    /**
     * The three periods getMetricDataByPeriod accepts; 30 and 60 select a realtime query and 300
     * selects a five-minute history query.
     */
    private static final int COLLECT_PERIOD_30_S = 30;

    private static final int COLLECT_PERIOD_60_S = 60;

    private static final int COLLECT_PERIOD_300_S = 300;

    // collect time format in the dump lines
    private static final String METRIC_COLLECT_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    // time format in the dump file name
    private static final String METRIC_DUMP_FILE_NAME_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Fallback history id used when a metric sequence is not an integer; with the offset added,
     * that metric is written with id 10000000.
     */
    private static final int START_INDEX = 0;

    // clusterName|metricId|collectTime|location|unit|value
    private static final String METRIC_DATA_FORMAT_NO_CHANGED = "%s|%s|%s|%s|%s|%s";

    // clusterId|clusterName|displayName|serviceName|metricId|collectTime|location|unit|value
    private static final String METRIC_DATA_FORMAT_CARRYSERVICENAME_CHANGED =
            "%s|%s|%s|%s|%s|%s|%s|%s|%s";

    // clusterName|metricId|collectTime|host|subIndicator|unit|value
    private static final String METRIC_DATA_FORMAT_USESUBINDICATOR_CHANGED =
            "%s|%s|%s|%s|%s|%s|%s";

    // clusterId|clusterName|displayName|serviceName|metricId|collectTime|host|subIndicator|unit|value
    private static final String METRIC_DATA_FORMAT_CARRYSERVICENAME_AND_USESUBINDICATOR_CHANGED =
            "%s|%s|%s|%s|%s|%s|%s|%s|%s|%s";

    // offset added to the ids of history (300s) metrics to tell them from realtime ones
    private static final int OFFSET_FOR_DIFFENT_PERIOD_METRIC = 10000000;

    /**
     * 300000 ms; it is both the length of the history query window and the unit of the configured
     * history delay.
     */
    private static final int FIVE_MIN_MILL_SECONDS = 5 * 60 * 1000;

    private static final String ORIGINAL_METRIC_MAKR = "";

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private NodeResource nodeResource;

    /**
     * Milliseconds subtracted from now to get the end of the history window; set to the configured
     * count times 300000 and clamped to zero or more.
     */
    private int timeOfFiveMinPeriodDelay = 0;

    /**
     * How many collect periods old a value may be before it is dropped as stale; getPeriodDelay
     * keeps it at 5 or more.
     */
    private int invalidNumberOfPeriod = 5;

    /**
     * Metric name to definition, cleared and refilled by both load methods; writeMetricToFile uses
     * it to resolve ids and units, and names missing from it are skipped.
     */
    private Map<String, Metric> allMetricMap = new ConcurrentHashMap<String, Metric>();

    /**
     * Period to metric list; getMetricByPeriodMap replaces each list with a new one instead of
     * changing it, so a query holding an older list keeps a consistent copy.
     */
    private Map<Integer, List<Metric>> allMetricByPeriodMap = new ConcurrentHashMap<Integer, List<Metric>>();

    @Autowired
    private MonitorQueryService monitorQueryService;

    /**
     * Constructor
     */
    public MetricDumpManager() {
        // Each period list is created here. getMetricByPeriodMap replaces them with newly filled
        // lists and never removes a key, so get(period) for 30, 60 or 300 never returns
        // null.
        allMetricByPeriodMap.put(COLLECT_PERIOD_30_S, new ArrayList<Metric>());
        allMetricByPeriodMap.put(COLLECT_PERIOD_60_S, new ArrayList<Metric>());
        allMetricByPeriodMap.put(COLLECT_PERIOD_300_S, new ArrayList<Metric>());

        // Runs in the constructor, so the properties file is read once and later edits need a
        // restart to take effect.
        getPeriodDelay();
    }

    /**
     * Reads the history query delay and the data invalid period from the controller properties.
     */
    private void getPeriodDelay() {
        try {
            // A missing key makes get return null and Integer.valueOf throw NumberFormatException,
            // which is caught below; if this first parse fails, the second key is never read and
            // invalidNumberOfPeriod keeps its default of 5. Example: a configured value of 2 gives
            // 2 * 300000 = 600000 ms.
            timeOfFiveMinPeriodDelay = (Integer.valueOf(((String) HandleProperties
                    .readPropertiesByFilePath(
                            EnvUtil.getControllerConfHome() + "controller.properties").get(
                            "controller.metric.dump.number.of.five.min.period.delay"))) * FIVE_MIN_MILL_SECONDS);
            invalidNumberOfPeriod = Integer.valueOf(((String) HandleProperties
                    .readPropertiesByFilePath(
                            EnvUtil.getControllerConfHome() + "controller.properties").get(
                            "controller.metric.dump.date.invalid.period")));
        } catch (NumberFormatException e) {
            LOG.warn("Failed to parse param.", e);
        }

        // A negative delay would move the history window ahead of the current time, so it is
        // clamped to 0.
        if (timeOfFiveMinPeriodDelay < 0) {
            timeOfFiveMinPeriodDelay = 0;
        }
        // This sets a floor of five periods. For example, a configured 2 becomes 5, so 30 s data
        // older than 150 s is dropped.
        if (invalidNumberOfPeriod < 5) {
            invalidNumberOfPeriod = 5;
        }
    }

    /**
     * init
     */
    public void init() {
        // Loads from the dump-wide configuration, not from a cluster. If this fills allMetricMap,
        // getMetricDataByPeriod never reloads per cluster, whatever clusterId it is given.
        getFirstAllShowMetrics();
    }

    /**
     * get all metric map from cfg file
     *
     * @return int
     */
    private int loadAllMetric(int clusterId) {
        // Cleared first so definitions from an earlier load do not linger. If the manager is
        // missing, the map stays empty and -1 is returned, so the next getMetricDataByPeriod call
        // tries to load again.
        allMetricMap.clear();

        MetricConfigManager metricConfigManager = MetricConfigManager.getInstance(clusterId);
        if (null == metricConfigManager) {
            LOG.error("get metricConfigManager failed, maybe moniotr-para.xml has not created.");
            return -1;
        }

        List<Metric> allShowMetricList = metricConfigManager.getAllShowMetric();
        for (Metric metric : allShowMetricList) {
            // Keyed by name, so when two definitions share a name the later one in the list
            // replaces the earlier.
            allMetricMap.put(metric.getName(), metric);
        }

        LOG.info("get all metricMap.size={}.", allMetricMap.size());
        return 0;
    }

    private int loadFirstAllMetric() {
        allMetricMap.clear();

        // Same steps as loadAllMetric, but the definitions come from the monitor dump instance
        // instead of a per-cluster one.
        MetricConfigManager metricConfigManager = MetricConfigManager.getMonitorDumpInstance();
        if (null == metricConfigManager) {
            LOG.error("get metricConfigManager failed, maybe moniotr-para.xml has not created.");
            return -1;
        }

        List<Metric> allShowMetricList = metricConfigManager.getMonitorDumpAllShowMetric();
        for (Metric metric : allShowMetricList) {
            allMetricMap.put(metric.getName(), metric);
        }

        LOG.info("get all metricMap.size={}.", allMetricMap.size());
        return 0;
    }

    /**
     * Splits the metrics into three lists by collect period.
     *
     * @return int
     */
    private int getMetricByPeriodMap() {
        List<Metric> metricListThirty = new ArrayList<Metric>();
        List<Metric> metricListSixty = new ArrayList<Metric>();
        List<Metric> metricListThreeHundred = new ArrayList<Metric>();

        for (Metric metricObj : allMetricMap.values()) {
            // The show-on-status flag decides realtime or history. A shown metric goes to 30 or 60
            // by its own period, and any other shown period is dropped with a warning. Every
            // metric not shown goes to the 300 list, whatever its period; for example, an unshown
            // 30 s metric is queried as history.
            if (metricObj.isIfShowOnStatus()) {
                if (metricObj.getCollectPeriod() == COLLECT_PERIOD_30_S) {
                    metricListThirty.add(metricObj);
                } else if (metricObj.getCollectPeriod() == COLLECT_PERIOD_60_S) {
                    metricListSixty.add(metricObj);
                } else {
                    LOG.warn("not support period={} for realtime metric dump.",
                            metricObj.getCollectPeriod());
                }
            } else {
                metricListThreeHundred.add(metricObj);
            }
        }

        // Each key gets a new list, which gives readers of allMetricByPeriodMap a finished list
        // rather than one still being filled.
        allMetricByPeriodMap.put(COLLECT_PERIOD_30_S, metricListThirty);
        allMetricByPeriodMap.put(COLLECT_PERIOD_60_S, metricListSixty);
        allMetricByPeriodMap.put(COLLECT_PERIOD_300_S, metricListThreeHundred);
        LOG.info(
                "get all period metrics info period_30_size={}, period_60_size={}, period_300_size={}.",
                metricListThirty.size(),
                metricListSixty.size(),
                metricListThreeHundred.size());
        return 0;
    }

    /**
     * generate the metric value file by collec period
     * the metric value file include current collect period metric list value
     *
     * @param period          metric collect period
     * @param clusterId       cluster id
     * @param carryServiceName whether carry service name
     * @param useSubIndicator usubIndicator
     */
    public long getMetricDataByPeriod(final int clusterId, final int period,
                                      final int carryServiceName, final int useSubIndicator) {
        // All four arguments are checked before anything is loaded or queried. Flags other than 0
        // or 1 give -3, which also guarantees that exactly one line format matches in
        // writeMetricToFile.
        if ((clusterId < 0) || (period != COLLECT_PERIOD_30_S && period != COLLECT_PERIOD_60_S
                && period != COLLECT_PERIOD_300_S)
                || (carryServiceName != 0 && carryServiceName != 1)
                || (useSubIndicator != 0 && useSubIndicator != 1)) {
            LOG.error(
                    "invalid parameter: clusterId={}, period={}, carryServiceName={}, useSubIndicator={}.",
                    clusterId, period, carryServiceName, useSubIndicator);
            return -3L;
        }

        LOG.debug(
                "start get metric data by period: clusterId={}, period={}, carryServiceName={}, useSubIndicator={}.",
                clusterId, period, carryServiceName, useSubIndicator);

        List<Map<String, List<BaseMetricInfoBean>>> metricValueList = null;
        // The load happens only when nothing is loaded yet. The cluster id therefore picks the
        // metric set only on the first call, and later calls for other clusters reuse it.
        if (allMetricMap.size() == 0) {
            // metrics not loaded yet, load them for this cluster
            getAllShowMetrics(clusterId);
        }

        // The constructor created all three keys and they are never removed, so get(period) cannot
        // return null here; an empty list makes the query methods return null, and the writer then
        // skips the file.
        if (COLLECT_PERIOD_30_S == period || COLLECT_PERIOD_60_S == period) {
            metricValueList = queryRealtimeMetricValue(allMetricByPeriodMap.get(period));
        } else {
            LOG.debug("get metricData by period={}.", period);
            metricValueList = queryHistoryMetricValue(allMetricByPeriodMap.get(period));
        }
        // write the queried data to file asynchronously
        final List<Map<String, List<BaseMetricInfoBean>>> result = metricValueList;
        // result is a final copy so the lambda can capture it. The int returned by
        // writeMetricToFile is discarded, so write failures only appear in the log, and the 0
        // returned below means only that the query finished.
        CompletableFuture.runAsync(()->writeMetricToFile(result, period, clusterId, carryServiceName, useSubIndicator));
      
        return 0L;
    }

    /**
     * Queries the history metric data of the last five-minute period.
     *
     * @param metricList List<Metric> metric list
     * @return List<Map < String, List < BaseMetricInfoBean>>>
     */
    private List<Map<String, List<BaseMetricInfoBean>>> queryHistoryMetricValue(
            final List<Metric> metricList) {
        if (CollectionUtils.isEmpty(metricList)) {
            LOG.warn("Do not need query history metric, metric list is empty.");
            return null;
        }

        // query the five minutes ending at now minus the configured delay
        long endTime = System.currentTimeMillis() - timeOfFiveMinPeriodDelay;
        // For example, with a 600000 ms delay and current time T, the window runs from T - 900000
        // to T - 600000.
        long startTime = endTime - FIVE_MIN_MILL_SECONDS;

        // Groups the metric names by MonitorQueryMetricType, the key type of the returned map,
        // which is what the group history query takes.
        Map<MonitorQueryMetricType, List<String>> queryMetricNameMap = PMCommonUtil.getMetricSortMap(metricList, ORIGINAL_METRIC_MAKR);

        LOG.debug("enter history metric group, start time={}, end time={}, map={}.", startTime,
                endTime, queryMetricNameMap);

        String hostName = "";
        String monitorDataType = "";
        Map<String, List<BaseMetricInfoBean>> monitorDataList = monitorQueryService
                .getHistoryMonitorDataForGroup(queryMetricNameMap, hostName, startTime, endTime,
                        monitorDataType);

        LOG.debug("leave history monitorDataList.size={}.", monitorDataList.size());

        List<Map<String, List<BaseMetricInfoBean>>> retList =
                new ArrayList<Map<String, List<BaseMetricInfoBean>>>();
        // The single history map is wrapped in a list so both query paths hand writeMetricToFile
        // the same shape.
        retList.add(monitorDataList);
        return retList;
    }

    /**
     * Queries the realtime data of the original metrics.
     *
     * @param metricList List<Metric>
     * @return List<Map < String, List < BaseMetricInfoBean>>>
     */
    private List<Map<String, List<BaseMetricInfoBean>>> queryRealtimeMetricValue(
            final List<Metric> metricList) {
        if (CollectionUtils.isEmpty(metricList)) {
            LOG.warn("Do not need query realtime metric, metric list is empty.");
            return null;
        }

        // realtime metric names get the _rt suffix
        Map<MonitorQueryMetricType, List<String>> queryMetricNameMap = PMCommonUtil.getMetricSortMap(metricList, "_rt");

        String hostName = "";
        String monitorDataType = "";
        List<Map<String, List<BaseMetricInfoBean>>> monitorDataList = monitorQueryService
                .getRealTimeMonitorDataForGroup(queryMetricNameMap, hostName, monitorDataType);

        return monitorDataList;
    }

    /**
     * write metric info to file
     *
     * @param metricInfoList  List<Map<String,BaseMetricInfoBean>> metricInfoList
     * @param period          int
     * @param clusterId       int
     * @param carryServiceName int
     * @param useSubIndicator int
     * @return int
     */
    //CHECKSTYLE:OFF
    private int writeMetricToFile(List<Map<String, List<BaseMetricInfoBean>>> metricInfoList,
                                  int period, int clusterId, int carryServiceName, int useSubIndicator) {
        // Covers the null the query methods return for an empty metric list, so no file is created
        // in that case.
        if (CollectionUtils.isEmpty(metricInfoList)) {
            LOG.warn("metricInfoList is empty, and no need to write file.");
            return 0; // nothing queried, no file to write
        }

        String clusterName = clusterUtil.getClusterNameById(clusterId);

        // file name from period and current time
        String fileName = createMetricDumpFileName(period, clusterId, clusterName);
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("create metric dump file name failed, period={}.", period);
            return -3;
        }

        // create new file
        String path = EnvUtil.getMonitorDumpDataRootPath();
        if (StringUtils.isEmpty(path)) {
            LOG.error(
                    "ready to write metric data to file, but get om tmp data root path failed, the path is empty.");
            return -5;
        }

        LOG.info("ready to write metirc data to file, the path is {}.", path);
        // The dump directory is created on first use; the full path below is a plain
        // concatenation, so the root path must end with a separator.
        if (!FileUtil.isExists(path)) {
            // create the dump directory if missing
            FileUtil.createDir(path);
        }

        // full path of the dump file
        String fileNameWithPath = path + fileName;

        // current time, used to drop stale collected data
        long curTime = System.currentTimeMillis();
        // All lines are collected in memory and written in one call at the end.
        List<String> linesList = new ArrayList<String>();
        for (Map<String, List<BaseMetricInfoBean>> monitorMap : metricInfoList) {
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : monitorMap.entrySet()) {
                String metricName = entry.getKey();
                // Reset for each metric name, so the timeout log below counts the stale values of
                // that metric only.
                int timeoutHosts = 0;
                if (StringUtils.isEmpty(metricName)) {
                    LOG.error("writeMetricToFile: metricName is empty.");
                    continue;
                }

                List<BaseMetricInfoBean> metricValueList = entry.getValue();
                if (CollectionUtils.isEmpty(metricValueList)) {
                    LOG.debug("writeMetricToFile: metricValueList is empty. metricName is {}",
                            metricName);
                    continue;
                }

                for (BaseMetricInfoBean valueBean : metricValueList) {
                    // The node name with a trailing _active, _standby or _allhost removed becomes
                    // the location field.
                    String location = getHostNameFromObjectName(valueBean.getNode());
                    // Null when the name is not in allMetricMap; such values are skipped without
                    // counting as timeouts.
                    String metricId = getMetricIdForRealtimeAndOriginalMetric(metricName, period);
                    if (null == metricId) {
                        continue;
                    }
                    long collectTime = valueBean.getTime().longValue();
                    // Stale values are counted instead of written, and reported once per metric
                    // after the loop.
                    if (isDataInvalid(curTime, collectTime, period)) {
                        timeoutHosts++;
                        continue;
                    }
                    String collectTimeStr =
                            new SimpleDateFormat(METRIC_COLLECT_TIME_FORMAT).format(collectTime);
                    String metricUnit = getMetricUnit(metricName);
                    // The cluster name comes from the value's own cluster id, while the display
                    // name below is looked up in the requested cluster.
                    String clusterNames = clusterUtil.getClusterNameById(valueBean.getClusterId());
                    String metricValue = getMetricValue(valueBean.getItemValue());
                    String serverName = valueBean.getServiceName();
                    String disName = getDisplayName(clusterId, serverName);
                    String line = null;

                    if (carryServiceName == 0 && useSubIndicator == 0) {
                        line = String.format(Locale.ENGLISH, METRIC_DATA_FORMAT_NO_CHANGED,
                                clusterNames, metricId, collectTimeStr, location, metricUnit, metricValue);
                    } else if (carryServiceName == 1 && useSubIndicator == 0) {
                        line = String.format(Locale.ENGLISH,
                                METRIC_DATA_FORMAT_CARRYSERVICENAME_CHANGED, valueBean.getClusterId(),
                                clusterNames, disName, serverName, metricId, collectTimeStr, location,
                                metricUnit, metricValue);

                        // a location with "@m@" is split into host and sub indicator
                    } else if (carryServiceName == 0 && useSubIndicator == 1) {
                        // The host is the text before the first '@' and the sub indicator is the
                        // text after the last '@'. For example, "node-a@m@sda" gives "node-a" and
                        // "sda". A location without "@m@" is written whole as the host, with an
                        // empty sub indicator.
                        line = StringUtils.contains(location, "@m@")
                                ? String.format(Locale.ENGLISH,
                                METRIC_DATA_FORMAT_USESUBINDICATOR_CHANGED, clusterNames, metricId,
                                collectTimeStr, StringUtils.substring(location, 0, location.indexOf("@")),
                                StringUtils.substring(location, location.lastIndexOf("@") + 1,
                                        location.length()), metricUnit, metricValue)
                                : String.format(Locale.ENGLISH, METRIC_DATA_FORMAT_USESUBINDICATOR_CHANGED, clusterNames,
                                metricId, collectTimeStr, location, "", metricUnit, metricValue);

                    } else if (carryServiceName == 1 && useSubIndicator == 1) {
                        // Uses the same host and sub-indicator split as the previous branch, but
                        // in the ten-field format with cluster id, display name and service name
                        // in front.
                        line = StringUtils.contains(location, "@m@")
                                ? String.format(Locale.ENGLISH,
                                METRIC_DATA_FORMAT_CARRYSERVICENAME_AND_USESUBINDICATOR_CHANGED,
                                valueBean.getClusterId(), clusterNames, disName, serverName, metricId,
                                collectTimeStr, StringUtils.substring(location, 0, location.indexOf("@")),
                                StringUtils.substring(location, location.lastIndexOf("@") + 1,
                                        location.length()), metricUnit, metricValue)
                                : String.format(Locale.ENGLISH,
                                METRIC_DATA_FORMAT_CARRYSERVICENAME_AND_USESUBINDICATOR_CHANGED,
                                valueBean.getClusterId(), clusterNames, disName, serverName, metricId,
                                collectTimeStr, location, "", metricUnit, metricValue);
                    }

                    if (null != line) {
                        linesList.add(line);
                    }
                }

                // Logged once per metric name with a count, rather than once per stale value.
                if (timeoutHosts > 0) {
                    LOG.error("{} is timeout, timeoutHosts is {}, period={}.", metricName,
                            timeoutHosts, period);
                }
            }
        }

        File file = new File(fileNameWithPath);
        try {
            // When every value was skipped, no file is created at all.
            if (!CollectionUtils.isEmpty(linesList)) {
                LOG.info("start write metric to file: fileName={}, filePath={}.", fileName,
                        fileNameWithPath);
                // Written as UTF-8 with the platform line separator, replacing any file of the
                // same name.
                FileUtils.writeLines(file, "UTF-8", linesList);
            }
        } catch (IOException e) {
            LOG.error("write file IOException: file={}. err msg is {}.", fileNameWithPath, e);
            // Removes a partially written file, so a truncated dump is not left for readers.
            FileUtils.deleteQuietly(file);
        }

        // Returns 0 after a failed write too; only the early exits return other codes.
        return 0;
    }

    /**
     * Gets the display name of the installed service in the cluster.
     *
     * @param clusterId int
     * @param serviceName String
     * @return String
     */
    public String getDisplayName(final int clusterId, final String serviceName) {

        // Resolution order: a name in the special service list is returned as is; otherwise the
        // installed component's display name is used, falling back to the service name when the
        // component or its display name is missing.
        String displayName = StringUtils.EMPTY;

        // special services are shown by their own name
        if (AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        }

        Component component = clusterResource.getInstalledService(clusterId, serviceName);
        if (component == null) {
            return serviceName;
        }
        displayName = component.getDisplayName();

        if (StringUtils.isEmpty(displayName)) {
            return serviceName;
        }

        return displayName;
    }

    private boolean isDataInvalid(long curTime, long collectTime, int period) {
        int secondToMill = 1000;
        // The allowed age is periods × period × 1000 ms; with 5 and 60 that is 300000 ms. Math.abs
        // also drops values dated further in the future than that.
        return Math.abs(curTime - collectTime) > (invalidNumberOfPeriod * period * secondToMill);
    }

    private String createMetricDumpFileName(int period, int clusterId, String clusterName) {
        // Formatting with "yyyy-MM-dd-HH-mm-ss" and then stripping the dashes leaves 14 digits,
        // from year to second. A 60 s dump is then named metric_60_ followed by those digits and
        // .log.
        long curTime = System.currentTimeMillis();
        String fileName = null;
        try {
            String curTimeStr = new SimpleDateFormat(METRIC_DUMP_FILE_NAME_FORMAT).format(curTime);
            curTimeStr = curTimeStr.replaceAll("-", "");

            String name = clusterName;
            fileName = "metric_" + period + "_" + (curTimeStr) + ".log";

        } catch (Exception e) {
            LOG.error("parse time exception： format={}, time={}.",
                    MetricDumpManager.METRIC_DUMP_FILE_NAME_FORMAT, curTime);
            return StringUtils.EMPTY;
        }

        return fileName;
    }

    /**
     * Gets the host name from the object name by removing its module suffix.
     *
     * @param objectName String
     * @return String
     */
    private String getHostNameFromObjectName(String objectName) {
        String result = StringUtils.EMPTY;
        if (StringUtils.isEmpty(objectName)) {
            LOG.error("object name is empty.");
            return result;
        }

        // The suffixes are checked in order and at most one is removed; for example,
        // "host1_active" gives "host1", and a name with none of them is returned unchanged.
        if (objectName.endsWith("_active")) {
            result = objectName.substring(0, objectName.length() - "_active".length());
        } else if (objectName.endsWith("_standby")) {
            result = objectName.substring(0, objectName.length() - "_standby".length());
        } else if (objectName.endsWith("_allhost")) {
            result = objectName.substring(0, objectName.length() - "_allhost".length());
        } else {
            result = objectName;
        }

        return result;
    }

    /**
     * Gets the metric id; history metric ids get an offset.
     *
     * @param metricName String
     * @param period int
     * @return String
     */
    private String getMetricIdForRealtimeAndOriginalMetric(String metricName, int period) {
        Metric metric = allMetricMap.get(metricName);
        if (null == metric) {
            LOG.warn("metric not found: metricName={}.", metricName);
            return null;
        }

        String metricId = StringUtils.EMPTY;
        // Realtime ids are written exactly as configured. A history id is parsed and offset, so
        // sequence "123" becomes 10000123, and a sequence that cannot be parsed becomes 10000000.
        if ((COLLECT_PERIOD_30_S == period) || (COLLECT_PERIOD_60_S == period)) {
            // realtime metrics keep their own id, no offset
            metricId = metric.getMetricSequence();
        } else {
            int id = START_INDEX;
            try {
                id = Integer.parseInt(metric.getMetricSequence());
            }catch(Exception e) {
                LOG.error("parse metric id failed: metricId={}.", metric.getMetricSequence() );
            }
            
            id += OFFSET_FOR_DIFFENT_PERIOD_METRIC;
            metricId = String.valueOf(id);
        }

        return metricId;
    }

    /**
     * Formats decimal metric values to three decimal places.
     *
     * @param strValue String
     * @return String
     */
    private String getMetricValue(String strValue) {
        // Only values containing a dot are reformatted, to three decimals: "12.34567" becomes
        // "12.346" and "42" is returned unchanged. A dotted value that cannot be parsed leaves an
        // empty value field.
        if (strValue.contains(".")) {
            double metricDoulbeValue = 0.0;
            try {
            	metricDoulbeValue = Double.parseDouble(strValue);
            }catch(Exception e) {
            	LOG.error("parse metric value failed: strValue={}.", strValue);
            	return StringUtils.EMPTY;
            }
            
            return String.format(Locale.ENGLISH, "%.3f", metricDoulbeValue);
        }

        return strValue;
    }

    /**
     * Gets the unit of the metric by its name.
     *
     * @param metricName String
     * @return String
     */
    private String getMetricUnit(String metricName) {
        // An unknown metric or an empty unit gives an empty unit field instead of null.
        if (!allMetricMap.containsKey(metricName)) {
            return StringUtils.EMPTY;
        }

        String util = allMetricMap.get(metricName).getUnit();
        if (StringUtils.isEmpty(util)) {
            return StringUtils.EMPTY;
        }

        return util;
    }

    /**
     * Loads all shown metrics of the monitor dump and groups them by period.
     */
    private synchronized void getFirstAllShowMetrics() {
        int loadRet = loadFirstAllMetric();
        // When loading fails, the period lists are not rebuilt and keep their previous contents,
        // even though allMetricMap was cleared.
        if (loadRet != 0) {
            LOG.error("load all metric failed.");
        } else {
            getMetricByPeriodMap();
        }
    }

    private synchronized void getAllShowMetrics(int clusterId) {
        int loadRet = loadAllMetric(clusterId);
        if (loadRet != 0) {
            LOG.error("load all metric failed.");
        } else {
            // The period lists are rebuilt only after a successful load, so queries keep using the
            // lists from the last good load.
            getMetricByPeriodMap();
        }
    }

}
