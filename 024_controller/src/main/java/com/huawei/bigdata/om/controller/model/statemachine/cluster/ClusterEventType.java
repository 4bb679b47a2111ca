/*
 * Lists the events the cluster state machines react to. Each is tagged with the operation category
 * that picks which of the cluster's machines handles it, and with a flag that is true when a
 * request raises it and false when a service reports a result back. The eight request events are
 * install, initialize, uninstall, configure, start, stop, and patch install and uninstall; the
 * other seventeen are service results.
 */
package com.huawei.bigdata.om.controller.model.statemachine.cluster;

import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;

/**
 * The events of the cluster state machines. A request raises the external ones (install, configure,
 * start, stop, patch ...); the others report back the result of the entities below.
 */
public enum ClusterEventType implements EventType {
    /**
     * The built-in enum name() fulfils EventType.name(), and Event.description() shows it in
     * command progress, so renaming a constant changes that text.
     */
    INSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    INITIALIZE(OperationCategory.OP_CATEGORY_INSTALL, true),
    UNINSTALL(OperationCategory.OP_CATEGORY_INSTALL, true),
    /**
     * Internal results of the install category; a ClusterEvent of these types can name the service
     * that caused it.
     */
    SERVICE_INSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    SERVICE_INSTALL_FAILED(OperationCategory.OP_CATEGORY_INSTALL, false),
    SERVICE_INITIALIZE_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    SERVICE_INITIALIZE_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    SERVICE_UNINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_INSTALL, false),
    SERVICE_UNINSTALL_FAILURE(OperationCategory.OP_CATEGORY_INSTALL, false),
    CONFIGURE(OperationCategory.OP_CATEGORY_CONFIGURE, true),
    SERVICE_CONFIGURE_SUCCESS(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    SERVICE_CONFIGURE_FAILURE(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    SERVICE_CONFIGLOAD_SUCCESS(OperationCategory.OP_CATEGORY_CONFIGURE, false),
    START(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    STOP(OperationCategory.OP_CATEGORY_LIFECYCLE, true),
    SERVICE_START_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    SERVICE_START_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    SERVICE_STOP_SUCCESS(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    SERVICE_STOP_FAILURE(OperationCategory.OP_CATEGORY_LIFECYCLE, false),
    PATCH_INSTALL(OperationCategory.OP_CATEGORY_PATCH, true),
    PATCH_UNINSTALL(OperationCategory.OP_CATEGORY_PATCH, true),
    SERVICE_PATCH_INSTALL_SUCCESS(OperationCategory.OP_CATEGORY_PATCH, false),
    SERVICE_PATCH_INSTALL_FAILURE(OperationCategory.OP_CATEGORY_PATCH, false),
    SERVICE_PATCH_UNINSTALL_SUCCESS(OperationCategory.OP_CATEGORY_PATCH, false),
    SERVICE_PATCH_UNINSTALL_FAILURE(OperationCategory.OP_CATEGORY_PATCH, false);

    private final OperationCategory operationCategory;

    private final boolean externalEvent;

    /**
     * Both values are fixed per constant; moving a constant to another category sends it to
     * another of the cluster's state machines.
     */
    ClusterEventType(OperationCategory operationCategory, boolean externalEvent) {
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
