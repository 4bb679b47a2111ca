package com.huawei.bigdata.rtd.jdbc.beans;

import lombok.Data;

/**
 * Serialized as one failed-insert log record: one row of a table, tagged with the database address
 * it was meant for. The three arrays run in parallel, one entry per column.
 */
@Data
public class DBInsertFailedBean {
    private String ipAddress;
    private String tableName;
    private String[] columnNames;
    private int[] dataTypes;
    private Object[] values;
}
