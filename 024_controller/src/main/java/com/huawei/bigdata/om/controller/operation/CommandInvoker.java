/*
 * Contract for starting commands in the background: each submitAsync variant takes a command
 * class, optionally a cluster id and a parameter map, and returns a long.
 */
package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.api.model.progress.CommandAbortStatus;

import java.util.Map;

public interface CommandInvoker {
    long submitAsync(Class<? extends Command> clazz);

    long submitAsync(Class<? extends Command> clazz, Map<String, Object> params);

    long submitAsync(Class<? extends Command> clazz, int clusterId);

    long submitAsync(Class<? extends Command> clazz, int clusterId, Map<String, Object> params);

    /**
     * The default does nothing.
     */
    default void suspend(long commandId) {

    }

    /**
     * Without an override, abort reports COMPLETE without acting on the command.
     */
    default CommandAbortStatus abort(long commandId) {
        return CommandAbortStatus.COMPLETE;
    }

    default void revoke(long commandId) {

    }

    /**
     * The default hands back a new, empty registry on every call, so it reflects no submitted
     * command.
     */
    default CommandRunningData getCommandRunningData() {
        return new CommandRunningData();
    }
}
