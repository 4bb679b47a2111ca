/*
 * Lists the possible results of a pack compatibility check, each with a numeric code from 101 to
 * 106 and a short description.
 */
package com.huawei.bigdata.om.controller.pack;

public enum CompatibleStatus {
    PARAMETER_INCORRECT(101, "Input parameter error"),
    CANNOT_PARSE_COMPAT_DEFINITION(102, "Cannot parse the product-versions.xml"),
    COMPATIBLE(103, "Compatible"),
    INPUT_NONE_COMPATIBLE(104, "The input packs are not compatible"),
    NONE_COMPATIBLE_WITH_EXISTING(105, "The input packs are not compatible with existing ones"),
    UNKNOWN(106, "unknown");

    private int errorCode;
    private String desc;

    CompatibleStatus(int errorCode, String desc) {
        this.errorCode = errorCode;
        this.desc = desc;
    }

    /**
     * Returns the fixed description given to the constant, not the message built by
     * CompatibleResult.
     */
    public String getDesc() {
        return desc;
    }
}
