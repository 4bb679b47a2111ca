/*
 * Holds two string sets, privileges to add and privileges to delete. Both start as empty HashSets,
 * so the getters return a non-null set unless a setter has stored null. The setters keep the
 * caller's set itself rather than a copy.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p> 用户权限 </p>
 */
@XmlRootElement(name = "userprivilageBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class Privilages{
    private Set<String> addPrivs = new HashSet<>();
    private Set<String> deletePrivs = new HashSet<>();

    public Set<String> getAddPrivs() {
        return addPrivs;
    }

    public void setAddPrivs(Set<String> addPrivs) {
        this.addPrivs = addPrivs;
    }

    public Set<String> getDeletePrivs() {
        return deletePrivs;
    }

    public void setDeletePrivs(Set<String> deletePrivs) {
        this.deletePrivs = deletePrivs;
    }
}
