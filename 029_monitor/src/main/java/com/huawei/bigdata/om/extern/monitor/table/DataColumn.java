package com.huawei.bigdata.om.extern.monitor.table;

import lombok.Data;

/**
 * One column of an instance's table data: its position in the MetaData, its name, unit and the
 * resource id of its description.
 */
@Data
public class DataColumn {
    private int index;

    private String name;

    private String unit;

    private String description;
}
