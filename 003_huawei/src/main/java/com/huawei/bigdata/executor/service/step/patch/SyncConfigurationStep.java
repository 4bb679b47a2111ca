/*
 * Asks the manager to synchronise cluster configuration, first waiting 60 seconds and then trying
 * up to 15 times, 20 seconds apart, until a response reports COMPLETE. A response that is not
 * complete is logged with its error code and description before the next try. After the fifteenth
 * attempt the code still sleeps and then fails with the sync error code, so the worst case is
 * about 60 + 15 × 20 = 360 seconds plus call time.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PatchStep(stageName = "sync_configuration_patch")
public class SyncConfigurationStep extends PatchAbstractStep {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncConfigurationStep.class);

    private static final int MAX_RETRY_TIMES = 15;

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction)
            throws PatchException {
        int sleepTimes = 60000;
        int retryTime = 1;
        try {
            Thread.sleep(sleepTimes);
        } catch (InterruptedException e1) {
            LOGGER.error("", e1);
            // Restoring the interrupt flag keeps the interruption visible to callers; the step
            // then fails instead of syncing.
            Thread.currentThread().interrupt();
            throw new PatchException("Sync cluster configuration interrupted",
                    ErrorCodeWizard.ClusterPatchCommon.SYNC_CLUSTER_CONFIGURATION_FAILED);
        }
        // retryTime runs from 1 to 15 inclusive and appears in each failure log.
        for (; retryTime <= MAX_RETRY_TIMES; retryTime++) {
            TaskResponse taskResponse = FiMngClient.getInstance().syncClusterConfig();
            LOGGER.debug("post sync configuration complete, response {}", taskResponse);
            String status = taskResponse.getState().getStatus();
            if (TaskResponse.State.COMPLETE.getStatus().equals(status)) {
                LOGGER.info("Sync cluster configuration completed!");
                return;
            }
            LOGGER.error("Sync cluster configuration failed,"
                            + "retry times is {},errorCode {} errormessage {}",
                    retryTime, taskResponse.getErrorCode(), taskResponse.getErrorDescription());
            try {
                // The pause also follows the fifteenth failed attempt, just before the loop exits
                // and the step fails.
                Thread.sleep(20000L);
            } catch (InterruptedException e1) {
                LOGGER.error("", e1);
                Thread.currentThread().interrupt();
                throw new PatchException("Sync cluster configuration interrupted",
                        ErrorCodeWizard.ClusterPatchCommon.SYNC_CLUSTER_CONFIGURATION_FAILED);
            }
        }
        throw new PatchException("Sync cluster configuration failed",
                ErrorCodeWizard.ClusterPatchCommon.SYNC_CLUSTER_CONFIGURATION_FAILED);
    }
}
