/*
 * Binds a deletiongroups element holding repeated group children. The getter creates the list on
 * demand.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "group")
@XmlRootElement(name = "deletiongroups")
public class Deletiongroups
    implements Cloneable {
    protected List<Group> group;

    public List<Group> getGroup() {
        if (group == null) {
            group = new ArrayList<Group>();
        }
        return this.group;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }

    /**
     * Reads the field directly instead of calling getGroup(), so cloning does not give this object
     * a list. A null list stays null in the copy. Otherwise the copy gets a new list of cloned
     * groups, reached through getGroup() right after it is set.
     */
    public Deletiongroups clone()
        throws CloneNotSupportedException {
        Deletiongroups deletiongroups = (Deletiongroups) super.clone();

        if (group != null)
        {
            deletiongroups.setGroup(new ArrayList<Group>());
            for (Group groupE : group)
            {
                deletiongroups.getGroup().add(groupE.clone());
            }
        }

        return deletiongroups;
    }
}
