/*
 * Keeps one process-wide table that maps each action type to the handler that runs it. register
 * and unRegister change the table, and getActionHandler looks a type up, returning null when no
 * handler is registered. The table is a ConcurrentHashMap, so dispatching threads can read it
 * while handlers are being registered.
 */
package com.huawei.bigdata.om.agent.actions;

import com.huawei.bigdata.om.controller.api.common.actions.ActionType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action Handler factory
 *
 */
public class ActionHandlerFactory {
    private static final Logger LOG = LoggerFactory.getLogger(ActionHandlerFactory.class);
    private static Map<ActionType, ActionHandler> actionHandlers = new ConcurrentHashMap<ActionType, ActionHandler>();

    public static ActionHandler getActionHandler(ActionType type) {
        return actionHandlers.get(type);
    }

    public static void register(ActionType type, ActionHandler handler) {
        // Registering a type again replaces its earlier handler.
        actionHandlers.put(type, handler);
        LOG.info("Action handler registered [{} - {}]", type, handler);
    }

    public static void unRegister(ActionType type) {
        actionHandlers.remove(type);
        LOG.info("Action handler unregistered for [{}]", type);
    }
}
