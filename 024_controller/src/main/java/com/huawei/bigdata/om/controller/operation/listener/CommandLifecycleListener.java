/*
 * Narrows the generic lifecycle listener to command contexts; it adds no behaviour, and Spring
 * beans implementing it are collected into the command listener set by the post processor.
 */
package com.huawei.bigdata.om.controller.operation.listener;

import com.huawei.bigdata.om.controller.operation.CommandContext;

/**
 * The lifecycle listener interface of {@link com.huawei.bigdata.om.controller.operation.Command}
 *
 */
public interface CommandLifecycleListener extends LifecycleListener<CommandContext> {

    @Override
    void establish(CommandContext context);

    @Override
    void exception(CommandContext context);

    @Override
    void destroy(CommandContext context);
}
