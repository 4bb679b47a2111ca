/*
 * A report table: its column metadata plus rows appended in call order, with accessors and
 * equality generated by Lombok.
 */
package com.zennorex.pms.report.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A report table: its columns and its rows.
 */
@Data
public class DataTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private MetaData metaData;

    private List<DataRow> rows = new ArrayList<>();

    /**
     * Appends without checking that the row's cell count matches the metadata's columns.
     */
    public void addRow(DataRow row) {
        rows.add(row);
    }
}
