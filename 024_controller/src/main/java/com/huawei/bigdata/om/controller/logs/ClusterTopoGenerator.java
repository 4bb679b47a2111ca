/*
 * Exports cluster topology snapshots for log gathering: exportTopoFile parses a start and end
 * time, builds a role-to-service map from the current cluster's stack and a
 * component-to-role-to-log-type map from the DEFAULT_STACK log collection info, then loads the
 * history topology records in that range. Each record's nodes become NodeLogTopoInfo objects keyed
 * by the record's begin time. From those, log_topo.ini lists every distinct node once with the
 * union of its log types across all records, plus separately deployed OMS nodes not found by IP.
 * Then one topo_<time>.txt per record lists the nodes' formatted roles grouped by cluster. Both
 * maps must exist before records are converted, since each NodeLogTopoInfo is built from them.
 */
package com.huawei.bigdata.om.controller.logs;

import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.HistoryTopologyRecord;
import com.huawei.bigdata.om.controller.api.model.TopologyNode;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.data.config.check.SignEnum;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;
import com.huawei.bigdata.om.controller.model.stack.logcollect.Component;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogTypes;
import com.huawei.bigdata.om.controller.model.stack.logcollect.Property;
import com.huawei.bigdata.om.controller.pm.HistoryTopologyManager;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClusterTopoGenerator {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterTopoGenerator.class);
    /* Store the directory of export topo files*/
    private static final String TOPO_INTF_DIR = FilenameUtils.concat(EnvUtil.getBigdataHome(), "tmp");
    /*Log topo interface file with location of component*/
    private static final String TOPO_INTF_FILE = "log_topo.ini";
    /**
     * Filled with the record begin time rendered by TOPO_DATE_FORMAT, so each snapshot file is
     * named topo_ followed by 14 digits running from year to second.
     */
    private static final String TOPO_OUTPUT_FILE_FORMAT = "topo_%s.txt";
    /**
     * Pattern the request's start and end time strings must match; anything else makes
     * exportTopoFile return false.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TOPO_DATE_FORMAT = "yyyyMMddHHmmss";
    /**
     * Prefix for the cluster header line in each topo file, followed directly by the numeric
     * cluster id, for example cluster_1.
     */
    private static final String PREFIX_ID = "cluster_";

    @Autowired
    private HistoryTopologyManager topologyManager;

    @Autowired
    private StackDefinitions stackDefination;

    @Inject
    private ClusterUtil util;

    @Autowired
    private ClusterResource clusterResource;

    /**
     * Get component role-service map
     * @return: component role-service map
     */
    private Map<String, String> getRoleServiceMap() {
        // A null stack, or a stack with no components, yields an empty map, which exportTopoFile
        // treats as an initialization failure.
        Stack stack = stackDefination.getStackComponentsByName(getStackName());
        if (stack == null) {
            LOG.error("Failed to get stack");
            return new HashMap<>();
        } else {
            Map<String, List<String>> serviceRoleMap = getServiceRoleMap(stack);
            return rebuildRoleServiceMap(serviceRoleMap);
        }
    }

    /**
     * Get logInfoMap form stack
     * @return: log information
     */
    private Map<String, Map<String, Set<String>>> getLogInfoMap() {
        // Log collection info always comes from the DEFAULT_STACK definition, unlike the role map,
        // which follows the current cluster's stack.
        LogTypes logType = stackDefination.getLogCollectInfo("DEFAULT_STACK");
        return loadLogInfo(logType);
    }

    /**
     * Parse log info map form stack
     * @param logType Logs information
     * @return log information map
     */
    private Map<String, Map<String, Set<String>>> loadLogInfo(LogTypes logType) {
        // Result shape is component name to (role name to set of log types); a null LogTypes
        // yields an empty map, so exportTopoFile aborts.
        Map<String, Map<String, Set<String>>> logInfoMap = new HashMap<>();
        if (logType == null) {
            LOG.error("LogType is null.");
            return logInfoMap;
        }
        List<Component> components = logType.getComponent();

        // A component name appearing twice keeps only the later component's role-to-type map.
        for (Component comp : components) {
            logInfoMap.put(comp.getName(), getLogPropertyName(comp.getProperty()));
        }
        LOG.debug("Parse logInfoMap is {}.", logInfoMap);
        return logInfoMap;
    }

    /**
     * Inverts a component's log properties into role to log types; for example properties {roles A
     * and B joined by SignEnum.COMMA, type x} and {blank role, type y} give A:{x}, B:{x},
     * OTHER:{y}.
     */
    private Map<String, Set<String>> getLogPropertyName(List<Property> properties) {
        Map<String, Set<String>> roleModelMap = new HashMap<>();
        // The OTHER bucket is created up front so properties without a role can always be added to
        // it; it is present in the result even when empty.
        String other = "OTHER";
        roleModelMap.put(other, new HashSet<>());
        for (Property prop : properties) {
            if (StringUtils.isNotBlank(prop.getRole())) {
                List<String> roles = Arrays.asList(prop.getRole().split(SignEnum.COMMA.getValue()));
                for (String role : roles) {
                    Set<String> models = roleModelMap.get(role);
                    // Several properties may name the same role; the set is created once and then
                    // reused, so their types accumulate rather than replace each other.
                    if (CollectionUtils.isEmpty(models)) {
                        models = new HashSet<>();
                        roleModelMap.put(role, models);
                    }
                    models.add(prop.getType());
                }
            } else {
                roleModelMap.get(other).add(prop.getType());
            }
        }
        return roleModelMap;
    }

    /**
     *  Get service role map
     * @param stack: service stack
     * @return: Map of service and role
     */
    private Map<String, List<String>> getServiceRoleMap(Stack stack) {
        // Result maps each stack component name to the names of its roles.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> comps = stack.getComponent();
        Map<String, List<String>> resultMap = new HashMap<>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : comps) {
            List<String> roleNameList = new ArrayList<>();
            List<Role> roles = component.getRoles().getRole();
            for (Role role : roles) {
                roleNameList.add(role.getName());
            }
            // The component's entry must be stored before handleOtherInstancesForComponent runs,
            // because that method copies this entry for every extra instance.
            resultMap.put(component.getName(), roleNameList);
            // template:one service, multi components
            handleOtherInstancesForComponent(resultMap, component);
        }
        return resultMap;
    }

    /**
     * handle component with other instances if exist
     * @param resultMap service and role mapping to extend
     * @param component stack component
     */
    private void handleOtherInstancesForComponent(Map<String, List<String>> resultMap,
            com.huawei.bigdata.om.controller.model.stack.component.Component component) {
        // Only components flagged as multi-service can have extra instances; a null or other
        // component leaves the map unchanged.
        if (null == component || !component.isMutiServices()) {
            LOG.debug("component:{}, not support MutiServices", component);
            return;
        }
        List<ManagedService> managedServices =
                util.getOtherServices4Component(component.getName(), component.getName());
        if (CollectionUtils.isEmpty(managedServices)) {
            LOG.debug("OtherInstancesForComponent not exists");
            return;
        }
        for (ManagedService managedService : managedServices) {
            // Each extra instance name is mapped to the same role list object as the base
            // component, so both names claim identical roles.
            resultMap.put(managedService.getName(), resultMap.get(component.getName()));
        }
        LOG.debug("resultMap:{}", resultMap);
    }

    /**
     * Rebuild component to install map
     *
     * @param serviceRoleMap : service and role mapping
     * @return : roleServiceMap : role and service mapping
     */
    private Map<String, String> rebuildRoleServiceMap(Map<String, List<String>> serviceRoleMap) {
        Map<String, String> roleServiceMap = new HashMap<>();
        // A null or empty input returns an empty map, which exportTopoFile treats as an
        // initialization failure.
        if (serviceRoleMap == null || serviceRoleMap.size() == 0) {
            LOG.error("Service role map is empty.");
            return roleServiceMap;
        }
        Set<Map.Entry<String, List<String>>> entrySet = serviceRoleMap.entrySet();
        for (Map.Entry<String, List<String>> entry : entrySet) {
            String serviceName = entry.getKey();
            List<String> roleList = entry.getValue();
            // A role listed under several services keeps whichever service is visited last, and
            // HashMap iteration order decides that; for example a role shared by a base component
            // and its extra instances ends up mapped to only one of those names.
            for (String role : roleList) {
                roleServiceMap.put(role, serviceName);
            }
        }
        LOG.debug("Get role service map is {}.", roleServiceMap);
        return roleServiceMap;
    }

    /**
     * Get stack name
     * @return stack name.
     */
    private String getStackName() {
        // Returns an empty string instead of null when no current cluster handle is available.
        ClusterHandle clusterHandle = util.getCurrentClusterHandle();
        if (clusterHandle == null) {
            LOG.error("Failed to get current cluster handle.");
            return "";
        } else {
            return clusterHandle.getStackName();
        }
    }

    private Map<Long, Set<NodeLogTopoInfo>> initialNodeTopo(List<HistoryTopologyRecord> topoRecords,
                                                            Map<String, String> roleServiceMap,
                                                            Map<String, Map<String, Set<String>>> logInfoMap) {
        // Keyed by record begin time; two records with the same begin time keep only the later
        // one's nodes, and records whose node list yields no entries are left out.
        Map<Long, Set<NodeLogTopoInfo>> logNodeTopoList = new HashMap<>();
        for (HistoryTopologyRecord record : topoRecords) {
            List<TopologyNode> topoNodeList = record.getTopology().getNodeList();
            List<TopologyNode> omsNodeList = record.getTopology().getOmsNodeList();
            long beginTime = record.getBeginTime();
            Set<NodeLogTopoInfo> nodeSet = new HashSet<>();
            for (TopologyNode node : topoNodeList) {
                boolean isOms = isOmsNode(node, omsNodeList); // Judge node is OMS node or not.
                // Each node object is built from both shared maps; the same host in different
                // records becomes a separate object per record.
                NodeLogTopoInfo nodeLog = new NodeLogTopoInfo(node, isOms, roleServiceMap, logInfoMap);
                nodeSet.add(nodeLog);
            }
            if (!CollectionUtils.isEmpty(nodeSet)) {
                logNodeTopoList.put(beginTime, nodeSet);
            }
        }
        return logNodeTopoList;
    }


    /**
     * Create log topo file
     * Merge every topo log information, calling mergeNodeLogInfo method
     * @param nodeMap History topology node information
     * @return true or false
     */
    private boolean createLogTopoFile(Map<Long, Set<NodeLogTopoInfo>> nodeMap,
                                      Map<String, Map<String, Set<String>>> logInfoMap) {
        String fileName = FilenameUtils.concat(TOPO_INTF_DIR, TOPO_INTF_FILE);
        // The merge runs over all records at once, so log_topo.ini holds one line per distinct
        // node rather than one per record.
        Map<NodeLogTopoInfo, Set<String>> mergedNodeLogInfo = mergeNodeLogInfo(nodeMap, logInfoMap);
        return writeFile(fileName, createLogTopoContent(mergedNodeLogInfo));
    }


    /**
     * Create log topo content by using logInfo
     * @param logInfo node and log information mapping
     * @return logInfoContent: log info
     */
    private List<String> createLogTopoContent(Map<NodeLogTopoInfo, Set<String>> logInfo) {
        List<String> logInfoContent = new ArrayList<>();
        Set<Map.Entry<NodeLogTopoInfo, Set<String>>> entrySet = logInfo.entrySet();
        for (Map.Entry<NodeLogTopoInfo, Set<String>> entry : entrySet) {
            NodeLogTopoInfo node = entry.getKey();
            Set<String> mergedLog = entry.getValue();
            // Each line reads IP, host name and log types joined by semicolons, for example
            // ip,host1,typeA;typeB; line order follows HashMap iteration, not sorting.
            logInfoContent.add(String.format(Locale.ENGLISH, "%s,%s,%s", node.getIpAddress(), node.getHostName(),
                    StringUtils.join(mergedLog, ";")));
        }
        return logInfoContent;
    }

    /**
     * Merge the log information of every history node
     *
     * @param nodeMap History topology node information
     * @return Host log information
     */
    private Map<NodeLogTopoInfo, Set<String>> mergeNodeLogInfo(Map<Long, Set<NodeLogTopoInfo>> nodeMap,
                                                               Map<String, Map<String, Set<String>>> logInfoMap) {
        Map<NodeLogTopoInfo, Set<String>> logTopoMap = new HashMap<>();
        Collection<Set<NodeLogTopoInfo>> allNodes = nodeMap.values();
        for (Set<NodeLogTopoInfo> nodeSet : allNodes) {
            for (NodeLogTopoInfo node : nodeSet) {
                // Nodes equal under NodeLogTopoInfo's equality share one entry and their log types
                // from every record are unioned; a host with typeA in one record and typeB in
                // another ends with {typeA, typeB}.
                Set<String> installedServiceLog = logTopoMap.get(node);
                if (installedServiceLog == null) {
                    installedServiceLog = new HashSet<>();
                    logTopoMap.put(node, installedServiceLog);
                }
                installedServiceLog.addAll(node.getInstalledLogInfo());
            }
        }
        // Separately deployed OMS nodes are added after the merge so each is checked against every
        // node collected from history.
        filledSeparateDeployOmsNodes(logTopoMap, logInfoMap);
        LOG.debug("After merge history nodes log info, the log to Map is {}.", logTopoMap);
        return logTopoMap;
    }


    private void filledSeparateDeployOmsNodes(Map<NodeLogTopoInfo, Set<String>> logTopoMap,
                                              Map<String, Map<String, Set<String>>> logInfoMap) {
        // Without log info no log types can be derived, so no OMS nodes are added.
        if (MapUtils.isEmpty(logInfoMap)) {
            LOG.error("filledSeparateDeployOmsNodes error ,logInfoMap is null {}", logInfoMap);
            return;
        }
        // Candidates come from ManagedNode rather than from the history records; none found means
        // nothing is added.
        List<ManagedNode> separateDeployOmsNodes = ManagedNode.getSeperateDeployOmsNodes();
        if (CollectionUtils.isEmpty(separateDeployOmsNodes)) {
            return;
        }

        Set<NodeLogTopoInfo> nodeLogTopoInfos = logTopoMap.keySet();
        Map<NodeLogTopoInfo, Set<String>> separateDeployOmsNodesLogTopoMap = new HashMap<>();
        for (ManagedNode managedNode : separateDeployOmsNodes) {
            boolean isFilled = false;
            // A managed node counts as present when any collected node has the same IP address;
            // its log types then stay as merged from history.
            for (NodeLogTopoInfo nodeLogTopoInfo : nodeLogTopoInfos) {
                if (nodeLogTopoInfo.getIpAddress().equals(managedNode.getHostIP())) {
                    isFilled = true;
                    break;
                }
            }

            if (!isFilled) {
                // if the node is not in logTopoMap, means need fill oms node explicitly
                TopologyNode node = new TopologyNode();
                node.setBusinessIpAddress(managedNode.getHostBusinessIP());
                node.setHostName(managedNode.getHostName());
                node.setIpAddress(managedNode.getHostIP());
                node.setClusterId(managedNode.getClusterId());
                // The synthetic node carries only business IP, host name, IP and cluster id, is
                // flagged as OMS and gets a null role-service map.
                NodeLogTopoInfo nodeLogTopoInfo = new NodeLogTopoInfo(node, true, null, logInfoMap);
                separateDeployOmsNodesLogTopoMap.put(nodeLogTopoInfo, nodeLogTopoInfo.getInstalledLogInfo());
            }
        }

        // fill separateDeployOmsNodesLogTopoMap to logTopoMap
        if (MapUtils.isNotEmpty(separateDeployOmsNodesLogTopoMap)) {
            // New entries are gathered separately and added after the loop, because
            // nodeLogTopoInfos is the live key set of logTopoMap and adding to the map while
            // iterating it would break the iteration.
            logTopoMap.putAll(separateDeployOmsNodesLogTopoMap);
        }
    }



    /**
     * Judge whether the node is oms node
     *
     * @param node        Node information
     * @param omsNodeList Oms node information
     * @return true or false
     */
    private boolean isOmsNode(TopologyNode node, List<TopologyNode> omsNodeList) {
        // Comparison uses StringUtils.equals on IP address only, so two null addresses also count
        // as a match.
        for (TopologyNode omsNode : omsNodeList) {
            if (StringUtils.equals(omsNode.getIpAddress(), node.getIpAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create cluster topo information file
     *
     * @param nodeMap History topology node information
     * @return true or false
     */
    private boolean createClusterTopoInfoFile(Map<Long, Set<NodeLogTopoInfo>> nodeMap) {
        Set<Map.Entry<Long, Set<NodeLogTopoInfo>>> entrySet = nodeMap.entrySet();
        LOG.info("Set<Entry<Long, Set<NodeLogTopoInfo>>> entrySet is \uff1a{}", entrySet);
        // Begin times are formatted in the JVM default time zone; SimpleDateFormat.format accepts
        // the long key as a Number.
        SimpleDateFormat topoDate = new SimpleDateFormat(TOPO_DATE_FORMAT);
        for (Map.Entry<Long, Set<NodeLogTopoInfo>> entry : entrySet) {
            long beginTime = entry.getKey();
            // get fileName pre-defined 'topo_%s.txt'
            String file = String.format(Locale.ENGLISH, TOPO_OUTPUT_FILE_FORMAT, topoDate.format(beginTime));
            // Records whose begin times fall within the same second produce the same file name,
            // and the later write replaces the earlier file.
            String fileName = FilenameUtils.concat(TOPO_INTF_DIR, file);
            Set<NodeLogTopoInfo> nodeSet = entry.getValue();
            List<String> content = getTopoContents(nodeSet);

            // Processing stops at the first record whose content is empty or whose file fails to
            // write; files already written for earlier records remain.
            if (!CollectionUtils.isEmpty(content)) {
                if (!writeFile(fileName, content)) {
                    LOG.error("WriteFile failed, fileName is {}.", fileName);
                    return false;
                }
            } else {
                LOG.error("Failed to get node topo info for begin time {}.", beginTime);
                return false;
            }
        }
        return true;
    }

    /**
     * Write content list to file.
     *
     * @param fileName    File name
     * @param content     File content
     * @return true or false
     */
    private boolean writeFile(String fileName, List<String> content) {
        // Empty content is rejected before the file is touched, so an existing file is left
        // unchanged.
        if (CollectionUtils.isEmpty(content)) {
            LOG.error("Content is empty.");
            return false;
        }
        LOG.debug("filename:{},content:{}",fileName,content);
        try {
            // Writes one line per entry in UTF-8 with the platform line separator, replacing any
            // existing file content.
            FileUtils.writeLines(new File(fileName), "UTF-8", content);
        } catch (IOException e) {
            LOG.error("Write file {}, failed, e: ",fileName, e);
            return false;
        }
        return true;
    }

    /**
     * Create topo file contents grouped by cluster
     * @param nodes : Node information.
     * @return list of file content
     */
    private List<String> getTopoContents(Set<NodeLogTopoInfo> nodes) {
        List<String> topoContents = new ArrayList<>();
        // LinkedHashMap keeps clusters in the order first met, but that order comes from iterating
        // the input HashSet.
        Map<Integer, List<NodeLogTopoInfo>> clusterNodesMap = new LinkedHashMap<>();
        for (NodeLogTopoInfo nodeLogTopoInfo : nodes) {
            if (!clusterNodesMap.containsKey(nodeLogTopoInfo.getClusterId())) {
                clusterNodesMap.put(nodeLogTopoInfo.getClusterId(), new ArrayList<NodeLogTopoInfo>());
            }
            // Nodes are grouped by cluster id so each cluster block gets exactly one header line.
            clusterNodesMap.get(nodeLogTopoInfo.getClusterId()).add(nodeLogTopoInfo);

        }

        for (Map.Entry<Integer, List<NodeLogTopoInfo>> entry: clusterNodesMap.entrySet()) {
            topoContents.add(PREFIX_ID + entry.getKey());
            List<String> topoContent = new ArrayList<>();
            for (NodeLogTopoInfo node : entry.getValue()) {
                String line = node.getFormatedInstalledRoles();
                // Nodes with no formatted roles add no line, yet their cluster header is still
                // written.
                if (StringUtils.isNotEmpty(line)) {
                    topoContent.add(line);
                }
            }

            // Lines within a cluster are sorted as text, so a block's order does not depend on set
            // iteration.
            Collections.sort(topoContent);
            // The separator string is an entry of its own, so writeLines emits it plus another
            // line ending, leaving an empty line after every cluster block, the last one included.
            topoContent.add(System.getProperty("line.separator"));
            topoContents.addAll(topoContent);
        }
        return topoContents;
    }

    private List<String> createTopoContent(Set<NodeLogTopoInfo> nodes,
                                          List<Map<String, List<String>>> hostServiceRoleList) {
        LOG.info("hostServiceRoleList is:{}", hostServiceRoleList);
        List<String> topoContent = new ArrayList<>();
        for (Map<String, List<String>> hostServiceRoleMap : hostServiceRoleList) {
           for (Map.Entry<String, List<String>> entry : hostServiceRoleMap.entrySet()) {
                if (entry.getKey().contains(PREFIX_ID)) {
                    topoContent.add(String.format(Locale.ENGLISH, "%s:%s", entry.getKey(), entry.getValue().get(0)));
                } else {
                    for (NodeLogTopoInfo node : nodes) {
                        if (entry.getKey().equals(node.getIpAddress())
                                && CollectionUtils.isNotEmpty(entry.getValue())) {
                            String line = StringUtils.join(entry.getValue(),";");
                            if (StringUtils.isNotEmpty(line)) {
                                topoContent.add(String.format(Locale.ENGLISH, "%s|%s|%s|%s",
                                        node.getIpAddress(),
                                        node.getBusinessIpAddress(),
                                        node.getHostName(),
                                        line));
                            }
                        }
                    }
                }
            }
            if (!hostServiceRoleMap.equals(hostServiceRoleList.get(hostServiceRoleList.size() - 1))) {
                topoContent.add(System.getProperty("line.separator"));
            }
        }

        return topoContent;
    }

    private String getNodeToPoContent(NodeLogTopoInfo nodeLogTopoInfo, Map<String, List<String>> hostServiceRoleMap) {
        List serviceRoles = hostServiceRoleMap.get(nodeLogTopoInfo.getIpAddress());
        if (CollectionUtils.isEmpty(serviceRoles)) {
            return null;
        }
        return StringUtils.join(serviceRoles, ";");
    }

    /**
     * Export topo files
     *
     * @param request Parse start and end time
     * @return true a or false
     */
    public boolean exportTopoFile(GatherLogsRequest request) {
        long startTimeStamp = 0;
        long endTimeStamp = 0;
        try {
            // A local SimpleDateFormat is created per call and not shared; both strings are read
            // in the JVM default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            startTimeStamp = dateFormat.parse(request.getStarttime()).getTime();
            endTimeStamp = dateFormat.parse(request.getEndtime()).getTime();
        } catch (ParseException e) {
            LOG.error("input start or end time is invalid, e: ", e);
            return false;
        }

        // Both maps are built once per export and handed to every NodeLogTopoInfo, so the stack
        // and log definitions are read only once.
        Map<String, String> roleServiceMap = getRoleServiceMap();
        Map<String, Map<String, Set<String>>> logInfoMap = getLogInfoMap();
        // Either map being empty ends the export before any history is read or any file is
        // written.
        if (roleServiceMap.size() == 0 || logInfoMap.size() == 0) {
            LOG.error("Failed to initialization.");
            return false;
        }
        // Records are fetched for the parsed range; no records means no files are written and
        // false is returned.
        List<HistoryTopologyRecord> topoList = topologyManager.getHistoryTopologys(startTimeStamp, endTimeStamp);
        if (CollectionUtils.isEmpty(topoList)) {
            LOG.error("Failed to get history topo");
            return false;
        }

        Map<Long, Set<NodeLogTopoInfo>> nodeMap = initialNodeTopo(topoList, roleServiceMap, logInfoMap);
        LOG.debug("Topo history record size is {}.", topoList.size());
        // The log_topo.ini write result is not checked, so the return value reflects only the
        // per-record topo files.
        createLogTopoFile(nodeMap, logInfoMap);
        return createClusterTopoInfoFile(nodeMap);
    }
}
