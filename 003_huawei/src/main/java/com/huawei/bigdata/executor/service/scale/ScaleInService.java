/*
 * Chooses which hosts to remove when a node group shrinks, and checks a caller-supplied host list
 * before removal. Each public call first builds a ScaleInContextHandler. It uses the configuration
 * loaded once at startup, keeps only the services the cluster manager reports as installed, and
 * then creates a context for one node group. Core groups start from healthy hosts that carry no
 * role instances and no non-removable services. Task groups start from abnormal task hosts. Both
 * top up from other hosts when those run short. With the cluster's AZ switch ON, the requested
 * count is first split across the requested AZs so that the hosts left behind stay as even as
 * possible; otherwise candidates are taken in list order.
 */
package com.huawei.bigdata.executor.service.scale;

import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ScaleInException;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.fibean.ClusterInfo;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.report.beans.Component;
import com.huawei.bigdata.executor.service.beans.EntityHealthState;
import com.huawei.bigdata.executor.service.beans.EntityState;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.scale.inter.IScaleInService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Picks nodes to remove from a node group and validates a caller-chosen list of nodes. Both public
 * methods are synchronized because each call rewrites shared state (isAZSwtich) in
 * getContextHandler before using it.
 */
@Service
public class ScaleInService implements IScaleInService {
    private static final Logger LOG = LoggerFactory.getLogger(ScaleInService.class);

    /**
     * Scale-in settings parsed in init and read from then on; getContextHandler copies only the
     * entries whose service is installed, so this full map is never narrowed.
     */
    private Map<String, ScaleInConfig> configMap = new HashMap<>();

    /**
     * Service names read from the no-scale-in properties file; each call keeps only those that are
     * also installed.
     */
    private List<String> noScaleInServices = new ArrayList<>();

    private List<String> noScaleInRole = new ArrayList<>();

    /**
     * Extra roles that block scale-in only while the cluster's AZ switch is ON; they are appended
     * to noScaleInRole per call.
     */
    private List<String> noScaleInRoleAZ = new ArrayList<>();

    /**
     * Rewritten on every public call by getContextHandler and read later in the same call by
     * optCoreNodes and optTaskNodes to pick the AZ-aware path.
     */
    private boolean isAZSwtich = false;

    private Map<String, NodeCheckBean> nodeCheckMap = new HashMap<>();

    /**
     * Task-service entries whose values are service names, matched against the installed services
     * in getContextHandler.
     */
    private Map<String, String> taskServices = new HashMap<>();

    /**
     * Resolved once, when the class loads, from the classpath root, so the config directory must
     * sit beside the compiled classes.
     */
    public static final String SCALEIN_CONF_PATH =
        ScaleInService.class.getClassLoader().getResource("").getPath() + "scalein_config";

    public static final String NO_SUPPORT_SCALEIN_CONF_PATH =
        SCALEIN_CONF_PATH + File.separator + "no_scale-in_service.properties";

    public static final String TASK_SERVCIE_SCALEIN_CONF_PATH =
        SCALEIN_CONF_PATH + File.separator + "task-services.properties";

    /**
     * Supplies extra removable core nodes once the directly removable ones run out, via both
     * getOptimumNodes overloads.
     */
    private ScaleInPrepareOpertor prepareOpertor = new ScaleInPrepareOpertor();

    /**
     * Format strings for the exception description, filled with the service or role name and the
     * host name.
     */
    private static final String SERVICE_NOT_SUPPROT_ERROR_DESCRIPTION = "Service=%s;Node=%s";

    private static final String INSTANCE_ERROR_DESCRIPTION = "Role=%s;Node=%s";

    /**
     * 初始化配置文件列表
     */
    @PostConstruct
    public void init() {
        // Runs once after bean construction, and every list and map is only appended to here, so
        // the configuration is fixed for the bean's lifetime. Both the per-service settings and
        // the node-check settings are read from the same directory.
        ParseScaleInConfig parse = new ParseScaleInConfig();

        configMap.putAll(parse.parseScaleInServices(SCALEIN_CONF_PATH));
        nodeCheckMap.putAll(parse.parseNodeCheckConf(SCALEIN_CONF_PATH));
        noScaleInServices
            .addAll(parse.parsePropertyWithSeparatorToList(NO_SUPPORT_SCALEIN_CONF_PATH, "service_not_support_scalein"));
        noScaleInRole
            .addAll(parse.parsePropertyWithSeparatorToList(NO_SUPPORT_SCALEIN_CONF_PATH, "role_not_support_scalein"));
        noScaleInRoleAZ.addAll(
            parse.parsePropertyWithSeparatorToList(NO_SUPPORT_SCALEIN_CONF_PATH, "role_not_support_scalein_az"));
        taskServices.putAll(parse.parseTaskService(TASK_SERVCIE_SCALEIN_CONF_PATH));
    }

