/*
 * Accumulates call counts and elapsed milliseconds from timing contexts, and periodically turns
 * the growth since the previous report into a rate and an average latency for a reporter. A caller
 * obtains a Context from time, does its work and calls recordLatency. report runs on a schedule,
 * compares the atomic totals with the values saved at its last successful report, and then saves
 * the new baseline.
 */
package com.huawei.bigdata.om.common.utils.metrics;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LatencyMetric
{
    private static final Logger LOG = LoggerFactory.getLogger(LatencyMetric.class);
    public class Context
    {
        private Context(LatencyMetric latencyMetric)
        {
            this.latencyMetric = latencyMetric;
            this.beginTime = System.currentTimeMillis();
        }

        /**
         * Measures from context creation, so a second call on the same context counts from
         * creation again; the whole elapsed time is charged once against callCount calls.
         */
        public void recordLatency(int callCount)
        {
            long endTime = System.currentTimeMillis();
            latencyMetric.addLatency(endTime - beginTime, callCount);
        }

        public void recordLatency()
        {
            recordLatency(1);
        }

        private long beginTime;

        private LatencyMetric latencyMetric;
    }

    /**
     * 记录调用总次数
     */
    private AtomicLong calledCount = new AtomicLong();

    /**
     * 记录调用总时间
     */
    private AtomicLong totalUseTime = new AtomicLong();

    /**
     * 记录上一次调用次数,用于计算区间内调用次数，和calledCount搭配使用
     */
    private AtomicLong tmpStoreCount = new AtomicLong();

    /**
     * 记录上一次上总时间，用于计算区间内调用总时间,和totalUseTime搭配使用
     */
    private AtomicLong tmpStoreUseTime = new AtomicLong();

    /**
     * 记录上一次上报时间,用于计算qps
     */
    private AtomicLong lastCalledTime = new AtomicLong();

    private LatencyReporter reporter;

    private String key;

    public LatencyMetric(String keyIn, LatencyReporter reporterIn)
    {
        this.key = keyIn;
        this.reporter = reporterIn;
    }

    public Context time()
    {
        return new Context(this);
    }

    private void addLatency(long latency, int count)
    {
        calledCount.addAndGet(count);
        totalUseTime.addAndGet(latency);
    }

    public void report()
    {
        // The first call only records a baseline, so the first interval is measured from here
        // rather than from time zero.
        if (lastCalledTime.get() == 0)
        {
            // 第一次运行需要设置最后一次调用时间不然interval即会太大
            LOG.debug("{} not begin run wait next loop", key);
            lastCalledTime.set(System.currentTimeMillis());
            tmpStoreCount.set(calledCount.get());
            tmpStoreUseTime.set(totalUseTime.get());
            return;
        }

        // 区间内调用量为0时无需上报
        long currentCount = calledCount.get();
        long currentUseTime = totalUseTime.get();
        long count = currentCount - tmpStoreCount.get();
        // Skipping leaves the baseline untouched, so the next report's interval also spans this
        // idle period.
        if (count == 0)
        {
            LOG.debug("{} called is 0 not report ,wait next loop report", key);
            return;
        }

        // 间隔过短等待下次上报
        long interval = System.currentTimeMillis() - lastCalledTime.get();
        if (interval == 0)
        {
            LOG.info("{} called too fast, wait next loop report", key);
            return;
        }

        // Example: 250 calls and 1000 ms of total time over a 5000 ms interval give 1000*250/5000
        // = 50 calls per second and 1000/250 = 4 ms average latency.
        double qps = ((double) 1000 * count) / interval;
        long useTime = currentUseTime - tmpStoreUseTime.get();
        double latency = (double) useTime / count;
        reporter.report(key, qps, latency, interval);

        lastCalledTime.set(System.currentTimeMillis());
        tmpStoreCount.set(currentCount);
        tmpStoreUseTime.set(currentUseTime);
    }

}
