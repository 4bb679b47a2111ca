/*
 * Holds one component entry as a mutable bean: id, name, kind, flags, run and health states, a
 * configuration status, its roles and a list of dependency strings. Enum states start at UNKNOWN
 * and most booleans at false, while roleList and dependencies stay null until their setters run.
 * Every getter returns the stored object itself, so changing a returned list changes this
 * component. ServicesResponse gathers these into its list.
 */
package com.huawei.bigdata.executor.report.beans;

import com.huawei.bigdata.executor.service.beans.EntityHealthState;
import com.huawei.bigdata.executor.service.beans.EntityState;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;

import java.util.ArrayList;

public class Component {

    private int id;
    private String name;

    /**
     * Has only two kinds, but type itself starts null, so getServiceType and getType return null
     * until a setter runs.
     */
    public enum ServiceType {

        SERVICE, NON_SERVICE
    }

    /**
     * Backs two accessor pairs, getServiceType/setServiceType and getType/setType, so a write
     * through either pair is seen by both.
     */
    private ServiceType type;
    private boolean restarted = false;
    private boolean installed = false;
    private EntityState operationalStatus = EntityState.UNKNOWN;
    private EntityHealthState healthStatus = EntityHealthState.UNKNOWN;
    private boolean configsExportable;
    private boolean necessary;
    /**
     * Each component gets its own fresh ConfigurationStatus, so instances do not share one default
     * object.
     */
    private ConfigurationStatus configStatus = new ConfigurationStatus();
    private boolean isModifyPwd = false;
    private boolean rollingSupport = false;

    /**
     * roleList and dependencies are null, not empty, until set, so callers iterating either getter
     * must check for null first.
     */
    private ArrayList<Role> roleList;
    private ArrayList<String> dependencies;

    public Component() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ServiceType getServiceType() {
        return this.type;
    }

    public void setServiceType(ServiceType type) {
        this.type = type;
    }

    public boolean isRestarted() {
        return restarted;
    }

    public void setRestarted(boolean restarted) {
        this.restarted = restarted;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public EntityState getOperationalStatus() {
        return operationalStatus;
    }

    public void setOperationalStatus(EntityState value) {
        this.operationalStatus = value;
    }

    public EntityHealthState getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(EntityHealthState healthStatus) {
        this.healthStatus = healthStatus;
    }

    public ServiceType getType() {
        return type;
    }

    public void setType(ServiceType type) {
        this.type = type;
    }

    public boolean isConfigsExportable() {
        return configsExportable;
    }

    public void setConfigsExportable(boolean configsExportable) {
        this.configsExportable = configsExportable;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public ConfigurationStatus getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(ConfigurationStatus configStatus) {
        this.configStatus = configStatus;
    }

    public boolean isModifyPwd() {
        return isModifyPwd;
    }

    public void setModifyPwd(boolean isModifyPwd) {
        this.isModifyPwd = isModifyPwd;
    }

    public boolean isRollingSupport() {
        return rollingSupport;
    }

    public void setRollingSupport(boolean rollingSupport) {
        this.rollingSupport = rollingSupport;
    }

    public ArrayList<Role> getRoleList() {
        return roleList;
    }

    public void setRoleList(ArrayList<Role> roleList) {
        this.roleList = roleList;
    }

    public ArrayList<String> getDependencies() {
        return dependencies;
    }

    public void setDependencies(ArrayList<String> dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Prints only the name: a name of abc gives Component[name=abc] and a null name gives
     * Component[name=null], so components that differ only in state print alike.
     */
    @Override
    public String toString() {
        return "Component[name=" + name + "]";
    }
}
