/*
 * Composite key of cluster id and zone name with value equality in which null fields match only
 * null. The setters make it mutable, so changing a key already stored in a hashed collection stops
 * it being found there.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

public class HostAzKey implements Serializable {
    private static final long serialVersionUID = -7907661847903594058L;
    private String clusterId;
    private String azName;

    public HostAzKey() {}

    public HostAzKey(String clusterId, String azName) {
        this.clusterId = clusterId;
        this.azName = azName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The getClass comparison means an instance of any subclass never equals a plain
        // HostAzKey.
        if (obj == null || getClass() != obj.getClass()) return false;

        HostAzKey hostAzKey = (HostAzKey) obj;

        if (clusterId != null ? !clusterId.equals(hostAzKey.clusterId) : hostAzKey.clusterId != null) return false;
        return azName != null ? azName.equals(hostAzKey.azName) : hostAzKey.azName == null;

    }

    @Override
    public int hashCode() {
        // The hash is 31*hash(clusterId)+hash(azName), with a null field counted as 0, so a key
        // with both fields null hashes to 0.
        int result = clusterId != null ? clusterId.hashCode() : 0;
        result = 31 * result + (azName != null ? azName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HostAzKey{" + "clusterId='" + clusterId + '\'' + ", azName='" + azName + '\'' + '}';
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getAzName() {
        return azName;
    }

    public void setAzName(String azName) {
        this.azName = azName;
    }
}
