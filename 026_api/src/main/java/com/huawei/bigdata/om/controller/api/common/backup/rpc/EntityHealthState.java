/*
 * Thrift enum of entity health states, each tied to a fixed integer used on the wire; getValue
 * gives that integer and findByValue turns it back into a constant.
 */
package com.huawei.bigdata.om.controller.api.common.backup.rpc;

import org.apache.thrift.TEnum;

public enum EntityHealthState implements TEnum {
    GOOD(0), CONCERNING(1), BAD(2), UNKNOWN(3), PARTIALLY_HEALTHY(4), NA(5);

    private final int value;

    EntityHealthState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue: 4 gives PARTIALLY_HEALTHY, while any value outside 0 to 5 gives null,
     * which callers must check.
     */
    public static EntityHealthState findByValue(int value) {
        switch (value) {
            case 0:
                return GOOD;
            case 1:
                return CONCERNING;
            case 2:
                return BAD;
            case 3:
                return UNKNOWN;
            case 4:
                return PARTIALLY_HEALTHY;
            case 5:
                return NA;
            default:
                return null;
        }
    }
}
