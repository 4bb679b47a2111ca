/*
 * Enumerates the two supported CPU architectures, each paired with the architecture string
 * returned by getDirField.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

public enum CpuType {
    X86_64("x86_64"), ARM_64("aarch64");

    private String dirField;

    CpuType(String dirField) {
        this.dirField = dirField;
    }

    public String getDirField() {
        return dirField;
    }
}
