/*
 * Runs and tracks asynchronous log searches across cluster nodes, and forwards one-off browse,
 * file-name and stop commands through the maintenance handler. newSearch registers a
 * LogSearchAction under its request id in pendingActions and hands it to a fixed thread pool,
 * where ProcessAction runs the search. Node results arrive through handleSearchResult and are
 * routed to the action by request id, and getLogRecord reads the sorted records and per-node
 * status back out. The shared map is the only link between these entry points, so a request id
 * stays queryable until a timeout or a failed submission removes it. Browse and file-name queries
 * are synchronous single-node calls, while stopSearch sends an asynchronous stop to every host
 * known to the action.
 */
package com.huawei.bigdata.om.controller.logsearch;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchNodeInfo;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResultItem;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResults;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchScope;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogStopSearchRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogTransportResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.Clusters;

import java.util.ArrayList;
import java.util.HashMap;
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

@Service
public class LogSearchManager {

    private static final Logger LOG = LoggerFactory.getLogger(LogSearchManager.class);

    /**
     * Returned by stopSearch once the stop command has been sent, whatever status the maintenance
     * response reports.
     */
    private static final String SUCCESS = "s";

    private static final String FAULT = "f";

    private static final String HALF = "h";

    /**
     * Returned by stopSearch when the search id has no entry in pendingActions.
     */
    private static final String NO_SEARCH = "n";

    /**
     * Ten threads with a bounded queue of ten tasks; once both are full, submit throws
     * RejectedExecutionException under the default abort policy, which newSearch handles by
     * unregistering the action.
     */
    private ExecutorService executor = new ThreadPoolExecutor(10, 10, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(10));

    @Autowired
    private MaintenanceHandler maintenanceHandler;

    @Autowired
    private Clusters clusters;

    /**
     * Keyed by LogSearchAction request id and read by every public method; in this class entries
     * are removed only by the timeout callback or by a failed submission, so finished searches
     * stay readable until their timeout fires.
     */
    private Map<String, LogSearchAction> pendingActions = new ConcurrentHashMap<>();

    /**
     * 检索日志
     * 实例：
     * {
     *     "keyword":"Started the PersistanceService successfully",
     *     "clusterId":1,
     *     "serviceScopes":[{
     *         "service":"Manager",
     *         "roles":["Agent"]
     *     }],
     *     "startTime":"2018-08-29 10:00:00",
     *     "endTime":"2018-08-31 18:00:00",
     *     "minLogLevel":"INFO"
     * }
     */
    public String newSearch(LogSearchRequest request) {
        // Tabs and line breaks are stripped so the logged value stays on one line. A null file
        // name is logged as empty.
        LOG.debug("logFileName is {}", StringUtils.defaultString(request.getLogFileName()).replaceAll("\t|\r|\n", ""));
        // The action carries the request's timeout and maximum log count; its request id becomes
        // the key returned to the caller.
        LogSearchAction action = new LogSearchAction(maintenanceHandler, clusters, request.getTimeout(),
                request.getMaxLogsNum());
        // Counting and inserting happen under one lock so two concurrent callers cannot both pass
        // the check and exceed the limit.
        synchronized (this) {
            // Only actions in INPROGRESS state count, so finished but still-registered searches do
            // not block new ones; with 10 running, the eleventh call returns this marker instead
            // of an id.
            if (getInprogressActionNum() >= 10) {
                return "MORE_THAN_MAX_ACTIONS";
            }
            pendingActions.put(action.getRequestId(), action);
        }
        // If the pool rejects the task, the entry is removed first so no action is left registered
        // that will never run, then the exception propagates to the caller.
        try {
            executor.submit(new ProcessAction(action, request));
        } catch (Exception e) {
            pendingActions.remove(action.getRequestId());
            throw e;
        }
        // Returned before the search runs; callers poll getLogRecord with this id.
        return action.getRequestId();
    }

