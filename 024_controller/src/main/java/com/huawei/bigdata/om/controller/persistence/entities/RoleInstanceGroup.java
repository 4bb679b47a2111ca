/*
 * Maps one row of OM_INSTANCE_GROUP: a named group of role instances belonging to one Role, with
 * its own configurations and history configurations. Deleting a group also removes its
 * configurations, history configurations and role instances through the REMOVE cascades.
 * applyPersistentState hands this entity to the managed runtime group and then points each
 * group-level configuration at that managed object. getConfigurationsIncludingChildren flattens
 * the group's configurations and those of its role instances into one list.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 角色实例组实体类
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_INSTANCE_GROUP")
public class RoleInstanceGroup extends BaseEntity<RoleInstanceGroup> implements Serializable {
    
    //自增的ID
    @Id
    @SequenceGenerator(name = "OM_INSTANCE_GROUP_ID",
        sequenceName = "OM_INSTANCE_GROUP_ID_SEQ",
        allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "OM_INSTANCE_GROUP_ID")
    @Column(name = "ID")
    private int id;
    
    //所属角色，这里只是个外键
    @ManyToOne
    @JoinColumn(name = "ROLE_ID")
    private Role role;
    
    //实例组名称
    @Access(AccessType.PROPERTY)
    @Column(name = "INSTANCE_GROUP_NAME")
    private String groupName = "";
    
    // 实例组描述
    @Access(AccessType.PROPERTY)
    @Column(name = "INSTANCE_GROUP_DESCRIPTION")
    private String description = "";

    /**
     * Stored as an int in DEFAULT_INSTANCE_GROUP; a new group starts at 1 unless setDefaultGroup
     * changes it before it is persisted.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "DEFAULT_INSTANCE_GROUP")
    private int defaultGroup = 1;

    /**
     * Group-level configurations, owned through Configuration.ownerInstanceGroup and loaded
     * eagerly; removing this group removes them too.
     */
    @Basic(fetch = FetchType.EAGER)
    @OneToMany(mappedBy = "ownerInstanceGroup", cascade = CascadeType.REMOVE)
    private Collection<Configuration> configurations;
    
    /**
     * History configurations are linked the same way and are likewise removed with the group; in
     * this class only toString reads them.
     */
    @OneToMany(mappedBy = "ownerInstanceGroup", cascade = CascadeType.REMOVE)
    private Collection<HistoryConfiguration> historyConfigurations;

    //角色实例（外键）
    @Basic(fetch = FetchType.EAGER)
    @OneToMany(mappedBy = "roleInstanceGroup", cascade = CascadeType.REMOVE)
    private Collection<RoleInstance> roleInstances;
    
    public int getId() {
        return id;
    }
    
    public Role getRole() {
        return role;
    }
    
    public void setRole(Role role) {
        this.role = role;
    }
    
    @Override
    public Class<RoleInstanceGroup> getType() {
        return RoleInstanceGroup.class;
    }
    
    /**
     * The key is the sequence-generated id, so on a new entity it is the int default 0 until the
     * persistence provider assigns a value on insert.
     */
    @Override
    public Object getPrimaryKey() {
        return this.id;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public Collection<RoleInstance> getRoleInstances() {
        return roleInstances;
    }
    
    public void setRoleInstances(Collection<RoleInstance> roleInstances) {
        this.roleInstances = roleInstances;
    }
    
    /**
     * Order matters: the managed group first takes its state from this entity, then each group
     * configuration gets the managed group as its managed entity. configurations must be non-null
     * here, because attachEntity2Configuration iterates it directly.
     */
    public void applyPersistentState(ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        managedRoleInstanceGroup.applyPersistentState(this);
        attachEntity2Configuration(managedRoleInstanceGroup);
    }

    public int getDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(int defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    /**
     * Returns a new list rather than the live collection: empty when configurations is null,
     * otherwise the group configurations followed by each role instance's configurations and their
     * children. For example, 2 group configurations and 2 instances contributing 3 each give 8
     * entries.
     */
    public List<Configuration> getConfigurationsIncludingChildren() {
        List<Configuration> configurationList = new ArrayList<Configuration>();
        if (this.configurations == null) {
            return configurationList;
        }
        for (Configuration configuration : configurations) {
            // Null config values are rewritten to the empty string on the Configuration objects
            // themselves, so the change outlives this call and callers never see null values here.
            if (configuration != null && configuration.getConfigvalue() == null) {
                configuration.setConfigvalue("");
            }
        }
        configurationList.addAll(this.configurations);
        // Precondition: roleInstances is non-null whenever configurations is; each instance adds
        // its own configurations plus those of its children.
        for (RoleInstance roleInstance : this.roleInstances) {
            configurationList.addAll(roleInstance.getConfigurationsIncludingChildren());
        }
        return configurationList;
    }

    /**
     * Only the group's own configurations are pointed at the managed group; role instance
     * configurations are not touched here.
     */
    public void attachEntity2Configuration(ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        for (Configuration configuration : this.configurations) {
            configuration.setManagedEntity(managedRoleInstanceGroup);
        }
    }

    @Override
    public String toString() {
        // Includes the related role, configurations and role instances, so printing a group also
        // prints whatever those objects' own toString methods produce.
        return "RoleInstanceGroup(id=" + this.getId() + ", role=" + this.getRole() + ", groupName=" + this.getGroupName() + ", description=" + this.getDescription() + ", defaultGroup=" + this.getDefaultGroup() + ", configurations=" + this.getConfigurations() + ", historyConfigurations=" + this.getHistoryConfigurations() + ", roleInstances=" + this.getRoleInstances() + ")";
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
}
