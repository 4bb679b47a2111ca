/*
 * Recovery and rollback worker thread: once the base class has run the script, it maps the exit
 * code onto the shared OperateResult read by getRecoveryProgress or getRollbackProgress. Exit 0
 * gives SUCCESS, 13 gives failure because another backup or recovery is running, and any other
 * code logs the script's stdout and stderr and fails with a generic recovery message.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmsRecoveryTask extends OmsTaskExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(OmsRecoveryTask.class);

    public OmsRecoveryTask(String cmd, OperateResult res) {
        super(cmd, res);
    }

    @Override
    protected void parseShellResult(ScriptExecutionResult shellRes) {
        int exitCode = shellRes.getExitCode();
        if (exitCode == 0) {
            updateSuccessResult();
        } else if (exitCode == 13) {
            LOG.error("OMS recovery failed, another backup or recovery is running.");
            updateFailureResult("OMS recovery failed, another backup or recovery process is running.");
        } else {
            LOG.error("OMS backup failed, std is {}, erro is {}.", shellRes.getOutput(), shellRes.getErrMsg());
            updateFailureResult("OMS recovery task failed, please view details in logs.");
        }
    }
}
