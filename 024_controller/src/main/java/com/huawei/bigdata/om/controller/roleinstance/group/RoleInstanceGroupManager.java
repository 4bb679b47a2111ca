/*
 * Reads, creates, renames and deletes the role instance groups of a role in a managed cluster, and
 * returns them as API beans. Every operation walks the same chain: cluster by id from Clusters,
 * then service by name, then role by name, then group by id or name. Changes also touch a parallel
 * tree of configuration holders (cluster, component, role, group) from ConfigDefinitionRepository,
 * which must be kept in step with the managed objects. When a group is created from an existing
 * one, the source group's group-level configuration items are copied, persisted and sent for the
 * cluster. Queries return empty collections or null on bad input, while mutating methods throw.
 */
package com.huawei.bigdata.om.controller.roleinstance.group;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.ServiceRoleInstanceGroup;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ComponentConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.define.DummyRoleInstanceConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.RoleConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.RoleInstanceGroupConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.convertors.ConfigurationPersistenceHandler;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.roleinstance.exception.RoleInstanceGroupException;
import com.huawei.bigdata.om.controller.roleinstance.util.RoleInstanceGroupUtil;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton whose collaborators are all field-injected, so it only works when obtained from
 * the container; it keeps no per-call state of its own.
 */
@Component
public class RoleInstanceGroupManager {
  private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceGroupManager.class);

  /**
   * The code constants from here to CHILD_INSTANCE_LIST_NOT_EMPTY are passed as-is, either as the
   * message of RoleInstanceGroupException or as the message of the IllegalArgumentException thrown
   * by Preconditions.checkArgument.
   */
  private static final String INVALID_PARAMETER = "RESID_OM_COMMON_0001";

  private static final String REPEAT_INSTANCE_GROUP_NAME = "RESID_OM_ROLEINSTANCE_GROUP_0005";

  private static final String SERVICE_NAME_INVALID = "RESID_OM_ROLEINSTANCE_GROUP_0006";

  private static final String ROLE_NAME_INVALID = "RESID_OM_ROLEINSTANCE_GROUP_0012";

  private static final String ROLE_INSTANCE_GROUP_ID_INVALID = "RESID_OM_ROLEINSTANCE_GROUP_0013";

  private static final String CHILD_INSTANCE_LIST_NOT_EMPTY = "RESID_OM_ROLEINSTANCE_GROUP_0014";

  /**
   * Separator for the serviceNames argument of queryRoleInstanceGroup; the pieces are not trimmed,
   * so "a, b" yields " b", which matches no service name.
   */
  private static final String SERVICE_SPLITER = ",";

  /**
   * Starting point of every lookup: each public method resolves the cluster id here before walking
   * down to service and role.
   */
  @Autowired
  private Clusters clusters;

  /**
   * Stores the new group in createRoleInstanceGroup and the changed group in
   * modifyRoleInstanceGroup.
   */
  @Autowired
  private PersistenceContext persistenceContext;

  @Autowired
  private ConfigurationPersistenceHandler configurationPersistenceHandler = null;

  /**
   * Builds a new ManagedRoleInstanceGroup by its bean name in createRoleInstanceGroup.
   */
  @Autowired
  private MethodLevelInstanceFactory factory;

  /**
   * Gives the root configuration holder for a stack name and cluster id, from which
   * getRoleInstanceGroupConfigHolder walks down to a group holder.
   */
  @Autowired
  private ConfigDefinitionRepository configDefinitionRepository;

  /**
   * Receives the copied configuration items one at a time, and is then told to send the persisted
   * data for a cluster.
   */
  @Autowired
  private ConfigRuntimeRepository configRuntimeRepository;

  /**
   * Collects the groups of every role of a service, in the order of getRoles(). An empty service
   * name, an unknown cluster or an unknown service all yield an empty list, not null.
   */
  public Collection<RoleInstanceGroup> queryRoleInstanceGroupByService(int clusterId, String serviceName) {
    if (StringUtils.isEmpty(serviceName)) {
      LOG.error("Failed to queryRoleInstanceGroupByService, serviceName is empty.");
      return new ArrayList<>();
    }
    LOG.debug("Enter queryRoleInstanceGroupByService, serviceName = {}.", serviceName);
    Collection<RoleInstanceGroup> roleInstanceGroupCollection = new ArrayList<>();
    // Null here covers both an unknown cluster id and an unknown service name, and both end in the
    // same empty result.
    ManagedService managedService = getManagedService(clusterId, serviceName);
    if (managedService == null) {
      LOG.error("ManagedService is null.");
      return roleInstanceGroupCollection;
    }

    List<ManagedRole> roleList = managedService.getRoles();
    for (ManagedRole managedRole : roleList) {
      Collection<RoleInstanceGroup> roleInstanceGroups = getRoleInstanceGroupsByRole(managedRole);
      roleInstanceGroupCollection.addAll(roleInstanceGroups);
    }
    LOG.debug("Query service {} roleInstanceGroup size is {}.", serviceName, roleInstanceGroupCollection.size());
    return roleInstanceGroupCollection;
  }

  /**
   * Returns the groups of one role; an empty service or role name, or any missing level of
   * cluster, service or role, gives an empty list. Both name-based and id-based single lookups
   * below build on this method.
   */
  public Collection<RoleInstanceGroup> queryRoleInstanceGroupByRole(int clusterId, String serviceName,
      String roleName) {
    if (StringUtils.isEmpty(serviceName)) {
      LOG.error("Failed to queryRoleInstanceGroupByRole, serviceName is empty.");
      return new ArrayList<>();
    }
    if (StringUtils.isEmpty(roleName)) {
      LOG.error("Failed to queryRoleInstanceGroupByRole, roleName is empty.");
      return new ArrayList<>();
    }
    LOG.debug("Enter queryRoleInstanceGroupByRole, serviceName = {}, roleName = {}.", serviceName, roleName);
    ManagedService managedService = getManagedService(clusterId, serviceName);
    if (managedService == null) {
      LOG.error("ManagedService is null.");
      return new ArrayList<>();
    }
    ManagedRole managedRole = managedService.getRole(roleName);
    if (managedRole == null) {
      LOG.error("ManagedRole is null.");
      return new ArrayList<>();
    }
    Collection<RoleInstanceGroup> roleInstanceGroupCollection = getRoleInstanceGroupsByRole(managedRole);
    LOG.debug("Query role {} roleInstanceGroup size is {}.", roleName, roleInstanceGroupCollection.size());
    return roleInstanceGroupCollection;
  }

  /**
   * Resolves cluster then service; it returns null when either is missing, and callers treat that
   * as "not found" rather than an error.
   */
  private ManagedService getManagedService(int clusterId, String serviceName) {
    ManagedCluster managedCluster = clusters.getManagedClusterById(clusterId);
    if (managedCluster == null) {
      LOG.error("ManagedCluster is null.");
      return null;
    }
    return managedCluster.getService(serviceName);
  }

  /**
   * Converts each managed group of the role into a RoleInstanceGroup bean. A null role, or a role
   * with a null or empty group list, gives an empty list; the second case is only logged as a
   * warning.
   */
  private Collection<RoleInstanceGroup> getRoleInstanceGroupsByRole(ManagedRole managedRole) {
    if (managedRole == null) {
      LOG.error("Parameter managedRole is null.");
      return new ArrayList<>();
    }
    Collection<RoleInstanceGroup> roleInstanceGroups = new ArrayList<>();
    List<ManagedRoleInstanceGroup> roleInstanceGroupList = managedRole.getRoleInstanceGroups();
    if (CollectionUtils.isEmpty(roleInstanceGroupList)) {
      LOG.warn("Role {} roleInstanceGroupList is empty.", managedRole.getName());
      return roleInstanceGroups;
    }

    for (ManagedRoleInstanceGroup managedRoleInstanceGroup : roleInstanceGroupList) {
      LOG.debug("ManagedRoleInstanceGroup is {}.", managedRoleInstanceGroup);
      RoleInstanceGroup roleInstanceGroup = RoleInstanceGroupUtil.convertToRoleInstanceGroup(managedRoleInstanceGroup);
      roleInstanceGroups.add(roleInstanceGroup);
    }
    LOG.debug("Query role {} roleInstanceGroup size is {}.", managedRole.getName(), roleInstanceGroups.size());
    return roleInstanceGroups;
  }

  /**
   * Runs in its own new transaction (REQUIRES_NEW), suspending any caller transaction. It
   * validates the target, rejects a duplicate name within the role, creates and persists the
   * group, and optionally copies configuration from a source group of the same role.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public void createRoleInstanceGroup(RoleInstanceGroup roleInstanceGroup) throws Exception {
    if (roleInstanceGroup == null) {
      LOG.error("RoleInstanceGroup is null.");
      throw new RoleInstanceGroupException(INVALID_PARAMETER);
    }
    LOG.debug("Enter create roleInstance group, roleInstanceGroup = {}.", roleInstanceGroup);
    // A value above 0 asks for a copy of that group's configuration; 0 or a negative value creates
    // the group with no copied configuration.
    int fromGroupID = roleInstanceGroup.getFromGroupID();
    ManagedService managedService = getManagedService(roleInstanceGroup.getClusterID(),
        roleInstanceGroup.getServiceName());
    // From here on, bad input raises IllegalArgumentException carrying the code as its message,
    // unlike the null check above, which throws RoleInstanceGroupException.
    Preconditions.checkArgument(managedService != null, SERVICE_NAME_INVALID);
    ManagedRole managedRole = managedService.getRole(roleInstanceGroup.getRoleName());
    Preconditions.checkArgument(managedRole != null, ROLE_NAME_INVALID);
    List<ManagedRoleInstanceGroup> roleInstanceGroupList = managedRole.getRoleInstanceGroups();
    // Names must be unique within the role; for example, creating "g1" when the role already has a
    // group "g1" with a different id fails with REPEAT_INSTANCE_GROUP_NAME.
    if (checkIsRepeatInstanceGroup(roleInstanceGroup, roleInstanceGroupList)) {
      throw new RoleInstanceGroupException(REPEAT_INSTANCE_GROUP_NAME);
    }

    // The source group is looked up only within the same role, before the new group is linked
    // and persisted.
    ManagedRoleInstanceGroup instanceGroupForDuplicate = null;
    if (fromGroupID > 0) {
      // The source group is resolved before anything is created, so an unknown fromGroupID fails
      // without leaving a half-created group behind.
      instanceGroupForDuplicate = managedRole.getRoleInstanceGroup(fromGroupID);
      Preconditions.checkArgument(instanceGroupForDuplicate != null,
          "The from role instance group %s is not exist.", fromGroupID);
    }
    // The new group gets the requested name; the description and role link are set right after,
    // before persisting.
    ManagedRoleInstanceGroup managedRoleInstanceGroup = (ManagedRoleInstanceGroup) factory.produce("managedRoleInstanceGroup",
        new Object[] { roleInstanceGroup.getName(), 1 }, false);
    managedRoleInstanceGroup.setDescription(roleInstanceGroup.getDescription());
    managedRoleInstanceGroup.setRole(managedRole);
    // The group is added to the role's list before persist, so it is already visible through the
    // role when persisted.
    managedRole.addRoleInstanceGroup(managedRoleInstanceGroup);
    persistenceContext.persist(managedRoleInstanceGroup);
    // The copy runs after persist, so toPersistenceConfig works on a group that is already stored
    // and linked to its role. If the source has no configuration holder, the group stays created
    // without copied configuration.
    if (fromGroupID > 0) {
      LOG.info("Copy configurations from roleInstanceGroup {}.", fromGroupID);
      copyRoleInstanceGroupConfig(instanceGroupForDuplicate, managedRoleInstanceGroup);
    }
    LOG.debug("Leave createRoleInstanceGroup, create roleInstanceGroup successfully.");
  }

  /**
   * Returns true when any other group in the list has the same name, where "other" means a
   * different id. The request's own id is skipped, so renaming group 3 to its current name passes.
   * Renaming group 3 to "g1" while group 5 is named "g1" returns true. Names are compared
   * case-sensitively, and two null names count as equal.
   */
  private boolean checkIsRepeatInstanceGroup(RoleInstanceGroup newInstanceGroup,
      List<ManagedRoleInstanceGroup> roleInstanceGroupList) {
    for (ManagedRoleInstanceGroup managedRoleInstanceGroup : roleInstanceGroupList) {
      if (newInstanceGroup.getId() != managedRoleInstanceGroup.getId()
          && StringUtils.equals(newInstanceGroup.getName(), managedRoleInstanceGroup.getName())) {
        LOG.warn("The roleInstance group {} has exist.", newInstanceGroup.getName());
        return true;
      }
    }
    return false;
  }

  /**
   * Builds a new group holder from the source holder, attaches it under the same role holder, and
   * links it to the target group. It also gives it a dummy role-instance child built from the
   * source's dummy child. It then persists each group-level item and sends the data for the
   * cluster.
   */
  private void copyRoleInstanceGroupConfig(ManagedRoleInstanceGroup from, ManagedRoleInstanceGroup to) {
    RoleInstanceGroupConfigurationsHolder fromInstanceGroupConfigHolder = getRoleInstanceGroupConfigHolder(from);
    if (fromInstanceGroupConfigHolder == null) {
      return;
    }
    // The parent of a group holder is the role holder, so the new holder becomes a sibling of the
    // source holder.
    AbstractConfigurationsHolder roleConfigHolder = fromInstanceGroupConfigHolder.getParent();
    RoleInstanceGroupConfigurationsHolder newRoleInstanceGroupConfigHolder = new RoleInstanceGroupConfigurationsHolder(
        to.getName(), fromInstanceGroupConfigHolder);
    roleConfigHolder.addChild(newRoleInstanceGroupConfigHolder, TYPE.ROLE_INSTANCE_GROUP);
    // Linking the holder to the target group before the loop lets each item's persistence record
    // refer to the new group.
    newRoleInstanceGroupConfigHolder.setAssociatedManagedEntity(to);
    // The source's dummy role-instance child is fetched by the fixed key "dummy node-id"; the cast
    // fails with ClassCastException if that child is of another type.
    DummyRoleInstanceConfigurationsHolder templateInstanceConfig = (DummyRoleInstanceConfigurationsHolder) fromInstanceGroupConfigHolder
        .getChild(TYPE.ROLE_INSTANCE, "dummy node-id");
    newRoleInstanceGroupConfigHolder.addChild(new DummyRoleInstanceConfigurationsHolder(templateInstanceConfig),
        TYPE.ROLE_INSTANCE);
    // Items inherited from higher levels are skipped; only items whose birth level is
    // ROLE_INSTANCE_GROUP are persisted for the new group.
    for (ConfigItem configItem : newRoleInstanceGroupConfigHolder.getConfigurationList()) {
      // Persist only items defined at role instance group level.
      if (configItem.getBirthLevel() == TYPE.ROLE_INSTANCE_GROUP) {
        Configuration configPersistenceData = configItem.toPersistenceConfig(to);
        String primaryKey = configPersistenceData.getPrimaryKeyBasedOnManagedEntity();
        // Each persisted record must carry a non-empty key based on its managed entity, otherwise
        // the copy stops with IllegalArgumentException naming the item.
        Preconditions.checkArgument(StringUtils.isNotEmpty(primaryKey),
            "\'%s\' configuration manage entity is null.", configItem.getName());
        configRuntimeRepository.persistConfiguration(configPersistenceData);
      }
    }
    // The cluster id is taken from the source group. Since the source was looked up within the
    // same role, it is also the target's cluster.
    configRuntimeRepository.sendPersistenceData(
        from.getAssociatedRole().getAssociatedService().getAssociatedCluster().getId());
  }

  /**
   * Walks the configuration tree cluster → component (keyed by service name) → role → group (keyed
   * by the group's current name). A missing cluster, component or role holder throws
   * NullPointerException through checkNotNull. Only a missing group holder is returned as null,
   * and every caller checks for it.
   */
  private RoleInstanceGroupConfigurationsHolder getRoleInstanceGroupConfigHolder(
      ManagedRoleInstanceGroup managedRoleInstanceGroup) {
    ManagedCluster managedCluster = managedRoleInstanceGroup.getAssociatedRole().getAssociatedService()
        .getAssociatedCluster();
    String stackName = managedCluster.getClusterDef().getStackName();
    AbstractConfigurationsHolder clusterConfigHolder = configDefinitionRepository.getRootConfigHandler(stackName,
        managedCluster.getId());
    Preconditions.checkNotNull(clusterConfigHolder,
        "ManagedRoleInstanceGroup:%s does not have cluster managed entity.", managedRoleInstanceGroup.getName());

    ComponentConfigurationsHolder serviceConfigHolder = (ComponentConfigurationsHolder) clusterConfigHolder.getChild(
        TYPE.COMPONENT, managedRoleInstanceGroup.getAssociatedRole().getAssociatedService().getName());
    Preconditions.checkNotNull(serviceConfigHolder,
        "ManagedRoleInstanceGroup:%s does not have service managed entity.", managedRoleInstanceGroup.getName());
    RoleConfigurationsHolder roleConfigHolder = (RoleConfigurationsHolder) serviceConfigHolder.getChild(TYPE.ROLE,
        managedRoleInstanceGroup.getAssociatedRole().getName());
    Preconditions.checkNotNull(roleConfigHolder, "ManagedRoleInstanceGroup:%s does not have role managed entity.",
        managedRoleInstanceGroup.getName());
    RoleInstanceGroupConfigurationsHolder roleInstanceGroupConfigHolder = (RoleInstanceGroupConfigurationsHolder) roleConfigHolder
        .getChild(TYPE.ROLE_INSTANCE_GROUP, managedRoleInstanceGroup.getName());
    return roleInstanceGroupConfigHolder;
  }

  /**
   * Runs in its own new transaction. Missing cluster, service, role or group ids raise
   * IllegalArgumentException, and empty names raise RoleInstanceGroupException.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public void removeRoleInstanceGroup(int clusterId, String serviceName, String roleName, int id) throws Exception {
    if (StringUtils.isEmpty(serviceName)) {
      LOG.error("Failed to removeRoleInstanceGroup, serviceName is empty.");
      throw new RoleInstanceGroupException(SERVICE_NAME_INVALID);
    }
    if (StringUtils.isEmpty(roleName)) {
      LOG.error("Failed to removeRoleInstanceGroup, roleName is empty.");
      throw new RoleInstanceGroupException(ROLE_NAME_INVALID);
    }
    LOG.debug("Enter removeRoleInstanceGroup, serviceName = {}, roleName = {}, id = {}.", serviceName, roleName, id);
    ManagedCluster managedCluster = clusters.getManagedClusterById(clusterId);
    Preconditions.checkArgument(managedCluster != null, INVALID_PARAMETER);
    ManagedService managedService = managedCluster.getService(serviceName);
    Preconditions.checkArgument(managedService != null, SERVICE_NAME_INVALID);
    ManagedRole managedRole = managedService.getRole(roleName);
    Preconditions.checkArgument(managedRole != null, ROLE_NAME_INVALID);
    ManagedRoleInstanceGroup managedRoleInstanceGroup = managedRole.getRoleInstanceGroup(id);
    Preconditions.checkArgument(managedRoleInstanceGroup != null, ROLE_INSTANCE_GROUP_ID_INVALID);
    List<ManagedRoleInstance> childRoleInstances = managedRoleInstanceGroup.getRoleInstances();
    // Only empty groups can be deleted; a group still holding any role instance is refused with
    // CHILD_INSTANCE_LIST_NOT_EMPTY.
    if (!CollectionUtils.isEmpty(childRoleInstances)) {
      LOG.info("The instanceGroup's child instance list is not empty, not allowed to delete.");
      throw new RoleInstanceGroupException(CHILD_INSTANCE_LIST_NOT_EMPTY);
    }
    // The configuration holder is detached first, while the group still has its role link, because
    // the lookup walks up through getAssociatedRole().
    RoleInstanceGroupConfigurationsHolder instanceGroupConfigHolder = getRoleInstanceGroupConfigHolder(
        managedRoleInstanceGroup);
    if (instanceGroupConfigHolder != null) {
      instanceGroupConfigHolder.getParent().removeChild(instanceGroupConfigHolder);
    }
    // The managed group is destroyed and then removed from the role's list, so later queries on
    // the role no longer return it.
    managedRoleInstanceGroup.destroy();
    managedRole.getRoleInstanceGroups().remove(managedRoleInstanceGroup);
    LOG.debug("Leave removeRoleInstanceGroup, remove roleInstanceGroup {} successfully.",
        managedRoleInstanceGroup.getName());
  }

  /**
   * Runs in its own new transaction and can change name and description independently. The
   * request's id selects the group within the role, and the request's name and description are
   * applied only when present.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public void modifyRoleInstanceGroup(RoleInstanceGroup roleInstanceGroup) throws Exception {
    if (roleInstanceGroup == null) {
      LOG.error("RoleInstanceGroup is null.");
      throw new RoleInstanceGroupException(INVALID_PARAMETER);
    }
    LOG.debug("Enter modifyRoleInstanceGroup, roleInstanceGroup = {}.", roleInstanceGroup.toString());
    ManagedCluster managedCluster = clusters.getManagedClusterById(roleInstanceGroup.getClusterID());
    Preconditions.checkArgument(managedCluster != null, INVALID_PARAMETER);
    ManagedService managedService = managedCluster.getService(roleInstanceGroup.getServiceName());
    Preconditions.checkArgument(managedService != null, SERVICE_NAME_INVALID);
    ManagedRole managedRole = managedService.getRole(roleInstanceGroup.getRoleName());
    Preconditions.checkArgument(managedRole != null, ROLE_NAME_INVALID);
    ManagedRoleInstanceGroup managedRoleInstanceGroup = managedRole.getRoleInstanceGroup(roleInstanceGroup.getId());
    Preconditions.checkArgument(managedRoleInstanceGroup != null, ROLE_INSTANCE_GROUP_ID_INVALID);
    // Groups whose getDefaultGroup() returns 0 are refused with INVALID_PARAMETER, before any
    // field is changed.
    if (managedRoleInstanceGroup.getDefaultGroup() == 0) {
      LOG.error("The roleInstance groupName {} is default group, not allowed to modify.",
          managedRoleInstanceGroup.getName());
      throw new RoleInstanceGroupException(INVALID_PARAMETER);
    }
    String newGroupName = roleInstanceGroup.getName();
    // A null or empty name leaves the current name unchanged.
    if (StringUtils.isNotEmpty(newGroupName)) {
      LOG.info("Modify roleInstanceGroup name to {}.", StringHelper.replaceBlank(newGroupName));
      if (checkIsRepeatInstanceGroup(roleInstanceGroup, managedRole.getRoleInstanceGroups())) {
        LOG.warn("The roleInstance groupName {} is repeat.", StringHelper.replaceBlank(newGroupName));
        throw new RoleInstanceGroupException(REPEAT_INSTANCE_GROUP_NAME);
      }
      // The holder is looked up by the group's old name, so this must run before setName below.
      // Renaming the entity first would make the lookup miss the holder. A missing holder is only
      // logged, and the entity is still renamed.
      RoleInstanceGroupConfigurationsHolder instanceGroupConfigHolder = getRoleInstanceGroupConfigHolder(
          managedRoleInstanceGroup);
      if (instanceGroupConfigHolder != null) {
        instanceGroupConfigHolder.setName(newGroupName);
      } else {
        LOG.error("Can't found holder for {}.", managedRoleInstanceGroup.getName());
      }
      managedRoleInstanceGroup.setName(roleInstanceGroup.getName());
    }
    String newDescription = roleInstanceGroup.getDescription();
    // The description is updated separately from the name, so a request may change either field or
    // both.
    if (!ValidateUtil.isNull(newDescription)) {
      LOG.info("Modify roleInstanceGroup description to {}.", StringHelper.replaceBlank(newDescription));
      managedRoleInstanceGroup.setDescription(roleInstanceGroup.getDescription());
    }
    // The group is persisted even when neither field changed.
    persistenceContext.persist(managedRoleInstanceGroup);
    LOG.debug("Leave modifyRoleInstanceGroup, modify roleInstanceGroup successfully.");
  }

  /**
   * Returns the whole group bean (not just the name) whose id equals groupID, or null. A
   * non-positive id or an empty name returns null at once, without any lookup.
   */
  public RoleInstanceGroup queryRoleInstanceGroupNameByID(int clusterId, String serviceName, String roleName,
      int groupID) {
    if (StringUtils.isEmpty(serviceName)) {
      LOG.error("Failed to queryRoleInstanceGroupNameByID, serviceName is empty.");
      return null;
    }
    if (StringUtils.isEmpty(roleName)) {
      LOG.error("Failed to queryRoleInstanceGroupNameByID, roleName is empty.");
      return null;
    }
    if (groupID <= 0) {
      LOG.error("Failed to queryRoleInstanceGroupNameByID, groupID is empty.");
      return null;
    }
    // A linear scan over freshly converted beans of the role; a missing cluster, service or role
    // yields an empty collection and so null.
    Collection<RoleInstanceGroup> roleInstanceGroups = queryRoleInstanceGroupByRole(clusterId, serviceName, roleName);
    for (RoleInstanceGroup roleInstanceGroup : roleInstanceGroups) {
      if (groupID == roleInstanceGroup.getId()) {
        return roleInstanceGroup;
      }
    }
    return null;
  }

  /**
   * Same as the id lookup, but matches the group name exactly and case-sensitively; the first
   * match in role order wins.
   */
  public RoleInstanceGroup queryRoleInstanceGroupNameByName(int clusterId, String serviceName, String roleName,
      String groupName) {
    if (StringUtils.isEmpty(serviceName)) {
      LOG.error("Failed to queryRoleInstanceGroupNameByName, serviceName is empty.");
      return null;
    }
    if (StringUtils.isEmpty(roleName)) {
      LOG.error("Failed to queryRoleInstanceGroupNameByName, roleName is empty.");
      return null;
    }
    if (StringUtils.isEmpty(groupName)) {
      LOG.error("Failed to queryRoleInstanceGroupNameByName, groupName is empty.");
      return null;
    }
    Collection<RoleInstanceGroup> roleInstanceGroups = queryRoleInstanceGroupByRole(clusterId, serviceName, roleName);
    for (RoleInstanceGroup roleInstanceGroup : roleInstanceGroups) {
      if (groupName.equals(roleInstanceGroup.getName())) {
        return roleInstanceGroup;
      }
    }
    return null;
  }

  /**
   * Finds the group holding the role instance at the given ip within one role. A non-positive
   * cluster id, an empty argument, or a missing service, role, instance or group link each returns
   * null.
   */
  public RoleInstanceGroup queryRoleInstanceGroupByInstanceIP(int clusterId, String serviceName, String roleName,
      String ip) {
    if (clusterId <= 0) {
      LOG.error("Failed to queryRoleInstanceGroupByInstanceIP, clusterId {} is invalid.", clusterId);
      return null;
    }
    if (StringUtils.isEmpty(serviceName)) {
      LOG.error("Failed to queryRoleInstanceGroupByInstanceIP, serviceName is empty.");
      return null;
    }
    if (StringUtils.isEmpty(roleName)) {
      LOG.error("Failed to queryRoleInstanceGroupByInstanceIP, roleName is empty.");
      return null;
    }
    if (StringUtils.isEmpty(ip)) {
      LOG.error("Failed to queryRoleInstanceGroupByInstanceIP, ip is empty.");
      return null;
    }
    LOG.debug("Enter queryRoleInstanceGroupByInstanceIP, clusterId = {}, serviceName = {}, roleName = {}, ip = {}.",
        clusterId, serviceName, roleName, ip);
    ManagedService managedService = getManagedService(clusterId, serviceName);
    if (managedService == null) {
      return null;
    }
    ManagedRole managedRole = managedService.getRole(roleName);
    if (managedRole == null) {
      return null;
    }
    // The instance is searched only within the named role, so an instance of another role at the
    // same ip is not found.
    ManagedRoleInstance managedRoleInstance = managedRole.getRoleInstance(ip);
    if (managedRoleInstance == null) {
      return null;
    }
    ManagedRoleInstanceGroup managedRoleInstanceGroup = managedRoleInstance.getAssociatedRoleInstanceGroup();
    if (managedRoleInstanceGroup == null) {
      return null;
    }
    return RoleInstanceGroupUtil.convertToRoleInstanceGroup(managedRoleInstanceGroup);
  }

  /**
   * Finds the group of an instance by id without knowing its role, scanning the service's roles in
   * order.
   */
  public RoleInstanceGroup queryRoleInstanceGroupByInstanceId(int clusterId, String serviceName, int instanceId) {
    if (clusterId <= 0) {
      LOG.error("Failed to queryRoleInstanceGroupByInstanceId, clusterId {} is invalid.", clusterId);
      return null;
    }
    if (StringUtils.isEmpty(serviceName)) {
      LOG.error("Failed to queryRoleInstanceGroupByInstanceId, serviceName is empty.");
      return null;
    }
    if (instanceId <= 0) {
      LOG.error("Failed to queryRoleInstanceGroupByInstanceId, instanceId {} is invalid.", instanceId);
      return null;
    }
    LOG.debug("Enter queryRoleInstanceGroupByInstanceId, clusterId = {}, serviceName = {}, instanceId = {}.", clusterId,
        serviceName, instanceId);
    ManagedService managedService = getManagedService(clusterId, serviceName);
    if (managedService == null) {
      return null;
    }
    for (ManagedRole managedRole : managedService.getRoles()) {
      // The first role that knows the id decides the result. If that instance has no group, null
      // is returned without checking the remaining roles.
      ManagedRoleInstance managedRoleInstance = managedRole.getRoleInstanceByID(instanceId);
      if (managedRoleInstance != null) {
        ManagedRoleInstanceGroup managedRoleInstanceGroup = managedRoleInstance.getAssociatedRoleInstanceGroup();
        return managedRoleInstanceGroup == null ? null
            : RoleInstanceGroupUtil.convertToRoleInstanceGroup(managedRoleInstanceGroup);
      }
    }
    return null;
  }

  /**
   * Groups per service for a cluster. Null or empty serviceNames means all services; otherwise,
   * for example, "a,b" keeps only services named exactly "a" or "b". An unknown cluster gives an
   * empty list.
   */
  public List<ServiceRoleInstanceGroup> queryRoleInstanceGroup(int clusterId, String serviceNames) {
    List<String> serviceNameList = new ArrayList<>();
    if (StringUtils.isNotEmpty(serviceNames)) {
      serviceNameList = Arrays.asList(serviceNames.split(SERVICE_SPLITER));
    }
    List<ServiceRoleInstanceGroup> services = new ArrayList<>();
    ManagedCluster managedCluster = clusters.getManagedClusterById(clusterId);
    if (managedCluster == null) {
      LOG.error("ManagedCluster is null.");
      return services;
    }
    List<ManagedService> managedServices = managedCluster.getServices();
    for (ManagedService managedService : managedServices) {
      // The filter uses the list split above; names in serviceNames that match no service are
      // simply ignored.
      if (StringUtils.isNotEmpty(serviceNames)) {
        if (!serviceNameList.contains(managedService.getName())) {
          continue;
        }
      }
      ServiceRoleInstanceGroup serviceRoleInstanceGroup = new ServiceRoleInstanceGroup();
      serviceRoleInstanceGroup.setServiceName(managedService.getName());
      serviceRoleInstanceGroup.setComponentName(managedService.getComponentName());
      serviceRoleInstanceGroup.setDisplayName(managedService.getDisplayName());
      // The bean is added before its group list is filled; this works because the later calls add
      // to that same list object. A service whose roles have no groups still appears, with an
      // empty list.
      services.add(serviceRoleInstanceGroup);
      List<ManagedRole> managedRoles = managedService.getRoles();
      for (ManagedRole managedRole : managedRoles) {
        serviceRoleInstanceGroup.getRoleInstanceGroups().addAll(getRoleInstanceGroupsByRole(managedRole));
      }
    }
    return services;
  }

}
