/*
 * Describes a request to move role instances of one service role from one or more source groups
 * into a target group, bound to XML as moveRoleInstanceGroupRequest. isValid is the shape check to
 * run before acting on a request: it needs a positive target group, the service and role names,
 * and at least one source group. Each source group is a MoveRoleInstanceGroup naming its group and
 * the instances taken from it. equals and hashCode cover every field, password included, while
 * toString masks the password.
 */
package com.huawei.bigdata.om.controller.api.common.roleinstance.groups.request;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.MoveRoleInstanceGroup;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

import org.apache.commons.collections.CollectionUtils;

@Data
@XmlRootElement(name = "moveRoleInstanceGroupRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveRoleInstanceGroupRequest {

    /**
     * Starts at -1 and is not part of the isValid check.
     */
    private int clusterID = -1;

    private String serviceName = "";

    private String roleName = "";

    /**
     * Starts at -1, which isValid rejects, so a request must set a target group above zero to
     * pass.
     */
    private int toGroupID = -1;

    /**
     * Held as plain text in this bean and compared in equals and hashCode, but toString never
     * prints it.
     */
    private String userPassword = "";

    private boolean restartAffectedComponents = false;

    /**
     * Null until set; isValid fails on null or on an empty collection.
     */
    private Collection<MoveRoleInstanceGroup> fromGroups;

    /**
     * 简单检查下
     */
    public static boolean isValid(MoveRoleInstanceGroupRequest request) {
        // Checks run in order and the first failure returns false, so a null request never reaches
        // the getters below.
        if(request == null) {
            return false;
        }
        // Zero and negatives fail, for example the default -1 or a toGroupID of 0.
        if (request.getToGroupID() <= 0) {
            return false;
        }
        // The service and role names are passed together to ValidateUtil.isEmpty; a true result
        // rejects the request.
        if (ValidateUtil
                .isEmpty(new String[] { request.getServiceName(), request.getRoleName() })) {
            return false;
        }
        // CollectionUtils.isEmpty is true for both null and an empty collection, so either one
        // rejects; the contents of each source group are not checked here.
        if (CollectionUtils.isEmpty(request.getFromGroups())) {
            return false;
        }

        return true;
    }

    public int getClusterID() {
        return clusterID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getToGroupID() {
        return toGroupID;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public boolean isRestartAffectedComponents() {
        return restartAffectedComponents;
    }

    public Collection<MoveRoleInstanceGroup> getFromGroups() {
        return fromGroups;
    }

    public void setClusterID(int clusterID) {
        this.clusterID = clusterID;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setToGroupID(int toGroupID) {
        this.toGroupID = toGroupID;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setRestartAffectedComponents(boolean restartAffectedComponents) {
        this.restartAffectedComponents = restartAffectedComponents;
    }

    public void setFromGroups(Collection<MoveRoleInstanceGroup> fromGroups) {
        this.fromGroups = fromGroups;
    }

    protected boolean canEqual(Object other)
    {
        return other instanceof MoveRoleInstanceGroupRequest;
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof MoveRoleInstanceGroupRequest))
            return false;
        MoveRoleInstanceGroupRequest other = (MoveRoleInstanceGroupRequest)o;
        if (!other.canEqual(this))
            return false;
        if (getClusterID() != other.getClusterID())
            return false;
        Object this$serviceName = getServiceName(); Object other$serviceName = other.getServiceName(); if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName)) return false; Object this$roleName = getRoleName(); Object other$roleName = other.getRoleName(); if (this$roleName == null ? other$roleName != null : !this$roleName.equals(other$roleName)) return false; if (getToGroupID() != other.getToGroupID()) return false; Object this$userPassword = getUserPassword(); Object other$userPassword = other.getUserPassword(); if (this$userPassword == null ? other$userPassword != null : !this$userPassword.equals(other$userPassword)) return false; if (isRestartAffectedComponents() != other.isRestartAffectedComponents()) return false; Object this$fromGroups = getFromGroups(); Object other$fromGroups = other.getFromGroups(); return this$fromGroups == null ? other$fromGroups == null : this$fromGroups.equals(other$fromGroups);
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * 59 + getClusterID();
        // Fields are mixed in declaration order with multiplier 59 and int overflow wraps; the
        // boolean adds 79 when true and 97 when false.
        Object $serviceName = getServiceName(); result = result * 59 + ($serviceName == null ? 0 : $serviceName.hashCode()); Object $roleName = getRoleName(); result = result * 59 + ($roleName == null ? 0 : $roleName.hashCode()); result = result * 59 + getToGroupID(); Object $userPassword = getUserPassword(); result = result * 59 + ($userPassword == null ? 0 : $userPassword.hashCode()); result = result * 59 + (isRestartAffectedComponents() ? 79 : 97); Object $fromGroups = getFromGroups(); result = result * 59 + ($fromGroups == null ? 0 : $fromGroups.hashCode()); return result;
    }

    public String toString() {
        // Prints a fixed mask in place of userPassword, so the password text never appears in this
        // output.
        return "MoveRoleInstanceGroupRequest(clusterID=" + getClusterID() + ", serviceName=" + getServiceName() + ", roleName=" + getRoleName() + ", toGroupID=" + getToGroupID() + ", userPassword=******" + ", restartAffectedComponents=" + isRestartAffectedComponents() + ", fromGroups=" + getFromGroups() + ")";
    }
}
