package com.huawei.bigdata.om.controller.api.common.maintenance;

import io.netty.util.NetUtil;

/**
 * Checks addresses given in maintenance and northbound settings.
 */
public final class ParameterCheck {
    private static final ParameterCheck INSTANCE = new ParameterCheck();

    private static final int LOOPBACK_NET = 127;

    private static final int LAST_CLASS_C_NET = 223;

    private ParameterCheck() {
    }

    public static ParameterCheck getInstance() {
        return INSTANCE;
    }

    /**
     * True for a literal IPv4 or IPv6 address.
     */
    public boolean isValidIP(String ip) {
        return ip != null && (NetUtil.isValidIpV4Address(ip) || NetUtil.isValidIpV6Address(ip));
    }

    /**
     * True for a literal IPv4 unicast address of class A, B or C (first byte 1 to 223), the loopback
     * net 127 excluded.
     */
    public boolean isValidIPForClassABC(String ip) {
        if (ip == null || !NetUtil.isValidIpV4Address(ip)) {
            return false;
        }
        int first = Integer.parseInt(ip.substring(0, ip.indexOf('.')));
        return first >= 1 && first <= LAST_CLASS_C_NET && first != LOOPBACK_NET;
    }
}
