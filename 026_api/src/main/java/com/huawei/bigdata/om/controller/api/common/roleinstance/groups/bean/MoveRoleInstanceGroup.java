/*
 * Carries one source of a role-instance move: a group ID and the integer IDs of the role instances
 * taken from that group, bound to XML under the root element moveRoleInstanceGroup.
 * MoveRoleInstanceGroupRequest holds a collection of these as its fromGroups.
 */
package com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "moveRoleInstanceGroup")
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveRoleInstanceGroup {

    /**
     * Starts at -1 until set; with field access JAXB reads and writes this field directly rather
     * than going through the getter.
     */
    private int groupID = -1;

    /**
     * Null until set; equals and hashCode treat null as a value of its own rather than failing on
     * it.
     */
    private List<Integer> roleInstances;

    public int getGroupID() {
        return groupID;
    }

    public List<Integer> getRoleInstances() {
        return roleInstances;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setRoleInstances(List<Integer> roleInstances) {
        this.roleInstances = roleInstances;
    }

    protected boolean canEqual(Object other)
    {
        return other instanceof MoveRoleInstanceGroup;
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof MoveRoleInstanceGroup))
            return false;
        MoveRoleInstanceGroup other = (MoveRoleInstanceGroup)o;
        if (!other.canEqual(this))
            return false;
        if (getGroupID() != other.getGroupID())
            return false;
        Object this$roleInstances = getRoleInstances(); Object other$roleInstances = other.getRoleInstances(); return this$roleInstances == null ? other$roleInstances == null : this$roleInstances.equals(other$roleInstances);
    }

    /**
     * Mixes groupID and then the list hash with multiplier 59, letting int overflow wrap; for
     * groupID 3 and a null list, 1*59+3 = 62, then 62*59+0 = 3658.
     */
    public int hashCode()
    {
        int PRIME = 59;
        int result = 1;
        result = result * 59 + getGroupID();
        Object $roleInstances = getRoleInstances(); result = result * 59 + ($roleInstances == null ? 0 : $roleInstances.hashCode()); return result;
    }

    public String toString() {
        return "MoveRoleInstanceGroup(groupID=" + getGroupID() + ", roleInstances=" + getRoleInstances() + ")";
    }
}
