/*
 * Maps a users XML element that holds repeated user children, and copies it deeply, so changes to
 * a copy's list or to its User objects do not reach the original.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * users node
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "user" })
@XmlRootElement(name = "users")
public class Users implements Cloneable {

    protected List<User> user;

    /**
     * get user list
     *
     * @return user list
     */
    public List<User> getUser() {
        // Lazy creation means callers never get null and may add to the returned list directly; it
        // also writes the field on first read.
        if (user == null) {
            user = new ArrayList<User>();
        }
        return this.user;
    }

    @Override
    public Users clone() throws CloneNotSupportedException {
        Users newUsers = (Users) super.clone();

        // A fresh list replaces the one that super.clone() shared with the original, and each User
        // is cloned into it.
        List<User> list = new ArrayList<User>();
        newUsers.setUser(list);

        for (User uer : getUser()) {
            list.add(uer.clone());
        }

        return newUsers;
    }

    public void setUser(List<User> user) {
        this.user = user;
    }
}
