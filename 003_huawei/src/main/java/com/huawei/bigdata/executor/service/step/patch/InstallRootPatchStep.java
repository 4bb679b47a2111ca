/*
 * Installs the root-level part of a patch on every INSTALLING host, but only when
 * isInstallRootPatch allows it. The script sits under /opt/Bigdata_patches/<patch
 * name>/root/install_root_patch.sh. It runs either as root with the action's sudo certificate
 * through SshExecuteUtil or, when no certificate is set, as a sudo-prefixed command through the
 * inherited SSH batch. Any failed host stops the step with a PatchException that lists the IPs.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PatchStep(stageName = "install_root_patch")
public class InstallRootPatchStep extends PatchAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(InstallRootPatchStep.class);
    private static final String INSTALL_PATCH_SCRIPT = "/root/" + "install_root_patch.sh";
    private static final String INSTALL_PATCH_TASK = "installPatchTask";
    private static final String INSTALL_ERROR_MESSAGE = "execute install patch script failed";

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        // This gate comes first, so a skipped action never queries host states.
        if (!isInstallRootPatch(patchAction)) {
            LOG.info("Skip install root patch.");
            return;
        }

        String patchName = patchAction.getPatchName();
        if (patchOpDao.getPatchHostsWithState(patchName, PatchState.INSTALLING).isEmpty()) {
            LOG.info(String.format("Patch %s hosts all have been installed.", patchName));
            return;
        }

        // The path below is built from this record's patch name, not from its local path.
        MRSPatch mrsPatch = patchOpDao.getMRSPatch(patchName).get(0);
        List<String> failedIps = installPatch(patchOpDao, patchAction,
                patchOpDao.getPatchHostsWithState(patchName, PatchState.INSTALLING), mrsPatch, true);

        if (CollectionUtils.isNotEmpty(failedIps)) {
            throw new PatchException(INSTALL_ERROR_MESSAGE,
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_SCRIPT_FAILED, limitingJoin(failedIps));
        }
    }

    /**
     * Example: patch name N gives /opt/Bigdata_patches/N/root/install_root_patch.sh. A non-blank
     * sudo certificate selects the root path. A blank or null one runs "sudo <path>" under
     * installPatchTask, with sshBatchExitOnFailed passed on.
     */
    public List<String> installPatch(IPatchOpDao patchOpDao, PatchAction patchAction,
                                     List<HostPatchState> installHosts, MRSPatch mrsPatch,
                                     boolean sshBatchExitOnFailed) throws PatchException {
        String rootPatchBasePath = "/opt/Bigdata_patches/" + mrsPatch.getPatchName();
        String rootPatchInstallCommand = rootPatchBasePath + INSTALL_PATCH_SCRIPT;
        if (StringUtils.isNotBlank(patchAction.getSudoCertificate())) {
            return installRootPatch(patchOpDao, patchAction, installHosts, rootPatchInstallCommand);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("PATCH_SCRIPT", "sudo " + rootPatchInstallCommand);
            return super.batchSshExecute(patchOpDao, patchAction, installHosts,
                    new SshBatchExecuteParams(INSTALL_PATCH_TASK, params, sshBatchExitOnFailed));
        }
    }

    /**
     * Runs the command as user root under sudoCommonTask with no task parameters. The command
     * argument is one list holding the single command. It returns the failed host identifiers, or
     * an empty list when there are no hosts.
     */
    private List<String> installRootPatch(IPatchOpDao patchOpDao, PatchAction patchAction,
                                          List<HostPatchState> installHosts, String rootPatchInstallCommand) throws PatchException {
        Map<String, String> params = new HashMap<>();
        List<String> failedNodes = new ArrayList<>();
        if (CollectionUtils.isEmpty(installHosts)) {
            return failedNodes;
        }
        try {
            failedNodes = SshExecuteUtil.executeSimpleTaskAndCheckResult(installHosts, "sudoCommonTask", params,
                    "root", patchAction.getSudoCertificate(), patchAction.getSudoCertificateType(),
                    Collections.singletonList(Collections.singletonList(rootPatchInstallCommand)), cxt);
            // 更新安装失败的host
            if (CollectionUtils.isNotEmpty(failedNodes)) {
                // Failed hosts are set to INSTALL_FAILED before the list is returned, and execute
                // then throws on any non-empty list.
                patchOpDao.updateHostPatchState(patchAction.getPatchName(), failedNodes,
                        PatchState.INSTALL_FAILED.getCode());
            }
            return failedNodes;
        } catch (Exception e) {
            // Any exception, including one from the state update, is logged with the patch name
            // and rethrown as INSTALL_PATCH_SCRIPT_FAILED without the failed IPs.
            LOG.error("Failed to install root patch {}", patchAction.getPatchName(), e);
            throw new PatchException("Failed to install root patch path",
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_SCRIPT_FAILED);
        }
    }
}
