package com.huawei.bigdata.om.agent.actions;

import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;

/**
 * the interface of Action Handler for the actionType
 */
public interface ActionHandler {

    /**
     * handle the actions send by Master
     *
     * @param action
     * @return the result of the action
     */
    ActionResult handle(Action action);
}
