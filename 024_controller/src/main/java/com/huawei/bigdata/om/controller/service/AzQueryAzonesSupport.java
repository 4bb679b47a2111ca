/*
 * Collects real-time metrics for availability zones from the PMS monitoring service and builds
 * Azone views from them. queryRealTimeData turns each configured metric group into MetricInfo
 * queries, queries by the zones' names, and fills a map keyed by zone name. Each zone's inner map
 * holds metric name to integer value, and for "nn_" metrics also AzStorage entries keyed
 * "nameservice^zone". createAzone then reads that map for one zone, so its metricMap argument is
 * expected to come from queryRealTimeData.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.AzStorage;
import com.huawei.bigdata.om.controller.api.model.Azone;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AzQueryAzonesSupport {
    private static final Logger log = LoggerFactory.getLogger(AzQueryAzonesSupport.class);

    private AzMetricConfiguration azMetricConfiguration;

    private MonitorPmsService monitorPmsService;

    public AzQueryAzonesSupport(AzMetricConfiguration azMetricConfiguration, MonitorPmsService monitorPmsService) {
        this.azMetricConfiguration = azMetricConfiguration;
        this.monitorPmsService = monitorPmsService;
    }

    /**
     * The node count is taken from the zone's host list; CollectionUtils.size gives 0 for null.
     */
    public Azone createAzone(ManagedAz baseInfo, Map<String, Map<String, Object>> metricMap,
                             AzQueryCondition queryCondition) {
        final Azone azone = Azone.builder()
                .name(baseInfo.getName())
                .healthStatus(baseInfo.getAzHealthyState())
                .nodeCount(CollectionUtils.size(baseInfo.getAzHostNodes()))
                .azPracticeStatus(baseInfo.getAzPracticeStatus())
                .build();

        final Map<String, Object> metric = metricMap.get(baseInfo.getName());
        // With no metrics for the zone, only the base fields set by the builder are returned.
        if (MapUtils.isEmpty(metric)) {
            return azone;
        }

        // Storage entries are stored under keys like "ns1^az1" for zone "az1", so keys ending in
        // "^" plus the zone name select them.
        String end = String.format(Locale.ENGLISH, "^%s", baseInfo.getName());
        List<AzStorage> azStorages = new ArrayList<>();
        for (Map.Entry<String, Object> entry : metric.entrySet()) {
            if (entry.getKey().endsWith(end)) {
                azStorages.add((AzStorage) entry.getValue());
            }
        }

        // Missing metrics default to 0, and units default to GiB, Vcores and MiB.
        azone.setTotalHardDiskSpace(MapUtils.getIntValue(metric, "nn_az_totalcapacity", 0));
        azone.setUsedHardDiskSpace(MapUtils.getIntValue(metric, "nn_az_usedcapacity", 0));
        azone.setHardDiskSpaceUnit(MapUtils.getString(metric, "nn_az_totalcapacity_unit", "GiB"));
        azone.setTotalCpuCores(MapUtils.getIntValue(metric, "az_level_total_vcores", 0));
        // Used CPU is total minus available, floored at 0. For example, total 64 and available 70
        // give 0 rather than -6.
        azone.setUsedCpuCores(used(MapUtils.getIntValue(metric, "az_level_total_vcores", 0), MapUtils.getIntValue(metric, "az_level_available_vcores", 0)));
        azone.setCpuCoresUnit(MapUtils.getString(metric, "az_level_total_vcores_unit", "Vcores"));
        azone.setTotalMemory(MapUtils.getIntValue(metric, "az_level_total_memory", 0));
        azone.setUsedMemory(used(MapUtils.getIntValue(metric, "az_level_total_memory", 0), MapUtils.getIntValue(metric, "az_level_available_memory", 0)));
        azone.setMemoryUnit(MapUtils.getString(metric, "az_level_total_memory_unit", "MiB"));
        azone.setStorage(azStorages);

        return azone;
    }

    /**
     * The group keyed "namenode" (any case) is queried with every zone name. Other groups use the
     * zone names with blanks removed and tolerate a null or empty list. All results are merged
     * into one map.
     */
    public Map<String, Map<String, Object>> queryRealTimeData(AzQueryCondition queryCondition, List<ManagedAz> azBaseInfo) {
        Map<String, Map<String, Object>> info = new HashMap<>();
        final Map<String, List<MetricInfo>> metricInfoMap = createMetricInfos(queryCondition);
        for (Map.Entry<String, List<MetricInfo>> entry : metricInfoMap.entrySet()) {
            if ("namenode".equalsIgnoreCase(entry.getKey())) {
                parseMetricInfo(info, monitorPmsService.queryRealTimeDataByFuzzyNode(createNameServiceFuzzConditions(azBaseInfo, queryCondition), entry.getValue()));
            } else {
                parseMetricInfo(info, monitorPmsService.queryRealTimeDataByFuzzyNode(createFuzzConditions(azBaseInfo), entry.getValue()));
            }
        }
        return info;
    }

    private void parseMetricInfo(Map<String, Map<String, Object>> metricMap, List<Map<String, List<BaseMetricInfoBean>>> results) {
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        // Each result key carries the metric name between "#" and "_rt". For example,
        // "x#nn_az_totalcapacity_rt" yields "nn_az_totalcapacity".
        results.stream().filter(metric -> CollectionUtils.isNotEmpty(metric.values()))
                .forEach(metric -> metric
                        .forEach((key, value) ->
                                parseMetricInfo(metricMap, StringUtils.substringBetween(key, "#", "_rt"), value)));
    }

    public void parseMetricInfo(Map<String, Map<String, Object>> metricMap,
                                String metricName,
                                List<BaseMetricInfoBean> metricLists) {
        if (CollectionUtils.isEmpty(metricLists)) {
            return;
        }

        metricLists.forEach(bean -> {
            // The zone name is the part of the node string between "@m@" and "_active", such as
            // "ns1^az1"; beans without it are skipped.
            String name = StringUtils.substringBetween(bean.getNode(), "@m@", "_active");
            if (StringUtils.isNotBlank(name)) {
                // Storage parsing needs the full "nameservice^zone" name, so it runs before the
                // name is trimmed.
                parseMetricAzStorageInfo(metricMap, metricName, name, bean);
                if (StringUtils.contains(name, "^")) {
                    // "ns1^az1" becomes "az1", so zone-level values are keyed by zone; with
                    // several nameservices in one zone, the last value put replaces earlier ones.
                    name = StringUtils.substringAfterLast(name, "^");
                }
                Map<String, Object> map = metricMap.computeIfAbsent(name, kk -> new HashMap<>());
                // The value is parsed as a float and truncated toward zero, so "12.9" is stored as
                // 12.
                map.put(metricName, (int) Float.parseFloat(bean.getItemValue()));
            }
        });
    }

    private void parseMetricAzStorageInfo(Map<String, Map<String, Object>> metricMap, String metricName, String azName, BaseMetricInfoBean bean) {
        // Only "nn_" metrics on names with a "^" count. StringUtils.split drops empty tokens, so
        // "^az1" gives one token and is skipped, and "a^b^c" gives three.
        if (metricName.startsWith("nn_") && azName.contains("^")) {
            String[] names = StringUtils.split(azName, "^");
            if (names.length != 2) {
                return;
            }
            Map<String, Object> map = metricMap.computeIfAbsent(names[1], kk -> new HashMap<>());
            // The entry is created zeroed on first sight and kept in the zone's map under the full
            // name. Later beans for the same nameservice and zone add their values to it.
            AzStorage azStorage = (AzStorage) map.computeIfAbsent(azName, kk -> AzStorage.builder()
                    .nameservice(names[0])
                    .total(0)
                    .used(0)
                    .build());
            if ("nn_az_totalcapacity".equals(metricName)) {
                azStorage.setTotal(azStorage.getTotal() + (int) Float.parseFloat(bean.getItemValue()));
            } else if ("nn_az_usedcapacity".equals(metricName)) {
                azStorage.setUsed(azStorage.getUsed() + (int) Float.parseFloat(bean.getItemValue()));
            }
        }
    }

    /**
     * Produces one query list per configuration key, with one MetricInfo per metric name carrying
     * the query's cluster id.
     */
    private Map<String, List<MetricInfo>> createMetricInfos(AzQueryCondition queryCondition) {
        Map<String, List<String>> azMetricConf = azMetricConfiguration.getAzMetricConf();
        Map<String, List<MetricInfo>> result = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : azMetricConf.entrySet()) {
            result.put(entry.getKey(), entry.getValue().stream().map(metric -> {
                MetricInfo metricInfo = new MetricInfo();
                metricInfo.setClusterId(queryCondition.getClusterId());
                //pms中实时数据查询时，指标名称全部添加'_rt'
                metricInfo.setMetricName(String.format(Locale.ENGLISH, "%s_rt", metric));
                return metricInfo;
            }).collect(Collectors.toList()));
        }
        return result;
    }

    private List<String> createFuzzConditions(List<ManagedAz> hostAzs) {
        if (CollectionUtils.isEmpty(hostAzs)) {
            return new ArrayList<>();
        }
        return hostAzs.stream()
                .map(HostAz::getName)
                .filter(StringUtils::isNotBlank).collect(Collectors.toList());
    }

    /**
     * Unlike createFuzzConditions, this keeps blank names and needs a non-null list.
     */
    private List<String> createNameServiceFuzzConditions(List<ManagedAz> azs, AzQueryCondition queryCondition) {
        List<String> fuzzConditions = new ArrayList<>();
        for (ManagedAz az : azs) {
            fuzzConditions.add(az.getName());
        }
        return fuzzConditions;
    }

    /**
     * Subtracts available from total and never returns a negative result.
     */
    private int used(int total, int use) {
        int num = total - use;
        return Math.max(num, 0);
    }
}
