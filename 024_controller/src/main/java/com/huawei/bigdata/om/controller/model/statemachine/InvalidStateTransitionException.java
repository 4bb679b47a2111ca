/*
 * Unchecked exception that carries only a message, raised when an event has no valid transition.
 */
package com.huawei.bigdata.om.controller.model.statemachine;

public class InvalidStateTransitionException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public InvalidStateTransitionException(final String msg) {
        super(msg);
    }
}
