/*
 * Tracks a disaster recovery operation: none, switching, or a failed switch.
 */
package com.huawei.bigdata.om.disaster.api.model.operation;

/**
 * Disaster operation
 */
public enum DisasterOperation {
    NA,
    SWITCHING,
    SWITCH_FAILED
}
