/*
 * Describes one role of a component as a mutable bean: naming strings, an optional rolling
 * configuration, an instance count, health and operation count summaries, a run state, a
 * configuration status and a type string. The two summaries start as empty lists and the states as
 * UNKNOWN and a fresh ConfigurationStatus, while rollingConfig and the strings stay null until
 * set. instanceCount is stored as given and is not derived from the summaries. Getters hand out
 * the stored objects, so editing a returned list changes this role.
 */
package com.huawei.bigdata.executor.report.beans;

import com.huawei.bigdata.executor.service.beans.EntityState;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.model.CountEntry;

import java.util.ArrayList;
import java.util.List;

public class Role {

    private String name;
    private String description;
    private String codename;

    /**
     * Protected rather than private, so subclasses and classes in this package can read or replace
     * it without going through the setter.
     */
    protected RollingConfig rollingConfig;
    private int instanceCount;
    /**
     * Calling setHealthSummary(null) makes getHealthSummary return null, undoing the empty
     * default; the same holds for operationSummary.
     */
    private List<CountEntry> healthSummary = new ArrayList<CountEntry>();
    private List<CountEntry> operationSummary = new ArrayList<CountEntry>();
    private EntityState operationalStatus = EntityState.UNKNOWN;
    private ConfigurationStatus configStatus = new ConfigurationStatus();
    private String roleType;


    public Role() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getCodename() {
        return codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public RollingConfig getRollingConfig() {
        return rollingConfig;
    }

    public void setRollingConfig(RollingConfig rollingConfig) {
        this.rollingConfig = rollingConfig;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public List<CountEntry> getHealthSummary() {
        return healthSummary;
    }

    public void setHealthSummary(List<CountEntry> healthSummary) {
        this.healthSummary = healthSummary;
    }

    public List<CountEntry> getOperationSummary() {
        return operationSummary;
    }

    public void setOperationSummary(List<CountEntry> operationSummary) {
        this.operationSummary = operationSummary;
    }

    public EntityState getOperationalStatus() {
        return operationalStatus;
    }

    public void setOperationalStatus(EntityState operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    public ConfigurationStatus getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(ConfigurationStatus configStatus) {
        this.configStatus = configStatus;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
}
