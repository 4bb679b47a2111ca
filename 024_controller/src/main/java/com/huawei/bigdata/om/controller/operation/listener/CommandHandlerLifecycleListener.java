/*
 * Narrows the generic three-callback lifecycle listener to command handler contexts; it adds no
 * behaviour, and Spring beans implementing it are registered into the handler listener set.
 */
package com.huawei.bigdata.om.controller.operation.listener;

import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;

/**
 * The lifecycle listener interface of {@link com.huawei.bigdata.om.controller.operation.CommandHandler}
 *
 */
public interface CommandHandlerLifecycleListener extends LifecycleListener<CommandHandlerContext> {

    @Override
    void establish(CommandHandlerContext context);

    @Override
    void exception(CommandHandlerContext context);

    @Override
    void destroy(CommandHandlerContext context);
}
