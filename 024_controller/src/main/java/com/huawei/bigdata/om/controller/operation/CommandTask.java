/*
 * A single executable step yielding a result; its abort does nothing unless overridden.
 */
package com.huawei.bigdata.om.controller.operation;

public interface CommandTask {
    CommandExecuteResult execute(CommandHandlerContext commandHandlerContext);

    default void abort() {

    }
}
