/*
 * Starts periodic report dispatching. The switch chooses between ReportMainThreadOMA and
 * ReportMainThread, and the chosen task runs on a 10-thread scheduled pool, first after 10 seconds
 * and then every 10 seconds.
 */
package com.huawei.bigdata.om.agent.report;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * report dispatch main thread
 */
public class ReportDispatchMainThread {

    private ScheduledExecutorService service = Executors.newScheduledThreadPool(10);

    private int reportPeriod = 10;

    @SuppressFBWarnings("DMI_THREAD_PASSED_WHERE_RUNNABLE_EXPECTED")
    public void startReportDispatchMainThread(String omaReportSwitch) {
        Thread implThread;
        // 传递omaReportSwitch判断是oma还是pms上报
        if (Boolean.valueOf(omaReportSwitch)) {
            implThread = new ReportMainThreadOMA();
        } else {
            implThread = new ReportMainThread();
        }
        // The Thread object serves only as a Runnable and its run method executes on a pool
        // thread. At a fixed rate, a run that overruns delays the next one, and runs never
        // overlap.
        service.scheduleAtFixedRate(implThread,
            reportPeriod, reportPeriod, TimeUnit.SECONDS);
    }
}
