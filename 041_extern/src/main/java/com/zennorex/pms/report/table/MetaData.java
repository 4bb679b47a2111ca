package com.zennorex.pms.report.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The columns of a report table, in index order.
 */
@Data
public class MetaData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DataColumn> columns = new ArrayList<>();

    public void addColumn(DataColumn column) {
        columns.add(column);
    }
}
