/*
 * Runs the root-level uninstall script of a patch, as root through sudo, on every host still in
 * UNINSTALLING, and only when isInstallRootPatch reports that the action has a root part. Hosts
 * whose script fails are set to UNINSTALL_FAILED and named in the thrown exception; if none fail,
 * the step calls waitFIMStartup before returning.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PatchStep(stageName = "uninstall_root_patch")
public class UninstallRootPatchStep extends PatchAbstractStep {
    static Logger LOG = LoggerFactory.getLogger(UninstallRootPatchStep.class);

    static String UNINSTALL_PATCH_SCRIPT = "/root/uninstall_root_patch.sh";
    private static final String UNINSTALL_ERROR_MESSAGE = "execute uninstall root patch script failed";

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        if (!isInstallRootPatch(patchAction)) {
            LOG.info("Skip uninstall root patch.");
            return;
        }
        String patchName = patchAction.getPatchName();
        List<HostPatchState> uninstallHosts = patchOpDao.getPatchHostsWithState(patchName, PatchState.UNINSTALLING);
        if (uninstallHosts.isEmpty()) {
            LOG.info(String.format("Patch %s hosts all have been uninstalled.", patchName));
            return;
        }

        // uninstallRootPatch returns the IPs that failed; an empty or null result counts as
        // success because isNotEmpty handles both.
        List<String> failedIps = uninstallRootPatch(patchAction, uninstallHosts);
        if (CollectionUtils.isNotEmpty(failedIps)) {
            patchOpDao.updateHostPatchState(patchAction.getPatchName(), failedIps,
                    PatchState.UNINSTALL_FAILED.getCode());
            throw new PatchException(UNINSTALL_ERROR_MESSAGE,
                    ErrorCodeWizard.ClusterPatchCommon.UNINSTALL_PATCH_SCRIPT_FAILED, limitingJoin(failedIps));
        }
        // Reached only when no host reported a failure.
        waitFIMStartup();
    }

    protected List<String> uninstallRootPatch(PatchAction patchAction, List nodes) throws PatchException {
        Map<String, String> params = new HashMap<>();
        // For patch name P the command is /opt/Bigdata_patches/P/root/uninstall_root_patch.sh, a
        // fixed root location that does not depend on the patch's local path.
        String rootPatchBasePath = "/opt/Bigdata_patches/" + patchAction.getPatchName();
        String rootPatchInstallCommand = rootPatchBasePath + UNINSTALL_PATCH_SCRIPT;
        try {
            // The command is wrapped as one batch holding one command and run with the
            // sudoCommonTask task as user root, using the action's sudo certificate and its type;
            // params stays empty and cxt is the context inherited from the parent step.
            return SshExecuteUtil.executeSimpleTaskAndCheckResult(
                    nodes, "sudoCommonTask", params, "root", patchAction.getSudoCertificate(),
                    patchAction.getSudoCertificateType(), Collections.singletonList(Collections.singletonList(rootPatchInstallCommand)), cxt);
        } catch (Exception e) {
            // Any error from the SSH call, not just a failed script, becomes
            // UNINSTALL_PATCH_SCRIPT_FAILED here, and no failed IPs are passed back in that case.
            LOG.error("Failed to uninstall root patch {}", patchAction.getPatchName(), e);
            throw new PatchException("Failed to uninstall root patch path",
                    ErrorCodeWizard.ClusterPatchCommon.UNINSTALL_PATCH_SCRIPT_FAILED);
        }
    }
}
