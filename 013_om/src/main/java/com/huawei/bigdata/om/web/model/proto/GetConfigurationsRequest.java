/*
 * Request that narrows a configuration query by service, role, instance group name, role instance,
 * classification and stack model. Each field is a string that stays null until its setter is
 * called, and each setter stores its value unchanged.
 */
package com.huawei.bigdata.om.web.model.proto;

public class GetConfigurationsRequest extends Request {

    private String service;

    private String role;

    private String instanceGroupName;

    private String roleInstance;

    private String classification;

    private String stackModel;

    /**
     * The accessors are plain get/set pairs with no checks, so null or empty strings pass through
     * as given.
     */
    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public String getRoleInstance() {
        return roleInstance;
    }

    public void setRoleInstance(String roleInstance) {
        this.roleInstance = roleInstance;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getStackModel() {
        return stackModel;
    }

    public void setStackModel(String stackModel) {
        this.stackModel = stackModel;
    }
}
