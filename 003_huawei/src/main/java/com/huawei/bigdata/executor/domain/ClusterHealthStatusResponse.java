/*
 * Carries a cluster's health state, operation mode, state text and optional operations information
 * as a Jackson-serialized response object.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.report.OpsInfo;
import com.huawei.bigdata.executor.service.beans.EntityHealthState;

public class ClusterHealthStatusResponse {

    @JsonProperty("state")
    private EntityHealthState state;
    //Additional operation information
    @JsonProperty("opsInfo")
    private OpsInfo opsInfo;
    //Operation mode of the cluster
    @JsonProperty("clusterOperationMode")
    private String clusterOperationMode;
    /**
     * Has no JsonProperty, but Jackson still writes it as clusterState through its public getter.
     */
    private String clusterState;
    
    /**
     * Replaces any existing opsInfo with a new OpsInfo that carries only the certificate flag, so
     * earlier settings on the old object are dropped.
     */
    public void addOpsInfo(boolean updateMrsResourceTenantCertificate){
      	opsInfo = new OpsInfo();
      	opsInfo.setUpdateMrsResourceTenantCertificate(updateMrsResourceTenantCertificate);
    }
    public EntityHealthState getState() {
        return state;
    }
    public void setState(EntityHealthState state) {
        this.state = state;
    }
	public OpsInfo getOpsInfo() {
		return opsInfo;
	}
	public void setOpsInfo(OpsInfo opsInfo) {
		this.opsInfo = opsInfo;
	}
	public String getClusterOperationMode() {
		return clusterOperationMode;
	}
	public void setClusterOperationMode(String clusterOperationMode) {
		this.clusterOperationMode = clusterOperationMode;
	}

	public String getClusterState() {
		return clusterState;
	}

	public void setClusterState(String clusterState) {
		this.clusterState = clusterState;
	}
}
