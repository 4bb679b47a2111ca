/*
 * Binds a Cluster together with a single userPassword field. Unlike ClusterTemplate, it has no
 * separate user name, and unknown JSON keys are ignored.
 */
package com.huawei.bigdata.executor.service.clustersetup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusterTemplateV2 {
    private String userPassword;

    private Cluster cluster;

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }
}
