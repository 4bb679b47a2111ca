/*
 * Logs each keyed rate and latency sample at info level, unchanged, as the default reporter.
 */
package com.huawei.bigdata.om.common.utils.metrics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLatencyReporter implements LatencyReporter {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultLatencyReporter.class);

    @Override
    public void report(String key, double qps, double latency, long interval) {
        // SLF4J fills placeholders by position, so argument order must match the message.
        LOG.info("metrics {} qps {} latency {} in last interval {}", key, qps, latency, interval);
    }
}
