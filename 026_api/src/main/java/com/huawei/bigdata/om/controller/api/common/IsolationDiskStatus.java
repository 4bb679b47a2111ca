/*
 * Disk isolation statuses with integer codes, plus lookups and group checks that take the raw int
 * code. Codes run 0 to 7, then jump to 10 for RECOVERED.
 */
package com.huawei.bigdata.om.controller.api.common;

import java.util.Objects;

/**
 * 磁盘隔离状态
 *
 */
public enum IsolationDiskStatus {
    WAITING_ISOLATION(0),
    ISOLATING(1),
    AUTO_ISOLATING_SUSPEND(2),
    DETACHED(3),
    ATTACHED(4),
    DETACH_FAILED(5),
    ATTACH_FAILED(6),
    DETACH_NODE(7),
    RECOVERED(10),;

    private final int code;

    IsolationDiskStatus(int code) {
        this.code = code;
    }

    /**
     * Returns null for any int without a constant, for example 8, 9 or a negative value.
     */
    public static IsolationDiskStatus fromCode(int code) {
        IsolationDiskStatus[] states = IsolationDiskStatus.values();
        for (IsolationDiskStatus state : states) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }

    /**
     * True only for codes 0 and 2; Objects.equals boxes both ints and compares their values.
     */
    public static boolean isWaitIsolatingStatus(int status) {
        return Objects.equals(status, WAITING_ISOLATION.getCode())
                || Objects.equals(status, AUTO_ISOLATING_SUSPEND.getCode());
    }

    /**
     * True for codes 1, 3, 4, 5, 6 and 7. Codes 0, 2 and 10 are excluded, so this check never
     * overlaps with isWaitIsolatingStatus.
     */
    public static boolean isBeingIsolatingStatus(int status) {
        return Objects.equals(status, ISOLATING.getCode())
                || Objects.equals(status, DETACHED.getCode())
                || Objects.equals(status, ATTACHED.getCode())
                || Objects.equals(status, DETACH_FAILED.getCode())
                || Objects.equals(status, ATTACH_FAILED.getCode())
                || Objects.equals(status, DETACH_NODE.getCode());
    }

    public int getCode() {
        return code;
    }
}
