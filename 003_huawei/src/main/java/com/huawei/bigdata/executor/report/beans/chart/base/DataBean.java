package com.huawei.bigdata.executor.report.beans.chart.base;

/**
 * A point of a bar or pie chart: its name and its value.
 */
public class DataBean {
    protected String name;

    protected Integer value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
