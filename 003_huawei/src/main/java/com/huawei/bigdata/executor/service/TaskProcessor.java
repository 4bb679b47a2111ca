/*
 * Admits asynchronous tasks one at a time, with a narrow exception, and tracks their results.
 * Under SUBMIT_COMMAND_LOCK, processTask compares each new task with the head of currentTaskCache.
 * It then returns the head's id, refuses with ProcessorBusyException, or records the task and
 * submits a Worker to the shared pool, storing the Future in recentCommandCache under the task id.
 * The Worker removes its task from currentTaskCache when it ends. getTaskResult turns the Future
 * into a response and adds progress from the task kept in taskCache. All state is static and
 * shared by every instance.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ProcessorBusyException;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.task.IAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TaskProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(TaskProcessor.class);

    /**
     * Supplies the counter suffix of generated ids and restarts at 1 with each JVM.
     */
    private static AtomicInteger idGen = new AtomicInteger();

    private static int taskProcessorThreadpoolSize = 20;

    private static ExecutorService executorForMultiCmd =
            Executors.newFixedThreadPool(taskProcessorThreadpoolSize);

    /**
     * Swaps the pool under the lock so processTask never submits to a shut-down pool. Shutdown
     * lets workers already submitted finish, but the old pool accepts no new ones.
     */
    @Value("${task.processor.threadpool.size:20}")
    private void setTaskProcessorThreadpoolSize(int size) {
        synchronized (SUBMIT_COMMAND_LOCK) {
            taskProcessorThreadpoolSize = size;
            executorForMultiCmd.shutdown();
            executorForMultiCmd = Executors.newFixedThreadPool(size);
        }
    }

    /**
     * cache the recently config async command result
     */
    private static Map<String, Future<RESTResponse<ProgressResponse>>> recentCommandCache
            = new ConcurrentHashMap<>();

    /**
     * cache the current task execution
     */
    private static LinkedList<IAsyncTask> currentTaskCache = new LinkedList<>();

    /**
     * Holds the most recently submitted tasks, oldest first. createRsp reads progress from it, and
     * addToRecentCommandCache keeps the Futures of tasks still listed here.
     */
    private static List<IAsyncTask> taskCache = new ArrayList<>();

    private static final String MRS_CLUSTERINFO = "/opt/mrs_clusterinfo";

    /**
     * if more than one task submitted at the same time, should prevent it
     */
    private static final Object SUBMIT_COMMAND_LOCK = new Object();

    /**
     * get current executing task
     */
    public IAsyncTask getCurrentTask() {
        return currentTaskCache.isEmpty() ? null : currentTaskCache.get(0);
    }

    public static final String TASK_EXECUTE_BUSY = "Task request queue is full, no more tasks are accepted for" +
            " execution, executing task is %s. ";

    /**
     * Used by processTask as the cap on taskCache.
     */
    @Value("${max.status.task.queue.size:10}")
    private static final int MAX_STATUS_TASK_QUEUE_SIZE = 10;

    /**
     * Used by addToRecentCommandCache as the size above which finished entries are pruned.
     */
    @Value("${max.recent.command.cache.size:10}")
    private static final int MAX_RECENT_COMMAND_CACHE_SIZE = 10;

    public String processTask(IAsyncTask task, String taskId) throws ProcessorBusyException, ProcessorLimitException {
        if (null == task) {
            throw new IllegalArgumentException("task should not be null");
        }
        LOG.debug("Start to process task={}, taskId={}", task.getClusterActionType(), taskId);

        task.setId(taskId);
        synchronized (SUBMIT_COMMAND_LOCK) {
            if (currentTaskCache.isEmpty()) {
                currentTaskCache.add(task);
            } else {
                // Replaces a head whose result is anything but IN_PROGRESS, including the FAILED
                // reply getTaskResult gives for an id missing from recentCommandCache.
                if ((getTaskResult(currentTaskCache.get(0).getId()) != null)
                        && (getTaskResult(currentTaskCache.get(0).getId()).getState()
                        != Response.State.IN_PROGRESS)) {
                    currentTaskCache.remove(0);
                    currentTaskCache.add(task);
                } else {
                    // Lets the task decide whether the running head can stand in for it; if so,
                    // the caller gets the head's id and nothing new is submitted.
                    if (task.isAllowReturnCurrentTask(currentTaskCache.get(0))) {
                        return currentTaskCache.get(0).getId();
                    } else {
                        // do not allow adding the same task repeatedly
                        if (!task.getClusterActionType().equals(ClusterActionType.LOG_COLLECTION)
                                || isAlreadyHaveTask(task.getClusterActionType())) {
                            String errorInfo = TASK_EXECUTE_BUSY;
                            // If building the message fails, the unformatted template, still
                            // containing %s, is sent.
                            try {
                                errorInfo = String.format(
                                        TASK_EXECUTE_BUSY,
                                        currentTaskCache.get(0).getClusterActionType().name());
                            } catch (Exception e) {
                                LOG.error("Get command description failed.", e);
                            }
                            throw new ProcessorBusyException(errorInfo);
                        }
                        // Reached only by a LOG_COLLECTION task while no LOG_COLLECTION task in
                        // currentTaskCache is in progress, so such a task may run beside the head.
                        // Any other type is refused while the head is running.
                        currentTaskCache.add(task);
                    }
                }
            }
            // Dropping the oldest entry before adding keeps taskCache at the cap; with 10 entries,
            // the first is removed and the new task becomes the tenth.
            if (taskCache.size() >= MAX_STATUS_TASK_QUEUE_SIZE) {
                taskCache.remove(0);
            }
            taskCache.add(task);
            Worker worker = new Worker(task);
            addToRecentCommandCache(taskId, executorForMultiCmd.submit(worker));
            return taskId;
        }
    }

    /**
     * Pruning starts only above the limit, e.g. at 11 entries with a limit of 10. It removes just
     * the entries whose Future is done and whose id has left taskCache, so running or recent tasks
     * keep their entries and the map can stay above the limit. The ConcurrentHashMap iterator
     * allows remove during the walk.
     */
    private void addToRecentCommandCache(String taskId, Future<RESTResponse<ProgressResponse>> future) {
        // remove old items when add a new one
        if (recentCommandCache.size() > MAX_RECENT_COMMAND_CACHE_SIZE) {
            Iterator<Map.Entry<String, Future<RESTResponse<ProgressResponse>>>> entryIterator = recentCommandCache
                    .entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, Future<RESTResponse<ProgressResponse>>> entry = entryIterator.next();
                String key = entry.getKey();
                if (recentCommandCache.get(key) != null && recentCommandCache.get(key).isDone()) {
                    boolean isFind = false;
                    for (IAsyncTask task : taskCache) {
                        if (task.getId().equals(key)) {
                            isFind = true;
                        }
                    }
                    if (!isFind) {
                        entryIterator.remove();
                    }
                }
            }
        }

        recentCommandCache.put(taskId, future);
    }

    public String processTask(IAsyncTask task) throws ProcessorBusyException, ProcessorLimitException {
        if (null == task) throw new IllegalArgumentException("task should not be null");
        //generate task id
        int id = idGen.incrementAndGet();
        // Ids are "0", a node digit, then the counter: the fifth call on the first master node
        // yields "015", and "005" on an unrecognised node.
        String taskId = "0" + createTaskIdOnMaster() + id;
        return processTask(task, taskId);
    }

    /**
     * A Callable run by the pool; its return value becomes the Future's result that getTaskResult
     * reads.
     */
    private class Worker implements Callable<RESTResponse<ProgressResponse>> {
        private IAsyncTask task;

        public Worker(IAsyncTask task) {
            this.task = task;
        }

        @Override
        public RESTResponse<ProgressResponse> call() throws Exception {
            try {
                // do the real work here
                return task.asyncExecute();
            } finally {
                // Runs whether asyncExecute returns or throws, so every ended task frees its place
                // in currentTaskCache and stops blocking later submissions.
                synchronized (SUBMIT_COMMAND_LOCK) {
                    currentTaskCache.remove(task);
                }
            }
        }
    }

    /**
     * Answers without blocking. An unknown id gives FAILED with the TASKID_NOT_EXIST code, a
     * running task gives IN_PROGRESS with its current progress, and a finished task gives its own
     * response with the id filled in.
     */
    public RESTResponse<ProgressResponse> getTaskResult(String id) {
        Future<RESTResponse<ProgressResponse>> future = recentCommandCache.get(id);
        LOG.debug("Recent command cache={}", recentCommandCache);
        if (null == future) {
            int errorCode = ErrorCodeUtils.genErrorCode(ClusterActionType.CLUSTER_DEFAULT,
                    ErrorCodeWizard.Common.TASKID_NOT_EXIST);
            String errorDesc = ErrorCodeWizard.Common.TASKID_NOT_EXIST.getErrDesc();
            return createFailedRsp(id, Response.State.FAILED, errorCode, errorDesc);
        }
        if (future.isDone()) {
            LOG.info("async task is done for id " + id);
            try {
                RESTResponse<ProgressResponse> rsp = future.get();
                // A task that returned null yields null here; processTask checks for this before
                // reading the state.
                if (null == rsp) {
                    return null;
                }
                rsp.setId(id);
                return rsp;
            } catch (Exception e) {
                LOG.error("failed to get response.", e);
                int errorCode = ErrorCodeUtils.genErrorCode(ClusterActionType.CLUSTER_DEFAULT,
                        ErrorCodeWizard.Common.UNKNOWN_ERROR);
                String errorDesc = e.getMessage();
                return createFailedRsp(id, Response.State.FAILED, errorCode, errorDesc);
            }
        } else {
            return createRsp(id, Response.State.IN_PROGRESS);
        }
    }

    /**
     * Takes progress from the matching task in taskCache; a task that has left that list gives a
     * response without a result object. The scan does not stop at a match, so with repeated ids
     * the last one wins.
     */
    private RESTResponse<ProgressResponse> createRsp(String id, Response.State state) {
        RESTResponse<ProgressResponse> rsp = new RESTResponse<>();
        // The same lock processTask holds when it reaches here through getTaskResult; Java
        // monitors let that thread re-enter.
        synchronized (SUBMIT_COMMAND_LOCK) {
            Iterator<IAsyncTask> itr = taskCache.listIterator();
            while (itr.hasNext()) {
                IAsyncTask it = itr.next();
                if (id.equals(it.getId())) {
                    rsp.setResObj(it.getProgressResponse());
                }
            }
        }
        rsp.setId(id);
        rsp.setState(state);
        return rsp;
    }

    private RESTResponse<ProgressResponse> createFailedRsp(String id, Response
            .State state, int errorCode, String rspDes) {
        RESTResponse<ProgressResponse> rsp = createRsp(id, state);
        rsp.setErrorCode(errorCode);
        rsp.setErrorDescription(rspDes);
        setRetryableValue(rsp, errorCode);
        return rsp;
    }

    /**
     * Picks the node digit from the hostname in the cluster info properties file. It returns "1"
     * or "2" when FIClient names the host as the first or second master, and "0" when the file is
     * empty, lacks the key, or the host matches neither.
     */
    private String createTaskIdOnMaster() {
        Map<String, String> clusterInfoMap = CommUtil.readPropertiesByFilePath(MRS_CLUSTERINFO);
        if (MapUtils.isEmpty(clusterInfoMap)) {
            LOG.error("/opt/mrs_clusterinfo is empty");
            return "0";
        }

        String localhostname = clusterInfoMap.get("hostname");
        if (null == localhostname) {
            LOG.error("get hostname in mrs_clusterinfo error");
            return "0";
        }
        if (FIClient.getFiClient().isMaster1(localhostname)) {
            LOG.info("executor is on the master1 node");
            return "1";
        } else if (FIClient.getFiClient().isMaster2(localhostname)) {
            LOG.info("executor is on the master2 node");
            return "2";
        } else {
            LOG.error("the hostname " + localhostname + " is not right");
            return "0";
        }
    }

    /**
     * Only that exact code sets the flag; every other code clears it.
     */
    private void setRetryableValue(RESTResponse<ProgressResponse> rsp, int errorCode) {
        // 10406 is the retryable error code
        if (errorCode == 10406) {
            rsp.setRetryable(true);
        } else {
            rsp.setRetryable(false);
        }
    }

    /**
     * Synchronized on this instance, not on SUBMIT_COMMAND_LOCK, which processTask already holds
     * when it calls this. Returns true if any queued task of the given type still reports
     * IN_PROGRESS.
     */
    private synchronized boolean isAlreadyHaveTask(ClusterActionType type) {
        for (IAsyncTask task : currentTaskCache) {
            if (task.getClusterActionType().equals(type)
                    && getTaskResult(task.getId()).getState() == Response.State.IN_PROGRESS) {
                return true;
            }
        }
        return false;
    }
}
