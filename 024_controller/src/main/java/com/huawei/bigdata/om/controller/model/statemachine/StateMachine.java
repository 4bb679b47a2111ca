/*
 * Contract for one machine instance. doTransition applies an event and returns the resulting
 * state. The dry-run flag switches state reads and writes to a separate dry-run state.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;

public interface StateMachine<STATET extends State, EVENTTYPET extends EventType, EVENT> {
    STATET getCurrentState();

    STATET doTransition(EVENTTYPET eventType, EVENT event) throws InvalidStateTransitionException;

    void setCurrentState(STATET state);

    void setDryRunModel(boolean isDryRun);

    boolean isDryRunModel();

    void setCurDryRunState(STATET state);
}
