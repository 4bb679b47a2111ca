package com.huawei.bigdata.rtd.jdbc.beans;

import lombok.Data;

/**
 * One column of a row to write, or one parameter of a procedure: its name, its java.sql.Types
 * code and its value.
 */
@Data
public class ColumnInfo {
    private String columnName;
    private int dataType;
    private Object value;
}
