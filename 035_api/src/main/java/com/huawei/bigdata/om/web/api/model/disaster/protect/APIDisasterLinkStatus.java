/*
 * Lists the five connection states an APIDisasterLinkState can hold.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

public enum APIDisasterLinkStatus {
    UNKNOWN, TIMEOUT, UNCONNECTED, NORMAL, INIT;
}
