/*
 * Runs disk isolation for every service role listed in a JSON array parameter, one task per
 * request on a static thread pool shared by all instances, then waits by polling. The response is
 * set to success first. It switches to failed if any task reports failure or does not finish
 * within thirty minutes. In that case both its description and its result hold the comma-joined
 * "service#role" names. Each task looks up its executor in the injected factory by category name
 * and turns every exception into a failed result object.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.google.common.base.Joiner;
import com.huawei.bigdata.om.agent.disk.isolation.DiskIsolationTaskExecutorFactory;
import com.huawei.bigdata.om.agent.disk.isolation.IDiskIsolationTaskExecutor;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskIsolationCommandHandle implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(DiskIsolationCommandHandle.class);

    /**
     * Used inside the submitted tasks, which may run on pool threads or, under CallerRunsPolicy,
     * on the calling thread.
     */
    @Resource
    private DiskIsolationTaskExecutorFactory diskIsolationTaskExecutorFactory;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, thirty minutes; the L suffix makes the product a long.
     */
    private static final long FUTURE_RESULT_TIMEOUT = 30 * 60 * 1000L;

    /**
     * A SynchronousQueue holds nothing. Each submit needs an idle thread or a new one, up to twice
     * the processor count; beyond that the submitting thread runs the task itself. Idle threads
     * above one exit after 60 seconds.
     */
    private static final ExecutorService EXECUTOR_SERVICE = new ThreadPoolExecutor(1,
            Runtime.getRuntime().availableProcessors() * 2, 60, TimeUnit.SECONDS, new SynchronousQueue<>(),
            new ThreadPoolExecutor.CallerRunsPolicy());

    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        if (StringUtils.isEmpty(param)) {
            LOG.error("param is empty.");
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }
        LOG.info("diskIsolationCommandHandle received param:{}", param);

        // Success is set before any work and stays only if waitIsolationTasksResult returns a
        // blank string.
        MaintenanceActionResponseSupport.setSuccess(response);
        // An empty JSON array submits nothing; the wait loop is then skipped and the response
        // stays successful.
        List<DiskMaintenanceIsolationRequest> diskMaintenanceIsolationRequests =
                JsonUtil.json2List(param, DiskMaintenanceIsolationRequest.class);

        List<Future<DiskMaintenanceIsolationResponse>> futures = new ArrayList<>();
        List<String> totalService = new ArrayList<>();
        for (DiskMaintenanceIsolationRequest request : diskMaintenanceIsolationRequests) {
            // This "service#role" key must match getServiceRoleName on the task results, because
            // the waiter uses it to find tasks that never completed.
            totalService.add(request.getServiceName() + "#" + request.getRoleName());
            // When all pool threads are busy, CallerRunsPolicy runs the task here on the current
            // thread, and the returned future is already done.
            futures.add(EXECUTOR_SERVICE.submit(() -> doDiskIsolationTaskExecute(request)));
        }
        // Blocks for up to about thirty minutes, plus one final ten-second sleep.
        String checkResult = waitIsolationTasksResult(futures, totalService);
        if (StringUtils.isNotBlank(checkResult)) {
            response.setDescription(checkResult);
            response.setResult(checkResult);
            MaintenanceActionResponseSupport.setFailed(response);
        }
        LOG.info("diskIsolation maintenance response is:{}", response);
    }

    /**
     * Polls every future each pass, then sleeps ten seconds. It stops when all futures are done,
     * the timeout passes, or the thread is interrupted. It returns the comma-joined names of
     * failed or unfinished roles, or "" when all succeeded. doneTasks is recounted from zero each
     * pass, and the sets absorb repeated adds from futures seen in earlier passes. Example: three
     * futures all done on the first pass give doneTasks = 3, one sleep, then the loop exits.
     */
    private String waitIsolationTasksResult(List<Future<DiskMaintenanceIsolationResponse>> futures,
                                            List<String> totalServices) {
        LOG.info("Begin to check isolation task result for services: {}.", Joiner.on(",").join(totalServices));
        Set<String> failedServices = new HashSet<>();
        Set<String> failedServicesErrMsg = new HashSet<>();
        Set<String> completedServices = new HashSet<>();

        long start = System.currentTimeMillis();
        int doneTasks = 0;

        while (System.currentTimeMillis() - start < FUTURE_RESULT_TIMEOUT
                && doneTasks < futures.size()) {
            try {
                doneTasks = 0;
                for (Future<DiskMaintenanceIsolationResponse> future : futures) {
                    if (future.isDone()) {
                        doneTasks++;
                        // get() does not block because isDone() was true; an ExecutionException
                        // ends the current pass early, and the next pass starts again from the
                        // first future.
                        DiskMaintenanceIsolationResponse isolationResponse = future.get();
                        completedServices.add(isolationResponse.getServiceRoleName());
                        if (!isolationResponse.isSuccess()) {
                            failedServices.add(isolationResponse.getServiceRoleName());
                            failedServicesErrMsg.add(isolationResponse.getServiceRoleName() + ": " +
                                    isolationResponse.getDescription());
                        }
                    }
                }
                // The sleep follows the count, so even a pass that finds every task done waits ten
                // seconds before the loop exits.
                TimeUnit.SECONDS.sleep(10);
                LOG.debug("Sleep 10 seconds for wait disk isolation task finish.");
            } catch (ExecutionException e) {
                LOG.error("Catch exception when wait all disk isolation task finish. continue", e);
            } catch (InterruptedException e) {
                LOG.error("Interrupted when wait all disk isolation task finish.", e);
                // The interrupt flag is restored, and break leaves unfinished roles to be counted
                // as failures below.
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Any role never seen in a completed result counts as failed, whether it timed out, was
        // interrupted or threw. With keys "svcA#r1" and "svcB#r2", where only svcA finished, the
        // result is "svcB#r2".
        for (String service : totalServices) {
            if (!completedServices.contains(service)) {
                LOG.warn("The {} execute failed, maybe execute timeout.", service);
                failedServices.add(service);
            }
        }

        // The error messages are only logged; the returned string holds role names only.
        if (CollectionUtils.isNotEmpty(failedServices) ) {
            LOG.error("Failed services: {}", failedServicesErrMsg);
            return Joiner.on(",").join(failedServices);
        } else {
            LOG.info("All services[{}] that need execute isolation task are successful",
                    Joiner.on(",").join(totalServices));
            return "";
        }
    }

    private DiskMaintenanceIsolationResponse doDiskIsolationTaskExecute(DiskMaintenanceIsolationRequest
                                                                                diskIsolationRequest) {
        // Starts as a failure so that every early return below reports failure under the right
        // role key.
        DiskMaintenanceIsolationResponse checkResult = new DiskMaintenanceIsolationResponse();
        checkResult.setServiceRoleName(diskIsolationRequest.getServiceName() + "#" +
                diskIsolationRequest.getRoleName());
        checkResult.setSuccess(false);

        try {
            IDiskIsolationTaskExecutor executor = diskIsolationTaskExecutorFactory
                    .getDiskIsolationTaskExecutor(diskIsolationRequest.getCategoryName());
            // An unknown category gives a failed result with a message instead of an exception.
            if (executor == null) {
                String errMsg = String.format("Failed to get disk isolation task executor with category: %s.",
                        diskIsolationRequest.getCategoryName());
                LOG.error(errMsg);
                checkResult.setDescription(errMsg);
                return checkResult;
            }

            // The executor's own response replaces the prepared one, so its role name and success
            // flag decide the outcome.
            checkResult = executor.execute(diskIsolationRequest);
            LOG.info("diskIsolation task response is:{}", JsonUtil.object2Json(checkResult));
            return checkResult;
        } catch (Exception e) {
            String errMsg = String.format("diskIsolation maintenance getCheckInfoResult ioException exception: %s",
                    e.getMessage());
            LOG.error(errMsg, e);
            checkResult.setDescription(errMsg);
            return checkResult;
        }
    }
}
