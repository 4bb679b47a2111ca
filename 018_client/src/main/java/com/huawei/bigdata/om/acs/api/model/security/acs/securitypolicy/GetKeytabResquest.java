/*
 * Carries the XML form of a request to fetch keytabs of users for one cluster. The root element is
 * named exactly "get-keytab-resquest", so XML must use that spelling to bind.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request to fetch the keytab of a user for a cluster.
 */
@XmlRootElement(name = "get-keytab-resquest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetKeytabResquest {
    private List<String> users;

    private String savePath;

    /**
     * A primitive int, so a request without a cluster id holds 0, and that cannot be told apart
     * from an explicit 0.
     */
    private int clusterId;

    public GetKeytabResquest() {
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    @Override
    public String toString() {
        // Prints all three fields as stored.
        return "GetKeytabResquest(users=" + users + ", savePath=" + savePath + ", clusterId=" + clusterId + ")";
    }
}
