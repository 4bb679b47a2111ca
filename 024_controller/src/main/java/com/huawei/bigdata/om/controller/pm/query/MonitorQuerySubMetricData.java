/*
 * Answers realtime and history queries for sub-metrics, i.e. metrics whose values come per node
 * listed in a tree table. For realtime, each requested name loses its "_rt" suffix so its tree
 * table can be looked up, and the names are grouped by table. The table's own "<table>_rt" metric
 * is read, filtered to nodes whose name contains hostName, and its node names are cut at "_active"
 * or "_standby". Those names are turned into host names via MonitorQueryUtils, and the requested
 * metrics are queried on those hosts. History uses the same node lookup only as a gate before
 * reading each metric's history.
 */
package com.huawei.bigdata.om.controller.pm.query;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.pm.intf.BaseMonitorQuery;
import com.huawei.bigdata.om.controller.pm.intf.IMonitorQueryData;
import com.huawei.bigdata.om.controller.pm.util.PMCommonUtil;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton; besides constants, its only own field is the injected PMS service, so calls
 * share no per-request state.
 */
@Component
public class MonitorQuerySubMetricData extends BaseMonitorQuery implements IMonitorQueryData {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQuerySubMetricData.class);

    /**
     * Compared with hostName in parseRealTimeDataToList: an empty host name keeps the beans of
     * every node.
     */
    private static final String STRING_EMPTY = "";

    @Autowired
    private MonitorPmsService monitorPmsService;

    /**
     * Returns the per-host maps from queryRealTimeBeanDataList for every tree table that yielded
     * data, concatenated. A table is skipped when it has no nodes or its query returns nothing, so
     * a partial or empty list is possible.
     */
    @Override
    public List<Map<String, List<BaseMetricInfoBean>>> queryRealtimeData(List<String> metricList, String hostName,
                                                                         String queryType) {
        List<Map<String, List<BaseMetricInfoBean>>> resultList = new ArrayList<>();
        // Only null is rejected here, so an empty hostName passes and later means "match every
        // node".
        if (CollectionUtils.isEmpty(metricList) || null == hostName || null == queryType) {
            LOG.error("Failed to query submetric realTime data, metricList ,hostName or queryType is empty.");
            return resultList;
        }
        LOG.debug("Enter query submetric realTime data, metricList = {}, hostName = {}, queryType = {}.", metricList,
                hostName, queryType);
        // May hold only some of the requested metrics: grouping stops at the first metric that has
        // no tree table.
        Map<String, List<String>> treeTableMetricNames = getTreeTableMetricNames(metricList);
        if (CollectionUtils.isEmpty(treeTableMetricNames)) {
            LOG.error("getTreeTableMetricNames failed, the treeTableMetricNames is empty.");
            return resultList;
        }
        // Raw iteration over a HashMap, so the order of tables, and of blocks in the result, is
        // unspecified.
        Iterator iter = treeTableMetricNames.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            List<String> valueList = (List<String>) entry.getValue();
            String treeTableName = (String) entry.getKey();
            // Node names under this table whose realtime data matches hostName, with the
            // "_active"/"_standby" suffix removed.
            List<String> treeTablevalueList = getTreeTableMetricData(treeTableName, hostName);
            if (CollectionUtils.isEmpty(treeTablevalueList)) {
                LOG.error("getTreeTableMetricData failed, treeTablevalueList is empty.{},{}", treeTableName, hostName);
                continue;
            }

            // Cluster nodes are used to resolve each node name and the metric list into concrete
            // host names.
            List<Node> allocatedNodes = clusterUtil.getAllNodes(0, false);
            List<String> hostNameList = new ArrayList<>();
            for (String treeTableValue : treeTablevalueList) {
                List<String> tempList = MonitorQueryUtils.getHostNames(treeTableValue, valueList, allocatedNodes);
                if (CollectionUtils.isEmpty(tempList)) {
                    LOG.warn("getHostNames failed, result is empty,treeTableValue={}, valueList={}.", treeTableValue,
                            valueList);
                    continue;
                }
                hostNameList.addAll(tempList);
            }
            List<Map<String, List<BaseMetricInfoBean>>> queryRealTimeResult = monitorPmsService.queryRealTimeBeanDataList(hostNameList,
                    valueList.stream().map(MetricInfo::new).collect(Collectors.toList()));
            if (CollectionUtils.isEmpty(queryRealTimeResult)) {
                LOG.warn("queryRealTimeBeanDataList failed, queryRealTimeResult is empty, The query param is " +
                        "valueList={}, hostNameList={}.", valueList, hostNameList);
                continue;
            }
            // Results of all tables are appended; nothing is merged or deduplicated across tables.
            resultList.addAll(queryRealTimeResult);
        }
        LOG.info("succeed to query submetric realtime data, query result size = {}.", resultList.size());
        return resultList;
    }

    /**
     * Builds tree table -> distinct metric names, keeping first-seen order. Example:
     * ["a_rt","b_rt","a_rt"], with a and b both in table T, gives {T:["a_rt","b_rt"]}. If a metric
     * has no table, the map built so far is returned at once and later metrics are dropped.
     */
    private Map<String, List<String>> getTreeTableMetricNames(List<String> metricList) {
        LOG.debug("Enter getTreeTableMetricNames, metricList = {}.", metricList);
        Map<String, List<String>> treeTableMetricNames = new HashMap<>();
        for (String metricName : metricList) {
            String treeTableName = getrealTimeMetricTreeTableName(metricName);
            if (StringUtils.isEmpty(treeTableName)) {
                LOG.error("getTreeTableMetricNames failed, treeTableName is empty.");
                return treeTableMetricNames;
            }
            List<String> treeTableMetricList = treeTableMetricNames.get(treeTableName);
            if (null == treeTableMetricList) {
                treeTableMetricList = new ArrayList<>();
                treeTableMetricNames.put(treeTableName,treeTableMetricList);
            }
            if (!treeTableMetricList.contains(metricName)){
                treeTableMetricList.add(metricName);
            }
        }
        if (CollectionUtils.isEmpty(treeTableMetricNames)){
            LOG.error("getTreeTableMetricNames failed, treeTableMetricNames is empty.");
            return treeTableMetricNames;
        }
        LOG.debug("leave getTreeTableMetricNames, metricList = {}.", metricList);
        return treeTableMetricNames;
    }

    /**
     * Returns null rather than an empty string when no table is configured, and the caller checks
     * for both.
     */
    private String getrealTimeMetricTreeTableName(String realTimemetricName) {
        LOG.debug("Enter getrealTimeMetricTreeTableName, the realTimemetricName = {}.", realTimemetricName);
        // Precondition: every realtime metric name must contain "_rt", otherwise indexOf gives -1
        // and substring throws. The cut is at the last "_rt", so "x_rtt_rt" becomes "x_rtt".
        String originalMetricName = realTimemetricName.substring(0, realTimemetricName.lastIndexOf("_rt"));
        // The lookup uses the configured name without the realtime suffix.
        String treeTableName = PMCommonUtil.getMetricConfigMangerInstance().getTreeTableByMetricName(originalMetricName);
        if (StringUtils.isEmpty(treeTableName)) {
            LOG.error("realTimemetricName = {}, originalMetricName = {}, get the metric's treeTableName is empty.",
                    realTimemetricName, originalMetricName);
            return null;
        }
        LOG.debug("get getrealTimeMetricTreeTableName is {}.", treeTableName);
        return treeTableName;
    }

    /**
     * The metricName parameter is a tree table name here. The result is the distinct node names
     * from that table's realtime metric that match hostName; it comes from a HashSet, so its order
     * is unspecified. Empty on null input or at any failed step.
     */
    private List<String> getTreeTableMetricData(String metricName, String hostName) {
        List<String> resultList = new ArrayList<>();
        if (ValidateUtil.isNull(metricName, hostName)) {
            LOG.error("Get sumbMetric data failed for parameter is null. metricName = {}, hostName = {}, startTime = {}.",
                    metricName, hostName);
            return resultList;
        }

        LOG.debug("Enter getTreeTableMetricData, metricName = {},hostName = {}.", metricName, hostName);
        // Example: table "T" is read through metric "T_rt".
        String realTimeMetricName = String.format(Locale.ENGLISH, "%s%s", metricName, "_rt");
        List<MetricInfo> metricInfos = new ArrayList<>();
        metricInfos.add(new MetricInfo(realTimeMetricName));
        // Called with an empty host list; host filtering happens afterwards by matching node names
        // in parseRealTimeDataToList.
        List<Map<String, List<BaseMetricInfoBean>>> realTimeData = monitorPmsService.queryRealTimeBeanDataList(
                new ArrayList<>(), metricInfos);
        if (CollectionUtils.isEmpty(realTimeData)) {
            LOG.error("Get realTime data failed. metricList = {}.", metricInfos);
            return resultList;
        }

        List<BaseMetricInfoBean> metricValueList = parseRealTimeDataToList(realTimeData, hostName, realTimeMetricName);
        if (metricValueList.isEmpty()) {
            LOG.error("Failed to parseRealTimeDataToList, realTimeData = {}, hostName = {}, realTimeMetricName={}.",
                    realTimeData, hostName, realTimeMetricName);
            return resultList;
        }

        // Deduplicates: "n1_active" and "n1_standby" both become "n1" and appear once.
        Set<String> resultSet = new HashSet<>();
        for (BaseMetricInfoBean metricBean : metricValueList) {
            Optional<String> node = createNode(metricBean);
            node.ifPresent(resultSet::add);
        }
        resultList.addAll(resultSet);
        if (resultList.isEmpty()) {
            LOG.error("Failed to get sub-metric, metricName={}, hostName={}.", metricName, hostName);
            return resultList;
        }
        LOG.debug("Succeed getTreeTableMetricData, resultList = {}.", resultList);
        return resultList;
    }

    /**
     * Cuts at the first "_active", else at the first "_standby". Example: "n1_active" -> "n1". A
     * name with neither suffix is still returned unchanged, after a warning. Only an empty node
     * gives an empty Optional.
     */
    private Optional<String> createNode(BaseMetricInfoBean metricBean) {
        String node = metricBean.getNode();
        if (StringUtils.isEmpty(node)) {
            LOG.warn("The node is empty, metricBean={}.", metricBean);
            return Optional.empty();
        }

        // "_active" is tested first, so a name that contains both suffixes is cut at "_active".
        if (node.contains("_active")) {
            node = node.substring(0, node.indexOf("_active"));
        } else if (node.contains("_standby")) {
            node = node.substring(0, node.indexOf("_standby"));
        } else {
            LOG.warn("Error node name.");
        }
        return Optional.of(node);
    }

    /**
     * Each map in realTimeData is expected to have an entry for metricName. Matching is by
     * substring, so hostName "host1" also keeps a node "host10_active". Beans with an empty node
     * are always dropped.
     */
    private List<BaseMetricInfoBean> parseRealTimeDataToList(List<Map<String, List<BaseMetricInfoBean>>> realTimeData,
                                                             String hostName, String metricName) {
        LOG.debug("Enter parseRealTimeDataToList, realTimeData = {}, hostName = {}, metricName={}.", realTimeData,
                hostName, metricName);
        List<BaseMetricInfoBean> monitorData = new ArrayList<>();

        for (Map<String, List<BaseMetricInfoBean>> hostData : realTimeData) {
            List<BaseMetricInfoBean> singleMetricData = hostData.get(metricName);
            for (BaseMetricInfoBean infoBean : singleMetricData) {
                String dataHostName = infoBean.getNode();
                if (StringUtils.isEmpty(dataHostName)) {
                    continue;
                }

                if (STRING_EMPTY.equals(hostName)) {
                    monitorData.add(infoBean);
                } else if (dataHostName.contains(hostName)) {
                    monitorData.add(infoBean);
                } else {
                    LOG.info("Don't statisfy submetric query condition, dataHostName = {}, hostName = {}.",
                            dataHostName, hostName);
                }
            }
        }

        if (monitorData.isEmpty()) {
            LOG.warn("Can't get host : {} realTime data.", hostName);
            return monitorData;
        }
        LOG.info("Succeed parseRealTimeDataToList, monitorData.size={}.", monitorData.size());
        return monitorData;
    }

    /**
     * Each metric name is used as is, with no "_rt" stripping, to find its tree table. The
     * realtime node list only decides whether the metric is queried; its contents are not passed
     * on. History is read with a fixed 300 and an empty host list. The maps are merged with
     * putAll, so a later metric overwrites an equal key.
     */
    @Override
    public Map<String, List<BaseMetricInfoBean>> queryHistoryData(List<String> metricList, long startTime, long endTime,
                                                                  String hostName, String monitorDataType) {
        LOG.debug("enter sub metric history data query: startTime = {}, endTime = {}, hostName = {}, " +
                "metricDataType = {}", startTime, endTime, hostName, monitorDataType);
        // The same time window is used for every metric in the loop.
        long tmpStartTime = startTime;
        long tmpEndTime = endTime;
        Map<String, List<BaseMetricInfoBean>> monitorDataMap = new HashMap<>();
        for (String metricName : metricList) {
            List<String> getTreeTableMetricData = getTreeTableMetricData(PMCommonUtil.getMetricConfigMangerInstance()
                    .getTreeTableByMetricName(metricName), hostName);

            // Also reached when the metric has no tree table, because getTreeTableMetricData
            // returns an empty list for a null name.
            if (CollectionUtils.isEmpty(getTreeTableMetricData)) {
                continue;
            }

            List<MetricInfo> valueList = new ArrayList<>();
            valueList.add(new MetricInfo(metricName));
            Map<String, List<BaseMetricInfoBean>> monitorData = monitorPmsService.queryHistoryDataList(300,
                    new ArrayList<>(), valueList, tmpStartTime, tmpEndTime);

            if (null == monitorData || CollectionUtils.isEmpty(monitorData)) {
                LOG.warn("The param is valueList={}, tmpStartTime={}, tmpEndTime={}.", valueList, tmpStartTime,
                        tmpEndTime);
                continue;
            }
            monitorDataMap.putAll(monitorData);
        }
        LOG.info("leave getHistoryDataForSubMetric, monitorDataMap size = {}.", monitorDataMap.size());
        return monitorDataMap;
    }
}
