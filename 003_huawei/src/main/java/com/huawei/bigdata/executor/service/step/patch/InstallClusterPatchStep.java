/*
 * Runs the cluster-side install script on every host whose patch row is INSTALLING, through an SSH
 * batch task, then calls waitFIMStartup. If no host is INSTALLING, the step returns at once. If
 * any host fails, a PatchException carrying the joined failed IPs stops the flow before the wait.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PatchStep(stageName = "install_cluster_patch")
public class InstallClusterPatchStep extends PatchAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(InstallClusterPatchStep.class);
    private static final String INSTALL_PATCH_SCRIPT = "/cluster/" + "install_cluster_patch.sh";
    private static final String INSTALL_PATCH_TASK = "installPatchTask";
    private static final String INSTALL_ERROR_MESSAGE = "execute install patch script failed";

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        String patchName = patchAction.getPatchName();
        // The INSTALLING list is queried twice: here as a guard, and again as the input to
        // installPatch.
        if (patchOpDao.getPatchHostsWithState(patchName, PatchState.INSTALLING).isEmpty()) {
            LOG.info(String.format("Patch %s hosts all have been installed.", patchName));
            return;
        }

        // Only the first record returned for the patch name is used, and its local path locates
        // the script.
        MRSPatch mrsPatch = patchOpDao.getMRSPatch(patchName).get(0);
        List<String> failedIps = installPatch(patchOpDao, patchAction,
                patchOpDao.getPatchHostsWithState(patchName, PatchState.INSTALLING), mrsPatch, true);

        if (CollectionUtils.isNotEmpty(failedIps)) {
            throw new PatchException(INSTALL_ERROR_MESSAGE,
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_PATCH_SCRIPT_FAILED, limitingJoin(failedIps));
        }

        // Reached only when failedIps is null or empty.
        waitFIMStartup();
    }

    /**
     * Builds PATCH_SCRIPT as the patch's local path plus /cluster/install_cluster_patch.sh, so a
     * local path P gives P/cluster/install_cluster_patch.sh. It hands that to the inherited
     * batchSshExecute under installPatchTask and returns the IPs that failed. sshBatchExitOnFailed
     * is passed through unchanged, and execute passes true.
     */
    public List<String> installPatch(IPatchOpDao patchOpDao, PatchAction patchAction,
                                     List<HostPatchState> installHosts, MRSPatch mrsPatch,
                                     boolean sshBatchExitOnFailed) throws PatchException {
        Map<String, String> params = new HashMap<>();
        params.put("PATCH_SCRIPT", mrsPatch.getLocalPath() + INSTALL_PATCH_SCRIPT);

        return super.batchSshExecute(patchOpDao, patchAction, installHosts,
                new SshBatchExecuteParams(INSTALL_PATCH_TASK, params, sshBatchExitOnFailed));
    }
}
