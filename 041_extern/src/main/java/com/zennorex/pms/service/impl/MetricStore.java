package com.zennorex.pms.service.impl;

import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.commons.lang3.StringUtils;

/**
 * The PMS's metric values, kept in memory: per node and metric key ("[clusterId#][serviceName#]metric",
 * the form of MetricInfo.getKey) the values by collection time in milliseconds. A host's metrics are
 * the node's own: the service HOST (the agent's "Host") is left out of the key, as the controller's
 * HOST metric definitions and the old pages name them.
 */
final class MetricStore
{
    private static final String SPLIT = "#";

    private static final String HOST = "HOST";

    private static final Map<String, Map<String, NavigableMap<Long, String>>> VALUES = new ConcurrentHashMap<>();

    private MetricStore()
    {
    }

    /**
     * The key a metric is stored under; a clusterId that is no positive number is left out, as
     * MetricInfo.getKey does, and so is the service HOST.
     */
    static String metricKey(String clusterId, String serviceName, String metricName)
    {
        List<String> keys = new ArrayList<>();
        if (StringUtils.isNumeric(clusterId) && Long.parseLong(clusterId) > 0)
        {
            keys.add(clusterId);
        }
        if (StringUtils.isNotEmpty(serviceName) && !HOST.equalsIgnoreCase(serviceName))
        {
            keys.add(serviceName);
        }
        keys.add(metricName);
        return StringUtils.join(keys, SPLIT);
    }

    static void put(String node, String metricKey, String value, long time)
    {
        VALUES.computeIfAbsent(node, n -> new ConcurrentHashMap<>())
            .computeIfAbsent(metricKey, k -> new ConcurrentSkipListMap<>())
            .put(time, value);
    }

    /** The nodes that reported values and whose name contains one of the texts. */
    static List<String> nodesContaining(List<String> texts)
    {
        List<String> nodes = new ArrayList<>();
        for (String node : VALUES.keySet())
        {
            for (String text : texts)
            {
                if (null != text && node.contains(text))
                {
                    nodes.add(node);
                    break;
                }
            }
        }
        Collections.sort(nodes);
        return nodes;
    }

    /** Every node that reported values, sorted. */
    static List<String> allNodes()
    {
        List<String> nodes = new ArrayList<>(VALUES.keySet());
        Collections.sort(nodes);
        return nodes;
    }

    /** The newest value of the metric on the node, or null when none was reported. */
    static BaseMetricInfoBean latest(String node, MetricInfo metric)
    {
        NavigableMap<Long, String> values = values(node, metric);
        if (values == null || values.isEmpty())
        {
            return null;
        }
        Map.Entry<Long, String> last = values.lastEntry();
        return bean(node, metric, last.getKey(), last.getValue());
    }

    /** The values of the metric on the node collected from startTime to endTime, oldest first. */
    static List<BaseMetricInfoBean> range(String node, MetricInfo metric, long startTime, long endTime)
    {
        List<BaseMetricInfoBean> beans = new ArrayList<>();
        NavigableMap<Long, String> values = values(node, metric);
        if (values != null && startTime <= endTime)
        {
            for (Map.Entry<Long, String> entry : values.subMap(startTime, true, endTime, true).entrySet())
            {
                beans.add(bean(node, metric, entry.getKey(), entry.getValue()));
            }
        }
        return beans;
    }

    /**
     * The collection period in seconds of each stored metric key: the smallest gap between two
     * values of one node (0 while no node has reported the metric twice).
     */
    static Map<String, Integer> periods()
    {
        Map<String, Integer> periods = new HashMap<>();
        for (Map<String, NavigableMap<Long, String>> metrics : VALUES.values())
        {
            for (Map.Entry<String, NavigableMap<Long, String>> metric : metrics.entrySet())
            {
                long gap = 0;
                Long previous = null;
                for (Long time : metric.getValue().keySet())
                {
                    if (null != previous && (0 == gap || time - previous < gap))
                    {
                        gap = time - previous;
                    }
                    previous = time;
                }
                int period = (int) (gap / 1000);
                periods.merge(metric.getKey(), period, (a, b) -> 0 == a ? b : 0 == b ? a : Math.min(a, b));
            }
        }
        return periods;
    }

    private static NavigableMap<Long, String> values(String node, MetricInfo metric)
    {
        Map<String, NavigableMap<Long, String>> metrics = VALUES.get(node);
        return metrics == null ? null
            : metrics.get(metricKey(String.valueOf(metric.getClusterId()), metric.getServiceName(),
                metric.getMetricName()));
    }

    private static BaseMetricInfoBean bean(String node, MetricInfo metric, long time, String value)
    {
        BaseMetricInfoBean bean = new BaseMetricInfoBean();
        bean.setNode(node);
        bean.setServiceName(metric.getServiceName());
        bean.setMetricKey(metric.getKey());
        bean.setItemValue(value);
        bean.setTime(BigDecimal.valueOf(time));
        return bean;
    }
}
