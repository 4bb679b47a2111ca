/*
 * Holds all states of the service machines in one enum. It is the cluster's set plus STARTED,
 * which is listed between STARTING and ACTIVE.
 */
package com.huawei.bigdata.om.controller.model.statemachine.service;

import com.huawei.bigdata.om.controller.model.statemachine.common.State;

/**
 * The states of the service state machines (install, configure, lifecycle and patch).
 */
public enum ServiceState implements State {
    UNAVAILABLE,
    INSTALLING,
    INSTALLED,
    INSTALL_FAILED,
    INITIALIZING,
    INITIALIZE_FAILED,
    AVAILABLE,
    UNINSTALLING,
    UNINSTALL_FAILED,
    CONFIGURING,
    CONFIGURED,
    CONFIGURE_FAILED,
    WAITINGFORLOAD,
    INACTIVE,
    STARTING,
    STARTED,
    ACTIVE,
    START_FAILED,
    STOPPING,
    STOP_FAILED,
    PATCH_UNAVILABLE,
    PATCH_INSTALLING,
    PATCH_INSTALLED,
    PATCH_INSTALL_FAILED,
    PATCH_UNINSTALLING,
    PATCH_UNINSTALLED,
    PATCH_UNINSTALL_FAILED;
}
