/*
 * Serves log-related requests for the management controller across three areas. The first builds a
 * cluster's log-search catalogue (components, roles, log categories) from the stack's log-search
 * definition, trimmed to the services and roles actually installed. The second resolves host names
 * or IP patterns to node IPs and hands browse, file-name and search requests to LogSearchManager,
 * reading the first reply entry as JSON. The third resolves role instances for a service and
 * forwards stack collect, download and clean requests to StackCollectManager. Cluster id -1 stands
 * for the manager's own scope, named "Manager", and every call reads cluster and node data fresh.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.common.utils.IpRangeExpander;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.SingleExpressionHostRangeExpressionEvaluator;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Component;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Role;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryResultItem;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchIpResults;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResults;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchScope;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCleanRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskResult;
import com.huawei.bigdata.om.controller.api.service.LogService;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.logsearch.LogSearchManager;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearchStack;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.stackcollect.StackCollectManager;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogResource implements LogService {
    private static final Logger LOG = LoggerFactory.getLogger(LogResource.class);

    @Autowired
    private Clusters clusters;

    @Autowired
    private SingleExpressionHostRangeExpressionEvaluator singleExpressionHostRangeExpressionEvaluator;

    @Inject
    private StackDefinitions stackDef;

    @Autowired
    private LogSearchManager logSearchManager;

    @Autowired
    private StackCollectManager stackCollectManager;

    @Autowired
    private ClusterUtil clusterUtil;

    /**
     * Cluster id used for the manager scope: transform labels it with OMS_NAME, getAllManagedNodes
     * adds manager nodes carrying it, and a log-search scope with it widens the search to every
     * node.
     */
    private static final int OMS_ID = -1;

    /**
     * Name of the manager component; transformForInstances always appends it and filter never
     * removes it.
     */
    private static final String OMS_NAME = "Manager";

    /**
     * Only the "DEFAULT_STACK" definition is read. With clusterId -1 the result holds just the
     * Manager component; a positive id adds one component per installed service and then trims
     * roles that are not installed.
     */
    public LogSearch getCompsLogSearchInfo(int clusterId) {
        LOG.debug("Enter getCompsLogSearchInfo.");
        LogSearchStack stack = stackDef.getLogSearchInfo("DEFAULT_STACK");
        LogSearch logSearch = transform(stack.getComponents(), clusterId);

        // some service isn't installed, need to filter it according real services.
        if (clusterId > 0) {
            filter(clusterId, logSearch);
        }
        LOG.debug("Leave getCompsLogSearchInfo.");
        return logSearch;
    }

    /**
     * Builds the installed service names and a service-to-role-names map, then prunes logSearch in
     * place. Components are named after service names by addComponent, so the comparison here is
     * by service name.
     */
    private void filter(int clusterId, LogSearch logSearch) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);

        List<ManagedService> services = managedCluster.getServices();
        List<String> installServices = new ArrayList<>();
        Map<String, List<String>> installRoles = new HashMap<>();

        for (ManagedService service : services) {
            installServices.add(service.getName());
            List<String> rols = new ArrayList<>();
            installRoles.put(service.getName(), rols);
            for (ManagedRole managedRole : service.getRoles()) {
                rols.add(managedRole.getName());
            }
        }

        List<Component> coms = logSearch.getComponents();
        // Nothing to prune; note the installed lists above are still built before this check.
        if (coms.size() == 0) {
            return;
        }

        // Indices are stepped back after each removal so the element that shifts into the freed
        // slot is still checked. For example, with [A, B, Manager] and B not installed, i=1
        // removes B, i drops to 0 and the next pass looks at Manager at index 1.
        for (int i = 0; i < coms.size(); i++) {
            Component com = coms.get(i);
            if (com.getName().equals(OMS_NAME)) {
                continue;
            }
            if (!installServices.contains(com.getName())) {
                coms.remove(i--);
            } else {
                List<Role> roles = com.getRoles();
                List<String> installRols = installRoles.get(com.getName());
                for (int j = 0; j < roles.size(); j++) {
                    Role role = roles.get(j);
                    // A role is kept only when its name appears among the installed service's role
                    // names; the same index step-back applies as for components.
                    if (installRols != null && !installRols.contains(role.getName())) {
                        roles.remove(j--);
                    }
                }
            }
        }
    }

    /**
     * Fills cluster id and name: for -1 the fixed manager values, otherwise the managed cluster
     * fetched through its handle.
     */
    private LogSearch transform(List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components
            , int clusterId) {
        LogSearch logSearch = new LogSearch();
        if (clusterId == OMS_ID) {
            logSearch.setClusterID(OMS_ID);
            logSearch.setClusterName(OMS_NAME);
        } else {
            ManagedCluster managedCluster = getManagedCluster(clusterId);
            logSearch.setClusterID(managedCluster.getId());
            logSearch.setClusterName(managedCluster.getName());
        }
        List<Component> comps = new ArrayList<>();
        logSearch.setComponents(comps);

        transformForInstances(components, comps, clusterId);
        return logSearch;
    }

    /**
     * Component order is the cluster's service order followed by Manager, which is appended in
     * every case, including when no cluster services are added.
     */
    private void transformForInstances(List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components,
                                       List<Component> comps, int clusterId) {
        if (clusterId > 0) {
            ManagedCluster managedCluster = getManagedCluster(clusterId);
            ValidateUtil.checkNull(managedCluster);

            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService managedService : services) {
                addComponent(components, managedService.getComponentName(), managedService, comps);
            }
        }
        addComponent(components, OMS_NAME, null, comps);
    }

    /**
     * A service whose definition cannot be matched is logged and left out, not reported to the
     * caller. Names are overwritten with the service's own name, display name and component name,
     * or with serviceName for the manager entry.
     */
    private void addComponent(List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components,
                              String serviceName, ManagedService managedService, List<Component> comps) {
        com.huawei.bigdata.om.controller.model.stack.logsearch.Component component = getComponent(components, managedService, serviceName);
        if (component == null) {
            LOG.error("not find component,serviceName:{}", serviceName);
            return;
        }
        Component componentHandled = transform(component);
        componentHandled.setName(managedService != null ? managedService.getName() : serviceName);
        componentHandled.setDisplayName(managedService != null ? managedService.getDisplayName() : serviceName);
        componentHandled.setComponentName(managedService != null ? managedService.getComponentName() : serviceName);
        comps.add(componentHandled);
    }

    /**
     * A managed service matches on both component name and pack name; the manager entry
     * (managedService null) matches on name alone. A clone is returned so later edits do not touch
     * the definition held by stackDef. If cloning throws, the error is logged and the scan moves
     * on to later candidates; null means no match.
     */
    private com.huawei.bigdata.om.controller.model.stack.logsearch.Component getComponent(List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> components
            , ManagedService managedService, String serviceName) {
        for (com.huawei.bigdata.om.controller.model.stack.logsearch.Component component : components) {
            if ((managedService != null && managedService.getComponentName().equals(component.getName()) && managedService.getComponentPackName().equals(component.getPackName()))
                    || (managedService == null && serviceName.equals(component.getName()))) {
                try {
                    return component.clone();
                } catch (CloneNotSupportedException e) {
                    LOG.error("serviceName:{},Clone occurs exception:", serviceName, e);
                }
            }
        }
        return null;
    }

    /**
     * Copies the definition into the API Component with fresh role lists; names set here are
     * replaced afterwards by addComponent.
     */
    private Component transform(com.huawei.bigdata.om.controller.model.stack.logsearch.Component component) {
        Component comp = new Component();
        comp.setName(component.getName());
        List<Role> roles = new ArrayList<>();
        comp.setRoles(roles);
        for (com.huawei.bigdata.om.controller.model.stack.logsearch.Role role : component.getRoles()) {
            roles.add(transform(role));
        }
        return comp;
    }

    /**
     * Builds a fresh category list for the role, converting each definition category in order.
     */
    private Role transform(com.huawei.bigdata.om.controller.model.stack.logsearch.Role role) {
        Role ro = new Role();
        ro.setName(role.getName());
        List<Category> categorys = new ArrayList<>();
        ro.setCategorys(categorys);
        for (com.huawei.bigdata.om.controller.model.stack.logsearch.Category category : role.getCategorys()) {
            categorys.add(transform(category));
        }
        return ro;
    }

    /**
     * Copies only name, log file name and path.
     */
    private Category transform(com.huawei.bigdata.om.controller.model.stack.logsearch.Category category) {
        Category cate = new Category();
        cate.setName(category.getName());
        cate.setLogFileName(category.getLogFileName());
        cate.setPath(category.getPath());
        return cate;
    }

    /**
     * Linear scan over all cluster handles, skipping handles without a managed cluster; returns
     * null when no id matches.
     */
    private ManagedCluster getManagedClusterById(int clusterId) {
        ManagedCluster managedCluster = null;
        for (ClusterHandle ch : clusters.getClusters()) {
            managedCluster = ch.getManagedCluster();
            if (managedCluster != null && clusterId == managedCluster.getId()) {
                return managedCluster;
            }
        }
        return null;
    }

    /**
     * Looks up the handle directly and dereferences it, so the id must belong to an existing
     * cluster.
     */
    private ManagedCluster getManagedCluster(int clusterId) {
        ClusterHandle ch = clusters.getClusterHandleById(clusterId);
        return ch.getManagedCluster();
    }

    /**
     * The host name is mapped to an IP over cluster and manager nodes. An unknown host yields an
     * empty LogBrowseResult instead of a request.
     */
    @Override
    public LogBrowseResult getLogContent(String hostname, String logFile, int startLineNo, int endLineNo) {
        LOG.debug("Enter getLogContent.");
        LogBrowseRequest logBrowseRequest = new LogBrowseRequest();
        logBrowseRequest.setLogFile(logFile);
        logBrowseRequest.setStartLineNo(startLineNo);
        logBrowseRequest.setEndLineNo(endLineNo);

        String ip = "";
        // No break, so when several nodes share the host name the last one's IP is used.
        for (ManagedNode node : getAllManagedNodes()) {
            if (node.getHostName().equals(hostname)) {
                ip = node.getHostIP();
            }
        }

        if (!StringUtils.isEmpty(ip)) {
            logBrowseRequest.setIp(ip);

            ControllerMaintenanceResponse response = logSearchManager.getLogContent(logBrowseRequest);
            // Only the first entry of the response list is parsed, since the request targets a
            // single IP.
            LogBrowseResult logBrowseResult = JsonUtil.json2Object(response.getRspList().get(0).getResult(), LogBrowseResult.class);
            LOG.debug("Leave getLogContent.");
            return logBrowseResult;
        } else {
            LOG.error("Failed to get ip address for host {}.", hostname);
            return new LogBrowseResult();
        }
    }

    /**
     * Returns null when the host is unknown, "" when the query result is null, otherwise the first
     * returned category's path joined to its file name with the platform separator.
     */
    @Override
    public String getLogName(String hostname, String categoryName, String path) {
        String fileName = "";
        String ip = "";

        List<Category> categoryList = new ArrayList<>();
        Category category = new Category();

        for (ManagedNode node : getAllManagedNodes()) {
            if (node.getHostName().equals(hostname)) {
                ip = node.getHostIP();
            }
        }

        if (StringUtils.isEmpty(ip)) {
            LOG.error("Failed to get ip address for host {}.", hostname);
            return null;
        }

        category.setName(categoryName);
        // The category name doubles as the log file name pattern sent for resolution.
        category.setLogFileName(categoryName);
        category.setPath(path);

        categoryList.add(category);

        LogFileNameQueryResult logFileNameQueryResult = getRexLogFileName(ip, categoryList);
        if (logFileNameQueryResult != null) {
            LogFileNameQueryResultItem item = logFileNameQueryResult.getCategories().get(0);
            fileName = item.getPath() + File.separator + item.getLogFileName();
        }

        return fileName;
    }

    /**
     * Sends one request for the given IP and category list and parses the first response entry's
     * JSON into the result.
     */
    @Override
    public LogFileNameQueryResult getRexLogFileName(String ip, List<Category> categories) {
        LOG.info("Enter getRexLogFileName.");
        LogFileNameQueryRequest logFileNameQueryRequest = new LogFileNameQueryRequest();
        logFileNameQueryRequest.setIp(ip);
        logFileNameQueryRequest.setCategoryList(categories);

        ControllerMaintenanceResponse response = logSearchManager.getRexLogFileName(logFileNameQueryRequest);
        LogFileNameQueryResult logFileNameQueryResult =
                JsonUtil.json2Object(response.getRspList().get(0).getResult(), LogFileNameQueryResult.class);
        LOG.info("Leave getRexLogFileName.");
        return logFileNameQueryResult;
    }

    /**
     * Cluster-allocated nodes first, then manager nodes looked up by IP. Only those whose cluster
     * id is OMS_ID are added, and manager IPs with no ManagedNode are skipped.
     */
    private List<ManagedNode> getAllManagedNodes() {
        List<ManagedNode> nodes = new ArrayList<>();
        for (ClusterHandle ch : clusters.getClusters()) {
            nodes.addAll(ch.getAllocatedNodes());
        }

        List<NodeIdentity> omsNodeList = OMSUtil.getOMSNodes();
        for (NodeIdentity node : omsNodeList) {
            String hostIp = node.getHostIP();
            ManagedNode mNode = ManagedNode.getManagedNodeByIP(hostIp);

            // add the oms nodes that belong to no cluster to the return list.
            if (mNode != null && mNode.getClusterId() == OMS_ID) {
                nodes.add(mNode);
            }
        }

        return nodes;
    }

    /**
     * Collects IPs allowed by the scopes. A scope with OMS_ID returns at once with every node IP
     * appended to whatever earlier scopes added. A missing cluster handle returns null. Each other
     * scope gets its own set, so an IP matched by two scopes appears twice in the list.
     */
    private List<String> getAllManagedNodes(List<LogSearchScope> logSearchScopes) {
        List<String> ipList = new ArrayList<>();

        for (LogSearchScope logSearchScope : logSearchScopes) {
            if (logSearchScope.getClusterId() == OMS_ID) {
                return getAllClusterIp(ipList);
            } else {
                Set<String> ipSet = new HashSet<>();
                ClusterHandle cls = clusters.getClusterHandleById(logSearchScope.getClusterId());
                if (cls == null) {
                    LOG.warn("clusterHandle is null");
                    return null;
                }
                List<ManagedService> services = cls.getManagedCluster().getServices();
                getServiceIp(logSearchScope, ipSet, services);

                ipList.addAll(ipSet);
            }
        }
        return ipList;
    }

    private void getServiceIp(LogSearchScope logSearchScope, Set<String> ipSet, List<ManagedService> services) {
        for (ManagedService service : services) {
            if (service.getName().equals(logSearchScope.getService())) {
                List<ManagedRoleInstance> roleInstances = service.getRoleInstances();
                for (ManagedRoleInstance roleInstance : roleInstances) {
                    String roleName = roleInstance.getName().split("#")[0];
                    String ip = roleInstance.getName().split("#")[1].split("@")[0];
                    isRoleName(logSearchScope, ipSet, roleName, ip);
                }
            }
        }
    }

    /**
     * Adds the IP once per matching role entry; the set absorbs repeats.
     */
    private void isRoleName(LogSearchScope logSearchScope, Set<String> ipSet, String roleName, String ip) {
        for (String logSearchScopeRole : logSearchScope.getRoles()) {
            if (logSearchScopeRole.equals(roleName)) {
                ipSet.add(ip);
            }
        }
    }

    /**
     * Appends to and returns the caller's list, so the returned list is the same object passed in.
     */
    private List<String> getAllClusterIp(List<String> ipList) {
        for (ManagedNode managedNode : ManagedNode.getAllNodes()) {
            ipList.add(managedNode.getHostIP());
        }
        return ipList;
    }

    private List<String> getAllHostIPs(List<LogSearchScope> logSearchScopes) {
        return getAllManagedNodes(logSearchScopes);
    }

    /**
     * Only the first ipList entry is read, as a host range pattern, so ipList must hold at least
     * one entry. When no expanded address is allowed by the scopes, "NO_VALID_IPS" is returned and
     * no search is started.
     */
    @Override
    public String searchLogs(LogSearchRequest logSearchRequest) {
        String ipPattern = logSearchRequest.getIpList().get(0);
        List<String> ipList = new ArrayList<>();
        if (StringUtils.isNotEmpty(ipPattern)) {
            Set<String> ipSet = new HashSet<>();
            List<String> hostRangeExpressionList = IpRangeExpander.resolveExpression(logSearchRequest.getIpList().get(0));
            for (String expression : hostRangeExpressionList) {
                String[] hostsTemp = singleExpressionHostRangeExpressionEvaluator.expand(expression);
                // Expanded hosts are turned into IP address strings because the scope list holds
                // IPs and retainAll compares exact strings.
                String[] hosts = normalizeIplist(hostsTemp);
                Collections.addAll(ipSet, hosts);
            }

            // select these hosts only exists.
            List<String> existHostnames = getAllHostIPs(logSearchRequest.getServiceScopes());
            ipSet.retainAll(existHostnames);
            if (ipSet.isEmpty()) {
                return "NO_VALID_IPS";
            }

            ipList.addAll(ipSet);
            logSearchRequest.setIpList(ipList);
        } else {
            // An empty pattern means every node, narrowed to the IPs allowed by the service
            // scopes.
            List<String> resultList = getAllClusterIp(ipList);
            resultList.retainAll(getAllHostIPs(logSearchRequest.getServiceScopes()));
            logSearchRequest.setIpList(resultList);
        }

        return logSearchManager.newSearch(logSearchRequest);
    }

    /**
     * Resolves each host to its address string. The first unresolvable host ends the loop: it and
     * every later host are dropped. For example, [h1, bad, h3] yields only h1's address.
     */
    private String[] normalizeIplist(String[] hosts) {
        List<String> hostsTemp = new ArrayList<>();
        try {
            for (String host : hosts) {
                String hostTemp = InetAddress.getByName(host).getHostAddress();
                hostsTemp.add(hostTemp);
                LOG.info("ip pair is {} {}.", host, hostTemp);
            }
        } catch (UnknownHostException e) {
            LOG.error("Error.", e);
        }
        return hostsTemp.toArray(new String[hostsTemp.size()]);
    }

    /**
     * Delegates to the manager with the caller's search id.
     */
    @Override
    public String stopLogs(String searchId) {
        return logSearchManager.stopSearch(searchId);
    }

    /**
     * Builds one entry per known node with its cluster id, cluster name and single IP, then
     * attaches them to the stored record. The node list is discarded and null returned when the
     * manager holds no record for searchID.
     */
    @Override
    public LogSearchResults getLogSearchResult(String searchID) {
        List<LogSearchIpResults> logSearchIpResults = new ArrayList<>();
        for (ManagedNode managedNode : ManagedNode.getAllNodes()) {
            LogSearchIpResults logSearchIpResult = new LogSearchIpResults();
            List<String> ipList = new ArrayList<>();
            int clusterId = managedNode.getClusterId();
            String clusterName = clusterUtil.getClusterNameById(clusterId);
            ipList.add(managedNode.getHostIP());
            logSearchIpResult.setClusterId(clusterId);
            logSearchIpResult.setClusterName(clusterName);
            logSearchIpResult.setIpList(ipList);
            logSearchIpResults.add(logSearchIpResult);
        }
        LogSearchResults logSearchResults = logSearchManager.getLogRecord(searchID);
        if (logSearchResults == null) {
            return null;
        }
        logSearchResults.setLogSearchIpResults(logSearchIpResults);
        return logSearchResults;
    }

    /**
     * Fills cluster id, service name and service id into the caller's request before resolving the
     * target instances and handing both to the collector.
     */
    @Override
    public String collectStackInfo(int clusterId, String serviceName, StackCollectRequest collectRequest) {
        ManagedService managedService = getManagedService(clusterId, serviceName);
        collectRequest.setClusterId(clusterId);
        collectRequest.setServiceName(serviceName);
        collectRequest.setServiceId(managedService.getId());
        List<ManagedRoleInstance> managedRoleInstances = getManagedRoleInstances(managedService, collectRequest.getRoles(),
                collectRequest.getInstances());

        return stackCollectManager.collectStackInfo(managedRoleInstances, collectRequest);
    }

    @Override
    public StackTaskResult getStackTaskResult(String taskId) {
        return stackCollectManager.getStackTaskResult(taskId);
    }

    /**
     * Like collectStackInfo but the service id is not set on the request.
     */
    @Override
    public StackDownloadResponse prepareStackFile(int clusterId, String serviceName, StackDownloadRequest downloadRequest) {
        ManagedService managedService = getManagedService(clusterId, serviceName);
        List<ManagedRoleInstance> managedRoleInstances = getManagedRoleInstances(managedService, downloadRequest.getRoles(),
                downloadRequest.getInstances());
        downloadRequest.setClusterId(clusterId);
        downloadRequest.setServiceName(serviceName);

        return stackCollectManager.getStackFile(managedRoleInstances, downloadRequest);
    }

    /**
     * Sets cluster id, service id and service name, as collectStackInfo does, before asking the
     * manager to clean files.
     */
    @Override
    public StackTaskResult cleanStackFile(int clusterId, String serviceName, StackCleanRequest cleanRequest) {
        ManagedService managedService = getManagedService(clusterId, serviceName);
        List<ManagedRoleInstance> managedRoleInstances = getManagedRoleInstances(managedService, cleanRequest.getRoles(),
                cleanRequest.getInstances());
        cleanRequest.setClusterId(clusterId);
        cleanRequest.setServiceId(managedService.getId());
        cleanRequest.setServiceName(serviceName);
        return stackCollectManager.cleanStackFile(managedRoleInstances, cleanRequest);
    }

    /**
     * Union of every instance of each named role and each instance named by id. Null or empty
     * lists are skipped, and an instance selected both ways is added twice.
     */
    private List<ManagedRoleInstance> getManagedRoleInstances(ManagedService managedService, List<String> roles, List<Integer> instancesIds) {
        List<ManagedRoleInstance> managedRoleInstances = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(roles)) {
            for (String roleName : roles) {
                ManagedRole managedRole = managedService.getRole(roleName);
                LOG.info("The managed role is {}.", managedRole);
                managedRoleInstances.addAll(managedRole.getRoleInstances());
            }
        }
        if (CollectionUtils.isNotEmpty(instancesIds)) {
            for (Integer instanceId : instancesIds) {
                ManagedRoleInstance managedRoleInstance = managedService.getRoleInstance(instanceId);
                managedRoleInstances.add(managedRoleInstance);
            }
        }
        LOG.info("The managed role instances are {}.", managedRoleInstances);
        return managedRoleInstances;
    }

    /**
     * Returns the first service in the cluster whose name equals serviceName, or null when none
     * matches.
     */
    protected ManagedService getManagedService(int clusterId, String serviceName) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        ManagedService managedService = null;
        for (ManagedService service : services) {
            if (serviceName.equals(service.getName())) {
                managedService = service;
                break;
            }
        }
        return managedService;
    }
}
