/*
 * Outcome of a job, with each constant paired with a stored int index and a text form equal to its
 * name.
 */
package com.huawei.bigdata.executor.domain;

import java.util.EnumSet;

public enum JobResult {
    UNDEFINED(0, "UNDEFINED"),
    SUCCEEDED(1, "SUCCEEDED"),
    FAILED(2, "FAILED"),
    KILLED(3, "KILLED");

    private int    index;
    private String description;

    JobResult(int index, String description) {
        this.index = index;
        this.description = description;
    }

    public int toIndex() {
        return this.index;
    }

    public String toDesc() {
        return this.description;
    }

    /**
     * Returns the description, so printing a JobResult gives the same text that getByDesc accepts.
     */
    @Override
    public String toString() {
        return this.description;
    }

    /**
     * Both lookups scan all constants and throw IllegalArgumentException when nothing matches; a
     * null description never matches and ends in "Can't find null".
     */
    public static JobResult getByDesc(String description) {
        for (JobResult element : EnumSet.allOf(JobResult.class)) {
            if (element.description.equals(description)) {
                return element;
            }
        }

        throw new IllegalArgumentException("Can't find " + description);
    }

    public static JobResult getByIndex(int index) {
        for (JobResult element : EnumSet.allOf(JobResult.class)) {
            if (element.index == index) {
                return element;
            }
        }

        throw new IllegalArgumentException("Can't find index: " + index);
    }

}
