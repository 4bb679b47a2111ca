/*
 * Keeps a single node IP string in one eagerly created shared instance, written by setNodeIp and
 * read back by getNodeIp.
 */
package com.huawei.bigdata.om.controller.api.service.rpc;

public class HostAddressUtil {
    private static HostAddressUtil instance = new HostAddressUtil();
    /**
     * Null until setNodeIp is first called; later calls overwrite it.
     */
    private String nodeIp;

    private HostAddressUtil() {
    }

    public static HostAddressUtil getInstance() {
        return instance;
    }

    public void setNodeIp(String ip) {
        this.nodeIp = ip;
    }

    public String getNodeIp() {
        return this.nodeIp;
    }
}
