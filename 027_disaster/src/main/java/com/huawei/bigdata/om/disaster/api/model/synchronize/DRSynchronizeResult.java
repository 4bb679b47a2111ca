/*
 * Lists the states a synchronization can be in: still to sync, succeeded or failed.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

public enum DRSynchronizeResult {
    TO_BE_SYNC,
    SUCCESS,
    FAILURE
}
