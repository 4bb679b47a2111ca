/*
 * Runs client creation for a cluster as a background task on a one-thread pool and lets callers
 * poll it by an integer id. processTask refuses new work while a task is running, assigns an id,
 * submits a ClientCreateTask and records its Future. getTaskProgress reads that Future: a pending
 * Future reports in progress, and a done one either rethrows the stored BaseException or returns
 * the created client as success. The id counter and Future map are the state shared between
 * submitters and pollers.
 */
package com.huawei.bigdata.om.web.service;

import com.huawei.bigdata.om.web.api.exception.BaseException;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateProgress;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateRequest;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateState;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientCreateTaskProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(ClientCreateTaskProcessor.class);
    /**
     * Ids come from incrementAndGet, so the first task gets 1 and ids are never 0.
     */
    private AtomicInteger idGen;
    private ExecutorService executorService;
    /**
     * Futures keyed by task id. Entries are added on submit and stay so finished tasks can still
     * be polled.
     */
    private Map<Integer, Future<ClientCreateTaskResponse>> taskList;

    @Autowired
    private ClusterResourceService clusterService;

    /**
     * constructor.
     */
    public ClientCreateTaskProcessor() {
        this.idGen = new AtomicInteger();
        // One worker thread, so at most one client creation runs at a time.
        this.executorService = Executors.newFixedThreadPool(1);
        this.taskList = new ConcurrentHashMap<>();
    }

    /**
     * processTask.
     * 
     * @param clusterId clusterId
     * @param clientCreateRequest request
     * @return int
     */
    public synchronized int processTask(int clusterId, APIClientCreateRequest clientCreateRequest) {
        // Synchronized, so two callers cannot both pass the busy check and submit together. A busy
        // pool and a rejected submit raise the same InternalServerException.
        Future<ClientCreateTaskResponse> future;
        int activeCount = ((ThreadPoolExecutor) executorService).getActiveCount();
        if (activeCount > 0) {
            LOG.error("activeCount is {}.", activeCount);
            throw new InternalServerException("01-5000037", "RESID_OM_API_CLUSTER_0104");
        }
        int id = idGen.incrementAndGet();
        try {
            future = executorService.submit(new ClientCreateTask(id, clusterId, clientCreateRequest));
        } catch (RejectedExecutionException re) {
            LOG.error("", re);
            throw new InternalServerException("01-5000037", "RESID_OM_API_CLUSTER_0104");
        }
        taskList.put(id, future);
        LOG.info("submit ClientCreate Task, id is {}.", id);
        return id;
    }

    /**
     * getTaskProgress.
     * 
     * @param taskId taskId
     * @return APIClientCreateProgress
     */
    public APIClientCreateProgress getTaskProgress(int taskId) {
        // An unknown id, such as one never returned by processTask, gives
        // ResourceNotFoundException.
        Future<ClientCreateTaskResponse> future;
        future = taskList.get(taskId);
        if (future == null) {
            LOG.error("Can't find task with id {}.", taskId);
            throw new ResourceNotFoundException("01-4040008", "RESID_OM_API_CLUSTER_0103");
        }
        if (future.isDone()) {
            ClientCreateTaskResponse clientCreateTaskResponse;
            try {
                // Any failure from get, for example cancellation or interruption, is turned into
                // the generic InternalServerException.
                clientCreateTaskResponse = future.get();
            } catch (Exception e) {
                LOG.error("Failed to get clientResponse.", e);
                throw new InternalServerException("01-5000017", "RESID_OM_API_CLUSTER_0063");
            }
            // A failure recorded by the task is rethrown here, on the polling thread, rather than
            // returned as a state.
            if (clientCreateTaskResponse.getBaseException() != null) {
                throw clientCreateTaskResponse.getBaseException();
            }
            APIClientCreateProgress progress = new APIClientCreateProgress();
            progress.setClientInfo(clientCreateTaskResponse.getApiClientCreateResponse());
            progress.setProgress(100);
            progress.setState(APIClientCreateState.SUCCESS);
            LOG.info("ClientCreateTask-{} is success.", taskId);
            return progress;
        }
        // While the task runs, only the INPROGRESS state is set and no progress value is filled
        // in.
        APIClientCreateProgress progress = new APIClientCreateProgress();
        progress.setState(APIClientCreateState.INPROGRESS);
        return progress;
    }

    /**
     * One client-creation job. It never throws its own failures: it returns them inside a
     * ClientCreateTaskResponse so getTaskProgress can rethrow them.
     */
    private final class ClientCreateTask implements Callable<ClientCreateTaskResponse> {
        private int id;
        private int clusterId;
        private APIClientCreateRequest clientCreateRequest;

        public ClientCreateTask(int id, int clusterId, APIClientCreateRequest clientCreateRequest) {
            this.id = id;
            this.clusterId = clusterId;
            this.clientCreateRequest = clientCreateRequest;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Renames the worker thread, for example to "ClientCreateTask3", so log lines show the
         * task. A BaseException from createClient is kept as is, and any other exception is
         * replaced by a generic InternalServerException.
         */
        @Override
        public ClientCreateTaskResponse call() throws Exception {
            APIClientCreateResponse apiClientCreateResponse;
            Thread.currentThread().setName(ClientCreateTask.class.getSimpleName() + getId());
            LOG.info("Begin ClientCreateTask-{}.", getId());
            ClientCreateTaskResponse clientCreateTaskResponse = new ClientCreateTaskResponse();
            try {
                apiClientCreateResponse = clusterService.createClient(this.clusterId, this.clientCreateRequest);
            } catch (BaseException be) {
                LOG.error("Failed to create client.", be);
                clientCreateTaskResponse.setBaseException(be);
                return clientCreateTaskResponse;
            } catch (Exception e) {
                LOG.error("Failed to create client.", e);
                clientCreateTaskResponse.setBaseException(new InternalServerException("01-5000017", "RESID_OM_API_CLUSTER_0063"));
                return clientCreateTaskResponse;
            }
            clientCreateTaskResponse.setApiClientCreateResponse(apiClientCreateResponse);
            LOG.info("End ClientCreateTask-{}.", getId());
            return clientCreateTaskResponse;
        }

    }
}
