/*
 * Gives entry points the command type; CommandInfo access is optional, with a no-op setter and
 * null getter by default.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.operation.CommandInfo;

public interface ICommandContext {
    CommandType type();

    default void setCommandInfo(CommandInfo commandInfo) {

    }

    default CommandInfo getCommandInfo() {
        return null;
    }
}
