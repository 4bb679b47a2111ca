/*
 * Submission policy that judges a command against the registry of running commands and returns a
 * long.
 */
package com.huawei.bigdata.om.controller.operation;

public interface CommandSubmitStrategy {
    long COMMAND_SUBMIT = 0L;

    long strategy(CommandContext commandContext, CommandRunningData commandRunningData);
}