    /**
     * Builds the context first, because that step also sets isAZSwtich, which the core and task
     * paths read. A group whose name starts with core_node, ignoring case, takes the core path;
     * every other name is treated as a task group.
     */
    @Override
    public synchronized List<Node> optScaleInNodes(int nodeNum, String nodeGroup, String azs)
        throws ScaleInException {
        LOG.info("Enter into opt scale-in nodes. nodeNum is {}, nodeGroup is {}, azs is {}.",
            nodeNum, nodeGroup, azs);
        ScaleInContextHandler contextHandler = getContextHandler();
        ScaleInContext scaleInContext = contextHandler.createContext(nodeGroup);
        // 通过节点组名称判断计算还是分析节点组，进行对应节点的获取
        if (nodeGroup.toLowerCase(Locale.ROOT).startsWith("core_node")) {
            return optCoreNodes(nodeNum, scaleInContext, azs);
        } else {
            return optTaskNodes(nodeNum, scaleInContext, azs);
        }
    }

    /**
     * Builds a fresh handler on every call from live cluster data. It keeps each configured
     * setting whose service is installed and keeps the no-scale-in services that are installed.
     * The blocked roles are the base list, plus the AZ list when the cluster reports its AZ switch
     * as exactly "ON".
     */
    private ScaleInContextHandler getContextHandler() {
        Map<String, ScaleInConfig> installedConfigMap = new HashMap<>();
        Map<String, NodeCheckBean> installedCheckNodeMap = new HashMap<>();
        Map<String, String> installedTaskServices = new HashMap<>();
        List<String> installedServices = getInstalledServices();
        for (Map.Entry<String, ScaleInConfig> entry : configMap.entrySet()) {
            ScaleInConfig config = entry.getValue();
            if (!installedServices.contains(config.getServiceName())) {
                LOG.debug("The {} is not installed.", config.getServiceName());
                continue;
            }
            installedConfigMap.put(entry.getKey(), config);
        }

        for (Map.Entry<String, NodeCheckBean> entry : nodeCheckMap.entrySet()) {
            NodeCheckBean config = entry.getValue();
            if (!installedServices.contains(config.getServiceName())) {
                LOG.debug("The {} is not installed.", config.getServiceName());
                continue;
            }
            installedCheckNodeMap.put(entry.getKey(), config);
        }

        for (Map.Entry<String, String> entry : taskServices.entrySet()) {
            if (!installedServices.contains(entry.getValue())) {
                LOG.debug("The {} is not installed.", entry.getValue());
                continue;
            }
            installedTaskServices.put(entry.getKey(), entry.getValue());

        }

        // The cast relies on commons-collections returning a list from intersection; the result
        // holds only names present in both lists.
        List<String> nonServices = (List<String>) CollectionUtils.intersection(noScaleInServices, installedServices);
        ClusterInfo clustersInfo = FiMngSourceClient.getClustersInfo();
        LOG.info("ClusterInfo info {}.", JsonUtils.objToJson(clustersInfo));
        List<String> nonRoles = new ArrayList<>(noScaleInRole);
        // The comparison is case-sensitive, so any value other than "ON", including null, leaves
        // AZ mode off.
        isAZSwtich = "ON".equals(clustersInfo.getAzSwitch());
        if (isAZSwtich) {
            nonRoles.addAll(noScaleInRoleAZ);
        }
        ScaleInContextHandler scaleInContextHandler = new ScaleInContextHandler(installedConfigMap, nonServices,
            installedCheckNodeMap, installedTaskServices, nonRoles);
        LOG.info("ScaleInContextHandler info {}.", JsonUtils.objToJson(scaleInContextHandler));
        return scaleInContextHandler;
    }

    /**
     * Throws when more nodes are requested than the group holds. Otherwise the candidates are the
     * nodes that need no further checks. In AZ mode, each AZ first takes its share from those
     * candidates, and what is still missing per AZ is asked of prepareOpertor. Without AZ mode,
     * the shortfall is a single count.
     */
    private List<Node> optCoreNodes(int nodeNum, ScaleInContext scaleInContext, String azs)
        throws ScaleInException {
        LOG.info("Scaling in Core Nodes");
        String nodeGroup = scaleInContext.getNodeGroup();
        List<Node> allHosts = FiMngSourceClient.getAllHosts(nodeGroup);
        if (nodeNum > allHosts.size()) {
            LOG.error(
                "The number of reduced nodes {} exceeds the total number of nodes {} in the current node group {}.",
                nodeNum,
                allHosts.size(),
                nodeGroup);
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        }

        List<Node> noCheckNodes = getNoCheckNodes(nodeGroup, scaleInContext);
        LOG.info("The nodes do not need to be check are {}.", JsonUtils.objToJson(noCheckNodes));
        if (isAZSwtich) {
            Map<String, Integer> missScaledAzNodesNum = new HashMap<>();
            List<Node> priorityScaledNode =
                getPriorityScaledNode(azs, nodeNum, noCheckNodes, allHosts, missScaledAzNodesNum);

            LOG.info("Prioritize the insufficient az and numbers {}.", JsonUtils.objToJson(missScaledAzNodesNum));
            // An equal count means every AZ share was met from the candidates, so
            // missScaledAzNodesNum is empty and nothing more is needed.
            if (nodeNum == priorityScaledNode.size()) {
                return priorityScaledNode;
            }
            List<Node> suppleScaleNodes = getOtherDelNodes(missScaledAzNodesNum, scaleInContext);
            priorityScaledNode.addAll(suppleScaleNodes);
            return priorityScaledNode;
        } else {
            return getCoreScaledInNoAzMode(nodeNum, noCheckNodes, scaleInContext);
        }
    }

