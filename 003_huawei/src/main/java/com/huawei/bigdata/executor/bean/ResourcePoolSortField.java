/*
 * Two lower-case constants, name and component, naming resource pool sort fields.
 */
package com.huawei.bigdata.executor.bean;

public enum ResourcePoolSortField {
    name,
    component;
}
