/*
 * Request to expand a cluster, holding a user name and password, the target Cluster model, a
 * start-after-install flag and a retry flag, all exposed through plain accessors.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Cluster;

public class ClusterExpandRequest extends Request {

    private String userName;

    private String password;

    private Cluster cluster;

    /**
     * Kept as text that defaults to "true", so callers read and write a string rather than a
     * boolean.
     */
    private String startAfterInstall = "true";

    /**
     * Exposed through getIsRetry and setIsRetry rather than isRetry, so bean tools see a property
     * named isRetry.
     */
    private boolean isRetry = false;

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    public boolean getIsRetry() {
        return isRetry;
    }

    public void setIsRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    public String getStartAfterInstall() {
        return startAfterInstall;
    }

    public void setStartAfterInstall(String startAfterInstall) {
        this.startAfterInstall = startAfterInstall;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
