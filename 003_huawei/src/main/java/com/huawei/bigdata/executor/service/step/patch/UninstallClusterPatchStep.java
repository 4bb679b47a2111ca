/*
 * Runs the uninstall script on every host still in the UNINSTALLING state, then waits for the
 * manager to come back. The script path is the patch's local path plus
 * /cluster/uninstall_cluster_patch.sh, passed as PATCH_SCRIPT to the uninstall SSH task through
 * batchSshExecute. That call stops after the first failing batch and marks later hosts SKIPPED.
 * Any failed IPs end the step with the uninstall-script error and up to 20 IPs, so only a run with
 * no failures reaches waitFIMStartup.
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

@PatchStep(stageName = "uninstall_cluster_patch")
public class UninstallClusterPatchStep extends PatchAbstractStep {

    private static final Logger LOG = LoggerFactory.getLogger(UninstallClusterPatchStep.class);

    private static final String UNINSTALL_PATCH_SCRIPT = "/cluster/uninstall_cluster_patch.sh";

    private static final String UNINSTALL_PATCH_TASK = "uninstallPatchTask";

    private static final String UNINSTALL_ERROR_MESSAGE = "execute uninstall patch script failed";

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction)
        throws PatchException {
        String patchName = patchAction.getPatchName();

        List<HostPatchState> uninstallHosts = patchOpDao.getPatchHostsWithState(patchName, PatchState.UNINSTALLING);
        // Hosts already moved out of UNINSTALLING are left alone, so a rerun after every host has
        // finished does nothing.
        if (uninstallHosts.isEmpty()) {
            LOG.info(String.format("Patch %s hosts all have been uninstalled.", patchName));
            return;
        }

        List<MRSPatch> mrsPatch = patchOpDao.getMRSPatch(patchName);
        Map<String, String> params = new HashMap<>();
        // Uses the first stored record's local path; in uninstall mode, hosts whose failure
        // message mentions a missing file or directory are not reported as failed.
        params.put("PATCH_SCRIPT", mrsPatch.get(0).getLocalPath() + UNINSTALL_PATCH_SCRIPT);
        List<String> failedIps = batchSshExecute(patchOpDao, patchAction, uninstallHosts,
            new SshBatchExecuteParams(UNINSTALL_PATCH_TASK, params));

        if (CollectionUtils.isNotEmpty(failedIps)) {
            throw new PatchException(UNINSTALL_ERROR_MESSAGE, ErrorCodeWizard.ClusterPatchCommon.UNINSTALL_PATCH_SCRIPT_FAILED, limitingJoin(failedIps));
        }
        waitFIMStartup();
    }
}
