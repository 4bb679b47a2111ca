/*
 * Hands an event to every listener the manager matches to it, one after another on the caller's
 * thread. The listener set is a HashSet, so call order is not fixed, and an exception from one
 * listener stops the rest.
 */
package com.huawei.bigdata.om.controller.operation.event;

import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommandTaskEventDispatcher {

    @Autowired
    private CommandTaskListenerManager commandTaskListenerManager;

    public void publishEvent(CommandTaskEvent event) {
        Set<CommandTaskListener<? super CommandTaskEvent>> commandTaskListeners =
                commandTaskListenerManager.getCommandTaskListeners(event);
        // With no matching listener the event is simply dropped.
        if (CollectionUtils.isEmpty(commandTaskListeners)) {
            return;
        }
        for (CommandTaskListener<? super CommandTaskEvent> commandTaskListener : commandTaskListeners) {
            commandTaskListener.onEvent(event);
        }
    }

}
