/*
 * Holds options for a service operation: a user password, an onlySelf flag and the names of
 * dependent services. Each has its own setter, and none is validated here.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import java.util.ArrayList;

public class ServiceOperationRequest
{
    private String userPassword = null;
    
    /**
     * Defaults to false. Its reader is getOnlySelf, not an is-prefixed name, which bean tools also
     * accept for booleans.
     */
    private boolean onlySelf;
    
    /**
     * Declared as a concrete ArrayList, so the setter accepts only ArrayList values and not other
     * List types.
     */
    private ArrayList<String> dependsByServiceList;

	public ArrayList<String> getDependsByServiceList() {
		return dependsByServiceList;
	}
	  
	public void setDependsByServiceList(ArrayList<String> dependsByServiceList) {
		this.dependsByServiceList = dependsByServiceList;
	}
     
    public boolean getOnlySelf() {
		return onlySelf;
	}
    
	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	
	public void setOnlySelf(boolean onlySelf) {
		this.onlySelf = onlySelf;
	}
}