    /**
     * Example: nodeNum 5 with 3 candidates takes all 3 and asks getOtherDelNodes for 2 more.
     * nodeNum 2 takes the first 2 candidates. The short path returns a subList view backed by the
     * noCheckNodes list.
     */
    private List<Node> getCoreScaledInNoAzMode(int nodeNum, List<Node> noCheckNodes, ScaleInContext scaleInContext)
        throws ScaleInException {
        int directDelNodesSize = noCheckNodes.size();
        List<Node> resultNodes = new ArrayList<>();
        if (nodeNum <= directDelNodesSize) {
            resultNodes = noCheckNodes.subList(0, nodeNum);
            return resultNodes;
        }
        int decomNodesNum = nodeNum - directDelNodesSize;
        List<Node> otherDelNodes = getOtherDelNodes(decomNodesNum, scaleInContext);
        // Appends to the caller's list, which getNoCheckNodes created fresh for this call.
        noCheckNodes.addAll(otherDelNodes);
        resultNodes.addAll(noCheckNodes);
        LOG.info("Opt nodes are {}.", JsonUtils.objToJson(resultNodes));
        return resultNodes;
    }

    /**
     * Splits reduceTotalNum across the AZs using every host in the group. It then fills each AZ's
     * share from the candidates in that AZ, in list order, and records any unmet remainder in
     * missScaledAzNodesNum. Example: shares {az1:2, az2:1} with one az1 candidate and three az2
     * candidates give one az1 node plus one az2 node, and {az1:1} as missing.
     */
    private List<Node> getPriorityScaledNode(String azs, int reduceTotalNum, List<Node> noCheckNodes,
        List<Node> allHosts,
        Map<String, Integer> missScaledAzNodesNum) throws ScaleInException {
        Map<String, Integer> scaledAzNodesNum = new HashMap<>();
        List<Node> resultNodes = new ArrayList<>();
        // If filtScaleAzNodes leaves the share map empty, for example when no AZ has hosts, the
        // loop adds nothing and the result is empty.
        filtScaleAzNodes(azs, reduceTotalNum, creatAzData(azs, allHosts), scaledAzNodesNum);
        LOG.info("Number of nodes in the AZ to be deleted info {}.", JsonUtils.objToJson(scaledAzNodesNum));
        for (Map.Entry<String, Integer> entry : scaledAzNodesNum.entrySet()) {
            String az = entry.getKey();
            Integer azReduceNum = entry.getValue();
            List<Node> tmpAzNodes = new ArrayList<>();
            for (Node node : noCheckNodes) {
                if (az.equals(node.getAz())) {
                    tmpAzNodes.add(node);
                }
            }
            int size = tmpAzNodes.size();
            if (size >= azReduceNum) {
                resultNodes.addAll(tmpAzNodes.subList(0, azReduceNum));
                continue;
            }
            resultNodes.addAll(tmpAzNodes);
            missScaledAzNodesNum.put(az, azReduceNum - size);

        }
        return resultNodes;
    }

