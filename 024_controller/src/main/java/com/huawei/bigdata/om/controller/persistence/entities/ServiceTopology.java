/*
 * Plain data holder for a service's topology: component and display names, dependency and
 * related-service lists, package name, maintenance mode, Ranger status and a map of role
 * topologies keyed by role name. Service.getTopos fills it and adds one RoleTopology per role
 * through the map returned by getTopos.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.model.RangerAuthStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务实体类相关拓扑信息对象
 */
public class ServiceTopology {
    
    private String componentName;
    
    private String displayName;
    
    /**
     * Both lists start empty, so a service with no dependencies or relations yields empty lists
     * rather than null unless a setter passes null.
     */
    private List<String> dependOnServices = new ArrayList<String>();
    
    private List<String> relateToServices = new ArrayList<String>();
    
    private String componentPackName;
    
    /**
     * Keyed by role name; getTopos returns this live map, so callers add entries to it directly.
     */
    private Map<String, RoleTopology> topos = new HashMap<String, RoleTopology>(); 
    
    private String maintenanceMode;
    
    /**
     * Defaults to DISABLE, but Service.getTopos always overwrites it with the service's own value,
     * which may be null.
     */
    private RangerAuthStatus rangerAuthStatus=RangerAuthStatus.DISABLE;
    public RangerAuthStatus getRangerAuthStatus() {
        return rangerAuthStatus;
    }

    public void setRangerAuthStatus(RangerAuthStatus rangerAuthStatus) {
        this.rangerAuthStatus = rangerAuthStatus;
    }
   
    
    public String getMaintenanceMode() {
    	return maintenanceMode;
    }

    public void setMaintenanceMode(String maintenanceMode) {
    	this.maintenanceMode = maintenanceMode;
    }
    
    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getDisplayname() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public List<String> getDependOnServices()
    {
        return dependOnServices;
    }
    
    public void setDependOnServices(List<String> dependOn)
    {
        this.dependOnServices = dependOn;
    }

    public List<String> getRelateToServices()
    {
        return relateToServices;
    }

    public void setRelateToServices(List<String> relateTo)
    {
        this.relateToServices = relateTo;
    }
    
    public String getComponentPackName()
    {
        return componentPackName;
    }

    public void setComponentPackName(String componentPackName)
    {
        this.componentPackName = componentPackName;
    }
    public Map<String, RoleTopology> getTopos() {
        return topos;
    }

    public void setTopos(Map<String, RoleTopology> topos) {
        this.topos = topos;
    }
}
