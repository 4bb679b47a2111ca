/*
 * Maps IPV6 to "IPv6" and any other value, including null, to "IPv4".
 */
package com.huawei.bigdata.om.controller.api.model;

public enum IPModel {
    IPV4, IPV6;

    public static String standardizeIpModel(IPModel ipModel) {
        return IPV6.equals(ipModel) ? "IPv6" : "IPv4";
    }
}
