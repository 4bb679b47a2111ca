/*
 * Carries a request to remove hosts: the hosts to remove, the OS account name and password used to
 * reach them, and two switches for forced removal and for automatically decommissioning component
 * instances. Each field is filled only through its setter. Both booleans stay false unless set, so
 * a request built without them asks for neither forced mode nor auto-decommission.
 */
package com.huawei.bigdata.executor.service.beans;

import java.util.List;

public class APIHostRemoveRequest {

    /**
     * 是否强制模式
     */
    private boolean forceMode;
    /**
     * 主机列表
     */
    private List<String> hosts;
    /**
     * hosts主机密码
     */
    private String osPassword;
    /**
     * hosts主机username
     */
    private String osUserName;
    /**
     * 是否自动下线组件实例
     */
    private boolean autoDecommission;

    public boolean isForceMode() {
        return forceMode;
    }

    public void setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
    }

    /**
     * Returns the stored list itself, or null if setHosts was never called.
     */
    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public String getOsPassword() {
        return osPassword;
    }

    public void setOsPassword(String osPassword) {
        this.osPassword = osPassword;
    }

    public String getOsUserName() {
        return osUserName;
    }

    public void setOsUserName(String osUserName) {
        this.osUserName = osUserName;
    }

    public boolean isAutoDecommission() {
        return autoDecommission;
    }

    public void setAutoDecommission(boolean autoDecommission) {
        this.autoDecommission = autoDecommission;
    }
}
