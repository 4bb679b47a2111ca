/*
 * Maps one row of OM_SERVICES: a service in a cluster with its roles, state machine states,
 * configurations and comma-separated dependency lists. The string key SERVICE_ID, of the form
 * "service_<n>", and the transient numeric serviceId are kept in step by their setters, and the
 * transient detached flag reaches the IS_DETACHED column as 0 or 1 through a property getter.
 * getTopos turns the entity tree into a ServiceTopology with one RoleTopology per role.
 * applyPersistentState and attachEntity2Configuration push this persisted state onto a
 * ManagedService and its ManagedRoles, matching roles by name, while the max-id helpers and
 * getConfigurationsIncludingChildren walk the roles collection.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.model.RangerAuthStatus;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.BatchSize;
import org.springframework.util.CollectionUtils;

/**
 * 服务实体对象
 * */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_SERVICES")
public class Service extends BaseEntity<Service> implements Serializable {

    //主键ID
    private transient String internalId;

    /**
     * Numeric form of internalId; being transient, it is filled only by setInternalId or set
     * directly through setServiceId.
     */
    private transient int serviceId;
    
    //服务名称
    @Column(name = "SERVICE_NAME")
    private String serviceName;

    // 服务组件名称
    @Column(name = "COMPONENT")
    private String component;

    // 服务显示名称
    @Column(name = "DISPLAY_NAME")
    private String displayName;

    @Column(name = "CURRENT_PATCH_VERSION")
    private String currentPatchVersion;
    
    //所属集群，这里只是个外键
    @ManyToOne
    @JoinColumn(name = "CLUSTER_ID")
    private Cluster cluster;
    
    //所包含的角色对象列表
    @Basic(fetch = FetchType.EAGER)
    @OneToMany(mappedBy = "service")
    private Collection<Role> roles;
    
    /**
     * Fetched by Hibernate in batches of up to 100 and removed together with the service; roles,
     * by contrast, carry no cascade and are not deleted with it.
     */
    @OneToMany(mappedBy = "service", cascade = CascadeType.REMOVE)
    @BatchSize(size = 100)
    private Collection<StateMachineState> stateMachineStates;
    
    /**
     * Service-level configurations, removed with the service. applyPersistentState and
     * attachEntity2Configuration iterate this collection directly, so it must be non-null there,
     * while getConfigurationsIncludingChildren accepts null.
     */
    @Basic(fetch = FetchType.EAGER)
    @OneToMany(mappedBy = "ownerService", cascade = CascadeType.REMOVE)
    private Collection<Configuration> configurations;
    
    @OneToMany(mappedBy = "ownerService", cascade = CascadeType.REMOVE)
    private Collection<HistoryConfiguration> historyConfigurations;
    
    /**
     * Runtime detached state; transient, so it is stored only through getDetachedFlag as
     * IS_DETACHED.
     */
    private transient boolean detached;
    
    // 依赖的服务，以逗号分隔
    @Column(name = "DEPEND_ON")
    private String dependOn;
    
    // 关联性服务
    @Column(name = "RELATE_TO")
    private String relateTo;
    
    // Package名称
    @Column(name = "COMPONENT_PACK_NAME")
    private String componentPackName;


	// 维护模式标志
    @Column(name = "MAINTENANCE_MODE")
    private String maintenanceMode;
    
    /**
     * Stored as the enum constant's name rather than its ordinal, so reordering RangerAuthStatus
     * constants leaves stored rows readable.
     */
    @Column(name = "RANGER_AUTH_STATUS")
    @Enumerated(EnumType.STRING)
    private RangerAuthStatus rangerAuthStatus;

    /**
     * The primary key is mapped on this getter with property access, so when loading, the provider
     * writes the key through setInternalId, which also fills serviceId.
     */
    @Id
    @Access(AccessType.PROPERTY)
    @Column(name = "SERVICE_ID")
    public String getInternalId(){
        return internalId;
    }

    /**
     * Strips the "service_" prefix and parses the rest: "service_12" gives serviceId 12. A
     * remainder that is not an integer makes Integer.parseInt throw NumberFormatException, and a
     * null argument fails on replace.
     */
    public void setInternalId(String uniquePrimaryValue) {
        this.internalId = uniquePrimaryValue;
        String modifiedId = internalId.replace("service_", "");
        this.serviceId = Integer.parseInt(modifiedId);
    }

