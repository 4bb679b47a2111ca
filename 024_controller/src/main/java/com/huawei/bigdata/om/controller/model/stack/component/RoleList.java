/*
 * Wraps the userRole elements of a roleList XML element for JAXB. getUserRole creates an empty
 * list on first use, so it never returns null, and clone builds a fresh list holding a clone of
 * each UserRole.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"userRole"})
@XmlRootElement(name = "roleList")
@Setter
public class RoleList implements Cloneable {

    protected List<UserRole> userRole;

    public List<UserRole> getUserRole() {
        if (userRole == null) {
            userRole = new ArrayList<>();
        }
        return userRole;
    }

    @Override
    public RoleList clone() throws CloneNotSupportedException {
        // A shallow super.clone would leave both objects on one list, so the copy gets a new list,
        // attached before it is filled with the clones.
        RoleList newRoleList = (RoleList) super.clone();
        List<UserRole> list = new ArrayList<>();
        newRoleList.setUserRole(list);
        for (UserRole userrole : getUserRole()) {
            list.add(userrole.clone());
        }
        return newRoleList;
    }
}
