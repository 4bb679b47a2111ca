/*
 * Distributes installation files to cluster nodes in parallel and decides whether the failures
 * left over can be tolerated. The configure methods fill each node's file map. The node built by
 * ManagedNode.createInstanceForOMS is marked as already holding the agent packages, keytab,
 * krb5.conf and component packages. The target nodes get their agent files and hosted-role
 * packages marked UNDOWNLOAD. execute starts the downloads from the first node that has clients;
 * after that, each finished response updates the shared DownloadManager and submits more client
 * downloads from that node and from the nodes its file came through. When downloading stops,
 * failures are judged by tolerantPolicy and kept for getFaultNodes and getFaultInstances.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.DownloadFileResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.api.common.data.update.DownloadFile;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.patch.PatchManager;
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
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.util.Pair;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.util.ReflectionUtils;

/**
 * An instance carries state across runs: faultNodesInLastStep grows until clearDownloadEnv, the
 * current-step lists are rebuilt by each execute, and tolerantPolicy is reset after every run.
 * Work goes through execute, not call.
 */
public class DownloadFilesTask2 extends ResponseCallableTask<ManagedNode> {
    private static final Logger log = LoggerFactory.getLogger(DownloadFilesTask2.class);
    /**
     * Upper length of an Outcome cause; StringUtils.abbreviate in convertToFailure cuts longer
     * error text to this many characters, including the trailing ellipsis.
     */
    private static final int CAUSE_INFO_LENGTH_MAX = 256;
    /**
     * Pause in milliseconds. It is used both as the completion-queue poll timeout and as the sleep
     * after an empty poll, so an idle pass of the response loop waits about 200 ms.
     */
    private static final int REST_TIME = 100;

    @Value("${controller.conf.nodesetup.param.OM_METRICAGENT_DISTRIBUTABLE_FILE}")
    private String metricAgentPackageName;

