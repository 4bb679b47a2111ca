/*
 * Base for the OMS worker threads: each holds one script command and the OperateResult that the
 * plugin has already stored in a task map and returned to its caller. run, started by
 * Thread.start, launches scriptLauncher.sh with the command as its only argument, blocks until the
 * script exits or the timeout passes, and then hands the outcome to the subclass's
 * parseShellResult. The subclass reports through updateSuccessResult or updateFailureResult, which
 * rewrite only the status and detail, so the task id kept in the result field survives.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OmsTaskExecutor extends Thread {
    private static final Logger LOG = LoggerFactory.getLogger(OmsTaskExecutor.class);

    protected String cmd = "";

    private OperateResult operateRes = new OperateResult();

    private int scriptExecuteTimeout = 15 * 60 * 1000;

    public OmsTaskExecutor(String cmd, OperateResult res) {
        this.cmd = cmd;
        this.operateRes = res;
        try {
            // Re-read for every task from the same controller.properties key the plugin uses; a
            // non-integer value is logged and the 900000 default stays.
            scriptExecuteTimeout = Integer
                    .valueOf(HandleProperties.readPropertiesByFilePath(
                            EnvUtil.getControllerConfHome() + "controller.properties")
                            .get("controller.backup.conf.script.execute.timeout"));
        } catch (NumberFormatException e) {
            LOG.error("Timeout params error: ", e);
        }
    }

    private void updateResult(OperateResult.ResultCode result, String detail) {
        operateRes.setDetailInfo(detail);
        operateRes.setErrorCode(result);
    }

    protected void updateSuccessResult() {
        updateResult(OperateResult.ResultCode.SUCCESS, "");
    }

    protected void updateFailureResult(String detail) {
        updateResult(OperateResult.ResultCode.FAILURE, detail);
    }

    @Override
    public void run() {
        // 执行shell脚本的cmd
        String controllerHome = EnvUtil.getControllerHome();
        // An empty controller home fails the task without running the script, so the stored result
        // leaves RUNNING with a FAILURE status.
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("OMS task execute failed.");
            updateFailureResult("execute failed, failed to get environment variables.");
            return;
        }
        String[] command = {controllerHome + "/sbin/scriptLauncher.sh", cmd};
        LOG.info("Execute the shell: scriptLauncher.sh.");
        ScriptExecutionResult shellRes = ShellUtil.executeShellScript(command, scriptExecuteTimeout);

        // 获取执行结果
        parseShellResult(shellRes);
    }

    protected abstract void parseShellResult(ScriptExecutionResult shellRes);
}
