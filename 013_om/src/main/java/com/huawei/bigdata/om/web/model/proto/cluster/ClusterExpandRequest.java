package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.web.model.cluster.Cluster;
import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * Expand configuration request data
 */
public class ClusterExpandRequest extends Request {
    /**
     * Cluster configuration information entity
     */
    private Cluster cluster;
    /**
     * Startup mode, true: Hosts and installation steps, false: Installation steps
     */
    private String startAfterInstall = "true";

    /**
     * The credentials travel alongside the cluster entity as plain strings. Both are null unless
     * set.
     */
    private String userName;

    private String password;
    // 标识是不是点击重试产生的请求
    private boolean isRetry = false;

    /**
     * @return the isRetry
     */
    public boolean getIsRetry() {
        // isRetry is a primitive, so it reads false whenever it is never set.
        return isRetry;
    }

    /**
     * @param isRetry the isRetry to set
     */
    public void setIsRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    /**
     * @return the cluster
     */
    public Cluster getCluster() {
        return this.cluster;
    }

    /**
     * @param cluster the cluster to set
     */
    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    /**
     * @return the startAfterInstall
     */
    public String getStartAfterInstall() {
        // The value is a String, not a boolean. It returns the text "true" until a setter call
        // replaces it.
        return this.startAfterInstall;
    }

    /**
     * @param startAfterInstall the startAfterInstall to set
     */
    public void setStartAfterInstall(String startAfterInstall) {
        this.startAfterInstall = startAfterInstall;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
