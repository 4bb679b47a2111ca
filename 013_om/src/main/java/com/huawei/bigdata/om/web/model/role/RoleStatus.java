/*
 * Holds instance counts for one role as a plain bean: the role name plus totals of all, bad,
 * started and stopped instances. Service keeps a collection of these. Each setter stores its value
 * as given, so nothing in this class ties the four counts together, and started plus stopped need
 * not equal the total.
 */
package com.huawei.bigdata.om.web.model.role;

public class RoleStatus {

    private String roleName;

    /**
     * Each count is zero until its setter is called.
     */
    private int instanceCount;

    private int badInstanceCount;

    private int startedInstanceCount;

    private int stoppedInstanceCount;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public int getBadInstanceCount() {
        return badInstanceCount;
    }

    public void setBadInstanceCount(int badInstanceCount) {
        this.badInstanceCount = badInstanceCount;
    }

    public int getStartedInstanceCount() {
        return startedInstanceCount;
    }

    public void setStartedInstanceCount(int startedInstanceCount) {
        this.startedInstanceCount = startedInstanceCount;
    }

    public int getStoppedInstanceCount() {
        return stoppedInstanceCount;
    }

    public void setStoppedInstanceCount(int stoppedInstanceCount) {
        this.stoppedInstanceCount = stoppedInstanceCount;
    }

}