    @Value("${controller.conf.nodesetup.param.METRICAGENT_PACKAGE}")
    private String metricAgentPackageDstPath;

    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_DISTRIBUTABLE_FILE}")
    public String nodeAgentPackageName;

    @Value("${controller.conf.nodesetup.param.OMS_PACKAGE_HOME}")
    public String omsPackageHome;

    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_TMP_WORKDIR}")
    public String hadoopPackageDstPath;

    @Value("${controller.conf.nodesetup.param.NODEAGENT_PACKAGE}")
    public String nodeAgentPackageDstPath;

    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
    public String omNodeAgentControllerIP;

    /**
     * Sets both the core and the maximum size of the per-run pool, and one hundred times this
     * value is the task queue capacity. A value of zero or less makes the pool constructor throw,
     * which execute turns into FAILURE.
     */
    @Value("${controller.conf.download.threadpool.threadnum}")
    public int downloadThreadPoolMax;

    /**
     * updateStepDetails reports a failed file as a failure only once the file's retry count has
     * reached this value.
     */
    @Value("${controller.conf.download.retry.times}")
    private int downloadRetryTimes;

    /**
     * The per-download timeout used when execute is called without an explicit timeout.
     */
    @Value("${controller.conf.download.sessionTimeout}")
    private int sessionTimeout;

    /**
     * log info
     */
    private static final Logger LOG = LoggerFactory.getLogger(DownloadFilesTask.class);

    /**
     * Current cluster stack name.
     */
    private String curStackName;

    /**
     * Current cluster handle.
     */
    private ClusterHandle clsHandle;

    /**
     * Is end handle download response flag.
     */
    private boolean isHandleEnd = false;

    /**
     * DownloadManager.
     */
    protected DownloadManager downloadManager;

    /**
     * Current stackManager
     */
    private StackDefinitions stackDef;

    /**
     * Turns a component's pack name into its base pack name, which forms the last directory of the
     * package paths.
     */
    protected PatchManager patchManager;

    private ClusterUtil clusterUtil;

    private FaultTolerantUtil faultTolerant;

    private NodeSetupServiceImpl nodeSetupService;

    /**
     * The pool of the current run. It is created in execute and shut down in that method's finally
     * block; handleDownloadRsp reads its active thread count to notice that no download is
     * running.
     */
    private ExecutorService svc = null;

    /**
     * Filled in execute's finally block from the manager's failure state and returned by
     * getFaultNodes; cleared at the start of each execute.
     */
    private List<ManagedNode> faultNodesInCurStep = new ArrayList<ManagedNode>();

    private List<ManagedRoleInstance> faultInstancesInCurStep = new ArrayList<ManagedRoleInstance>();

    /**
     * Nodes that failed in an earlier step, supplied through setFaultNodesInLastStep. They are
     * appended to each computed failed-node list, and their count is passed to the install
     * tolerance check.
     */
    private List<ManagedNode> faultNodesInLastStep = new ArrayList<ManagedNode>();

    private List<ManagedRoleInstance> faultInstancesInLastStep = new ArrayList<ManagedRoleInstance>();

    /**
     * These four thresholds stay strings and are parsed with Integer.parseInt inside the tolerance
     * checks. A missing or non-numeric value throws at that point, and the run ends as FAILURE.
     */
    @Value("${controller.node.setup.percent.minimality}")
    private String nodeInstallMinPercent;

    @Value("${controller.node.setup.number.minimality}")
    private String nodeInstallMinNum;

    @Value("${controller.host.expand.node.percent.minimality}")
    private String nodeExpandMinPercent;

    @Value("${controller.host.expand.node.number.minimality}")
    private String nodeExpandMinNum;

    /**
     * Chooses the check in downloadTolerateFaultProc. execute resets it to NOT_TOLERANT on every
     * exit, so it has to be set again before each run that is meant to tolerate failures.
     */
    private DownloadTolerantFaultType tolerantPolicy = DownloadTolerantFaultType.NOT_TOLERANT;
    private CommandLog commandLog;
    private NodeSetupProperties nodeSetupProperties;

    public DownloadFilesTask2(int clusterId, DownloadTolerantFaultType downloadTolerantFaultType, CommandLog commandLog,
        NodeSetupProperties nodeSetupProperties) {
    	super(commandLog, nodeSetupProperties);
        // The DownloadManager fetched here is an application bean, and it holds the download state
        // that execute, the response loop and every failure query read.
        clusterUtil = AppContextUtils.getBean(ClusterUtil.class);
        faultTolerant = AppContextUtils.getBean(FaultTolerantUtil.class);
        patchManager = AppContextUtils.getBean(PatchManager.class);
        stackDef = AppContextUtils.getBean(StackDefinitions.class);
        downloadManager = AppContextUtils.getBean(DownloadManager.class);
        nodeSetupService = AppContextUtils.getBean(NodeSetupServiceImpl.class);
        // The handle and stack name are resolved here for clusterId; initCurrentStackName and
        // initUpgradeStackName can replace them later.
        clsHandle = clusterUtil.getClusterHandleById(clusterId);
        curStackName = clusterUtil.getClusterHandleById(clusterId).getStackName();
        this.commandLog = commandLog;
        this.nodeSetupProperties = nodeSetupProperties;
        tolerantPolicy = downloadTolerantFaultType;
        // Placeholder values are read by invoking the protected mergeProperties method of the
        // PropertyPlaceholderConfigurer bean through reflection, then copying each key into its
        // matching field.
        PropertyPlaceholderConfigurer propertyPlaceholderConfigurer = AppContextUtils.getBean(PropertyPlaceholderConfigurer.class);
    	Method method = ReflectionUtils.findMethod(PropertyPlaceholderConfigurer.class, "mergeProperties");
    	// Without that method no property can be read, so construction fails here instead of
    	// inside the try block.
    	if (method == null) {
            throw new IllegalStateException("mergeProperties method is null");
        }
    	try {
			ReflectionUtils.makeAccessible(method);
			Properties properties = (Properties) method.invoke(propertyPlaceholderConfigurer);
			metricAgentPackageName = properties.getProperty("controller.conf.nodesetup.param.OM_METRICAGENT_DISTRIBUTABLE_FILE");
			metricAgentPackageDstPath = properties.getProperty("controller.conf.nodesetup.param.METRICAGENT_PACKAGE");
			nodeAgentPackageName = properties.getProperty("controller.conf.nodesetup.param.OM_NODEAGENT_DISTRIBUTABLE_FILE");
			omsPackageHome = properties.getProperty("controller.conf.nodesetup.param.OMS_PACKAGE_HOME");
			hadoopPackageDstPath = properties.getProperty("controller.conf.nodesetup.param.OM_NODEAGENT_TMP_WORKDIR");
			nodeAgentPackageDstPath = properties.getProperty("controller.conf.nodesetup.param.NODEAGENT_PACKAGE");
			omNodeAgentControllerIP = properties.getProperty("controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP");
			// parseInt throws on a missing or non-numeric value. The catch below only logs it, so
			// this field and every field assigned after it keep their previous values.
			downloadThreadPoolMax = Integer.parseInt(properties.getProperty("controller.conf.download.threadpool.threadnum"));
			downloadRetryTimes = Integer.parseInt(properties.getProperty("controller.conf.download.retry.times"));
			sessionTimeout = Integer.parseInt(properties.getProperty("controller.conf.download.sessionTimeout"));
			nodeInstallMinPercent = properties.getProperty("controller.node.setup.percent.minimality");
			nodeInstallMinNum = properties.getProperty("controller.node.setup.number.minimality");
			nodeExpandMinPercent = properties.getProperty("controller.host.expand.node.percent.minimality");
			nodeExpandMinNum = properties.getProperty("controller.host.expand.node.number.minimality");
		} catch (Exception e) {
			log.error("DownloadFilesTask2: ", e);
		}
    }
    
    @Override
	protected NodeSetupResponse call(ManagedNode node) {
		// Returns null; downloads are driven by execute rather than one node at a time.
		return null;
	}
    
    @Override
    public ResultStatus execute(List<ManagedNode> nodes) {
		// Runs with the properties given at construction and with sessionTimeout; any exception is
		// logged and becomes FAILURE.
		try {
			return execute(nodes, nodeSetupProperties);
		} catch (Exception e) {
			log.info("DownloadFilesTask2: ", e);
			return ResultStatus.FAILURE;
		}
	}


    /**
     * Initilize services. Does nothing
     */
    protected void initilizeServices() throws Exception {
    	
    }

    /**
     * Init current stack name for this task.
     *
     * @param clusterId cluster id.
     */
    public void  initCurrentStackName(int clusterId) {
        // Replaces both the handle that setUpOriginalFileInfo uses for the cluster's packs and the
        // stack name that the expand and add-service checks use.
        clsHandle = clusterUtil.getClusterHandleById(clusterId);
        curStackName = clusterUtil.getClusterHandleById(clusterId).getStackName();
        LOG.info("Init current stackName : {}", curStackName);
    }

    /**
     * Set tolerate policy.
     * @param toleratePolicy tolerate policy definititon.
     */
    public void  setToleratePolicy(DownloadTolerantFaultType toleratePolicy) {
        tolerantPolicy = toleratePolicy;
    }

    /**
     * Set fault nodes in last step.
     * @param faultNodesInLastStep fault nodes in last step.
     */
    public void  setFaultNodesInLastStep(List<ManagedNode> faultNodesInLastStep) {
        // Appends instead of replacing, so repeated calls accumulate nodes until clearDownloadEnv
        // empties the list.
        this.faultNodesInLastStep.addAll(faultNodesInLastStep);
    }

    /**
     * Set current stack name.
     * @param upgradeStackName stack name to upgrade.
     */
    public void  initUpgradeStackName(String upgradeStackName) {
        // Only the stack name changes. clsHandle still refers to the earlier cluster, so
        // setUpOriginalFileInfo keeps using that cluster's packs.
        curStackName = upgradeStackName;
        LOG.info("Init current stackName : {}", curStackName);
    }

    /**
     * Get current install stack name.
     * @return current stack name.
     */
    public String getCurStackName() {
        return curStackName;
    }

    /**
     * get fault nodes.
     * @return fault nodes.
     */
    public List<ManagedNode> getFaultNodes() {
        // The field itself is returned, so the next execute call clears and refills the list the
        // caller holds.
        return faultNodesInCurStep;
    }

    /**
     * get fault instances.
     * @return fault instances.
     */
    public List<ManagedRoleInstance> getFaultInstances() {
        // As with getFaultNodes, the live field is returned.
        return faultInstancesInCurStep;
    }

    /**
     * Update node state.
     * @param dfr Download file response.
     * @param managedNode Managed Node.
     */
    private void updateStepDetails(DownloadFileResponse dfr,
                                   ManagedNode managedNode) {
        DownloadFileInfo fileInfo = null;
        // The entry is looked up under the node's own CPU type and OS; only the failure branch
        // reads its retry count.
        fileInfo = managedNode.getDownloadNode().getDownloadFileInfoMap(managedNode.getCpuType(),
                managedNode.getOsInfo()).get(dfr.getFileName());
        // A success is recorded at once and ends the method, so the retry check below applies only
        // to failures.
        if (dfr.getLastCommandResponse().isSuccess()) {
            getPairSuccessNodes().add(success(dfr));
            commandLog.addLog(String.format(Locale.ENGLISH, "download file %s to node %s finish.",
                    dfr.getFileName(), dfr.getNode().getIpAddress()));
            return;
        } else {
            String info = String.format(Locale.ENGLISH, "download file %s to node %s failed.", dfr.getFileName(),
                    dfr.getNode().getIpAddress());
            LOG.info("{} Has retried times: {}", info, fileInfo.getDownloadRetryTimes());
            commandLog.addLog(info);
        }

        // A failure is recorded only after the retries are used up. With downloadRetryTimes of 3,
        // responses at retry counts 0, 1 and 2 are only logged, and the response at count 3 is
        // added to the failure pairs.
        if (fileInfo.getDownloadRetryTimes() >= downloadRetryTimes) {
            getPairFailureNodes().add(failure(dfr));
        }

    }

    /**
     * This method used to Tolerate fault during installation process.
     * In install scence, Tolerate fault means: whether the package is
     * successfully distributed to a certain percentage of nodes.
     * @return tolerated fault success or not.
     */
    private boolean downloadInstallTolerateFault() {
        // The failed nodes include the last-step fault nodes. The failed instances include every
        // instance on a node whose node-level file failed. Both go to the shared tolerance check
        // together with the whole managed node list and the install thresholds.
        List<ManagedNode> faultNodes = getDownLoadFailNodesList();
        List<ManagedRoleInstance> faultInstances = getDownLoadFailInstanceList();
        LOG.info("Begin tolerant fault.");
        boolean faultTolerantResult = faultTolerant.getNodeAndInstanceFaultTolerantResult(faultNodes,
                faultInstances, downloadManager.getManagedNodeList(), Integer.parseInt(nodeInstallMinPercent),
                Integer.parseInt(nodeInstallMinNum), faultNodesInLastStep.size());
        if (faultTolerantResult == false) {
            LOG.error("Install tolerant fault failed.");
            return false;
        }
        return true;
    }

    /**
     * This method used to TolerateFault during expand process.
     * In expand scence, Tolerate fault means: remove these roles
     * in node when new allocated nodes failed to install.
     *
     * @param fileInfo failed download file info
     * @return success or not
     */
    private boolean downloadExpandTolerateFault(DownloadFileInfo fileInfo) {
        List<ManagedNode> faultNodes = getDownLoadFailNodesList();
        List<ManagedRoleInstance> faultInstances = getDownLoadFailInstanceList();
        List<ManagedRoleInstance> instances = fileInfo.getRoleInstances();
        LOG.info("Begin tolerant fault for {}.", fileInfo.getFileName());
        boolean result = false;
        // A file without role instances is a node-level file, so the only question is whether
        // enough managed nodes succeeded under the expand thresholds. For example, 2 failed nodes
        // out of 10 managed nodes are passed as 2 and 10.
        if (instances == null) {
            return faultTolerant.haveEnoughNodesSuccessed(faultNodes.size(),
                    downloadManager.getManagedNodeList().size(),
                    Integer.parseInt(nodeExpandMinPercent), Integer.parseInt(nodeExpandMinNum), 0);
        }
        // Each instance tied to the file is checked against all failed instances and against all
        // instances on failed nodes. The first instance that cannot be tolerated ends the check
        // with false.
        for (ManagedRoleInstance instance : instances) {
            result = faultTolerant.instanceFaultTolerantPolicyExpand(instance,
                    faultInstances, getDownLoadTotalInstanceList(), curStackName);
            if (result == false) {
                LOG.error("Tolerant fault for {} failed. Tolerant policy: {}.", instance.getName(), tolerantPolicy);
                return false;
            } else {
                continue;
            }
        }
        return true;
    }

    /**
     * get file list which belongs to an instance from node fileinfo map.
     * @param node node.
     * @return instance file list.
     */
    private List<DownloadFileInfo> getInstanceFileList(ManagedNode node) {
        // Collects only the entries tied to role instances, in map iteration order; node-level
        // files such as the agent package are left out.
        List<DownloadFileInfo> instanceFiles = new ArrayList<DownloadFileInfo>();
        for (DownloadFileInfo file : node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                node.getOsInfo()).values()) {
            if (file.getRoleInstances() != null) {
                instanceFiles.add(file);
            } else {
                continue;
            }
        }
        return instanceFiles;
    }

    /**
     * This method used to Tolerate fault during expand process.
     * In expand scence, Tolerate fault means: if there are
     * one or more new allocated nodes download packages failed,
     * delete all instances and packages which were installed
     * on that nodes.
     *
     * @return success or fail.
     */
    private boolean downloadExpandTolerateFault() {
        // Whole-run variant, used once downloads are complete. It gathers files that stand for the
        // failures and runs the per-file check on each of them.
        List<ManagedNode> faultNodes = downloadManager.getFailDownloadNodeList();
        List<DownloadFileInfo> failedFileList = new ArrayList<DownloadFileInfo>();
        List<ManagedRole> tmpRoles = new ArrayList<ManagedRole>();
        // An empty failed list leaves nothing to tolerate, so the result is true.
        if (faultNodes.isEmpty()) {
            LOG.error("No file download failed.");
            return true;
        }
        for (ManagedNode node : faultNodes) {
            for (DownloadFileInfo fileInfo : node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                    node.getOsInfo()).values()) {
                if (fileInfo.getDownloadState() == DownloadState.DOWNLOADED) {
                    continue;
                } else {
                    // A failed node-level file brings all of the node's instance files with it and
                    // ends the scan of that node.
                    if (fileInfo.getRoleInstances() == null) {
                        failedFileList.add(fileInfo);
                        failedFileList.addAll(getInstanceFileList(node));
                        break;
                    } else {
                        // An instance file is added at most once, and only when one of its
                        // instances belongs to a role not yet recorded; that instance's role is
                        // then recorded. A later failed file whose instances all belong to
                        // recorded roles is skipped.
                        for (ManagedRoleInstance instance : fileInfo.getRoleInstances()) {
                            if (tmpRoles.contains(instance.getAssociatedRole())) {
                                continue;
                            } else {
                                if (!failedFileList.contains(fileInfo)) {
                                    failedFileList.add(fileInfo);
                                    tmpRoles.add(instance.getAssociatedRole());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Files are checked in collection order, and the first file that cannot be tolerated makes
        // the whole result false.
        for (DownloadFileInfo file : failedFileList) {
            if (!downloadExpandTolerateFault(file)) {
                return false;
            } else {
                continue;
            }
        }
        return true;
    }

    /**
     * This method used to Tolerate fault during AddServices process.
     * In AddServices scence, Tolerate fault means: forecast service
     * state before add instance failed nodes, check whether the
     * servicenot will not be available agfter add instance.
     *
     * @return success or fail.
     */
    private boolean downloadAddServiceTolerateFault() {
        List<ManagedRoleInstance> faultRoleInstances = getDownLoadFailInstanceList();
        // Forecasts whether the services stay usable if the failed instances are added anyway, and
        // returns that forecast unchanged.
        boolean tolerateFaultResult = faultTolerant.forecastServiceStateBeforeAddInstance(
                faultRoleInstances, curStackName, false);
        if (tolerateFaultResult == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tolerate fault processser.
     * @param fileInfo DownloadFileInfo.
     * @return proc success or fail.
     */
    private boolean downloadTolerateFaultProc(DownloadFileInfo fileInfo) {
        LOG.info("Begin tolerate fault\uff0c" + " current tolerant fault polocy is {}.", tolerantPolicy);
        // With a file, the expand policy checks only that file. Without one, as in the call made
        // after all downloads are complete, it runs the whole-run expand check. The install and
        // add-service checks ignore the argument. NOT_TOLERANT and any other value give false, so
        // under the default policy any failed file ends the run with FAILURE.
        switch (tolerantPolicy) {
            case INSTALL_TOLERANT:
                return downloadInstallTolerateFault();
            case EXPAND_TOLERANT:
                return fileInfo == null ? downloadExpandTolerateFault()
                        : downloadExpandTolerateFault(fileInfo);
            case ADD_SERVICE_TOLERANT:
                return downloadAddServiceTolerateFault();
            default:
                return false;
        }
    }

    /**
     * Handle download response.
     * @param executor CompletionService
     * @param timeout response time out
     * @param setupProperties node setup properties
     * @return success or failure.
     * @throws Exception exception
     */
    private ResultStatus handleDownloadRsp(ExecutorCompletionService<DownloadFileResponse> executor, int timeout,  NodeSetupProperties setupProperties) throws Exception {
        // The loop below ends through one of its returns or when isHandleEnd becomes true.
        startHandleRsp();
        while (!isHandleEnd) {
            // Completion is checked first on every pass. With no failed node the run is a success;
            // otherwise the whole-run tolerance check turns it into WARN or FAILURE.
            if (downloadManager.isCompleted()) {
                LOG.info("*************************** Download File Finished. ***************************");
                if (downloadManager.getFailDownloadNodeList().isEmpty()) {
                    return ResultStatus.SUCCESS;
                }
                if (downloadTolerateFaultProc(null)) {
                    return ResultStatus.WARN;
                } else {
                    return ResultStatus.FAILURE;
                }
            }
            Future<DownloadFileResponse> taskResponse = null;
            // if all task is completed and the downloading is not completed, it will happen
            if ((null != svc) && ((ThreadPoolExecutor) svc).getActiveCount() == 0) {
                Thread.sleep(1000);
                if (((ThreadPoolExecutor) svc).getActiveCount() == 0) {
                    if (downloadManager.isCompleted()) {
                        continue;
                    }

                    // A non-blocking poll; a finished task found here is handled below like any
                    // other response.
                    taskResponse = executor.poll();
                    // An empty queue with no running thread is treated as no further response
                    // arriving. The unfinished files are logged, updateNodeStateAtLast is called,
                    // and the loop goes back to the completion check.
                    if (null == taskResponse) {
                        LOG.error("************NO active download thread working, "
                                + "Download File FINISHED.*********");
                        LOG.error(getDownloadFailedNodeFiles());
                        downloadManager.updateNodeStateAtLast();
                        continue;
                    }
                }
            }
            // When the idle branch found nothing, wait up to REST_TIME for the next finished
            // download.
            if (null == taskResponse) {
                // block(100ms)
                taskResponse = executor.poll(REST_TIME, TimeUnit.MILLISECONDS);
            }
            if (null != taskResponse) {
                // A null result comes from a task whose doDownloadFile threw; that response is
                // skipped.
                DownloadFileResponse downloadResponse = taskResponse.get();
                if (null == downloadResponse) {
                    LOG.error("Download task returned no response.");
                    continue;
                }
                // Responses are matched back to managed nodes by IP address; an unknown address is
                // logged and dropped.
                ManagedNode managedNode = downloadManager.getNodeByHostIp(
                        downloadResponse.getNode().getIpAddress());
                if (null == managedNode) {
                    LOG.error("Get node by hostIp failed. HostIP = {}.", downloadResponse.getNode().getIpAddress());
                    continue;
                }
                LOG.info("ManagetNode is {} downloadResponse is {}", managedNode.getId(), downloadResponse);
                // The manager is updated for this response first; the file entry's state is read
                // afterwards.
                downloadManager.updateNodeState(managedNode, downloadResponse.getFileName(),
                        downloadResponse.getLastCommandResponse().isSuccess());

                DownloadFileInfo file = managedNode.getDownloadNode().getDownloadFileInfoMap(managedNode.getCpuType(),
                        managedNode.getOsInfo()).get(downloadResponse.getFileName());
                // Per-file tolerance runs only when the entry is DOWNLOADFAILED. If that check
                // fails, the run stops at once with FAILURE and the unfinished files are logged.
                if (file.getDownloadState() == DownloadState.DOWNLOADFAILED) {
                    if (!downloadTolerateFaultProc(file)) {
                        LOG.error("Download file tolerant fault failed, task is over.");
                        LOG.error(getDownloadFailedNodeFiles());
                        return ResultStatus.FAILURE;
                    }
                }
                // The outcome pair is recorded first. Then the node that just reported, and the
                // chain of nodes its file came through, are used as sources for further clients,
                // whether the download succeeded or not.
                updateStepDetails(downloadResponse, managedNode);
                getServerAndSubmitTask(executor, managedNode, downloadResponse.getFileName(), timeout, setupProperties);
            } else {
                // No response arrived within REST_TIME, so the loop pauses again before the next
                // pass.
                try {
                	// wait 100ms before polling again
                    Thread.sleep(REST_TIME);
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }
        // handle download response end.
        stopHandleRsp();
        return ResultStatus.SUCCESS;
    }

    /**
     * get node list which file download failed.
     * @return node list
     */
    private List<ManagedNode> getDownLoadFailNodesList() {
        // A failed node counts here only when at least one of its node-level files, those without
        // role instances, is not DOWNLOADED. Nodes whose failures are all instance files are
        // handled by getDownLoadFailInstanceList.
        List<ManagedNode> faultNodes = downloadManager.getFailDownloadNodeList();
        List<ManagedNode> installFailNodes = new ArrayList<ManagedNode>();
        // With no failed node in the manager the result is empty, and faultNodesInLastStep is not
        // added.
        if (faultNodes.isEmpty()) {
            return installFailNodes;
        }
        for (ManagedNode node : faultNodes) {
            for (DownloadFileInfo fileInfo : node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                    node.getOsInfo()).values()) {
                if (fileInfo.getRoleInstances() == null) {
                    if (fileInfo.getDownloadState() != DownloadState.DOWNLOADED) {
                        if (!installFailNodes.contains(node)) {
                            installFailNodes.add(node);
                            // One unfinished node-level file is enough, so the scan of that node
                            // stops once the node is added.
                            break;
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        // Last-step fault nodes are appended as they are, with no duplicate check against the
        // nodes found above.
        installFailNodes.addAll(faultNodesInLastStep);
        return installFailNodes;
    }

    /**
     * get instances list which instance files download failed.
     * @return instance list
     */
    private List<ManagedRoleInstance> getDownLoadFailInstanceList() {
        List<ManagedRoleInstance> instances = new ArrayList<ManagedRoleInstance>();
        List<ManagedNode> nodes = downloadManager.getFailDownloadNodeList();
        // When a node-level file failed on a node, all of its hosted instances count as failed;
        // otherwise only the instances tied to its unfinished instance files count. For example, a
        // node whose agent package failed contributes every instance it hosts. A node that failed
        // only one component package contributes just the instances of that package.
        List<ManagedNode> willInstallFailNodes = getDownLoadFailNodesList();
        for (ManagedNode node : nodes) {
            if (willInstallFailNodes.contains(node)) {
                instances.addAll(node.getHostedRoleInstances());
            } else {
                for (DownloadFileInfo fileInfo : node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                        node.getOsInfo()).values()) {
                    if (fileInfo.getRoleInstances() != null) {
                        if (fileInfo.getDownloadState() != DownloadState.DOWNLOADED) {
                            instances.addAll(fileInfo.getRoleInstances());
                        } else {
                            continue;
                        }
                    }
                }
            }
        }
        return instances;
    }

    /**
     * get all instances.
     * @return instances
     */
    private List<ManagedRoleInstance> getDownLoadTotalInstanceList() {
        // Collects the instances tied to instance files on the manager's failed nodes, whatever
        // their state. This is the comparison set for each instance's expand check.
        List<ManagedRoleInstance> instances = new ArrayList<ManagedRoleInstance>();
        List<ManagedNode> nodes = downloadManager.getFailDownloadNodeList();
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
     * get files download failed in node.
     * @return file name list.
     */
    private String getDownloadFailedNodeFiles() {
        StringBuilder buff = new StringBuilder();
        // Builds one log text: the completed and total counts, the failed node list, and then one
        // entry per unfinished file, written as nodeId#fileName#state after a comma.
        buff.append("Completed download files number is: ").append(downloadManager.getDownloadCompletedNum())
                .append(", Total needs download file number is: ")
                .append(downloadManager.getNeedToDownloadFileNum()).append(", Failed nodes contains: ")
                .append(downloadManager.getFailDownloadNodeList()).append(", Failed details files: ");
        for (ManagedNode managedNode : downloadManager.getFailDownloadNodeList()) {
            NodeDownloadFileBean downloadNode = managedNode.getDownloadNode();
            // Nodes without a download bean are skipped.
            if (null != downloadNode) {
                for (Map.Entry<String,DownloadFileInfo> entry : downloadNode.getDownloadFileInfoMap(managedNode.getCpuType(),
                        managedNode.getOsInfo()).entrySet()) {
                    String fileName = entry.getKey();
                    DownloadFileInfo fileInfo = entry.getValue();
                    // Both failed files and files never downloaded are listed; DOWNLOADED entries
                    // are left out.
                    if ((fileInfo.getDownloadState() == DownloadState.DOWNLOADFAILED)
                            || (fileInfo.getDownloadState() == DownloadState.UNDOWNLOAD)) {
                        buff.append(",");
                        buff.append(managedNode.getId()).append("#").append(fileName).append("#")
                                .append(fileInfo.getDownloadState());
                    }
                }
            }
        }
        return buff.toString();
    }

    /**
     * get another server to do task.
     * @param executor Completion Service
     * @param server current server node
     * @param fileName file name
     * @param timeout time out
     * @param setupProperties node setup properties
     * @return get and submit task success or fail.
     */
    private boolean getServerAndSubmitTask(ExecutorCompletionService<DownloadFileResponse> executor,
                                           ManagedNode server, String fileName, int timeout,  NodeSetupProperties setupProperties) {
        // A node whose id is the literal OMS_ID ends the chain. Only its own clients are
        // submitted, and the result of that submit is returned.
        if ("OMS_ID".equals(server.getId())) {
            return submitTask(executor, server, timeout, setupProperties);
        } else {
            // For any other node the submit result is ignored, and the file's recorded source node
            // is then handled the same way, so each node on the path back can pass the file to
            // more clients. The recursion ends at an OMS_ID node, or returns true at a node with
            // no entry or no recorded source.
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
    }

    /**
     * submit all additional tasks to execute
     * @param executor CompletionService
     * @param serverNode server node
     * @param timeout time out
     * @param setupProperties node setup properties
     * @return submit success or fail.
     */
    private boolean submitTask(ExecutorCompletionService<DownloadFileResponse> executor, ManagedNode serverNode,
                               int timeout,  NodeSetupProperties setupProperties) {
        List<ManagedNode> clientList = null;
        boolean isSubmitSuccess = true;
        // each client node of the server node downloads its current file.
        clientList = downloadManager.getClientNodeList(serverNode);
        // No clients means nothing is submitted and the result is false; execute's seeding loop
        // then tries the next node.
        if ((null != clientList) && !clientList.isEmpty()) {
            for (final ManagedNode clientNode : clientList) {
                try {
                    // The task catches every exception from doDownloadFile and returns null, which
                    // handleDownloadRsp skips. timeout and setupProperties are captured from this
                    // call.
                    executor.submit(new Callable<DownloadFileResponse>() {
                        @Override
                        public DownloadFileResponse call() {
                            try {
                                return nodeSetupService.doDownloadFile(clientNode, clientNode.getDownloadNode()
                                        .getCurClientFile(), timeout, setupProperties);
                            } catch (Exception e) {
                                log.error("submitTask: ", e);
                                return null;
                            }
                    	}
                    });
                } catch (Exception e) {
                    // A submit that throws, for example with a RejectedExecutionException when the
                    // bounded queue is full, is recorded as an exception failure for that client.
                    // The method then returns false, while the remaining clients are still
                    // submitted.
                    LOG.error("Error while  submitting task fragment for node " + clientNode.getId(), e);
                    getPairFailureNodes().add(exceptionFailure(
                    	clientNode, e));
                    isSubmitSuccess = false;
                }
                LOG.info("Submit task. server = {}, client={}, fileName = {}", serverNode.getId(),
                        clientNode, clientNode.getDownloadNode().getCurClientFile());
            }

        } else {
            LOG.info("Get serverNode : {} client nodeList is empty.", serverNode.getId());
            return false;
        }
        return isSubmitSuccess;
    }

    /**
     * execute installation.
     * @param allocatedNodes managednode list
     * @param setupProperties node setup properties
     * @return execute success or fail.
     * @throws Exception exception
     */
    public ResultStatus execute(List<ManagedNode> allocatedNodes, NodeSetupProperties setupProperties) throws Exception {
        // Uses sessionTimeout as the per-download timeout.
        return execute(allocatedNodes, sessionTimeout, setupProperties);
    }

    /**
     * execute installation.
     * @param allocatedNodes managednode list
     * @param timeout time out
     * @param setupProperties node setup properties
     * @return execute success or fail.
     * @throws Exception exception
     */
    public ResultStatus execute(List<ManagedNode> allocatedNodes, int timeout, NodeSetupProperties setupProperties) throws Exception {
        LOG.info("Start to execute downloading node file task.");
        // A null or empty node list is rejected before any shared state is touched.
        if ((null == allocatedNodes) || allocatedNodes.isEmpty()) {
            LOG.error("Download file task failed for allocatedNodes is empty.");
            return ResultStatus.FAILURE;
        }

        ExecutorCompletionService<DownloadFileResponse> executor;
        try {
            // The current-step fault lists are emptied first, so results from an earlier run on this
            // object do not carry into this one. Last-step fault nodes set by the caller are kept.
            faultNodesInCurStep.clear();
            faultInstancesInCurStep.clear();
            // downloadManager init
            downloadManager.clearNodeDownloadEnv(null);
            downloadManager.addManagedNodeList(allocatedNodes);
            // init thread pool to download files in parallel.
            svc = new ThreadPoolExecutor(downloadThreadPoolMax, downloadThreadPoolMax,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(downloadThreadPoolMax * 100));
            executor = new ExecutorCompletionService<DownloadFileResponse>(svc);
            // get first ServerNode Submit task to download all original fileinfos.
            for (ManagedNode node : allocatedNodes) {
                if (submitTask(executor, node, timeout, setupProperties)) {
                    LOG.info("First download file server node is : {}", node.getId());
                    break;
                } else {
                    LOG.warn("Submit original node downloadFile task failed.");
                    continue;
                }
            }
            // Exceptions from the response loop, such as a failed threshold parse or an
            // interrupted sleep, reach the catch below and give FAILURE.
            return handleDownloadRsp(executor, timeout, setupProperties);
        } catch (Exception e) {
            log.error("Completed with error", e);
            return ResultStatus.FAILURE;
        } finally {
            LOG.debug("Shutting down Parallel ExecutorService for");
            // The pool is only shut down, not awaited, so tasks already queued may still run after
            // execute returns.
            if (null != svc) {
                svc.shutdown();
            }
            LOG.info("Completed with final status at downloadTask.");
            // Both fault lists are built from the manager's failed node list, which is read here
            // before clearNodeDownloadEnv is called for these nodes.
            faultNodesInCurStep.addAll(getDownLoadFailNodesList());
            faultInstancesInCurStep.addAll(getDownLoadFailInstanceList());
            // clear node download envir
            downloadManager.clearNodeDownloadEnv(allocatedNodes);
            // The policy reset runs on every exit path, so the next run has no tolerance unless
            // setToleratePolicy is called first.
            tolerantPolicy = DownloadTolerantFaultType.NOT_TOLERANT;
        }
    }

    /**
     * clear down load enviroment.
     */
    public void clearDownloadEnv() {
        // Unlike execute, this also empties the last-step lists.
        tolerantPolicy = DownloadTolerantFaultType.NOT_TOLERANT;
        clearClassMemberList();
    }

    /**
     * clear class members.
     */
    private void clearClassMemberList() {
        faultNodesInCurStep.clear();
        faultNodesInLastStep.clear();
        faultInstancesInCurStep.clear();
        faultInstancesInLastStep.clear();
    }

    /**
     * get original omm.keytab, krb5.conf,NodeAgent package FileName and etc.
     * original: from oms side.
     * stack component package: from the local package distribute path, it can be
     * download to any node, to have download retry when original failed download.
     * @param node OMS node.
     * @throws Exception exception
     */
    public void setUpOriginalFileInfo(ManagedNode node) throws Exception {
        // A null node is rejected with an exception; configDownloadFileInfoWithOMSNode logs it and
        // rethrows it.
        if(node == null) {
            LOG.error("Init OMS file info failed, for OMS node is null.");
            throw new Exception("OMS node is null.");
        }
        // Source files are registered for every CPU type and OS combination, so an entry exists
        // under each combination a client may look up. All are marked DOWNLOADED because the OMS
        // node already holds them.
        for(CpuType cpuType : CpuType.values()) {
            for (OsInfo osInfo : OsInfo.values()) {
                // The agent and metric packages come from omsPackageHome plus the per-platform
                // subdirectory. The keytab and krb5.conf come from the controller home and are the
                // same for every combination.
                String packageDistributeHome = omsPackageHome
                        + ManagedNode.getPackageDistributeSubDir(node, cpuType, osInfo);
                LOG.info("packageDistributeHome:{}", packageDistributeHome);
                ManagedNode.configNodeDownloadFileInfo(node, nodeAgentPackageName,
                        packageDistributeHome, DownloadState.DOWNLOADED,
                        cpuType, osInfo);
                ManagedNode.configNodeDownloadFileInfo(node, "omm.keytab",
                        EnvUtil.getControllerHome() + "/etc/om", DownloadState.DOWNLOADED,
                        cpuType, osInfo);
                ManagedNode.configNodeDownloadFileInfo(node, "krb5.conf",
                        EnvUtil.getControllerHome() + "/etc/om/omsconfig/kerberos", DownloadState.DOWNLOADED,
                        cpuType, osInfo);

                ManagedNode.configNodeDownloadFileInfo(node, metricAgentPackageName,
                        packageDistributeHome, DownloadState.DOWNLOADED,
                        cpuType, osInfo);
            }
        }
        // stack component package
        for(Component rawComponent :  stackDef.getAllOrderedRawComponentsFromPackSet(
                new HashSet<>(clsHandle.getClusterPacks()))) {
            String fileName = null;
            String packName = null;
            try {
                fileName = rawComponent.getPackage();
                packName = clusterUtil.getPackNameByComponentName(clsHandle.getManagedCluster().getId(),
                        rawComponent.getName());
                packName = patchManager.getBasePackName(packName);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                continue;
            }
            for(CpuType cpuType : CpuType.values()) {
                for (OsInfo osInfo : OsInfo.values()) {
                    String packageDistributeHome = EnvUtil.getBigdataPackDistributePath()
                            + ManagedNode.getPackageDistributeSubDir(node, cpuType, osInfo) + File.separator + packName
                            + File.separator;
                    ManagedNode.configNodeDownloadFileInfo(node, fileName,
                            packageDistributeHome, DownloadState.DOWNLOADED,
                            cpuType, osInfo);
                }
            }
        }
        // Logs only the map for the node's own CPU type and OS.
        LOG.info("Init original node fileInfo success, fileinfoMap is {}",
                node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(),
                        node.getOsInfo()));
    }

    /**
     * Config node download file info.
     * @param node node
     * @param curStackName stack name
     * @param managedService Managed Service
     * @return config success or not
     */
    public boolean configNodeServiceDownloadFileInfo(ManagedNode node, String curStackName,
                                                    ManagedService managedService) {
        // Rejects a null node, a null service or an empty stack name; the package lookup below
        // takes its names from the service.
        if (node == null || managedService == null || ValidateUtil.isEmpty(curStackName)) {
            LOG.error("Init roleInstance_install node download file failed for parameter is invalid.");
            return false;
        }
        String fileName = null;
        String packName = null;
        try {
            // component name.
            fileName = stackDef.getComponentPackageName(managedService.getComponentPackName(),
                    managedService.getComponentName());
            packName = clusterUtil.getPackNameByComponentName(managedService.getAssociatedCluster().getId(),
                    managedService.getComponentName());
            packName = patchManager.getBasePackName(packName);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return false;
        }
        // An empty package name ends the method with false before any instance is touched.
        if(StringUtils.isEmpty(fileName)) {
            LOG.error("Get download fileName is empty.");
            return false;
        }

        boolean isSucceed = false;

        // Only instances whose role belongs to a service of the same name are registered. The
        // result is true when at least one registration succeeded, so a node hosting none of the
        // service's instances returns false.
        for (ManagedRoleInstance instance : node.getHostedRoleInstances()) {
            if (instance.getAssociatedRole().getAssociatedService().getName().equals(managedService.getName())) {
                if (!ManagedNode.configNodeDownloadFileInfo(node, instance, fileName,
                        hadoopPackageDstPath + File.separator + packName, DownloadState.UNDOWNLOAD)) {
                    LOG.error("Config {} download file info failed.", instance.getName());
                } else {
                    isSucceed = true;
                }
            }
        }

        return isSucceed;
    }

    /**
     * Init download file name and dstPath of node by node's all installed instances.
     *
     * @param node node
     * @param curStackName stack name
     * @return config success or fail
     */
    public boolean configNodeRoleDownloadFileInfo(ManagedNode node, String curStackName) {
        if ((node == null) || StringUtils.isEmpty(curStackName)) {
            LOG.error("Init roleInstance_install node download file failed for parameter is invalid.");
            return false;
        }

        String fileName = null;
        String packName = null;
        List<ManagedRoleInstance> roleList = node.getHostedRoleInstances();
        // Each hosted instance is registered with its own component package, under
        // hadoopPackageDstPath and the base pack name, marked UNDOWNLOAD. Instances whose names
        // cannot be resolved are skipped, and the result is true whenever the list is non-empty.
        if ((null != roleList) && !roleList.isEmpty()) {
            for (ManagedRoleInstance role : roleList) {
                ManagedService service = role.getAssociatedService();

                try {
                    // component name.
                    fileName = stackDef.getComponentPackageName(service.getComponentPackName(),
                            service.getComponentName());
                    packName = clusterUtil.getPackNameByComponentName(service.getAssociatedCluster().getId(),
                            service.getComponentName());
                    packName = patchManager.getBasePackName(packName);
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                    continue;
                }
                ManagedNode.configNodeDownloadFileInfo(node, role,  fileName,
                        hadoopPackageDstPath + File.separator + packName, DownloadState.UNDOWNLOAD);
            }
            return true;
        } else {
            LOG.warn("node : {} installed instance is empty.", node);
            return false;
        }
    }

    /**
     * Init agent download file name and dstPath of node.
     *
     * @param node node
     */
    public void addAgentDownloadFileInfo(ManagedNode node) {
        // A null node is ignored.
        if (node == null) {
            return;
        }
        // The agent package, keytab, krb5.conf and metric agent package are registered as
        // UNDOWNLOAD at their node-side destinations; the keytab and krb5.conf both go to
        // hadoopPackageDstPath.
        ManagedNode.configNodeDownloadFileInfo(node, nodeAgentPackageName,
                nodeAgentPackageDstPath, DownloadState.UNDOWNLOAD);
        ManagedNode.configNodeDownloadFileInfo(node, "omm.keytab",
                hadoopPackageDstPath, DownloadState.UNDOWNLOAD);
        ManagedNode.configNodeDownloadFileInfo(node, "krb5.conf",
                hadoopPackageDstPath, DownloadState.UNDOWNLOAD);
        ManagedNode.configNodeDownloadFileInfo(node, metricAgentPackageName,
                metricAgentPackageDstPath, DownloadState.UNDOWNLOAD);
    }

    /**
     * Init download file info about nodes with OMS node.
     * init in global managedNodes.
     *
     * @param managedNodes node
     * @throws Exception exception
     */
    public void configDownloadFileInfoWithOMSNode(List<ManagedNode> managedNodes) throws Exception {
        // The OMS node is built from the controller IP and the node list before that list is
        // changed.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(omNodeAgentControllerIP,
                managedNodes);
        try {
            setUpOriginalFileInfo(omsNode);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            throw e;
        }
        // Each target node gets its agent files and role packages; a node without instances is
        // only logged by configNodeRoleDownloadFileInfo.
        for (ManagedNode node : managedNodes) {
            addAgentDownloadFileInfo(node);
            configNodeRoleDownloadFileInfo(node, getCurStackName());
        }
        // The OMS node is inserted after the loop, so it gets no UNDOWNLOAD entries, and at index
        // 0, so execute's seeding loop tries it first. The list must allow insertion.
        managedNodes.add(0, omsNode);
    }

    /**
     * Config download file info fileInfoMap in node.
     * @param node node
     * @param fileName fileName to download name
     * @param dstPath dstPath of node to be stored
     * @param downloadStatus download file status
     * @return config success or not.
     */
    public boolean configNodeDownloadFileInfo(ManagedNode node, String fileName, String dstPath,
                                              DownloadState downloadStatus) {
        // Rejects a null node, or an empty file name or path; ValidateUtil.isEmpty is given both
        // strings.
        if ((node == null) || ValidateUtil.isEmpty(fileName, dstPath)) {
            LOG.error("Config node download fileName failed for parameter is invalid.");
            return false;
        }
        Map<String, DownloadFileInfo> downFileInfoMap = node.getDownloadNode().getDownloadFileInfoMap(
                node.getCpuType(), node.getOsInfo());
        // The new entry replaces any entry with the same file name in the node's map for its own
        // CPU type and OS. No role instances or source node are set on it.
        DownloadFileInfo info = new DownloadFileInfo();
        info.setFileName(fileName);
        info.setDownloadState(downloadStatus);
        info.setLocalPathPath(dstPath);
        downFileInfoMap.put(fileName, info);
        return true;
    }

    /**
     * start handle Download response.
     */
    private void startHandleRsp() {
        // handle download response start.
        LOG.info("Node download file start.");
        // Set to false so the loop runs; stopHandleRsp sets it back to true once the loop exits.
        isHandleEnd = false;
    }

    /**
     * Stop handle Download response.
     */
    private void stopHandleRsp() {
        // handle download response end.
        LOG.info("Node download file end.");
        isHandleEnd = true;
    }
    
    /**
	 * Returns outcome in case of successful message reception from agent
	 * 
	 * @param response
	 *            Node setup response
	 * @return Outcome
	 */
	protected Outcome convertToSuccess(DownloadFileResponse response) {
		// The response node is merged with the physical node information and becomes the only node
		// of a new Outcome.
		Node node = response.getNode();
		node = response.getPhysicalNodeInfo().saveAsNode(node);
		Outcome outcome = new Outcome();
		outcome.setNodeInfos(new ArrayList<>());
		outcome.getNodeInfos().add(node);
		return outcome;
	}
	
	/**
	 * Returns outcome when a failure message is received from an agent
	 * 
	 * @param response
	 *            Node setup response from agent
	 * @return Outcome containing failure details
	 */
	protected Outcome convertToFailure(DownloadFileResponse response) {
		Node node = response.getNode();
		// The failure text goes into the node name, framed by # marks, together with the agent's
		// stderr and the script that was run.
		node.setName("#" + node.getName() + ": Node setup incomplete# "
				+ response.getLastCommandResponse().getStdErr() + " while "
				+ response.getLastCommandResponse().getCommand().getExecutableScript());
		node = response.getPhysicalNodeInfo().saveAsNode(node);
		Outcome outcome = new Outcome();
		outcome.setNodeInfos(new ArrayList<>());
		outcome.getNodeInfos().add(node);
		// stderr is used as the cause when it is not empty, otherwise stdout. abbreviate shortens
		// text over 256 characters, so a 300-character message becomes 253 characters plus an
		// ellipsis.
		String error = StringUtils.isNotEmpty(response.getLastCommandResponse().getStdErr())
				? response.getLastCommandResponse().getStdErr() : response.getLastCommandResponse().getStdOut();
		outcome.setCause(StringUtils.abbreviate(error, CAUSE_INFO_LENGTH_MAX));
		// The name of the failed file goes into the extension as the JSON of a DownloadFile.
		DownloadFile file = new DownloadFile();
		file.setFileName(response.getFileName());
		outcome.setExtension(JsonUtil.object2Json(file));
		return outcome;
	}
	
	/**
	 * Returns outcome with failure message for instances where failure cannot
	 * be attributed due to communication errors or exceptions
	 * 
	 * @param identity
	 *            Node identity
	 * @param throwable
	 *            Throwable with cause for failure
	 * @return pair containing node info and failure type
	 */
	protected Pair<Node, Integer> exceptionFailure(NodeIdentity identity, Throwable throwable) {
		// Builds a Node from the identity alone, since no agent response exists. The exception
		// text goes into the name, and the node is paired with the integer 1.
		Node node = new Node();
		node.setId(identity.getId());
		node.setName("#" + identity.getName() + ": Node setup failure#" + throwable.toString());
		node.setHostName(identity.getHostName());
		node.setIpAddress(identity.getHostIP());
		node.setBusinessIpAddress(identity.getHostBusinessIP());
		return new Pair<>(node, 1);
	}
}
