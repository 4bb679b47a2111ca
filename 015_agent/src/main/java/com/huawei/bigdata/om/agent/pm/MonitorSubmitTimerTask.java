/*
 * Keeps a shared list of MonitorTask runnables in step with the process tasks registered for one
 * period, and submits each one to the executor on every timer tick. Each tick takes one collect
 * time aligned to a period boundary and stamps it on every task it submits. Before submitting, it
 * drops tasks whose process, period or plugin instance no longer matches a registered bean, then
 * asks the handler to create tasks for the current beans. monitorTaskMap holds the last Future per
 * process name, so a process is skipped while its previous run is still going.
 */
package com.huawei.bigdata.om.agent.pm;

import com.huawei.bigdata.om.agent.pm.model.MonitorProcessTaskBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorSubmitTimerTask extends TimerTask {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorSubmitTimerTask.class);

    private static final long SECOND_TO_MILL = 1000L;

    private final MonitorProcessAdapter monitorProcessMapAdapter;

    private final int period;

    private final List<MonitorTask> taskList;

    private final ExecutorService executor;

    /**
     * Keyed only by process name, so tasks in taskList with the same process share one entry; an
     * entry is replaced on each submission and never removed.
     */
    private final Map<String, Future> monitorTaskMap;

    private final MonitorProcessTaskHandler taskHandler;

    public MonitorSubmitTimerTask(ExecutorService executor, int period, List<MonitorTask> taskList, MonitorProcessTaskHandler taskHandler) {
        monitorTaskMap = new HashMap<>();
        monitorProcessMapAdapter = MonitorProcessAdapter.getInstance();
        this.executor = executor;
        this.period = period;
        this.taskList = taskList;
        this.taskHandler = taskHandler;
    }

    @Override
    public void run() {
        // Computed once before reconciling, so every task submitted in this tick carries the same
        // timestamp.
        long collectTime = getCorrectTime();
        try {
            // purge() and the pool statistics exist only on ThreadPoolExecutor; any other
            // ExecutorService skips both and goes straight to reconciliation.
            if (executor instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor threadPoolExcutor = (ThreadPoolExecutor) executor;
                // 该方法清理被cancel的future
                threadPoolExcutor.purge();

                LOG.debug("threadPool period={}: curPoolSize={}, curActiveSize={}, curQueueSize={}, lastestMaxPoolCnt={}.",
                        period, threadPoolExcutor.getPoolSize(), threadPoolExcutor.getActiveCount(), threadPoolExcutor.getQueue().size(),
                        threadPoolExcutor.getLargestPoolSize());
            }
            LOG.debug("monitor taskList for submit to thread pool: {}.", taskList);
            // Null only when the adapter returns a null or empty list; in that case the current
            // taskList is submitted unchanged.
            List<MonitorProcessTaskBean> processTaskList = getProcessTask(period, monitorProcessMapAdapter.getMonitorProcessTaskList());
            if (processTaskList != null) {
                // A non-null but empty result (no bean has this period) removes every task from
                // taskList.
                updateMonitorTaskList(processTaskList);
            } else {
                LOG.warn("processTaskList is null.");
            }
            for (MonitorTask taskBean : taskList) {
                // A missing or completed Future lets the task run; otherwise this tick skips it,
                // so one process never has two overlapping runs from this timer.
                if (!checkIfTaskExecutorFinished(taskBean.getProcess())) {
                    continue;
                }
                taskBean.setCollectTime(collectTime);
                LOG.debug("collectTime={}.", collectTime);
                monitorTaskMap.put(taskBean.getProcess(), executor.submit(taskBean));
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private long getCorrectTime() {
        long curTime = System.currentTimeMillis();
        LOG.debug("correctTime curTime={}, period = {}.", curTime, period);
        // Truncates down to a multiple of the period in milliseconds; the long constant keeps the
        // multiplication in long. Example: period 30, curTime 1000065000 gives remainder 15000 and
        // a result of 1000050000.
        return curTime - curTime % (period * SECOND_TO_MILL);
    }

    /**
     * Exact match on period; returns null for null or empty input and an empty list when nothing
     * matches.
     */
    private List<MonitorProcessTaskBean> getProcessTask(int periodValue, List<MonitorProcessTaskBean> monitorTaskList) {
        if (CollectionUtils.isEmpty(monitorTaskList)) {
            LOG.error("Get monitor task by period Fail for task list is null.");
            return null;
        }
        List<MonitorProcessTaskBean> taskListPeriod = new ArrayList<>();
        for (MonitorProcessTaskBean taskBean : monitorTaskList) {
            if (taskBean.getPeriod() == periodValue) {
                taskListPeriod.add(taskBean);
            }
        }
        return taskListPeriod;
    }

    private void updateMonitorTaskList(List<MonitorProcessTaskBean> monitorProcessTaskBeanList) {
        Iterator<MonitorTask> it = taskList.iterator();
        while (it.hasNext()) {
            MonitorTask task = it.next();
            // 检查monitorTask在monitorTaskBeanList中是否存在
            boolean isInBeanList = chechTaskInTaskBeanList(task, monitorProcessTaskBeanList);
            if (!isInBeanList) {
                LOG.info("delete monitorTask from taskList: processName={}, period={}.", task.getProcess(), task.getPeriod());
                it.remove();
            }
        }

        // 将任务又放到TaskList去
        taskHandler.createProcessTask(getProcessTask(period, monitorProcessMapAdapter.getMonitorProcessTaskList()));
    }

    /**
     * A task counts as present only if a bean has the same period and process name and holds the
     * same plugin object by reference. Example: same name and period but a newly created instance
     * returns false, so the old task is removed.
     */
    private boolean chechTaskInTaskBeanList(MonitorTask task, List<MonitorProcessTaskBean> taskBeanList) {
        for (MonitorProcessTaskBean taskBean : taskBeanList) {
            if (task.getPeriod() == taskBean.getPeriod() && task.getProcess().equals(taskBean.getProcessName())) {
                if (task.getMonitorInstance() != taskBean.getProcessInstance()) {
                    LOG.info("The monitor plugin of {} has been reloaded", task.getProcess());
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A done Future also covers runs that were cancelled or ended with an exception.
     */
    private boolean checkIfTaskExecutorFinished(String process) {
        Future future = monitorTaskMap.get(process);
        if (future == null) {
            return true;
        }
        if (future.isDone()) {
            return true;
        }
        LOG.warn("proces={} not finish.", process);
        return false;
    }
}
