/*
 * Holds named latency metrics in a concurrent map and reports all of them from a single scheduled
 * executor. registerTimer hands out one shared metric per name. start schedules a task every
 * reportInterval seconds that calls report on each metric, and stop shuts that executor down. The
 * no-argument constructor uses a 5-second interval and a DefaultLatencyReporter.
 */
package com.huawei.bigdata.om.common.utils.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricRegistry
{

    private final static Logger LOG = LoggerFactory.getLogger(MetricRegistry.class);

    private final ConcurrentHashMap<String, LatencyMetric> timers = new ConcurrentHashMap<String, LatencyMetric>();

    private ScheduledExecutorService reportThread;

    private int reportInterval;

    private LatencyReporter reporter;

    /**
     * 默认上报间隔为5s，reporter为DefaultLatencyReporter
     */
    public MetricRegistry()
    {
        this(5, new DefaultLatencyReporter());
    }

    public MetricRegistry(int interval, LatencyReporter reporterIn)
    {
        this(interval, reporterIn, Executors.newSingleThreadScheduledExecutor());
    }

    public MetricRegistry(int interval, LatencyReporter reporterIn, ScheduledExecutorService exec)
    {
        LOG.info("report thread interval {}", interval);
        this.reportInterval = interval;
        this.reporter = reporterIn;
        this.reportThread = exec;
    }

    public void start()
    {
        // No initial delay, so the first pass runs at once and only sets each existing metric's
        // baseline.
        reportThread.scheduleAtFixedRate(new ReportThread(), 0, reportInterval, TimeUnit.SECONDS);
    }

    public void stop()
    {
        // Shuts down the executor even when the caller supplied it, and interrupts a pass that is
        // running.
        reportThread.shutdownNow();
    }

    public LatencyMetric registerTimer(String name)
    {
        LatencyMetric tool = timers.get(name);
        if (tool != null)
        {
            LOG.debug("get timer {} exist", name);
            return tool;
        }
        LatencyMetric newTool = new LatencyMetric(name, reporter);
        // If another thread registered the same name between the get and here, its instance wins
        // and this one is discarded, so all callers share one metric.
        LatencyMetric oldTool = timers.putIfAbsent(name, newTool);
        if (oldTool != null)
        {
            return oldTool;
        }
        LOG.info("add timer {}", name);

        return newTool;
    }

    private class ReportThread implements Runnable
    {

        @Override
        public void run()
        {
            for (Map.Entry<String, LatencyMetric> entry : timers.entrySet())
            {
                LatencyMetric tool = entry.getValue();
                // Caught per metric so a failure skips only that metric; an exception escaping run
                // would also stop all later scheduled runs.
                try
                {
                    tool.report();
                }
                catch (Exception e)
                {
                    LOG.error("when report metric {} occur exception {}", entry.getKey(), e);
                }
            }
        }
    }
}
