/*
 * Composite key for HostAz, pairing cluster id and AZ name. Its null-safe equals and hashCode over
 * both fields make keys compare by value.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

/**
 * 集群AZ对应主键
 *
 */

public class HostAzKey implements Serializable {

	private static final long serialVersionUID = 2380623559964602155L;
	
    private String clusterId;
    
    private String azName;

	/**
	 * JPA needs a no-argument constructor on an id class to instantiate keys.
	 */
	public HostAzKey(){

	}

    public HostAzKey(String clusterId, String azName){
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

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        // Compares exact classes, so an instance of a subclass never equals a HostAzKey.
        if (obj == null || getClass() != obj.getClass()) return false;

        final HostAzKey hostAzKey = (HostAzKey) obj;

        if (clusterId != null ? !clusterId.equals(hostAzKey.clusterId) : hostAzKey.clusterId != null) return false;
        return azName != null ? azName.equals(hostAzKey.azName) : hostAzKey.azName == null;

    }

    @Override
    public int hashCode() {
        int result = clusterId != null ? clusterId.hashCode() : 0;
        // Example: clusterId "a" (hash 97) and a null azName give 31*97+0 = 3007. Two nulls give
        // 0, consistent with equals treating them as equal.
        result = 31 * result + (azName != null ? azName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HostAzKey{");
        sb.append("clusterId='").append(clusterId).append('\'');
        sb.append(", azName='").append(azName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
