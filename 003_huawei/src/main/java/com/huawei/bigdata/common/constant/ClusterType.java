/*
 * Enum of cluster kinds, each paired with a display name and an integer index. Two static lookups
 * scan every constant in turn and throw IllegalArgumentException when nothing matches.
 */
package com.huawei.bigdata.common.constant;

import java.util.EnumSet;

public enum ClusterType {
    ANALYSIS("Analysis", 0),
    STREAMING("Streaming", 1),
    MIXED("Mixed", 2),
    CUSTOM("Custom", 3),

    /**
     * Indices jump to 101 and 102 here, so they are not contiguous and do not match the ordinal
     * positions.
     */
    FI_CUSTOM_SEPARATE("fi_custom_separate", 101),
    FI_CUSTOM_COMBINE("fi_custom_combine", 102);

    private String name;

    private int index;

    ClusterType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String toName() {
        return name;
    }

    public int toIndex() {
        return index;
    }

    /**
     * The match is exact and case-sensitive: "Analysis" returns ANALYSIS, but "analysis" throws. A
     * null name matches nothing and also throws.
     */
    public static ClusterType getByName(String name) {
        for (ClusterType element : EnumSet.allOf(ClusterType.class)) {
            if (element.name.equals(name)) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find " + name);
    }

    public static ClusterType getByIndex(int index) {
        for (ClusterType element : EnumSet.allOf(ClusterType.class)) {
            if (element.index == index) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find index: " + index);
    }
}
