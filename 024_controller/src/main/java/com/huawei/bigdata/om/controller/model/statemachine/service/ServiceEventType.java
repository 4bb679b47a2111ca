/*
 * Lists the events the service state machines react to. Each is fixed to an operation category
 * that selects the service's machine, and is flagged true when a request raises it or false when
 * it reports a result. Eight are request events, the same eight as the cluster's; the nineteen
 * others are results, mostly from a role, which a ServiceEvent can carry.
 */
package com.huawei.bigdata.om.controller.model.statemachine.service;

import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;

/**
 * The events of the service state machines. A request raises the external ones (install, configure,
 * start, stop, patch ...); the others report back the result of the entities below.
 */
public enum ServiceEventType implements EventType {
    INSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    INITIALIZE(OperationCategory.OP_CATEGORY_INSTALL, true),
    UNINSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    /**
     * Results reported by a role; a ServiceEvent for one of them can carry that role.
     */
    ROLE_INSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLE_INSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLE_INITIALIZE_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLE_INITIALIZE_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLE_UNINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLE_UNINSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    CONFIGURE(OperationCategory.OP_CATEGORY_CONFIGURE, true),
    ROLE_CONFIGURE_SUCCESS(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    ROLE_CONFIGURE_FAILURE(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    /**
     * CONFIG_LOAD_SUCCESS and the two availability check results carry no ROLE_ prefix, yet are
     * internal too.
     */
    CONFIG_LOAD_SUCCESS(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    START(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    STOP(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    ROLE_START_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    ROLE_START_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    ROLE_STOP_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    ROLE_STOP_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    /**
     * Availability check results are lifecycle results with no request event of their own in this
     * enum.
     */
    AVAILABLE_CHECK_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    AVAILABLE_CHECK_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    PATCH_INSTALL(OperationCategory.OP_CATEGORY_PATCH, true),
    PATCH_UNINSTALL(OperationCategory.OP_CATEGORY_PATCH, true),
    ROLE_PATCH_INSTALL_SUCCESS(OperationCategory.OP_CATEGORY_PATCH, false),
    ROLE_PATCH_INSTALL_FAILURE(OperationCategory.OP_CATEGORY_PATCH, false),
    ROLE_PATCH_UNINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_PATCH, false),
    ROLE_PATCH_UNINSTALL_FAILURE(OperationCategory.OP_CATEGORY_PATCH, false);

    private final OperationCategory operationCategory;

    private final boolean externalEvent;

    /**
     * Runs once per constant when the enum loads; the values are then fixed.
     */
    ServiceEventType(OperationCategory operationCategory, boolean externalEvent) {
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
