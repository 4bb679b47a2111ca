/*
 * Builds and schedules the report collection tasks for one collection period. The constructor
 * looks up or creates the shared executor for the period in ReportProcessAdapter. It keeps only
 * the adapter's task beans with that period and wraps each one as a ReportTask in a concurrent
 * set. That same set is handed to a ReportSubmitTimerTask, which scheduleExcuteTask runs on a
 * single-thread scheduler aligned to period boundaries. refreshReportTask adds or removes entries
 * in the shared set, and the timer picks up the changes on its next tick.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.agent.report.bean.ReportInfoBean;
import com.huawei.bigdata.om.agent.report.bean.ReportTaskBean;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectReportAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportProcessTaskHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ReportProcessTaskHandler.class);
    private static final long SECOND_TO_MILL = 1000L;
    private final ReportProcessAdapter reportProcessMapAdapter = ReportProcessAdapter.getInstance();

    private int period;
    /**
     * Shared by reference with the timer task, which iterates it while refreshes add or remove
     * entries, hence the concurrent key set. Because ReportTask equality is name, period and
     * process, adding an equal task keeps the existing instance and adds nothing.
     */
    private final Set<ReportTask> taskList = ConcurrentHashMap.newKeySet();
    /**
     * One thread only runs the submit tick; the collection work itself runs on the per-period
     * executor.
     */
    private final ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);

    private ReportSubmitTimerTask reportSubmitTimerTask;

    public ReportProcessTaskHandler(int period) {
        LOG.debug("Enter process task handler.period is {}", period);
        this.period = period;
        // If no executor exists for this period yet, the adapter creates one and the map is read
        // again to get it.
        ExecutorService executor = reportProcessMapAdapter.getExecutorForPeriodMap().get(period);
        if (null == executor) {
            reportProcessMapAdapter.creatExecutorForPeriod(period);
            executor = reportProcessMapAdapter.getExecutorForPeriodMap().get(period);
        }
        // getProcessTask returns null when the adapter's list is empty, and createProcessTask
        // treats null like an empty list, so the handler can start with no tasks.
        List<ReportTaskBean> tasks = getProcessTask(period, reportProcessMapAdapter.getMonitorProcessTaskList());
        createProcessTask(tasks);
        // The timer task holds the live set, so tasks added or removed later are seen without
        // rebuilding it.
        reportSubmitTimerTask = new ReportSubmitTimerTask(executor, this.period, taskList, this);
    }

    /**
     * 全量刷新监控配置
     * @param process 刷新的进程
     */
    public void refreshReportTask(Process process, Map<String, Process> processMap) {
        if (process == null) {
            return;
        }
        LOG.info("Enter refresh ReportTask");
        // For any state other than STOPPED, the whole period list is reloaded; equal tasks already
        // present stay as they are, and only new ones are added.
        if (!ProcessOperationalState.STOPPED.equals(process.getOperationalState())) {
            List<ReportTaskBean> tasks = getProcessTask(period, reportProcessMapAdapter.getMonitorProcessTaskList());
            createProcessTask(tasks);
        } else {
            List<ReportInfoBean> processBeans =
                    QueryReportUtil.getWithoutParamQueryMatricGroupInstance().getProcessReports(process);
            // For a STOPPED process, every task of that process whose name matches one of its
            // reports is removed. Tasks of other processes are kept.
            for (ReportInfoBean bean : processBeans) {
                Iterator<ReportTask> iter = taskList.iterator();
                while (iter.hasNext()) {
                    ReportTask task = iter.next();
                    // Removal requires both the report name and the owning process name to match,
                    // so same-named reports of other processes are kept.
                    if (task.getName().equals(bean.getName()) && task.getProcess().equals(process.getName())) {
                        iter.remove();
                    }
                }

            }
        }

    }

    public void createProcessTask(List<ReportTaskBean> taskList) {
        if (CollectionUtils.isEmpty(taskList)) {
            LOG.warn("Invalid parameter, task list is empty.");
            return;
        }
        for (ReportTaskBean singleTask : taskList) {
            LOG.info("singleTask is {}", singleTask.toString());
            // 创建 ReportTask
            createProcessTask(singleTask);
        }
        LOG.info("Period {} task size is {} .", period, taskList.size());
    }

    /**
     * Beans without a report adapter instance are logged and skipped, so they never reach the
     * timer.
     */
    private void createProcessTask(ReportTaskBean taskBean) {
        LOG.debug("Enter create process task,taskBean is {}", taskBean.toString());
        IMonitorCollectReportAdapter reportInstance = taskBean.getReportInstance();
        if (reportInstance == null) {
            LOG.error("Get Monitor Collect Instance Fail.");
            return;
        }
        ReportTask reportTask = new ReportTask(taskBean.getProcessName(), taskBean.getName(),
                taskBean.getReportInstance(), this.period, taskBean.getConfigPath(), taskBean.getServiceName(),
                taskBean.getClusterId());
        taskList.add(reportTask);
    }

    /**
     * 按周期边界对齐，定时提交上报任务
     */
    public void scheduleExcuteTask() {
        LOG.info("Schedule excute task.");
        // Scheduling errors are logged and not rethrown, so the caller carries on without a
        // running timer.
        try {
            long currentTime = System.currentTimeMillis();
            // With a period of 60 the interval is 60000 ms; at a clock value of 125000 the
            // remainder is 5000, so the first run waits 55000 ms and lands on the minute boundary.
            // When the clock sits exactly on a boundary the wait is a full period.
            long sleepTime = period * SECOND_TO_MILL - (currentTime % (period * SECOND_TO_MILL));
            LOG.info("sleepTime is {}", sleepTime);
            // 固定周期
            timer.scheduleAtFixedRate(reportSubmitTimerTask, sleepTime, period * SECOND_TO_MILL, TimeUnit.MILLISECONDS);
        } catch (Throwable th) {
            LOG.error("MetricsCollector throwable: ", th);
        }
    }

    // 从总进程任务列表中截取该周期的任务列表
    private List<ReportTaskBean> getProcessTask(int periodValue, List<ReportTaskBean> monitorTaskList) {
        // Returns null, not an empty list, for a null or empty input.
        if (CollectionUtils.isEmpty(monitorTaskList)) {
            LOG.error("Get monitor task by period Fail for task list is null.");
            return null;
        }

        List<ReportTaskBean> taskListPeriod = new ArrayList<>();
        for (ReportTaskBean taskBean : monitorTaskList) {
            if (taskBean.getPeriod() == periodValue) {
                taskListPeriod.add(taskBean);
            }
        }

        return taskListPeriod;
    }
}
