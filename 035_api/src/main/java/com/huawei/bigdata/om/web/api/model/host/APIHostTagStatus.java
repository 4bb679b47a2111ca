/*
 * The two statuses a host can be manually tagged with.
 */
package com.huawei.bigdata.om.web.api.model.host;

/**
 * 主机标记状态
 *
 */
public enum APIHostTagStatus {
    BAD, GOOD
}
