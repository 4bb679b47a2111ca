/*
 * Reads and changes resource pools held by the manager through FiMngClient. Every lookup fetches
 * the manager's JSON list of pools afresh and parses it into APIResourcePool objects; nothing is
 * cached between calls. The two read methods find pools by case-insensitive name and reduce them
 * to names and host counts, or to host names. modifyResourcePool looks up each requested host in
 * the pool named Default and appends it to a fetched copy of the target pool. It then hands all
 * collected pools to the TaskProcessor as one ModifyResourcePoolTask, which sends each pool to the
 * manager on a shared thread pool and waits for each reply within a time limit.
 */
package com.huawei.bigdata.executor.service.resourcepool;

import com.huawei.bigdata.common.exception.ProcessorBusyException;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.domain.ResourcePoolInfo;
import com.huawei.bigdata.executor.domain.ResourcePoolSimpleInfo;
import com.huawei.bigdata.executor.domain.ResourcePoolSimpleInfoList;
import com.huawei.bigdata.executor.exception.ResourcePoolOperationException;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.TaskProcessor;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.task.IAsyncTask;
import com.huawei.bigdata.executor.service.task.TaskOptionType;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePoolHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * resourcepool relative operation
 *
 */
@Service("ResourcePoolService")
public class ResourcePoolService implements IResourcePoolService {
    private static final Logger LOG = LoggerFactory.getLogger(ResourcePoolService.class);

    /**
     * concurrent process resource pool task
     */
    @Autowired
    TaskProcessor taskProcessor;

    private static final int POOL_CORE_SIZE = 5;

    private static final int POOL_MAX_SIZE = 10;

    private static final int POOL_QUEUE_SIZE = 20;

    /**
     * Seconds to wait on each pool's result in asyncExecute; the waits run one pool after another,
     * so a task with n pools can wait up to n times this in total.
     */
    private static final int MODIFY_RESOURCE_POOL_TIMEOUT = 60;

    /**
     * Static, so every ModifyResourcePoolTask in the process shares these threads and this queue.
     */
    private static final ThreadPoolTaskExecutor MODIFY_RESOURCE_POOL_THREAD_POOL = new ThreadPoolTaskExecutor();

    static {
        MODIFY_RESOURCE_POOL_THREAD_POOL.setCorePoolSize(POOL_CORE_SIZE);
        MODIFY_RESOURCE_POOL_THREAD_POOL.setMaxPoolSize(POOL_MAX_SIZE);
        MODIFY_RESOURCE_POOL_THREAD_POOL.setQueueCapacity(POOL_QUEUE_SIZE);
        MODIFY_RESOURCE_POOL_THREAD_POOL.setThreadNamePrefix("modify-resourcePool-thread");
        // With 10 threads busy and 20 updates queued, a further submit runs the update on the
        // submitting thread, so asyncExecute blocks inside submit instead of getting a rejection.
        MODIFY_RESOURCE_POOL_THREAD_POOL.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        // Must come after the setters, since the executor cannot accept submits until it is
        // initialized.
        MODIFY_RESOURCE_POOL_THREAD_POOL.initialize();
    }

