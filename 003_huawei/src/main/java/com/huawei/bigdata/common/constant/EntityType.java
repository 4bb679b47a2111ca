package com.huawei.bigdata.common.constant;

/**
 * The kinds of entity a floating IP or a configuration can be bound to.
 */
public enum EntityType {
    CLUSTER("cluster"),
    SERVICE("service"),
    ROLE("role"),
    HOST("host");

    private final String name;

    EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
