/*
 * Holds one Boolean flag that starts as false; because it is the wrapper type, a setter call can
 * also store null.
 */
package com.huawei.bigdata.om.web.model.proto;

public class AvailableTenantServices {
    private Boolean availableTenantServices = false;
    
    public Boolean getAvailableTenantServices() {
        return availableTenantServices;
    }
    
    public void setAvailableTenantServices(Boolean availableTenantServices) {
        this.availableTenantServices = availableTenantServices;
    }
}