    /**
     * get resource pools from manager
     *
     * @return
     */
    private List<APIResourcePool> getResourcePoolsFromMng() {
        String response = FiMngClient.getInstance().getResourcePools();
        LOG.debug("get resource pools response: {}", response);
        // A blank response and a parse failure both give an empty list, so callers cannot tell a
        // manager with no pools from a failed request.
        if (StringUtils.isBlank(response)) {
            LOG.error("get resource pools response, response is empty.");
            return Collections.emptyList();
        }
        try {
            List<APIResourcePool> apiResourcePools = JsonUtils.toJavaBeanList(response,
                    new TypeReference<List<APIResourcePool>>() {
                    });
            return apiResourcePools;
        } catch (IOException e) {
            LOG.error("convert to APIResourcePool list failed: {} ", e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * get origin resourcepool from manager
     *
     * @return
     */
    private APIResourcePool getOriginResourcePool(String resourcePoolName) throws ResourcePoolOperationException {
        // Makes its own manager call, separate from any pool list the caller already holds.
        List<APIResourcePool> apiResourcePools = getResourcePoolsFromMng();
        return getResourcePoolObj(apiResourcePools, resourcePoolName);
    }

    /**
     * get resourcepool in resourcepools
     *
     * @param apiResourcePools
     * @param resourcePoolName
     * @return
     * @throws ResourcePoolOperationException
     */
    private APIResourcePool getResourcePoolObj(List<APIResourcePool> apiResourcePools, String resourcePoolName) throws ResourcePoolOperationException {
        // Matching ignores case and takes the first hit, so of two pools whose names differ only
        // in case, the one listed first wins.
        Optional<APIResourcePool> resourcePool = apiResourcePools.stream()
                .filter(apiResourcePool -> apiResourcePool.getName().equalsIgnoreCase(resourcePoolName))
                .findFirst();
        // A missing pool is an exception rather than null, so callers that return normally always
        // hold a pool.
        if (!resourcePool.isPresent()) {
            throw new ResourcePoolOperationException("cat not find resourcePool info from manager for " + resourcePoolName);
        }
        return resourcePool.get();
    }

    /**
     * get resourcepool name list
     *
     * @return
     * @throws ResourcePoolOperationException
     */
    @Override
    public ResourcePoolSimpleInfoList getResourcePoolSimpleList() throws ResourcePoolOperationException {
        ResourcePoolSimpleInfoList resourcePoolSimpleInfoList = new ResourcePoolSimpleInfoList();
        List<APIResourcePool> apiResourcePools = getResourcePoolsFromMng();
        // The check is needed here because getResourcePoolsFromMng turns manager errors into an
        // empty list instead of throwing.
        if (apiResourcePools.isEmpty()) {
            LOG.error("The response of getResourcePoolsFromMng is empty.");
            throw new ResourcePoolOperationException("Can not find specify resourcepool, resourcepool list is empty ");
        }
        List<ResourcePoolSimpleInfo> resourcePoolSimpleInfos = apiResourcePools.stream().map(pool -> {
            ResourcePoolSimpleInfo resourcePoolSimpleInfo = new ResourcePoolSimpleInfo();
            // Count is the number of hosts the manager lists for the pool, and the component is
            // fixed as Yarn for every pool.
            resourcePoolSimpleInfo.setCount(pool.getHosts().size());
            resourcePoolSimpleInfo.setName(pool.getName());
            resourcePoolSimpleInfo.setComponent("Yarn");
            return resourcePoolSimpleInfo;
        }).collect(Collectors.toList());

        resourcePoolSimpleInfoList.setResourcePoolSimpleInfos(resourcePoolSimpleInfos);
        resourcePoolSimpleInfoList.setState(Response.State.COMPLETE);
        LOG.info("get resource pools name list: {}", resourcePoolSimpleInfos);
        return resourcePoolSimpleInfoList;
    }

    /**
     * get resourcepool detailed information according to resourcepool name
     *
     * @return
     * @throws ResourcePoolOperationException
     */
    @Override
    public ResourcePoolInfo getSpecifyResourcePoolInfo(String resourcePoolName) throws ResourcePoolOperationException {
        ResourcePoolInfo resourcePoolInfo = new ResourcePoolInfo();
        List<APIResourcePool> apiResourcePools = getResourcePoolsFromMng();
        if (apiResourcePools.isEmpty()) {
            LOG.error("Can not find specify resourcepool, resourcepool list is empty");
            throw new ResourcePoolOperationException("Can not find specify resourcepool, resourcepool list is empty " + resourcePoolName);
        }
        APIResourcePool apiResourcePool = getResourcePoolObj(apiResourcePools, resourcePoolName);

        // Host names keep the order in which the manager lists them.
        List<String> hostNames = apiResourcePool.getHosts().stream()
                .map(APIResourcePoolHost::getHostname).collect(Collectors.toList());

        resourcePoolInfo.setHosts(hostNames);
        // Echoes the name as the caller gave it, not the manager's spelling: a request for
        // "default" returns "default" even if the pool is stored as "Default".
        resourcePoolInfo.setName(resourcePoolName);

        LOG.debug("Get resource pool info result: {}", resourcePoolInfo);
        return resourcePoolInfo;
    }

    /**
     * modify resourcepool, add hosts to Resource pool
     *
     * @return
     * @throws ResourcePoolOperationException
     */
    @Override
    public TaskResponse modifyResourcePool(List<ResourcePoolInfo> resourcePoolInfos) throws ResourcePoolOperationException {
        TaskResponse taskResponse = new TaskResponse();
        // Pools to send, one object per distinct name compared without case; a later entry for the
        // same name reuses the object found earlier.
        List<APIResourcePool> apiResourcePools = new ArrayList<>();

        // Every entry is resolved before any task is submitted. A bad pool or host in any entry
        // throws, and nothing is modified. Each entry costs one manager call for the Default pool,
        // and each new pool name costs one more for the target pool.
        for (ResourcePoolInfo resourcePoolInfo : resourcePoolInfos) {
            //get hosts info in Default Resource pool
            List<APIResourcePoolHost> resourcePoolHost = getHostsInfoFromDefaultPool(resourcePoolInfo.getHosts());
            // Reached only when an entry has an empty host list, because
            // getHostsInfoFromDefaultPool throws for any unknown name; such an entry fails the
            // whole request.
            if (resourcePoolHost.isEmpty()) {
                LOG.error("can not get hosts info in default pool.");
                throw new ResourcePoolOperationException("can not get hosts info in default pool.");
            }
            String poolName = resourcePoolInfo.getName();

            //get origin resource pool for modify, add hosts to origin resource pool
            Optional<APIResourcePool> fetchedPool = apiResourcePools.stream()
                    .filter(pool -> pool.getName().equalsIgnoreCase(poolName)).findFirst();
            // Example: for entries {A, [h1]} and {a, [h2]}, the first fetches A from the manager
            // and adds h1, and the second matches A ignoring case and adds h2 to the same object,
            // so one pool carrying both hosts is sent.
            APIResourcePool apiResourcePool = fetchedPool.isPresent() ? fetchedPool.get() : getOriginResourcePool(poolName);
            // Hosts are appended to the one copy fetched for this pool name, with no check for
            // hosts already in the pool. That copy is what gets sent back to the manager.
            apiResourcePool.getHosts().addAll(resourcePoolHost);
            // Only a freshly fetched pool is recorded, which keeps one object per name.
            if (!fetchedPool.isPresent()) {
                apiResourcePools.add(apiResourcePool);
            }

        }

        ModifyResourcePoolTask modifyResourcePoolTask = new ModifyResourcePoolTask(apiResourcePools);
        try {
            // The response carries only the task id and IN_PROGRESS; the result of the pool
            // updates is not part of it.
            String taskId = taskProcessor.processTask(modifyResourcePoolTask);
            taskResponse.setId(taskId);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
            return taskResponse;
        } catch (ProcessorBusyException | ProcessorLimitException e) {
            LOG.error("submit modify resourcepool task failed", e);
            throw new ResourcePoolOperationException("submit modify resourcepool task failed: " + e.getMessage());
        }
    }

    /**
     * get hosts info of host like host1 in Default Resource pool
     *
     * @param hostNames
     */
    public List<APIResourcePoolHost> getHostsInfoFromDefaultPool(List<String> hostNames) throws ResourcePoolOperationException {
        LOG.info("get hostsInfo from default pool, hostNames: {}", hostNames);
        List<APIResourcePool> apiResourcePools = getResourcePoolsFromMng();
        // Hosts come from the pool under the fixed name Default, matched ignoring case; if that
        // pool is missing, this throws before any host is checked.
        APIResourcePool resourcePool = getResourcePoolObj(apiResourcePools, "Default");
        List<APIResourcePoolHost> apiResourcePoolHostList = new ArrayList<>();
        // The result keeps the order of hostNames, a repeated name is added twice, and the first
        // unknown name aborts with an exception.
        for (String hostName : hostNames) {
            Optional<APIResourcePoolHost> apiResourcePoolHost = resourcePool.getHosts().stream()
                    .filter(host -> host.getHostname().equalsIgnoreCase(hostName)).findFirst();
            if (apiResourcePoolHost.isPresent()) {
                apiResourcePoolHostList.add(apiResourcePoolHost.get());
            } else {
                throw new ResourcePoolOperationException("cat not find apiResourcePoolHost in default for: " + hostName);
            }
        }
        return apiResourcePoolHostList;
    }

    /**
     * Holds the pools with their new hosts already appended and pushes each one back to the
     * manager when the processor runs it.
     */
    class ModifyResourcePoolTask extends IAsyncTask {
        private List<APIResourcePool> apiResourcePools;

        ModifyResourcePoolTask(List<APIResourcePool> apiResourcePools) {
            this.apiResourcePools = apiResourcePools;
        }

        @Override
        public RESTResponse<ProgressResponse> asyncExecute() {
            RESTResponse<ProgressResponse> response = new RESTResponse<>();
            // Keyed by pool name; modifyResourcePool sends each pool once.
            Map<String, Future<Response>> resultMap = new HashMap<>();
            for (APIResourcePool apiResourcePool : apiResourcePools) {
                // Each pool goes to the shared executor; the lambda captures this iteration's
                // pool, so each future updates its own pool.
                Future<Response> future = MODIFY_RESOURCE_POOL_THREAD_POOL.submit(() -> FiMngClient.getInstance().modifyResourcePool(apiResourcePool));
                LOG.info("Submit modify resource pool task success. resource pool name: {}", apiResourcePool.getName());
                resultMap.put(apiResourcePool.getName(), future);
            }

            Set<Map.Entry<String, Future<Response>>> entrySet = resultMap.entrySet();
            // Results are read in HashMap order, not submission order; the first failure returns
            // at once, and the remaining futures are neither read nor cancelled.
            for (Map.Entry<String, Future<Response>> entry : entrySet) {
                String resourcePoolName = entry.getKey();
                Future<Response> future = entry.getValue();
                try {
                    Response res = future.get(MODIFY_RESOURCE_POOL_TIMEOUT, TimeUnit.SECONDS);
                    // A reply that arrives but is not COMPLETE passes its own error code and
                    // description through unchanged.
                    if (res.getState() != Response.State.COMPLETE) {
                        LOG.error("modify resourcepool {} response failed.", resourcePoolName);
                        response.setState(Response.State.FAILED);
                        response.setErrorCode(res.getErrorCode());
                        response.setErrorDescription(res.getErrorDescription());
                        return response;
                    }
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    LOG.error("Get modify resourcepool {} response failed. {}", resourcePoolName, e);
                    response.setState(Response.State.FAILED);
                    response.setErrorCodeWithDesc(ClusterActionType.RESOURCE_POOL_OPERATION,
                            ErrorCodeWizard.ResourcePoolOperation.MODIFY_RESOURCE_POOL_FAILED, e.getMessage());
                    return response;
                }
            }
            // Reached only if every pool replied COMPLETE within its wait; an empty pool list,
            // from an empty request, also ends here as COMPLETE.
            response.setState(Response.State.COMPLETE);
            return response;
        }

        @Override
        public TaskOptionType getTaskOptionType() {
            return TaskOptionType.MODIFY_RESOURCE_POOL;
        }

        /**
         * Matches the action type used for the error code set in asyncExecute.
         */
        @Override
        public ClusterActionType getClusterActionType() {
            return ClusterActionType.RESOURCE_POOL_OPERATION;
        }

        /**
         * True whenever the current task is also a ModifyResourcePoolTask, no matter which pools
         * either one holds.
         */
        @Override
        public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) {
            return currentTask instanceof ModifyResourcePoolTask;
        }
    }

}
