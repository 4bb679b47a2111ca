/*
 * Runs the controller side of patching: registering uploaded patch packages, distributing and
 * decompressing patch files on nodes, installing and uninstalling patches on services or role
 * instances, and changing package and cluster patch status in the database through PatchManager.
 * Registration reads each package's PATCH-MANIFESTO and package.sdf files, checks and unpacks the
 * package tree, and extracts new patches on the OMS hosts with a shell script. It then builds one
 * PackageInfo per patch, linked through prePackName, and saves them. Install and uninstall run
 * pre, main and post hooks per patch, then find failed instances by comparing each one's current
 * patch version with the target. Status operations return a PackageResponse that starts at status
 * 1 and becomes 0 only on success.
 */
package com.huawei.bigdata.om.controller.patch;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.MoudleType;
import com.huawei.bigdata.om.controller.api.common.patch.PackageInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PackageResponse;
import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;
import com.huawei.bigdata.om.controller.api.common.patch.PatchDirManager;
import com.huawei.bigdata.om.controller.api.common.patch.PatchInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackRegisterResult;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageDirManager;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPkg;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.reader.ReleaseReader;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.reader.StackPatchDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.entities.ComponentPatchPathEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PackageEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.tasks.PatchTracker;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DecompressionPatchTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.PatchDownloadFilesTask;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Patch Service implement class.
 *
 */
