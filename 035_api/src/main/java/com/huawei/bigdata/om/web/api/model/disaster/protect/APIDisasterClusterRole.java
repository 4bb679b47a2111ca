/*
 * Roles a cluster takes in disaster protection: MASTER, DISASTER or NA.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

public enum APIDisasterClusterRole {
    MASTER, DISASTER, NA
}
