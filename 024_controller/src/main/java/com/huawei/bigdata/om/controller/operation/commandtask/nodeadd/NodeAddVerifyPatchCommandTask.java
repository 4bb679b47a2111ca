/*
 * Checks, before new nodes are added, that each patch already in effect for the cluster has a
 * package file on the OMS side for every OS/CPU platform it must reach, and records in the command
 * parameters whether node (agent) patches and component patches apply. execute first asks
 * PatchManager which kinds of patch apply, stores both flags, and returns early when neither does.
 * Otherwise verifyPatchPackagesExist builds OS-CPU keys for the added nodes and, for each patched
 * component, for its topology nodes. It lists each platform directory into a shared cache and
 * collects absent package names into a miss map, which becomes an exception. Node patches are
 * checked before component patches, so their directory listings fill the cache first.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.Messagekey;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.pkg.distribution.DistributionException;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.util.Pair;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes each lookup of this bean from the Spring context yield a new instance, so
 * the per-command fields below are not shared between lookups.
 */
@Component
@Scope("prototype")
public class NodeAddVerifyPatchCommandTask extends AbstractCommandTask {

    private static final Logger log = LoggerFactory.getLogger(NodeAddVerifyPatchCommandTask.class);

    @Autowired
    protected PatchManager patchManager;

    @Autowired
    private ConversionUtil conversionUtil;

    @TaskField
    private int clusterId;
    @TaskField
    private Cluster cluster;

