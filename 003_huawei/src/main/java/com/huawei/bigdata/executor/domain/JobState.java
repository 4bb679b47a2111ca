/*
 * Lifecycle states of a job, each with a stored int index and text. FAILED and KILLED use negative
 * indexes, -1 and -2, while the rest count up from NEW at 0 to FINISHED at 5.
 */
package com.huawei.bigdata.executor.domain;

import java.util.EnumSet;

public enum JobState {
    FAILED(-1, "FAILED"),
    KILLED(-2, "KILLED"),
    NEW(0, "NEW"),
    NEW_SAVING(1, "NEW_SAVING"),
    SUBMITTED(2, "SUBMITTED"),
    ACCEPTED(3, "ACCEPTED"),
    RUNNING(4, "RUNNING"),
    FINISHED(5, "FINISHED");
    private int    index;
    private String description;

    JobState(int index, String description) {
        this.index = index;
        this.description = description;
    }

    public int toIndex() {
        return this.index;
    }

    /**
     * There is no toString override here, so printing uses the constant name, which matches this
     * description for every constant.
     */
    public String toDesc() {
        return this.description;
    }

    public static JobState getByDesc(String description) {
        for (JobState element : EnumSet.allOf(JobState.class)) {
            if (element.description.equals(description)) {
                return element;
            }
        }

        throw new IllegalArgumentException("Can't find " + description);
    }

    /**
     * Scans all constants in order: getByIndex(-2) returns KILLED, and an unknown index such as 6
     * throws IllegalArgumentException.
     */
    public static JobState getByIndex(int index) {
        for (JobState element : EnumSet.allOf(JobState.class)) {
            if (element.index == index) {
                return element;
            }
        }

        throw new IllegalArgumentException("Can't find index: " + index);
    }

}
