package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained
 * within this class.</p>
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="userlist"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "userlist"
})
@XmlRootElement(name = "keytabusers")
public class Keytabusers implements Cloneable {
    // This list is not created lazily, so getUserlist returns null when the element was never read
    // or set.
    @XmlElement(required = true)
    protected List<String> userlist;

    public List<String> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<String> value) {
        this.userlist = value;
    }

    // A null userlist stays null in the copy rather than becoming empty. A non-null list is copied
    // into a new ArrayList, and its String entries are immutable, so the copy is independent.
    public Keytabusers clone() throws CloneNotSupportedException {
        Keytabusers newKeytabUsers = (Keytabusers) super.clone();
        List<String> list = null;
        if (this.getUserlist() != null) {
            list = new ArrayList<String>(this.getUserlist());
        }
        newKeytabUsers.setUserlist(list);
        return newKeytabUsers;
    }
}
