package com.huawei.bigdata.om.controller.operation.commandtask.standard;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.commandtask.CommandLogPatchTracker;
import com.huawei.bigdata.om.controller.patch.PatchImpl;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This is a commandtask class for distributing and extracting patch files on the nodes
 */
@CommandTaskMeta
public class DistrExtractPatchTask2 {

    /**
     * Patch names become package file names by appending this suffix, so patchA becomes
     * patchA.tar.gz.
     */
    private static final String COMPRESSED_FILE_POSTFIX = ".tar.gz";

    @Autowired
    private PatchImpl patchImpl;

    @Autowired
    private PatchManager patchManager;

    /**
     * Distribute and extract patch files for newly added nodes
     *
     * @param nodes           The nodes for which the patches need to be distributed and extracted
     */
    public List<ManagedNode> distrExtractPatch4NewAgent(List<ManagedNode> nodes, NodeSetupProperties setupProperties) {
        // Uses a new command-log tracker. Callers that report progress their own way use the
        // three-argument overload.
        return distrExtractPatch4NewAgent(nodes, setupProperties, new CommandLogPatchTracker());
    }

    /**
     * Distribute and extract patch files for newly added nodes
     *
     * @param nodes           The nodes for which the patches need to be distributed and extracted
     */
    public List<ManagedNode> distrExtractPatch4NewAgent(List<ManagedNode> nodes, NodeSetupProperties setupProperties,
        StateChangeCallback defaultPatchTracker) {
        // Always returns a list and never null. It is empty when there is nothing to do, otherwise
        // it holds the nodes that failed distribution or extraction.
        List<ManagedNode> retList = new LinkedList<>();

        // Only the first node's cluster is checked, so all nodes are treated as one cluster. A
        // null or empty list, or no pending agent patch, returns the empty list.
        if (!CollectionUtils.isEmpty(nodes) && patchManager.hasPatch2Install(nodes.get(0).getClusterId(), "oma")) {

            Set<String> patches = patchManager.getComponentPatches4Cluster(nodes.get(0).getClusterId(), "oma");

            // Get package file list with trailing compression suffix
            List<String> files = new LinkedList<>();
            for (String patch : patches) {
                files.add(patch + COMPRESSED_FILE_POSTFIX);
            }

            // A set, so a node that fails both distribution and extraction is reported once.
            Set<ManagedNode> failSet = new HashSet<>();
            failSet.addAll(patchImpl.distribute(files, nodes, defaultPatchTracker, setupProperties));
            // Extraction runs on the full node and file lists, whatever the distribution result
            // was.
            failSet.addAll(patchImpl.extract(files, nodes, defaultPatchTracker));
            retList.addAll(failSet);
            return retList;
        }

        return retList;
    }

    /**
     * Distribute and extract patch files for newly added services
     *
     * @param services        The services under which the patches need to be distributed and extracted
     */
    public Set<ManagedNode> distrExtractPatch4NewService(List<ManagedService> services, NodeSetupProperties setupProperties) {
        return distrExtractPatch4NewService(services, setupProperties, new CommandLogPatchTracker());
    }

    /**
     * Distribute and extract patch files for newly added services
     *
     * @param services        The services under which the patches need to be distributed and extracted
     */
    public Set<ManagedNode> distrExtractPatch4NewService(List<ManagedService> services, NodeSetupProperties setupProperties,
        StateChangeCallback tracker) {
        Set<ManagedNode> failSet = new HashSet<>();

        // A null list returns an empty set. An empty list gives the same result through the loops
        // below.
        if (services == null) {
            return failSet;
        }

        // Keyed by pack display name, so several services of one pack share a single patch set and
        // node set, and each pack's files go out once.
        Map<String, Set<String>> packPatchesMap = new HashMap<>();
        Map<String, Set<ManagedNode>> packNodesMap = new HashMap<>();

        String packDisplayName;
        Set<String> patches;
        Set<ManagedNode> nodes;

        for (ManagedService service : services) {
            int clusterId = service.getAssociatedCluster().getId();
            // Skip components without a patch to install
            if (!patchManager.hasPatch2Install(clusterId, service.getComponentName())) {
                continue;
            }

            // Get the pack display name of the component
            packDisplayName = patchManager.getPackDisplayNameByComponentName(service.getComponentName());

            // Components that map to no pack are skipped even when they have patches.
            if (StringUtils.isEmpty(packDisplayName)) {
                continue;
            }

            patches = packPatchesMap.get(packDisplayName);
            nodes = packNodesMap.get(packDisplayName);

            if (patches == null) {
                patches = new HashSet<>();
                packPatchesMap.put(packDisplayName, patches);
            }

            if (nodes == null) {
                nodes = new HashSet<>();
                packNodesMap.put(packDisplayName, nodes);
            }

            patches.addAll(patchManager.getComponentPatches4Cluster(clusterId, service.getComponentName()));

            // A node hosting several instances of the service is added once, because nodes is a
            // set.
            for (ManagedRoleInstance inst : service.getRoleInstances()) {
                nodes.add(inst.getAssociatedNode());
            }
        }

        // Number of events: one per node plus one per node and patch
        int eventNum = 0;
        for (Map.Entry<String, Set<String>> entry : packPatchesMap.entrySet()) {
            patches = entry.getValue();
            nodes = packNodesMap.get(entry.getKey());

            // For a pack with 3 nodes and 2 patches this adds 3 + 3 * 2 = 9.
            eventNum = eventNum + nodes.size() + nodes.size() * patches.size();
        }

        // Iterate though packs and distribute the corresponding files
        for (Map.Entry<String, Set<String>> entry : packPatchesMap.entrySet()) {
            // The node set is copied into a list because the patch calls take lists. The order
            // follows the set's iteration.
            List<ManagedNode> nodes2 = new LinkedList<>(packNodesMap.get(entry.getKey()));

            // Get package file list with trailing compression suffix
            List<String> files = new LinkedList<>();
            for (String patch : entry.getValue()) {
                files.add(patch + COMPRESSED_FILE_POSTFIX);
            }

            // Failures from all packs go into one set, so a node failing in two packs appears
            // once.
            failSet.addAll(patchImpl.distribute(files, nodes2, tracker, setupProperties));
            failSet.addAll(patchImpl.extract(files, nodes2, tracker));
        }

        return failSet;
    }

