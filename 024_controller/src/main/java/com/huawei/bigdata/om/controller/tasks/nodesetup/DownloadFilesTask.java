/*
 * Distributes install files to cluster nodes as a relay that starts from a source node, and
 * decides whether failed transfers can be tolerated. The configure methods fill each node's file
 * map: the source node's files are marked DOWNLOADED, and every target file starts as UNDOWNLOAD.
 * execute loads the nodes into DownloadManager, submits the first batch to a fixed thread pool
 * through an ExecutorCompletionService, and hands off to handleDownloadRsp. That loop applies each
 * response, updates progress, and submits follow-up transfers to the client nodes DownloadManager
 * assigns. initCurrentStackName must run before setUpOriginalFileInfo, and setTolerantPolicy
 * before each execute; the fault lists persist across runs until clearDownloadEnv empties them.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.DownloadFileResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.data.update.DownloadFile;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.DownloadFileInfo;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.NodeDownloadFileBean;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.tasks.DownloadManager;
import com.huawei.bigdata.om.controller.tasks.base.EquealWeightedOutcomeBaseTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives every injection point its own instance, so the pool, loop flag, policy and
 * fault lists belong to one task object and are not shared between tasks.
 */
@Component
@Scope("prototype")
public class DownloadFilesTask extends EquealWeightedOutcomeBaseTask<DownloadFileResponse, DownloadFileResponse,
    NodeIdentity> {
    /**
     * Maximum length of an outcome's cause text; StringUtils.abbreviate keeps the trailing "..."
     * within these 256 characters.
     */
    private static final int CAUSE_INFO_LENGTH_MAX = 256;
    /**
     * Milliseconds that the response loop waits in executor.poll while download threads are still
     * active.
     */
    private static final int REST_TIME = 100;
    private static final Logger LOG = LoggerFactory
        .getLogger(DownloadFilesTask.class);

    @Value("${controller.conf.nodesetup.param.OM_METRICAGENT_DISTRIBUTABLE_FILE}")
    private String metricAgentPackageName;

    @Value("${controller.conf.nodesetup.param.METRICAGENT_PACKAGE}")
    private String metricAgentPackageDstPath;

    @Value("${controller.conf.nodesetup.param.OMS_PACKAGE_HOME}")
    public String omsPackageHome;

    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_DISTRIBUTABLE_FILE}")
    public String nodeAgentPackageName;

    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_TMP_WORKDIR}")
    public String hadoopPackageDstPath;

    @Value("${controller.conf.nodesetup.param.NODEAGENT_PACKAGE}")
    public String nodeAgentPackageDstPath;

    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
    public String omNodeAgentControllerIP;

    /**
     * Retry limit compared in updateStepDetails with a file's own retry count; reaching it makes a
     * failure final for progress and reporting.
     */
    @Value("${controller.conf.download.retry.times}")
    private int downloadRetryTimes;

    /**
     * Used as both the core and the maximum thread count of the pool; the work queue holds 100
     * times this many pending fragments.
     */
    @Value("${controller.conf.download.threadpool.threadnum}")
    public int downloadThreadPoolMax;

    /**
     * Timeout handed to every fragment when the two-argument execute is used.
     */
    @Value("${controller.conf.download.sessionTimeout}")
    private int sessionTimeout;

    /**
     * Set by initCurrentStackName and passed to the expand and add-service fault checks.
     */
    private String curStackName;

    /**
     * Stays null until initCurrentStackName runs; setUpOriginalFileInfo dereferences it to read
     * the cluster packs.
     */
    private ClusterHandle clsHandle;

    /**
     * Loop flag of handleDownloadRsp; startHandleRsp clears it at entry, and the loop normally
     * leaves through its return statements.
     */
    private boolean isHandleEnd = false;

    @Inject
    protected DownloadManager downloadManager;

    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    protected PatchManager patchManager;

    @Inject
    ClusterUtil clusterUtil;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    /**
     * Created anew by each execute and shut down in its finally block; handleDownloadRsp casts it
     * to ThreadPoolExecutor to read the active thread count.
     */
    private ExecutorService svc = null;

    /**
     * Progress share added per file event, computed at the start of handleDownloadRsp from the
     * number of files to download.
     */
    private float stepLengthPerFile;

    /**
     * Selects which check downloadTolerateFaultProc runs; NOT_TOLERANT has no case there, so any
     * failed file ends the run with FAILURE.
     */
    public enum TolerantFaultType {
        NOT_TOLERANT, INSTALL_TOLERANT, EXPAND_TOLERANT, ADD_SERVICE_TOLERANT
    }

    /**
     * Filled in execute's finally block from DownloadManager's failed list, and exposed to callers
     * through getFaultNodes.
     */
    private List<ManagedNode> faultNodesInCurStep = new ArrayList<>();

    private List<ManagedRoleInstance> faultInstancesInCurStep = new ArrayList<>();

    /**
     * Nodes that failed in an earlier step. getDownLoadFailNodesList appends them, and their count
     * is passed to the install tolerance check, so they count against the minimums of this run.
     */
    private List<ManagedNode> faultNodesInLastStep = new ArrayList<>();

    private List<ManagedRoleInstance> faultInstancesInLastStep = new ArrayList<>();

    /**
     * The four threshold strings are parsed with Integer.parseInt only when a check runs, so a
     * non-numeric value throws NumberFormatException at that point, not at injection.
     */
    @Value("${controller.host.expand.node.percent.minimality}")
    private String nodeExpandMinPercent;

    @Value("${controller.host.expand.node.number.minimality}")
    private String nodeExpandMinNum;

    @Value("${controller.node.setup.percent.minimality}")
    private String nodeInstallMinPercent;

    @Value("${controller.node.setup.number.minimality}")
    private String nodeInstallMinNum;

    /**
     * Reset to NOT_TOLERANT at the end of every execute, so a policy applies to one run only.
     */
    private TolerantFaultType tolerantPolicy = TolerantFaultType.NOT_TOLERANT;

    /**
     * Must run before setUpOriginalFileInfo and configDownloadFileInfoWithOMSNode; it resolves the
     * cluster handle twice, once to keep it and once to read the stack name.
     */
    public void initCurrentStackName(int clusterId) {
        clsHandle = clusterUtil.getClusterHandleById(clusterId);
        curStackName = clusterUtil.getClusterHandleById(clusterId).getStackName();
        LOG.info("Init current stackName : {}", curStackName);
    }

    /**
     * Elements are appended to this task's own list. They are cleared by clearDownloadEnv.
     */
    public void  setFaultNodesInLastStep(List<ManagedNode> faultNodesInLastStep) {
        // Appends rather than replaces, so repeated calls accumulate; ArrayList.addAll throws
        // NullPointerException for a null argument.
        this.faultNodesInLastStep.addAll(faultNodesInLastStep);
    }

    public String getCurStackName() {
        return this.curStackName;
    }

    /**
     * get step action des str
     * @return str
     */
    @Override
    public String getStepDescription() {
        // Returns a resource key rather than display text.
        return "RESID_OM_INSTALL_0003";
    }

    /**
     * get execute object of task
     * @param node node of cluster
     * @param fileName file need to download to node
     * @param timeout time out functional value
     * @return Callable object
     */
    Callable<DownloadFileResponse> getExecutable(ManagedNode node, String fileName,
        int timeout, NodeSetupProperties setupProperties) {
        // Builds a DownloadFileTaskFragment through the method-level factory, passing node,
        // fileName, timeout and setupProperties as an argument array in that order.
        return this.factory.produce(DownloadFileTaskFragment.class, new Object[]{node,
            fileName, timeout, setupProperties});
    }

    /**
     * getFaultNodes
     * @return faultNodes
     */
    public List<ManagedNode> getFaultNodes() {
        // Returns the live field, not a copy, so callers see the list execute refills at its end
        // and clearDownloadEnv empties.
        return this.faultNodesInCurStep;
    }

    /**
     * getFaultInstances
     * @return faultInstances
     */
    public List<ManagedRoleInstance> getFaultInstances() {
        return this.faultInstancesInCurStep;
    }

    /**
     * update installProgressInfo
     * @param dfr file object info
     */
    private void updateStepDetails(DownloadFileResponse dfr, ManagedNode managedNode) {
        // On success the response is recorded and progress advances one share. On each failure it
        // is recorded as a failure, and only once the file's retry count reaches the limit is it
        // recorded again with the counts and progress advanced. The message is then appended as
        // "finish." or "failed.".
        StringBuilder info = new
            StringBuilder("download file " + dfr.getFileName() + " to node " + dfr.getNode().getIpAddress());
        // The file entry is read from the node's map for its own CPU and OS; the failure branch
        // needs it for the retry count.
        DownloadFileInfo fileInfo = managedNode.getDownloadNode().getDownloadFileInfoMap(managedNode.getCpuType(),
            managedNode.getOsInfo()).get(dfr.getFileName());

        if (dfr.getLastCommandResponse().isSuccess()) {
            addToSuccess(dfr);
            info.append(" finish.");
            this.getStep().getStepProgress().process(this.stepLengthPerFile);
        } else {
            info.append(" failed.");
            addToFailure(dfr);

            LOG.info("{} Has retried times: {}", info.toString(), fileInfo.getDownloadRetryTimes());
            // With a limit of 3, failures at retry counts 0 to 2 are only logged; a failure at
            // count 3 or more is final and advances progress.
            if (fileInfo.getDownloadRetryTimes() >= this.downloadRetryTimes) {
                addToFailure(dfr, fileInfo.getDownloadRetryTimes(), this.downloadRetryTimes);
                this.getStep().getStepProgress().process(this.stepLengthPerFile);
            }
        }
        this.getStep().updateStepProgressInfo(info.toString());
    }

    /**
     * Judge fault for download installTask
     * @return result of judge fault
     */
    private boolean downloadInstallTolerateFault() {
        // Install check: failing nodes (including last-step nodes) and their instances are
        // compared with the full managed node list against the install minimum percent and number,
        // with the last-step fault count passed alongside.
        List<ManagedNode> faultNodes = getDownLoadFailNodesList();
        List<ManagedRoleInstance> faultInstances = getDownLoadFailInstanceList();
        LOG.info("Begin tolerant fault.");
        boolean faultTolerantResult = this.faultTolerant.
            getNodeAndInstanceFaultTolerantResult(faultNodes, faultInstances,
                this.downloadManager.getManagedNodeList(),
                Integer.parseInt(nodeInstallMinPercent), Integer.parseInt(nodeInstallMinNum),
                this.faultNodesInLastStep.size());

        if (!faultTolerantResult) {
            LOG.error("Download install tolerant fault failed.");
            return false;
        }
        return true;
    }

    /**
     * check tolerate fault rule after add instance
     * @param fileInfo new file need to download before add instance
     * @return check fault tolerant result
     */
    private boolean downloadExpandTolerateFault(DownloadFileInfo fileInfo) {
        // Expand check for one failed file. A file without role instances is a node-level file, so
        // only the count of failing nodes is compared with the total node count against the expand
        // minimums. Otherwise each bound instance is checked, and the first one that fails the
        // policy ends the check with false.
        List<ManagedNode> faultNodes = getDownLoadFailNodesList();
        List<ManagedRoleInstance> faultInstances = getDownLoadFailInstanceList();
        List<ManagedRoleInstance> instances = fileInfo.getRoleInstances();
        LOG.info("Begin downloadExpandTolerateFault for {}.", fileInfo.getFileName());
        if (instances == null) {
            // faultNodes.size() already includes last-step nodes appended by
            // getDownLoadFailNodesList, while the trailing argument here is 0.
            return this.faultTolerant.haveEnoughNodesSuccessed(faultNodes.size(),
                this.downloadManager.getManagedNodeList().size(),
                Integer.parseInt(nodeExpandMinPercent), Integer.parseInt(nodeExpandMinNum), 0);
        }

        for (ManagedRoleInstance instance : instances) {
            boolean result = this.faultTolerant.instanceFaultTolerantPolicyExpand(instance, faultInstances,
                getDownLoadTotalInstanceList(), this.curStackName);
            if (!result) {
                LOG.error("Download expand Tolerant fault for {} failed. Tolerant policy: {}.",
                    instance.getName(), this.tolerantPolicy);
                return false;
            }
        }
        return true;
    }

    /**
     * get instance file list of downloadFileInfoMap
     * @param node managed node object
     * @return download file info to instances
     */
    private List<DownloadFileInfo> getInstanceFileList(ManagedNode node) {
        // Collects every file of the node that is bound to role instances, whatever its download
        // state.
        List<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
        for (DownloadFileInfo file : node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
            node.getOsInfo()).values()) {
            if (file.getRoleInstances() != null) {
                downloadFileInfos.add(file);
            }
        }
        return downloadFileInfos;
    }

    /**
     * check tolerate fault rule after add node
     * @return check fault tolerant result
     */
    private boolean downloadExpandTolerateFault() {
        // Final expand check once downloads end: it gathers the files to check from the failed
        // nodes, then runs the per-file check on each and stops at the first false.
        List<ManagedNode> faultNodes = this.downloadManager.getFailDownloadNodeList();
        List<DownloadFileInfo> failedFileList = new ArrayList<>();
        List<ManagedRole> tmpRoles = new ArrayList<>();
        // With no failed nodes there is nothing to tolerate, so the check passes even though it
        // logs at error level.
        if (faultNodes.isEmpty()) {
            LOG.error("No nodes file download failed.");
            return true;
        }

        for (ManagedNode managedNode : faultNodes) {
            for (DownloadFileInfo fileInfo : managedNode.getDownloadNode().getDownloadFileInfoMap(
                managedNode.getCpuType(), managedNode.getOsInfo()).values()) {
                if (fileInfo.getDownloadState() == DownloadState.DOWNLOADED) {
                    continue;
                }
                // An undownloaded node-level file means the node itself failed, so all its
                // instance-bound files are added as well and scanning of that node stops.
                if (fileInfo.getRoleInstances() == null) {
                    failedFileList.add(fileInfo);
                    failedFileList.addAll(getInstanceFileList(managedNode));
                    break;
                }
                for (ManagedRoleInstance instance : fileInfo.getRoleInstances()) {
                    // A file is added only for a role not yet seen and only once. For example, if
                    // role R's file failed on two nodes, only the first node's file is checked, as
                    // the role check covers R.
                    if (tmpRoles.contains(instance.getAssociatedRole()) || failedFileList.contains(fileInfo)) {
                        continue;
                    }
                    failedFileList.add(fileInfo);
                    tmpRoles.add(instance.getAssociatedRole());
                }
            }
        }

        for (DownloadFileInfo downloadFileInfo : failedFileList) {
            if (!downloadExpandTolerateFault(downloadFileInfo)) {
                return false;
            }
        }
        return true;
    }

    /**
     * check tolerate fault rule after add service
     * @return check fault tolerant result
     */
    private boolean downloadAddServiceTolerateFault() {
        // Add-service check: forecasts the service state with the instances whose files failed;
        // false means the service would not stay within policy.
        List<ManagedRoleInstance> faultRoleInstances = getDownLoadFailInstanceList();
        boolean tolerateFaultResult = this.faultTolerant.forecastServiceStateBeforeAddInstance(faultRoleInstances,
            this.curStackName, false);
        if (!tolerateFaultResult) {
            return false;
        }
        return true;
    }

    /**
     * download tolerate fault process
     * @param fileInfo file as reference
     * @return result of Tolerant fault process
     */
    private boolean downloadTolerateFaultProc(DownloadFileInfo fileInfo) {
        // A null fileInfo means the final check after all transfers end; a non-null one comes from
        // a single failure inside the loop. Only the expand policy uses the file; the other
        // policies re-check all current failures either way.
        LOG.info("Begin tolerate fault, current tolerant fault polocy is {}.", this.tolerantPolicy);
        switch (this.tolerantPolicy) {
            case INSTALL_TOLERANT:
                return downloadInstallTolerateFault();
            case EXPAND_TOLERANT:
                return fileInfo == null ? downloadExpandTolerateFault() : downloadExpandTolerateFault(fileInfo);
            case ADD_SERVICE_TOLERANT:
                return downloadAddServiceTolerateFault();
            default:
                break;
        }
        return false;
    }

    /**
     * handle downLoadFile agent rsp
     * @param executor
     */
    private boolean handleDownloadRsp(ExecutorCompletionService<DownloadFileResponse> executor, int timeout,
        NodeSetupProperties setupProperties) throws Exception {
        // Drives the response loop until DownloadManager reports completion, an abort, or an
        // intolerable failure. Each pass either takes a finished fragment, applies it, and submits
        // follow-up work, or waits briefly.
        startHandleRsp();
        // For example, 4 files to download give 100 / (4 * 2) = 12.5 per file event; progress is
        // forced to 100 when the run ends.
        this.stepLengthPerFile = 100.0F / (this.downloadManager.getNeedToDownloadFileNum() * 2);

        while (!this.isHandleEnd) {
            // Abort is checked on every pass, so a user abort is seen within about one poll or
            // sleep interval.
            if (doAbort()) {
                markComplete(Step.StepStatus.ABORTED);
                return false;
            }
            // Once complete, an empty failed-node list gives SUCCESS, tolerated failures give
            // WARNING, and anything else gives FAILURE; all three set progress to 100.
            if (this.downloadManager.isCompleted()) {
                LOG.info("**************************** Download File Finished. ****************************");
                if (this.downloadManager.getFailDownloadNodeList().isEmpty()) {
                    markComplete(Step.StepStatus.SUCCESS);
                    this.getStep().getStepProgress().process(100.0F);
                    return true;
                } else {
                    if (downloadTolerateFaultProc(null)) {
                        markComplete(Step.StepStatus.WARNING);
                        this.getStep().getStepProgress().process(100.0F);
                        return true;
                    } else {
                        markComplete(Step.StepStatus.FAILURE);
                        this.getStep().getStepProgress().process(100.0F);
                        return false;
                    }
                }
            }

            Future<DownloadFileResponse> downloadFileResponseFuture = null;
            // Idle detection: if no thread is running, it waits one second and looks again. Still
            // idle and not complete, it takes an already finished result without waiting; if there
            // is none, no work is running or queued.
            if (svc != null && ((ThreadPoolExecutor)svc).getActiveCount() == 0) {
                Thread.sleep(1000);
                if (((ThreadPoolExecutor)svc).getActiveCount() == 0) {
                    if (this.downloadManager.isCompleted()) {
                        // Returns to the top of the loop, where the completion branch decides the
                        // final status.
                        continue;
                    }
                    downloadFileResponseFuture = executor.poll();
                    if (downloadFileResponseFuture == null) {
                        LOG.error("************ NO active download thread working," +
                            " Download File FINISHED. *********");
                        LOG.error(getDownloadFailedNodeFiles());
                        // Lets DownloadManager settle the remaining node states once no transfer
                        // can deliver more results, before the loop checks completion again.
                        this.downloadManager.updateNodeStateAtLast();
                        continue;
                    }
                }
            }

            if (downloadFileResponseFuture == null) {
                // Normal path: wait up to REST_TIME for the next finished fragment.
                downloadFileResponseFuture = executor.poll(REST_TIME, TimeUnit.MILLISECONDS);
            }

            if (downloadFileResponseFuture != null) {
                // get rethrows an exception thrown inside a fragment as ExecutionException, which
                // reaches execute's catch and marks the step FAILURE.
                DownloadFileResponse downloadResponse = downloadFileResponseFuture.get();
                // Responses are mapped back to managed nodes by IP. An unknown IP is skipped, so
                // no follow-up transfers are submitted from that response.
                ManagedNode managedNode = this.downloadManager.getNodeByHostIp(
                    downloadResponse.getNode().getIpAddress());
                if (managedNode == null) {
                    LOG.error("Get node by hostIp failed. HostIP = {}.",
                        downloadResponse.getNode().getIpAddress());
                    continue;
                }
                LOG.info("ManagedNode is {} downloadResponse is {}", managedNode.getId(), downloadResponse);
                // The manager records the outcome first, because the state check below reads the
                // state it has just set.
                this.downloadManager.updateNodeState(managedNode, downloadResponse.getFileName(),
                    downloadResponse.getLastCommandResponse().isSuccess());

                DownloadFileInfo file = managedNode.getDownloadNode().getDownloadFileInfoMap(
                    managedNode.getCpuType(), managedNode.getOsInfo()).get(downloadResponse.getFileName());
                // Only a file in DOWNLOADFAILED state triggers a tolerance check here; an
                // intolerable failure ends the run at once instead of waiting for the rest.
                if (file.getDownloadState() == DownloadState.DOWNLOADFAILED) {
                    if (!this.downloadTolerateFaultProc(file)) {
                        LOG.error("Download file tolerant fault failed, task is over.");
                        LOG.error(getDownloadFailedNodeFiles());
                        markComplete(Step.StepStatus.FAILURE);
                        return false;
                    }
                }
                // Progress is updated and follow-up work submitted for both success and failure
                // responses; DownloadManager decides which clients and files come next.
                updateStepDetails(downloadResponse, managedNode);
                this.getServerAndSubmitTask(executor, managedNode, downloadResponse.getFileName(), timeout,
                    setupProperties);
            } else {
                try {
                    // Extra pause after a timed-out poll, so an empty loop does not spin.
                    Thread.sleep(100L);
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        }
        stopHandleRsp();
        return true;
    }

    /**
     * get downLoad fault nodes list after download fail
     * @return nodes as fault nodes after download
     */
    private List<ManagedNode> getDownLoadFailNodesList() {
        // A failed node counts as failing when any of its node-level files (those without role
        // instances) is not yet downloaded. Last-step nodes are appended without a duplicate
        // check.
        List<ManagedNode> faultNodes = this.downloadManager.getFailDownloadNodeList();
        List<ManagedNode> installFailNodes = new ArrayList<>();
        if (faultNodes.isEmpty()) {
            return installFailNodes;
        }

        for (ManagedNode node : faultNodes) {
            for (DownloadFileInfo fileInfo : node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node
                .getOsInfo()).values()) {
                if (fileInfo.getRoleInstances() != null || fileInfo.getDownloadState() == DownloadState.DOWNLOADED) {
                    continue;
                }
                if (!installFailNodes.contains(node)) {
                    installFailNodes.add(node);
                    break;
                }
            }
        }
        installFailNodes.addAll(this.faultNodesInLastStep);
        return installFailNodes;
    }

    /**
     * get downLoad fault instance list after download fail
     * @return instance as fault instance after download
     */
    private List<ManagedRoleInstance> getDownLoadFailInstanceList() {
        // For a failing node, every hosted instance fails. For other nodes in the failed list,
        // only instances bound to undownloaded files fail. Last-step nodes add instances only if
        // they are also in the manager's failed list.
        List<ManagedRoleInstance> instances = new ArrayList<>();
        List<ManagedNode> nodes = this.downloadManager.getFailDownloadNodeList();
        List<ManagedNode> willInstallFailNodes = getDownLoadFailNodesList();

        for (ManagedNode node : nodes) {
            if (willInstallFailNodes.contains(node)) {
                instances.addAll(node.getHostedRoleInstances());
                continue;
            }
            for (DownloadFileInfo fileInfo : node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                node.getOsInfo()).values()) {
                if (fileInfo.getRoleInstances() != null &&
                    fileInfo.getDownloadState() != DownloadState.DOWNLOADED) {
                    instances.addAll(fileInfo.getRoleInstances());
                }
            }
        }
        return instances;
    }

    /**
     * get all role instances of the files on download failed nodes
     * @return role instances of the files on download failed nodes
     */
    private List<ManagedRoleInstance> getDownLoadTotalInstanceList() {
        // Collects the instances of every instance-bound file on the failed nodes, downloaded or
        // not, as the total set for the expand policy.
        List<ManagedRoleInstance> instances = new ArrayList<>();
        List<ManagedNode> nodes = this.downloadManager.getFailDownloadNodeList();

        for (ManagedNode node : nodes) {
            for (DownloadFileInfo fileInfo : node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                node.getOsInfo()).values()) {
                if (fileInfo.getRoleInstances() != null) {
                    instances.addAll(fileInfo.getRoleInstances());
                }
            }
        }
        return instances;
    }

    /**
     * get failed node and file detail
     * @return failed node and file detail
     */
    private String getDownloadFailedNodeFiles() {
        // Builds a log line of counts and the failed nodes, followed by one entry per file in
        // DOWNLOADFAILED or UNDOWNLOAD state, such as ",node1#pkg.tar#DOWNLOADFAILED".
        StringBuilder buff = new StringBuilder();
        buff.append("Completed download files number is: ").append(this.downloadManager.getDownloadCompletedNum())
            .append(", Total needs download file number is: ").append(this.downloadManager.getNeedToDownloadFileNum())
            .append(", Failed nodes contains: ").append(this.downloadManager.getFailDownloadNodeList())
            .append(", Failed details files: ");
        for (ManagedNode managedNode : this.downloadManager.getFailDownloadNodeList()) {
            NodeDownloadFileBean downloadNode = managedNode.getDownloadNode();
            if (downloadNode != null) {
                for (Map.Entry<String, DownloadFileInfo> entry : downloadNode
                    .getDownloadFileInfoMap(managedNode.getCpuType(), managedNode.getOsInfo()).entrySet()) {
                    String fileName = entry.getKey();
                    DownloadFileInfo fileInfo = entry.getValue();
                    if (fileInfo.getDownloadState() == DownloadState.DOWNLOADFAILED ||
                        fileInfo.getDownloadState() == DownloadState.UNDOWNLOAD) {
                        buff.append(",");
                        buff.append(managedNode.getId()).append("#").append(fileName)
                            .append("#").append(fileInfo.getDownloadState());
                    }
                }
            }
        }
        return buff.toString();
    }

    /**
     * get serverNode and submit clientNode task
     * @param executor Parallel object
     * @param server server node of download file
     * @param fileName file name as reference
     * @param timeout time out functional value
     * @return result of get server node and submit task process
     */
    private boolean getServerAndSubmitTask(ExecutorCompletionService<DownloadFileResponse> executor,
        ManagedNode server, String fileName, int timeout, NodeSetupProperties setupProperties) {
        // The node with id "OMS_ID" is the relay source and has no upstream server, so only its
        // clients are served.
        if ("OMS_ID".equals(server.getId())) {
            return submitTask(executor, server, timeout, setupProperties);
        }

        // After serving the responding node's clients, it walks up to the node this file came from
        // and serves that node's clients too, repeating until the source or a node without a
        // recorded server is reached.
        submitTask(executor, server, timeout, setupProperties);
        DownloadFileInfo fileInfo = server.getDownloadNode().getDownloadFileInfoMap(server.getCpuType(),
            server.getOsInfo()).get(fileName);
        if (fileInfo != null) {
            ManagedNode oldServer = fileInfo.getServerManagedNode();
            if (oldServer != null) {
                return getServerAndSubmitTask(executor, oldServer, fileName, timeout, setupProperties);
            }
        }
        return true;
    }

    /**
     * get clientNodes and  submit download file task
     * @param executor Parallel object
     * @param serverNode server node of download file
     * @param timeout time out functional value
     * @return result of get server node and submit task process
     */
    private boolean submitTask(ExecutorCompletionService<DownloadFileResponse> executor, ManagedNode serverNode,
        int timeout, NodeSetupProperties setupProperties) {
        // Returns false when the server has no clients assigned. Each client downloads the file
        // its download node currently names.
        List<ManagedNode> clientList = this.downloadManager.getClientNodeList(serverNode);
        if (clientList == null || clientList.isEmpty()) {
            LOG.info("Get serverNode : {} client nodeList is empty.", serverNode.getId());
            return false;
        }

        boolean isSubmitSuccess = true;
        for (ManagedNode clientNode : clientList) {
            try {
                executor.submit(getExecutable(clientNode, clientNode.getDownloadNode().getCurClientFile(), timeout,
                    setupProperties));
            } catch (Exception e) {
                LOG.error("Error while  submitting task fragment for node " + clientNode.getId(),
                    e);
                this.addToExceptionFailure(clientNode, e);
                isSubmitSuccess = false;
            }
            LOG.info("Submit task. server = {}, client={}, fileName = {}", serverNode.getId(),
                clientNode, clientNode.getDownloadNode().getCurClientFile());
        }
        return isSubmitSuccess;
    }

    /**
     * execute downLoad file task
     * @param allocatedNodes nodes of cluster
     * @return result of execute download file task
     */
    public boolean execute(List<ManagedNode> allocatedNodes, NodeSetupProperties setupProperties) throws Exception {
        // Uses the configured session timeout.
        return execute(allocatedNodes, this.sessionTimeout, setupProperties);
    }

    /**
     * execute downLoad file task
     * @param allocatedNodes nodes of cluster
     * @param timeout time out functional value
     * @return result of execute download file task
     */
    public boolean execute(List<ManagedNode> allocatedNodes, int timeout, NodeSetupProperties setupProperties)
        throws Exception {
        LOG.info("Start to execute downloading node file task.");
        // A null or empty node list fails at once, before the manager or the pool is touched, and
        // the finally block does not run.
        if (allocatedNodes == null || allocatedNodes.isEmpty()) {
            LOG.error("Download file task failed for allocatedNodes is empty.");
            return false;
        }
        try {
            // Only the current-step fault lists are emptied; nodes passed to setFaultNodesInLastStep
            // before this call count in this run.
            this.faultNodesInCurStep.clear();
            this.faultInstancesInCurStep.clear();
            // The manager is cleared before the new nodes are added, so state from a previous run
            // cannot leak into this one.
            this.downloadManager.clearNodeDownloadEnv(null);
            this.downloadManager.addManagedNodeList(allocatedNodes);
            // When no file needs downloading, it returns true without creating a pool; the finally
            // block still runs and resets the policy.
            if (canBeSkipped(this.downloadManager.getNeedToDownloadFileNum())) {
                LOG.info("The download file be skipped.");
                return true;
            }
            if (doAbort()) {
                LOG.info("The user abort installing cluster.");
                markComplete(Step.StepStatus.ABORTED);
                return false;
            }

            LOG.debug("Preparing Parallel ExecutorService for {} ", getStep().getStepDescription());
            // Fixed-size pool with a bounded queue. For example, 10 threads accept 10 running and
            // 1000 queued fragments before submit rejects.
            this.svc = new ThreadPoolExecutor(this.downloadThreadPoolMax, this
                .downloadThreadPoolMax, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(this.downloadThreadPoolMax * 100));
            ExecutorCompletionService<DownloadFileResponse> executor = new ExecutorCompletionService<>(svc);
            LOG.debug("Using Parallel ExecutorService for {} ", getStep().getStepDescription());

            // Seeds the relay from the first node that has clients.
            // configDownloadFileInfoWithOMSNode puts the source node at index 0, so that node is
            // tried first when its list is passed here.
            for (ManagedNode node : allocatedNodes) {
                if (submitTask(executor, node, timeout, setupProperties)) {
                    LOG.info("First download file server node is : {}",
                        node.getId());
                    break;
                }
                LOG.warn("Submit original node downloadFile task failed.");
            }
            return handleDownloadRsp(executor, timeout, setupProperties);
        } catch (Exception e) {
            // The step is marked FAILURE before the exception is rethrown, so callers see both.
            markComplete(Step.StepStatus.FAILURE);
            LOG.error("Completed Step{} with error", getStep(), e);
            throw e;
        } finally {
            LOG.debug("Shutting down Parallel ExecutorService for {} ", getStep());
            if (svc != null) {
                svc.shutdown();
            }
            LOG.info("Completed {} with final status {} at downloadTask.",
                getStep().getStepDescription(), getStep().getStepStatus());

            // The current-step fault lists are filled before clearNodeDownloadEnv runs, because
            // both helpers read the manager's failed-node list, which that call clears.
            this.faultNodesInCurStep.addAll(getDownLoadFailNodesList());
            this.faultInstancesInCurStep.addAll(getDownLoadFailInstanceList());
            this.downloadManager.clearNodeDownloadEnv(allocatedNodes);
            this.tolerantPolicy = TolerantFaultType.NOT_TOLERANT;
            markCompleteAutomatically();
        }
    }

    /**
     * clear download env after add instances to some nodes
     */
    public void clearDownloadEnv() {
        // Clears the policy and all four fault lists, including the last-step ones that execute
        // keeps.
        this.tolerantPolicy = TolerantFaultType.NOT_TOLERANT;
        clearClassMemberList();
    }

    /**
     * clear class member list
     */
    private void clearClassMemberList() {
        this.faultNodesInCurStep.clear();
        this.faultNodesInLastStep.clear();
        this.faultInstancesInCurStep.clear();
        this.faultInstancesInLastStep.clear();
    }

    /**
     * set up original file info
     * @param node manager node info need to download
     * @throws Exception throw Exception when files be wrong
     */
    public void setUpOriginalFileInfo(ManagedNode node) throws Exception {
        // Registers every source file as DOWNLOADED with its local path, for every CPU type and OS
        // combination, so the node can serve any target. Requires clsHandle, set by
        // initCurrentStackName.
        if (node == null) {
            LOG.error("Init OMS file info failed, for OMS node is null.");
            throw new Exception("OMS node is null.");
        }

        for (CpuType cpuType : CpuType.values()) {
            for (OsInfo osInfo : OsInfo.values()) {
                String packageDistributeHome = this.omsPackageHome + ManagedNode.getPackageDistributeSubDir(node,
                    cpuType, osInfo);
                LOG.info("packageDistributeHome:{}", packageDistributeHome);
                ManagedNode.configNodeDownloadFileInfo(node, this.nodeAgentPackageName,
                        packageDistributeHome, DownloadState.DOWNLOADED, cpuType, osInfo);
                ManagedNode.configNodeDownloadFileInfo(node, "omm.keytab",
                    EnvUtil.getControllerHome() + "/etc/om", DownloadState.DOWNLOADED, cpuType, osInfo);
                ManagedNode.configNodeDownloadFileInfo(node, "krb5.conf",
                    EnvUtil.getControllerHome() + "/etc/om/omsconfig/kerberos", DownloadState.DOWNLOADED,
                    cpuType, osInfo);
                ManagedNode.configNodeDownloadFileInfo(node, metricAgentPackageName,
                    packageDistributeHome, DownloadState.DOWNLOADED, cpuType, osInfo);
            }
        }

        // Component packages of the cluster's packs are registered the same way. A component whose
        // file or pack name cannot be resolved is logged and skipped, not fatal.
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent
            : this.stackDef.getAllOrderedRawComponentsFromPackSet(new HashSet<>(clsHandle.getClusterPacks()))) {
            String fileName = null;
            String packName = null;
            try {
                fileName = rawComponent.getPackage();
                packName = clusterUtil.getPackNameByComponentName(clsHandle.getManagedCluster().getId(),
                    rawComponent.getName());
                packName = this.patchManager.getBasePackName(packName);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                continue;
            }

            for (CpuType cpuType : CpuType.values()) {
                for (OsInfo osInfo : OsInfo.values()) {
                    // The path is the distribute root, then the CPU/OS subdirectory, then the base
                    // pack name, each ending in a separator.
                    String packageDistributeHome = EnvUtil.getBigdataPackDistributePath() +
                        ManagedNode.getPackageDistributeSubDir(node, cpuType, osInfo) + File.separator +
                        packName + File.separator;
                    ManagedNode.configNodeDownloadFileInfo(node, fileName, packageDistributeHome,
                        DownloadState.DOWNLOADED, cpuType, osInfo);
                }
            }
        }
        LOG.info("Init original node fileInfo success, fileinfoMap is {}",
                node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()));
    }

    /**
     * set download file info to service install node
     * @param node managdNode need to download file
     * @param curStackName current stack name of cluster
     * @param managedService managed Service of cluster
     * @return result of set service download file info to node process
     */
    public boolean configNodeServiceDownloadFileInfo(ManagedNode node, String curStackName,
        ManagedService managedService) {
        // Registers one service's package as UNDOWNLOAD for each hosted instance of that service,
        // matched by service name. Returns true if at least one registration succeeded;
        // curStackName is only checked for emptiness.
        if (node == null || managedService == null || ValidateUtil.isEmpty(curStackName)) {
            LOG.error("Init roleInstance_install node download file failed for parameter is invalid.");
            return false;
        }
        String fileName = null;
        String packName = null;
        try {
            // Any exception while resolving names makes the whole call return false, and nothing
            // is registered.
            fileName = stackDef.getComponentPackageName(managedService.getComponentPackName(),
                managedService.getComponentName());

            packName = clusterUtil.getPackNameByComponentName(managedService.getAssociatedCluster().getId(),
                managedService.getComponentName());
            packName = this.patchManager.getBasePackName(packName);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return false;
        }

        if (StringUtils.isEmpty(fileName)) {
            LOG.error("Get download fileName is empty.");
            return false;
        }

        boolean isSucceed = false;
        for (ManagedRoleInstance instance : node.getHostedRoleInstances()) {
            if (instance.getAssociatedRole().getAssociatedService().getName().equals(managedService.getName())) {
                if (!ManagedNode.configNodeDownloadFileInfo(node, instance, fileName, this.hadoopPackageDstPath +
                    File.separator + packName, DownloadState.UNDOWNLOAD)) {
                    LOG.error("Config {} download file info failed.", instance.getName());
                    continue;
                }
                isSucceed = true;
            }
        }
        return isSucceed;
    }

    /**
     * set download file info to node
     * @param node managdNode need to download file
     * @param curStackName current stack name of cluster
     * @return result of set download file info to node process
     */
    public boolean configNodeRoleDownloadFileInfo(ManagedNode node, String curStackName) {
        // Registers the package of every hosted instance as UNDOWNLOAD. An instance whose names
        // cannot be resolved is skipped, and the result is still true; only invalid input or no
        // hosted instances give false.
        if (node == null || StringUtils.isEmpty(curStackName)) {
            LOG.error("Init roleInstance_install node download file failed for parameter is invalid.");
            return false;
        }
        List<ManagedRoleInstance> roleList = node.getHostedRoleInstances();
        if (roleList == null || roleList.isEmpty()) {
            LOG.warn("node : {} installed instance is empty.", node);
            return false;
        }

        for (ManagedRoleInstance role : roleList) {
            ManagedService service = role.getAssociatedService();
            String fileName = null;
            String packName = null;
            try {
                fileName = stackDef.getComponentPackageName(service.getComponentPackName(),
                    service.getComponentName());

                packName = clusterUtil.getPackNameByComponentName(service.getAssociatedCluster().getId(),
                    service.getComponentName());
                packName = this.patchManager.getBasePackName(packName);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                continue;
            }
            ManagedNode.configNodeDownloadFileInfo(node, role, fileName,
                this.hadoopPackageDstPath + File.separator + packName, DownloadState.UNDOWNLOAD);
        }
        return true;
    }

    /**
     * add default download file info to node
     * @param node manager node info need to download
     */
    public void addAgentDownloadFileInfo(ManagedNode node) {
        // Registers the four agent and security files the source node offers, using the overload
        // that takes no instance, each as UNDOWNLOAD at its target path. A null node is ignored.
        if (node == null) {
            return;
        }
        ManagedNode.configNodeDownloadFileInfo(node, this.nodeAgentPackageName, this.nodeAgentPackageDstPath,
            DownloadState.UNDOWNLOAD);
        ManagedNode.configNodeDownloadFileInfo(node, "omm.keytab",
            this.hadoopPackageDstPath, DownloadState.UNDOWNLOAD);
        ManagedNode.configNodeDownloadFileInfo(node, "krb5.conf",
            this.hadoopPackageDstPath, DownloadState.UNDOWNLOAD);
        ManagedNode.configNodeDownloadFileInfo(node, metricAgentPackageName, metricAgentPackageDstPath,
            DownloadState.UNDOWNLOAD);
    }

    /**
     * configDownloadFileInfoWithOMSNode
     *
     * @param managedNodes
     * @throws Exception
     */
    public void configDownloadFileInfoWithOMSNode(List<ManagedNode> managedNodes) throws Exception {
        // Builds the source node from the controller IP, registers its files, configures each
        // target, and inserts the source at index 0 so execute seeds from it first. managedNodes
        // must be mutable.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(this.omNodeAgentControllerIP, managedNodes);

        try {
            setUpOriginalFileInfo(omsNode);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            throw e;
        }

        for (ManagedNode node : managedNodes) {
            addAgentDownloadFileInfo(node);
            configNodeRoleDownloadFileInfo(node, getCurStackName());
        }
        managedNodes.add(0, omsNode);
    }

    /**
     * set configNodeDownloadFileInfo info to node
     * @param node manager node info need to download
     * @param fileName name of file to be download
     * @param dstPath destination path of the file
     * @param downloadStatus file download status of node info
     * @return result of set service download file info to node process
     */
    public boolean configNodeDownloadFileInfo(ManagedNode node, String fileName, String dstPath,
        DownloadState downloadStatus) {
        // Puts a fresh entry into the map for the node's own CPU type and OS, replacing any entry
        // of the same name; no role instances are set on it here.
        if (node == null || ValidateUtil.isEmpty(fileName, dstPath)) {
            LOG.error("Config node download fileName failed for parameter is invalid.");
            return false;
        }
        Map<String, DownloadFileInfo> downFileInfoMap = node.getDownloadNode().getDownloadFileInfoMap(
            node.getCpuType(), node.getOsInfo());

        DownloadFileInfo info = new DownloadFileInfo();
        info.setFileName(fileName);
        info.setDownloadState(downloadStatus);
        info.setLocalPathPath(dstPath);
        downFileInfoMap.put(fileName, info);
        return true;
    }

    /**
     * Notify thread which hand rsp that need to begin.
     *
     */
    private void startHandleRsp() {
        LOG.info("Node download file start.");
        // Resets the flag at the start of each run, since one instance may run execute more than
        // once.
        this.isHandleEnd = false;
    }

    /**
     * Notify thread which hand rsp that need to stop
     */
    private void stopHandleRsp() {
        LOG.info("Node download file end.");
        this.isHandleEnd = true;
    }

    /**
     * convert To Success
     * @param response
     * @return
     */
    @Override
    protected Outcome convertToSuccess(DownloadFileResponse response) {
        // The success outcome carries the responding node after its physical details are merged in
        // through saveAsNode.
        Node node = response.getNode();

        // get Physical information
        node = response.getPhysicalNodeInfo().saveAsNode(node);

        // Set node information as part of Outcome
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);

        return outcome;
    }

    /**
     * convert To Failure
     * @param response
     * @return
     */
    @Override
    protected Outcome convertToFailure(DownloadFileResponse response) {
        Node node = response.getNode();
        // The failure is encoded in the node name, for example "#node1: Node setup incomplete#
        // <stderr> while <script>".
        node.setName("#" + node.getName() + ": Node setup incomplete#" + " " +
            response.getLastCommandResponse().getStdErr() + " while " + getExecutableScript(response));
        node = response.getPhysicalNodeInfo().saveAsNode(node);

        // Set node information as part of Outcome
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);

        // Standard error is preferred; standard output is used when stderr is empty, and the
        // result is cut to 256 characters.
        String error = StringUtils.isNotEmpty(response.getLastCommandResponse().getStdErr()) ?
            response.getLastCommandResponse().getStdErr() : response.getLastCommandResponse().getStdOut();
        outcome.setCause(StringUtils.abbreviate(error, CAUSE_INFO_LENGTH_MAX));
        DownloadFile file = new DownloadFile();
        file.setFileName(response.getFileName());
        // The failed file's name travels with the outcome as a JSON-serialized DownloadFile in the
        // extension field.
        outcome.setExtension(JsonUtil.object2Json(file));

        return outcome;
    }

    /**
     * convert To ExceptionFailure
     * @param identity
     * @param throwable
     * @return
     */
    @Override
    protected Outcome convertToExceptionFailure(NodeIdentity identity, Throwable throwable) {
        // No response exists for an exception, so the node is rebuilt from the identity fields,
        // with the throwable's text put into the name.
        Node node = new Node();
        node.setId(identity.getId());
        node.setName("#" + identity.getName() + ": Node setup failure#" + throwable.toString());
        node.setHostName(identity.getHostName());
        node.setIpAddress(identity.getHostIP());
        node.setBusinessIpAddress(identity.getHostBusinessIP());

        // Set node information as part of Outcome
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);

        return outcome;
    }

    /**
     * design tolerant fault policy for download file
     * @param tolerantPolicy tolerant fault policy
     */
    public void setTolerantPolicy(TolerantFaultType tolerantPolicy) {
        // Must be called before each execute, because execute resets the policy to NOT_TOLERANT
        // when it finishes.
        this.tolerantPolicy = tolerantPolicy;
    }
}
