package com.huawei.bigdata.om.extern.monitor.table;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Table data a report plug-in collects for an instance: the columns (MetaData) and the rows, each
 * row holding one value per column, by column index.
 */
@Data
public class DataTable {
    private MetaData metaData = new MetaData();

    private List<DataRow> rows = new ArrayList<DataRow>();
}
