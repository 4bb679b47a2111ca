package com.huawei.bigdata.om.controller.operation;

import com.huawei.bigdata.om.controller.operation.log.CommandDataStore;

/**
 * This interface is basic command handler
 *
 */
public interface CommandHandler {
    /**
     *  Command handler single node execute method
     * @param context
     *           This context Command handler can get command relevant execute data and status context
     *  @param dataStore
     *            It is database operation relative object
     *
     * @return result of the handler execution
     */
    CommandExecuteResult execute(CommandHandlerContext context, CommandDataStore dataStore);

    /**
     * Abort the executing command handler
     */
    void abort();

    /**
     * Reports whether abort() has been called on this handler.
     */
    boolean isAbort();

    /**
     * @return return this command handler built CommandTaskPipeline
     */
    CommandTaskPipeline getCommandTaskPipeline();

    /**
     * Each handler owns the CommandTaskPipeline that it built.
     */
    void setCommandTaskPipeline(CommandTaskPipeline commandTaskPipeline);

    /**
     * handlerId in CommandHandlerContext carries this id.
     */
    void setId(int id);

    int getId();

    void setName(String name);

    String getName();


}
