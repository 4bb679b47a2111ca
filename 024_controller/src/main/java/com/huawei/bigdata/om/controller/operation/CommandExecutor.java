package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.operation.log.CommandDataStore;

/**
 * This is interface to build cluster data and start to execute
 */
public interface CommandExecutor {

    /**
     * To execute command
     *
     * @param commandContext CommandContext
     * @param commandHandlerPipeline CommandHandlerPipeline
     * @param commandDataStore CommandDataStore
     */
    void execute(CommandContext commandContext, CommandHandlerPipeline commandHandlerPipeline, CommandDataStore commandDataStore);

    /**
     * Abort the executing command handler
     *
     * @param commandId command id is required for aborting
     */
    void abort(long commandId);


    /**
     * Suspend the executing command
     *
     * @param commandId command id is required for suspend
     */
    default void suspend(long commandId){}

    /**
     * Revoke the executing command
     *
     * @param commandId command id is required for revoke
     */
    default void revoke(long commandId){}
}
