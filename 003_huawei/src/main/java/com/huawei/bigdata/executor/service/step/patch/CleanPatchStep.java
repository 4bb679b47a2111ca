/*
 * Runs a patch's clean script over SSH, through the inherited batchSshExecute, on every host in
 * UNINSTALLING state. Failed hosts are written back as UNINSTALL_FAILED, and then a PatchException
 * with CLEAN_PATCH_SCRIPT_FAILED and their IPs is thrown. There is no catch, so DAO or indexing
 * errors propagate unwrapped.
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

/**
 * uninstall step: clean patch after patch file distributor
 * call script to deploy(install or uninstall) the patch
 *
 */
@PatchStep(stageName = "clean_patch")
public class CleanPatchStep extends PatchAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(CleanPatchStep.class);

    /**
     * Starts with a slash, so it is appended directly to the local path: /x/p gives
     * /x/p/common/clean.sh.
     */
    private static final String CLEAN_SCRIPT = "/common/clean.sh";

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        // Only the first patch record is read; an empty list throws IndexOutOfBoundsException out
        // of execute.
        List<MRSPatch> mrsPatch = patchOpDao.getMRSPatch(patchAction.getPatchName());

        Map<String, String> params = new HashMap<>();
        params.put("PATCH_SCRIPT", mrsPatch.get(0).getLocalPath() + CLEAN_SCRIPT);

        List<HostPatchState> pathHosts = patchOpDao.getPatchHostsWithState(patchAction.getPatchName(),
                PatchState.UNINSTALLING);
        LOG.debug("Execute clean path script nodes: " + pathHosts);

        List<String> failedIps = batchSshExecute(patchOpDao, patchAction, pathHosts,
                new SshBatchExecuteParams("uninstallPatchTask", params));

        // The state is updated before throwing so the failed hosts stay recorded even though the
        // step aborts.
        if (CollectionUtils.isNotEmpty(failedIps)) {
            patchOpDao.updateHostPatchState(patchAction.getPatchName(), failedIps,
                    PatchState.UNINSTALL_FAILED.getCode());
            throw new PatchException("Execute clean patch script failed",
                    ErrorCodeWizard.ClusterPatchCommon.CLEAN_PATCH_SCRIPT_FAILED, limitingJoin(failedIps));
        }
    }
}