    @TaskField
    private CommandLog commandLog;
    @TaskField
    private CommandParams commandParams;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // Any exception below, including the IllegalArgumentException for missing packages, lands
        // in the catch, which writes its message to the command log and returns a failed result
        // carrying that message.
        try {
            // 1.判断生效的补丁版本中是否存在节点补丁或者组件补丁
            Pair<Boolean, Boolean> pair = calculateIsNeedInstallNodePatch();
            //保存是否需要安装节点补丁/组件补丁的标志
            commandParams.addParam("isNeedInstallNodePatches", pair.getKey());
            // The pair's key is the node (agent) flag and its value is the component flag; both
            // are stored even when false, and UpdateConfigCommandTask declares a TaskField with
            // the same name as the component flag.
            commandParams.addParam("isNeedInstallComponentPatches", pair.getValue());
            if (!pair.getKey() && !pair.getValue()) {
                // 不存在节点补丁或者组件补丁，直接返回
                return CommandExecuteResult.success();
            }

            // 2.存在补丁 校验补丁包是否存在
            verifyPatchPackagesExist(pair);

            //如果有节点补丁，安装agent后不启动agent
            if (pair.getKey()) {
                commandParams.getParam("setupProperties", NodeSetupProperties.class)
                        .addTaskParam(Task.Id.INSTALL_AGENT, Constant.IS_START_AGENT_QNAME, "false");
            }

            return CommandExecuteResult.success();
        } catch (Exception e) {
            log.error("NodesAddVerifyCommandTask: ", e);
            commandLog.addLog(e.getMessage());
            return CommandExecuteResult.failed(e.getMessage());
        }
    }

    /**
     * 校验补丁包是否存在
     * @param pair 是否需要安装节点补丁 组件补丁
     * @throws Exception 缺少补丁包或拓扑无效时抛出
     */
    private void verifyPatchPackagesExist(Pair<Boolean, Boolean> pair) throws Exception {
        //获取添加的节点
        Map<String, NodeIdentity> ipNodesMap = commandParams.getMapParam("", String.class, NodeIdentity.class);
        //获取集群的拓扑
        Map<String, Map<String, List<NodeIdentity>>> topoMap = conversionUtil.createTopologyMap(cluster);
        // A null topology map is treated as an invalid request topology and stops the check before
        // any directory is listed.
        if (null == topoMap) {
            throw new IllegalArgumentException(
                    "In the request parameters, the cluster topology structure is invalid.");
        }

        // Keys have the form "<os dir>-<cpu dir>", e.g. OS dir field "osA" and CPU dir field
        // "cpuB" give "osA-cpuB"; the set keeps each platform once however many nodes share it.
        Set<String> osCpuSet = new HashSet<>();
        Map<String, NodeIdentity> setupNodes = new HashMap<>();
        for (NodeIdentity nodeIdentity : ipNodesMap.values()) {
            //获取os 和cpu类型
            osCpuSet.add(String.format(Locale.ENGLISH, "%s-%s",
                    ManagedNode.convertOsVertion2OsInfo(nodeIdentity.getOsVersion()).getDirField(),
                    ManagedNode.convertCpuArc2CpuType(
                            nodeIdentity.getCpuArchitecture()).getDirField()));
            // setupNodes indexes the added nodes by host IP so getComponentDeployTypes can take OS
            // and CPU from them for topology nodes that lack a CPU architecture.
            setupNodes.put(nodeIdentity.getHostIP(), nodeIdentity);
        }

        // osCpuFilesMap caches the file names found in each platform directory; missFilesMap
        // collects, per platform key, the expected package names that were not found; both are
        // shared by the two checks below.
        Map<String, List<String>> osCpuFilesMap = new HashMap<>();
        Map<String, Set<String>> missFilesMap = new HashMap<>();
        //校验安装包 针对对应的os和cpu下，是否存在节点补丁包/组件补丁包
        if (pair.getKey()) {
            // verifyNodePatches fills the cache for every added node's platform, so the component
            // check only lists directories for platforms not already cached.
            verifyNodePatches(osCpuFilesMap, missFilesMap, osCpuSet);
        }
        if (pair.getValue()) {
            verifyComponentPatches(osCpuFilesMap, missFilesMap, topoMap, setupNodes);
        }
        // Misses from both checks are reported together in one message, e.g. "missing
        // {osA-cpuB=[P1.tar.gz]}".
        if (MapUtils.isNotEmpty(missFilesMap)) {
            throw new IllegalArgumentException(
                    "Failed to verify patch packages, missing " + missFilesMap.toString());
        }
    }

    /**
     * 判断在生效的补丁版本中 是否存在节点补丁/组件补丁
     * @return 节点补丁 组件补丁
     */
    private Pair<Boolean, Boolean> calculateIsNeedInstallNodePatch() {
        // Node patches are looked up under the name "oma"; the component loop stops at the first
        // topology component with a patch to install, since one is enough to set the flag.
        boolean isNeedInstallNodePatches = patchManager.hasPatch2Install(clusterId, "oma");
        boolean isNeedInstallComponentPatches = false;
        //获取已生效的补丁中 是否存在组件补丁
        for (com.huawei.bigdata.om.controller.api.model.Component component : cluster.getTopology().getComponents()) {
            if (patchManager.hasPatch2Install(clusterId, component.getComponentName())) {
                isNeedInstallComponentPatches = true;
                break;
            }
        }
        return new Pair<>(isNeedInstallNodePatches, isNeedInstallComponentPatches);
    }

    private void verifyComponentPatches(Map<String, List<String>> osCpuFilesMap,
                                        Map<String, Set<String>> missFilesMap, Map<String, Map<String, List<NodeIdentity>>> topoMap,
                                        Map<String, NodeIdentity> setupNodes) throws DistributionException {
        for (Map.Entry<String, Map<String, List<NodeIdentity>>> entry : topoMap.entrySet()) {
            //获取集群中的组件名字
            String componentName = entry.getKey();
            // Topology keys are service names; they are converted to component names before
            // PatchManager and getComponentPatchFiles are queried.
            componentName = ToolUtils.getComponentNameFromServiceName(componentName);

            boolean hasPathToInstall = false;
            // A cluster id of 0 switches to hasSilentPatch2Install, which takes no cluster id; any
            // other id uses the per-cluster query. Components with nothing to install are skipped
            // without listing any directory.
            if (clusterId == 0) {
                hasPathToInstall = patchManager.hasSilentPatch2Install(componentName);
            } else {
                hasPathToInstall = patchManager.hasPatch2Install(clusterId, componentName);

            }
            if (!hasPathToInstall) {
                continue;
            }

            // The node lists of the inner map are merged into one collection before the platform
            // of each node is derived.
            Set<NodeIdentity> nodeIdentitySet = new HashSet<>();
            for (List<NodeIdentity> nodeIdentities : entry.getValue().values()) {
                nodeIdentitySet.addAll(nodeIdentities);
            }
            Set<String> componentOsCpuSet = new HashSet<>();
            //获取到该组件下所有节点的os和cpu类型
            getComponentDeployTypes(nodeIdentitySet, setupNodes, componentOsCpuSet);

            //获取组件下对应的补丁包
            List<String> componentPatchFiles = getComponentPatchFiles(componentName);

            // Each key is split at its first hyphen and rejoined to form the platform directory
            // under the OMS package path, e.g. "osA-cpuB" gives <OMS path>/osA-cpuB. The directory
            // is listed only when the cache has no entry for the key, so a platform shared by
            // several components or already listed by verifyNodePatches is scanned once.
            for (String componentOsCpu : componentOsCpuSet) {
                String componentOsType = StringUtils.substringBefore(componentOsCpu, "-");
                String componentCpuType = StringUtils.substringAfter(componentOsCpu, "-");
                //如果不包含该os和cpu类型，把类型下的补丁包放在osCpuFilesMap，等会用到。避免后面还要去扫描一次
                if (!osCpuFilesMap.containsKey(componentOsCpu)) {
                    String platformPatchDir =
                            PatchPackageUtil.getOMSPackagePath() + File.separator + componentOsType + "-"
                                    + componentCpuType;
                    List<String> componentFiles = retrieveLatestFileList(platformPatchDir);
                    osCpuFilesMap.put(componentOsCpu, componentFiles);
                }
                //对比os和cpu类型的补丁包和刚才从组件下获取的补丁包，看是否缺少
                calculateMissingFiles(componentOsCpu, componentPatchFiles, osCpuFilesMap, missFilesMap);
            }
        }
    }

    /**
     * Compares the "oma" patch packages against every platform of the added nodes; each listing is
     * written to the cache unconditionally, as this check runs first on a cache that starts empty.
     */
    private void verifyNodePatches(Map<String, List<String>> osCpuFilesMap,
                                   Map<String, Set<String>> missFilesMap, Set<String> osCpuSet) throws DistributionException {
        List<String> agentPatchFiles = getComponentPatchFiles("oma");

        for (String osCpu : osCpuSet) {
            String osType = StringUtils.substringBefore(osCpu, "-");
            String cpuType = StringUtils.substringAfter(osCpu, "-");
            String agentPatchDir =
                    PatchPackageUtil.getOMSPackagePath() + File.separator + osType + "-" + cpuType;
            List<String> agentFiles = retrieveLatestFileList(agentPatchDir);
            osCpuFilesMap.put(osCpu, agentFiles);
            calculateMissingFiles(osCpu, agentPatchFiles, osCpuFilesMap, missFilesMap);
        }

    }

    /**
     * Adds the "<os>-<cpu>" key of each node to componentOsCpuSet. A node with an empty CPU
     * architecture takes both CPU architecture and OS version from the added node with the same
     * host IP, and if no such node exists a DistributionException stops the check; the OS version
     * is replaced only in that case.
     */
    protected void getComponentDeployTypes(Set<NodeIdentity> nodeIdentitySet,
                                           Map<String, NodeIdentity> setupNodes, Set<String> componentOsCpuSet)
            throws DistributionException {
        for (NodeIdentity nodeIdentity : nodeIdentitySet) {
            String cpuArch = nodeIdentity.getCpuArchitecture();
            String osType = nodeIdentity.getOsVersion();

            if (StringUtils.isEmpty(cpuArch)) {
                NodeIdentity setupNode = setupNodes.get(nodeIdentity.getHostIP());
                if (setupNode == null) {
                    log.error("node cpu platform not found when verifying patch pacakges, node ip is {}",
                            nodeIdentity.getHostIP());
                    throw new DistributionException(Messagekey.COMMAND_EXECUTION_FAILED,
                            "node cpu platform not found");
                }

                cpuArch = setupNode.getCpuArchitecture();
                osType = setupNode.getOsVersion();
            }

            String cpu = ManagedNode.convertCpuArc2CpuType(cpuArch).getDirField();
            String os = ManagedNode.convertOsVertion2OsInfo(osType).getDirField();
            String osCpuCombination = os + "-" + cpu;
            componentOsCpuSet.add(osCpuCombination);
        }
    }

    /**
     * Each expected name absent from the cached listing of osCpu goes into that platform's set,
     * which is created on the first miss, so platforms without misses never get a key and an empty
     * map means all packages were found. The cache must already hold an entry for osCpu; both
     * callers put one first.
     */
    private void calculateMissingFiles(String osCpu, List<String> files,
                                       Map<String, List<String>> osCpuFilesMap, Map<String, Set<String>> missFilesMap) {
        for (String file : files) {
            if (osCpuFilesMap.get(osCpu).contains(file)) {
                continue;
            }

            if (!missFilesMap.containsKey(osCpu)) {
                Set<String> missingFiles = new HashSet<>();
                missFilesMap.put(osCpu, missingFiles);
            }
            missFilesMap.get(osCpu).add(file);
        }
    }

    /**
     * Expected file names are the cluster's patch names for the component with ".tar.gz" appended,
     * e.g. "P1" becomes "P1.tar.gz", which matches the plain file names returned by
     * retrieveLatestFileList.
     */
    protected List<String> getComponentPatchFiles(String componentName) {
        //获取补丁
        return patchManager.getComponentPatches4Cluster(clusterId, componentName).stream().map(
                patch -> String.format(Locale.ENGLISH, "%s%s", patch,
                        ".tar.gz")).collect(Collectors.toList());
    }


    /**
     * Returns the names, not paths, of the entries directly inside packagePath, without recursion.
     * File.listFiles returns null when the path is not a readable directory; that yields an empty
     * list, so every expected package for the platform is then reported missing instead of failing
     * here.
     */
    protected List<String> retrieveLatestFileList(String packagePath) throws DistributionException {
        try {
            List<String> fileList = new ArrayList<>();
            File path = new File(packagePath);

            File[] files = path.listFiles();
            if (files == null) {
                return fileList;
            }

            for (File file : files) {
                fileList.add(file.getName());
            }

            return fileList;
        } catch (Exception e) {
            // Any exception while listing, such as a SecurityException, is logged and rethrown as
            // a DistributionException carrying the path, which execute turns into a failed result.
            log.error("List package error: ", e);
            throw new DistributionException(
                    Messagekey.DISTRIBUTION_PACKAGE_VALIDATION_FAILED, packagePath, e);
        }
    }
}
