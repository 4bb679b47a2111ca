/*
 * Lists the three kinds of change a synchronized item can carry: create, modify or delete.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

public enum DRSynchronizeOperation {
    CREATE,
    MODIFY,
    DELETE
}
