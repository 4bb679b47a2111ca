/*
 * Contract for routing events. A handler is registered for each EventType.Category, start runs the
 * dispatcher, and getEventHandler returns a handler that accepts any Event.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;

public interface Dispatcher<EVENT extends Event<EVENTTYPET>, EVENTTYPET extends EventType> {
    EventHandler<Event<EventType>, EventType> getEventHandler();

    void register(EventType.Category category, EventHandler<EVENT, EVENTTYPET> handler);

    void start();
}
