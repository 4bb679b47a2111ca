package com.huawei.bigdata.om.controller.tenant.ssp.utils;

/**
 * How an SSP value is generated, by the name the SSP profile gives the method.
 */
public enum SspCalculateMethodType {
    REFERENCE("reference"),
    CPU_SHARE_BY_RATIO("cpu_share_by_ratio"),
    MEMORY_BY_RATIO("memory_by_ratio"),
    IO_BY_RATIO("io_by_ratio");

    private String name;

    private SspCalculateMethodType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