    /**
     * Task groups draw first on the abnormal task nodes from the context. Any shortfall comes from
     * the other hosts in the group that are neither abnormal nor marked as not removable. In AZ
     * mode, those extra hosts must also match each AZ's missing count.
     */
    private List<Node> optTaskNodes(int nodeNum, ScaleInContext scaleInContext, String azs)
        throws ScaleInException {
        LOG.info("Scaling in Task Nodes");
        String nodeGroup = scaleInContext.getNodeGroup();
        List<Node> allHosts = FiMngSourceClient.getAllHosts(nodeGroup);
        LOG.info("All nodes in the current group {}.", JsonUtils.objToJson(allHosts));
        if (nodeNum > allHosts.size()) {
            LOG.error(
                "The number of reduced nodes {} exceeds the total number of nodes {} in the current node group {}.",
                nodeNum,
                allHosts.size(),
                nodeGroup);
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        }
        // Copies are taken so that later additions to these lists leave the context's own lists
        // untouched.
        List<Node> noScaleNodes = new ArrayList<>(scaleInContext.getNoScaleInNodes());
        List<Node> abnormalTaskDates = new ArrayList<>(scaleInContext.getAbnormalTaskNodes());
        LOG.info("Node information that can be deleted directly {}.", JsonUtils.objToJson(abnormalTaskDates));
        if (isAZSwtich) {
            Map<String, Integer> missScaledAzNodesNum = new HashMap<>();
            List<Node> priorityScaledNode =
                getPriorityScaledNode(azs, nodeNum, abnormalTaskDates, allHosts, missScaledAzNodesNum);
            LOG.info("Prioritize the insufficient az and numbers {}.", JsonUtils.objToJson(missScaledAzNodesNum));
            int resultNum = priorityScaledNode.size();
            if (nodeNum == resultNum) {
                return priorityScaledNode;
            }
            int decomNodesNum = nodeNum - resultNum;
            // The extra candidates are checked only against the total shortfall here;
            // getFinalNodesByAz then enforces the per-AZ counts.
            List<Node> availableNodes = getAvailableNodes(decomNodesNum, allHosts, abnormalTaskDates, noScaleNodes);
            List<Node> finalNodes = getFinalNodesByAz(availableNodes, missScaledAzNodesNum);
            priorityScaledNode.addAll(finalNodes);
            return priorityScaledNode;
        } else {
            if (abnormalTaskDates.size() >= nodeNum) {
                // Returns a subList view of the copied abnormal list, holding its first nodeNum
                // entries.
                return abnormalTaskDates.subList(0, nodeNum);
            }
            int decomNodesNum = nodeNum - abnormalTaskDates.size();
            List<Node> availableNodes = getAvailableNodes(decomNodesNum, allHosts, abnormalTaskDates, noScaleNodes);
            // getAvailableNodes has already ensured at least decomNodesNum hosts, so this subList
            // cannot run past the end.
            abnormalTaskDates.addAll(availableNodes.subList(0, decomNodesNum));
            return abnormalTaskDates;
        }
    }