    /**
     * 发送日志浏览请求
     */
    public ControllerMaintenanceResponse getLogContent(LogBrowseRequest logBrowseRequest) {
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        List<String> ipList = new ArrayList<>();
        ipList.add(logBrowseRequest.getIp());
        // Browse and file-name queries always target cluster 1 and the single IP from the request.
        maintenanceRequest.setClusterId(1);
        maintenanceRequest.setInstanceIdList(ipList);
        // The request object is serialized to JSON after a command prefix that selects the browse
        // operation on the node.
        maintenanceRequest.setOperationCmd("LOG_BROWSE:" + JsonUtil.object2Json(logBrowseRequest));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        // Reads the first entry of the response list, so the handler is expected to return at
        // least one entry for the single target IP.
        LOG.debug("==========response {} .", response.getRspList().get(0).getResult());
        return response;
    }

    /**
     * 发送查询请求给原始日志
     */
    public ControllerMaintenanceResponse getRexLogFileName(LogFileNameQueryRequest logFileNameQueryRequest) {
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        List<String> ipList = new ArrayList<>();
        ipList.add(logFileNameQueryRequest.getIp());
        maintenanceRequest.setClusterId(1);
        maintenanceRequest.setInstanceIdList(ipList);
        // Same synchronous single-node call as getLogContent, differing only in the command
        // prefix.
        maintenanceRequest.setOperationCmd("RexLogFileName_get:" + JsonUtil.object2Json(logFileNameQueryRequest));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        LOG.debug("==========response {} .", response.getRspList().get(0).getResult());
        return response;
    }

    private LogSearchRequest mockSearchRequest() {
        LogSearchRequest request = new LogSearchRequest();
        request.setKeyword("Started the PersistanceService successfully");
        request.setMinLogLevel("INFO");
        request.setClusterId(1);
        LogSearchScope scope = new LogSearchScope();
        scope.setService("Manager");
        scope.getRoles().add("Agent");
        request.setStartTime("2018-08-29 10:00:00");
        request.setEndTime("2018-08-31 18:00:00");
        request.getServiceScopes().add(scope);
        return request;
    }

    /**
     * 处理日志查询结果
     */
    public LogTransportResponse handleSearchResult(LogSearchResult searchResult) {
        // Logs the item count and source node before the lookup, so results for unknown requests
        // still appear in the log.
        LOG.info("Search Result size is {}, from node {}", searchResult.getItems().size(), searchResult.getNodeId());
        // For an unknown or already-removed request id, the sender gets a response marked
        // completed instead of an error.
        if (!pendingActions.containsKey(searchResult.getRequestId())) {
            LOG.info("Request {} does not exist in log result cache.", searchResult.getRequestId());
            LogTransportResponse response = new LogTransportResponse();
            response.setCompleted(true);
            return response;
        }
        LogSearchAction action = pendingActions.get(searchResult.getRequestId());
        // The action itself merges the node's items and builds the transport response.
        return action.handleResult(searchResult);
    }

    /**
     * 获取日志内容
     */
    public LogSearchResults getLogRecord(String requestId) {
        LogSearchResults results = new LogSearchResults();
        List<LogSearchResultItem> items = new ArrayList<>();
        results.setItems(items);
        LogSearchAction action = pendingActions.get(requestId);
        // Unknown ids yield null rather than an empty result, letting callers tell a missing
        // search from one with no hits.
        if (action == null) {
            return null;
        }
        results.setSearchState(action.getState().toString());
        // Records come back already ordered by the action, and total is the count of these items.
        items.addAll(action.sortRecords());
        results.setTotal(items.size());
        // Copies the node info values into a list so the result carries every host's status
        // alongside the records.
        List<LogSearchNodeInfo> nodeStatusList = new ArrayList<>();
        for (LogSearchNodeInfo nodeInfo : action.getAllHostsInfo().values()) {
            nodeStatusList.add(nodeInfo);
        }
        results.setNodeStatusList(nodeStatusList);

        return results;
    }

