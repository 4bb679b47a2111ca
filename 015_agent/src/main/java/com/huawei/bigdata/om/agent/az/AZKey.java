/*
 * Identifies one monitored role by its process name and configuration hash. equals and hashCode
 * use both fields, so the same role with edited properties counts as a different key in the
 * service's maps. Changing either field through a setter while the key sits in a hash map leaves
 * that entry unfindable.
 */
package com.huawei.bigdata.om.agent.az;

import java.util.Objects;

public class AZKey {
    private String roleName;

    private String hash;

    public AZKey() {
    }

    public AZKey(String roleName, String hash) {
        this.roleName = roleName;
        this.hash = hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AZKey azKey = (AZKey) obj;
        return Objects.equals(roleName, azKey.roleName) && Objects.equals(hash, azKey.hash);
    }

    @Override
    public int hashCode() {
        return Objects.hash(roleName, hash);
    }

    public String getRoleName() {
        return roleName;
    }

    public String getHash() {
        return hash;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public String toString() {
        return "AZKey(roleName=" + this.getRoleName() + ", hash=" + this.getHash() + ")";
    }
}
