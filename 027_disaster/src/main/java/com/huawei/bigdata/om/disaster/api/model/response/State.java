package com.huawei.bigdata.om.disaster.api.model.response;

/**
 * The state of a response.
 */
public enum State {
    /**
     * Constants map to XML by name, so renaming one changes responses.
     */
    FAILED, COMPLETE, IN_PROGRESS
}
