package com.huawei.bigdata.om.controller.operation.listener;

import com.huawei.bigdata.om.controller.operation.CommandContext;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;

import java.util.Collection;

/**
 * The manager of {@link com.huawei.bigdata.om.controller.operation.Command} listener
 *
 */
public interface CommandLifecycleListenerManager {

    /**
     * Add the {@link CommandLifecycleListener}
     *
     * @param commandLifecycleListener {@link CommandLifecycleListener}
     */
    void addCommandListener(CommandLifecycleListener commandLifecycleListener);

    /**
     * Get the {@link CommandLifecycleListener}
     *
     * @return {@link CommandLifecycleListener}
     */
    Collection<LifecycleListener<CommandContext>> getCommandListener();

    /**
     * Remove the {@link CommandLifecycleListener}
     *
     * @param commandLifecycleListener {@link CommandLifecycleListener}
     */
    void removeCommandListener(CommandLifecycleListener commandLifecycleListener);

    /**
     * Add the {@link CommandHandlerLifecycleListener}
     *
     * @param commandHandlerLifecycleListener {@link CommandHandlerLifecycleListener}
     */
    void addCommandHandlerListener(CommandHandlerLifecycleListener commandHandlerLifecycleListener);

    /**
     * Get the {@link CommandHandlerLifecycleListener}
     *
     * @return {@link CommandHandlerLifecycleListener}
     */
    Collection<LifecycleListener<CommandHandlerContext>> getCommandHandlerListener();

    /**
     * Remove the {@link CommandHandlerLifecycleListener}
     *
     * @param commandHandlerLifecycleListener {@link CommandHandlerLifecycleListener}
     */
    void removeCommandHandlerListener(CommandHandlerLifecycleListener commandHandlerLifecycleListener);

    /**
     * Add the {@link CommandTaskLifecycleListener}
     *
     * @param commandTaskLifecycleListener {@link CommandTaskLifecycleListener}
     */
    void addCommandTaskListener(CommandTaskLifecycleListener commandTaskLifecycleListener);

    /**
     * Get the {@link CommandTaskLifecycleListener}
     *
     * @return {@link CommandTaskLifecycleListener}
     */
    Collection<LifecycleListener<CommandHandlerContext>> getCommandTaskListener();

    /**
     * Remove the {@link CommandTaskLifecycleListener}
     *
     * @param commandTaskLifecycleListener {@link CommandTaskLifecycleListener}
     */
    void removeCommandTaskListener(CommandTaskLifecycleListener commandTaskLifecycleListener);
}
