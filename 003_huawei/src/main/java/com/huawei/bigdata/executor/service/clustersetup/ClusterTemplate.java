/*
 * Pairs a Cluster description with a user name, password, a start-after-install choice and an
 * upgrade model, for JSON binding. Unknown JSON keys are ignored.
 */
package com.huawei.bigdata.executor.service.clustersetup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.common.privacy.PrivacyField;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusterTemplate {
    private String userName;
    private Cluster cluster;
    @PrivacyField
    private String password;
    /**
     * A boxed Boolean, so an absent key gives null, which stays distinct from an explicit false.
     * Callers must handle all three states.
     */
    private Boolean startAfterInstall;
    private String upgradeModel;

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

    public Boolean getStartAfterInstall() {
        return startAfterInstall;
    }

    public void setStartAfterInstall(Boolean startAfterInstall) {
        this.startAfterInstall = startAfterInstall;
    }

    public String getUpgradeModel() {
        return upgradeModel;
    }

    public void setUpgradeModel(String upgradeModel) {
        this.upgradeModel = upgradeModel;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }
}
