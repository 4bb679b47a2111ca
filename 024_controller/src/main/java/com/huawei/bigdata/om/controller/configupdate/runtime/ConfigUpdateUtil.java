package com.huawei.bigdata.om.controller.configupdate.runtime;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.DummyRoleInstanceGroupConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.RoleConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.RoleInstanceConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.RoleInstanceGroupConfigurationsHolder;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfiguration;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/***
 * Utility class for applying and removing configuration modifications on configuration holders.
 */
@Component
public class ConfigUpdateUtil {

  /**
   * Finds the FSM roles impacted due to the configuration modification.
   *
   * @param  configSummary FSM configurations which are modified
   * @param  stack the stack id
   * @param  clusterConfigurations Under which FSM configuration is modified
   * @param  configModificationsToPersist configuration list which should be saved to database
   * @param  deleteConfiguraions delete configuration list to delete from database
   *
   * @return using new values of configuration calculate all modified configuration values of FSM
   */
  public AbstractConfigurationsHolder findModificationRequiredToFSM(ConfigurationsSummary configSummary,
                          String stack, AbstractConfigurationsHolder clusterConfigurations, List<Configuration> configModificationsToPersist,
                          List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {

    // A null summary means nothing to apply, so the cluster holder comes back untouched as the
    // same instance.
    if (null == configSummary) {
      return clusterConfigurations;
    }

    List<ComponentConfigurations> components = configSummary.getComponents();
    if (null == components) {
      return clusterConfigurations;
    }

    // Updates are applied top-down: the component's own values first, then each role's values,
    // then its roleInstanceGroups, then its roleInstances. The holders are changed in place as
    // each level is applied.
    for (ComponentConfigurations component : components) {
      // Null entries in the summary are skipped rather than rejected.
      if (component == null) {
        continue;
      }
      AbstractConfigurationsHolder componentConfigHolder =
              clusterConfigurations.getChild(TYPE.COMPONENT, component.getComponentName());

      // Throws IllegalArgumentException when the cluster holder has no child for this component
      // name. Components handled earlier in the loop have already been written to their holders
      // and to the output lists by then.
      Preconditions.checkArgument(componentConfigHolder != null, "Service(%s) does not have managed entity.",
              component.getComponentName());
      updateConfigurationsToConfigHolder(componentConfigHolder, component, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);

      List<RoleConfigurations> roles = component.getChildren();

      // A component with only service-level values stops here.
      if (null == roles) {
        continue;
      }
      updateRolesConfigModification(component, roles, componentConfigHolder, configModificationsToPersist, deleteConfiguraions,historyConfigurations, ignoreVerifyAndPersist);
    }
    // This is the same holder object that was passed in, now carrying the applied values.
    return clusterConfigurations;
  }

  /**
   * Finds changed instances basing on configSummary
   * @param cluster the cluster whose services are looked up
   * @param configSummary the modified configurations
   * @return list of roleinstances
   */
  public static List<ManagedRoleInstance> findModificationInstance(ManagedCluster cluster, ConfigurationsSummary configSummary) {
    // The result is never null. An empty list means no summary, no components, or no matching
    // managed entities.
    List<ManagedRoleInstance> managedEntityList = new ArrayList<>();
    if (null == configSummary) {
      return managedEntityList;
    }

    List<ComponentConfigurations> components = configSummary.getComponents();
    if (null == components) {
      return managedEntityList;
    }

    // The same instance can appear more than once if a component or role shows up more than once
    // in the summary, because nothing removes duplicates.
    for (ComponentConfigurations componentConfigurations : components) {
      if (null == componentConfigurations) {
        continue;
      }
      // Services unknown to the cluster are skipped silently, while the update path fails on an
      // unknown component.
      ManagedService service = cluster.getService(componentConfigurations.getComponentName());
      if (null == service) {
        continue;
      }
      fillModificationInstance(componentConfigurations, service, managedEntityList);
    }
    return managedEntityList;
  }

  /**
   * Find changed roleInstances of service using componentConfigurations
   * @param  componentConfigurations the modified configurations of the service
   * @param  service the managed service
   * @param  managedEntityList the changed list of roleInstances
   */
  public static void fillModificationInstance(ComponentConfigurations componentConfigurations,
                                              ManagedService service, List<ManagedRoleInstance> managedEntityList) {

    // service level configurations affect every roleInstance of the service
    if (!CollectionUtils.isEmpty(componentConfigurations.getConfigurations())) {
      // Returning here skips the role entries, since every instance of the service is already in
      // the list.
      managedEntityList.addAll(service.getRoleInstances());
      return;
    }

    // if the service doesn't have roles, so ignore it
    List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
    // A component with neither service-level values nor roles contributes no instances.
    if (CollectionUtils.isEmpty(roleConfigurationsList)) {
      return;
    }

    for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
      if (null == roleConfigurations) {
        continue;
      }

      ManagedRole role = service.getRole(roleConfigurations.getRoleName());
      // Unknown roles are skipped silently.
      if (null == role) {
        continue;
      }
      fillModificationInstance(roleConfigurations, role, managedEntityList);
    }
  }

