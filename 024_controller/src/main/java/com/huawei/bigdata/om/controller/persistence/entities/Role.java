/*
 * JPA entity for OM_ROLES that links a role to its service, role instances, instance groups, state
 * machine states, configurations and history configurations, and transfers its stored state onto a
 * ManagedRole. The ROLE_ID key is a string such as role_5 that the two id setters keep in step
 * with the transient integer roleId, and IS_DETACHED is stored as 0 or 1 through property access
 * over a transient boolean. applyPersistentState walks from the role down to its instance groups
 * and instances, matching groups by name and instances by node id, detaches managed instances
 * whose stored instance is detached while the role is not, and then points every role
 * configuration at the managed role. attachEntity2Configuration performs only the
 * configuration-linking part of that walk.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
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
 * Deleting a role cascades to its state machine states, configurations and history configurations,
 * but not to its role instances or instance groups.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_ROLES")
public class Role extends BaseEntity<Role> implements Serializable {
  // 以role_x存储，x是数字
  private transient String internalId;

  /**
   * Property access on the id makes Hibernate read and write the key through this getter and
   * setInternalId, which is how roleId gets filled in when a row is loaded.
   */
  @Id
  @Access(AccessType.PROPERTY)
  @Column(name = "ROLE_ID")
  public String getInternalId() {
    return internalId;
  }

  /**
   * internalId给转化为整型
   *
   * @param internalId internalId
   */
  public void setInternalId(String internalId) {
    this.internalId = internalId;
    // replace strips every occurrence of role_, so role_12 yields 12; a remainder that is not an
    // integer makes parseInt throw NumberFormatException after internalId has already been set but
    // before roleId changes.
    String modifiedId = internalId.replace("role_", StringUtils.EMPTY);
    this.roleId = Integer.parseInt(modifiedId);
  }

  /**
   * Not a column; it is derived from internalId and only the string form is stored.
   */
  private transient int roleId;

  @Column(name = "ROLE_NAME")
  private String roleName;

  public int getRoleId() {
    return roleId;
  }

  /**
   * Rebuilds the key string as well, for example 7 gives role_7, so getPrimaryKey stays in line
   * with roleId.
   */
  public void setRoleId(int roleId) {
    this.roleId = roleId;
    this.internalId = "role_" + roleId;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  @ManyToOne
  @JoinColumn(name = "SERVICE_ID")
  private Service service;

  public Service getService() {
    return service;
  }

  public void setService(Service service) {
    this.service = service;
  }

  @Column(name = "CURRENT_PATCH_VERSION")
  private String currentPatchVersion;

  public String getCurrentPatchVersion() {
    return currentPatchVersion;
  }

  public void setCurrentPatchVersion(String currentPatchVersion) {
    this.currentPatchVersion = currentPatchVersion;
  }

  /**
   * BatchSize lets Hibernate load the instance collections of up to 100 roles in one query.
   */
  @OneToMany(mappedBy = "role")
  @BatchSize(size = 100)
  private Collection<RoleInstance> roleInstances;

  @OneToMany(mappedBy = "role")
  private List<RoleInstanceGroup> roleInstancesGroups;

  /**
   * Removing the role also removes these states.
   */
  @OneToMany(mappedBy = "role", cascade = CascadeType.REMOVE)
  @BatchSize(size = 100)
  private Collection<StateMachineState> stateMachineStates;

  @Basic(fetch = FetchType.EAGER)
  @OneToMany(mappedBy = "ownerRole", cascade = CascadeType.REMOVE)
  @BatchSize(size = 100)
  private Collection<Configuration> configurations;

  @OneToMany(mappedBy = "ownerRole", cascade = CascadeType.REMOVE)
  @BatchSize(size = 100)
  private Collection<HistoryConfiguration> historyConfigurations;

  /**
   * Writes the transient detached flag to IS_DETACHED as 1 for true and 0 for false.
   */
  @Access(AccessType.PROPERTY)
  @Column(name = "IS_DETACHED")
  public int getDetachedFlag() {
    if (this.detached) {
      return 1;
    }
    return 0;
  }

  /**
   * 设置detach标准：0/1
   *
   * @param detached detach标准
   */
  public void setDetachedFlag(int detached) {
    // Only exactly 1 means detached; 0, 2 or -1 all clear the flag.
    if (detached == 1) {
      this.detached = true;
    } else {
      this.detached = false;
    }
  }

  private transient boolean detached;

  public boolean isDetached() {
    return detached;
  }

  public void setDetached(boolean detached) {
    this.detached = detached;
  }

  @Override
  public Class<Role> getType() {
    return Role.class;
  }

  /**
   * The key is the string internalId, not the integer roleId.
   */
  @Override
  public Object getPrimaryKey() {
    return this.internalId;
  }

  /**
   * 获取角色信息
   *
   * @return 角色拓扑
   */
  public RoleTopology getTopos() {
    // Copies roleName and every role instance and instance group into a new RoleTopology; both
    // collections must be non-null, or the loops throw NullPointerException.
    RoleTopology topology = new RoleTopology();
    topology.setRoleName(roleName);
    for (RoleInstance roleInstance : roleInstances) {
      topology.getRoleInstances().add(roleInstance);
    }
    for (RoleInstanceGroup roleInstanceGroup : roleInstancesGroups) {
      topology.getRoleInstanceGroups().add(roleInstanceGroup);
    }
    return topology;
  }

  /**
   * 持久状态的应用
   *
   * @param managedRole 角色管理的实体
   */
  public void applyPersistentState(ManagedRole managedRole) {
    // The managed role takes the role's own state first, before any group or instance is applied.
    managedRole.applyPersistentState(this);
    // Groups are matched by name; a managed group with no stored group of that name is left
    // unchanged, and each stored group sharing the name is applied in turn.
    if (roleInstancesGroups != null) {
      for (ManagedRoleInstanceGroup managedRoleInstanceGroup : managedRole.getRoleInstanceGroups()) {
        for (RoleInstanceGroup roleInstanceGroup : this.roleInstancesGroups) {
          if (StringUtils.equals(managedRoleInstanceGroup.getName(), roleInstanceGroup.getGroupName())) {
            roleInstanceGroup.applyPersistentState(managedRoleInstanceGroup);
          }
        }
      }
    }
    // Detached managed instances are added to the list returned by getRoleInstances so that stored
    // instances can find a counterpart whether or not it is detached.
    List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();
    List<ManagedRoleInstance> detachedRoleInstances = managedRole.getDetachedRoleInstances();
    if (!CollectionUtils.isEmpty(detachedRoleInstances)) {
      managedRoleInstances.addAll(detachedRoleInstances);
    }
    // Detach calls are gathered here and made only after matching ends, so managedRole is not
    // changed while the lookup loop runs.
    List<ManagedRoleInstance> toBeDetached = new ArrayList<>();
    Map<String, ManagedRoleInstance> roleInstanceFinder = buildManagedRoleInstanceFinder(managedRoleInstances);
    for (RoleInstance roleInstance : this.roleInstances) {
      // A stored instance whose node id has no managed instance in the map is skipped without
      // error.
      ManagedRoleInstance managedRoleInstance = roleInstanceFinder.get(roleInstance.getNode().getNodeId());
      if (managedRoleInstance != null) {
        roleInstance.applyPersistentState(managedRoleInstance);
        // A stored detached instance is detached on the managed side only when the role itself is
        // not detached; for a detached role nothing is added.
        if (roleInstance.isDetached() && !this.detached) {
          toBeDetached.add(managedRoleInstance);
        }
      }
    }
    for (ManagedRoleInstance r : toBeDetached) {
      managedRole.detach(r);
    }
    // Runs after the instances, and links only the role's own configurations; group and instance
    // configurations are linked by their own applyPersistentState calls.
    for (Configuration configuration : this.configurations) {
      configuration.setManagedEntity(managedRole);
    }
  }

  /**
   * Indexes managed instances by the id of their associated node; if two share a node, the later
   * one in the list replaces the earlier, so instances on nodes A, B and A again give a two-entry
   * map.
   */
  private Map<String, ManagedRoleInstance> buildManagedRoleInstanceFinder(
      List<ManagedRoleInstance> managedRoleInstances) {
    Map<String, ManagedRoleInstance> roleInstanceFinder = new HashMap<>();
    if (managedRoleInstances.isEmpty()) {
      return roleInstanceFinder;
    }

    for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
      String nodeId = managedRoleInstance.getAssociatedNode().getId();
      roleInstanceFinder.put(nodeId, managedRoleInstance);
    }
    return roleInstanceFinder;
  }

  /**
   * 注入配置实体属性
   *
   * @param managedRole 角色管理实体
   */
  public void attachEntity2Configuration(ManagedRole managedRole) {
    // Links configurations in the same order as applyPersistentState but copies no state and does
    // no detaching.
    for (Configuration configuration : configurations) {
      configuration.setManagedEntity(managedRole);
    }
    for (ManagedRoleInstanceGroup managedRoleInstanceGroup : managedRole.getRoleInstanceGroups()) {
      for (RoleInstanceGroup roleInstanceGroup : this.roleInstancesGroups) {
        if (StringUtils.equals(managedRoleInstanceGroup.getName(), roleInstanceGroup.getGroupName())) {
          roleInstanceGroup.attachEntity2Configuration(managedRoleInstanceGroup);
        }
      }
    }

    // Only instances from getRoleInstances are matched here, compared pairwise by node id, so
    // detached managed instances are not linked.
    List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();
    for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
      for (RoleInstance roleInstance : this.roleInstances) {
        if (managedRoleInstance.getAssociatedNode().getId().equals(roleInstance.getNode().getNodeId())) {
          roleInstance.attachEntity2Configuration(managedRoleInstance);
        }
      }
    }
  }

  /**
   * 获取最大的角色实例id
   *
   * @return 最大的角色实例id
   */
  public int getMaxRoleInstanceId() {
    // Starts at -1, so a role with no instances returns -1; for instance ids 3, 7 and 5 the loop
    // ends with 7.
    int maxRoleInstanceId = -1;
    for (RoleInstance roleInstance : roleInstances) {
      if (maxRoleInstanceId < roleInstance.getRoleInstanceId()) {
        maxRoleInstanceId = roleInstance.getRoleInstanceId();
      }
    }
    return maxRoleInstanceId;
  }

  /**
   * 获取所有配置，包含子类的配置
   *
   * @return 所有配置
   */
  public List<Configuration> getConfigurationsIncludingChildren() {
    // Collects the role's own configurations followed by those of every instance group, each group
    // adding its children's as well.
    List<Configuration> roleConfigurationList = new ArrayList<>();
    // first handle role configurations
    if (null != configurations) {
      for (Configuration configuration : configurations) {
        // Null config values are turned into empty strings on the configuration objects
        // themselves, so callers and later reads see the change too; null entries are passed over
        // by this loop, but addAll still copies them into the result.
        if (configuration == null || configuration.getConfigvalue() != null) {
          continue;
        }
        configuration.setConfigvalue("");
      }
      roleConfigurationList.addAll(configurations);
    }

    // then handle roleinstancegroup configurations
    for (RoleInstanceGroup roleInstanceGroup : roleInstancesGroups) {
      roleConfigurationList.addAll(roleInstanceGroup.getConfigurationsIncludingChildren());
    }

    return roleConfigurationList;
  }

  public List<RoleInstanceGroup> getRoleInstancesGroups() {
    return roleInstancesGroups;
  }

  public Collection<RoleInstance> getRoleInstances() {
    return roleInstances;
  }

  public void setRoleInstances(Collection<RoleInstance> roleInstances) {
    this.roleInstances = roleInstances;
  }

  public Collection<StateMachineState> getStateMachineStates() {
    return this.stateMachineStates;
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

  public void setHistoryConfigurations(Collection<HistoryConfiguration> historyConfigurations) {
    this.historyConfigurations = historyConfigurations;
  }
}
