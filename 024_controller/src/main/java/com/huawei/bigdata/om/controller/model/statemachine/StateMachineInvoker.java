/*
 * Contract for an object that exposes the EventHandler for its typed events, with the same Event
 * and EventType bounds.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;

public interface StateMachineInvoker<EVENT extends Event<EVENTTYPET>, EVENTTYPET extends EventType> {
    EventHandler<EVENT, EVENTTYPET> getEventHandler();
}
