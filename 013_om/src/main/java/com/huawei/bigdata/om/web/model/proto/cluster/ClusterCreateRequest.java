/*
 * Bundles the Cluster to create with the node account name and password and the
 * start-after-install choice, in addition to whatever Request supplies. startAfterInstall is text,
 * not a boolean, so how it is read is left to the consumer.
 */
package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.web.model.cluster.Cluster;
import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * A cluster to create, with the account used on its nodes and whether to start it after the
 * installation.
 */
public class ClusterCreateRequest extends Request
{
    private Cluster cluster;

    private String userName;

    private String password;

    /**
     * Null until set; it holds whatever string the caller sends.
     */
    private String startAfterInstall;

    public Cluster getCluster()
    {
        return cluster;
    }

    public void setCluster(Cluster cluster)
    {
        this.cluster = cluster;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getStartAfterInstall()
    {
        return startAfterInstall;
    }

    public void setStartAfterInstall(String startAfterInstall)
    {
        this.startAfterInstall = startAfterInstall;
    }

}