    /**
     * 获取当前正在进行的任务数量
     */
    private int getInprogressActionNum() {
        int total = 0;
        // Walks every registered action, so the cost grows with the map size; newSearch calls this
        // inside its lock.
        for (LogSearchAction action: pendingActions.values()) {
            if (action.getState() == LogSearchAction.SearchState.INPROGRESS) {
                total++;
            }
        }
        return total;
    }

    /**
     * 给所有节点发送停止检索日志命令
     */
    public String stopSearch(String searchId) {
        LOG.info("searchId is: {}", searchId);
        LogSearchAction action = pendingActions.get(searchId);
        // An unknown id sends nothing and returns NO_SEARCH.
        if (action == null) {
            LOG.error("action is null");
            return NO_SEARCH;
        }
        // The stop goes to every host the action knows about, one IP per node info entry.
        Map<String, LogSearchNodeInfo> allHostsInfo = action.getAllHostsInfo();
        List<String> ipList = new ArrayList<>();
        for (LogSearchNodeInfo logSearchNodeInfo : allHostsInfo.values()) {
            ipList.add(logSearchNodeInfo.getIp());
        }
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        LogStopSearchRequest logStopSearchRequest = new LogStopSearchRequest();
        logStopSearchRequest.setSearchId(searchId);
        maintenanceRequest.setInstanceIdList(ipList);
        // Unlike browse and file-name queries, the stop command uses cluster 0 and ASYN mode, so
        // the call does not wait for node results.
        maintenanceRequest.setClusterId(0);
        maintenanceRequest.setOperationCmd("LOG_STOP_SEARCH:" + JsonUtil.object2Json(logStopSearchRequest));
        maintenanceRequest.setOperationType(OperationTypeEnum.ASYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        // The handler's pending entry for this search id is removed before the stop command is
        // sent.
        maintenanceHandler.removeGlobalPendingActionQueueByRequesId(logStopSearchRequest.getSearchId());
        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        LOG.info("response Status is {}",response.getStatus());
        // The action is left in pendingActions, so getLogRecord can still read the partial results
        // after a stop.
        return SUCCESS;
    }

    /**
     * 获取Action请求结果对应状态的映射
     */
    private Map<String, String> getResultMap(Map<String, LogSearchNodeInfo> allHostsInfo,
                                             ControllerMaintenanceResponse response) {
        Map<String, String> resultMap = new HashMap<>();
        if (response == null || response.getRspList() == null) {
            return resultMap;
        }
        for (MaintenanceActionResponse actionResponse : response.getRspList()) {
            if (allHostsInfo.containsKey(actionResponse.getNodeIp())) {
                if (StringUtils.equals(MaintenanceStatusEnum.FAILED.toString(), actionResponse.getStatus())) {
                    LOG.error("Failed Response from ip {}", actionResponse.getNodeIp());
                    resultMap.put(allHostsInfo.get(actionResponse.getNodeIp()).getIp(), FAULT);
                } else {
                    resultMap.put(allHostsInfo.get(actionResponse.getNodeIp()).getIp(), SUCCESS);
                }
            } else {
                LOG.error("ip {} is not included.", actionResponse.getNodeIp());
            }
        }
        return resultMap;

    }

    /**
     * Pool task that runs one search; its timeout callback unregisters the action from the
     * manager's map.
     */
    private class ProcessAction implements Runnable {

        private LogSearchAction action = null;

        private LogSearchRequest request = null;

        public ProcessAction(LogSearchAction action, LogSearchRequest request) {
            this.action = action;
            this.request = request;
        }

        @Override
        public void run() {
            // doSearch receives the callback so the action decides when the timeout has fired.
            action.doSearch(request, new TimeoutCallback() {
                @Override
                public void onTimeout() {
                    pendingActions.remove(action.getRequestId());
                }
            });
        }
    }
}
