/*
 * Holds the role elements of a roles XML element bound by JAXB. getRole lazily creates an empty
 * list so callers never see null. clone gives the copy its own list of Role.clone results, which
 * in turn copy each role's modes and nested objects.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"role"})
@XmlRootElement(name = "roles")
@Setter
public class Roles implements Cloneable {

    @XmlElement(required = true)
    protected List<Role> role;

    public List<Role> getRole() {
        if (role == null) {
            role = new ArrayList<>();
        }
        return role;
    }

    @Override
    public Roles clone() throws CloneNotSupportedException {
        // super.clone alone would share the role list; the new list is set on the copy and then
        // filled with one clone per role, in the same order.
        Roles rs = (Roles) super.clone();
        List<Role> roletList = new ArrayList<>();
        rs.setRole(roletList);
        if (getRole() != null) {
            for (Role roe : getRole()) {
                roletList.add(roe.clone());
            }
        }
        return rs;
    }
}
