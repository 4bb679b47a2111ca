/*
 * Declares a command task bean that carries the CommandTaskMeta marker and overrides the execute
 * entry point of AbstractCommandTask, which receives the command handler context.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.common;

import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope makes the container create a new instance for each request, so no task state is
 * shared between commands.
 */
@Scope("prototype")
@CommandTaskMeta
public class ClusterCommandTask extends AbstractCommandTask {

    private static final Logger log = LoggerFactory.getLogger(ClusterCommandTask.class);

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        return null;
    }

}
