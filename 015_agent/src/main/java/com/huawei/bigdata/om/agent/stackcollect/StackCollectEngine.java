/*
 * Schedules repeating stack-collection commands for a batch of processes and stops them once a run
 * time has passed. execute puts each task on a shared five-thread scheduled pool at a fixed rate
 * and records its Future under the task's process name in a concurrent map. It also hands the same
 * batch to a one-shot TimeoutObserver, which cancels the batch when the run time expires.
 * cancelContinueTask removes and cancels one process's Future early, and hasRepeatContinueTask
 * consults the map so callers can refuse a second continuous collection for a process. execute
 * does no such check itself, so a later batch with the same process name replaces the recorded
 * Future in the map.
 */
package com.huawei.bigdata.om.agent.stackcollect;

import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectMaintenanceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class StackCollectEngine {
    private static final Logger LOG = LoggerFactory.getLogger(StackCollectEngine.class);

    private final ScheduledThreadPoolExecutor threadPool;

    private static final int TASK_CORE_SIZE = 5;

    /**
     * Polling step of TimeoutObserver: the run time is checked every 30,000 ms, so cancellation
     * can come up to about 30 seconds after the run time has elapsed.
     */
    private static final int TIMER_TASK_SLEEP_TIME = 30 * 1000;

    /**
     * Maps process name to the scheduled Future of every batch still running; it is read and
     * changed from caller threads and observer threads, hence the concurrent map.
     */
    private Map<String, Future> stackCollectFutures = new ConcurrentHashMap<String, Future>();

    public StackCollectEngine() {
        threadPool = new ScheduledThreadPoolExecutor(TASK_CORE_SIZE);
    }

    public void execute(List<StackCollectTask> stackCollectTasks, StackCollectMaintenanceRequest request) {
        if (CollectionUtils.isEmpty(stackCollectTasks)) {
            LOG.warn("The stack collect tasks is empty, skip.");
            return;
        }

        // The collect interval arrives in seconds and also serves as the initial delay, e.g.
        // interval 5 gives a first run at 5,000 ms and then one every 5,000 ms.
        long period = request.getCollectInterval() * 1000L;
        // Holds only this batch, so the observer cancels these tasks and no others.
        Map<String, Future> futureMap = new HashMap<String, Future>();
        for (StackCollectTask stackCollectTask : stackCollectTasks) {
            Future future = threadPool.scheduleAtFixedRate(stackCollectTask, period, period, TimeUnit.MILLISECONDS);
            futureMap.put(stackCollectTask.getProcessName(), future);
        }

        stackCollectFutures.putAll(futureMap);
        // Each batch gets its own single-thread executor; calling shutdown right after submit
        // still lets the observer run to the end, after which the thread exits.
        ExecutorService observerExecutor = Executors.newSingleThreadExecutor();
        observerExecutor.submit(new TimeoutObserver(futureMap, request.getRunTime() * 1000L));
        observerExecutor.shutdown();
    }

    public void cancelContinueTask(String processName) {
        // Removing first means a later hasRepeatContinueTask call no longer sees this process,
        // even if cancel fails.
        Future future = stackCollectFutures.remove(processName);
        if (future != null) {
            LOG.info("Start to cancel {} continue task.", processName);
            try {
                future.cancel(true);
            } catch (Exception e) {
                LOG.error("Failed to cancel continue task.", e);
            }
        }
    }

    /**
     * Returns true at the first task whose process name already has a Future in the map; a null or
     * empty list returns false.
     */
    public boolean hasRepeatContinueTask(List<StackCollectTask> stackCollectTasks) {
        if (CollectionUtils.isEmpty(stackCollectTasks)) {
            LOG.warn("The stack collect tasks is empty, skip.");
            return false;
        }

        for (StackCollectTask stackCollectTask : stackCollectTasks) {
            Future future = stackCollectFutures.get(stackCollectTask.getProcessName());
            if (future != null) {
                LOG.error("The process {} has exist continue collect task.", stackCollectTask.getProcessName());
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the live map itself, so changes made by callers alter the engine's bookkeeping.
     */
    public Map<String, Future> getStackCollectFutures() {
        return stackCollectFutures;
    }

    private class TimeoutObserver implements Runnable {
        /**
         * Taken when execute builds the observer, so the run time counts from scheduling, not from
         * the first command run.
         */
        private long startTime = System.currentTimeMillis();

        private long timeout;

        private Map<String, Future> stackFutureMap;

        public TimeoutObserver(Map<String, Future> stackFutureMap, long timeout) {
            this.stackFutureMap = stackFutureMap;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            while (true) {
                // Strictly greater, so a run time of 0 still ends the batch at the first check.
                if (System.currentTimeMillis() - startTime > timeout) {
                    for (Map.Entry<String, Future> entry : stackFutureMap.entrySet()) {
                        LOG.info("The process {} continue collect has finished.", entry.getKey());
                        entry.getValue().cancel(true);
                        // The two-argument remove deletes the entry only while it still maps to
                        // this batch's Future, so a newer batch registered under the same name is
                        // kept.
                        stackCollectFutures.remove(entry.getKey(), entry.getValue());
                    }

                    LOG.info("agent TimeoutObserver is end, the continue time is {}.", timeout);
                    return;
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(TIMER_TASK_SLEEP_TIME);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop keeps waiting until the run time
                    // is reached.
                    LOG.error("Thread interrupted...");
                }
            }
        }
    }
}
