/*
 * Names the kind of performance-data query a request makes, one constant per kind.
 */
package com.huawei.bigdata.om.extern.monitor.bean;

/**
 * 性能数据查询请求的类别：默认（实例）、主机、服务、报表、角色
 */
public enum MonitorRequestType {
    QUERY_DEFAULT,
    QUERY_HOST,
    QUERY_SERVICE,
    QUERY_REPORT,
    QUERY_ROLE
}
