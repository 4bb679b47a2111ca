package com.huawei.bigdata.om.controller.model.statemachine.common;

/**
 * The type of an event handled by an entity state machine. Each type belongs to one operation
 * category, which picks the state machine of the entity that handles it. An external event is
 * one raised by a request; a transition missing for it is an error, while a missing transition
 * for an internal event (a result reported back by a child entity) is only logged.
 */
public interface EventType {

    /**
     * The kind of entity whose dispatcher handles the event.
     */
    enum Category {
        CLUSTER,
        SERVICE,
        ROLE,
        ROLE_INSTANCE
    }

    /**
     * Each entity keeps one state machine per operation category.
     */
    enum OperationCategory {
        OP_CATEGORY_INSTALL,
        OP_CATEGORY_CONFIGURE,
        OP_CATEGORY_LIFECYCLE,
        OP_CATEGORY_PATCH
    }

    String name();

    OperationCategory getOperationCategory();

    boolean isExternalEvent();
}
