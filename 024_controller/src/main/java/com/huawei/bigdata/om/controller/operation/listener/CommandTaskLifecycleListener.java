/*
 * Lifecycle listener for command tasks, typed on the handler context like the handler listener;
 * the post processor files its beans in a separate task listener set.
 */
package com.huawei.bigdata.om.controller.operation.listener;

import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;

/**
 * The lifecycle listener interface of {@link CommandTask}
 *
 */
public interface CommandTaskLifecycleListener extends LifecycleListener<CommandHandlerContext> {
    @Override
    void establish(CommandHandlerContext context);

    @Override
    void exception(CommandHandlerContext context);

    @Override
    void destroy(CommandHandlerContext context);
}
