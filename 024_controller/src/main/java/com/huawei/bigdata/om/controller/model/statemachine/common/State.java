package com.huawei.bigdata.om.controller.model.statemachine.common;

/**
 * A state of one of the entity state machines (cluster, service, role, role instance). The
 * states are enums; the state machines compare them by identity.
 */
public interface State {
}
