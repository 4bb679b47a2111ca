package com.huawei.bigdata.om.extern.monitor.table;

import lombok.Data;

/**
 * One column of an instance's table data: its position in the MetaData and its name.
 */
@Data
public class DataColumn {
    private int index;

    private String name;
}
