/*
 * Carries the settings for one batchSshExecute run: the task bean name handed to the SSH helper,
 * its script parameters, and whether to stop after the first failing batch. The two-argument
 * constructor keeps exitOnFailed at its default of true.
 */
package com.huawei.bigdata.executor.service.step.patch;

import java.util.Map;

public class SshBatchExecuteParams {

    private final String taskBean;

    private final Map<String, String> scriptParams;

    private boolean exitOnFailed = true;

    public SshBatchExecuteParams(String taskBean, Map<String, String> params) {
        this.taskBean = taskBean;
        this.scriptParams = params;
    }

    public SshBatchExecuteParams(String taskBean, Map<String, String> params, boolean exitOnFailed) {
        this.taskBean = taskBean;
        this.scriptParams = params;
        this.exitOnFailed = exitOnFailed;
    }

    public String getTaskBean() {
        return taskBean;
    }

    public Map<String, String> getScriptParams() {
        return scriptParams;
    }

    public boolean getExitOnFailed() {
        return exitOnFailed;
    }
}
