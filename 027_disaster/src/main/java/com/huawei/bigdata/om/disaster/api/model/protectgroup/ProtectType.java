package com.huawei.bigdata.om.disaster.api.model.protectgroup;

/**
 * The type of protection group.
 */
public enum ProtectType {
    /**
     * Constants map to XML by name; renaming one breaks stored or sent values.
     */
    PERIODIC, STREAMING
}
