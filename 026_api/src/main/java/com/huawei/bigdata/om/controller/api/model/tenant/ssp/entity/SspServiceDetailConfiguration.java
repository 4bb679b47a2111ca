/*
 * Mutable holder for one service's detail configuration. It holds category, localized category,
 * service, component, display and role names, plus lists of instance and instance-group detail
 * configurations. String fields start as "" and both lists start empty, so a default-built object
 * has no nulls until a setter stores one. toString prints category, its locale, service name, role
 * name and both lists; it leaves out componentName and displayName.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import java.util.ArrayList;
import java.util.List;

public class SspServiceDetailConfiguration extends SspConfiguration {

    /**
     * service_category
     */
    private String category = "";

    /**
     * Shown as "category_locale" in toString output.
     */
    private String categoryLocale = "";

    /**
     * service_name
     */
    private String serviceName = "";

    /**
     * component_name
     */
    private String componentName = "";

    /**
     * for component obtain display_name
     */
    private String displayName = "";

    /**
     * role_name
     */
    private String roleName = "";

    /**
     * list of instance configuration
     */
    private List<SspInstanceDetailConfiguration> instances = new ArrayList<SspInstanceDetailConfiguration>();

    /**
     * list of instanceGroup configuration
     */
    private List<SspInstanceGroupDetailConfiguration> instanceGroups = new ArrayList<SspInstanceGroupDetailConfiguration>();

    /**
     * Sets only category, serviceName and roleName. The other strings stay "" and both lists stay
     * empty; null arguments are stored as given.
     */
    public SspServiceDetailConfiguration(String category, String serviceName, String roleName) {
        super();
        this.category = category;
        this.serviceName = serviceName;
        this.roleName = roleName;
    }

    public SspServiceDetailConfiguration() {
        super();
    }

    @Override
    public String toString() {
        // Concatenates the lists through their own toString, so the output grows with the number
        // of instances and instance groups.
        return "SspServiceDetailConfiguration [category="
            + category + ", category_locale=" + categoryLocale + ", serviceName=" + serviceName + ", roleName="
            + roleName + ", instances=" + instances + ", instanceGroups=" + instanceGroups + "]";
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryLocale(String categoryLocale) {
        this.categoryLocale = categoryLocale;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Stores the given list reference itself, which may be null; getInstances then returns exactly
     * that.
     */
    public void setInstances(List<SspInstanceDetailConfiguration> instances) {
        this.instances = instances;
    }

    public void setInstanceGroups(List<SspInstanceGroupDetailConfiguration> instanceGroups) {
        this.instanceGroups = instanceGroups;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryLocale() {
        return categoryLocale;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Returns the live list, so edits by callers change this configuration.
     */
    public List<SspInstanceDetailConfiguration> getInstances() {
        return instances;
    }

    public List<SspInstanceGroupDetailConfiguration> getInstanceGroups() {
        return instanceGroups;
    }

}
