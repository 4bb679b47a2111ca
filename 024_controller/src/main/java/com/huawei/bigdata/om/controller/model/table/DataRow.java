package com.huawei.bigdata.om.controller.model.table;



/**
 * A row of a table of values that an agent reports (JSON), holding the values by column index.
 */
public class DataRow {
    protected Object[] data;

    public Object[] getData() {
        return data;
    }

    public void setData(Object[] data) {
        this.data = data;
    }

    public Object getValue(int index) {
        return data[index];
    }
}
