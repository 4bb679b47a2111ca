/*
 * Builds the pipeline that restarts role instances for expired entities. It stores "restart" as
 * the action type in the command parameters, then queues a verify step followed by a stop step and
 * a start step, so a restart is a stop followed by a start.
 */
package com.huawei.bigdata.om.controller.operation.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.operation.Command;
import com.huawei.bigdata.om.controller.operation.CommandHandlerPipeline;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandMeta;
import com.huawei.bigdata.om.controller.operation.commandtask.expiredentities.ExpiredEntitiesVerifyCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.roleinsope.RoleInsOpeStartCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.roleinsope.RoleInsOpeStopCommandTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * 重启过期实体相关的角色实例
 */
@Scope("prototype")
@CommandMeta(isAbort = true,
        description = "RESID_OM_COMMAND_DESCRIPTION_0059",
        commandOptionType = CommandOptionType.LIFECYCLE)
public class ExpiredEntitiesRestartCommand implements Command {
    private static final Logger log = LoggerFactory.getLogger(ExpiredEntitiesRestartCommand.class);

    public ExpiredEntitiesRestartCommand() {
    }

    @Override
    public void createHandlerPipeline(final CommandParams commandParams, final CommandHandlerPipeline handlerPipeline) {
        // This writes the same actionType key and lower-case value that RoleInstanceOpeCommand
        // stores for its restart case, and it is set before any step is queued.
        commandParams.addParam("actionType", "restart");
        // The chain works because addPipeline returns the pipeline. Stop is queued before start,
        // the same order as the restart branch in RoleInstanceOpeCommand.
        handlerPipeline.addPipeline("RESID_OM_STEPCOMMON_0001", ExpiredEntitiesVerifyCommandTask.class)
                .addPipeline("RESID_OM_ROLEINSTANCE_0002", RoleInsOpeStopCommandTask.class)
                .addPipeline("RESID_OM_ROLEINSTANCE_0001", RoleInsOpeStartCommandTask.class);
    }
}
