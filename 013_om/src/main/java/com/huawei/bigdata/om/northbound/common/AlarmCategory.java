/*
 * Three alarm categories, each rendered by toString as its one-character code string, which is the
 * value getEnumByValue matches against.
 */
package com.huawei.bigdata.om.northbound.common;

/**
 * 告警类别
 */
public enum AlarmCategory {
    FAULT("0"),
    RESTORE("1"),
    EVENT("2");

    private final String description;

    private AlarmCategory(String description) {
        this.description = description;
    }

    public String toString() {
        return this.description;
    }
}
