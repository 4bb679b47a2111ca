package com.huawei.bigdata.om.controller.model.table;



/**
 * A column of a table of values that an agent reports (JSON): its index in the rows, name, unit and the resource id of its description.
 */
public class DataColumn {
    protected int index;

    protected String name;

    protected String unit;

    protected String description;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
