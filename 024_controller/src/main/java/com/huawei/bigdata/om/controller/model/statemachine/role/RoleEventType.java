/*
 * Lists the events the role state machines react to. Each is fixed to one operation category,
 * which selects the role's machine, and is flagged true when a request raises it or false when it
 * reports a role instance's result. Nine are request events, among them RUN_POST_INSTALL and
 * RUN_CHECK_SERVICE, which the cluster and service event types lack; the other nineteen are
 * results.
 */
package com.huawei.bigdata.om.controller.model.statemachine.role;

import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;

/**
 * The events of the role state machines. A request raises the external ones (install, configure,
 * start, stop, patch ...); the others report back the result of the entities below.
 */
public enum RoleEventType implements EventType {
    INSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    RUN_POST_INSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    UNINSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    /**
     * Results from a role instance, which a RoleEvent can carry as the instance that caused the
     * transition; each request event here has a matching success and failure result.
     */
    ROLEINSTANCE_INSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLEINSTANCE_INSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLEINSTANCE_POSTINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLEINSTANCE_POSTINSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLEINSTANCE_UNINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    ROLEINSTANCE_UNINSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    CONFIGURE(OperationCategory.OP_CATEGORY_CONFIGURE, true),
    ROLEINSTANCE_CONFIGURE_SUCCESS(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    ROLEINSTANCE_CONFIGURE_FAILURE(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    /**
     * CONFIG_LOAD_SUCCESS has no ROLEINSTANCE_ prefix but is still an internal event of the
     * configure category.
     */
    CONFIG_LOAD_SUCCESS(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    START(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    STOP(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    /**
     * A request event in the lifecycle category, so it goes to the same machine as START and STOP.
     */
    RUN_CHECK_SERVICE(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    ROLEINSTANCE_START_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    ROLEINSTANCE_START_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    ROLEINSTANCE_STOP_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    ROLEINSTANCE_STOP_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    ROLEINSTANCE_CHECKSERVICE_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    ROLEINSTANCE_CHECKSERVICE_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    PATCH_INSTALL(OperationCategory.OP_CATEGORY_PATCH, true),
    PATCH_UNINSTALL(OperationCategory.OP_CATEGORY_PATCH, true),
    ROLEINSTANCE_PATCH_INSTALL_SUCCESS(OperationCategory.OP_CATEGORY_PATCH, false),
    ROLEINSTANCE_PATCH_INSTALL_FAILURE(OperationCategory.OP_CATEGORY_PATCH, false),
    ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_PATCH, false),
    ROLEINSTANCE_PATCH_UNINSTALL_FAILURE(OperationCategory.OP_CATEGORY_PATCH, false);

    private final OperationCategory operationCategory;

    private final boolean externalEvent;

    /**
     * Enum constructors run once per constant when the class loads, so these values never change.
     */
    RoleEventType(OperationCategory operationCategory, boolean externalEvent) {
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
