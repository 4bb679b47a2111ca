/*
 * Carries the lookup fields of a Request for reading configurations: service, role, instance
 * group, role instance, classification and stack model, each a plain String with a getter and
 * setter. No field has a default, so any field not set stays null. The setters store the value as
 * given, with no trimming or checking, so how a null or empty field narrows the lookup is decided
 * by the code that reads this request.
 */
package com.huawei.bigdata.om.web.model.proto.config;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * Adds only the six String fields below to whatever Request already holds.
 */
public class GetConfigurationsRequest extends Request {
    /**
     * 服务名称，如hdfs, yarn等
     */
    private String service;

    /**
     * 所在的role
     */
    private String role;

    /**
     * 所在的instancegroup
     */
    private String instanceGroupName;

    /**
     * 所在的role实例名称
     */
    private String roleInstance;

    /**
     * 文件名classification
     */
    private String classification;

    /**
     * 基准来源信息标识
     */
    private String stackModel;

    public String getService() {
        return service;
    }

    public void setService(final String service) {
        this.service = service;
    }

    public String getRole() {
        return role;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public void setInstanceGroupName(final String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public String getRoleInstance() {
        return roleInstance;
    }

    public void setRoleInstance(final String roleInstance) {
        this.roleInstance = roleInstance;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(final String classification) {
        this.classification = classification;
    }

    public String getStackModel() {
        return stackModel;
    }

    public void setStackModel(final String stackModel) {
        this.stackModel = stackModel;
    }

}
