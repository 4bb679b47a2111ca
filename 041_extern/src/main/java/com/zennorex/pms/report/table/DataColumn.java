package com.zennorex.pms.report.table;

import java.io.Serializable;

import lombok.Data;

/**
 * One column of a report table: its position, name, type, unit and description.
 */
@Data
public class DataColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;

    private String name;

    private DataType dataType;

    private String unit;

    private String description;
}
