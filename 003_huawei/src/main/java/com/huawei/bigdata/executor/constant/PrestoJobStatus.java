/*
 * Enumerates the job states reported in query-server responses, each paired with a name and a
 * numeric index. getByName and getByIndex map text or numbers back to a constant by linear scan,
 * and toString returns the name.
 */
package com.huawei.bigdata.executor.constant;

import java.util.EnumSet;

/**
 * 与Presto连接的Response 的Job 状态<br>
 * 
 */
public enum PrestoJobStatus {

    /**
     * Indexes run 0 to 7 in declaration order, so they match ordinal(); keep them in step if
     * states are inserted.
     */
    QUEUED("QUEUED", 0), WAITING_FOR_RESOURCES("WAITING_FOR_RESOURCES", 1), PLANNING("PLANNING", 2), STARTING(
            "STARTING", 3), RUNNING("RUNNING", 4), FINISHING("FINISHING", 5), FINISHED("FINISHED", 6), FAILED(
            "FAILED", 7);

    private String name;

    private Integer index;

    PrestoJobStatus(String name, Integer index) {
        this.name = name;
        this.index = index;
    }

    @Override
    public String toString() {
        return name;
    }

    public int toInteger() {
        return this.index;
    }

    /**
     * The match is exact and case-sensitive; null or unknown text such as "queued" throws
     * IllegalArgumentException rather than returning null.
     */
    public static PrestoJobStatus getByName(String name) {
        for (PrestoJobStatus element : EnumSet.allOf(PrestoJobStatus.class)) {
            if (element.name.equals(name)) {
                return element;

            }
        }
        throw new IllegalArgumentException("Can't find " + name);
    }

    /**
     * Any index outside 0..7, e.g. 8, throws IllegalArgumentException.
     */
    public static PrestoJobStatus getByIndex(int index) {
        for (PrestoJobStatus element : EnumSet.allOf(PrestoJobStatus.class)) {
            if (element.index.intValue() == index) {
                return element;

            }
        }
        throw new IllegalArgumentException("Can't find index: " + index);
    }
}
