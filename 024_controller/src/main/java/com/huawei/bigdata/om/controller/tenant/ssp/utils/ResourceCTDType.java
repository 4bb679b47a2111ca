package com.huawei.bigdata.om.controller.tenant.ssp.utils;

/**
 * The kinds of resource that an SSP configuration item controls, by the name the SSP profile gives them.
 */
public enum ResourceCTDType {
    CPU_SHARE("cpu_share"),
    CPU_LIMIT("cpu_limit"),
    MEMORY("memory"),
    IO("io");

    private String name;

    private ResourceCTDType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
