package com.huawei.bigdata.om.controller.operation;

/**
 * Interface to register to the command factory
 *
 */
public interface Command {

    /**
     * @param commandParams The command param may be used to create handler pipeline
     * @param processContext Want to add successor handler, use process context
     */
    void createHandlerPipeline(CommandParams commandParams, CommandHandlerPipeline processContext);


    /**
     * @param commandParams CommandParams
     * @return command description, empty by default
     */
    default String processCommandDescriptionLocale(CommandParams commandParams) {
        // Commands that don't override this get an empty description.
        return "";
    }

    /**
     * get clusterId from commandParams
     * @param commandParams
     * @return cluster id, -1 if absent
     */
    default int initClusterId(CommandParams commandParams) {
        // The param must be an Integer. Without "clusterId" this returns -1, for example on a
        // command that is not tied to one cluster.
        return commandParams.getOptParam("clusterId", Integer.class).orElse(-1);
    }

}
