/*
 * Static helpers for monitoring queries. They merge per-metric history maps and split series into
 * original, complex and calculate metric names. They strip the "_rt" suffix from metric keys,
 * parse numbers with fallbacks, pick one sample per node for a time window, sort and aggregate
 * samples by value, expand a host selector into series host names, and round times up to a period
 * boundary. The methods share no state beyond the logger. Several of them change the lists and
 * beans passed in rather than copying them, so callers see those changes.
 */
package com.huawei.bigdata.om.controller.pm.query;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryMetricType;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控查询工具类
 */
public class MonitorQueryUtils {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorQueryUtils.class);

    /**
     * Merges a list of metric-name to sample-list maps into one map keyed by metric name. The
     * first list seen for a name is stored as is, and later lists for that name are appended to
     * it, so that first input list is modified. For example {a:[x]} then {a:[y]} yields a:[x, y]
     * inside the first map's list. A null or empty input returns an empty map, and empty maps in
     * the list are skipped.
     */
    public static Map<String, List<BaseMetricInfoBean>> mergerMonitorHistoryDataList(
            List<Map<String, List<BaseMetricInfoBean>>> resultList) {
        Map<String, List<BaseMetricInfoBean>> monitorData = new HashMap<>();
        if (CollectionUtils.isEmpty(resultList)) {
            LOG.warn("Paramater is null.");
            return monitorData;
        }
        for (Map<String, List<BaseMetricInfoBean>> history : resultList) {
            if (MapUtils.isEmpty(history)) {
                LOG.warn("Map<String, List<BaseMetricInfoBean>> history is empty");
                continue;
            }
            Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> entryIterator = history.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, List<BaseMetricInfoBean>> hisDataMap = entryIterator.next();
                List<BaseMetricInfoBean> beanList = monitorData.get(hisDataMap.getKey());
                if (null != beanList) {
                    beanList.addAll(hisDataMap.getValue());
                } else {
                    monitorData.put(hisDataMap.getKey(), hisDataMap.getValue());
                }
            }
        }
        return monitorData;
    }

    /**
     * Builds one key per series as series id plus dataType, trimmed, so series id cpu with
     * dataType _rt gives cpu_rt. Ids containing "calculate" go to CALCULATE_METRIC whatever their
     * device name; others with an empty device name go to ORIGINAL_METRIC, and the rest to
     * COMPLEX_METRIC. Each list keeps first-seen order without duplicates, and all three keys are
     * always present, possibly with empty lists.
     */
    public static Map<MonitorQueryMetricType, List<String>> partitionMetricName(List<MonitorData> seriesArray,
            String dataType) {
        List<String> metricsForOriginalMetric = new ArrayList<String>();
        List<String> metricsWithSubMetric = new ArrayList<String>();
        List<String> metricWithCalculate = new ArrayList<String>();
        Map<MonitorQueryMetricType, List<String>> metricSetMap = new HashMap<MonitorQueryMetricType, List<String>>();
        for (MonitorData data : seriesArray) {
            String metric = String.format(Locale.ENGLISH, "%s%s", data.getSeriesId(), dataType).trim();
            if (data.getSeriesId().contains("calculate")) {
                if (!metricWithCalculate.contains(metric)) {
                    metricWithCalculate.add(metric);
                }
            } else {
                if (StringUtils.isEmpty(data.getDeviceName())) {
                    if (!metricsForOriginalMetric.contains(metric)) {
                        metricsForOriginalMetric.add(metric);
                    }
                } else {
                    if (!metricsWithSubMetric.contains(metric)) {
                        metricsWithSubMetric.add(metric);
                    }
                }
            }
        }
        metricSetMap.put(MonitorQueryMetricType.ORIGINAL_METRIC, metricsForOriginalMetric);
        metricSetMap.put(MonitorQueryMetricType.COMPLEX_METRIC, metricsWithSubMetric);
        metricSetMap.put(MonitorQueryMetricType.CALCULATE_METRIC, metricWithCalculate);
        return metricSetMap;
    }

    // 去掉指标名的"_rt"后缀，并同步设置到各指标数据的metricKey
    public static void getOrignalMetricList(List<Map<String, List<BaseMetricInfoBean>>> resultList,
            List<Map<String, List<BaseMetricInfoBean>>> orignalList) {
        // Each input map yields a new map appended to resultList in the same order. A key ending
        // in _rt loses it (cpu_rt becomes cpu), and every bean in its list gets that key as
        // metricKey. Lists and beans are reused, not copied, so the input beans are changed. If
        // one map holds both cpu and cpu_rt, whichever is iterated later replaces the other under
        // cpu.
        for (Map<String, List<BaseMetricInfoBean>> dataMap : orignalList) {
            Map<String, List<BaseMetricInfoBean>> orignalMetricMap = new HashMap<String, List<BaseMetricInfoBean>>();
            for (Map.Entry<String, List<BaseMetricInfoBean>> dataEntry : dataMap.entrySet()) {
                String metricName = dataEntry.getKey();
                if (metricName.endsWith("_rt")) {
                    metricName = metricName.substring(0, metricName.length() - "_rt".length());
                }
                List<BaseMetricInfoBean> baseMetricInfoList = dataEntry.getValue();
                LOG.debug("metricName is {}, baseMetricList is {}.", metricName, baseMetricInfoList);
                for (BaseMetricInfoBean baseMetric : baseMetricInfoList) {
                    baseMetric.setMetricKey(metricName);
                }
                orignalMetricMap.put(metricName, baseMetricInfoList);
            }
            resultList.add(orignalMetricMap);
        }
    }

    // 去掉指标名的"_rt"后缀，并同步设置到各指标数据的metricKey
    public static void getOrignalHistoryMetricList(Map<String, List<BaseMetricInfoBean>> resultMap,
            Map<String, List<BaseMetricInfoBean>> orignalMap) {
        // Single-map form of the suffix stripping above: entries are written into resultMap and
        // beans are updated in place. A key that collapses onto one already in resultMap replaces
        // that list.
        for (Map.Entry<String, List<BaseMetricInfoBean>> dataEntry : orignalMap.entrySet()) {
            String metricName = dataEntry.getKey();
            if (metricName.endsWith("_rt")) {
                metricName = metricName.substring(0, metricName.length() - "_rt".length());
            }
            List<BaseMetricInfoBean> baseMetricList = dataEntry.getValue();
            LOG.debug("metricName is {}, baseMetricList is {}.", metricName, baseMetricList);
            for (BaseMetricInfoBean baseMetric : baseMetricList) {
                baseMetric.setMetricKey(metricName);
            }
            resultMap.put(metricName, baseMetricList);
        }
    }

    /**
     * Parses the text as a whole long. Any failure, such as null, a decimal like 1.5 or a value
     * beyond the long range, is logged and yields defalutValue.
     */
    public static long convertStringToDouble(String vluae, long defalutValue) {
        long valueTime = 0;
        try {
            valueTime = Long.valueOf(vluae);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            valueTime = defalutValue;
        }
        return valueTime;
    }

    /**
     * Null or empty text returns defaultNumber without logging; text that is not a valid int is
     * logged and also returns defaultNumber.
     */
    public static int convertStringToInt(String value, int defaultNumber) {
        int intValue = defaultNumber;
        try {
            if (!StringUtils.isEmpty(value)) {
                intValue = Integer.parseInt(value);
            }
        } catch (NumberFormatException nfe) {
            LOG.error("Get monitor property error.", nfe);
        }
        return intValue;
    }

    /**
     * Takes at most one sample per node for the window [startTime, endTime). A node whose list
     * head lies in the window contributes that head, which is then removed from its list, so
     * repeated calls with consecutive windows walk each list forward. A head outside the window
     * stays in place, and a new bean with the head's node, service and time and value "0" is added
     * instead. Nodes with empty lists add nothing. Returns null when the parameter check fails.
     */
    public static List<BaseMetricInfoBean> gainSameTimeBaseMetricInfoBean(
            Map<String, List<BaseMetricInfoBean>> nodeBaseMetricInfoBean, long startTime, long endTime) {
        // 参数校验
        if (ValidateUtil.isNull(nodeBaseMetricInfoBean, startTime, endTime)) {
            LOG.error("Get average baseMetric value failed for parameter realTimeDataValue = {}, period = {}, time = {}",
                    nodeBaseMetricInfoBean, startTime, endTime);
            return null;
        }
        // 从{"node1":[{}],"node2":{[]}}取时间一致BaseMetricInfoBean
        List<BaseMetricInfoBean> baseMetricInfoBeanList = new ArrayList<BaseMetricInfoBean>();
        Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> it = nodeBaseMetricInfoBean.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<BaseMetricInfoBean>> entry = it.next();
            List<BaseMetricInfoBean> value = entry.getValue();
            if (value.size() != 0) {
                BaseMetricInfoBean metric = value.get(0);
                long metricTime = metric.getTime().longValue();
                // Example: the window 1000 to 1300 takes a head at 1000 or 1299 but not at 1300,
                // which is left for the next window.
                if (metricTime >= startTime && metricTime < endTime) {
                    baseMetricInfoBeanList.add(value.get(0));
                    value.remove(0);
                } else {
                    BaseMetricInfoBean bean = new BaseMetricInfoBean();
                    bean.setNode(metric.getNode());
                    bean.setServiceName(metric.getServiceName());
                    bean.setTime(metric.getTime());
                    bean.setItemValue("0");
                    baseMetricInfoBeanList.add(bean);
                }
            }
        }
        return baseMetricInfoBeanList;
    }

    /**
     * 快速排序
     * 
     * @param arr
     * @param start
     * @param end
     * @return
     */
    public static BaseMetricInfoBean[] quickSort(BaseMetricInfoBean[] arr, int start, int end) {
        // Sorts arr[start..end], both ends inclusive, in place into descending order of itemValue
        // read as a double, so call it with 0 and length - 1. It uses arr[start] as pivot and
        // fills holes from both ends. Example: values 3, 5, 1 become 5, 3, 1 after one partition.
        // An itemValue that is not a number makes Double.valueOf throw NumberFormatException. The
        // same array is returned.
        if (start < end) {
            int temp1 = start; // 记录序列第一个
            int temp2 = end; // 记录序列最后一个
            BaseMetricInfoBean temp3 = arr[start]; // 基准
            while (temp1 < temp2) {
                // Scanning from the right, values below the pivot stay on the right; the first
                // value at least as large moves into the hole on the left.
                while (temp1 < temp2 && Double.valueOf(arr[temp2].getItemValue()) < Double.valueOf(temp3.getItemValue())) {
                    temp2--; // 向前寻找
                }
                if (temp1 < temp2) {
                    arr[temp1++] = arr[temp2];
                }

                // Scanning from the left, values at least the pivot stay on the left; the first
                // smaller one moves into the hole on the right, so values equal to the pivot end
                // up on its left.
                while (temp1 < temp2 && Double.valueOf(arr[temp1].getItemValue()) >= Double.valueOf(temp3.getItemValue())) {
                    temp1++; // 向后寻找
                }
                if (temp1 < temp2) {
                    arr[temp2--] = arr[temp1];
                }
            }
            // The pivot fills the last hole, which is its final position, before each side is
            // sorted recursively.
            arr[temp1] = temp3;
            quickSort(arr, start, temp1 - 1); // 递归调用
            quickSort(arr, temp1 + 1, end); // 递归调用
        }
        return arr;
    }

    /**
     * 计算平均值（topType为"1"时）或总和
     * 
     * @param result
     * @param topType
     * @return
     */
    public static double calculatValue(BaseMetricInfoBean[] result, String topType) {
        // Returns 0 for a null or empty array. Otherwise it sums itemValue as doubles and returns
        // the mean when topType is "1" and the sum for any other topType, so values 2 and 4 give 3
        // or 6. topType must be non-null once the array has items.
        if (result == null) {
            return 0d;
        }
        int length = result.length;
        double sum = 0d;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                sum += Double.valueOf(result[i].getItemValue());
            }
            if (topType.equals("1")) {
                return sum / length;
            }
        } else {
            return 0d;
        }
        return sum;
    }

    /**
     * Expands a host selector into series host names. "_active" gives each node's host name plus
     * _active; "_allhost" gives each host with _active and _standby; an empty string gives
     * nothing; any other name gives name_standby and name_active. The _active and specific-host
     * cases also add metrics containing _allhost. For metrics ending in _1 they also add a copy
     * with every _1 replaced by _allhost, so disk_1 gives disk_allhost. A metric matching both
     * tests is added twice.
     */
    public static List<String> getHostNames(String hostName, List<String> metricList, List<Node> nodeList) {
        List<String> hostNames = new ArrayList<String>();
        // 参数校验
        if (ValidateUtil.isNull(hostName)) {
            LOG.error("get hostNames failed, the hostName is null.");
            return hostNames;
        }
        // 自动聚合处理
        if ("_active".equals(hostName)) {
            List<String> hostNameList = getHostNames(nodeList);
            // A null node list or one holding only null nodes ends here with an empty result.
            if (CollectionUtils.isEmpty(hostNameList)) {
                return hostNames;
            }

            for (String name : hostNameList) {
                hostNames.add(name + "_active");
            }
            for (String mc : metricList) {
                if (mc.contains("_allhost")) {
                    hostNames.add(mc);
                }
                if (mc.endsWith("_1")) {
                    String scopeHostName = mc.replace("_1", "_allhost");
                    hostNames.add(scopeHostName);
                }
            }
        } else if ("_allhost".equals(hostName)) {
            List<String> hostNameList = getHostNames(nodeList);
            if (CollectionUtils.isEmpty(hostNameList)) {
                return hostNames;
            }

            for (String name : hostNameList) {
                hostNames.add(name + "_active");
                hostNames.add(name + "_standby");
            }
        } else if (StringUtils.EMPTY.equals(hostName)) {
            return hostNames;
        } else {
            hostNames.add(hostName + "_standby");
            hostNames.add(hostName + "_active");
            for (String metric : metricList) {
                if (metric.contains("_allhost")) {
                    hostNames.add(metric);
                }
                if (metric.endsWith("_1")) {
                    String scopeHostName = metric.replace("_1", "_allhost");
                    hostNames.add(scopeHostName);
                }
            }
        }
        return hostNames;
    }

    /**
     * 获取hostname列表
     * 
     * @return
     */
    public static List<String> getHostNames(List<Node> nodeList) {
        // Returns null, not an empty list, for a null or empty node list. Null nodes are skipped,
        // so a list of only nulls yields an empty list.
        if (CollectionUtils.isEmpty(nodeList)) {
            LOG.error("getNodes return null.");
            return null;
        }

        List<String> hostNames = new ArrayList<String>();
        for (Node node : nodeList) {
            if (null == node) {
                LOG.error("Node node=null.");
                continue;
            }
            hostNames.add(node.getHostName());
        }

        return hostNames;
    }

    /**
     * 把时间进行粒度取整归并
     * 
     * @param time
     * @param period
     * @return
     */
    public static long rebuildTime(long time, int period) {
        // Rounds time up to the next multiple of period: 125 with period 60 gives 180, while 120
        // stays 120. A period of 0 returns time unchanged, which also keeps the modulo below from
        // dividing by zero.
        if (period == 0) {
            return time;
        }
        if (time % period == 0) {
            return time;
        }
        long temp = time % period;

        return time - temp + period;
    }
}
