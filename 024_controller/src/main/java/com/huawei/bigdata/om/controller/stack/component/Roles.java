/*
 * Binds a <roles> element holding a list of role entries and can produce a copy with a separate
 * list.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "role" })
@XmlRootElement(name = "roles")
public class Roles implements Cloneable
{

    @XmlElement(required = true)
    protected List<Role> role;

    /**
     * 
     * @return
     *         role的值
     */
    public List<Role> getRole()
    {
        // Creating the list on demand keeps getRole non-null, so callers can add roles to the
        // returned list.
        if(role == null)
        {
            role = new ArrayList<Role>();
        }
        return this.role;
    }

    /**
     * 
     * 
     * @param role
     *            要设置的数值
     */
    public void setRole(List<Role> role)
    {
        this.role = role;
    }
    @Override
    public Roles clone() throws CloneNotSupportedException
    {
        // Replaces the list reference shared by super.clone() with a new list filled by each
        // Role's clone(). The null check never fails because getRole creates an empty list when
        // none exists, and that call also sets the empty list on the source.
        Roles roles = (Roles) super.clone();
        List<Role> roletList = new ArrayList<Role>();
        roles.setRole(roletList);
        if(getRole() != null)
        {
            for(Role role2 : getRole())
            {
                roletList.add(role2.clone());
            }
        }
        return roles;
    }
}
