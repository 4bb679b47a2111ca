/*
 * Backup worker thread: after the base class runs the script, it turns the exit code into the
 * final state of the shared OperateResult that getBackupProgress returns. Exit 0 marks SUCCESS, 13
 * marks failure because another backup or recovery is running, and any other code logs stdout and
 * stderr and fails with a generic message.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmsBackupTask extends OmsTaskExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(OmsBackupTask.class);

    public OmsBackupTask(String cmd, OperateResult res) {
        super(cmd, res);
    }

    @Override
    protected void parseShellResult(ScriptExecutionResult shellRes) {
        int exitCode = shellRes.getExitCode();
        if (exitCode == 0) {
            updateSuccessResult();
        } else if (exitCode == 13) {
            LOG.error("OMS backup failed, another backup is running.");
            updateFailureResult("OMS backup failed, another backup or recovery process is running.");
        } else {
            LOG.error("OMS backup failed, std is {}, erro is {}.", shellRes.getOutput(), shellRes.getErrMsg());
            updateFailureResult("OMS backup task failed, please view details in logs.");
        }
    }
}
