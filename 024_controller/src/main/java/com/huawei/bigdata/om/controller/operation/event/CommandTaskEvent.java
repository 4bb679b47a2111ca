/*
 * Base type of the events passed through CommandTaskEventDispatcher. Each event carries the
 * CommandHandlerContext it was raised from, fixed when it is constructed.
 */
package com.huawei.bigdata.om.controller.operation.event;

import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;

/**
 * 任务事件抽象类
 */
public abstract class CommandTaskEvent {

    private final CommandHandlerContext commandHandlerContext;

    public CommandTaskEvent(CommandHandlerContext commandHandlerContext) {
        this.commandHandlerContext = commandHandlerContext;
    }

    public CommandHandlerContext getCommandHandlerContext() {
        return commandHandlerContext;
    }

}
