/*
 * Lifecycle states of a host discovery command, shared by both discovery responses.
 */
package com.huawei.bigdata.om.web.api.model.tool;

public enum APIHostDiscoverState {
    INPROGRESS,
    FAILED,
    COMPLETE,
    STOPPED
}
