/*
 * Maps database type names, as spelled in SQL text such as "timestamp without time zone", to
 * java.sql.Types codes; getValue returns the name and getType the JDBC code.
 */
package com.huawei.bigdata.rtd.jdbc.enums;

import java.sql.Types;

public enum GaussParameterType {
    t_numeric("numeric", Types.NUMERIC),
    t_integer("integer", Types.INTEGER),
    t_bigint("bigint", Types.BIGINT),
    /**
     * Here "character" maps to VARCHAR.
     */
    t_character("character", Types.VARCHAR),
    t_boolean("boolean", Types.BOOLEAN),
    t_timestamp("timestamp without time zone", Types.TIMESTAMP),
    t_smallint("smallint", Types.SMALLINT);

    private String value;
    private int type;

    GaussParameterType(String value, int type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
