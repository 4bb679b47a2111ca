/*
 * Spring service that starts, tracks and queries stack tasks for role instances. Each collect
 * request becomes a StackCollectAction, stored in a concurrent map keyed by request id and run on
 * a fixed pool through ProcessAction, whose callback marks the action failed on timeout. The id
 * returned to the caller is later passed to getStackTaskResult to read progress. Download and
 * clean requests run in the calling thread and are never stored, but a download is refused while a
 * stored in-progress collect action covers any requested instance.
 */
package com.huawei.bigdata.om.controller.stackcollect;

import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCleanRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stack Collect Manager
 *
 */
@Service
public class StackCollectManager {
    private static final Logger LOG = LoggerFactory.getLogger(StackCollectManager.class);
    /**
     * MAX_RUN_ACTION caps the number of collect actions that may be in progress at once.
     * MAX_ACTION is the map size above which finished actions are pruned, so pruning first happens
     * at 51 entries.
     */
    private static final int MAX_RUN_ACTION = 20;
    private static final int MAX_ACTION = 50;

    /**
     * Twenty fixed threads plus a bounded queue of twenty. When all threads are busy and the queue
     * is full, submit throws RejectedExecutionException, which collectStackInfo handles.
     */
    private ExecutorService executor = new ThreadPoolExecutor(20, 20, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(20));

    @Autowired
    private MaintenanceHandler maintenanceHandler;

    private String stackFileSavePath;
    //key is requestId, value is stackAction
    private Map<String, StackAction> pendingActions = new ConcurrentHashMap<>();

    /**
     * Synchronized so two callers cannot both pass the limit check before either one inserts. For
     * example, with 20 actions INPROGRESS a 21st call returns the code RESID_OM_STACK_COLLECT_0001
     * instead of a request id.
     */
    public synchronized String collectStackInfo(List<ManagedRoleInstance> managedRoleInstances, StackCollectRequest request) {
        LOG.info("Enter collectStackInfo, the managedRoleInstances is {}, the request is {}.",
            managedRoleInstances, request);
        StackCollectAction action = new StackCollectAction(maintenanceHandler, managedRoleInstances, request);
        if (pendingActions.size() > MAX_ACTION) {
            // Pruning runs before the limit check and removes only actions that are not
            // INPROGRESS.
            removeCompleteAction();
        }
        if (getInProgressCollectActionNum() >= MAX_RUN_ACTION) {
            return "RESID_OM_STACK_COLLECT_0001";
        }
        stackFileSavePath = request.getStackFileSavePath();
        // The action is registered before submission so the count and lookups see it at once. If
        // submit throws, the entry is removed again and the exception is rethrown to the caller.
        pendingActions.put(action.getRequestId(), action);
        try {
            executor.submit(new ProcessAction(action));
        } catch (Exception e) {
            pendingActions.remove(action.getRequestId());
            LOG.error("Failed to submit collect action.", e);
            throw e;
        }
        return action.getRequestId();
    }

    private void removeCompleteAction() {
        LOG.info("Enter to remove has completed action.");
        // ConcurrentHashMap iterators tolerate removal, so entries can be dropped while this loop
        // walks the values.
        for (StackAction action : pendingActions.values()) {
            if (action.getState() != StackTaskState.INPROGRESS) {
                pendingActions.remove(action.getRequestId());
            }
        }
    }

    private int getInProgressCollectActionNum() {
        int total = 0;
        for (StackAction action : pendingActions.values()) {
            if (action.getState() == StackTaskState.INPROGRESS) {
                total++;
            }
        }
        return total;
    }

    public StackTaskResult getStackTaskResult(String taskId) {
        LOG.info("Enter to getStackTaskResult, the taskId is {}.", taskId);
        StackTaskResult taskResult = new StackTaskResult();
        // Scans the values and compares each action's reported request id, rather than using a
        // direct key lookup.
        for (StackAction action : pendingActions.values()) {
            if (StringUtils.equals(taskId, action.getRequestId())) {
                taskResult.setFailedInstances(action.getFailedInstances());
                taskResult.setTotalInstanceNum(action.getManagedRoleInstances().size());
                taskResult.setSuccessInstanceNum(action.getSuccessInstances().size());
                taskResult.setFailedInstanceNum(action.getFailedInstances().size());
                taskResult.setTaskState(action.getState());
                taskResult.updateProgress();
                LOG.info("The task result is {}.", taskResult);
                return taskResult;
            }
        }
        LOG.error("The stack task {} is not found.", taskId);
        // An unknown or already pruned id yields an otherwise empty result that carries only error
        // code 0002.
        taskResult.setErrorCode("RESID_OM_STACK_COLLECT_0002");
        return taskResult;
    }

    public StackDownloadResponse getStackFile(List<ManagedRoleInstance> managedRoleInstances, StackDownloadRequest request) {
        LOG.info("Enter prepareStackFile, the role instances is {}, request is {}.", managedRoleInstances, request);
        StackDownloadResponse response = new StackDownloadResponse();
        // Checks every requested instance against every in-progress action. contains relies on
        // ManagedRoleInstance equality, and the first overlap returns error code 0003 without
        // downloading.
        for (ManagedRoleInstance roleInstance : managedRoleInstances) {
            for (StackAction action : pendingActions.values()) {
                if (action.getState() == StackTaskState.INPROGRESS && action.getManagedRoleInstances().contains(roleInstance)) {
                    LOG.warn("The role instance {} stack collect task {} is in progress.", roleInstance.getName(), action.getRequestId());
                    response.setErrorCode("RESID_OM_STACK_COLLECT_0003");
                    return response;
                }
            }
        }
        try {
            StackDownloadAction action = new StackDownloadAction(maintenanceHandler, managedRoleInstances, request);
            // The download runs in the calling thread; any exception becomes error code 0013 on an
            // otherwise empty response.
            return action.doAction();
        } catch (Exception e) {
            LOG.error("Failed to download stack file.", e);
            response.setErrorCode("RESID_OM_STACK_COLLECT_0013");
        }
        return response;
    }

    /**
     * Cleaning is neither limited nor tracked. It runs in the caller's thread, and any exception
     * yields a FAILED result with no instance details.
     */
    public StackTaskResult cleanStackFile(List<ManagedRoleInstance> managedRoleInstances, StackCleanRequest cleanRequest) {
        StackTaskResult result = new StackTaskResult();
        try {
            StackCleanAction action = new StackCleanAction(maintenanceHandler, managedRoleInstances, cleanRequest);
            return action.doAction();
        } catch (Exception e) {
            LOG.error("Failed to clean stack file.", e);
            result.setTaskState(StackTaskState.FAILED);
            return result;
        }
    }

    private class ProcessAction implements Runnable {
        private StackAction action;
        ProcessAction(StackAction action) {
            this.action = action;
        }
        @Override
        public void run() {
            // This lambda is the timeout callback: it sets the whole action to FAILED and passes
            // error code 0017 to setAllInstancesFailed.
            action.doAction(() -> {
                LOG.info("The stack collect task {} timeout.", action.getRequestId());
                action.setState(StackTaskState.FAILED);
                action.setAllInstancesFailed("RESID_OM_STACK_COLLECT_0017");
            });
        }
    }
}
