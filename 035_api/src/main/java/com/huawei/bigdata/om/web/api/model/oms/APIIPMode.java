/*
 * Selects the IP address family, either IPv4 or IPv6.
 */
package com.huawei.bigdata.om.web.api.model.oms;

public enum APIIPMode {
    IPV4,
    IPV6
}
