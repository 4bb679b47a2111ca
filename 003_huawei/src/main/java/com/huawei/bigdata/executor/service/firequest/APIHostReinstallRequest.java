/*
 * Request body, bound by Jackson, for reinstalling hosts: the host names, an OS user name and
 * password, and whether data is cleaned up. Unknown JSON fields are skipped instead of failing
 * deserialization.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class APIHostReinstallRequest {
    /**
     * A primitive, so it is false when the JSON has no such field.
     */
    private boolean cleanupData;

    private String[] hosts;

    private String osPassword;

    private String osUserName;

    public boolean getCleanupData() {
        return cleanupData;
    }

    public void setCleanupData(boolean cleanupData) {
        this.cleanupData = cleanupData;
    }

    public String[] getHosts() {
        return hosts;
    }

    public void setHosts(String[] hosts) {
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
}
