package com.huawei.bigdata.om.controller.tenant.ssp.utils;

/**
 * How an SSP value of a node is mended, by the name the SSP profile gives the method.
 */
public enum RemendNodeValueMethodType {
    MEMORY("memory");

    private String name;

    private RemendNodeValueMethodType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
