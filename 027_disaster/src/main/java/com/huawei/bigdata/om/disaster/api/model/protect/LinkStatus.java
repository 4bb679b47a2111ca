/*
 * Five named link states; ordinal values follow the listed order.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

public enum LinkStatus {
    UNKNOWN,
    NORMAL,
    TIMEOUT,
    UNCONNECTED,
    INIT;
}
