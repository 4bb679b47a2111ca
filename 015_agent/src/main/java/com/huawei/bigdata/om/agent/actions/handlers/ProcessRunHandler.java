/*
 * Handles a run action by passing it unchanged to the inherited lifecycle handling, adding nothing
 * of its own.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;

/**
 * This class provide handler for run command.
 *
 */
public class ProcessRunHandler extends ProcessLifeCycleHandler {

    @Override
    public ActionResult handle(Action action) {
        return super.handle(action);
    }
}
