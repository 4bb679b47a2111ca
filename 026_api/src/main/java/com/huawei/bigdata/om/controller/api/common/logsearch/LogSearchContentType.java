package com.huawei.bigdata.om.controller.api.common.logsearch;

import org.apache.thrift.TEnum;
import org.apache.thrift.annotation.Nullable;

/**
 * Thrift enum whose numbers are wire values. Changing 0 or 1 breaks peers that decode them.
 */
public enum LogSearchContentType implements TEnum
{
    ALL(0),
    PART(1);
    private final int value;
    private LogSearchContentType(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Find the enum type by its integer value.
     * @return null if the value is not found.
     */
    @Nullable
    public static LogSearchContentType findByValue(int value) {
        // Any value other than 0 or 1 returns null, so callers must null-check the result.
        switch (value) {
            case 0:
                return ALL;
            case 1:
                return PART;
            default:
                return null;
        }
    }

}
