/*
 * Enum of three database kinds, each tied to a lowercase name and an index from 1 to 3. Lookups by
 * either value scan every constant and throw IllegalArgumentException on a miss.
 */
package com.huawei.bigdata.common.constant;

import java.util.EnumSet;

public enum JdbcType {
    POSTGRESQL("postgresql", 1),
    MYSQL("mysql", 2),
    ORACLE("oracle", 3);

    private String name;

    private int index;

    JdbcType(String name, int index) {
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
     * The match is case-sensitive: "mysql" returns MYSQL, but "MySQL" throws. A null name matches
     * nothing and also throws.
     */
    public static JdbcType getByName(String name) {
        for (JdbcType element : EnumSet.allOf(JdbcType.class)) {
            if (element.name.equals(name)) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find " + name);
    }

    public static JdbcType getByIndex(int index) {
        for (JdbcType element : EnumSet.allOf(JdbcType.class)) {
            if (element.index == index) {
                return element;
            }
        }
        throw new IllegalArgumentException("Can't find index: " + index);
    }
}
