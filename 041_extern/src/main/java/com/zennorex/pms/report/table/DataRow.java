package com.zennorex.pms.report.table;

import java.io.Serializable;

import lombok.Data;

/**
 * One row of a report table: one cell per column, in column order.
 */
@Data
public class DataRow implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object[] data;
}
