/*
 * Binds the defaultgroup element with optional groups and deletiongroups children, and gives a
 * clone its own copy of each.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
                "groups", "deletiongroups"
})
@XmlRootElement(name = "defaultgroup")
public class Defaultgroup
    implements Cloneable {
    // Both children are optional, so either may be null after unmarshalling.
    @XmlElement(required = false)
    protected Groups groups;

    @XmlElement(required = false)
    protected Deletiongroups deletiongroups;

    public Groups getGroups() {
        return this.groups;
    }

    public void setGroups(Groups value) {
        this.groups = value;
    }

    public Deletiongroups getDeletiongroups() {
        return this.deletiongroups;
    }

    public void setDeletiongroups(Deletiongroups deletiongroups) {
        this.deletiongroups = deletiongroups;
    }

    // super.clone() copies the two references, and each is then replaced by its own clone, or left
    // null when absent. Reading deletiongroups through the field instead of the getter gives the
    // same value, since the getter only returns it.
    public Defaultgroup clone()
        throws CloneNotSupportedException {
        Defaultgroup newDefaultGroup = (Defaultgroup) super.clone();
        Groups groups2 = this.getGroups() != null ? this.getGroups().clone() : null;
        newDefaultGroup.setGroups(groups2);
        Deletiongroups deletiongroups2 = deletiongroups != null ? deletiongroups.clone() : null;
        newDefaultGroup.setDeletiongroups(deletiongroups2);

        return newDefaultGroup;
    }

}
