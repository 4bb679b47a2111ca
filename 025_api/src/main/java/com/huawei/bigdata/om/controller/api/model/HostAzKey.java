/*
 * Acts as a value key made of a cluster id and an az name, comparing and hashing both fields with
 * null treated as an ordinary value, so it can be used in hash maps and sets.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

public class HostAzKey implements Serializable {

    private static final long serialVersionUID = -7907661847903594058L;

    private String clusterId;

    private String azName;

    public HostAzKey() {

    }

    public HostAzKey(String clusterId, String azName) {
        this.clusterId = clusterId;
        this.azName = azName;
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

    /**
     * Requires exactly the same class, so a subclass instance never equals a HostAzKey; two nulls
     * in the same field count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        HostAzKey hostAzKey = (HostAzKey) o;

        if (clusterId != null ? !clusterId.equals(hostAzKey.clusterId) : hostAzKey.clusterId != null)
            return false;
        return azName != null ? azName.equals(hostAzKey.azName) : hostAzKey.azName == null;

    }

    @Override
    public int hashCode() {
        // With clusterId "a" (hash 97) and a null azName the result is 31 * 97 + 0 = 3007; with
        // both fields null it is 0. Changing a field after the key is put into a hashed collection
        // changes its hash.
        int result = clusterId != null ? clusterId.hashCode() : 0;
        result = 31 * result + (azName != null ? azName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HostAzKey{" +
                "clusterId='" + clusterId + '\'' +
                ", azName='" + azName + '\'' +
                '}';
    }
}
