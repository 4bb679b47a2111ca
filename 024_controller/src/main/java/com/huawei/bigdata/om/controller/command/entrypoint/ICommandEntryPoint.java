/*
 * One hook: invoke reports the outcome; isBlockMode decides whether a failure aborts.
 */
package com.huawei.bigdata.om.controller.command.entrypoint;

public interface ICommandEntryPoint {
    InvokeMessage invoke(ICommandContext context);

    boolean isBlockMode();

    String description();
}
