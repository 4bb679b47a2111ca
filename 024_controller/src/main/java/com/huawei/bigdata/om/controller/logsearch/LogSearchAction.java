/*
 * Runs one distributed log search and buffers its results. doSearch starts a timeout watcher,
 * works out the target host IPs from the request's service scopes, sends a LOG_SEARCH command
 * through the maintenance handler, and marks hosts whose dispatch failed. handleResult then
 * receives result batches per agent, appends them to records, and removes each host from the
 * pending list once that host reports completion. sortRecords orders records and trims them to
 * maxQueueLogNum. allHosts, records, state and the ordered flag are shared by these calls;
 * handleResult and sortRecords lock this object, and doSearch must run first because it fills
 * allHosts and allHostsInfo.
 */
package com.huawei.bigdata.om.controller.logsearch;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchNodeInfo;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResultItem;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchScope;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogTransportResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一次搜索请求
 * <p/>
 */
public class LogSearchAction
{
    /**
     * Service name that marks Manager scopes here; NodeLogTopoInfo also uses it as the key for
     * Manager logs.
     */
    public static final String SERVICE_MANAGER = "Manager";
    public static final int DEFAULT_MAX_QUEUE_SIZE = 1000;
    private static final Logger LOG = LoggerFactory.getLogger(LogSearchAction.class);
    private static final String ROLE_AGENT = "Agent";
    private static final String ROLE_NODEMETRIC_AGENT = "NodeMetricAgent";
    /**
     * 2 × 60 × 1000 = 120000 ms, used when the constructor receives a non-positive timeout.
     */
    private static final long DEFAULT_SEARCH_TIMEOUT_MILLISECONDS = 2 * 60 * 1000;
    private MaintenanceHandler maintenanceHandler;
    private Clusters clusters;
    private long timeout;
    private int maxQueueLogNum;
    private String requestId;
    private TimeoutCallback callback;
    /**
     * Buffered result items, held in a LinkedList so that trimming in sortRecords removes through
     * the iterator cheaply.
     */
    private List<LogSearchResultItem> records = new LinkedList<>();
    /**
     * Cleared on every new item in handleResult, so sortRecords knows it must sort again.
     */
    private boolean isRecordsOrdered = false;
    /**
     * Running total of items dropped by trimming, across all sortRecords calls.
     */
    private int detachItemsNum = 0;
    /**
     * Hosts still expected to report. The search becomes COMPLETE when this list empties.
     */
    private List<String> allHosts = new ArrayList<>();
    /**
     * Per-IP node state, keyed by the same IPs that are sent to the agents.
     */
    private Map<String, LogSearchNodeInfo> allHostsInfo = new ConcurrentHashMap<>();
    private SearchState state = SearchState.INPROGRESS;


    public static enum SearchState
    {
        INPROGRESS,
        COMPLETE,
        FAILED
    }

    public LogSearchAction(MaintenanceHandler maintenanceHandler, Clusters clusters, long timeout, int maxQueueLogNum)
    {
        this.maintenanceHandler = maintenanceHandler;
        this.clusters = clusters;
        // Non-positive values fall back to the defaults, so timeout is always positive and
        // maxQueueLogNum is at least 1.
        this.timeout = timeout > 0
                ? timeout
                : DEFAULT_SEARCH_TIMEOUT_MILLISECONDS;
        this.maxQueueLogNum = maxQueueLogNum > 0
                ? maxQueueLogNum
                : DEFAULT_MAX_QUEUE_SIZE;

        // A new random id per search. doSearch writes it into the request so it travels inside the
        // command.
        this.requestId = UUID.randomUUID().toString();
    }

    public Map<String, LogSearchNodeInfo> getAllHostsInfo()
    {
        return allHostsInfo;
    }

    public int getMaxQueueLogNum()
    {
        return maxQueueLogNum;
    }

    public SearchState getState()
    {
        return state;
    }

    public boolean isRecordsOrdered()
    {
        return isRecordsOrdered;
    }

    public void setIsRecordsOrdered(boolean isRecordOrdered)
    {
        this.isRecordsOrdered = isRecordOrdered;
    }

    public int getDetachItemsNum()
    {
        return detachItemsNum;
    }

