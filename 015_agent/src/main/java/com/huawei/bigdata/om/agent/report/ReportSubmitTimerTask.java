/*
 * Runs once per period. On each tick it stamps every ready ReportTask with the same period-aligned
 * collection time and submits it to the period's executor. The futures are kept by a
 * process-plus-name key, and a task whose previous run has not finished is skipped, so one slow
 * report is never queued twice.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.agent.pm.MonitorSubmitTimerTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportSubmitTimerTask extends TimerTask {
    /**
     * Reg Log
     */
    private static final Logger LOG = LoggerFactory.getLogger(MonitorSubmitTimerTask.class);

    private static final long SECOND_TO_MILL = 1000L;

    private final int period;
    private final Set<ReportTask> taskList;
    private final ExecutorService executor;
    /**
     * Touched only from run, and fixed-rate runs of one task never overlap. Entries are replaced
     * on resubmit and never removed.
     */
    private final Map<String, Future> monitorTaskMap = new HashMap<String, Future>();
    private final ReportProcessTaskHandler taskHandler;

    public ReportSubmitTimerTask(ExecutorService executor, int period, Set<ReportTask> taskList,
            ReportProcessTaskHandler taskHandler) {
        this.executor = executor;
        this.period = period;
        this.taskList = taskList;
        this.taskHandler = taskHandler;
    }

    @Override
    public void run() {
        // Computed once per tick so every task in this tick reports the same timestamp.
        long collectTime = getCorrectTime();
        try {
            if (executor instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor threadPoolExcutor = (ThreadPoolExecutor) executor;
                // purge drops cancelled tasks from the executor queue before the pool stats are
                // logged.
                threadPoolExcutor.purge();
                LOG.debug("threadPool period={}: curPoolSize={}, curActiveSize={}, curQueueSize={}, "
                        + "lastestMaxPoolCnt={}.", period, threadPoolExcutor.getPoolSize(),
                        threadPoolExcutor.getActiveCount(), threadPoolExcutor.getQueue().size(),
                        threadPoolExcutor.getLargestPoolSize());
            }
            // 遍历指标列表
            for (ReportTask taskBean : taskList) {
                // The key is the process name directly followed by the report name, with no
                // separator.
                if (!checkIfTaskExecutorFinished(taskBean.getProcess() + taskBean.getName())) {
                    continue;
                }
                taskBean.setCollectTime(collectTime);
                monitorTaskMap.put(taskBean.getProcess() + taskBean.getName(), executor.submit(taskBean));
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private long getCorrectTime() {
        long curTime = System.currentTimeMillis();
        LOG.debug("correctTime curTime={}, period = {}.", curTime, period);
        // Rounds down to the period start; for example, curTime 125500 with period 60 gives
        // 120000.
        return curTime - curTime % (period * SECOND_TO_MILL);
    }

    private boolean checkIfTaskExecutorFinished(String process) {
        Future future = monitorTaskMap.get(process);
        // No entry means the task was never submitted, so it may run.
        if (future == null) {
            return true;
        }
        if (future.isDone()) {
            return true;
        } else {
            LOG.warn("proces={} not finish.", process);
        }
        return false;
    }
}
