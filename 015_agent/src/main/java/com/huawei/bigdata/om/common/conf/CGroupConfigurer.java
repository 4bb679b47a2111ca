package com.huawei.bigdata.om.common.conf;

import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

/**
 * A configurer whose files also set the process's cgroups, which the agent then applies by running
 * its cgroup script.
 */
public interface CGroupConfigurer extends Configurer {
    /**
     * Runs the cgroup command (a shell line) with the timeout in milliseconds.
     */
    ScriptExecutionResult setCGroups(String cmd, int timeout);
}
