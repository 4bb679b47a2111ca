package com.huawei.bigdata.om.agent.actions;

import com.huawei.bigdata.om.controller.api.common.actions.Action;

import java.util.List;

/**
 * the interface of Action Dispatcher
 */
public interface ActionDispatcher {

    /**
     * Init and start
     */
    void start();

    /**
     * Stop the ActionDispatcher.
     */
    void stop();

    /**
     * Add a Action List
     * @param actionList
     */
    void addActions(List<Action> actionList);
}
