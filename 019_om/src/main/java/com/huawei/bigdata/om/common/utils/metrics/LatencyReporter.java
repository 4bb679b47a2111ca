/*
 * Receives one keyed rate and latency measurement with its interval value.
 */
package com.huawei.bigdata.om.common.utils.metrics;

public interface LatencyReporter {
    void report(String key, double qps, double latency, long interval);
}
