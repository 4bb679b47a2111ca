package com.huawei.bigdata.om.disaster.api.model.protectgroup;

/**
 * The status of protection group.
 */
public enum ProtectGroupStatus {
    /**
     * Constants map to XML by name, so renaming one changes the wire values.
     */
    NA, RUNNING, FAILED, SUCCESS, SUCCESS_BUT_EXCEEDED, UNKNOWN, ABORTED, ABORT_FAIL
}
