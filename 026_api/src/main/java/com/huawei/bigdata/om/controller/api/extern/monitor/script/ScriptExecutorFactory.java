package com.huawei.bigdata.om.controller.api.extern.monitor.script;

import com.huawei.bigdata.om.controller.api.common.utils.Shell;

/**
 * Hands out the script handler of this node: the local shell.
 */
public final class ScriptExecutorFactory {
    private static final ScriptExecutionHandler HANDLER = new Shell();

    private ScriptExecutorFactory() {
    }

    public static ScriptExecutionHandler getHandler() {
        return HANDLER;
    }
}
