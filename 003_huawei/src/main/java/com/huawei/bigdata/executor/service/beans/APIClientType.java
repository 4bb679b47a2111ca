/*
 * Lists the two client kinds a caller can name, as plain enum constants that carry no extra data.
 */
package com.huawei.bigdata.executor.service.beans;

public enum APIClientType {
    CONFIG_ONLY,
    X86_ALL_IN_ONE
}