    public void doSearch(final LogSearchRequest request, TimeoutCallback callback)
    {
        // callback is set before the observer starts, because the observer calls it on timeout.
        this.callback = callback;
        // The observer runs on its own single-thread executor. Calling shutdown right after submit
        // lets that task finish and then frees the thread, without waiting here.
        ExecutorService timeoutExecutor = Executors.newSingleThreadExecutor();
        timeoutExecutor.submit(new TimeoutObserver(requestId));
        timeoutExecutor.shutdown();
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        maintenanceRequest.setClusterId(request.getClusterId());
        // This must come before the request is serialized into the operation command below, so the
        // agents receive this id.
        request.setRequestId(requestId);


        List<String> ipSet = locateSearchHosts(request.getServiceScopes());
        // With no IP filter, every located host is searched. With a filter, at least one requested
        // IP must be among the located hosts or IllegalStateException is thrown; the requested
        // list is then used as the target set.
        if (request.getIpList().isEmpty())
        {
            allHosts.addAll(ipSet);
            fillAllHostsInfo(ipSet);
            maintenanceRequest.setInstanceIdList(ipSet);
        }
        else
        {
            ipSet.retainAll(request.getIpList());
            if (ipSet.size() == 0)
            {
                String errorMsg = "ip is not exist";
                LOG.error(errorMsg);
                throw new IllegalStateException(errorMsg);
            }
            allHosts.addAll(request.getIpList());
            fillAllHostsInfo(request.getIpList());
            maintenanceRequest.setInstanceIdList(request.getIpList());

        }

        LOG.info("Log-search ip: {}, RequestID is {}.", allHosts, requestId);

        // The whole request is sent as JSON after the "LOG_SEARCH:" prefix.
        maintenanceRequest.setOperationCmd("LOG_SEARCH:" + JsonUtil.object2Json(request));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");

        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        // When the overall dispatch completes, each per-node FAILED response marks that node
        // FAILED and drops it from the pending hosts; if that empties the list, the search is
        // complete. Any other overall status marks the search FAILED without touching per-node
        // state.
        if (StringUtils.equals(response.getStatus(), MaintenanceStatusEnum.COMPLETE.name()))
        {
            LOG.info("Success to assign search task.");
            if (response.getRspList() != null)
            {
                for (MaintenanceActionResponse actionResponse : response.getRspList())
                {
                    if (allHostsInfo.containsKey(actionResponse.getNodeIp()))
                    {
                        if (StringUtils.equals(MaintenanceStatusEnum.FAILED.toString(), actionResponse.getStatus()))
                        {
                            LOG.error("Failed Response from ip {}", actionResponse.getNodeIp());
                            allHostsInfo.get(actionResponse.getNodeIp()).setNodeSearchState(LogSearchNodeInfo.NodeSearchState.FAILED);
                            // Locks this object, the same lock handleResult holds, since both
                            // methods remove from allHosts.
                            synchronized (this)
                            {
                                allHosts.remove(actionResponse.getNodeIp());
                                if (allHosts.isEmpty())
                                {
                                    LOG.info("Search task {} has completed", requestId);
                                    state = SearchState.COMPLETE;
                                }
                            }
                        }
                    }
                    else
                    {
                        LOG.error("ip {} is not included.", actionResponse.getNodeIp());
                    }
                }
            }

        } else
        {
            state = SearchState.FAILED;
        }
    }

    /**
     * Registers each IP with its host name, or with an empty host name when no managed node is
     * known for that IP. A null list adds nothing.
     */
    private void fillAllHostsInfo(List<String> ips)
    {
        if (ips == null)
        {
            return;
        }

        for (String ip: ips)
        {
            String hostname = "";
            ManagedNode managedNode = ManagedNode.getManagedNodeByIP(ip);
            if (managedNode != null)
            {
                hostname = managedNode.getHostName();
            }

            allHostsInfo.put(ip, new LogSearchNodeInfo(ip, hostname));
        }
    }

    private List<String> locateSearchHosts(List<LogSearchScope> scopes)
    {
        // A set is used so that hosts shared by several scopes or roles are searched once. The
        // result is a fresh ArrayList, which doSearch can then narrow with retainAll.
        Set<String> ipSet = new HashSet<>();

        for (LogSearchScope scope : scopes)
        {
            if (SERVICE_MANAGER.equals(scope.getService()))
            {
                locateManagerServiceHosts(scope, ipSet);
            } else
            {
                locateComponentServiceHosts(scope, ipSet);
            }
        }
        List<String> ipList = new ArrayList<>();
        ipList.addAll(ipSet);
        return ipList;
    }

    private void locateManagerServiceHosts(LogSearchScope scope, Set<String> ipSet)
    {
        for (String role : scope.getRoles())
        {
            // Agent and NodeMetricAgent roles select every managed node. Any other Manager role
            // selects only the management nodes.
            if (ROLE_AGENT.equals(role) || ROLE_NODEMETRIC_AGENT.equals(role))
            {
                fillWithAllHosts(ipSet);
            } else
            {
                List<NodeIdentity> omsNodes = OMSUtil.getOMSNodes();
                for (NodeIdentity nodeIdentity : omsNodes)
                {
                    ipSet.add(nodeIdentity.getHostIP());
                }

            }
        }
    }

    private void locateComponentServiceHosts(LogSearchScope scope, Set<String> ipSet)
    {
        // A missing cluster or service aborts the whole search with IllegalStateException, while
        // an unknown role is only logged and skipped.
        ManagedCluster cluster = clusters.getManagedClusterById(scope.getClusterId());
        if (cluster == null)
        {
            String errorMsg = "Current cluster is null";
            LOG.error(errorMsg);
            throw new IllegalStateException(errorMsg);
        }
        ManagedService managedService = cluster.getService(scope.getService());
        if (managedService == null)
        {
            String errorMsg = String.format(Locale.ENGLISH, "Managed service %s does not exist", scope.getService());
            LOG.error(errorMsg);
            throw new IllegalStateException(errorMsg);
        }
        for (String role : scope.getRoles())
        {
            ManagedRole managedRole = managedService.getRole(role);
            if (managedRole == null)
            {
                String errorMsg = String.format(Locale.ENGLISH, "Managed role %s does not exist", role);
                LOG.error(errorMsg);
            } else
            {
                fillWithRoleInstances(managedRole, ipSet);
            }
        }
    }

