/*
 * Binds the defaultuser element with a required users child and an optional deletionusers child,
 * and gives a clone its own copy of each.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "users", "deletionusers"
})
@XmlRootElement(name = "defaultuser")
public class Defaultuser
    implements Cloneable {
    // Required here only marks users as mandatory in the generated schema; the field can still be
    // null in code, which clone handles.
    @XmlElement(required = true)
    protected Users users;

    @XmlElement(required = false)
    protected Deletionusers deletionusers;

    public Users getUsers() {
        return this.users;
    }

    public void setUsers(Users value) {
        this.users = value;
    }

    public Deletionusers getDeletionusers() {
        return this.deletionusers;
    }

    public void setDeletionusers(Deletionusers deletionusers) {
        this.deletionusers = deletionusers;
    }

    // Each nested object is replaced by its clone or stays null, so the copy holds Users and
    // Deletionusers instances distinct from this one's.
    public Defaultuser clone()
        throws CloneNotSupportedException {
        Defaultuser defaultUser = (Defaultuser) super.clone();
        Users users2 = this.getUsers() != null ? this.getUsers().clone() : null;
        defaultUser.setUsers(users2);
        Deletionusers deletionusers2 = deletionusers != null ? deletionusers.clone() : null;
        defaultUser.setDeletionusers(deletionusers2);

        return defaultUser;
    }

}
