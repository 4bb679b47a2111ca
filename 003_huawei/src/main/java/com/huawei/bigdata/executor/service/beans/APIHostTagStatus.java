/*
 * A two-value host tag status, BAD or GOOD, with no extra data.
 */
package com.huawei.bigdata.executor.service.beans;

public enum APIHostTagStatus {
    BAD,
    GOOD
}
