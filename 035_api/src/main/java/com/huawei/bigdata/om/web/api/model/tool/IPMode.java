/*
 * Names the two IP address families.
 */
package com.huawei.bigdata.om.web.api.model.tool;

public enum IPMode {
    IPv4,
    IPv6;
    
    /**
     * Matches constant names case-sensitively, so "ipv6", null or any unknown name yields IPv4
     * rather than an exception.
     */
    public static IPMode parseIpMode(String name)
    {
        for (IPMode ipMode : IPMode.values())
        {
            if (ipMode.name().equals(name))
            {
                return ipMode;
            }
        }
        return IPv4;
    }
}
