/*
 * Lists Presto query states, each paired with its exact upper-case name and a numeric code, and
 * converts either form back to the constant.
 */
package com.huawei.bigdata.common.constant;

import java.util.EnumSet;

/**
 * @description | 描述:   presto job状态枚举
 */
public enum PrestoJobStatus {

    /**
     * The codes run 0 to 8 in declaration order, so each equals the constant's ordinal, and each
     * name string equals name().
     */
    QUEUED("QUEUED", 0),
    WAITING_FOR_RESOURCES("WAITING_FOR_RESOURCES", 1),
    PLANNING("PLANNING", 2),
    STARTING("STARTING", 3),
    RUNNING("RUNNING", 4),
    FINISHING("FINISHING", 5),
    FINISHED("FINISHED", 6),
    FAILED("FAILED", 7),
    PARTIAL_FAILED("PARTIAL_FAILED", 8);

    private String name;
    private Integer index;

    private PrestoJobStatus(String name, Integer index) {
        this.name = name;
        this.index = index;

    }

    /**
     * @Description toString() 方法描述:   启动状态转映字符串
     */
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * @Description toInteger () 方法描述:   获取对应的编码
     */
    public int toInteger() {
        return index;
    }

    /**
     * @Description getByName () 方法描述:   通过name获取枚举
     */
    public static PrestoJobStatus getByName(String name) {
        // A case-sensitive linear scan: "RUNNING" finds RUNNING, while "running" falls through and
        // throws IllegalArgumentException.
        for (PrestoJobStatus element : EnumSet.allOf(PrestoJobStatus.class)) {
            if (element.name.equals(name)) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find " + name);
    }

    /**
     * @Description getByIndex () 方法描述:   通过编号获取枚举
     */
    public static PrestoJobStatus getByIndex(int index) {
        for (PrestoJobStatus element : EnumSet.allOf(PrestoJobStatus.class)) {
            // Unboxes the stored Integer for the comparison; any code outside 0 to 8, e.g. 9,
            // throws.
            if (element.index.intValue() == index) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find index: " + index);
    }
}
