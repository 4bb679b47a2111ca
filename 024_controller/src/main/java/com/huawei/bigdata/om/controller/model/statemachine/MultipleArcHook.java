/*
 * Callback for an arc with several targets; it does its work and returns the next state.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.model.statemachine.common.State;

public interface MultipleArcHook<OPERANDT, EVENT, STATET extends State> {
    STATET execute(OPERANDT operand, EVENT event);
}
