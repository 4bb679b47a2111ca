/*
 * Thrift enum of entity run states, from started and stopped through failed start or stop to
 * decommissioning and recommissioning. Each state is bound to a fixed integer from 0 to 8, which
 * getValue returns and findByValue maps back.
 */
package com.huawei.bigdata.om.controller.api.common.backup.rpc;

import org.apache.thrift.TEnum;

public enum EntityState implements TEnum {
    STARTED(0), STOPPED(1), START_FAILED(2), STOP_FAILED(3), DECOMMISSIONING(4), DECOMMISSIONED(5), RECOMMISSIONING(6), UNKNOWN(7), NA(8);

    private final int value;

    EntityState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps the integer back to its constant, for example 5 to DECOMMISSIONED; values outside 0 to
     * 8, including negatives, return null rather than throwing.
     */
    public static EntityState findByValue(int value) {
        switch (value) {
            case 0:
                return STARTED;
            case 1:
                return STOPPED;
            case 2:
                return START_FAILED;
            case 3:
                return STOP_FAILED;
            case 4:
                return DECOMMISSIONING;
            case 5:
                return DECOMMISSIONED;
            case 6:
                return RECOMMISSIONING;
            case 7:
                return UNKNOWN;
            case 8:
                return NA;
            default:
                return null;
        }
    }
}
