/*
 * Runs the executor-and-Knox step of a patch uninstall, a step that has to get through restarting
 * the executor it runs in. On the first pass it takes the hosts still in UNINSTALLING and runs the
 * patch's uninstall script on them in one SSH batch. Hosts whose script fails are marked
 * UNINSTALL_FAILED. Otherwise it restarts Knox on the hosts, writes a mark file and restarts the
 * executor. When the step is entered and finds the mark file, it deletes the mark and returns, so
 * the script and restarts are not repeated.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

@PatchStep(stageName = "uninstall_executor_knox_patch")
public class UninstallExecutorKnoxPatchStep extends ExecutorKnoxAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(UninstallExecutorKnoxPatchStep.class);
    private static final String PATCH_EXECUTOR_KNOX_CMD = "/executor/uninstall_executor_patch.sh";
    private static final String MARK_FILE = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "uninstall_patch_mark";
    private static final String UNINSTALL_EK_PATCH_TASK = "uninstallExecutorKnoxPatchTask";
    /**
     * Spring context taken once at construction and handed to restartKnox.
     */
    private ApplicationContext cxt = null;

    public UninstallExecutorKnoxPatchStep() {
        this.cxt = SpringContextHolder.getApplicationContext();
    }

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        String patchName = patchAction.getPatchName();
        // Only the first patch record is used, for the local directory that holds the uninstall
        // script.
        List<MRSPatch> mrsPatch = patchOpDao.getMRSPatch(patchName);

        List<HostPatchState> hostList = patchOpDao.getPatchHostsWithState(patchName, PatchState.UNINSTALLING);
        if (hostList.isEmpty()) {
            LOG.info(String.format("Uninstall patch %s hosts all have been done.", patchName));
            return;
        }

        // A mark file left behind means the executor has already been restarted by this step.
        try {
            if (isRestarted(MARK_FILE)) {
                // Deleting the mark before returning lets a later uninstall go through the full
                // path again instead of stopping here.
                deleteMarkFile(MARK_FILE);
                return;
            }
        } catch (Exception exception) {
            throw new PatchException(exception.getMessage(),
                    ErrorCodeWizard.ClusterPatchCommon.UNINSTALL_EXECUTOR_KNOX_PATCH_FAILED);
        }

        try {
            List<HostPatchState> ekHostList = new ArrayList<>();
            // ekHostList starts empty and is filled from hostList by the inherited fillHostList;
            // if nothing is added, no script is run.
            fillHostList(hostList, ekHostList);

            if(ekHostList.size() == 0) {
                LOG.info(String.format("Patch %s hosts all have been done.", patchName));
                return;
            }

            Map<String, String> params = new HashMap<>();
            // For a local path L the script run is L/executor/uninstall_executor_patch.sh, passed
            // to the batch task as PATCH_SCRIPT.
            params.put("PATCH_SCRIPT", mrsPatch.get(0).getLocalPath() + PATCH_EXECUTOR_KNOX_CMD);

            List<String> failedIps = new ArrayList<>();
            failedIps.addAll(batchSshExecute(patchOpDao, patchAction, ekHostList,
                    new SshBatchExecuteParams(UNINSTALL_EK_PATCH_TASK, params)));
            if (CollectionUtils.isNotEmpty(failedIps)) {
                // Only the IPs reported as failed are moved to UNINSTALL_FAILED; the exception
                // thrown next is caught by this block's own handler and replaced there.
                patchOpDao.updateHostPatchState(patchAction.getPatchName(), failedIps,
                        PatchState.UNINSTALL_FAILED.getCode());
                throw new PatchException("execute uninstall ek patch script failed",
                        ErrorCodeWizard.ClusterPatchCommon.UNINSTALL_EXECUTOR_KNOX_PATCH_FAILED);
            }

            restartKnox(ekHostList, cxt);

            // The mark is written before restartExecutor, so that once the executor is back this
            // step sees the mark and ends instead of running the script and the restarts again.
            createMarkFile(MARK_FILE);

            restartExecutor();
        } catch (Exception e) {
            LOG.error("uninstall executor knox patch failed with exception", e);
            // Every failure inside the block, including the script failure above, surfaces with
            // the same error code and its description; the cause is only logged.
            throw new PatchException(ErrorCodeWizard.ClusterPatchCommon.UNINSTALL_EXECUTOR_KNOX_PATCH_FAILED.getErrDesc(),
                    ErrorCodeWizard.ClusterPatchCommon.UNINSTALL_EXECUTOR_KNOX_PATCH_FAILED);
        }
    }
}
