/*
 * Names the health states an entity can report and offers a check that a string is one of them.
 */
package com.huawei.bigdata.executor.service.beans;

public enum EntityHealthState {
    GOOD, CONCERNING, BAD, UNKNOWN, PARTIALLY_HEALTHY, NA;

    /**
     * Compares the input against each constant's name, case-sensitively. "GOOD" and
     * "PARTIALLY_HEALTHY" give true, "good" or an unknown name gives false, and null returns false
     * before the loop runs.
     */
    public static boolean contains(String state) {
        if (null == state) {
            return false;
        }

        for (EntityHealthState type : EntityHealthState.values()) {
            if (state.equals(type.toString())) {
                return true;
            }
        }

        return false;
    }
}
