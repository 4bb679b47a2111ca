/*
 * Holds the userRole entries of a <roleList> element and can produce a copy whose list is separate
 * from the source's.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userRole" })
@XmlRootElement(name = "roleList")
public class RoleList implements Cloneable
{

    protected List<UserRole> userRole;

    /**
     * 获取属性userRole的值
     *
     * 
     * @return
     *     userRole的值
     */
    public List<UserRole> getUserRole() {
        // Creating the list on demand means callers never see null and may add to the returned
        // list directly.
        if (userRole == null) {
        	userRole = new ArrayList<UserRole>();
        }
        return this.userRole;
    }

    /**
     *  设置属性userRole的值
     *
     *
     * @param userRole 要设置的数值
     */
    public void setUserRole(List<UserRole> userRole) {
        this.userRole = userRole;
    }
    @Override
    public RoleList clone() throws CloneNotSupportedException {
        // super.clone() leaves the copy sharing the same list reference, so a fresh list is
        // attached before filling it. Each entry is copied with its own clone(), so the copy's
        // list can be edited without touching the source.
        RoleList newRoleList = (RoleList) super.clone();
        List<UserRole> list = new ArrayList<UserRole>();
        newRoleList.setUserRole(list);
        for (UserRole userRole : getUserRole()) {
            list.add(userRole.clone());
        }
        return newRoleList;
    }
}