@Component
@Scope("prototype")
public class PatchImpl {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PatchImpl.class);

    private static final Pattern PATCH_PATTERN = Pattern.compile("(.*?[0-9]{1,4}\\.[0-9]{1,4}\\.(RC){0,1}[0-9]{1,4}\\.)([0-9]{1,4})$");

    /**
     * Group index in regex for baseline point version, such as 6.5.RC1.
     */
    private static final int BASELINE_IDX = 1;

    /**
     * Group index in regex for the trailing patch number.
     */
    private static final int PATCH_IDX = 3;

    /**
     * Turns the decompression timeout from minutes into milliseconds. The product is an int, so
     * timeouts above 35791 minutes overflow.
     */
    private static final int MINUTE_TO_MILLISECOND = 60 * 1000;

    /**
     * Passed to the OMS scripts when a standby OMS exists and the call is not silent; the standby
     * IP follows it as the next argument.
     */
    private static final String HA_DOUBLE = "double";

    /**
     * Passed to the OMS scripts in silent mode or when no standby OMS IP is found; no IP follows
     * it.
     */
    private static final String HA_SINGLE = "single";

    /**
     * Resolved against CONTROLLER_HOME; this script extracts the given patches on the OMS hosts.
     */
    private static final String PATCH_DISTR_EXTRACT_ON_OMS_SCRIPT_NAME = "sbin/distrExtractPatchOnOMS.sh";

    /**
     * Wrapper that the shell commands in this class call first; the real script path is passed to
     * it as the first argument.
     */
    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";

    /**
     * Read once when the class loads; it is null if the variable is unset, and later string
     * concatenation then produces a path that starts with "null".
     */
    private static final String CONTROLLER_HOME = System.getenv("CONTROLLER_HOME");

    /**
     * Base for the agent-side patch directory built in getAgentPackagePath; null if the
     * environment variable is unset.
     */
    private static final String BIGDATA_HOME = System.getenv("BIGDATA_HOME");

    /**
     * Together with PATCH_DIR, forms BIGDATA_HOME/packages/patch, where agents are told to place
     * distributed patch files.
     */
    private static final String AGENT_PACKAGES_DIR = "packages";

    private static final String PATCH_DIR = "patch";

    /**
     * Suffix for a manifest key such as "<packDisplayName>.services", which lists the services of
     * one pack inside a multi-pack package.
     */
    private static final String SERVICES = ".services";

    /**
     * Suffix for a manifest key such as "<packDisplayName>.patches", which lists the patch
     * directories that belong to one pack.
     */
    private static final String PATCHES = ".patches";

    /**
     * Used during registration to fetch a StackPatchDefinitions bean and initialise it from each
     * package directory.
     */
    @Autowired
    ApplicationContext ctx;

    /**
     * Handed unchanged to the download task; this class does no unit conversion on it.
     */
    @Value("${controller.patch.download.timeout}")
    private int downloadFileTimeout;

    /**
     * Given in minutes; it is converted with MINUTE_TO_MILLISECOND before being passed to the
     * shell execution.
     */
    @Value("${controller.register.patch.decompression.timeout}")
    private int decompressionFileTimeout;

    @Inject
    private MethodLevelInstanceFactory factory;

    /**
     * Re-initialised before every install or uninstall run, and asked by calcServices4Patch which
     * components a patch touches.
     */
    @Inject
    private StackPatchDefinitions patchDef;

    /**
     * Holds all database access for packages, patch packages, cluster patch info and patch version
     * lookups.
     */
    @Inject
    private PatchManager patchManager;

    @Inject
    private Clusters clsHandles;

    @Autowired
    private PackManager packManager;

    @Inject
    private StackInfoMgr stackInfoMgr;

    @Autowired
    private ReleaseReader releaseReader;

    /**
     * Decompress patch files.
     *
     * @param files it is the array of file names, include path.
     * @param nodes The nodes which will be decompressed.
     * @param tracker Progress tracker.
     * @return the fail nodes
     */
    public List<ManagedNode> extract(List<String> files, List<ManagedNode> nodes, StateChangeCallback tracker) {
        // All four install, uninstall, distribute and extract entry points reject null arguments
        // up front through this helper.
        ValidateUtil.checkNull(files, nodes);

        // A fresh task is produced per call, so its step progress reflects only this decompression
        // run; getFailureNodes later reads that progress.
        DecompressionPatchTask decompressTask = factory.produce(DecompressionPatchTask.class);
        decompressTask.setCallback(tracker);

        try {
            // The whole file list is sent as one task parameter, so every node receives the same
            // list.
            String fileList = PatchPackageUtil.listToString(files);
            NodeSetupProperties setupProperties = new NodeSetupProperties();
            setupProperties.addTaskParam(Task.Id.DECOMPRESSION_PATCH, Constant.PATCH_LIST_QNAME, fileList);

            tracker.processInfoChanged("Start decompressing patch files.");

            // A false result still leaves per-node success details in the task, so the failed
            // subset can be worked out instead of failing every node.
            if (!decompressTask.execute(nodes, setupProperties)) {
                LOG.error("Decompress patch files failed.");
                tracker.processInfoChanged("Decompress patch files failed.");
                // Returns only the nodes that did not report success, not the whole input list.
                return getFailureNodes(decompressTask, nodes);
            }

            LOG.info("Decompress patch files successfully.");
            tracker.processInfoChanged("Decompress patch files successfully.");
        } catch (Exception e) {
            LOG.error("Decompress patch files failed due to exception.", e);
            tracker.processInfoChanged("Decompress patch files failed due to exception.");
            // An exception also goes through getFailureNodes; nodes that reported success before
            // the exception are not counted as failed.
            return getFailureNodes(decompressTask, nodes);
        }

        // Even on overall success the result is computed from success details, so a node missing
        // from them is still returned as failed.
        return getFailureNodes(decompressTask, nodes);
    }

    /**
     * Distribute patch files.
     * 
     * @param files To be distributed file name array.
     * @param nodes To be distributed nodes.
     * @param tracker Progress tracker.
     * @param setupProperties setupProperties
     * @return the fail nodes
     */
    public List<ManagedNode> distribute(List<String> files, List<ManagedNode> nodes, StateChangeCallback tracker,
            NodeSetupProperties setupProperties) {
        ValidateUtil.checkNull(files, nodes);

        // Earlier download bookkeeping is cleared for the node's own CPU and OS pair, so files
        // from a previous run are not offered again.
        for (ManagedNode node : nodes) {
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();
        }

        // First used as the OMS source path; each CPU type's own subdirectory under it is added
        // per entry below.
        String path = PatchPackageUtil.getOMSPackagePath();
        List<ManagedNode> downloadFileNodes = new ArrayList<>();

        LOG.info("Start distributing patch files.");
        tracker.processInfoChanged("Start distributing patch files");

        // create Oms Node
        try {
            // The active OMS host acts as the download source; a lookup failure lands in the catch
            // and fails every node.
            String acitveOmsIp = OMSUtil.getOMSIP(CONTROLLER_HOME, "active");
            List<ManagedNode> clusterNodeList = new ArrayList<ManagedNode>(ManagedNode.getAllNodes());
            // Builds an OMS node object that is not one of the targets; it serves only as the
            // source that agents download from.
            ManagedNode omsNode = ManagedNode.createInstanceForOMS(acitveOmsIp, clusterNodeList);

            // Marks every file as already DOWNLOADED on the OMS node for each CPU type and OS
            // pair. For example two files, two CPU types and three OS kinds give twelve entries,
            // so an agent of any platform can find its source.
            for (String file : files) {
                for (CpuType cpuType : CpuType.values()) {
                    for (OsInfo osInfo : OsInfo.values()) {
                        ManagedNode.configNodeDownloadFileInfo(omsNode, file,
                                path + File.separator + cpuType.getDirField(), DownloadState.DOWNLOADED, cpuType,
                                osInfo);
                    }
                }
            }

            // The source node goes first in the list handed to the download task, ahead of every
            // target node.
            downloadFileNodes.add(0, omsNode);
        } catch (Exception e) {
            LOG.error("Distribute patch files failed while creating oms node due to exception.", e);
            // If the OMS source cannot be set up, every target node is reported as failed.
            return nodes;
        }

        // From here on the path is the agent destination BIGDATA_HOME/packages/patch, shared by
        // every CPU type.
        path = getAgentPackagePath();

        // config Agent Node add to download node set
        for (ManagedNode node : nodes) {
            for (String file : files) {
                // Targets start as UNDOWNLOAD; this overload takes no CPU or OS arguments, unlike
                // the OMS entries.
                ManagedNode.configNodeDownloadFileInfo(node, file, path, DownloadState.UNDOWNLOAD);
            }

            downloadFileNodes.add(node);
        }

        PatchDownloadFilesTask downloadTask = factory.produce(PatchDownloadFilesTask.class);
        downloadTask.setCallback(tracker);

        try {
            // The download timeout and the caller's setup properties apply to the whole batch, OMS
            // source included.
            if (!downloadTask.execute(downloadFileNodes, downloadFileTimeout, setupProperties)) {
                LOG.error("Distribute patch files failed.");
                tracker.processInfoChanged("Distribute patch files failed.");
                // On a reported failure the task's own failure list is used, not a comparison of
                // success details.
                return downloadTask.getFailureNodes();
            }
            LOG.info("Distribute patch files successfully.");
            tracker.processInfoChanged("Distribute patch files successfully.");
        } catch (Exception e) {
            LOG.error("Distribute patch files failed due to exception.", e);
            tracker.processInfoChanged("Distribute patches failed due to exception.");
            // An exception gives no per-node result, so the whole input list is returned as
            // failed.
            return nodes;
        }

        return downloadTask.getFailureNodes();
    }

    /**
     * Install patches for service.
     * 
     * @param srcWorkspace source workspace of patch.
     * @param dstWorkspace the dest workspace of patch.
     * @param patches Patches which will be installed.
     * @param service service which install patches.
     * @param tracker installation progress traker.
     * @return the fail service roles
     */
    public List<ManagedRoleInstance> installPatch(String srcWorkspace, String dstWorkspace, List<String> patches,
            ManagedService service, PatchTracker tracker) {
        // Each patch runs preInstallPatch, then the workspaces are set, then installPatch and
        // postInstallPatch on the whole service; the workspaces are set again for every patch.
        ValidateUtil.checkNull(srcWorkspace, dstWorkspace, patches, service);

        // An empty list returns early; without it the target lookup patches.get(size - 1) at the
        // end would throw.
        if (patches.isEmpty()) {
            LOG.warn("Don't need to install patch due to patches is empty.");
            return new LinkedList<>();
        }

        int clusterId = service.getAssociatedCluster().getId();

        // The component check is keyed by dstWorkspace; when PatchManager says the target pack
        // does not concern this component, nothing is installed and no failures are reported.
        if (!componentNeed2Install(clusterId, dstWorkspace, service.getComponentName())) {
            String msg = String.format(Locale.ENGLISH, "Service (%s) does not need to install patch %s",
                    service.getName(), dstWorkspace);
            traceMsg(tracker, msg);
            LOG.warn(msg);
            return new LinkedList<>();
        }

        try {
            // Patch definitions are reloaded before every run, so changes to them since the last
            // run are picked up.
            patchDef.init();
            // The tracker becomes the service's state-change callback so progress messages from
            // the state machine reach the same step.
            service.setStateChangeCallback(tracker);

            int patchSize = patches.size();
            for (int i = 0; i < patchSize; i++) {
                String patch = patches.get(i);
                LOG.info("Start to install patch {}, serviceName: {}, srcWorkspace:{}, dstWorkspace:{}.", patch,
                        service.getName(), srcWorkspace, dstWorkspace);
                traceMsg(tracker,
                        String.format(Locale.ENGLISH, "Start to install patch %s for %s.", patch, service.getName()));
                // preInstallPatch gets the patch name; the later installPatch call takes no patch
                // argument and so depends on this pre step having run first.
                service.preInstallPatch(patch);

                service.setPatchSrcWorkspace(srcWorkspace);
                service.setPatchDstWorkspace(dstWorkspace);

                // Exceptions here skip the remaining patches and go straight to the failure check
                // below.
                service.installPatch();
                service.postInstallPatch();

                LOG.info("Complete to install patch {}, serviceName: {}, srcWorkspace:{}, dstWorkspace:{}.", patch,
                        service.getName(), srcWorkspace, dstWorkspace);
                traceMsg(tracker, String.format(Locale.ENGLISH, "Complete to install patch %s for %s.", patch,
                        service.getName()));
            }
        } catch (Exception e) {
            // The exception is swallowed; failures are worked out from instance states and
            // versions, so a patch that partly applied is still judged per instance.
            LOG.error("Failed to install service patch due to {}.", e);
            traceMsg(tracker, "Failed to install patch due to exception.");
        }

        // The last list entry is the highest patch when the list is in ascending order, and
        // instances below it count as failed. Example: for [cp1, cp2, cp3] the target is cp3, and
        // an instance still at cp2 is failed.
        return getFailureInstances(clusterId, service.getRoleInstances(), RoleInstanceState.PATCH_INSTALL_FAILED,
                patches.get(patches.size() - 1), tracker);
    }

    /**
     * Uninstall patches for service.
     * @param srcWorkspace source workspace of patch.
     * @param dstWorkspace the dest workspace of patch.
     * @param patches Patches which will be uninstalled
     * @param service the service which will uninstall patches.
     * @param tracker uninstallation progress tracker.
     * @return they fail to uninstall patches service roles.
     */
    public List<ManagedRoleInstance> uninstallPatch(String srcWorkspace, String dstWorkspace, List<String> patches,
            ManagedService service, PatchTracker tracker) {
        // Unlike installPatch there is no empty-list check here, so callers must pass at least one
        // patch or the final patches.get(size - 1) throws.
        ValidateUtil.checkNull(srcWorkspace, dstWorkspace, patches, service);
        int clusterId = service.getAssociatedCluster().getId();

        // The same component check as installation, keyed by the destination workspace pack.
        if (!componentNeed2Install(clusterId, dstWorkspace, service.getComponentName())) {
            String msg = String.format(Locale.ENGLISH, "Service (%s) does not need to uninstall patch %s",
                    service.getName(), dstWorkspace);
            traceMsg(tracker, msg);
            LOG.warn(msg);
            return new LinkedList<>();
        }

        try {
            // Patch definitions are reloaded before the rollback, as in installation.
            patchDef.init();

            // Uninstall patches in reverse order
            Collections.reverse(patches);
            service.setStateChangeCallback(tracker);
            // Because of the in-place reversal the newest patch is removed first, and the caller's
            // list stays reversed after this method. Example: [cp1, cp2, cp3] is uninstalled as
            // cp3, cp2, cp1.
            for (String patch : patches) {
                LOG.info("Start to uninstall patch {}.", patch);
                traceMsg(tracker, String.format(Locale.ENGLISH, "Start to uninstall patch %s for %s.", patch,
                        service.getName()));
                // preUninstallPatch selects the patch; the argument-less uninstallPatch call below
                // depends on it.
                service.preUninstallPatch(patch);
                service.setPatchSrcWorkspace(srcWorkspace);
                service.setPatchDstWorkspace(dstWorkspace);

                service.uninstallPatch();

                service.postUninstallPatch();
                LOG.info("Complete to uninstall patch {}.", patch);
                traceMsg(tracker, String.format(Locale.ENGLISH, "Complete to uninstall patch %s for %s", patch,
                        service.getName()));
            }
        } catch (Exception e) {
            // The exception is swallowed; the failure check still runs over every role instance.
            LOG.error("Failed to uninstall service patch due to {}.", e);
            traceMsg(tracker, "Failed to uninstall patch due to exception.");
        }

        // After the reversal the last entry is the oldest patch in the original order;
        // getFailureInstances looks up the version before it as the state that every instance
        // should reach.
        return getFailureInstances(clusterId, service.getRoleInstances(), RoleInstanceState.PATCH_UNINSTALL_FAILED,
                patches.get(patches.size() - 1), tracker);
    }

    /**
     * Install patches for service roles.
     * 
     * @param srcWorkspace source workspace of patch.
     * @param dstWorkspace the dest workspace of patch.
     * @param patches Patches which will be installed.
     * @param instances Service roles which need to install patches.
     * @param tracker Installation progress tracker.
     * @return the fail roles
     */
    public List<ManagedRoleInstance> installPatch(int clusterId, String srcWorkspace, String dstWorkspace,
            List<String> patches, List<ManagedRoleInstance> instances, PatchTracker tracker) {
        // Works on a chosen set of role instances instead of a whole service, and drives
        // installation through role-instance state machine events.
        ValidateUtil.checkNull(srcWorkspace, dstWorkspace, patches, instances);

        // Empty instances or patches mean nothing to do, and an empty result means no failures.
        if (instances.isEmpty() || patches.isEmpty()) {
            LOG.warn("Don't need to install patch due to instances or patches is empty.");
            return new LinkedList<>();
        }

        // Only the first instance's service is checked, so all instances are expected to belong to
        // the same component.
        String serviceName = instances.get(0).getAssociatedService().getComponentName();
        if (!componentNeed2Install(clusterId, dstWorkspace, serviceName)) {
            String msg = String.format(Locale.ENGLISH, "Service (%s) does not need to uninstall patch %s", serviceName,
                    dstWorkspace);
            traceMsg(tracker, msg);
            LOG.warn(msg);
            return new LinkedList<>();
        }

        // Callbacks are set before the try block, so they stay set even if patch definitions fail
        // to load.
        setStateChangeCallback(instances, tracker);
        try {
            patchDef.init();

            for (String patch : patches) {
                LOG.info("Start to install patch {}.", patch);
                traceMsg(tracker, String.format(Locale.ENGLISH, "Start to install patch %s", patch));
                // Every instance gets the patch and workspaces before any event fires, so the
                // batched event sees a consistent setup.
                for (ManagedRoleInstance instance : instances) {
                    instance.preInstallPatch(patch);
                    instance.setPatchSrcWorkspace(srcWorkspace);
                    instance.setPatchDstWorkspace(dstWorkspace);
                }

                // Fires PATCH_INSTALL on all instances together; PATCH_INSTALLED counts as success
                // and PATCH_INSTALL_FAILED as failure.
                RoleImpl.executeEvents(instances, EventType.OperationCategory.OP_CATEGORY_PATCH,
                        RoleInstanceEventType.PATCH_INSTALL, EnumSet.of(RoleInstanceState.PATCH_INSTALLED),
                        EnumSet.of(RoleInstanceState.PATCH_INSTALL_FAILED));

                // Post hooks run for every instance, including those that reached the failure
                // state.
                for (ManagedRoleInstance instance : instances) {
                    instance.postInstallPatch();
                }

                LOG.info("Complete to install patch {}.", patch);
                traceMsg(tracker, String.format(Locale.ENGLISH, "Complete to install patch %s", patch));
            }
        } catch (Exception e) {
            LOG.error("Failed to install instances patch due to {}.", e);
            traceMsg(tracker, "Failed to install patch due to exception.");
        }

        // As in the service variant, the last list entry is the target version used to pick failed
        // instances.
        return getFailureInstances(clusterId, instances, RoleInstanceState.PATCH_INSTALL_FAILED,
                patches.get(patches.size() - 1), tracker);
    }

    /**
     * Uninstall patches for the instances.
     * 
     * @param srcWorkspace source workspace of patch.
     * @param dstWorkspace the dest workspace of patch.
     * @param patches It is the reverse name list of Patches.
     * @param instances They are which instances will be uninstalled patches.
     * @param tracker The tracker is uninstallation progress tracker.
     * @return the failed to uninstall instances object
     */
    public List<ManagedRoleInstance> uninstallPatch(int clusterId, String srcWorkspace, String dstWorkspace,
            List<String> patches, List<ManagedRoleInstance> instances, PatchTracker tracker) {
        // Mirrors the instance install path with PATCH_UNINSTALL events and newest-first order.
        ValidateUtil.checkNull(srcWorkspace, dstWorkspace, patches, instances);

        if (instances.isEmpty() || patches.isEmpty()) {
            LOG.warn("Don't need to uninstall patch due to instances or patches is empty.");
            return new LinkedList<>();
        }

        // The display name in messages uses the service name, while the component check below uses
        // the component name.
        String serviceName = instances.get(0).getAssociatedService().getName();
        if (!componentNeed2Install(clusterId, dstWorkspace,
                instances.get(0).getAssociatedService().getComponentName())) {
            String msg = String.format(Locale.ENGLISH, "Service (%s) does not need to uninstall patch %s", serviceName,
                    dstWorkspace);
            traceMsg(tracker, msg);
            LOG.warn(msg);
            return new LinkedList<>();
        }

        try {
            patchDef.init();

            // Uninstall patches in reverse order
            Collections.reverse(patches);
            // Callbacks are set inside the try block, after the in-place reversal of the caller's
            // list.
            setStateChangeCallback(instances, tracker);
            for (String patch : patches) {
                LOG.info("Start to uninstall patch {}.", patch);
                traceMsg(tracker, String.format(Locale.ENGLISH, "Start to uninstall patch %s", patch));

                // Every instance is prepared for the current patch before the batched event runs.
                for (ManagedRoleInstance instance : instances) {
                    instance.preUninstallPatch(patch);
                    instance.setPatchSrcWorkspace(srcWorkspace);
                    instance.setPatchDstWorkspace(dstWorkspace);
                }

                // Fires PATCH_UNINSTALL on all instances together; PATCH_UNINSTALLED counts as
                // success and PATCH_UNINSTALL_FAILED as failure.
                RoleImpl.executeEvents(instances, EventType.OperationCategory.OP_CATEGORY_PATCH,
                        RoleInstanceEventType.PATCH_UNINSTALL, EnumSet.of(RoleInstanceState.PATCH_UNINSTALLED),
                        EnumSet.of(RoleInstanceState.PATCH_UNINSTALL_FAILED));

                for (ManagedRoleInstance instance : instances) {
                    instance.postUninstallPatch();
                }

                LOG.info("Complete to uninstall patch {}.", patch);
                traceMsg(tracker, String.format(Locale.ENGLISH, "Complete to uninstall patch %s", patch));
            }

        } catch (Exception e) {
            LOG.error("Failed to uninstall instances patch due to {}.", e);
            traceMsg(tracker, "Failed to uninstall patch due to Exception");
        }

        // The last entry after reversal is the oldest patch; its predecessor version is what the
        // instances must get back to.
        return getFailureInstances(clusterId, instances, RoleInstanceState.PATCH_UNINSTALL_FAILED,
                patches.get(patches.size() - 1), tracker);
    }

    /**
     * Add the failed instances to the failure details of the tracker's step.
     * 
     * @param failedInstances the failed instances.
     * @param tracker the installation tracker.
     */
    private void fillFailureDetails(List<ManagedRoleInstance> failedInstances, PatchTracker tracker) {
        // Progress reporting is optional; without a tracker the failure list is still returned,
        // just not recorded.
        if (tracker == null) {
            return;
        }

        // Failures are appended to the step's existing failure details, not replacing them, so
        // repeated calls add up.
        Step step = tracker.getStep();
        List<Outcome> outcomes = new ArrayList<>();
        // Each failed instance gets its own Outcome holding a single RoleInstance with only id and
        // name filled in.
        for (ManagedRoleInstance instance : failedInstances) {
            RoleInstance roleInstance = new RoleInstance();
            roleInstance.setId(String.valueOf(instance.getId()));
            roleInstance.setName(instance.getName());
            Outcome outcome = new Outcome();
            outcome.getInstances().add(roleInstance);
            outcomes.add(outcome);
        }

        step.getStepProgress().getFailureDetails().addAll(outcomes);
    }

    /**
     * 
     * Check if the given component need to be installed.
     * 
     * @param clusterId
     *            clusterId
     * @param dstWorkspace
     *            The destiny workspace of patch.
     * @param component
     *            The component name needed to install patch
     * @return true represents this component need to install, otherwise not.
     */
    private boolean componentNeed2Install(int clusterId, String dstWorkspace, String component) {
        // Delegates to PatchManager, which decides from the cluster, component and target pack
        // whether this component takes part in the patch.
        return patchManager.isPatchPackNecessary4Component(clusterId, component, dstWorkspace);
    }

    /**
     * The instances set the patch uninstallation tracker.
     * 
     * @param instances Need to give the bean set tracker.
     * @param tracker The tracker is the installation/uninstallation
     *            patch tracker.
     */
    private void setStateChangeCallback(List<ManagedRoleInstance> instances, PatchTracker tracker) {
        // Gives every instance the same tracker, so progress from all of them lands in one step.
        for (ManagedRoleInstance instance : instances) {
            instance.setStateChangeCallback(tracker);
        }
    }

    /**
     * 
     * Recording failed to perform a patch of the operation roles.
     * 
     * @param instances Need to judge which instances failed to install/uninstall.
     * @param state May be [PATCH_INSTALL_FAILED] or [PATCH_UNINSTALL_FAILED] of state.
     * @param tracker Installation/uninstallation tracker.
     * @return the failed to install/uninstall instances
     */
    private List<ManagedRoleInstance> getFailureInstances(int clusterId, List<ManagedRoleInstance> instances,
            RoleInstanceState state, String patch, PatchTracker tracker) {
        // Caches the predecessor version per service name, so the database lookup runs once per
        // service rather than once per instance.
        Map<String, String> prePatchMap = new HashMap<>();
        List<ManagedRoleInstance> failedLst = new LinkedList<>();
        // A null instance list yields no failures and records nothing on the tracker.
        if (instances == null) {
            return failedLst;
        }

        for (ManagedRoleInstance instance : instances) {
            // Isolated instances are never reported as failed, whatever their patch state.
            if (instance.getOperationStatus() == EntityOperationState.ISOLATED) {
                LOG.info("Instance {} operation status is {}", instance.getName(),
                        EntityOperationState.ISOLATED.name());
                continue;
            }

            // An instance already in the failure state is failed even if its version looks right.
            if (instance.getCurrentPatchState() == state) {
                LOG.error("Instance {} install patch failed, current patch : {}, current patch state : {}",
                        instance.getName(), instance.getCurrentPatchVersion(), state);
                failedLst.add(instance);
                continue;
            }

            // Instance install patch failed
            if (state == RoleInstanceState.PATCH_INSTALL_FAILED) {
                // Install succeeds only when the instance has reached the target; a comparison
                // result of exactly 1 means the target is still above the current version.
                // Example: target cp3 against current cp2 is failed.
                if (PatchPackageUtil.comparePatchVersion(patch, instance.getCurrentPatchVersion()) == 1) {
                    LOG.error("Instance {} install patch failed, current patch : {}, target path : {}",
                            instance.getName(), instance.getCurrentPatchVersion(), patch);
                    failedLst.add(instance);
                }
            } else if (state == RoleInstanceState.PATCH_UNINSTALL_FAILED) {
                // Instance uninstall patch failed
                String serviceName = instance.getAssociatedService().getName();
                String prePatch = prePatchMap.get(serviceName);
                if (prePatch == null) {
                    // Asks PatchManager for the version before the oldest patch just removed; that
                    // is the state every instance of the service should be back at.
                    prePatch = patchManager.getComponentPrePatchVersion4Cluster(clusterId, patch, serviceName);
                    prePatchMap.put(serviceName, prePatch);
                }

                // A result of exactly -1 means the expected earlier version is below the
                // instance's current version, so the rollback did not finish. Example: expected
                // cp1 against current cp2 is failed.
                if (PatchPackageUtil.comparePatchVersion(prePatch, instance.getCurrentPatchVersion()) == -1) {
                    LOG.error("Instance {} uninstall patch failed, current patch : {}, target path : {}",
                            instance.getName(), instance.getCurrentPatchVersion(), patch);
                    failedLst.add(instance);
                }
            }
        }

        // Failures are recorded on the tracker before being returned, so callers do not need to
        // report them again.
        fillFailureDetails(failedLst, tracker);

        return failedLst;
    }

    /**
     * 
     * Get the failure nodes set, according to the Task of Trace information.
     * 
     * @param task need to determine the failure of the task.
     * @param nodes refers to the collection of deployment.
     * @return the failure nodes set.
     */
    private List<ManagedNode> getFailureNodes(ConfigureNodeTask task, List<ManagedNode> nodes) {
        // The result lists nodes that are not isolated and have no success entry in the task's
        // step progress.
        List<ManagedNode> fNodes = new LinkedList<>();
        Set<String> addrs = new HashSet<>();

        // Without a task or node list there is nothing to compare, so no node counts as failed.
        if (task == null || nodes == null) {
            return fNodes;
        }

        // Success is matched by IP address; every success outcome must carry at least one node
        // info, since the first entry is read directly.
        List<Outcome> outs = task.getStep().getStepProgress().getSuccessDetails();
        for (Outcome out : outs) {
            Node node = out.getNodeInfos().get(0);
            if (node == null) {
                continue;
            }

            String ip = node.getIpAddress();
            if (ip != null) {
                addrs.add(ip);
            }
        }

        for (ManagedNode node : nodes) {
            // Isolated nodes are left out of both the success and failure sides.
            if (node.getNodeOperationState() == NodeOperationState.ISOLATED) {
                LOG.info("Node {} operation status is {}", node.getName(), NodeOperationState.ISOLATED.name());
                continue;
            }

            // A node whose host IP never appeared in the success details is returned, even if the
            // task reported no error for it.
            if (!addrs.contains(node.getHostIP())) {
                fNodes.add(node);
            }
        }

        return fNodes;
    }

    private String getAgentPackagePath() {
        // Destination for distributed patch files on agents: BIGDATA_HOME/packages/patch.
        return BIGDATA_HOME + File.separator + AGENT_PACKAGES_DIR + File.separator + PATCH_DIR;
    }

    private void traceMsg(PatchTracker tracker, String msg) {
        // Null trackers and empty messages are ignored, so callers can pass an optional tracker
        // freely.
        if (tracker == null || StringUtils.isEmpty(msg)) {
            return;
        }

        tracker.processInfoChanged(msg);
    }

    /**
     * Register the patch package info for the cluster to the DB.
     * 
     * @param clusterId the cluster id
     * @param patchPacks the patch pack list need to be registered
     * @param silentMode silent upgrade or not
     * @return The result of register patch
     */
    public PatchPackRegisterResult registerPatchPack(int clusterId, List<PatchPackInfo> patchPacks,
            boolean silentMode) {
        // The result starts as unsuccessful and is set to success only after every pack has been
        // registered.
        PatchPackRegisterResult patchPackRegisterResult = new PatchPackRegisterResult();
        patchPackRegisterResult.setRegisterSuccess(false);

        // Looks up the cluster's known packs, including intermediate ones filled in from the
        // prePackName chain, keyed by pack name.
        List<PackageInfo> packageInfoList = getClusterPatchInfo(clusterId);
        Map<String, PackageInfo> packageInfoMap = new HashMap<>();
        for (PackageInfo packageInfo : packageInfoList) {
            packageInfoMap.put(packageInfo.getPackName(), packageInfo);
        }

        // Sorting the caller's list in place by version makes lower packs register before higher
        // ones that refer to them as predecessors.
        sortPatchPackInfoByPatchName(patchPacks);

        for (PatchPackInfo patchPackInfo : patchPacks) {
            String packName = patchPackInfo.getPackName();
            // Can't find the patch
            if (!packageInfoMap.containsKey(packName)) {
                // One unknown pack name stops the whole call; packs processed earlier in the loop
                // are not undone by this method.
                LOG.error("Can not get patch info, the input packName is {}", packName);
                patchPackRegisterResult.setRegisterSuccess(false);
                patchPackRegisterResult.setErrorMsg("Can not get patch info, please check the packName");
                return patchPackRegisterResult;
            }

            PackageInfo packageInfo = packageInfoMap.get(packName);
            String prePackName = packageInfo.getPrePackName();
            String displayName = packageInfo.getPackDisplayName();
            String packageName = packageInfo.getPackageName();
            List<PatchInfo> patchInfoLst = packageInfo.getPatchInfos();
            List<String> cpNameList = new ArrayList<String>();
            // The names of the patches in the pack become the last script argument.
            for (PatchInfo patchInfo : patchInfoLst) {
                cpNameList.add(patchInfo.getPatchName());
            }

            // Plain string sort, so "cp10" comes before "cp2"; the joined value is deterministic
            // but not in version order.
            Collections.sort(cpNameList);
            String cpNames = StringUtils.join(cpNameList, "#");

            String scriptLauncher = EnvUtil.getControllerHome() + "/" + LAUNCHER_SCRIPT;
            String registerPatchPackScript = EnvUtil.getControllerHome() + "/sbin/register_patch_pack.sh";
            try {
                // A non-empty standby IP turns on double mode so the script registers on both OMS
                // hosts.
                String standbyOmsIp = OMSUtil.getOMSIP(CONTROLLER_HOME, "standby");
                List<String> registerPatchPackCmd = new ArrayList<String>();
                registerPatchPackCmd.add(scriptLauncher);
                registerPatchPackCmd.add(registerPatchPackScript);
                // Silent mode always uses single mode, even when a standby OMS exists.
                if (!silentMode && !StringUtils.isEmpty(standbyOmsIp)) {
                    registerPatchPackCmd.add(HA_DOUBLE);
                    registerPatchPackCmd.add(standbyOmsIp);
                } else {
                    registerPatchPackCmd.add(HA_SINGLE);
                }

                // Fixed argument order after the HA arguments: package name, display name,
                // previous pack, pack name, then the "#"-joined patch names.
                registerPatchPackCmd.add(packageName);
                registerPatchPackCmd.add(displayName);
                registerPatchPackCmd.add(prePackName);
                registerPatchPackCmd.add(packName);
                registerPatchPackCmd.add(cpNames);

                // Both the launcher and the register script must exist; otherwise the call fails
                // without an error message.
                if (FileUtil.isExists(registerPatchPackScript) && FileUtil.isExists(scriptLauncher)) {
                    ScriptExecutionResult installPackScriptRet = ShellUtil.executeShellScript(
                            registerPatchPackCmd.toArray(new String[0]), ShellUtil.getDefaultTimeoutValue());
                    // Any non-zero exit code fails the call, and the script's error text is
                    // returned as the message.
                    if (0 != installPackScriptRet.getExitCode()) {
                        LOG.error("Failed to install pack, {}", installPackScriptRet);
                        patchPackRegisterResult.setRegisterSuccess(false);
                        patchPackRegisterResult.setErrorMsg(installPackScriptRet.getErrMsg());
                        return patchPackRegisterResult;
                    }
                } else {
                    LOG.error("{} or {} does not exist.", scriptLauncher, registerPatchPackScript);
                    patchPackRegisterResult.setRegisterSuccess(false);
                    return patchPackRegisterResult;
                }
            } catch (Exception e) {
                // Exceptions such as a failed standby IP lookup also fail the registration, with
                // no error message set.
                LOG.error("Register patch pack on OMS failed. {}", e);
                patchPackRegisterResult.setRegisterSuccess(false);
                return patchPackRegisterResult;
            }
        }

        // Reached only when every pack in the sorted list went through the script with exit code
        // 0.
        patchPackRegisterResult.setRegisterSuccess(true);
        LOG.info("Register patch pack on OMS successfully");

        return patchPackRegisterResult;
    }

    /**
     * Get patch info for the cluster.
     * 
     * @param clusterId
     *            the cluster id, 0 represents all the clusters
     * @return the patch info
     */
    public List<PackageInfo> getClusterPatchInfo(int clusterId) {
        // A negative id returns this empty list.
        List<PackageInfo> packageLst = new LinkedList<>();

        List<PatchPackageEntity> pkgs = null;
        // For a real cluster the stored packages are expanded with every intermediate pack back to
        // the base version.
        if (clusterId > 0) {
            List<PatchPackageEntity> clusterPkgs = patchManager.getPatchPackages4Cluster(clusterId);
            pkgs = fillIntermediatePatchPkgs(clusterPkgs);
        } else if (clusterId == 0) {
            // Id 0 means all registered patch packages, with no intermediate filling.
            pkgs = patchManager.getAllPatchPackage();
        } else {
            LOG.error("Invalid cluster id: {}", clusterId);
            return packageLst;
        }

        packageLst = buildPackageInfo4PatchPackage(pkgs);

        return packageLst;
    }

    private List<PackageInfo> buildPackageInfo4PatchPackage(List<PatchPackageEntity> pkgs) {
        List<PackageInfo> packageLst = new LinkedList<>();
        // All component patch paths are loaded once and scanned for each package.
        List<ComponentPatchPathEntity> componentPatchPaths = patchManager.getAllComponentPatches();

        // Each package gives exactly one PackageInfo with one PatchInfo, named by the package's
        // patch version.
        for (PatchPackageEntity pkg : pkgs) {
            PackageInfo pkgInfo = new PackageInfo();
            pkgInfo.setCheckCode(pkg.getCheckCode());
            pkgInfo.setInstalledTime(pkg.getInstalledTime());
            pkgInfo.setPackageName(pkg.getPackageName());
            pkgInfo.setPackDisplayName(pkg.getPackDisplayName());
            pkgInfo.setPackName(pkg.getPackName());
            pkgInfo.setPrePackName(pkg.getPrePackName());
            pkgInfo.setUninstallFbid(pkg.isUninstallForbid());

            List<PatchInfo> patchInfoLst = new LinkedList<>();

            List<String> components = new ArrayList<String>();
            for (ComponentPatchPathEntity componentPatchPath : componentPatchPaths) {
                // Collect the components whose patch path leads to this pack
                if (componentPatchPath.getDstPackName().equalsIgnoreCase(pkg.getPackName())) {
                    // Components are matched to packs by destination pack name, ignoring case.
                    components.add(componentPatchPath.getComponentName());
                }
            }

            PatchInfo patchInfo = new PatchInfo();
            patchInfo.setPatchName(pkg.getPatchVersion());
            // The services field is the matching component names joined by commas, or empty when
            // none match.
            patchInfo.setServices(StringUtils.join(components, ","));
            patchInfoLst.add(patchInfo);

            pkgInfo.setPatchInfos(patchInfoLst);
            packageLst.add(pkgInfo);

        }

        return packageLst;
    }

    private List<PatchPackageEntity> fillIntermediatePatchPkgs(List<PatchPackageEntity> clusterPkgs) {
        List<PatchPackageEntity> pkgs = new ArrayList<>();
        // Null or empty input gives an empty list instead of going to the map-based overload.
        if (CollectionUtils.isEmpty(clusterPkgs)) {
            return pkgs;
        }

        Map<String, PatchPackageEntity> packPkgMap = new HashMap<String, PatchPackageEntity>();
        Map<String, List<PatchPackageEntity>> displayNamePkgMap = new HashMap<String, List<PatchPackageEntity>>();

        // Indexes by pack name, where a later duplicate replaces an earlier one, and groups by
        // display name, so each product line is followed separately.
        for (PatchPackageEntity pkg : clusterPkgs) {
            packPkgMap.put(pkg.getPackName(), pkg);
            if (null == displayNamePkgMap.get(pkg.getPackDisplayName())) {
                List<PatchPackageEntity> entities = new ArrayList<PatchPackageEntity>();
                entities.add(pkg);
                displayNamePkgMap.put(pkg.getPackDisplayName(), entities);
            } else {
                displayNamePkgMap.get(pkg.getPackDisplayName()).add(pkg);
            }
        }

        // The overload walks each display name's prePackName chain using these two maps.
        return fillIntermediatePatchPkgs(packPkgMap, displayNamePkgMap);
    }

    private List<PatchPackageEntity> fillIntermediatePatchPkgs(Map<String, PatchPackageEntity> packPkgMap,
            Map<String, List<PatchPackageEntity>> displayNamePkgMap) {
        List<PatchPackageEntity> pkgs = new ArrayList<>();
        // For each display name, starts from its highest pack and follows prePackName links down
        // to the base version, adding each pack on the way.
        for (Map.Entry<String, List<PatchPackageEntity>> entry : displayNamePkgMap.entrySet()) {
            List<PatchPackageEntity> displayNamePkgs = entry.getValue();
            // Sorting ascending and then reversing puts the highest version first, which is where
            // the walk starts.
            sortPatchPackagesByPackName(displayNamePkgs);
            Collections.reverse(displayNamePkgs);

            String packName = displayNamePkgs.get(0).getPackName();
            PatchPackageEntity lastPkg = displayNamePkgs.get(0);
            // The walk ends only at a base version; a display name whose highest entry is already
            // a base version adds nothing.
            while (!ClusterVersion.isBaseVersion(packName)) {
                PatchPackageEntity entity = new PatchPackageEntity();
                // A pack the cluster already has is used as stored.
                if (null != packPkgMap.get(packName)) {
                    entity = packPkgMap.get(packName);
                } else {
                    // A pack missing from the cluster is built from the registered record for its
                    // names and version, while the install fields are taken from the newer pack
                    // just visited.
                    PatchPackageEntity realPkg = patchManager.getPatchPackageByPackName(packName);
                    entity.setPackName(realPkg.getPackName());
                    entity.setPackDisplayName(realPkg.getPackDisplayName());
                    entity.setPrePackName(realPkg.getPrePackName());
                    entity.setPatchVersion(realPkg.getPatchVersion());

                    // Example: the cluster holds X.3, whose predecessor X.2 is not stored for the
                    // cluster; the built X.2 takes X.3's package name, checksum, install time and
                    // flags, and X.1 then takes them from X.2.
                    entity.setPackageName(lastPkg.getPackageName());
                    entity.setCheckCode(lastPkg.getCheckCode());
                    entity.setInstalledTime(lastPkg.getInstalledTime());
                    entity.setSlientPatch(lastPkg.isSlientPatch());
                    entity.setUninstallForbid(lastPkg.isUninstallForbid());
                }

                pkgs.add(entity);
                // Move to the predecessor; the pack just added provides the install fields for the
                // next built entry.
                packName = entity.getPrePackName();
                lastPkg = entity;
            }
        }

        return pkgs;
    }

    private boolean pkgIsInstalled(String packageName) {
        // A package counts as installed only if a record exists and its status is INSTALLED; other
        // statuses allow it to be registered again.
        PackageEntity packageEntity = patchManager.getPackageByPackageName(packageName);
        if (packageEntity != null) {
            if (packageEntity.getStatus() == PackageStatus.INSTALLED) {
                LOG.error("The package {} has already been registered, and status is installed.", packageName);
                return true;
            }
        }

        return false;
    }

    private boolean checkPatchPkg(List<PatchPkg> pkgs) {
        Set<String> filePaths = new HashSet<>();
        // A null or empty upload list is rejected before any file check.
        if (pkgs == null || pkgs.isEmpty()) {
            LOG.error("Register package failed, pkgs is empty.");
            return false;
        }

        Iterator<PatchPkg> itor = pkgs.iterator();
        while (itor.hasNext()) {
            PatchPkg pkg = itor.next();
            String pkgPath = pkg.getPkgPath();
            String checkSum = pkg.getCheckSum();
            // Both a path and a checksum are required for every package.
            if (StringUtils.isEmpty(pkgPath) || StringUtils.isEmpty(checkSum)) {
                LOG.error("Register package failed, the pkgPath or checkSum is empty.");
                return false;
            }

            // Every ".tar.gz" in the path is removed and whitespace trimmed, so the check looks
            // for the already extracted directory. Example: "/tmp/p/A.tar.gz" becomes "/tmp/p/A".
            pkgPath = StringUtils.replace(pkgPath, ".tar.gz", "").trim();
            File pkgFile = new File(pkgPath);
            if (!pkgFile.exists()) {
                LOG.error("Register package failed, the file {} does not exist.", pkgPath);
                return false;
            }

            try {
                // Canonical paths catch duplicates written differently, such as through "..", or
                // through symbolic links.
                String tmpPath = pkgFile.getCanonicalPath();
                if (filePaths.contains(tmpPath)) {
                    LOG.error("Register package failed, file path is the same with others, {}", tmpPath);
                    return false;
                }

                filePaths.add(tmpPath);
            } catch (IOException e) {
                LOG.error("Register package failed, {}", e);
                return false;
            }

            // The installed check uses the extracted directory's name, "A" in the example above.
            if (pkgIsInstalled(pkgFile.getName())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unregister patches.
     * 
     * @param pkgs the package list to be unregistered
     * @return the unregistered packages
     */
    public PackageResponse unregisterPatch(List<String> pkgs) {
        // A PackageResponse created with 1 means failure until status is set to 0.
        PackageResponse resp = new PackageResponse(1);
        // An empty or null list counts as success with nothing to do.
        if (pkgs == null || pkgs.isEmpty()) {
            LOG.error("Unregister packages successfully, pkgs is empty.");
            resp.setStatus(0);
            return resp;
        }

        try {
            // Any exception from PatchManager fails the whole call, with a generic message.
            patchManager.deletePatchPackageSafely(pkgs);
        } catch (Exception e) {
            LOG.error("Unregister packages {} failed, {}", pkgs, e);
            resp.setErrorMsg("Update packages status failed.");
            return resp;
        }

        LOG.info("Unregister packages {} successfully.", pkgs);
        resp.setStatus(0);

        return resp;
    }

    /**
     * Active packages
     * 
     * @param pkgs packages list
     * @return Response
     */
    public PackageResponse activePackage(List<String> pkgs) {
        // Marks the named packages INSTALLED after checking that each one is registered.
        return updatePackageStatus(pkgs, PackageStatus.INSTALLED);
    }

    /**
     * Deactive packages
     * 
     * @param pkgs packages list
     * @return Response
     */
    public PackageResponse deactivePackage(List<String> pkgs) {
        // Marks the named packages UNAVILABLE after the same registration check.
        return updatePackageStatus(pkgs, PackageStatus.UNAVILABLE);
    }

    /**
     * Active patches
     * 
     * @param clusterId cluster id
     * @param packs patch version list
     * @return Response
     */
    public PackageResponse activePatch(int clusterId, List<String> packs) {
        // Activation writes the packs for the cluster with INSTALLED status.
        return updateClusterPatchInfo(clusterId, packs, PackageStatus.INSTALLED);
    }

    /**
     * Deactive patches
     * 
     * @param clusterId cluster id
     * @param packs patch version list
     * @return Response
     */
    public PackageResponse deactivePatch(int clusterId, List<String> packs) {
        // Deactivation deletes the cluster's patch records instead of changing their status.
        return deleteClusterPatchInfo(clusterId, packs);
    }

    /**
     * update manager patch status
     * 
     * @param status patch status
     * @return PackageResponse
     */
    public PackageResponse updateManagerPatchStatus(PackageStatus status) {
        PackageResponse resp = new PackageResponse(1);
        // The manager's own pack name comes from the release information, not from the request.
        String managerPack = releaseReader.getPackName();

        // A baseline manager has no patch record, so the call succeeds without touching the
        // database.
        if (ClusterVersion.isBaseVersion(managerPack)) {
            LOG.info("Manager pack {} is baseline version.", managerPack);
            resp.setStatus(0);
            return resp;
        }

        List<String> packs = new ArrayList<String>();
        packs.add(managerPack);
        // The pack must be registered; the existence check looks only at point versions.
        if (!checkPatchPackExistsInPatchPackage(packs)) {
            LOG.error("Active/Deactive manager patch pack {} failed, Packages have not be registered.", managerPack);
            resp.setErrorMsg("Packages have not be registered.");
            return resp;
        }

        try {
            // The status is passed to PatchManager for the manager patch info as it is.
            patchManager.updateManagerPatchInfo(status);
        } catch (Exception e) {
            LOG.error("Active/Deactive manager patch pack {} for failed. {}", managerPack, e);
            resp.setErrorMsg("Update manager patch pack status failed.");
            return resp;
        }

        LOG.info("Active/Deactive manager patch pack {} successfully.", managerPack);
        resp.setStatus(0);

        return resp;
    }

    /**
     * 
     * Update PatchPackage table for patch in/de-active
     * 
     * @param clusterId the cluster id
     * @param packs Patch version List
     * @param status installed/uninstalled of patch
     * 
     * @return Response of active patch
     */
    public PackageResponse updateClusterPatchInfo(int clusterId, List<String> packs, PackageStatus status) {
        PackageResponse resp = new PackageResponse(1);
        // Each non-base point version must be registered; base versions and other formats pass
        // without a lookup.
        if (!checkPatchPackExistsInPatchPackage(packs)) {
            LOG.error("Active/Deactive cluster {} patch info failed, Packages have not be registered. {}", clusterId,
                    packs);
            resp.setErrorMsg("Packages have not be registered.");
            return resp;
        }

        try {
            // Adds or updates one record per pack for this cluster with the given status.
            patchManager.addOrUpdateClusterPatchInfo(clusterId, packs, status);
        } catch (Exception e) {
            LOG.error("Active/Deactive patch packages {} for failed. {}", packs, e);
            resp.setErrorMsg("Update packages status failed.");
            return resp;
        }

        LOG.info("Active/Deactive cluster patch info {} successfully.", packs);
        resp.setStatus(0);

        return resp;
    }

    private PackageResponse deleteClusterPatchInfo(int clusterId, List<String> packs) {
        PackageResponse resp = new PackageResponse(1);
        // Zero and negative ids are rejected, so "all clusters" cannot be deleted this way.
        if (clusterId <= 0) {
            LOG.error("Active/Deactive cluster {} patch info failed. Cluster id is invalid.", clusterId);
            resp.setErrorMsg(String.format(Locale.ENGLISH, "Invalid cluster id %s", clusterId));
            return resp;
        }

        try {
            // Deletes the cluster's records for the given packs.
            patchManager.deleteClusterPatchInfo(clusterId, packs);
        } catch (Exception e) {
            LOG.error("Active/Deactive patch pakcs {} for cluster {} failed. {}", packs, clusterId, e);
            resp.setErrorMsg(String.format(Locale.ENGLISH, "Falied to delete patch packs %s for cluster %s", packs,
                    clusterId));
            return resp;
        }

        LOG.info("Active/Deactive cluster patch info {} successfully.", packs);
        resp.setStatus(0);

        return resp;
    }

    private boolean checkPatchPackExistsInPatchPackage(List<String> packs) {
        // Null or empty input counts as not registered.
        if (CollectionUtils.isEmpty(packs)) {
            LOG.error("packs is null");
            return false;
        }

        // Base versions are skipped; a pack fails the check only when it is a point version with
        // no registered record.
        for (String pack : packs) {
            if (!ClusterVersion.isBaseVersion(pack)) {
                // check base point version
                if (ClusterVersion.isPointVersion(pack)) {
                    PatchPackageEntity entity = patchManager.getPatchPackageByPackName(pack);
                    if (null == entity) {
                        return false;
                    }
                }
           }
        }

        return true;
    }

    private PackageResponse updatePackageStatus(List<String> pkgs, PackageStatus status) {
        PackageResponse resp = new PackageResponse(1);
        // Every package name must match a registered package exactly, case included.
        if (!checkPackageExists(pkgs)) {
            LOG.error("Active/Deactive packages failed, Packages have not be registered. {}", pkgs);
            resp.setErrorMsg("Packages have not be registered.");
            return resp;
        }

        try {
            // Any exception from PatchManager fails the whole call with a generic message.
            patchManager.updatePackageStatus(pkgs, status);
        } catch (Exception e) {
            LOG.error("Active/Deactive packages {} failed. {}", pkgs, e);
            resp.setErrorMsg("Update packages status failed.");
            return resp;
        }

        LOG.info("Active/Deactive packages {} successfully.", pkgs);
        resp.setStatus(0);

        return resp;
    }

    private boolean checkPackageExists(List<String> pkgs) {
        // Null fails, while an empty list passes because the loop has nothing to check.
        if (pkgs == null) {
            LOG.error("pkgs is null");
            return false;
        }

        // Packages are loaded once; each name is then compared with all of them, giving n times m
        // comparisons.
        List<PackageEntity> entities = patchManager.getAllPackage();
        for (String pkg : pkgs) {
            boolean isFound = false;
            for (PackageEntity entity : entities) {
                if (pkg.equals(entity.getPackageName())) {
                    isFound = true;
                }
            }

            // The first missing name ends the check with false.
            if (!isFound) {
                LOG.error("{} does not exist.", pkg);
                return false;
            }
        }

        return true;
    }

    /**
     * Check the target version against the latest registered version.
     *
     * @param packName it is the version name
     * @param packDisplayName The export name of service
     * @return the result of valid version
     */
    private boolean checkPatchVersion(String packName, String packDisplayName) {
        if (StringUtils.isEmpty(packName) || StringUtils.isEmpty(packDisplayName)) {
            return false;
        }
        // Finds the latest registered pack for this display name, going through its base pack
        // name.
        String basePackName = patchManager.getBasePackNameByPackDisplayName(packDisplayName);
        String latestPackName = patchManager.getLatestPatchPackName(basePackName);
        ClusterVersion curVersion = new ClusterVersion(latestPackName);
        ClusterVersion targetVer = new ClusterVersion(packName);
        // The target must share the latest pack's baseline stack; a different baseline is rejected
        // outright.
        if (!curVersion.getBaselineStack().equals(targetVer.getBaselineStack())) {
            LOG.error("Baseline stack is not the same, latestPackName:{}"
                    + ", packName:{}"
                    + ", packDisplayName:{}",
                    latestPackName,
                    packName,
                    packDisplayName);
            return false;
        }
        // Only a lower target is rejected; a target equal to the latest registered version passes.
        if (targetVer.compareTo(curVersion) == -1) {
            LOG.error("Target version do not less current Verson, latestPackName:{}"
                    + ", packName:{}"
                    + ", packDisplayName:{}",
                    latestPackName,
                    packName,
                    packDisplayName);
            return false;
        }

        return true;
    }

    /**
     * Same checks as checkPatchVersion, but the latest version comes from
     * getOneOmLatestPatchPackName; both registration paths call this one.
     */
    private boolean checkOneOmPatchVersion(String packName, String packDisplayName) {
        if (StringUtils.isEmpty(packName) || StringUtils.isEmpty(packDisplayName)) {
            return false;
        }

        String basePackName = patchManager.getBasePackNameByPackDisplayName(packDisplayName);
        // This result also becomes the first prePackName in createPatchPackageInfos, so the two
        // lookups must agree.
        String latestPackName = patchManager.getOneOmLatestPatchPackName(basePackName);
        ClusterVersion curVersion = new ClusterVersion(latestPackName);
        ClusterVersion targetVersion = new ClusterVersion(packName);
        if (!curVersion.getBaselineStack().equals(targetVersion.getBaselineStack())) {
            LOG.error("Baseline stack is not the same, latestPackName:{}" + ", packName:{}" + ", packDisplayName:{}",
                    latestPackName, packName, packDisplayName);
            return false;
        }

        // A target below the current latest version fails; equal or higher passes.
        if (targetVersion.compareTo(curVersion) == -1) {
            LOG.error("Target version do not less current Verson, latestPackName:{}" + ", packName:{}"
                    + ", packDisplayName:{}", latestPackName, packName, packDisplayName);
            return false;
        }

        return true;
    }

    /**
     * Returns subdirectory names of the extracted package that are not in the display name's valid
     * patch set.
     */
    private List<String> calcNewPatchList(String patchDir, String packDisplayName) {
        List<String> newPatchList = new LinkedList<>();

        Set<String> oldPatchList = patchManager.getValidPatchNameByPackDisplayName(packDisplayName);
        File patchDirFile = new File(patchDir);
        // listFiles returns null when the path is not a readable directory, so patchDir must point
        // to an existing extracted package.
        File[] files = patchDirFile.listFiles();
        for (File patchFile : files) {
            // Only directories count as patches; plain files in the package root such as the
            // manifest are skipped.
            if (patchFile.isDirectory()) {
                String fileName = patchFile.getName();
                if (!oldPatchList.contains(fileName)) {
                    newPatchList.add(fileName);
                }
            }
        }

        LOG.info("Register patch package, newPatchList={}", newPatchList);

        return newPatchList;
    }

    /**
     * Same directory scan as calcNewPatchList, but checks against every patch name known for the
     * display name, not only valid ones.
     */
    private List<String> calcOneOmNewPatchList(String patchDir, String packDisplayName) {
        List<String> newPatchList = new LinkedList<>();

        // Patches already recorded under this display name are left out, so registering a package
        // again adds only new directories.
        Set<String> oldPatchList = patchManager.getPatchNameByPackDisplayName(packDisplayName);
        File patchDirFile = new File(patchDir);
        File[] files = patchDirFile.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                String fileName = file.getName();
                if (!oldPatchList.contains(fileName)) {
                    newPatchList.add(fileName);
                }
            }
        }

        LOG.info("Register patch package, newPatchList={}", newPatchList);

        return newPatchList;
    }

    /**
     * Builds one PatchInfo per new patch listing the services it touches, and drops patches that
     * touch none.
     */
    private List<PatchInfo> calcServices4Patch(List<String> newPatchList, List<String> omsPatchList,
            List<String> agentPatchList, Set<String> serviceSet) {
        List<PatchInfo> patchInfos = new LinkedList<>();
        if (newPatchList == null || omsPatchList == null || agentPatchList == null) {
            return patchInfos;
        }

        // A single-element list is reused so patchDef can be queried for one patch at a time.
        List<String> patchLst = new ArrayList<String>(1);
        for (String patch : newPatchList) {
            Set<String> services = new HashSet<>();
            patchLst.clear();
            patchLst.add(patch);
            // Components named by the injected patch definitions for this single patch.
            services.addAll(patchDef.getComponentList(patchLst));
            // OMS and agent parts show up as the extra service names "oms" and "oma", based on the
            // lists filled by dealPatchPackage.
            if (omsPatchList.contains(patch)) {
                services.add("oms");
            }
            if (agentPatchList.contains(patch)) {
                services.add("oma");
            }

            // With a service filter only listed services remain. Example: services {A, oms} with
            // filter {oms} give {oms}; with filter {B} the set becomes empty and the patch is
            // dropped.
            if (serviceSet != null) {
                services.retainAll(serviceSet);
            }

            // A patch with no services after filtering is left out, which can make the whole
            // result empty.
            if (!services.isEmpty()) {
                PatchInfo info = new PatchInfo();
                info.setPatchName(patch);
                info.setServices(StringUtils.join(services, ","));
                patchInfos.add(info);
            }
        }

        return patchInfos;
    }

    private String getPackNameFromCP(String packName, String cpName) {
        if (StringUtils.isEmpty(packName) || StringUtils.isEmpty(cpName)) {
            LOG.info("packName or cpName is empty.");
            return "";
        }

        // Both names must match PATCH_PATTERN; if either fails, an empty string is returned.
        Matcher matcher = PATCH_PATTERN.matcher(packName);
        if (matcher.find()) {
            String str = matcher.group(BASELINE_IDX);
            matcher = PATCH_PATTERN.matcher(cpName);
            if (matcher.find()) {
                // Group 3 skips the optional "RC" group, so an RC baseline keeps only the number
                // after it.
                String cpNum = matcher.group(PATCH_IDX);
                LOG.info("Get packName {}{} from {}", str, cpNum, cpName);
                return str + cpNum;
            }
        }

        LOG.error("PackName is empty.");
        return "";
    }

    /**
     * Sorts in place in ascending patch-version order using PatchPackageUtil.
     */
    private void sortPatchInfoByPatchName(List<PatchInfo> infos) {
        Collections.sort(infos, new Comparator<PatchInfo>() {
            @Override
            public int compare(PatchInfo patch1, PatchInfo patch2) {
                return PatchPackageUtil.comparePatchVersion(patch1.getPatchName(), patch2.getPatchName());
            }
        });
    }

    /**
     * Sorts in place in ascending order by pack name version, so lower packs are handled first.
     */
    private void sortPatchPackInfoByPatchName(List<PatchPackInfo> infos) {
        Collections.sort(infos, new Comparator<PatchPackInfo>() {
            @Override
            public int compare(PatchPackInfo patch1, PatchPackInfo patch2) {
                return PatchPackageUtil.comparePatchVersion(patch1.getPackName(), patch2.getPackName());
            }
        });
    }

    /**
     * Sorts in place in ascending order by pack name version; the caller reverses the list to
     * start from the highest.
     */
    private void sortPatchPackagesByPackName(List<PatchPackageEntity> pkgs) {
        Collections.sort(pkgs, new Comparator<PatchPackageEntity>() {
            @Override
            public int compare(PatchPackageEntity pkg1, PatchPackageEntity pkg2) {
                return PatchPackageUtil.comparePatchVersion(pkg1.getPackName(), pkg2.getPackName());
            }
        });
    }

    /**
     * Every CPU architecture found among the managed nodes must appear in the set uploaded for
     * every pack. Example: nodes on two architectures with a pack uploaded for only one returns
     * false; with no managed nodes it returns true.
     */
    private boolean verifyUploadPacksCpuArch(Map<String, Set<String>> packsCpuArchInfoMap) {
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        Set<String> nodeCpuArchs = new HashSet<>();
        for (ManagedNode node : managedNodes) {
            nodeCpuArchs.add(node.getCpuArchitecture());
        }

        // Map keys are the manifest packName values, and each set holds the supportCPU values
        // uploaded for that pack.
        for (Map.Entry<String, Set<String>> entry : packsCpuArchInfoMap.entrySet()) {
            Set<String> packsCpuArchSet = entry.getValue();
            for (String cpuArch : nodeCpuArchs) {
                if (!packsCpuArchSet.contains(cpuArch)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Check the activated components of the pack against the services installed in each cluster.
     * Throws if any of these components is already installed.
     *
     * @param packDisplayName
     *            packDisplayName
     */
    private void checkComponentNotInstalled(String packDisplayName) {
        // A cluster handle without a managed cluster is skipped. Clusters after it are still
        // examined.
        for (ClusterHandle clusterHandle : clsHandles.getClusters()) {
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (managedCluster == null) {
                // No managed cluster, skip this check.
                continue;
            }

            // Looked up inside the loop, so the activated-pack check runs only when at least one
            // cluster has a managed cluster.
            PackEntity activatedPack = packManager.getActivatedPackEntityByDisplayName(packDisplayName);
            // A missing activated pack throws IllegalArgumentException, which checkPackage turns
            // into an error response.
            Preconditions.checkArgument(activatedPack != null, "There is no activated pack named %s.",
                    packDisplayName);
            List<String> installedComponents = new ArrayList<>();
            // Collects the pack's active components that already exist as services in this
            // cluster.
            for (String componentName : stackInfoMgr.getActivedComponents(activatedPack.getPackName())) {
                if (managedCluster.getService(componentName) != null) {
                    installedComponents.add(componentName);
                }
            }
            // Any component already present fails the check and names the components and the
            // cluster.
            Preconditions.checkArgument(installedComponents.isEmpty(), "Service(s) %s exist in current cluster %s.",
                    installedComponents, managedCluster.getName());
        }
    }

    /**
     * Handles a package holding a single pack: checks its version, finds new patch directories,
     * extracts them on OMS, and appends their PackageInfos under the package's CPU type.
     */
    private boolean analyzeSimplePatchPakcage(Map<String, List<PackageInfo>> packageInfoMap,
            Set<String> displayNameSet, List<String> omsPatchList, List<String> agentPatchList, PatchPkg pkg,
            Map<String, String> pkgInfo, PackageResponse resp, boolean silentMode) {
        String pkgPath = pkg.getPkgPath();
        String checkSum = pkg.getCheckSum();
        File pkgFile = new File(pkgPath);
        String packageName = pkgFile.getName();
        // The extracted directory is the absolute upload path with ".tar.gz" removed.
        String patchDir = pkgFile.getAbsolutePath().replace(".tar.gz", "");
        String packName = pkgInfo.get("packName");
        String packDisplayName = pkgInfo.get("packDisplayName");
        String supportCpuType = pkgInfo.get("supportCPU");

        LOG.info("Register patch package, packName={}, packDisplayName={}", StringHelper.replaceBlank(packName),
                StringHelper.replaceBlank(packDisplayName));

        // The target version must share the baseline of the latest registered pack and not be
        // lower than it.
        if (!checkOneOmPatchVersion(packName, packDisplayName)) {
            resp.setErrorMsg(String.format(Locale.ENGLISH, "PackName %s is invalid.", packName));
            return false;
        }

        // No service filter is used here, so every new patch that touches any component is kept.
        List<String> newPatchList = calcOneOmNewPatchList(patchDir, packDisplayName);
        List<PatchInfo> patchInfos = calcServices4Patch(newPatchList, omsPatchList, agentPatchList, null);

        LOG.info("Registe Patch Info : {}", patchInfos);

        // An already-registered or empty package sets a message but returns true, so registration
        // goes on with the other packages.
        if (patchInfos.isEmpty()) {
            LOG.warn("Patch info is empty. Package content is empty or package has been installed already.");
            resp.setErrorMsg("Package content is empty or package has been installed already.");
            return true;
        }

        // Only the new patches are extracted on OMS; if that fails, the whole registration stops.
        if (!distrExtractPatchPackage(patchDir, newPatchList, silentMode)) {
            LOG.error("Distribute package failed on OMS.");
            resp.setErrorMsg("Distribute package failed on OMS.");
            return false;
        }

        // The display name is added only after extraction succeeds.
        displayNameSet.add(packDisplayName);
        sortPatchInfoByPatchName(patchInfos);

        // The caller must already have created the list for this supportCPU key, or this line
        // throws.
        packageInfoMap.get(supportCpuType)
                .addAll(createPatchPackageInfos(patchInfos, packDisplayName, packName, packageName, checkSum));

        return true;
    }

    /**
     * Handles a package holding several packs listed under the "pack" key; each pack has its own
     * packName, services and patches keys, and all its PackageInfos are added only if every pack
     * succeeds.
     */
    private boolean analyzeComplexPatchPakcage(Map<String, List<PackageInfo>> packageInfoMap,
            Set<String> displayNameSet, List<String> omsPatchList, List<String> agentPatchList, PatchPkg pkg,
            Map<String, String> pkgInfo, PackageResponse resp, boolean silentMode) {
        String pkgPath = pkg.getPkgPath();
        String checkSum = pkg.getCheckSum();
        File pkgFile = new File(pkgPath);
        String packageName = pkgFile.getName();
        String patchDir = pkgFile.getAbsolutePath().replace(".tar.gz", "");
        String supportCpuType = pkgInfo.get("supportCPU");
        // A comma-separated list of display names; surrounding spaces are trimmed per entry.
        String packLst = pkgInfo.get("pack");

        List<PackageInfo> newCreatedPackageInfos = new LinkedList<>();
        List<String> distributedPatches = new LinkedList<>();

        String[] packs = packLst.split(",");
        for (String p : packs) {
            String packDisplayName = p.trim();
            // The pack name is read from the key "<display name>.packName".
            String packName = pkgInfo.get(packDisplayName + ".packName");
            if (!checkOneOmPatchVersion(packName, packDisplayName)) {
                LOG.error(String.format(Locale.ENGLISH, "PackName %s is invalid.", StringHelper.replaceBlank(packName)));
                resp.setErrorMsg(String.format(Locale.ENGLISH, "PackName %s is invalid.", packName));
                return false;
            }

            // Service and patch sets come from the "<display name>.services" and "<display
            // name>.patches" keys; a missing key gives an empty set.
            Set<String> services = getServiceList(packDisplayName, pkgInfo);
            Set<String> patches = getPatchList(packDisplayName, pkgInfo);
            LOG.info("Register patch package, services={}, patches={}, packName={}, packDisplayName={}",
                    StringHelper.replaceBlank(services.toString()), StringHelper.replaceBlank(patches.toString()),
                    StringHelper.replaceBlank(packName), StringHelper.replaceBlank(packDisplayName));
            List<String> newPatchList = calcOneOmNewPatchList(patchDir, packDisplayName);

            // Only new directories that this pack lists are kept; an empty patches key therefore
            // removes every patch for this pack.
            newPatchList.retainAll(patches);
            List<PatchInfo> patchInfos = calcServices4Patch(newPatchList, omsPatchList, agentPatchList, services);

            LOG.info("Registe Patch Info : {}", StringHelper.replaceBlank(patchInfos.toString()));

            // Patches already extracted for an earlier pack in the same package are not extracted
            // again. Example: packs P1 {cp1, cp2} and P2 {cp2, cp3} extract cp1, cp2 and then only
            // cp3.
            List<String> distrPatches = new LinkedList<>();
            distrPatches.addAll(newPatchList);
            distrPatches.removeAll(distributedPatches);
            if (!distrExtractPatchPackage(patchDir, distrPatches, silentMode)) {
                LOG.error("Distribute package failed on OMS.");
                resp.setErrorMsg("Distribute package failed on OMS.");
                return false;
            }

            // Records what was just extracted so later packs can skip it.
            distributedPatches.addAll(distrPatches);
            displayNameSet.add(packDisplayName);

            // Collected locally, so a failure in a later pack leaves nothing from this package in
            // the shared map.
            newCreatedPackageInfos
                    .addAll(createPatchPackageInfos(patchInfos, packDisplayName, packName, packageName, checkSum));
        }

        // Added under the package's supportCPU key, which the caller creates beforehand.
        packageInfoMap.get(supportCpuType).addAll(newCreatedPackageInfos);

        return true;
    }

    /**
     * Check the patches before registering patches.
     * 
     * @param pkgs
     *            the package list to be registered
     * @return the install result
     */
    public PackageResponse checkPackage(List<PatchPkg> pkgs) {
        // Runs the file checks, then the installed-component check for every pack of every
        // package; no database changes are made.
        PackageResponse resp = new PackageResponse(1);
        // Rejects missing files, duplicate paths and packages already marked INSTALLED.
        if (!checkPatchPkg(pkgs)) {
            LOG.error("Packages not exist or some packages have the same path.");
            resp.setErrorMsg(
                    "Packages not exist or some packages have the same path or package has already been registered.");
            return resp;
        }

        for (PatchPkg pkg : pkgs) {
            String pkgPath = pkg.getPkgPath();
            File pkgFile = new File(pkgPath);
            String patchDir = pkgFile.getAbsolutePath().replace(".tar.gz", "");
            // The manifest and package.sdf must both be readable in the extracted directory.
            Map<String, String> pkgInfo = getPkgInfo(patchDir);
            if (pkgInfo == null) {
                LOG.error("Read patch information failed.");
                resp.setErrorMsg("Read patch information failed.");
                return resp;
            }

            // Check that the components of the packs are not installed yet
            String packLst = pkgInfo.get("pack");
            // A package without a "pack" key is single-pack and is checked by its packDisplayName.
            if (StringUtils.isEmpty(packLst)) {
                String packDisplayName = pkgInfo.get("packDisplayName");
                try {
                    checkComponentNotInstalled(packDisplayName);
                } catch (Exception e) {
                    LOG.error("Check if component has been installed Failed. {}", e);
                    resp.setErrorMsg("Check if component has been installed Failed.");
                    return resp;
                }

                continue;
            }

            // Multi-pack packages are checked once per listed display name; the first failure ends
            // the call.
            String[] packs = packLst.split(",");
            for (String packDisplayName : packs) {
                try {
                    checkComponentNotInstalled(packDisplayName.trim());
                } catch (Exception e) {
                    LOG.error("Check if component has been installed Failed. {}", e);
                    resp.setErrorMsg("Check if component has been installed Failed.");
                    return resp;
                }
            }
        }

        LOG.info("Check before registering patch successfully");
        resp.setStatus(0);

        return resp;
    }

    public boolean checkPackageCompatible(List<PatchPkg> pkgs) {
        return true;
    }

    /**
     * Marks every PackageInfo that shares a package name with any forbidden patch as not
     * uninstallable, and clears the flag on all others. Example: if cp2 is forbidden and cp2 and
     * cp3 came from the same package, both infos are marked.
     */
    private void resolveUninstallFbidPackages(List<PackageInfo> packageInfos, Set<String> uninstallFbidPatchSet) {
        // The first pass collects package names, because the flag applies to the whole uploaded
        // package and not to the single patch.
        Set<String> uninstallFbidPackageNames = new HashSet<>();
        for (PackageInfo packageInfo : packageInfos) {
            for (PatchInfo patchInfo : packageInfo.getPatchInfos()) {
                if (uninstallFbidPatchSet.contains(patchInfo.getPatchName())) {
                    uninstallFbidPackageNames.add(packageInfo.getPackageName());
                }
            }
        }

        // Every info gets an explicit value, so a flag set earlier is replaced.
        for (PackageInfo packageInfo : packageInfos) {
            if (uninstallFbidPackageNames.contains(packageInfo.getPackageName())) {
                packageInfo.setUninstallFbid(true);
            } else {
                packageInfo.setUninstallFbid(false);
            }
        }
    }

    /**
     * Register patches.
     * 
     * @param pkgs
     *            the package list which would be registered
     * @return the register result include errorMsg if failed
     */
    public PackageResponse registerPatch(List<PatchPkg> pkgs) {
        // Non-silent registration: checks files, processes each package into PackageInfos grouped
        // by CPU type, checks that every node architecture was uploaded, then saves the infos for
        // one CPU type.
        PackageResponse registerPatchResp = new PackageResponse(1);
        if (!checkPatchPkg(pkgs)) {
            LOG.error("Packages not exist or some packages have the same path.");
            registerPatchResp.setErrorMsg("Packages not exist.");
            return registerPatchResp;
        }

        if (!checkPackageCompatible(pkgs)) {
            LOG.error("Check patch packages compat failed.");
            return registerPatchResp;
        }

        Set<String> displayNameSet = new HashSet<>();
        // Keyed by supportCPU; each value collects the PackageInfos built from packages for that
        // CPU type.
        Map<String, List<PackageInfo>> packageInfoMap = new HashMap<String, List<PackageInfo>>();
        Set<String> uninstallFbidSet = new HashSet<>();
        // Keyed by manifest packName, so uploads of the same pack for different CPU types are
        // merged for the architecture check.
        Map<String, Set<String>> packsCpuArchInfoMap = new HashMap<String, Set<String>>();
        for (PatchPkg pkg : pkgs) {
            File pkgFile = new File(pkg.getPkgPath());
            String patchDir = pkgFile.getAbsolutePath().replace(".tar.gz", "");
            Map<String, String> pkgInfo = getPkgInfo(patchDir);
            if (pkgInfo == null) {
                LOG.error("Read patch information failed.");
                registerPatchResp.setErrorMsg("Read patch information failed.");
                return registerPatchResp;
            }

            // Forbidden patches from all packages are collected here and applied only once, just
            // before saving.
            if (pkgInfo.containsKey("uninstallFbidList")) {
                String forbidCps = pkgInfo.get("uninstallFbidList");
                uninstallFbidSet.addAll(Arrays.asList(StringUtils.split(forbidCps, ",")));
            }

            // The set for this pack is created on first sight and filled once the package has been
            // processed.
            if (!packsCpuArchInfoMap.containsKey(pkgInfo.get("packName"))) {
                Set<String> cpuArchSet = new HashSet<String>();
                packsCpuArchInfoMap.put(pkgInfo.get("packName"), cpuArchSet);
            }

            List<String> omsPatchList = new LinkedList<>();
            List<String> agentPatchList = new LinkedList<>();
            // Validates and unpacks the package and splits its patches into OMS and agent lists,
            // which are used below.
            if (!dealPatchPackage(patchDir, omsPatchList, agentPatchList)) {
                registerPatchResp.setErrorMsg("Check patch failed.");
                return registerPatchResp;
            }

            LOG.info("Register patch pack, omsPatchList={}, agentPatchList={}", omsPatchList, agentPatchList);

            // A bean is fetched from the application context and initialised from this package's
            // patch definition file.
            StackPatchDefinitions stackPatchDefinitions =
                    ctx.getBean(StackPatchDefinitions.class);
            try {
                stackPatchDefinitions.init(patchDir);
            } catch (IOException e1) {
                LOG.error("Init patch definitions failed. {}", e1);
                registerPatchResp.setErrorMsg("Read patch.xml failed.");
                return registerPatchResp;
            }

            // The list for this CPU type must exist before the analyze methods append to it.
            String supportCpuType = pkgInfo.get("supportCPU");
            if (!packageInfoMap.containsKey(supportCpuType)) {
                List<PackageInfo> packageInfoList = new LinkedList<>();
                packageInfoMap.put(supportCpuType, packageInfoList);
            }

            // Records that this pack was uploaded for this CPU type.
            packsCpuArchInfoMap.get(pkgInfo.get("packName")).add(supportCpuType);

            // An empty "pack" key selects the single-pack path and any other value the multi-pack
            // path; false is passed as silent mode, so standby OMS hosts get the patches too.
            String packLst = pkgInfo.get("pack");
            if (StringUtils.isEmpty(packLst)) {
                if (!analyzeSimplePatchPakcage(packageInfoMap, displayNameSet, omsPatchList, agentPatchList, pkg,
                        pkgInfo, registerPatchResp, false)) {
                    return registerPatchResp;
                }
            } else {
                if (!analyzeComplexPatchPakcage(packageInfoMap, displayNameSet, omsPatchList, agentPatchList, pkg,
                        pkgInfo, registerPatchResp, false)) {
                    return registerPatchResp;
                }
            }
        }

        // Runs after every package, because the uploads for all architectures must be looked at
        // together.
        if (!verifyUploadPacksCpuArch(packsCpuArchInfoMap)) {
            LOG.error("Verify patch package cputype failed, please check if all the needed cputype "
                    + "packages has benn uploaded.");
            registerPatchResp.setErrorMsg("Verify patch package cputype failed, "
                    + "please check if all the needed cputype packages has benn uploaded.");
            return registerPatchResp;
        }

        try {
            String cpuType = "";
            // Infos are saved for the active OMS node's CPU type, since the infos of one type
            // describe the same patches.
            ManagedNode omsNode = ManagedNode.getManagedNodeByIP(OMSUtil.getActiveOMSNode().getHostIP());
            if (null == omsNode) {
                LOG.warn("The managed oms node is null, maybe the cluster has not been installed.");
                // With no managed OMS node, the first key in HashMap order is used, which is not a
                // fixed choice when there are several CPU types.
                cpuType = (String) packageInfoMap.keySet().toArray()[0];
            } else {
                cpuType = omsNode.getCpuType().getDirField();
            }
            List<PackageInfo> packageInfos = packageInfoMap.get(cpuType);
            // Forbidden flags are applied just before saving, after all packages have been
            // collected.
            resolveUninstallFbidPackages(packageInfos, uninstallFbidSet);
            // The false flag marks a non-silent registration; an exception here fails the whole
            // call.
            patchManager.savePatchInfo(packageInfos, false);
        } catch (Exception e) {
            LOG.error("Register patch package info failed due to save pacth info error. {}", e);
            registerPatchResp.setErrorMsg("Update packages status failed.");
            return registerPatchResp;
        }

        LOG.info("Register patch pack info successfully");
        registerPatchResp.setStatus(0);
        return registerPatchResp;
    }

    /**
     * Silent register patches.
     * 
     * @param pkgs
     *            the package list which would be registered
     * @return the register result include errorMsg if failed
     */
    public PackageResponse registerPatchSilent(List<PatchPkg> pkgs) {
        // Silent registration follows registerPatch, except that OMS extraction runs in single
        // mode, the architecture check is skipped and the save is flagged as silent.
        PackageResponse resp = new PackageResponse(1);
        if (!checkPatchPkg(pkgs)) {
            LOG.error("Packages not exist or some packages have the same path.");
            resp.setErrorMsg("Packages not exist.");
            return resp;
        }

        if (!checkPackageCompatible(pkgs)) {
            LOG.error("Check patch packages compat failed.");
            return resp;
        }

        Set<String> displayNameSet = new HashSet<>();
        Map<String, List<PackageInfo>> packageInfoMap = new HashMap<String, List<PackageInfo>>();
        Set<String> uninstallFbidSet = new HashSet<>();
        Map<String, Set<String>> packsCpuArchInfoMap = new HashMap<String, Set<String>>();
        for (PatchPkg pkg : pkgs) {
            File pkgFile = new File(pkg.getPkgPath());
            String patchDir = pkgFile.getAbsolutePath().replace(".tar.gz", "");
            Map<String, String> pkgInfo = getPkgInfo(patchDir);
            if (pkgInfo == null) {
                LOG.error("Read patch information failed.");
                resp.setErrorMsg("Read patch information failed.");
                return resp;
            }

            if (pkgInfo.containsKey("uninstallFbidList")) {
                String forbidCps = pkgInfo.get("uninstallFbidList");
                uninstallFbidSet.addAll(Arrays.asList(StringUtils.split(forbidCps, ",")));
            }

            if (!packsCpuArchInfoMap.containsKey(pkgInfo.get("packName"))) {
                Set<String> cpuArchSet = new HashSet<String>();
                packsCpuArchInfoMap.put(pkgInfo.get("packName"), cpuArchSet);
            }

            List<String> omsPatchList = new LinkedList<>();
            List<String> agentPatchList = new LinkedList<>();
            // The same validation and unpacking as the non-silent path.
            if (!dealPatchPackage(patchDir, omsPatchList, agentPatchList)) {
                resp.setErrorMsg("Check patch failed.");
                return resp;
            }

            LOG.info("Register patch pack, omsPatchList={}, agentPatchList={}", omsPatchList, agentPatchList);

            StackPatchDefinitions stackPatchDefinitions =
                    ctx.getBean(StackPatchDefinitions.class);
            try {
                stackPatchDefinitions.init(patchDir);
            } catch (IOException e1) {
                LOG.error("Init patch definitions failed. {}", e1);
                resp.setErrorMsg("Read patch.xml failed.");
                return resp;
            }

            String supportCpuType = pkgInfo.get("supportCPU");
            if (!packageInfoMap.containsKey(supportCpuType)) {
                List<PackageInfo> packageInfoList = new LinkedList<>();
                packageInfoMap.put(supportCpuType, packageInfoList);
            }

            // Kept only to match the non-silent path; silent mode never runs the architecture
            // check on this map.
            packsCpuArchInfoMap.get(pkgInfo.get("packName")).add(supportCpuType);

            String packLst = pkgInfo.get("pack");
            if (StringUtils.isEmpty(packLst)) {
                // Silent mode is passed as true, so extraction on OMS uses single mode even when a
                // standby host exists.
                if (!analyzeSimplePatchPakcage(packageInfoMap, displayNameSet, omsPatchList, agentPatchList, pkg,
                        pkgInfo, resp, true)) {
                    return resp;
                }
            } else {
                if (!analyzeComplexPatchPakcage(packageInfoMap, displayNameSet, omsPatchList, agentPatchList, pkg,
                        pkgInfo, resp, true)) {
                    return resp;
                }
            }
        }

        try {
            // Silent registration skips the CPU architecture check and saves the infos for the
            // active OMS node's CPU type, or for the first CPU type when that one was not given.
            String cpuType = "";
            ManagedNode omsNode = ManagedNode.getManagedNodeByIP(OMSUtil.getActiveOMSNode().getHostIP());
            if (null == omsNode || !packageInfoMap.containsKey(omsNode.getCpuType().getDirField())) {
                LOG.warn("The managed oms node is null, maybe the cluster has not been installed.");
                cpuType = (String) packageInfoMap.keySet().toArray()[0];
            } else {
                cpuType = omsNode.getCpuType().getDirField();
            }
            List<PackageInfo> packageInfos = packageInfoMap.get(cpuType);
            resolveUninstallFbidPackages(packageInfos, uninstallFbidSet);
            // The true flag marks the saved infos as a silent registration.
            patchManager.savePatchInfo(packageInfos, true);
        } catch (Exception e) {
            LOG.error("Register patch package info failed due to save pacth info error. {}", e);
            resp.setErrorMsg("Update packages status failed.");
            return resp;
        }

        LOG.info("Register patch pack info successfully");
        resp.setStatus(0);

        return resp;
    }

    /**
     * Builds one PackageInfo per patch, each pointing to the one before it; the first points to
     * the latest registered pack found through getLatestPatchPackName.
     */
    private List<PackageInfo> createPackageInfos(List<PatchInfo> patchInfos, String packDisplayName, String packName,
            String packageName, String checkSum) {
        List<PackageInfo> packageInfos = new LinkedList<>();
        if (patchInfos == null || StringUtils.isEmpty(packDisplayName) || StringUtils.isEmpty(packName)
                || StringUtils.isEmpty(packageName) || StringUtils.isEmpty(checkSum)) {
            return packageInfos;
        }

        sortPatchInfoByPatchName(patchInfos);

        // The chain is attached to the latest pack already registered for this display name.
        String basePackName = patchManager.getBasePackNameByPackDisplayName(packDisplayName);
        String prePackName = patchManager.getLatestPatchPackName(basePackName);

        // Infos are sorted ascending first, so each one's predecessor is the next lower patch.
        for (PatchInfo patchInfo : patchInfos) {
            String name = getPackNameFromCP(packName, patchInfo.getPatchName());
            PackageInfo pInfo = new PackageInfo(name, packDisplayName, packageName, checkSum);

            List<PatchInfo> patchInfoLst = new LinkedList<>();
            patchInfoLst.add(patchInfo);

            pInfo.setPatchInfos(patchInfoLst);
            pInfo.setPrePackName(prePackName);
            // Example: latest X.2 with patches cp3 and cp4 gives X.3 with predecessor X.2, then
            // X.4 with predecessor X.3.
            prePackName = name;

            LOG.info("Registe Package Info {}.", pInfo);
            packageInfos.add(pInfo);
        }

        return packageInfos;
    }

    /**
     * Same chain building as createPackageInfos, but the first predecessor comes from
     * getOneOmLatestPatchPackName; both registration paths use this one.
     */
    private List<PackageInfo> createPatchPackageInfos(List<PatchInfo> patchInfos, String packDisplayName,
            String packName, String packageName, String checkSum) {
        // Any missing argument gives an empty list, so nothing is registered for that pack.
        List<PackageInfo> packageInfos = new LinkedList<>();
        if (patchInfos == null || StringUtils.isEmpty(packDisplayName) || StringUtils.isEmpty(packName)
                || StringUtils.isEmpty(packageName) || StringUtils.isEmpty(checkSum)) {
            return packageInfos;
        }

        sortPatchInfoByPatchName(patchInfos);

        String basePackName = patchManager.getBasePackNameByPackDisplayName(packDisplayName);
        // Must use the same latest-version source as checkOneOmPatchVersion so the new chain
        // starts where validation assumed.
        String prePackName = patchManager.getOneOmLatestPatchPackName(basePackName);

        for (PatchInfo patchInfo : patchInfos) {
            String name = getPackNameFromCP(packName, patchInfo.getPatchName());
            // The pack name comes from getPackNameFromCP and is empty if either name does not
            // match PATCH_PATTERN.
            PackageInfo pInfo = new PackageInfo(name, packDisplayName, packageName, checkSum);

            List<PatchInfo> patchInfoLst = new LinkedList<>();
            patchInfoLst.add(patchInfo);

            pInfo.setPatchInfos(patchInfoLst);
            pInfo.setPrePackName(prePackName);
            prePackName = name;

            LOG.info("Registe Package Info {}:", pInfo);
            packageInfos.add(pInfo);
        }

        return packageInfos;
    }

    /**
     * Reads "<packDisplayName>.services" and returns the trimmed, comma-separated names; a missing
     * or empty key gives an empty set.
     */
    private Set<String> getServiceList(String packDisplayName, Map<String, String> pkgInfo) {
        Set<String> set = new HashSet<>();

        String services = pkgInfo.get(packDisplayName + SERVICES);
        if (StringUtils.isEmpty(services)) {
            return set;
        }

        for (String service : services.split(",")) {
            set.add(service.trim());
        }

        return set;
    }

    /**
     * Reads "<packDisplayName>.patches" the same way; an empty result makes
     * analyzeComplexPatchPakcage drop every patch of that pack.
     */
    private Set<String> getPatchList(String packDisplayName, Map<String, String> pkgInfo) {
        Set<String> set = new HashSet<>();

        String patches = pkgInfo.get(packDisplayName + PATCHES);
        if (StringUtils.isEmpty(patches)) {
            return set;
        }

        for (String patch : patches.split(",")) {
            set.add(patch.trim());
        }

        return set;
    }

    /**
     * Merges PATCH-MANIFESTO and package.sdf from the extracted directory into one map, or returns
     * null if either is missing or empty.
     */
    private Map<String, String> getPkgInfo(String patchDir) {
        Map<String, String> pkgInfo = new HashMap<>();

        // The manifest supplies keys such as packName, packDisplayName, supportCPU, pack and
        // uninstallFbidList.
        String filePath = FilenameUtils.concat(patchDir, "PATCH-MANIFESTO");
        Map<String, String> patchInfo = HandleProperties.readPropertiesByFilePath(filePath);
        if (MapUtils.isEmpty(patchInfo)) {
            LOG.error("Fail to read PatchPackage Manifesto file.");
            return null;
        }

        pkgInfo.putAll(patchInfo);

        String sdfPath = FilenameUtils.concat(patchDir, "package.sdf");
        // Both files are required; an empty package.sdf fails the read even when the manifest is
        // fine.
        Map<String, String> sdfInfo = HandleProperties.readPropertiesByFilePath(sdfPath);
        if (MapUtils.isEmpty(sdfInfo)) {
            LOG.error("Fail to read patch package package.sdf file.");
            return null;
        }

        // Added second, so package.sdf values replace manifest values that use the same key.
        pkgInfo.putAll(sdfInfo);

        return pkgInfo;
    }

    /**
     * Fills the two output lists given by the caller, and returns false on an integrity failure or
     * any exception.
     */
    private boolean dealPatchPackage(String patchDir, List<String> omsPatchList, List<String> agentPatchList) {
        try {
            // Integrity is checked before unzipping, so a broken package is never unpacked.
            PatchPackageDirManager patchPackageDirManager = new PatchPackageDirManager(patchDir);

            // Validate package integrity
            if (!patchPackageDirManager.validatePackageIntegrity()) {
                LOG.error("Patch package does not integrity.");
                return false;
            }

            // Uncompress the compress packs
            patchPackageDirManager.unzipPatchs();

            // A null filter returns every patch in the package.
            List<PatchDirManager> patchDirManagerList = patchPackageDirManager.getPatchList(null);
            for (PatchDirManager dirManager : patchDirManagerList) {
                // A patch holding both modules is added to both lists and later gets both "oms"
                // and "oma".
                if (dirManager.moudleExist(MoudleType.MOUDLE_OMS)) {
                    omsPatchList.add(dirManager.getPatchName());
                }
                if (dirManager.moudleExist(MoudleType.MOUDLE_AGENT)) {
                    agentPatchList.add(dirManager.getPatchName());
                }
            }
        } catch (Exception e) {
            LOG.error("Deal patch package failed, {}", e);
            return false;
        }

        return true;
    }

    /**
     * Runs the OMS extraction script for the given patches with the active OMS IP and HA mode, and
     * returns true only on exit code 0.
     */
    private boolean distrExtractPatchPackage(String patchDir, Collection<String> patches, boolean silentMode) {
        if (StringUtils.isEmpty(patchDir)) {
            LOG.error("PatchDir is empty, restorePatchPackage failed.");
            return false;
        }

        // Nothing to extract counts as success, so packs with no new patches still go through
        // registration.
        if (CollectionUtils.isEmpty(patches)) {
            LOG.warn("Patch list is empty.");
            return true;
        }

        // Resolved under CONTROLLER_HOME; if the file does not exist the method returns false.
        String script = FilenameUtils.concat(CONTROLLER_HOME, PATCH_DISTR_EXTRACT_ON_OMS_SCRIPT_NAME);

        LOG.info("Enter to distribute and extract patch package on OMS, script is {}.", script);
        try {
            // Both OMS IPs are looked up before the script file is checked; a failed lookup ends
            // in the catch.
            String standbyOmsIp = OMSUtil.getOMSIP(CONTROLLER_HOME, "standby");
            String activeOmsIp = OMSUtil.getOMSIP(CONTROLLER_HOME, "active");
            File scriptFile = new File(script);
            if (scriptFile.exists()) {
                LOG.debug("Start execute distribute patches on oms command {}.", script);
                List<String> cmd = new ArrayList<String>();
                cmd.add(FilenameUtils.concat(CONTROLLER_HOME, LAUNCHER_SCRIPT));
                cmd.add(script);
                // Argument order: launcher, script, active OMS IP, HA mode with an optional
                // standby IP, package directory, then one argument per patch.
                cmd.add(activeOmsIp);
                // Double mode only when not silent and a standby IP is known.
                if (!silentMode && !StringUtils.isEmpty(standbyOmsIp)) {
                    cmd.add(HA_DOUBLE);
                    cmd.add(standbyOmsIp);
                } else {
                    cmd.add(HA_SINGLE);
                }
                cmd.add(patchDir);
                cmd.addAll(patches);

                // The decompression timeout is in minutes and converted to milliseconds here.
                ScriptExecutionResult result = ShellUtil.executeShellScript(cmd.toArray(new String[0]),
                        decompressionFileTimeout * MINUTE_TO_MILLISECOND);
                // A non-zero exit code logs the command, error text and output, and fails the
                // extraction.
                if (result.getExitCode() != 0) {
                    LOG.error("Distribute patch package on OMS failed, command = {}, error message = {},{}.", cmd,
                            result.getErrMsg(), result.getOutput());
                    return false;
                }

                LOG.info("Execute distribute_package_on_oms command successfully.");
                return true;
            }
        } catch (Exception e) {
            // After an exception, control falls through to the final log line and returns false.
            LOG.error("Distribute patch package on OMS failed. {}", e);
        }

        // Also reached after an exception, so this message can show up even when the script file
        // exists.
        LOG.info("distribute_package_on_oms script {} is not exists, distribute patch package on OMS failed.", script);

        return false;
    }

    /**
     * For each package name, lists every patch package record it holds as a display name and pack
     * name pair, keeping the input order.
     */
    public List<PatchPackInfo> getPatchPacksByPkgNames(List<String> packageNames) {
        List<PatchPackInfo> patchPacks = new ArrayList<>();
        for (String packageName : packageNames) {
            // A package name with no records adds nothing to the result.
            for (PatchPackageEntity entity : patchManager.getPatchPackagesByPackageName(packageName)) {
                PatchPackInfo patchPackInfo = new PatchPackInfo();
                patchPackInfo.setPackDisplayName(entity.getPackDisplayName());
                patchPackInfo.setPackName(entity.getPackName());
                patchPacks.add(patchPackInfo);
            }
        }

        return patchPacks;
    }
}
