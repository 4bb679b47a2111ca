/*
 * Composite id class for UpgradeMarkEntity, made of old version, new version and cluster ID.
 * equals and hashCode compare all three fields and accept null in each, so two keys with the same
 * values, nulls included, are equal and hash alike. This lets JPA and hash-based collections find
 * a record by the version pair and cluster together.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

/**
 * 升级业务请求标识联合主键
 */
public class UpgradeMarkEntityKey implements Serializable {

    private static final long serialVersionUID = -5047699714048865976L;

    private String oldPackVersion;
    private String newPackVersion;
    private String clusterId;

    public UpgradeMarkEntityKey(String oldPackVersion, String newPackVersion, String clusterId) {
        this.oldPackVersion = oldPackVersion;
        this.newPackVersion = newPackVersion;
        this.clusterId = clusterId;
    }

    /**
     * JPA needs a public no-argument constructor on an id class; it then fills the fields one by
     * one.
     */
    public UpgradeMarkEntityKey() {
    }

    @Override
    public String toString() {
        return "UpgradeMarkEntityKey{" +
                "oldPackVersion='" + oldPackVersion + '\'' +
                ", newPackVersion='" + newPackVersion + '\'' +
                ", clusterId='" + clusterId + '\'' +
                '}';
    }

    public String getOldPackVersion() {
        return oldPackVersion;
    }

    public void setOldPackVersion(String oldPackVersion) {
        this.oldPackVersion = oldPackVersion;
    }

    public String getNewPackVersion() {
        return newPackVersion;
    }

    public void setNewPackVersion(String newPackVersion) {
        this.newPackVersion = newPackVersion;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field adds 0 to the hash, so a key with all three fields null hashes to
        // 31*(31*31) = 29791.
        result = prime * result + ((oldPackVersion == null) ? 0 : oldPackVersion.hashCode());
        result = prime * result + ((newPackVersion == null) ? 0 : newPackVersion.hashCode());
        result = prime * result + ((clusterId == null) ? 0 : clusterId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UpgradeMarkEntityKey other = (UpgradeMarkEntityKey) obj;
        // Each field counts as equal when both sides are null or when String.equals holds, which
        // keeps equals consistent with hashCode.
        if (oldPackVersion == null) {
            if (other.oldPackVersion != null) {
                return false;
            }
        } else if (!oldPackVersion.equals(other.oldPackVersion)) {
            return false;
        }
        if (newPackVersion == null) {
            if (other.newPackVersion != null) {
                return false;
            }
        } else if (!newPackVersion.equals(other.newPackVersion)) {
            return false;
        }
        if (clusterId == null) {
            if (other.clusterId != null) {
                return false;
            }
        } else if (!clusterId.equals(other.clusterId)) {
            return false;
        }
        return true;
    }
}
