/*
 * Shared base for patch workflow steps: it names each step from its PatchStep annotation and
 * supplies helpers that subclasses call from execute(IPatchOpDao, PatchAction). batchSshExecute
 * runs a remote task over hosts in fixed-size batches, records failed and skipped host states
 * through the DAO and returns the failed IPs. waitFIMStartup polls the manager's health until it
 * reports a settled state. The root-patch helpers decide whether root content applies and prepare
 * a root-owned directory on the nodes over sudo SSH, while limitingJoin caps long host lists in
 * error details.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.common.util.CheckUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.executor.config.PatchConfig;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.fibean.ClusterHealthStatus;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;
import com.huawei.bigdata.executor.service.step.AbstractStep;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public abstract class PatchAbstractStep extends AbstractStep {

    protected static final String PATCHES_LOCAL_ROOT_DIR = EnvUtil.getBigdataHome() + "/patches/";

    protected static final String ROOT_PATCHES_LOCAL_ROOT_DIR = "/opt/Bigdata_patches/";

    private static final Logger LOG = LoggerFactory.getLogger(PatchAbstractStep.class);

    public static final String SUDO_COMMON_TASK = "sudoCommonTask";

    public static final String SCP_COMMON_TASK = "scpCommonTask";

    protected static final String NO_SUCH_FILE_OR_DIRECTORY = "No such file or directory";

    protected static final String TAR_GZ_POSTFIX = ".tar.gz";

    protected static final String ROOT_TAR_GZ_POSTFIX = "_root.tar.gz";

    protected static final String THIN_ROOT_PATCH_TAR = "root_patch.tar.gz";

    public static final String DOWNLOAD_SUB_DIR = File.separator + "download" + File.separator;

    /**
     * Accepts MRS_ followed by digits and dots, an optional -LTS, then more digits and dots, e.g.
     * MRS_3.1.0-LTS.1, so spaces, slashes and shell separators cannot reach the command built in
     * createRootPatchPath.
     */
    protected static final String PATCH_NAME_PATTERN = "^MRS_[0-9\\.]*(-LTS)?[0-9\\.]*$";

    /**
     * Taken from the Spring holder when each step instance is created and passed to the sudo SSH
     * helper.
     */
    protected ApplicationContext cxt = SpringContextHolder.getApplicationContext();

    public PatchAbstractStep() {
        getStep().setName(this.getClass().getAnnotation(PatchStep.class)
            .stageName());
    }

    /**
     * Field initializers run before the constructor body, so this lookup happens as each step is
     * created; its batch size drives batchSshExecute.
     */
    private final PatchConfig patchConfig = (PatchConfig) SpringContextHolder.getBean("patchConfig");

    @Override
    public boolean execute()
        throws Exception {
        return false;
    }

    public abstract void execute(IPatchOpDao patchOpDao, PatchAction patchAction)
        throws PatchException;

    /**
     * Splits the hosts into batches of the configured SSH batch size and runs the task on one
     * batch at a time; for example 7 hosts with size 3 run as 3, 3 and 1. Each batch's failed IPs
     * are stored with the install-failed or uninstall-failed state and added to the result. With
     * exitOnFailed the loop stops after the first failing batch and all later hosts are stored as
     * SKIPPED. An exception from the SSH helper aborts the call with no updates for that batch or
     * any later one.
     */
    protected List<String> batchSshExecute(IPatchOpDao patchOpDao, PatchAction patchAction,
        List<HostPatchState> hostPatchStates, SshBatchExecuteParams sshBatchExecuteParams)
        throws PatchException {
        List<String> failedIps = new ArrayList<>();
        if (CollectionUtils.isEmpty(hostPatchStates)) {
            return failedIps;
        }

        int patchState = PatchAction.PatchActionType.INSTALL.equals(patchAction.getActionType()) ? PatchState.INSTALL_FAILED.getCode() : PatchState.UNINSTALL_FAILED.getCode();
        LOG.info("Run ssh task with concurrency " + patchConfig.getSshBatchSize());
        // ListUtils.partition needs a positive batch size, and the batches it returns are views
        // over hostPatchStates.
        List<List<HostPatchState>> partition = ListUtils.partition(hostPatchStates, patchConfig.getSshBatchSize());
        // Declared outside the loop so the skipped-host pass below knows which batch the loop
        // stopped at.
        int index;
        for (index = 0; index < partition.size(); index++) {
            List<HostPatchState> executeHosts = partition.get(index);
            List<Node> successNodes = new ArrayList<>();
            List<Node> failNodes = new ArrayList<>();
            try {
                LOG.debug("Execute {} path script nodes: {}", sshBatchExecuteParams.getTaskBean(), executeHosts);
                SshExecuteUtil.executeSimpleTask(executeHosts, sshBatchExecuteParams.getTaskBean(),
                    sshBatchExecuteParams.getScriptParams(), successNodes, failNodes);
                LOG.debug("Complete {} path script nodes: {}, failed nodes: {}",
                    sshBatchExecuteParams.getTaskBean(), successNodes, failNodes);
            } catch (Exception e) {
                LOG.error("execute {} patch script failed, Exception:{}", sshBatchExecuteParams.getTaskBean(), e);
                throw new PatchException("Execute patch script error",
                    ErrorCodeWizard.ClusterPatchCommon.EXECUTE_PATCH_SCRIPT_FAILED);
            }

            List<String> failedIpsPartition;
            // On uninstall, a node whose message mentions a missing file or directory is not
            // counted as failed; a node with no message still is.
            if (PatchAction.PatchActionType.UNINSTALL.equals(patchAction.getActionType())) {
                failedIpsPartition = failNodes.stream()
                    .filter(node -> StringUtils.isEmpty(node.getMessage()) || !node.getMessage().contains(NO_SUCH_FILE_OR_DIRECTORY))
                    .map(Node::getIpAddress).collect(Collectors.toList());

            } else {
                failedIpsPartition = NodeUtil.getNodeIpList(failNodes);
            }
            LOG.info("Execute failed nodes: {}", failedIpsPartition);
            if (CollectionUtils.isNotEmpty(failedIpsPartition)) {
                patchOpDao.updateHostPatchState(patchAction.getPatchName(), failedIpsPartition, patchState);
                failedIps.addAll(failedIpsPartition);
                if(sshBatchExecuteParams.getExitOnFailed()) {
                    break;
                }
            }
        }

        // update skipped host status
        if (index < partition.size() - 1) {
            List<String> skipIps = new ArrayList<>();
            for (index++; index < partition.size(); index++) {
                partition.get(index).stream().map(HostPatchState::getIp).forEach(skipIps::add);
            }
            patchOpDao.updateHostPatchState(patchAction.getPatchName(), skipIps, PatchState.SKIPPED.getCode());
        }
        return failedIps;
    }

    /**
     * Polls the manager health every 10 seconds for up to 10 minutes and returns once the state is
     * GOOD or BAD, treating either as the manager being up and answering. Any other state, a null
     * state or an exception from the client just leads to another attempt. The elapsed-time check
     * comes before each attempt, so the last sleep can run slightly past the limit before the
     * timeout error is thrown.
     */
    public static void waitFIMStartup()
        throws PatchException {
        long startTime = System.currentTimeMillis();
        int timeout = 600000; // timeout 10 minutes
        int interval = 10000; // check per 10 second

        FiMngClient fiMngClient = FiMngClient.getInstance();
        while (System.currentTimeMillis() - startTime < timeout) {
            // check fim startup
            try {
                ClusterHealthStatus clusterHealthStatus = fiMngClient.getFIMHealthStatus();

                if (clusterHealthStatus.getState() != null && (clusterHealthStatus.getState().equals("GOOD")
                    || clusterHealthStatus.getState().equals("BAD"))) {
                    LOG.info("FMI already startup");
                    return;
                } else {
                    LOG.info("FMI health state is {}, wait and retry", clusterHealthStatus.getState());
                }
            } catch (Exception e) {
                LOG.info("Catch exception while check FIM startup status", e);
            }

            // wait retry
            LOG.info("FMI not startup yet, retry after {} ms", interval);
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interruption into a
                // PatchException, so callers further up can still see it.
                Thread.currentThread().interrupt();
                LOG.error("Interrupted while waiting FIM startup");
                throw new PatchException("Interrupted while waiting Manager startup",
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_SCRIPT_FAILED);
            }
        }
        LOG.error("Timeout while waiting FIM startup, has waited for {} ms", timeout);
        throw new PatchException("Timeout while waiting Manager startup",
            ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_SCRIPT_FAILED);
    }

    /**
     * Describes the local machine as the only host, with the patch name and an INSTALLING or
     * UNINSTALLING state that matches the action type; the entry is built but not stored here.
     */
    public List<HostPatchState> getMasterHost(PatchAction patchAction)
        throws UnknownHostException {
        InetAddress address = InetAddress.getLocalHost();
        String hostIp = address.getHostAddress();
        String hostName = address.getHostName();
        List<HostPatchState> masterHostList = new ArrayList<>();
        HostPatchState masterNode = new HostPatchState.Builder().patchName(patchAction.getPatchName())
            .hostname(hostName).ip(hostIp).patchState(
                patchAction.getActionType() == PatchAction.PatchActionType.INSTALL
                    ? PatchState.INSTALLING.getCode() : PatchState.UNINSTALLING.getCode())
            .build();

        masterHostList.add(masterNode);
        return masterHostList;
    }

    /**
     * Joins at most limit items with ", " and appends "..." when some were dropped. With limit 20,
     * 25 IPs give the first 20 followed by "...", exactly 20 give all of them with no suffix, and
     * an empty list gives an empty string.
     */
    public static String limitingJoin(List<String> stringList, int limit) {
        boolean omitted = false;
        int toIndex = stringList.size();
        if (limit < stringList.size()) {
            toIndex = limit;
            omitted = true;
        }
        List<String> list = stringList.subList(0, toIndex);
        String result = String.join(", ", list);
        if (omitted) {
            return result + "...";
        }
        return result;
    }

    public static String limitingJoin(List<String> stringList) {
        return limitingJoin(stringList, 20);
    }

    /**
     * True only for the ROOT or ALL patch types; a null type is logged and treated as no root
     * content.
     */
    protected boolean isInstallRootPatch(PatchAction patchAction) {

        if (patchAction.getPatchType() == null) {
            LOG.info("Patch type is null");
            return false;
        }

        if (PatchAction.PatchType.ROOT.equals(patchAction.getPatchType()) || PatchAction.PatchType.ALL.equals(patchAction.getPatchType())) {
            LOG.info("Patch type is {}", patchAction.getPatchType());
            return true;
        }

        return false;
    }

    /**
     * Builds one shell command that removes this patch's directory under the root patches
     * directory, recreates rootPatchPath, then sets mode 550 and root:wheel ownership recursively
     * on the whole root patches directory. It runs on all nodes at once as root, through the sudo
     * task and with the action's sudo certificate. The ';' separators let mkdir run even if rm
     * fails, while '&&' runs chown only after chmod succeeds. An SSH exception and a non-empty
     * failed-node list both end in the create-path error code, and the second also carries up to
     * 20 node entries.
     */
    protected void createRootPatchPath(String rootPatchPath, PatchAction patchAction, List nodes)
        throws PatchException {

        LOG.info("Create root patch path:{}", rootPatchPath);
        // 检查补丁名合法，防止拼接命令注入
        if (!CheckUtil.checkValid(patchAction.getPatchName(), PATCH_NAME_PATTERN)) {
            throw new PatchException("Invalid patch name.",
                    ErrorCodeWizard.ClusterPatchCommon.PATCH_VERIFY_FAILED);
        }
        Map<String, String> params = new HashMap<>();
        // The trailing separator marks the patch's own directory, e.g.
        // /opt/Bigdata_patches/MRS_3.1.0/ for patch MRS_3.1.0.
        String rootBasePath = ROOT_PATCHES_LOCAL_ROOT_DIR + patchAction.getPatchName() + File.separator;

        String mkdirCommand = String.format("rm -rf %s ; mkdir -p %s ; chmod 550 -R %s && chown root:wheel -R %s",
            rootBasePath, rootPatchPath, ROOT_PATCHES_LOCAL_ROOT_DIR, ROOT_PATCHES_LOCAL_ROOT_DIR);

        List<String> failNodes;
        try {
            // Execute tasks for all nodes at the same time
            failNodes = SshExecuteUtil.executeSimpleTaskAndCheckResult(nodes, SUDO_COMMON_TASK, params,
                    "root", patchAction.getSudoCertificate(), patchAction.getSudoCertificateType(),
                    Collections.singletonList(Collections.singletonList(mkdirCommand)), cxt);
        } catch (Exception e) {
            LOG.error("Failed to create root patch path {}, Error is {}", rootPatchPath, e);
            throw new PatchException("Failed to create root patch path",
                    ErrorCodeWizard.ClusterPatchCommon.CREATE_PATCH_BASE_PATH_FAILED);
        }

        if (CollectionUtils.isNotEmpty(failNodes)) {
            LOG.error("Failed to create root patch path {}, failed nodes is {}", rootPatchPath, failNodes);
            throw new PatchException("Failed to create root patch path",
                    ErrorCodeWizard.ClusterPatchCommon.CREATE_PATCH_BASE_PATH_FAILED, limitingJoin(failNodes));
        }
    }
}
