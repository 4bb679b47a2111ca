/*
 * Names the reason a data check failed: a repeat, an unpaired nameservice or other.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

public enum DataCheckType {
    REPEAT,
    NAMESERVICE_UNPAIRED,
    OTHER
}
