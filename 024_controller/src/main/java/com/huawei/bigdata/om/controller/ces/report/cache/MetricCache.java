/*
 * Holds the last collect timestamp for each metric, grouped by instance name, in Guava caches that
 * either method creates on first use.
 */
package com.huawei.bigdata.om.controller.ces.report.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricCache {
    private static final Logger LOGGER = LoggerFactory.getLogger(MetricCache.class);
    private static final int CACHE_SIZE =1000;
    /**
     * Each instance's cache keeps at most 1000 metric names; beyond that Guava evicts entries, so
     * a later get may return null.
     */
    public static final Map<String, Cache<String, String>> CACHE_DATA_LIST = new HashMap<>();

    public static String getMetricCollectTimestamp(String metricInstanceName, String metricName) {
        Cache<String, String> collectTimeCache = CACHE_DATA_LIST.computeIfAbsent(metricInstanceName,
                v -> CacheBuilder.newBuilder().maximumSize(CACHE_SIZE).build());
        // Null when nothing was stored for this name or the entry was evicted.
        String value = collectTimeCache.getIfPresent(metricName);
        LOGGER.debug("get {} {} last time: {}", metricInstanceName, metricName, value);
        return value;
    }

    public static void putMetricCollectTimestamp(String metricInstanceName, String metricName, String timeStamp) {
        Cache<String, String> collectTimeCache = CACHE_DATA_LIST.computeIfAbsent(metricInstanceName,
                v -> CacheBuilder.newBuilder().maximumSize(CACHE_SIZE).build());
        // Replaces any earlier timestamp for the same metric name.
        collectTimeCache.put(metricName, timeStamp);
        LOGGER.debug("put {}, {} last time: {}", metricInstanceName, metricName, timeStamp);
    }
}
