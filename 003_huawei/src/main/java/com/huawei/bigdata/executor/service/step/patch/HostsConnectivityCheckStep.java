/*
 * Checks that each host still being installed or uninstalled for a patch can be reached, by
 * running the checkHostsConnectivityTask SSH batch on them through the inherited batchSshExecute.
 * Hosts that fail are set to INSTALL_FAILED or UNINSTALL_FAILED, depending on the action type. The
 * step then stops with a PatchException that lists their IPs. If every host passes, it only logs
 * and the flow moves on.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PatchStep(stageName = "hosts_connectivity_check")
public class HostsConnectivityCheckStep extends PatchAbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(HostsConnectivityCheckStep.class);
    /**
     * Only rows in one of these two operating states are checked, so hosts already finished,
     * failed or skipped are left out.
     */
    private static final List<Integer> PATCH_STATES = Arrays.asList(
            PatchState.INSTALLING.getCode(),
            PatchState.UNINSTALLING.getCode());

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        String patchName = patchAction.getPatchName();

        List<HostPatchState> hostList = patchOpDao.getPatchHostsWithStates(patchName, PATCH_STATES);
        // 没有需要操作的主机时直接返回
        if (hostList.isEmpty()) {
            LOG.info(String.format("Patch %s hosts all have been installed or uninstalled.", patchName));
            return;
        }

        List<String> failedIps = super.batchSshExecute(patchOpDao, patchAction, hostList,
                new SshBatchExecuteParams("checkHostsConnectivityTask", new HashMap<>()));
        if (CollectionUtils.isNotEmpty(failedIps)) {
            // Any action type other than INSTALL, such as an uninstall, maps to UNINSTALL_FAILED.
            int patchState = PatchAction.PatchActionType.INSTALL.equals(patchAction.getActionType()) ?
                    PatchState.INSTALL_FAILED.getCode() : PatchState.UNINSTALL_FAILED.getCode();
            // The state is written before the throw, so the failed hosts leave the operating
            // states and the query above no longer returns them.
            patchOpDao.updateHostPatchState(patchAction.getPatchName(), failedIps, patchState);
            // limitingJoin turns the failed IP list into the detail argument of the error.
            throw new PatchException("Hosts connectivity check failed",
                    ErrorCodeWizard.ClusterPatchCommon.HOST_CONNECTIVITY_CHECK_FAILED, limitingJoin(failedIps));
        } else {
            LOG.info(String.format("Patch %s hostsConnectivity check success. Go to the next step", patchName));
        }

    }
}
