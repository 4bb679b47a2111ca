/*
 * Contract for consuming one typed event. handle may throw the unchecked
 * InvalidStateTransitionException when the event cannot be applied.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;

public interface EventHandler<EVENT extends Event<EVENTTYPET>, EVENTTYPET extends EventType> {
    void handle(EVENT event) throws InvalidStateTransitionException;
}
