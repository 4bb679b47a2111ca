package com.huawei.bigdata.om.controller.model.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of values that an agent reports (JSON): its columns and rows.
 */
public class DataTable {
    protected MetaData metaData = new MetaData();

    protected List<DataRow> rows = new ArrayList<>();

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public List<DataRow> getRows() {
        return rows;
    }

    public void setRows(List<DataRow> rows) {
        this.rows = rows;
    }
}
