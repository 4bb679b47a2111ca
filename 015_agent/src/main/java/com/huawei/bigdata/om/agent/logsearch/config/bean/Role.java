/*
 * Describes one role of a component and is bound to a role element with a required name, an
 * optional max-multi-roles attribute and a list of category children. clone produces a copy whose
 * category list and categories are independent of the original.
 */
package com.huawei.bigdata.om.agent.logsearch.config.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "category" })
@XmlRootElement(name = "role")
public class Role implements Cloneable {
    @XmlElement(required = true)
    protected List<Category> category;

    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Left at 0 when the attribute is absent, since an int field defaults to 0.
    @XmlAttribute(name = "max-multi-roles", required = false)
    protected int maxMultiRoles;

    // Creates the list lazily, so callers never get null. clone also calls this, so cloning a role
    // that has no list gives the original an empty list as a side effect.
    public List<Category> getCategory() {
        if (this.category == null) {
            this.category = new ArrayList<Category>();
        }
        return this.category;
    }

    public void setCategory(List<Category> category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getMaxMultiRoles() {
        return maxMultiRoles;
    }

    public void setMaxMultiRoles(int maxMultiRoles) {
        this.maxMultiRoles = maxMultiRoles;
    }

    @Override
    public Role clone()
        throws CloneNotSupportedException
    {
        Role role = (Role) super.clone();
        // super.clone copied the list reference, so a fresh list is installed before it is filled;
        // otherwise both roles would share and change one list.
        List<Category> categorys = new ArrayList<Category>();
        role.setCategory(categorys);
        // Each category is cloned in order, so positions are kept. A CloneNotSupportedException
        // from one category propagates, and the partial copy is never returned.
        for (Category item : this.getCategory()) {
            categorys.add(item.clone());
        }
        return role;
    }
}
