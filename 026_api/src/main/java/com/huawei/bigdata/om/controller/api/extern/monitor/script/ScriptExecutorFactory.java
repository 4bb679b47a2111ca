package com.huawei.bigdata.om.controller.api.extern.monitor.script;

import com.huawei.bigdata.om.controller.api.common.utils.Shell;

/**
 * Hands out the script handler of this process: the local shell unless the host sets another.
 */
public final class ScriptExecutorFactory {
    private static volatile ScriptExecutionHandler handler = new Shell();

    private ScriptExecutorFactory() {
    }

    public static ScriptExecutionHandler getHandler() {
        return handler;
    }

    public static void setHandler(ScriptExecutionHandler scriptExecutionHandler) {
        handler = scriptExecutionHandler;
    }
}
