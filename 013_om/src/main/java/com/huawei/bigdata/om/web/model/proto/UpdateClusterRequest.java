/*
 * Request to update a cluster: the Cluster model, a user name and password, and two text options,
 * startAfterInstall and upgradeModel. Each field is null until set. The accessors only store and
 * return values, so any checking or parsing of these strings happens in whatever code reads the
 * request.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Cluster;

public class UpdateClusterRequest extends Request
{
    private Cluster cluster;

    private String userName;

    /**
     * Returned exactly as set, with no transformation in this class.
     */
    private String password;

    /**
     * Held as a String rather than a boolean, so any text, including null, passes through
     * unchanged.
     */
    private String startAfterInstall;

    /**
     * Free text stored as given; nothing here limits it to any set of values.
     */
    private String upgradeModel;

    public String getStartAfterInstall()
    {
      return this.startAfterInstall;
    }
  

    public void setStartAfterInstall(String startAfterInstall)
    {
      this.startAfterInstall = startAfterInstall;
    }

    public Cluster getCluster()
    {
        return cluster;
    }

    public void setCluster(Cluster cluster)
    {
        this.cluster = cluster;
    }    

    public String getUpgradeModel() {
        return this.upgradeModel;
    }

    public void setUpgradeModel(String upgradeModel) {
        this.upgradeModel = upgradeModel;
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

}
