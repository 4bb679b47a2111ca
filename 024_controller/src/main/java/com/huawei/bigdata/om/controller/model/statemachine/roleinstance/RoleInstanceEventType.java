/*
 * Lists the events the role instance state machines react to. Each is fixed to an operation
 * category that selects the instance's machine, and is flagged true when a request raises it or
 * false when it reports a result. Its twelve request events add DECOMMISSION, RECOMMISSION and
 * RESTORATION to the set the role has; the thirty others are results, which a RoleInstanceEvent
 * can carry with a reason text that is empty unless given.
 */
package com.huawei.bigdata.om.controller.model.statemachine.roleinstance;

import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;

/**
 * The events of the role instance state machines. A request raises the external ones (install, configure,
 * start, stop, patch ...); the others report back the result of the entities below.
 */
public enum RoleInstanceEventType implements EventType {
    INSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    RUN_POST_INSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    UNINSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    /**
     * Unprefixed results of this instance itself, unlike the ROLEINSTANCE_ results of
     * RoleEventType.
     */
    INSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    INSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    POSTINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    POSTINSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    UNINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    UNINSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    /**
     * Cleanup results sit in the install category with no cleanup request of their own, and end in
     * FAILED rather than FAILURE.
     */
    CLEANUP_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    CLEANUP_FAILED(OperationCategory.OP_CATEGORY_INSTALL, false),
    CONFIGURE(OperationCategory.OP_CATEGORY_CONFIGURE, true),
    CONFIGURE_SUCCESS(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    CONFIGURE_FAILURE(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    CONFIG_LOAD_SUCCESS(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    START(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    STOP(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    RUN_CHECK_SERVICE(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    /**
     * Decommission, recommission and restoration are lifecycle requests, handled by the same
     * machine as START and STOP.
     */
    DECOMMISSION(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    RECOMMISSION(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    RESTORATION(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    START_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    START_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    STOP_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    STOP_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    /**
     * Prestart results exist only at this level and have no request event of their own.
     */
    PRESTART_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    PRESTART_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    CHECKSERVICE_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    CHECKSERVICE_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    /**
     * Seven more lifecycle results, from DECOMMISSIONED to STOPPED, without a SUCCESS or FAILURE
     * ending; all are internal.
     */
    DECOMMISSIONED(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    START_BEFORE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    START_EXCEPTION(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    STARTED(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    STOP_BEFORE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    STOP_EXCEPTION(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    STOPPED(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    PATCH_INSTALL(OperationCategory.OP_CATEGORY_PATCH, true),
    PATCH_UNINSTALL(OperationCategory.OP_CATEGORY_PATCH, true),
    PATCH_INSTALL_SUCCESS(OperationCategory.OP_CATEGORY_PATCH, false),
    PATCH_INSTALL_FAILURE(OperationCategory.OP_CATEGORY_PATCH, false),
    PATCH_UNINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_PATCH, false),
    PATCH_UNINSTALL_FAILURE(OperationCategory.OP_CATEGORY_PATCH, false);

    private final OperationCategory operationCategory;

    private final boolean externalEvent;

    /**
     * Each constant passes its category and external flag here once, when the enum is loaded.
     */
    RoleInstanceEventType(OperationCategory operationCategory, boolean externalEvent) {
        this.operationCategory = operationCategory;
        this.externalEvent = externalEvent;
    }

    @Override
    public OperationCategory getOperationCategory() {
        return operationCategory;
    }

    @Override
    public boolean isExternalEvent() {
        return externalEvent;
    }
}
