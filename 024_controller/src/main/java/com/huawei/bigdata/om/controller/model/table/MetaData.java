package com.huawei.bigdata.om.controller.model.table;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table of values that an agent reports (JSON).
 */
public class MetaData {
    protected List<DataColumn> columns = new ArrayList<>();

    public List<DataColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<DataColumn> columns) {
        this.columns = columns;
    }
}
