/*
 * Protection modes: scheduled periodic replication or continuous real-time streaming.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

public enum APIDisasterProtectType {
    PERIODIC, //计划复制
    STREAMING //实时复制
}
