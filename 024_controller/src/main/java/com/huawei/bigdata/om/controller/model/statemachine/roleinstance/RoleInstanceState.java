/*
 * Holds every state of the role instance machines in one enum. Beyond all of the role's states, it
 * adds the two cleanup states, OUT_OF_SYNC, PRESTART_FAILED, and the decommissioning,
 * decommissioned and recommissioning states.
 */
package com.huawei.bigdata.om.controller.model.statemachine.roleinstance;

import com.huawei.bigdata.om.controller.model.statemachine.common.State;

/**
 * The states of the role instance state machines (install, configure, lifecycle and patch).
 */
public enum RoleInstanceState implements State {
    UNAVAILABLE,
    PRE_INITILIZE_CLEANUP,
    INSTALLING,
    INSTALLED,
    INSTALL_FAILED,
    INITIALIZING,
    AVAILABLE,
    PRE_UNINSTALL_CLEANUP,
    UNINSTALLING,
    UNINSTALL_FAILED,
    OUT_OF_SYNC,
    CONFIGURING,
    CONFIGURED,
    CONFIGURE_FAILED,
    WAITINGFORLOAD,
    INACTIVE,
    PRESTART,
    PRESTART_FAILED,
    STARTING,
    ACTIVE,
    START_FAILED,
    STOPPING,
    STOP_FAILED,
    DECOMMISSIONING,
    DECOMMISSIONED,
    RECOMMISSIONING,
    PATCH_UNAVILABLE,
    PATCH_INSTALLING,
    PATCH_INSTALLED,
    PATCH_INSTALL_FAILED,
    PATCH_UNINSTALLING,
    PATCH_UNINSTALLED,
    PATCH_UNINSTALL_FAILED;
}
