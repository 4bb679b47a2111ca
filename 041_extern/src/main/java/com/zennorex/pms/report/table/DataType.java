package com.zennorex.pms.report.table;

/**
 * Type of a report column; getMonitorQueryType maps the dataType text of a report attribute
 * (case-insensitive) and falls back to STRING for unknown or empty text.
 */
public enum DataType {
    STRING, INT, LONG, FLOAT, DOUBLE;

    public static DataType getMonitorQueryType(String type) {
        if (type != null) {
            for (DataType value : values()) {
                if (value.name().equalsIgnoreCase(type.trim())) {
                    return value;
                }
            }
        }
        return STRING;
    }
}
