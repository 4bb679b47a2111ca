/*
 * Carries a list of SyncDrUserRole entries as the JAXB root sync-dr-role-request. The list starts
 * empty, but setUserRoles can replace it with any list, null included.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sync-dr-role-request")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncDrUserRoleRequest {
    private List<SyncDrUserRole> userRoles = new ArrayList<SyncDrUserRole>();

    public List<SyncDrUserRole> getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(List<SyncDrUserRole> userRoles) {
        this.userRoles = userRoles;
    }
}
