/*
 * Callback run on a fixed-target arc, given the operand and event.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

public interface SingleArcHook<OPERANDT, EVENT> {
    void execute(OPERANDT operand, EVENT event);
}