  /**
   * Find changed roleInstances of role using roleConfigurations
   * @param  roleConfigurations the modified configurations of the role
   * @param  role the managed role
   * @param  managedEntityList the changed list of roleInstances
   */
  public static void fillModificationInstance(RoleConfigurations roleConfigurations,
                                              ManagedRole role, List<ManagedRoleInstance> managedEntityList) {
    // role level configurations affect every roleInstance of the role
    if (!CollectionUtils.isEmpty(roleConfigurations.getConfigurations())) {
      // Returning here skips the per-instance entries, since every instance of the role is already
      // in the list.
      managedEntityList.addAll(role.getRoleInstances());
      return;
    }

    // if the role doesn't have roleInstance configurations, so ignore it
    List<RoleInstanceConfiguration> roleInstanceConfigurationList = roleConfigurations.getChildren();
    if (CollectionUtils.isEmpty(roleInstanceConfigurationList)) {
      return;
    }

    for (RoleInstanceConfiguration roleInstanceConfiguration : roleInstanceConfigurationList) {
      // Instances are keyed by the node's IP address. The node must be non-null. An address with
      // no managed instance is skipped.
      ManagedRoleInstance instance = role.getRoleInstance(roleInstanceConfiguration.getNode().getIpAddress());
      if (null != instance) {
        managedEntityList.add(instance);
      }
    }
  }

