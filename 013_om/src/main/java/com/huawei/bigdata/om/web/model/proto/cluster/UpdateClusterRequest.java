/*
 * Request body for updating a cluster: the cluster entity, a startup mode, an upgrade mode and
 * account credentials, each set and read independently. Nothing here checks these fields or ties
 * them together.
 */
package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.web.model.cluster.Cluster;
import com.huawei.bigdata.om.web.model.proto.Request;

public class UpdateClusterRequest extends Request {

    /**
     * Cluster configuration information entity
     */
    private Cluster cluster;

    /**
     * Startup mode, true: Hosts and installation steps, false: Installation steps
     */
    private String startAfterInstall;

    /**
     * Upgrade mode
     */
    private String upgradeModel;

    /**
     * Null until setUserName runs; no default is given.
     */
    private String userName;

    /**
     * Held as a plain String and returned unchanged by getPassword.
     */
    private String password;

    /**
     * Unlike ClusterExpandRequest, which defaults this field to "true", it stays null here until
     * the setter is called.
     */
    public String getStartAfterInstall() {
        return startAfterInstall;
    }

    public void setStartAfterInstall(String startAfterInstall) {
        this.startAfterInstall = startAfterInstall;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    /**
     * Free text with no default or check in this class, so any string, including null, passes
     * through.
     */
    public String getUpgradeModel() {
        return upgradeModel;
    }

    public void setUpgradeModel(String upgradeModel) {
        this.upgradeModel = upgradeModel;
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
