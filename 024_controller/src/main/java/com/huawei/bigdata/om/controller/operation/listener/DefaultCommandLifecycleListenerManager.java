/*
 * Keeps command, handler and task listeners in three concurrent maps keyed by each listener's
 * class name, so each map holds at most one instance per concrete class. Adding a listener whose
 * class is already present replaces the earlier one, and removing drops whatever instance is
 * stored under that class name. The getters hand out the live value views of the maps rather than
 * copies.
 */
package com.huawei.bigdata.om.controller.operation.listener;

import com.huawei.bigdata.om.controller.operation.CommandContext;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Default Spring Bean to initialize {@link CommandLifecycleListenerManager}
 *
 */
@Component
public class DefaultCommandLifecycleListenerManager implements CommandLifecycleListenerManager {

    /**
     * ConcurrentHashMap lets callers iterate the listeners while others are added or removed,
     * without a ConcurrentModificationException.
     */
    private final Map<String, LifecycleListener<CommandContext>> commandLifecycleListenerMap = new ConcurrentHashMap<>();

    private final Map<String, LifecycleListener<CommandHandlerContext>> commandHandlerLifecycleListenerMap =
        new ConcurrentHashMap<>();

    /**
     * Task listeners share the handler context type but are stored apart from handler listeners,
     * so the two groups are added, listed and removed independently.
     */
    private final Map<String, LifecycleListener<CommandHandlerContext>> commandTaskLifecycleListenerMap =
        new ConcurrentHashMap<>();

    @Override
    public void addCommandListener(CommandLifecycleListener commandLifecycleListener) {
        addListener(commandLifecycleListenerMap, commandLifecycleListener);
    }

    @Override
    public Collection<LifecycleListener<CommandContext>> getCommandListener() {
        return getListener(commandLifecycleListenerMap);
    }

    @Override
    public void removeCommandListener(CommandLifecycleListener commandLifecycleListener) {
        removeListener(commandLifecycleListenerMap, commandLifecycleListener);
    }

    @Override
    public void addCommandHandlerListener(CommandHandlerLifecycleListener commandHandlerLifecycleListener) {
        addListener(commandHandlerLifecycleListenerMap, commandHandlerLifecycleListener);
    }

    @Override
    public Collection<LifecycleListener<CommandHandlerContext>> getCommandHandlerListener() {
        return getListener(commandHandlerLifecycleListenerMap);
    }

    @Override
    public void removeCommandHandlerListener(CommandHandlerLifecycleListener commandHandlerLifecycleListener) {
        removeListener(commandHandlerLifecycleListenerMap, commandHandlerLifecycleListener);
    }

    @Override
    public void addCommandTaskListener(CommandTaskLifecycleListener commandTaskLifecycleListener) {
        addListener(commandTaskLifecycleListenerMap, commandTaskLifecycleListener);
    }

    @Override
    public Collection<LifecycleListener<CommandHandlerContext>> getCommandTaskListener() {
        return getListener(commandTaskLifecycleListenerMap);
    }

    @Override
    public void removeCommandTaskListener(CommandTaskLifecycleListener commandTaskLifecycleListener) {
        removeListener(commandTaskLifecycleListenerMap, commandTaskLifecycleListener);
    }

    /**
     * Null is rejected before its class name is read; registering two instances of one class
     * leaves only the second, because put overwrites the same key.
     */
    private <T> void addListener(Map<String, T> listenerMap, T listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        listenerMap.put(listener.getClass().getName(), listener);
    }

    /**
     * Returns the map's values view: it reflects later adds and removes, and its iteration is
     * weakly consistent instead of failing on concurrent change.
     */
    private <T> Collection<T> getListener(Map<String, T> listenerMap) {
        return listenerMap.values();
    }

    /**
     * Removal goes by class name, so passing any instance of a registered class removes the stored
     * listener of that class, even if it is a different instance.
     */
    private <T> void removeListener(Map<String, T> listenerMap, T listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        listenerMap.remove(listener.getClass().getName());
    }
}
