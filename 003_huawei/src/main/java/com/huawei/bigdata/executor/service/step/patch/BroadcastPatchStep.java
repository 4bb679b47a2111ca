/*
 * Distributes a patch to hosts still being installed or uninstalled and, for root patches, then
 * copies and unpacks a root archive as the root user. execute reads those hosts and the patch
 * record through the DAO. It calls broadcast to run the distribution task over SSH through the
 * inherited batchSshExecute, and reaches the root phase only when every host succeeded. broadcast
 * points the remote task at this machine's address plus the patch's local directory. Failed IPs
 * from either phase become a PatchException with DISTRIBUTOR_PATCH_FAILED and the joined IP list.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Copy the patch from LocalPath
 *
 */
@Component
@PatchStep(stageName = "broadcast_patch")
public class BroadcastPatchStep extends PatchAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(BroadcastPatchStep.class);

    /**
     * Relative to the patch's local path; broadcast joins the two with File.separator.
     */
    private static final String DISTRIBUTOR_PATCH_SCRIPT = "common/distrPatchtoNode.sh";

    /**
     * Host states that still need the patch delivered; hosts in any other state are skipped by
     * execute.
     */
    private static final List<Integer> PATCH_STATES =
            Arrays.asList(PatchState.INSTALLING.getCode(), PatchState.UNINSTALLING.getCode());

    /**
     * Fails fast: a non-empty failure list from the normal broadcast throws before the root phase,
     * so root files are pushed only when all hosts received the patch.
     */
    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        try {
            String patchName = patchAction.getPatchName();

            // Exit directly without hosts that needed to operate.
            List<HostPatchState> hostList = patchOpDao.getPatchHostsWithStates(patchName, PATCH_STATES);
            // With no pending hosts there is nothing to send, and returning here also skips
            // reading the patch record.
            if (hostList.isEmpty()) {
                LOG.info(String.format("Patch %s hosts all have been installed or uninstalled.", patchName));
                return;
            }

            // Only the first record is used; an empty list throws IndexOutOfBoundsException, which
            // the generic catch turns into DISTRIBUTOR_PATCH_FAILED.
            List<MRSPatch> mrsPatches = patchOpDao.getMRSPatch(patchName);
            // The true argument is handed through unchanged as sshBatchExitOnFailed to
            // SshBatchExecuteParams.
            List<String> failedIps = broadcast(patchOpDao, patchAction, hostList, mrsPatches.get(0), true);

            if (CollectionUtils.isNotEmpty(failedIps)) {
                throw new PatchException("distributor Patch failed",
                        ErrorCodeWizard.ClusterPatchCommon.DISTRIBUTOR_PATCH_FAILED, limitingJoin(failedIps));
            }
            // isInstallRootPatch is inherited; the root phase runs only when it holds, and its
            // failures use the same error code as the normal broadcast.
            if (isInstallRootPatch(patchAction)) {
                List<String> failedRootPatchIps = broadcastRootPatch(mrsPatches.get(0), patchAction, hostList);
                if (CollectionUtils.isNotEmpty(failedRootPatchIps)) {
                    throw new PatchException("distributor Root Patch failed",
                            ErrorCodeWizard.ClusterPatchCommon.DISTRIBUTOR_PATCH_FAILED, limitingJoin(failedRootPatchIps));
                }
            }
            LOG.info(String.format("Patch %s distributor success. Go to the next step", patchName));
        } catch (PatchException e) {
            LOG.error("Some nodes failed while run ssh scripts", e);
            throw e;
        } catch (Exception e) {
            LOG.error("Distributor Patch failed with exception: ", e);
            throw new PatchException("distributor Patch failed",
                    ErrorCodeWizard.ClusterPatchCommon.DISTRIBUTOR_PATCH_FAILED);
        }
    }

    /**
     * Returns a copy of hostList without every host whose IP equals the first node's address from
     * getOMSNodes, leaving the caller's list untouched. Exactly two nodes are required: one or
     * three both throw FAILED_TO_GET_MASTER_IPS.
     */
    private List<HostPatchState> excludeOmsMaster(List<HostPatchState> hostList) throws PatchException {
        List<HostPatchState> excludeOmsMaster = new ArrayList<>(hostList);
        List<Node> omsNodes = FiMngClient.getInstance().getOMSNodes();
        if (omsNodes.size() != 2) {
            LOG.error("Executor ips count get from manager is not 2");
            throw new PatchException("Failed to get executor ips",
                    ErrorCodeWizard.ClusterPatchCommon.FAILED_TO_GET_MASTER_IPS);
        }
        excludeOmsMaster.removeIf(s -> s.getIp().equals(omsNodes.get(0).getIpAddress()));
        return excludeOmsMaster;
    }

    /**
     * Copies root_patch.tar.gz as root into /opt/Bigdata_patches/<patchName> plus DOWNLOAD_SUB_DIR
     * and unpacks it there. It returns the IPs that failed the copy followed by those that failed
     * the unpack. The directory is created only on the hosts left by excludeOmsMaster, while the
     * copy and unpack run on the full hostList.
     */
    private List<String> broadcastRootPatch(MRSPatch mrsPatch, PatchAction patchAction, List<HostPatchState> hostList) throws Exception {
        List<String> failedNodes = new ArrayList<>();
        LOG.info("Start to broadcast root patch for hosts: {}",
                hostList.stream().map(HostPatchState::getIp).collect(Collectors.joining(",")));
        String rootPatchBasePath = "/opt/Bigdata_patches/" + mrsPatch.getPatchName();
        String rootPatchDownloadPath = rootPatchBasePath + DOWNLOAD_SUB_DIR;
        List<HostPatchState> excludeOmsMaster = excludeOmsMaster(hostList);
        createRootPatchPath(rootPatchDownloadPath, patchAction, excludeOmsMaster);
        Map<String, String> params = new HashMap<>();
        params.put("source", rootPatchDownloadPath + "root_patch.tar.gz");
        params.put("dist", rootPatchDownloadPath);
        // Root用户分发文件
        List<String> scpFailedNodes = SshExecuteUtil.executeSimpleTaskAndCheckResult(hostList, "scpCommonTask",
                params, "root", cxt, patchAction.getSudoCertificate(), patchAction.getSudoCertificateType());
        // A copy failure is only logged here; the unpack still runs on every host, and the caller
        // gets both failure lists together.
        if(CollectionUtils.isNotEmpty(scpFailedNodes)) {
            LOG.error("Failed to broadcast root patch for hosts: {}", scpFailedNodes);
        } else {
            LOG.info("Broadcast root patch successful.");
        }
        // 解压root补丁包，修改文件权限
        String untarCommand = String.format("tar -xv --no-same-owner -f %s -C %s && chown root:wheel -R %s && "
                        + "chmod 540 -R %s && find %s -type d | xargs chmod 550",
                rootPatchDownloadPath + "root_patch.tar.gz", rootPatchBasePath,
                rootPatchBasePath, rootPatchBasePath, rootPatchBasePath);
        // This is a different overload from the copy call: the certificates come before the
        // command list and cxt comes last.
        List<String> untarFailedNodes = SshExecuteUtil.executeSimpleTaskAndCheckResult(hostList,
                "sudoCommonTask", params, "root", patchAction.getSudoCertificate(),
                patchAction.getSudoCertificateType(), Collections.singletonList(Collections.singletonList(untarCommand)), cxt);
        // A host that fails both the copy and the unpack appears twice in the result.
        failedNodes.addAll(scpFailedNodes);
        failedNodes.addAll(untarFailedNodes);
        return failedNodes;
    }

    /**
     * Builds the parameters for distributorPatchTask and returns the failed IPs reported by the
     * inherited batchSshExecute; sshBatchExitOnFailed is passed through unchanged.
     */
    public List<String> broadcast(IPatchOpDao patchOpDao, PatchAction patchAction,
                                  List<HostPatchState> hostList, MRSPatch mrsPatch,
                                  boolean sshBatchExitOnFailed)
            throws PatchException, UnknownHostException {
        Map<String, String> params = new HashMap<>();
        String patchLocalPath = mrsPatch.getLocalPath();
        // The patch directory must exist on this machine because the sftp paths built below point
        // into it.
        if (!new File(patchLocalPath).exists()) {
            LOG.info(String.format("Patch %s localPath is not exist. could be installed", mrsPatch.getPatchName()));
            throw new PatchException("Patch local file not found",
                    ErrorCodeWizard.ClusterPatchCommon.DISTRIBUTOR_PATCH_FAILED);
        }

        // getLocalHost can throw UnknownHostException, which propagates to the caller; the
        // resolved address is the host part of both sftp paths.
        InetAddress address = InetAddress.getLocalHost();
        String hostIp = address.getHostAddress();
        // sftp path of the distribution script on this host, as <ip>:<localPath>/common/distrPatchtoNode.sh
        params.put("PATCH_SCRIPT_FTPPATH", hostIp + ":" + patchLocalPath + File.separator + DISTRIBUTOR_PATCH_SCRIPT);
        // sftp path of the patch download directory on this host, as <ip>:<localPath>/download
        params.put("PATCH_FTPPATH", hostIp + ":" + patchLocalPath + File.separator + "download");
        params.put("PATCH_NAME", mrsPatch.getPatchName());
        // Taken from this machine's environment and given to the task as-is.
        params.put("BIGDATA_HOME", EnvUtil.getBigdataHome());
        return batchSshExecute(patchOpDao, patchAction, hostList,
                new SshBatchExecuteParams("distributorPatchTask", params, sshBatchExitOnFailed));
    }
}