    /**
     * For each AZ with a shortfall, takes the first required number of available hosts in that AZ.
     * It throws as soon as one AZ lacks enough hosts, so a partial result is never returned.
     * Example: {az1:2} with three available az1 hosts yields the first two.
     */
    private List<Node> getFinalNodesByAz(List<Node> availableNodes, Map<String, Integer> shortScaledAzNodesNum)
        throws ScaleInException {
        List<Node> resultNodes = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : shortScaledAzNodesNum.entrySet()) {
            String az = entry.getKey();
            Integer azNum = entry.getValue();
            List<Node> tmpAzNodes = new ArrayList<>();
            for (Node node : availableNodes) {
                if (az.equals(node.getAz())) {
                    tmpAzNodes.add(node);
                }
            }
            int size = tmpAzNodes.size();
            if (size >= azNum) {
                resultNodes.addAll(tmpAzNodes.subList(0, azNum));
                continue;
            }
            LOG.error("The number of suitable nodes in {} is less than the number of nodes that need to be obtained.",
                az);
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());

        }
        return resultNodes;
    }

    /**
     * The operator gets the whole per-AZ shortfall map, but its result is checked only against the
     * summed count. A null or empty result, or fewer nodes than the sum, raises the
     * not-meet-condition error.
     */
    private List<Node> getOtherDelNodes(Map<String, Integer> shortScaledAzNodesNum, ScaleInContext scaleInContext)
        throws ScaleInException {
        int reduceNum = getSuppleScaledNodeNum(shortScaledAzNodesNum);
        List<Node> otherDelNodes = getOptimumNodes(shortScaledAzNodesNum, scaleInContext);
        if (!CollectionUtils.isEmpty(otherDelNodes) && otherDelNodes.size() >= reduceNum) {
            return otherDelNodes;
        }
        LOG.error("Failed to get supplementary shrink node ,NodesInfo {},reduceNum is {}.",
            JsonUtils.objToJson(otherDelNodes), reduceNum);
        throw new ScaleInException(
            ErrorCodeUtils
                .genClusterShrinkErrorCode(ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
            ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
    }

    /**
     * Adds up the missing counts, for example {az1:1, az2:2} gives 3; an empty map gives 0.
     */
    private int getSuppleScaledNodeNum(Map<String, Integer> shortScaledAzNodesNum) {
        Collection<Integer> integers = shortScaledAzNodesNum.values();
        int targetNum = 0;
        for (Integer integer : integers) {
            targetNum += integer;
        }
        return targetNum;
    }

    private List<Node> getOptimumNodes(Map<String, Integer> shortScaledAzNodesNum, ScaleInContext scaleInContext)
        throws ScaleInException {
        return prepareOpertor.getOptimumNodes(shortScaledAzNodesNum, scaleInContext, configMap,
            prepareOpertor);
    }

    /**
     * A null or empty AZ map leaves scaledAzNodesNum empty. This also ends the recursion from
     * filtScaleAzNodesMulti once every AZ has been dropped. A single name with no comma asks for
     * the whole reduction from that AZ.
     */
    private void filtScaleAzNodes(String azs, int reducNum, Map<String, List<Node>> sourceData,
        Map<String, Integer> scaledAzNodesNum) throws ScaleInException {
        if (null == sourceData || sourceData.isEmpty()) {
            return;
        }
        if (azs.split(",").length == 1) {
            filtScaleAzNodesSingleAz(azs, reducNum, sourceData, scaledAzNodesNum);
        } else {
            filtScaleAzNodesMulti(azs, reducNum, sourceData, scaledAzNodesNum);
        }
    }

    /**
     * The size checked is all the group's hosts in that AZ, not only removable candidates;
     * shortfalls among candidates are handled later by the callers.
     */
    private void filtScaleAzNodesSingleAz(String azs, int reducNum, Map<String, List<Node>> sourceData,
        Map<String, Integer> scaledAzNodesNum) throws ScaleInException {
        if (sourceData.containsKey(azs)) {
            List<Node> nodes = sourceData.get(azs);
            int nodesSize = nodes.size();
            if (nodesSize >= reducNum) {
                scaledAzNodesNum.put(azs, reducNum);
                return;
            }
            LOG.error(
                "The number of reduced nodes exceeds the total number of nodes in {}, the number of shrinkage is {},"
                    + " and the total number of nodes is {}.",
                azs,
                reducNum,
                nodesSize);
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        } else {
            LOG.error("The current node does not contain the {} node.", azs);
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        }
    }

    /**
     * Chooses per-AZ removal counts so that the hosts left in each listed AZ differ by at most
     * one. Each AZ first keeps the floor of the average remainder. The leftover remainder goes one
     * each to the largest AZs. Example: sizes az1 5, az2 4, az3 3 and reducNum 4 leave 8, an
     * average of 2 and a remainder of 2; the keep counts become 3, 3 and 2, so the removals are 2,
     * 1 and 1.
     */
    private void filtScaleAzNodesMulti(String azs, int reducNum, Map<String, List<Node>> sourceData,
        Map<String, Integer> scaledAzNodesNum) throws ScaleInException {
        int newSourceTotalNum = 0;
        int length = 0;
        Map<String, List<Node>> newsourceData = new HashMap<>();
        String[] azsplit = azs.split(",");
        // Names in azs that have no entry are skipped with a warning, so length counts only the
        // AZs that take part.
        for (String key : azsplit) {
            if (sourceData.containsKey(key)) {
                newSourceTotalNum += sourceData.get(key).size();
                length += 1;
                newsourceData.put(key, sourceData.get(key));
            } else {
                LOG.warn("{} doesn't exists on the node that can be detached.", key);
            }
        }
        if (newSourceTotalNum < reducNum) {
            LOG.error("Total number of nodes is {},The number of scaling nodes is {}.", newSourceTotalNum,
                reducNum);
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        }
        //降序排序
        List<String> descendOrderAzList = descendOrderSortAZ(azs, sourceData);
        // Kept nodes in total. minRamAverage is the floor of the per-AZ average, and calRemTotal
        // is what that floor keeps over all AZs.
        int realRemTotalNum = newSourceTotalNum - reducNum;
        int minRamAverage = (int) Math.floor(1.0 * realRemTotalNum / length);
        int calRemTotal = minRamAverage * length;
        Map<String, Integer> minRamAveMap = new HashMap<>(length);
        Map<String, Integer> sourceDataKeySizeMap =
            calculSourceDataKeySizeMap(newsourceData, minRamAveMap, minRamAverage);
        Map<String, List<Node>> tmpSourceData = new HashMap<>();
        // An AZ holding no more nodes than the average cannot give any up and still stay at the
        // average. Such AZs are removed and the split is redone on the rest. Example: az1 6, az2
        // 1, reducNum 3 gives an average of 2 and drops az2; the next pass takes all 3 nodes from
        // az1.
        boolean isNeedCycel = calculTmpSourceData(newsourceData, tmpSourceData, minRamAverage);
        if (isNeedCycel) {
            // AZs with no more nodes than the average are dropped and the split is recomputed
            filtScaleAzNodes(azs, reducNum, tmpSourceData, scaledAzNodesNum);
        } else {
            newsourceData = tmpSourceData;
            // Adjusts minRamAveMap in place, so the keep counts read below already include the
            // remainder.
            calculDeviatCount(descendOrderAzList, realRemTotalNum, calRemTotal, minRamAveMap, length);
            LOG.info("Computable metadata {}.", JsonUtils.objToJson(sourceDataKeySizeMap));
            Set<Map.Entry<String, List<Node>>> newsourceDataSets = newsourceData.entrySet();
            for (Map.Entry<String, List<Node>> entry : newsourceDataSets) {
                List<Node> nodes = newsourceData.get(entry.getKey());
                Integer ramNum = minRamAveMap.get(entry.getKey());
                int orgSize = nodes.size();
                // With no AZ dropped, every AZ holds more than the average, so these guards fail
                // only if the keep counts were computed inconsistently.
                if (orgSize < ramNum || ramNum < 0) {
                    LOG.error("calculation is incorrect, orgSize = {},ramNum = {}.", orgSize, ramNum);
                    throw new ScaleInException(
                        ErrorCodeUtils.genClusterShrinkErrorCode(
                            ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                        ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
                }
                int tarNum = orgSize - ramNum;
                scaledAzNodesNum.put(entry.getKey(), tarNum);
            }
        }
    }

    /**
     * The remainder is realRemTotalNum minus the floored total, which is below length for a
     * positive length, so the guard against exceeding length only catches inconsistent input. One
     * extra kept node is given to each of the first deviatCount AZs in descending size order.
     */
    private void calculDeviatCount(List<String> descendOrderAzList, int realRemTotalNum, int calRemTotal,
        Map<String, Integer> minRamAveMap, int length)
        throws ScaleInException {
        int deviatCount = realRemTotalNum - calRemTotal;
        if (deviatCount <= 0) {
            return;
        }
        if (deviatCount > length) {
            LOG.error("error value {} cannot exceed the number of groups {}.", deviatCount, length);
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(
                    ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
        }
        for (int i = 0; i < deviatCount; i++) {
            String key = descendOrderAzList.get(i);
            Integer integer = minRamAveMap.get(key);
            minRamAveMap.put(key, ++integer);
        }
        LOG.info("Final remaining per group available for calculation {}.", JsonUtils.objToJson(minRamAveMap));
    }

    /**
     * Copies every AZ larger than minRamAverage into tmpSourceData and reports whether any AZ was
     * left out. An empty AZ from creatAzData is always left out, since the average is never
     * negative.
     */
    private boolean calculTmpSourceData(Map<String, List<Node>> newsourceData,
        Map<String, List<Node>> tmpSourceData, int minRamAverage) {
        boolean isNeedCycel = false;
        for (Map.Entry<String, List<Node>> entry : newsourceData.entrySet()) {
            String az = entry.getKey();
            List<Node> nodes = entry.getValue();
            int size = nodes.size();
            if (size <= minRamAverage) {
                isNeedCycel = true;
                LOG.info("number of elements in {} is less than the average value {}.",
                    az, minRamAverage);
                continue;
            }
            tmpSourceData.put(az, nodes);
        }
        return isNeedCycel;
    }

    /**
     * Fills minRamAveMap with the floored average for each AZ and returns the AZ sizes, which the
     * caller only logs.
     */
    private Map<String, Integer> calculSourceDataKeySizeMap(Map<String, List<Node>> newsourceData,
        Map<String, Integer> minRamAveMap, int minRamAverage) {
        Set<Map.Entry<String, List<Node>>> azSets = newsourceData.entrySet();
        Map<String, Integer> sourceDataKeySizeMap = new HashMap<>();
        for (Map.Entry<String, List<Node>> entry : azSets) {
            minRamAveMap.put(entry.getKey(), minRamAverage);
            sourceDataKeySizeMap.put(entry.getKey(), newsourceData.get(entry.getKey()).size());
        }
        return sourceDataKeySizeMap;
    }

    /**
     * Orders the listed AZs by node count, largest first. Ties keep the input order, which comes
     * from HashMap iteration and is therefore unspecified.
     */
    private List<String> descendOrderSortAZ(String azs, Map<String, List<Node>> sourceData) {
        Map<String, Integer> azNumMap = new HashMap<>();
        for (String key : azs.split(",")) {
            if (sourceData.containsKey(key)) {
                azNumMap.put(key, sourceData.get(key).size());
            }
        }
        List<String> descendOrderAzList = new ArrayList<>();
        List<Map.Entry<String, Integer>> list =
            new ArrayList<>();
        list.addAll(azNumMap.entrySet());
        ValueComparator vc = new ValueComparator();
        Collections.sort(list, vc);
        for (Iterator<Map.Entry<String, Integer>> it = list.iterator(); it.hasNext(); ) {
            String key = it.next().getKey();
            descendOrderAzList.add(key);
        }
        return descendOrderAzList;
    }

    /**
     * getOptimumNodes returns an empty list when it falls short, so the emptiness check also
     * covers a too-small result from the operator.
     */
    private List<Node> getOtherDelNodes(int decomNodesNum, ScaleInContext scaleInContext)
        throws ScaleInException {
        List<Node> otherDelNodes = getOptimumNodes(decomNodesNum, scaleInContext);
        int size = otherDelNodes.size();
        if (!CollectionUtils.isEmpty(otherDelNodes) && decomNodesNum <= size) {
            return otherDelNodes;
        }
        LOG.error("The number of other shrinkable nodes is less than the insufficient shrinkage number,"
              + "otherDelNodes size {},decomNodesNum is {}.", size, decomNodesNum);
        throw new ScaleInException(
            ErrorCodeUtils.genClusterShrinkErrorCode(ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION)
                + "",
            ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
    }

    /**
     * Removes by Node equality every host already counted as abnormal and every host marked as not
     * removable. The remaining hosts are returned in group order only if at least decomNodesNum
     * are left.
     */
    private List<Node> getAvailableNodes(int decomNodesNum, List<Node> allTaskNodes, List<Node> abnormalTaskDates,
        List<Node> noScaleNodes)
        throws ScaleInException {
        List<Node> availableNodes = (List<Node>) CollectionUtils.removeAll(allTaskNodes, abnormalTaskDates);
        availableNodes = (List<Node>) CollectionUtils.removeAll(availableNodes, noScaleNodes);
        if (!CollectionUtils.isEmpty(availableNodes) && availableNodes.size() >= decomNodesNum) {
            return availableNodes;
        }
        LOG.error("Failed to opt nodes.");
        throw new ScaleInException(
            ErrorCodeUtils
                .genClusterShrinkErrorCode(ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
            ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION.getErrDesc());
    }

    /**
     * Every listed AZ gets an entry, even an empty one, and hosts in unlisted AZs are ignored.
     * With a single AZ name, filtScaleAzNodesSingleAz therefore finds its key.
     */
    private Map<String, List<Node>> creatAzData(String az, List<Node> resultDates) {
        Map<String, List<Node>> sourceData = new HashMap<>();
        String[] azs = az.split(",");
        for (String azName : azs) {
            List<Node> tmpAZDates = new ArrayList<>();
            for (Node node : resultDates) {
                if (azName.equals(node.getAz())) {
                    tmpAZDates.add(node);
                }
            }
            sourceData.put(azName, tmpAZDates);
        }
        return sourceData;
    }

    /**
     * Names of the components the cluster manager reports as installed; getContextHandler filters
     * all configuration against this list.
     */
    private List<String> getInstalledServices() {
        List<String> serivces = new ArrayList<>();
        List<Component> components = FiMngSourceClient.getServices();
        for (Component component : components) {
            if (component.isInstalled()) {
                serivces.add(component.getName());
            }
        }
        LOG.debug("All services are {}", serivces);
        return serivces;
    }

    @Override
    public synchronized boolean checkScaleInNode(List<Node> nodeList) throws ScaleInException {
        LOG.info("Enter into check scale-in nodes, nodesList is {}", nodeList);
        if (CollectionUtils.isEmpty(nodeList)) {
            LOG.error("Failed to check scale-nodes, nodeList is empty.");
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(ErrorCodeWizard.Common.PARAMETER_INVALID) + "",
                ErrorCodeWizard.Common.PARAMETER_INVALID.getErrDesc());
        }
        ScaleInContextHandler contextHandler = getContextHandler();
        ScaleInContext scaleInContext = contextHandler.createContext(nodeList.get(0).getNodeGroup());
        return checkScaleInNode(nodeList, scaleInContext);
    }

    /**
     * Returns an empty list instead of throwing when the operator finds fewer than nodeNum nodes;
     * callers turn that into an error.
     */
    private List<Node> getOptimumNodes(int nodeNum, ScaleInContext scaleInContext) throws ScaleInException {
        List<Node> optNodes = prepareOpertor.getOptimumNodes(nodeNum, scaleInContext);
        LOG.info("Opt nodes by prepareOpertor are {}", optNodes);
        if (!CollectionUtils.isEmpty(optNodes) && nodeNum <= optNodes.size()) {
            return optNodes;
        } else {
            LOG.error("Failed to check optimum nodes");
            return new ArrayList<Node>();
        }
    }

    /**
     * Checks run in order: the service check, then the role check, then the final condition. The
     * first failing node throws, so later nodes are not reported.
     */
    private boolean checkScaleInNode(List<Node> nodeList, ScaleInContext scaleInContext)
        throws ScaleInException {
        if (CollectionUtils.isEmpty(nodeList)) {
            LOG.error("Failed to check scale-nodes, nodeList is empty.");
            throw new ScaleInException(
                ErrorCodeUtils.genClusterShrinkErrorCode(ErrorCodeWizard.Common.PARAMETER_INVALID) + "",
                ErrorCodeWizard.Common.PARAMETER_INVALID.getErrDesc());
        }
        checkExistNoScaleInInstance(nodeList, scaleInContext);
        checkNonRoleNode(nodeList, scaleInContext);
        return checkOutServiceCondition(nodeList, scaleInContext);
    }

    /**
     * Starts from every host in the group. It excludes the hosts marked as not removable, every
     * host in the context's role map and every host whose health or operational status is not
     * normal. Stopped hosts of this same group are then appended, even when the status check
     * excluded them.
     */
    private List<Node> getNoCheckNodes(String nodeGroup, ScaleInContext scaleInContext) {
        List<Node> nodesNoScaleIn = new ArrayList<Node>(scaleInContext.getNoScaleInNodes());
        List<Node> nodesAll = FiMngSourceClient.getAllHosts(nodeGroup);
        for (List<Node> nodeList : scaleInContext.getRoleNodes().values()) {
            nodesNoScaleIn.addAll(nodeList);
        }

        for (Node node : nodesAll) {
            if (!checkNodeStatus(node)) {
                nodesNoScaleIn.add(node);
            }
        }
        // Exclusion uses Node equality, and the result is a new list, so the lists from the
        // context and the client are not modified.
        List<Node> nodesScaleIn = (List<Node>) CollectionUtils.removeAll(nodesAll, nodesNoScaleIn);
        List<Node> nodesStopped = scaleInContext.getStoppedNodes();
        for (Node node : nodesStopped) {
            if (StringUtils.isNotBlank(node.getNodeGroup()) && StringUtils.isNotBlank(nodeGroup) && (nodeGroup.equals(
                node.getNodeGroup()))) {
                nodesScaleIn.add(node);
            }
        }
        LOG.info("scale in nodes: " + nodesScaleIn);
        return nodesScaleIn;
    }

    /**
     * The context reports a blocking service name for a host, and any non-empty name stops the
     * check with that service and host name in the description.
     */
    private void checkExistNoScaleInInstance(List<Node> nodeList, ScaleInContext scaleInContext)
        throws ScaleInException {
        for (Node node : nodeList) {
            String noScaleInService = scaleInContext.getNoScaleInService(node);
            if (StringUtils.isNotEmpty(noScaleInService)) {
                LOG.error("The {} is not support scale-in，because {} is not support scale-in.", node,
                    noScaleInService);
                throw new ScaleInException(
                    ErrorCodeUtils.genClusterShrinkErrorCode(
                        ErrorCodeWizard.ClusterShrink.SERVICE_NOT_SUPPORT_SCALEIN) + "",
                    String.format(SERVICE_NOT_SUPPROT_ERROR_DESCRIPTION,
                        noScaleInService,
                        node.getHostName()));
            }
        }
    }

    /**
     * The map links each blocked role to host names; a matching host name ends the check with that
     * role in the description.
     */
    private void checkNonRoleNode(List<Node> nodeList, ScaleInContext scaleInContext)
        throws ScaleInException {
        Map<String, Set<String>> nonRuleNodes = scaleInContext.getNonRoleNodes();
        if (MapUtils.isEmpty(nonRuleNodes)) {
            return;
        }
        for (Node node : nodeList) {
            for (Map.Entry<String, Set<String>> entry : nonRuleNodes.entrySet()) {
                String role = entry.getKey();
                if (entry.getValue().contains(node.getHostName())) {
                    LOG.error("The {}'s {} is not meet scale-in role.", role, node.getHostName());
                    throw new ScaleInException(
                        ErrorCodeUtils.genClusterShrinkErrorCode(
                            ErrorCodeWizard.ClusterShrink.NODE_NOT_MEET_SCALEIN_CONDITION) + "",
                        String.format(INSTANCE_ERROR_DESCRIPTION, role, node.getHostName()));
                }
            }
        }
    }

    private boolean checkOutServiceCondition(List<Node> nodeList, ScaleInContext scaleInContext)
        throws ScaleInException {
        for (Map.Entry<String, List<Node>> entry : scaleInContext.getRoleNodes().entrySet()) {
            List<Node> roleNodes = entry.getValue();
            List<Node> scaleinNodes = filterRoleInstances(nodeList, roleNodes);
            if (CollectionUtils.isEmpty(scaleinNodes)) {
                continue;
            }
        }
        return true;
    }

    /**
     * Returns an empty list when either input is empty; otherwise it returns the hosts present in
     * both lists, matched by Node equality.
     */
    private List<Node> filterRoleInstances(List<Node> nodeList, List<Node> roleNodes)
        throws ScaleInException {
        if (CollectionUtils.isEmpty(nodeList) || CollectionUtils.isEmpty(roleNodes)) {
            return new ArrayList<Node>();
        }
        return (List<Node>) CollectionUtils.intersection(nodeList, roleNodes);
    }

    /**
     * A host counts as directly removable only when its health is GOOD and its operational status
     * is NORMAL; either other value excludes it in getNoCheckNodes.
     */
    private boolean checkNodeStatus(Node node) {
        return EntityHealthState.GOOD.equals(node.getHealth()) && EntityState.NORMAL.equals(
            node.getOperationalStatus());
    }

    /**
     * Orders entries by value, largest first, for descendOrderSortAZ.
     */
    private static class ValueComparator implements Comparator<Map.Entry<String, Integer>> {
        @Override
        public int compare(Map.Entry<String, Integer> m, Map.Entry<String, Integer> n) {
            return n.getValue() - m.getValue();
        }
    }
}