  /**
   * Finds the FSM roles impacted due to the configuration modification.
   *
   * @param  component Fsm configuration which are modified
   * @param  roles roles of service under which FSM configuration is modified
   * @param  componentConfigHolder - parent holder of component
   * @param  configModificationsToPersist configuration list which should be save to database
   * @param  deleteConfiguraions delete configuration list to delete from database
   */
  private void updateRolesConfigModification(ComponentConfigurations component, List<RoleConfigurations> roles,
                                                AbstractConfigurationsHolder componentConfigHolder, List<Configuration> configModificationsToPersist,
                                                List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {
    for (RoleConfigurations role : roles) {
      if (role == null) {
        continue;
      }

      // Role holders are looked up by role name, and a missing one throws
      // IllegalArgumentException.
      AbstractConfigurationsHolder roleConfigHolder = componentConfigHolder.getChild(TYPE.ROLE, role.getRoleName());
      Preconditions.checkArgument(roleConfigHolder != null, "Role(service:%s, role:%s) does not have managed entity.",
              component.getComponentName(), role.getRoleName());
      updateConfigurationsToConfigHolder(roleConfigHolder, role, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);

      // RoleInstanceGroup values are applied before roleInstance values in the same role.
      updateRoleInstanceGroupConfigModification(component, role, roleConfigHolder, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);

      updateRoleInstanceConfigModification(component, role, roleConfigHolder, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);
    }
  }

  /**
   * Finds the FSM roleInstanceGroups impacted due to the configuration modification.
   *
   * @param  component fsm configurations which are modified
   * @param  roleConfigurations roleInstanceGroups of role under which FSM configuration is modified
   * @param  roleConfigHolder - parent holder of roleInstanceGroups
   * @param  configModificationsToPersist configuration list which should be save to database
   * @param  deleteConfiguraions delete configuration list to delete from database
   */
  private void updateRoleInstanceGroupConfigModification(ComponentConfigurations component, RoleConfigurations roleConfigurations,
                                                         AbstractConfigurationsHolder roleConfigHolder, List<Configuration> configModificationsToPersist,
                                                         List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {
    List<RoleInstanceGroupConfigurations> roleInstanceGroupConfigurations = roleConfigurations.getRoleInstanceGroupConfigurations();
    // The group list is iterated without a null check, so it must be non-null.
    for (RoleInstanceGroupConfigurations roleInstanceGroup : roleInstanceGroupConfigurations) {
      // Groups with null or empty configurations are skipped, and no holder is created for them.
      if (roleInstanceGroup.getConfigurations() == null || roleInstanceGroup.getConfigurations().isEmpty()) { 
        // nothing to apply for a roleInstanceGroup without configurations
        continue;
      }

      // This may add a new group holder to the role holder as a side effect.
      AbstractConfigurationsHolder roleInstanceGroupConfigHolder = getInstanceGroupConfigurationsHolder(roleConfigHolder, roleInstanceGroup.getName());
      updateConfigurationsToConfigHolder(roleInstanceGroupConfigHolder, roleInstanceGroup, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);
    }
  }

  /**
   * Get the RoleInstanceGroupConfigurationHolder from the associated roleConfigurationsHolder
   * if the roleInstanceGroupConfigurationsHolder is null, create a new one
   * @param roleConfigurationsHolder the role holder, expected to be a RoleConfigurationsHolder
   * @param instanceGroupName name of the roleInstanceGroup
   * @return the existing or newly created roleInstanceGroup holder
   */
  private AbstractConfigurationsHolder getInstanceGroupConfigurationsHolder(AbstractConfigurationsHolder roleConfigurationsHolder, String instanceGroupName) {
    // The cast requires the role-level holder to be a RoleConfigurationsHolder, otherwise
    // ClassCastException is thrown.
    RoleConfigurationsHolder roleConfigHolder = (RoleConfigurationsHolder) roleConfigurationsHolder;
    AbstractConfigurationsHolder roleInstanceGroupConfigHolder =
            roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, instanceGroupName);

    // A holder is created only when the role holder has no group child with this name. An existing
    // one is reused.
    if (roleInstanceGroupConfigHolder == null) {
      //Add a new roleInstanceGroup holder
      ManagedRole associatedManagedRole = (ManagedRole)roleConfigHolder.getAssociatedManagedEntity();
      ManagedRoleInstanceGroup associatedManagedRoleInstanceGroup = associatedManagedRole.getRoleInstanceGroup(instanceGroupName);

      // A new holder is built only for a group the managed role actually has. Otherwise
      // IllegalArgumentException is thrown, naming the role holder's parent as the service.
      Preconditions.checkArgument(associatedManagedRoleInstanceGroup != null,
              "Associated managed roleInstanceGroup (service:%s, role:%s, roleInstanceGroup:%s) is null.",
              roleConfigHolder.getParent().getName(), roleConfigHolder.getName(), instanceGroupName);

      roleInstanceGroupConfigHolder = roleConfigHolder.createRoleInstanceGroupConfigHolder(associatedManagedRoleInstanceGroup);
    }

    return roleInstanceGroupConfigHolder;
  }

  /**
   * Finds the FSM roleInstances impacted due to the configuration modification.
   *
   * @param  component fsm configurations which are modified
   * @param  roleConfigurations roleInstanceGroups of role under which FSM configuration is modified
   * @param  roleConfigHolder - parent holder of roleInstances
   * @param  configModificationsToPersist configuration list which should be save to database
   * @param  deleteConfiguraions delete configuration list to delete from database
   */
  private void updateRoleInstanceConfigModification(ComponentConfigurations component, RoleConfigurations roleConfigurations,
                                                    AbstractConfigurationsHolder roleConfigHolder, List<Configuration> configModificationsToPersist,
                                                    List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {
    // The instance list is iterated without a null check, so getChildren() must be non-null here.
    for (RoleInstanceConfiguration roleInstanceConfig : roleConfigurations.getChildren()) {

      Node node = roleInstanceConfig.getNode();
      // The node's IP address serves both as the managed instance id and as the key of the
      // instance holder.
      String id = node.getIpAddress();
      ManagedRole managedRole = (ManagedRole)roleConfigHolder.getAssociatedManagedEntity();
      ManagedRoleInstance managedRoleInstance = managedRole.getRoleInstance(id);
      Preconditions.checkArgument(managedRoleInstance != null, "RoleInstance(service:%s, role:%s, roleInstance:%s) is null.",
              component.getComponentName(), roleConfigurations.getRoleName(), id);

      // The instance holder is placed under the group the managed instance belongs to, not under
      // any group named in the request.
      ManagedRoleInstanceGroup associatedRoleInstanceGroup = managedRoleInstance.getAssociatedRoleInstanceGroup();
      Preconditions.checkArgument(associatedRoleInstanceGroup != null,
              "RoleInstanceGroup(service:%s, role:%s, roleInstance:%s) is null.",
              component.getComponentName(), roleConfigurations.getRoleName(), id);

      AbstractConfigurationsHolder instanceGroupConfigHolder = roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, associatedRoleInstanceGroup.getName());
      // If that group has no holder yet, one is created, just as on the group path.
      if (instanceGroupConfigHolder == null) {
        RoleConfigurationsHolder roleConfigurationsHolder = (RoleConfigurationsHolder)roleConfigHolder;
        instanceGroupConfigHolder = roleConfigurationsHolder.createRoleInstanceGroupConfigHolder(associatedRoleInstanceGroup);
      }

      AbstractConfigurationsHolder roleInstanceConfigHolder = instanceGroupConfigHolder.getChild(TYPE.ROLE_INSTANCE, id);

      // If the instance has no holder yet, one is created under its group holder and bound to the
      // managed instance.
      if (roleInstanceConfigHolder == null) {
        RoleInstanceGroupConfigurationsHolder roleInstanceGroupConfigHolder = (RoleInstanceGroupConfigurationsHolder)instanceGroupConfigHolder;
        roleInstanceConfigHolder = roleInstanceGroupConfigHolder.createRoleInstanceConfigHolder(managedRoleInstance);
      }

      // Holders are created even for an instance whose configurations list is null or empty,
      // although nothing is then applied.
      updateConfigurationsToConfigHolder(roleInstanceConfigHolder, roleInstanceConfig, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);
    }
  }

  /**
   * Finds the FSM Component impacted due to the configuration modification.
   *
   * @param  componentConfigHolder parent holder under which FSM configuration is modified
   * @param  component fsm configurations which are modified
   * @param  configModificationsToPersist configuration list which should be save to database
   * @param  deleteConfiguraions delete configuration list to delete from database
   */
  private void updateConfigurationsToConfigHolder(AbstractConfigurationsHolder componentConfigHolder,
                                  ComponentConfigurations component, List<Configuration> configModificationsToPersist,
                                  List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {

    List<ConfigurationDefinition> configurations = component.getConfigurations();
    addModifiedConfig(componentConfigHolder, configurations, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);
  }

  /**
   * Finds the FSM Role impacted due to the configuration modification.
   *
   * @param  roleConfigHolder - parent holder under which FSM configuration is modified
   * @param  role roles which are modified
   * @param  configModificationsToPersist configuration list which should be save to database
   * @param  deleteConfiguraions delete configuration list to delete from database
   */
  private void updateConfigurationsToConfigHolder(AbstractConfigurationsHolder roleConfigHolder,
                                  RoleConfigurations role, List<Configuration> configModificationsToPersist,
                                  List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {

    List<ConfigurationDefinition> configurations = role.getConfigurations();
    addModifiedConfig(roleConfigHolder, configurations, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);
  }

  /**
   * Finds the FSM roleInstanceGroups impacted due to the configuration modification.
   *
   * @param  roleInstanceGroupConfigHolder - parent holder under which FSM configuration is modified
   * @param  roleInstanceGroupConfigurations roleInstanceGroups which are modified
   * @param  configModificationsToPersist configuration list which should be save to database
   * @param  deleteConfiguraions delete configuration list to delete from database
   */
  private void updateConfigurationsToConfigHolder(AbstractConfigurationsHolder roleInstanceGroupConfigHolder,
                                                  RoleInstanceGroupConfigurations roleInstanceGroupConfigurations, List<Configuration> configModificationsToPersist,
                                                  List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {

    List<ConfigurationDefinition> configurations = roleInstanceGroupConfigurations.getConfigurations();
    addModifiedConfig(roleInstanceGroupConfigHolder, configurations, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);
  }

  /**
   * Finds the FSM roleInstance impacted due to the configuration modification.
   *
   * @param  roleInstanceConfigHolder - parent holder under which FSM configuration is modified
   * @param  roleInstance roleInstances which are modified
   * @param  configModificationsToPersist configuration list which should be save to database
   * @param  deleteConfiguraions delete configuration list to delete from database
   */
  private void updateConfigurationsToConfigHolder(AbstractConfigurationsHolder roleInstanceConfigHolder,
                                  RoleInstanceConfiguration roleInstance, List<Configuration> configModificationsToPersist,
                                  List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {

    List<ConfigurationDefinition> configurations = roleInstance.getConfigurations();
    addModifiedConfig(roleInstanceConfigHolder, configurations, configModificationsToPersist, deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);
  }

  /**
   * Finds the FSM Configuration impacted due to the configuration modification.
   *
   * @param configHolder  parent holder under which FSM configuration is modified
   * @param configurations configurations which are modified
   * @param configModificationsToPersist configuration list which should be save to database
   * @param deleteConfiguraions delete configuration list to delete from database
   */
  private void addModifiedConfig(AbstractConfigurationsHolder configHolder, List<ConfigurationDefinition> configurations, List<Configuration> configModificationsToPersist, List<Configuration> deleteConfiguraions, List<HistoryConfiguration> historyConfigurations, boolean ignoreVerifyAndPersist) {
    // Null means no values at this level. An empty list gives the same result.
    if (null == configurations) {
      return;
    }
    for (ConfigurationDefinition configurationDetails : configurations) {
      // The holder also fills the delete and history lists itself. Only the returned entity is
      // collected here.
      Configuration persistentData = configHolder.updateConfiguration(configurationDetails.getName(),
              configurationDetails.getValue(), configurationDetails.getConfigGroup(), deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist, configurationDetails.isOverwrite(), configurationDetails.isInherit());
      // A null result adds nothing to the persist list.
      if (persistentData != null) {
        configModificationsToPersist.add(persistentData);
      }
    }
  }

  /***
   * remove the configuration based on configSummary
   * @param  configSummary - configuration they want to remove
   * @param  stack - the stack id
   * @param  clusterConfigHolder - parent holder under which FSM configuration is modified
   * @param  removeConfigurations removed configuration list
   */
  public void removeConfigurationsOfFSM(ConfigurationsSummary configSummary, String stack,
                                        AbstractConfigurationsHolder clusterConfigHolder, List<String> removeConfigurations) {

    // A null summary or a null component list removes nothing.
    if (null == configSummary || configSummary.getComponents() == null) {
      return;
    }

    // Entries are passed on without a null check, so a null component is not skipped here as it is
    // on the update path.
    for (ComponentConfigurations component : configSummary.getComponents()) {
      removeConfigurationsOfHolder(clusterConfigHolder, component, removeConfigurations);
    }
  }

  private void removeConfigurationsOfHolder(AbstractConfigurationsHolder clusterConfigHolder,
                                            ComponentConfigurations componentConfigurations, List<String> removeConfigurations) {
    AbstractConfigurationsHolder componentConfigHolder =
            clusterConfigHolder.getChild(TYPE.COMPONENT, componentConfigurations.getComponentName());
    // Throws IllegalArgumentException for a component without a holder. Removals already done for
    // earlier components stay in place.
    Preconditions.checkArgument(componentConfigHolder != null,
            "Service(%s) does not have managed entity.", componentConfigurations.getComponentName());
    // Removal runs bottom-up: roles, and within them groups and instances, are handled before the
    // component's own values.
    if (componentConfigurations.getChildren() != null) {
      for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
        removeConfigurationsOfHolder(componentConfigHolder, roleConfigurations, removeConfigurations);
      }
    }

    removeConfigurations(componentConfigHolder, componentConfigurations.getConfigurations(), removeConfigurations);
  }

  private void removeConfigurationsOfHolder(AbstractConfigurationsHolder componentConfigHolder,
                          RoleConfigurations roleConfigurations, List<String> removeConfigurations) {
    AbstractConfigurationsHolder roleConfigHolder =
            componentConfigHolder.getChild(TYPE.ROLE, roleConfigurations.getRoleName());
    Preconditions.checkArgument(roleConfigHolder != null, "Role(service:%s, role:%s) does not have managed entity.",
            componentConfigHolder.getName(), roleConfigurations.getRoleName());

    // The group list is iterated without a null check, so it must be non-null.
    for (RoleInstanceGroupConfigurations roleInstanceGroupConfigurations : roleConfigurations.getRoleInstanceGroupConfigurations()) {
      removeRoleInstanceGroupOfHolder(roleConfigHolder, roleInstanceGroupConfigurations, removeConfigurations);
    }

    if (roleConfigurations.getChildren() != null) {
      for (RoleInstanceConfiguration roleInstanceConfiguration : roleConfigurations.getChildren()) {
        removeRoleInstanceOfHolder(roleConfigHolder, roleInstanceConfiguration, removeConfigurations);
      }
    }

    // The role's own values are removed last, after its groups and instances.
    removeConfigurations(roleConfigHolder, roleConfigurations.getConfigurations(), removeConfigurations);
  }

  private void removeRoleInstanceGroupOfHolder(AbstractConfigurationsHolder roleConfigHolder,
                                               RoleInstanceGroupConfigurations roleInstanceGroupConfigurations, List<String> removeConfigurations) {
    // Configurations must be non-null here. An empty list skips the group without touching the
    // holder tree.
    if (roleInstanceGroupConfigurations.getConfigurations().isEmpty()) {
      return;
    }

    String instanceGroupName = roleInstanceGroupConfigurations.getName();
    AbstractConfigurationsHolder instanceGroupConfigHolder =
            roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, instanceGroupName);

    // A missing group holder is built from the dummy group child of the role holder. It is then
    // bound to the managed group and attached, so later lookups by this name find it.
    if (instanceGroupConfigHolder == null) { //add dummy roleInstanceGroup holder
      DummyRoleInstanceGroupConfigurationsHolder dummyInstanceGroupConfigHolder =
              (DummyRoleInstanceGroupConfigurationsHolder) roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, "dummy roleInstanceGroup-id");
      instanceGroupConfigHolder = new RoleInstanceGroupConfigurationsHolder(instanceGroupName, dummyInstanceGroupConfigHolder);
      ManagedRole managedRole = (ManagedRole) roleConfigHolder.getAssociatedManagedEntity();
      ManagedRoleInstanceGroup managedRoleInstanceGroup = managedRole.getRoleInstanceGroup(instanceGroupName);

      // The managed group must exist on the role, otherwise IllegalArgumentException is thrown.
      Preconditions.checkArgument(managedRoleInstanceGroup != null,
              "ManagedRoleInstanceGroup(service:%s, role:%s, instanceGroupName:%s) can not find from managedRole.",
              roleConfigHolder.getParent().getName(), roleConfigHolder.getName(), instanceGroupName);

      instanceGroupConfigHolder.setAssociatedManagedEntity(managedRoleInstanceGroup);
      // The new holder stays in the tree after this call returns.
      roleConfigHolder.addChild(instanceGroupConfigHolder, TYPE.ROLE_INSTANCE_GROUP);
    }

    removeConfigurations(instanceGroupConfigHolder,
            roleInstanceGroupConfigurations.getConfigurations(), removeConfigurations);
  }

  private void removeRoleInstanceOfHolder(AbstractConfigurationsHolder roleConfigHolder,
                                          RoleInstanceConfiguration roleInstanceConfiguration, List<String> removeConfigurations) {
    // Configurations must be non-null here. An empty list skips the instance without touching the
    // holder tree.
    if (roleInstanceConfiguration.getConfigurations().isEmpty()) {
      return;
    }

    Node node = roleInstanceConfiguration.getNode();
    // The node's IP address is the instance id, as on the update path.
    String id = node.getIpAddress();
    ManagedRoleInstance managedRoleInstance = ((ManagedRole) roleConfigHolder.getAssociatedManagedEntity())
            .getRoleInstance(id);
    Preconditions.checkArgument(managedRoleInstance != null,
            "Instance(service:%s, role:%s, ip:%s) does not have managed entity.",
            roleConfigHolder.getParent().getName(), roleConfigHolder.getName(), id);

    ManagedRoleInstanceGroup managedRoleInstanceGroup = managedRoleInstance.getAssociatedRoleInstanceGroup();
    // A managed instance with no group throws IllegalArgumentException.
    Preconditions.checkArgument(managedRoleInstanceGroup != null,
            "RoleInstanceGroup(service:%s, role:%s, ip:%s) does not have managed entity.",
            roleConfigHolder.getParent().getName(), roleConfigHolder.getName(), id);

    AbstractConfigurationsHolder roleInstanceGroupConfigHolder =
            roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, managedRoleInstanceGroup.getName());

    // Unlike the update path, no real group holder is created. The dummy group child of the role
    // holder is used instead.
    if (roleInstanceGroupConfigHolder == null) { //fall back to the dummy group
      roleInstanceGroupConfigHolder = roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, "dummy roleInstanceGroup-id");
    }

    AbstractConfigurationsHolder roleInstanceConfigHolder = roleInstanceGroupConfigHolder.getChild(TYPE.ROLE_INSTANCE, id);

    // A missing instance holder is built from the group's "dummy node-id" child, bound to the
    // managed instance and attached to the group holder.
    if (roleInstanceConfigHolder == null) { //add dummy roleInstance holder
      AbstractConfigurationsHolder roleInstanceConfigTemplate =
              roleInstanceGroupConfigHolder.getChild(TYPE.ROLE_INSTANCE, "dummy node-id");
      roleInstanceConfigHolder = new RoleInstanceConfigurationsHolder(id, roleInstanceConfigTemplate);

      roleInstanceConfigHolder.setAssociatedManagedEntity(managedRoleInstance);
      roleInstanceGroupConfigHolder.addChild(roleInstanceConfigHolder, TYPE.ROLE_INSTANCE);
    }

    removeConfigurations(roleInstanceConfigHolder, roleInstanceConfiguration.getConfigurations(), removeConfigurations);
  }

  private void removeConfigurations(AbstractConfigurationsHolder configHolder,
                                List<ConfigurationDefinition> configurations, List<String> removeConfigurations) {
    // Null means nothing to remove at this level.
    if (null == configurations) {
      return;
    }
      
    for (ConfigurationDefinition configurationDetails : configurations) {
      // Each entry is matched by name, value and config group.
      String configId = configHolder.removeConfiguration(configurationDetails.getName(),
          configurationDetails.getValue(),
          configurationDetails.getConfigGroup());

      // A null or empty id means nothing was removed, and only real ids are collected.
      if (StringUtils.isNotEmpty(configId)) {
        removeConfigurations.add(configId);
      }
    }
  }
}