    /**
     * Distribute and extract patch files for newly added instances
     *
     * @param instances The instances under which the patches need to be distributed and extracted
     */
    public Set<ManagedNode> distrExtractPatch4NewInstance(List<ManagedRoleInstance> instances,
        NodeSetupProperties setupProperties) {
        return distrExtractPatch4NewInstance(instances, setupProperties, new CommandLogPatchTracker());
    }

    /**
     * Distribute and extract patch files for newly added instances
     *
     * @param instances The instances under which the patches need to be distributed and extracted
     */
    public Set<ManagedNode> distrExtractPatch4NewInstance(List<ManagedRoleInstance> instances,
        NodeSetupProperties setupProperties, StateChangeCallback tracker) {
        Set<ManagedNode> failSet = new HashSet<>();

        if (instances == null) {
            return failSet;
        }

        // Same grouping as for services, but each instance adds only its own node.
        Map<String, Set<String>> packPatchesMap = new HashMap<>();
        Map<String, Set<ManagedNode>> packNodesMap = new HashMap<>();

        String packDisplayName;
        Set<String> patches;
        Set<ManagedNode> nodes;

        for (ManagedRoleInstance instance : instances) {

            int clusterId = instance.getAssociatedService().getAssociatedCluster().getId();
            // Skip components without a patch to install
            if (!patchManager.hasPatch2Install(clusterId, instance.getAssociatedService().getComponentName())) {
                continue;
            }

            packDisplayName = patchManager.getPackDisplayNameByComponentName(instance.getAssociatedService().getComponentName());

            if (StringUtils.isEmpty(packDisplayName)) {
                continue;
            }

            patches = packPatchesMap.get(packDisplayName);
            nodes = packNodesMap.get(packDisplayName);

            if (patches == null) {
                patches = new HashSet<>();
                packPatchesMap.put(packDisplayName, patches);
            }

            if (nodes == null) {
                nodes = new HashSet<>();
                packNodesMap.put(packDisplayName, nodes);
            }

            patches.addAll(patchManager.getComponentPatches4Cluster(clusterId, instance.getAssociatedService().getComponentName()));

            nodes.add(instance.getAssociatedNode());
        }

        // Number of events: one per node plus one per node and patch
        int eventNum = 0;
        for (Map.Entry<String, Set<String>> entry : packPatchesMap.entrySet()) {
            patches = entry.getValue();
            nodes = packNodesMap.get(entry.getKey());

            eventNum = eventNum + nodes.size() + nodes.size() * patches.size();
        }

        // Iterate though packs and distribute the corresponding files
        for (Map.Entry<String, Set<String>> entry : packPatchesMap.entrySet()) {
            List<ManagedNode> nodes2 = new LinkedList<>(packNodesMap.get(entry.getKey()));

            // Get package file list with trailing compression suffix
            List<String> files = new LinkedList<>();
            for (String patch : entry.getValue()) {
                files.add(patch + COMPRESSED_FILE_POSTFIX);
            }

            failSet.addAll(patchImpl.distribute(files, nodes2, tracker, setupProperties));
            failSet.addAll(patchImpl.extract(files, nodes2, tracker));
        }

        return failSet;
    }

}
