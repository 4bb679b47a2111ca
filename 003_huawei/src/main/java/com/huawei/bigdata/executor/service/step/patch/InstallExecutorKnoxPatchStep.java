/*
 * Runs an install script on the hosts that fillHostList selects from the INSTALLING rows, then
 * calls restartKnox and restartExecutor. A mark file is written just before restartExecutor. A
 * later run in which isRestarted reports that mark deletes it and returns instead of installing
 * again. If no host is INSTALLING, or none is selected, the step returns without running anything.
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

@PatchStep(stageName = "install_executor_knox_patch")
public class InstallExecutorKnoxPatchStep extends ExecutorKnoxAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(InstallExecutorKnoxPatchStep.class);

    private static final String PATCH_EXECUTOR_KNOX_CMD = "/executor/install_executor_patch.sh";

    private static final String MARK_FILE = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "install_patch_mark";

    private static final String INSTALL_EK_PATCH_TASK = "installExecutorKnoxPatchTask";

    /**
     * The application context is taken from the holder when the instance is created, and it is
     * passed to restartKnox.
     */
    private ApplicationContext cxt = SpringContextHolder.getApplicationContext();

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        String patchName = patchAction.getPatchName();
        List<MRSPatch> mrsPatch = patchOpDao.getMRSPatch(patchName);
        List<HostPatchState> hostList = patchOpDao.getPatchHostsWithState(patchName, PatchState.INSTALLING);
        if (hostList.isEmpty()) {
            LOG.info(String.format("Install patch %s hosts all have been done.", patchName));
            return;
        }

        try {
            // Any exception from the mark check or the mark delete is rethrown as
            // INSTALL_EXECUTOR_KNOX_PATCH_FAILED with the original message.
            if (isRestarted(MARK_FILE)) {
                deleteMarkFile(MARK_FILE);
                return;
            }
        } catch (Exception e) {
            throw new PatchException(e.getMessage(),
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_EXECUTOR_KNOX_PATCH_FAILED);
        }

        try {
            List<HostPatchState> ekHostList = new ArrayList<>();
            // fillHostList copies the selected hosts from hostList into ekHostList. An empty
            // result ends the step with no script run and no restart.
            fillHostList(hostList, ekHostList);
            if (ekHostList.size() == 0) {
                LOG.info(String.format("Patch %s hosts all have been done.", patchName));
                return;
            }

            Map<String, String> params = new HashMap<>();
            // The script path is the first patch record's local path plus
            // /executor/install_executor_patch.sh.
            params.put("PATCH_SCRIPT", mrsPatch.get(0).getLocalPath() + PATCH_EXECUTOR_KNOX_CMD);
            List<String> failedIps = new ArrayList<>();
            failedIps.addAll(batchSshExecute(patchOpDao, patchAction, ekHostList,
                    new SshBatchExecuteParams(INSTALL_EK_PATCH_TASK, params)));

            if (CollectionUtils.isNotEmpty(failedIps)) {
                // Failed hosts are set to INSTALL_FAILED before the exception is raised.
                patchOpDao.updateHostPatchState(patchAction.getPatchName(), failedIps,
                        PatchState.INSTALL_FAILED.getCode());
                throw new PatchException("execute install ek patch script failed",
                        ErrorCodeWizard.ClusterPatchCommon.INSTALL_EXECUTOR_KNOX_PATCH_FAILED);
            }

            // The mark is written after restartKnox and before restartExecutor, so a rerun that
            // finds it skips both the script and the restarts.
            restartKnox(ekHostList, cxt);
            createMarkFile(MARK_FILE);
            restartExecutor();
        } catch (Exception e) {
            // Any failure in this block, including the script failure above, is logged and
            // reported with the error code's own description as the message.
            LOG.error("install executor knox patch failed with exception", e);
            throw new PatchException(
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_EXECUTOR_KNOX_PATCH_FAILED.getErrDesc(),
                    ErrorCodeWizard.ClusterPatchCommon.INSTALL_EXECUTOR_KNOX_PATCH_FAILED);
        }
    }
}
