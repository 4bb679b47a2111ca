/*
 * Copies patch archives to cluster nodes and unpacks them there, for newly added agent nodes,
 * services or role instances. Each entry point works out from PatchManager which patches each node
 * needs and turns patch names into archive file names. It then tells the shared PatchTracker the
 * total number of expected events and calls PatchImpl to distribute and then extract the files.
 * Services and instances are grouped by pack display name, so each pack's patches go to the union
 * of its nodes in one pair of calls. The returned nodes are those that failed distribution or
 * extraction.
 */
package com.huawei.bigdata.om.controller.patch;

import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.PatchTracker;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("distrExtractPatchTask")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DistrExtractPatchTask extends SimpleTask {
    /**
     * Appended to each patch name to form the archive file name that is distributed and extracted.
     */
    private static final String COMPRESSED_FILE_POSTFIX = ".tar.gz";

    private static final Logger LOG = LoggerFactory.getLogger(DistrExtractPatchTask.class);

    @Inject
    private PatchImpl patchImpl;

    @Inject
    private PatchManager patchManager;

    @Inject
    private PackManager packManager;

    /**
     * Created from this task's step when the object is built and shared by all three methods.
     */
    private PatchTracker tracker = new PatchTracker(getStep(), 10000);

    /**
     * The no-argument form uses the default step description resource id; subclasses pass their
     * own.
     */
    public DistrExtractPatchTask() {
        this("RESID_OM_PATCH_0002");
    }

    public DistrExtractPatchTask(String stepDescription) {
        super(stepDescription);
    }

    /**
     * Handles agent nodes: only the oma component is checked, and all nodes are treated as
     * belonging to the first node's cluster.
     */
    public List<ManagedNode> distrExtractPatch4NewAgent(List<ManagedNode> nodes, float percent,
                                                        NodeSetupProperties setupProperties) {
        List<ManagedNode> retList = new LinkedList<ManagedNode>();
        int clusterId;
        if (CollectionUtils.isEmpty(nodes)) {
            return retList;
        }

        // Only the first node's cluster id is read, so the patch set for every node comes from
        // that cluster.
        clusterId = nodes.get(0).getClusterId();
        if (!patchManager.hasPatch2Install(clusterId, "oma")) {
            return retList;
        }

        // Example: 3 nodes and 2 patches make the tracker expect 3 + 3 * 2 = 9 events.
        Set<String> patches = this.patchManager.getComponentPatches4Cluster(clusterId, "oma");

        // expected events: one per node plus one per node and patch
        tracker.processInfoChanged("", percent, nodes.size()
                + nodes.size() * patches.size());

        List<String> files = new LinkedList<String>();
        for (String patch : patches) {
            files.add(patch + COMPRESSED_FILE_POSTFIX);
        }

        // A set, so a node that fails both steps is returned once; extraction still runs on every
        // node, including those that failed distribution.
        Set<ManagedNode> failSet = new HashSet<ManagedNode>();
        failSet.addAll(this.patchImpl.distribute(files, nodes, tracker, setupProperties));
        // extract distributed files
        failSet.addAll(this.patchImpl.extract(files, nodes, tracker));
        retList.addAll(failSet);
        return retList;
    }

    /**
     * distribute and extract patch packages for a series of services
     */
    public Set<ManagedNode> distrExtractPatch4NewService(List<ManagedService> services, float percent,
                                                         NodeSetupProperties setupProperties) {
        // A null list returns an empty set; services without pending patches or without a pack
        // display name are skipped.
        Set<ManagedNode> failSet = new HashSet<ManagedNode>();
        if (services == null) {
            return failSet;
        }
        // Both maps are keyed by pack display name, so services of the same pack share one patch
        // set and one node set.
        Map<String, Set<String>> packPatchesMap = new HashMap<String, Set<String>>();
        Map<String, Set<ManagedNode>> packNodesMap = new HashMap<String, Set<ManagedNode>>();

        for (ManagedService service : services) {
            int clusterId = service.getAssociatedCluster().getId();
            if (!patchManager.hasPatch2Install(clusterId, service.getComponentName())) {
                continue;
            }

            // An empty or null display name skips the service, so its patches are not distributed
            // here.
            String packDisplayName = patchManager.getPackDisplayNameByComponentName(service.getComponentName());
            if (StringUtils.isEmpty(packDisplayName)) {
                continue;
            }

            Set<String> patcheSet = packPatchesMap.get(packDisplayName);
            Set<ManagedNode> nodes = packNodesMap.get(packDisplayName);
            if (patcheSet == null) {
                patcheSet = new HashSet<String>();
                packPatchesMap.put(packDisplayName, patcheSet);
            }

            if (nodes == null) {
                nodes = new HashSet<ManagedNode>();
                packNodesMap.put(packDisplayName, nodes);
            }

            patcheSet.addAll(patchManager.getComponentPatches4Cluster(clusterId, service.getComponentName()));
            // Adds the node of every role instance of the service; the set keeps each node once.
            for (ManagedRoleInstance inst : service.getRoleInstances()) {
                nodes.add(inst.getAssociatedNode());
            }
        }

        // All packs' events are summed first so the tracker gets one total. Example: pack P with 2
        // nodes and 3 patches adds 2 + 2 * 3 = 8.
        int eventNum = 0;
        for (Map.Entry<String, Set<String>> entry : packPatchesMap.entrySet()) {
            Set<String> patches = entry.getValue();
            Set<ManagedNode> nodes = packNodesMap.get(entry.getKey());

            // expected events: one per node plus one per node and patch
            eventNum = eventNum + nodes.size() + nodes.size() * patches.size();
        }
        tracker.processInfoChanged("", percent, eventNum);

        // For each pack, distribution and then extraction run on that pack's nodes; failures from
        // all packs collect in failSet.
        for (Map.Entry<String, Set<String>> setEntry : packPatchesMap.entrySet()) {
            List<ManagedNode> nodes = new LinkedList<ManagedNode>();
            nodes.addAll(packNodesMap.get(setEntry.getKey()));
            List<String> files = new LinkedList<String>();
            for (String patch : setEntry.getValue()) {
                files.add(patch + COMPRESSED_FILE_POSTFIX);
            }
            failSet.addAll(this.patchImpl.distribute(files, nodes, tracker, setupProperties));
            // extract distributed files
            failSet.addAll(this.patchImpl.extract(files, nodes, tracker));
        }

        return failSet;
    }

    /**
     * distribute and extract patch packages for a series of instances
     */
    public Set<ManagedNode> distrExtractPatch4NewInstance(List<ManagedRoleInstance> instances, float percent,
                                                          NodeSetupProperties setupProperties) {
        // Same flow as the service variant, but only each instance's own node is targeted, not
        // every node of its service.
        Set<ManagedNode> failSet = new HashSet<ManagedNode>();
        if (instances == null) {
            return failSet;
        }
        Map<String, Set<String>> packPatchesMap = new HashMap<String, Set<String>>();
        Map<String, Set<ManagedNode>> packNodesMap = new HashMap<String, Set<ManagedNode>>();

        for (ManagedRoleInstance instance : instances) {
            int clusterId = instance.getAssociatedService().getAssociatedCluster().getId();
            if (!patchManager.hasPatch2Install(clusterId, instance.getAssociatedService().getComponentName())) {
                continue;
            }

            String packDisplayName = patchManager
                .getPackDisplayNameByComponentName(instance.getAssociatedService().getComponentName());
            if (StringUtils.isEmpty(packDisplayName)) {
                continue;
            }

            Set<String> patches = packPatchesMap.get(packDisplayName);
            Set<ManagedNode> nodes = packNodesMap.get(packDisplayName);
            if (patches == null) {
                patches = new HashSet<String>();
                packPatchesMap.put(packDisplayName, patches);
            }

            if (nodes == null) {
                nodes = new HashSet<ManagedNode>();
                packNodesMap.put(packDisplayName, nodes);
            }

            // Patches come from the instance's cluster and component and merge with those of other
            // instances of the same pack.
            patches.addAll(patchManager.getComponentPatches4Cluster(clusterId,
                instance.getAssociatedService().getComponentName()));
            nodes.add(instance.getAssociatedNode());
        }

        // Example: two packs, one with 1 node and 1 patch and the other with 2 nodes and 2
        // patches, give 2 + 6 = 8 events.
        int eventNum = 0;
        for (Map.Entry<String, Set<String>> entry : packPatchesMap.entrySet()) {
            Set<String> patches = entry.getValue();
            Set<ManagedNode> nodes = packNodesMap.get(entry.getKey());

            // expected events: one per node plus one per node and patch
            eventNum = eventNum + nodes.size() + nodes.size() * patches.size();
        }
        tracker.processInfoChanged("", percent, eventNum);

        for (Map.Entry<String, Set<String>> entry : packPatchesMap.entrySet()) {
            List<ManagedNode> nodes = new LinkedList<ManagedNode>();
            nodes.addAll(packNodesMap.get(entry.getKey()));
            List<String> files = new LinkedList<String>();
            for (String patch : entry.getValue()) {
                files.add(patch + COMPRESSED_FILE_POSTFIX);
            }
            failSet.addAll(this.patchImpl.distribute(files, nodes, tracker, setupProperties));
            // extract distributed files
            failSet.addAll(this.patchImpl.extract(files, nodes, tracker));
        }

        return failSet;
    }
}
