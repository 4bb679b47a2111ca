package com.huawei.bigdata.om.controller.tenant.ssp.utils;

/**
 * The SSP calculators that need special handling, by the name the SSP profile gives them.
 */
public enum SpecialCalculatorType {
    IO("io"),
    HDFS("hdfs");

    private String name;

    private SpecialCalculatorType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