    public String getMaintenanceMode()
    {
        return maintenanceMode;
    }
    
    public void setMaintenanceMode(String mode)
    {
        this.maintenanceMode = mode;
    }
    public int getServiceId() {
        return serviceId;
    }

    /**
     * Inverse of setInternalId: setServiceId(7) sets internalId to "service_7", keeping both forms
     * of the key in step.
     */
    public void setServiceId(int id) {
        this.serviceId = id;
        this.internalId = "service_" + id;
    }
    
    public String getServiceName() {
        return serviceName;
    }
    
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    
    public String getComponent()
    {
        return this.component;
    }
    
    public void setComponent(String component)
    {
        this.component = component;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }
    
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }
    
    public String getDependOn()
    {
        return dependOn;
    }

    public void setDependOn(String dependOn)
    {
        this.dependOn = dependOn;
    }

    public String getRelateTo()
    {
        return relateTo;
    }

    public void setRelateTo(String relateTo)
    {
        this.relateTo = relateTo;
    }

    public String getComponentPackName()
    {
        return componentPackName;
    }

    public void setComponentPackName(String componentPackName)
    {
        this.componentPackName = componentPackName;
    }

    public RangerAuthStatus getRangerAuthStatus() {
        return rangerAuthStatus;
    }

    public void setRangerAuthStatus(RangerAuthStatus rangerAuthStatus) {
        this.rangerAuthStatus = rangerAuthStatus;
    }

    public Cluster getCluster() {
        return cluster;
    }
    
    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }
    
    public Collection<Role> getRoles() {
        return roles;
    }
    
    public void setRoles(Collection<Role> roles) {
        this.roles = roles;
    }
    
    public Collection<StateMachineState> getStateMachineStates() {
        return stateMachineStates;
    }
    
    public void setStateMachineStates(Collection<StateMachineState> stateMachineStates) {
        this.stateMachineStates = stateMachineStates;
    }
    
    public Collection<Configuration> getConfigurations() {
        return configurations;
    }
    
    public void setConfigurations(Collection<Configuration> configurations) {
        this.configurations = configurations;
    }
     
    public Collection<HistoryConfiguration> getHistoryConfigurations() {
        return historyConfigurations;
    }
    
    public void setHistoryConfigurations(
        Collection<HistoryConfiguration> historyConfigurations) {
        this.historyConfigurations = historyConfigurations;
    }

    public String getCurrentPatchVersion() {
        return currentPatchVersion;
    }

    public void setCurrentPatchVersion(String currentPatchVersion) {
        this.currentPatchVersion = currentPatchVersion;
    }
    
	/**
	 * Persisted form of detached: true is written as 1 and false as 0.
	 */
	@Access(AccessType.PROPERTY)
	@Column(name = "IS_DETACHED")
    public int getDetachedFlag()
    {
         if (detached)
         {
             return 1;
         }
         else
         {
             return 0;
         }
    }
	
    /**
     * Only 1 means detached; 0, negative numbers and any other value read from the column clear
     * the flag.
     */
    public void setDetachedFlag(int detached)
    {
        if (detached == 1)
        {
            this.detached = true;
        }
        else
        {
            this.detached = false;
        }
    }

    public boolean isDetached()
    {
        return detached;
    }
    
    public void setDetached(boolean detached)
    {
        this.detached = detached;
    }

    @Override
    public Class<Service> getType() {
        return Service.class;
    }
    
    /**
     * The key is the string form, such as "service_7", not the numeric serviceId.
     */
    @Override
    public Object getPrimaryKey() {
        return this.internalId;
    }
    
    /**
     * Builds a fresh topology on each call. The comma lists are split without trimming, so "a,b"
     * gives [a, b] while "a, b" keeps a leading space on the second entry; null or empty strings
     * leave the topology's default empty lists. Each role's topology is put under its role name,
     * so of two roles with the same name only the later one remains. roles must be non-null.
     */
    public ServiceTopology getTopos() {
        ServiceTopology topology = new ServiceTopology();
        topology.setComponentName(component);
        topology.setDisplayName(displayName);
        topology.setMaintenanceMode(maintenanceMode);
        topology.setRangerAuthStatus(rangerAuthStatus);
        if(!StringUtils.isEmpty(dependOn)){
            topology.setDependOnServices(new ArrayList<String>(Arrays.asList(dependOn.split(","))));
        }
        if(!StringUtils.isEmpty(relateTo)) {
            topology.setRelateToServices(new ArrayList<String>(Arrays.asList(relateTo.split(","))));
        }
        topology.setComponentPackName(componentPackName);
        
        for (Role role: roles) {
            topology.getTopos().put(role.getRoleName(), role.getTopos());
        }
        
        return topology;
    }
    
    /**
     * Order of steps: the managed service first copies this entity's state, then its detached
     * roles are added to the list returned by getRoles, then each managed role is matched to a
     * persisted Role by name and takes that role's state.
     */
    public void applyPersistentState(ManagedService managedService) {
        managedService.applyPersistentState(this);
        
        List<ManagedRole> managedRoles = managedService.getRoles();
        List<ManagedRole> detachedRoles = managedService.getDetachedRoles();
        if (!CollectionUtils.isEmpty(detachedRoles))
        {
            managedRoles.addAll(detachedRoles);
        }
        List<ManagedRole> toBeDetached = new ArrayList<>();
        for (ManagedRole managedRole: managedRoles) {
            
            for (Role role: roles) {
                if (managedRole.getName().equals(role.getRoleName())) {
                    role.applyPersistentState(managedRole);
                    // A role marked detached in the database while the service itself is not
                    // detached is queued for detaching; when the whole service is detached, its
                    // roles are not queued.
                    if (role.isDetached() && !this.detached)
                    {
                         toBeDetached.add(managedRole);
                    }
                }
            }
        }

        // Detaching runs only after the matching loops finish, so detach is never called while
        // managedRoles is being iterated.
        for (ManagedRole r : toBeDetached)
        {
            managedService.detach(r);
        }
        
        // Last, each service-level configuration is pointed at the managed service.
        for (Configuration configuration: configurations)
        {
            configuration.setManagedEntity(managedService);
        }
    }

    /**
     * Unlike applyPersistentState, this copies no state and detaches nothing: it only points the
     * service configurations at the managed service and each name-matched role's configurations at
     * its managed role.
     */
    public void attachEntity2Configuration(ManagedService managedService) {
        for (Configuration configuration: this.configurations)
        {
            configuration.setManagedEntity(managedService);
        }

        List<ManagedRole> managedRoles = managedService.getRoles();
        for (ManagedRole managedRole: managedRoles) {
            for (Role role: roles) {
                if (managedRole.getName().equals(role.getRoleName())) {
                    role.attachEntity2Configuration(managedRole);
                }
            }
        }
    }
    
    /**
     * Returns -1 when there are no roles, otherwise the largest roleId; roles with ids 3 and 5
     * give 5. roles must be non-null.
     */
    public int getMaxRoleId() {
        int max = -1;
        for (Role role: roles) {
            if (max < role.getRoleId()) {
                max = role.getRoleId();
            }
        }
        return max;
    }
    
    /**
     * The same scan over each role's own largest instance id: roles whose maxima are 4 and 9 give
     * 9, and -1 remains when no role reports a larger value.
     */
    public int getMaxRoleInstanceId() {
        int max = -1;
        for (Role role: roles) {
            if (max < role.getMaxRoleInstanceId()) {
                max = role.getMaxRoleInstanceId();
            }
        }
        return max;
    }

    /**
     * Returns a new list: the service configurations, with null values rewritten to "" on the
     * entities themselves, followed by each role's configurations including its children. A null
     * configurations collection is skipped, but roles must be non-null.
     */
    public List<Configuration> getConfigurationsIncludingChildren() {
        List<Configuration> configurationList = new ArrayList<Configuration>();
        if (null != this.configurations) {
            for (Configuration configuration : configurations) {
                if (configuration != null && configuration.getConfigvalue() == null) {
                    configuration.setConfigvalue("");
                }
            }
        	configurationList.addAll(this.configurations);
        }

        for (Role role : this.roles) {
            configurationList.addAll(role.getConfigurationsIncludingChildren());
        }
        return configurationList;
    }
}