    private static void fillWithAllHosts(Set<String> ipSet)
    {
        for (ManagedNode node : ManagedNode.getAllNodes())
        {
            ipSet.add(node.getHostIP());
        }
    }

    /**
     * Adds the IP of the node hosting each instance of the role.
     */
    private static void fillWithRoleInstances(ManagedRole managedRole, Set<String> ipSet)
    {
        for (ManagedRoleInstance roleInstance : managedRole.getRoleInstances())
        {
            ipSet.add(roleInstance.getAssociatedNode().getHostIP());
        }
    }

    /**
     * 处理日志搜索响应
     */
    public synchronized LogTransportResponse handleResult(LogSearchResult searchResult)
    {
        LogTransportResponse response = new LogTransportResponse();

        // Results from a node id the registry does not know are dropped and answered with an
        // untouched response.
        ManagedNode node = ManagedNode.getInstance(searchResult.getNodeId().getID());

        if (node == null)
        {
            LOG.info("Log search result of an unknown agent with NodeId {}.", searchResult.getNodeId().getID());
            return response;
        }

        StringBuffer buff = new StringBuffer();

        List<String> lines = new ArrayList<String>();

        for (LogSearchResultItem logSearchResultItem : searchResult.getItems())
        {
            // Any new item invalidates the previous ordering.
            isRecordsOrdered = false;
            logSearchResultItem.setHostname(node.getHostName());
            records.add(logSearchResultItem);
            buff.append(logSearchResultItem.getContent()).append(System.getProperty("line.separator"));
            lines.add(logSearchResultItem.getContent());
        }

        // Trimming waits until records exceed five times the cap. Example: with maxQueueLogNum
        // 1000, the 5001st record triggers a sort that keeps 1000 items and adds 4001 to
        // detachItemsNum.
        if (records.size() > 5 * maxQueueLogNum)
        {
            sortRecords();
        }

        // Only a batch flagged completed removes the host from the pending list. The host is
        // matched by its host IP, which must equal the IP used in doSearch.
        if (searchResult.isCompleted())
        {
            allHosts.remove(node.getHostIP());

            if (allHostsInfo.containsKey(node.getHostIP()))
            {
                allHostsInfo.get(node.getHostIP()).setNodeSearchState(LogSearchNodeInfo.NodeSearchState.COMPLETE);
            }
            else
            {
                LOG.error("ip {} is not included.", node.getHostIP());
            }

            // The response reports completion only on the batch that empties the pending list.
            if (allHosts.isEmpty())
            {
                LOG.info("Search task {} has completed", requestId);
                state = SearchState.COMPLETE;
                response.setCompleted(true);
            }
        }

        return response;
    }

    /**
     * Sorts only when new items have arrived since the last sort, then removes every item past
     * position maxQueueLogNum. It returns a new list holding the kept items, so callers can
     * iterate it while handleResult keeps appending to records.
     */
    public synchronized List<LogSearchResultItem> sortRecords()
    {
        List<LogSearchResultItem> resultItems = new LinkedList<>();
        if (!isRecordsOrdered)
        {
            Collections.sort(records, new LogSearchResultItemComparator());
            isRecordsOrdered = true;
            Iterator<LogSearchResultItem> iterator = records.iterator();
            int index = 0;
            while (iterator.hasNext())
            {
                iterator.next();
                index++;
                if (index > maxQueueLogNum)
                {
                    detachItemsNum++;
                    iterator.remove();
                }
            }
        }
        resultItems.addAll(records);

        return resultItems;
    }


    /**
     * Polls every 2 seconds, measuring from when the observer was created in doSearch. Once more
     * than timeout ms have passed, it calls callback.onTimeout once and exits, so the callback may
     * fire up to about 2 seconds late. It does not check state, so it fires even after the search
     * completes.
     */
    private class TimeoutObserver implements Runnable
    {
        private long startTime = System.currentTimeMillis();
        private String requestId;
        public TimeoutObserver(String requestId)
        {
            this.requestId = requestId;
        }

        @Override
        public void run()
        {
            while (true)
            {
                if (System.currentTimeMillis() - startTime > timeout)
                {
                    callback.onTimeout();
                    LOG.info("Log cache {} is expired.", requestId);
                    return;
                }

                try
                {
                    TimeUnit.MILLISECONDS.sleep(2 * 1000);
                } catch (InterruptedException e)
                {
                    LOG.error("LogSearchAction Thread interrupted...");
                }
            }
        }
    }


    public String getRequestId()
    {
        return requestId;
    }

    /**
     * Returns the live list, which handleResult appends to and sortRecords trims; sortRecords
     * returns a snapshot instead.
     */
    public List<LogSearchResultItem> getRecords()
    {
        return records;
    }
}
