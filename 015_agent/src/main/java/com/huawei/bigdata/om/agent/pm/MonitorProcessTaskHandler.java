/*
 * Turns one period's task beans into MonitorTask objects and runs them on a schedule. The
 * constructor finds or creates the period's executor in MonitorProcessAdapter, builds tasks from
 * the beans for that period, and hands the executor, period and task list to a
 * MonitorSubmitTimerTask. scheduleExcuteTask then runs that timer task on a one-thread scheduler
 * aligned to period boundaries. A bean is turned into tasks only when its stamp differs from the
 * adapter's refresh version, and metric lists over 1000 entries are split into several tasks.
 */
package com.huawei.bigdata.om.agent.pm;

import com.huawei.bigdata.om.agent.pm.model.MonitorProcessTaskBean;
import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class MonitorProcessTaskHandler.
 */
public class MonitorProcessTaskHandler {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorProcessTaskHandler.class);

    /**
     * Periods are in seconds and are multiplied by this for the scheduler.
     */
    private static final long SECOND_TO_MILL = 1000;

    private final MonitorProcessAdapter monitorProcessMapAdapter = MonitorProcessAdapter.getInstance();

    private final int period;

    private final List<MonitorTask> taskList = new ArrayList<>();

    /**
     * A single thread is enough for the one timer task scheduled on it.
     */
    private final ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);

    private MonitorSubmitTimerTask monitorSubmitTimerTask;

    private ControllerClient controllerClient;

    /**
     * Create a timer task for period to submit task to executor pool.
     * 
     * @param period The task period
     */
    public MonitorProcessTaskHandler(int period, ControllerClient controllerClient) {
        this.period = period;
        this.controllerClient = controllerClient;
        // Periods skipped at adapter construction because they had no metrics get their pool
        // created here.
        ExecutorService executor = monitorProcessMapAdapter.getExecutorForPeriodMap().get(period);
        if (null == executor) {
            monitorProcessMapAdapter.creatExecutorForPeriod(period);
            executor = monitorProcessMapAdapter.getExecutorForPeriodMap().get(period);
        }

        // getProcessTask returns null for an empty bean list; createProcessTask treats null as
        // empty and returns.
        List<MonitorProcessTaskBean> tasks = getProcessTask(period, monitorProcessMapAdapter.getMonitorProcessTaskList());
        createProcessTask(tasks);

        // The same taskList instance is handed over, so tasks added or removed later by
        // createProcessTask change the list the timer task holds.
        monitorSubmitTimerTask = new MonitorSubmitTimerTask(executor, this.period, taskList, this);
    }

    /**
     * Create monitor tasks from the given task beans.
     * 
     * @param taskList The task of monitor task list
     */
    public void createProcessTask(List<MonitorProcessTaskBean> taskList) {
        if (CollectionUtils.isEmpty(taskList)) {
            LOG.warn("Invalid parameter, task list is empty.");
            return;
        }

        for (MonitorProcessTaskBean singleTask : taskList) {
            createProcessTask(singleTask);
        }
        LOG.info("Period {} task size is {} .", period, taskList.size());
    }

    /**
     * Create monitor task if the task bean is not at the current refresh version.
     * 
     * @param task The task content
     */
    private void createProcessTask(MonitorProcessTaskBean task) {
        // Beans already stamped with the current refresh version are skipped. For example, with
        // version 2, a bean stamped 2 is left alone; after a refresh to 3 it is rebuilt and
        // stamped 3.
        if (task.getTaskVersion() == monitorProcessMapAdapter.getRerfreshVersion()) {
            LOG.debug("task version is equal, taskVersion = {}.", task.getTaskVersion());
            return;
        }

        List<String> taskMetricList = task.getMetricsList();
        if (CollectionUtils.isEmpty(taskMetricList)) {
            LOG.error("Create task fail for CloneMetricsListMap is empty.");
            return;
        }

        IMonitorCollectAdapter monitorInstance = task.getProcessInstance();

        if (monitorInstance == null) {
            LOG.error("Get Monitor Collect Instance Fail.");
            return;
        }

        createTaskByMetricsNum(task.getProcessName(),
                taskMetricList,
                monitorInstance,
                task.getComponentProperties(),
                task.getServiceName());
        // Stamped only after tasks are built; the early returns above leave the stamp unchanged,
        // so the bean is retried on the next call.
        task.setTaskVersion(monitorProcessMapAdapter.getRerfreshVersion());
    }

    private void createTaskByMetricsNum(String process, List<String> metricLists, IMonitorCollectAdapter monitorInstance,
            Properties componentProperties, String serviceName) {
        if (metricLists.isEmpty()) {
            LOG.error("metrics list is empty.");
            return;
        }
        MonitorTask singleTask = null;
        // Up to 1000 metrics fit in one task.
        if (metricLists.size() <= 1000) {
            singleTask = new MonitorTask(process, metricLists, monitorInstance,
                    period,
                    serviceName,
                    controllerClient);
            singleTask.setComponentProperties(componentProperties);
            // Records the class loader of the thread building the task.
            singleTask.setClassLoader(Thread.currentThread().getContextClassLoader());

            // An existing task for the same process and period is updated in place instead of
            // being replaced, so the object already in the list keeps running with the new
            // instance and metrics.
            MonitorTask tmpTask = checkTaskInList(singleTask);
            if (tmpTask == null) {
                taskList.add(singleTask);
            }
            else {
                tmpTask.setMonitorInstance(monitorInstance);
                tmpTask.setMetricList(metricLists);
                // Other tasks for the same pair are removed, for example split tasks left over
                // from when the list held more than 1000 metrics.
                taskList.removeIf(t -> t != tmpTask && t.getProcess().equals(process) && t.getPeriod() == period);
            }

            return;
        }
        LOG.info("Metrics number at period {} is {}", period, metricLists.size());
        // Split the metrics into tasks of at most 1000 metrics each.
        List<String> tmpMetricList = null;
        // For example, 2500 metrics give tasks for [0,1000), [1000,2000) and [2000,2500). Split
        // tasks replace any existing tasks of the same process and period.
        taskList.removeIf(t -> t.getProcess().equals(process) && t.getPeriod() == period);
        // startIndex begins at -1000 so the first pass moves it to 0. The loop stops once endIndex
        // reaches the size, so exactly 2000 metrics give two tasks.
        int startIndex = 0 - 1000;
        int endIndex = 0;
        while (metricLists.size() > endIndex) {
            tmpMetricList = new ArrayList<>();
            startIndex = startIndex + 1000;
            endIndex = endIndex + 1000;
            if (endIndex > metricLists.size()) {
                endIndex = metricLists.size();
            }
            // Copies the slice so each task owns its own list rather than a view over the bean's
            // list.
            tmpMetricList.addAll(metricLists.subList(startIndex, endIndex));
            singleTask = new MonitorTask(process, tmpMetricList, monitorInstance, period,
                    serviceName,
                    controllerClient);
            singleTask.setComponentProperties(componentProperties);
            singleTask.setClassLoader(Thread.currentThread().getContextClassLoader());

            taskList.add(singleTask);
        }
    }

    /**
     * Returns the first task with the same process and period, or null if there is none.
     */
    private MonitorTask checkTaskInList(MonitorTask singleTask) {

        if (taskList.isEmpty()) {
            LOG.info("task list is empty.");
            return null;
        }

        for (MonitorTask tmpTask : taskList) {
            if (tmpTask.getProcess().equals(singleTask.getProcess()) && tmpTask.getPeriod() == singleTask.getPeriod()) {

                return tmpTask;
            }
        }
        return null;
    }

    /**
     * Schedule the timer task.
     */
    public void scheduleExcuteTask() {
        try {
            long currentTime = System.currentTimeMillis();
            // Delays the first run to the next multiple of the period. With period 60 and now =
            // 125000 ms, the delay is 60000 - 5000 = 55000 ms, so the first run is at 180000. A
            // time exactly on a boundary waits a full period.
            long sleepTime = (period * SECOND_TO_MILL) - (currentTime % (period * SECOND_TO_MILL));
            timer.scheduleAtFixedRate(monitorSubmitTimerTask,
                    sleepTime,
                    period * SECOND_TO_MILL,
                    TimeUnit.MILLISECONDS);
        }
        catch (Throwable th) {
            LOG.error("MetricsCollector throwable: ", th);
        }
    }

    /**
     * Get task from task list by period.
     * 
     * @param periodValue The task period
     * @return List<MonitorProcessTaskBean>
     */
    private List<MonitorProcessTaskBean> getProcessTask(int periodValue, List<MonitorProcessTaskBean> monitorTaskList) {
        // Returns null rather than an empty list when there are no beans at all.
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

}
