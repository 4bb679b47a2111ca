package com.huawei.bigdata.om.controller.acs;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.client.ACSClientProvider;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterCreateCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterStartCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterUpdateCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.InstanceNodeCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.NodeAddCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.NodesReinstallCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.RoleInstanceStartCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceCreateCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceStartCommandContext;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.model.reader.StackUpgradeDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultuser;
import com.huawei.bigdata.om.controller.model.stack.component.Group;
import com.huawei.bigdata.om.controller.model.stack.component.User;
import com.huawei.bigdata.om.controller.model.stack.component.Users;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.persistence.dao.ConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PackDAO;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members and constants, so every method works on its arguments plus beans
 * fetched on each call, with no state kept between calls.
 */
public class AccountUtil {

  private static final Logger LOG = LoggerFactory.getLogger(AccountUtil.class);

  /**
   * Names under which the getters below look beans up through AppContextUtils; each getter throws
   * if its bean is missing or has another type.
   */
  private static final String STACK_LANGUAGE_REPOSITORY_BEAN
      = "stackLanguageRepository";
  private static final String ACS_CLIEANT_PROVIDER_BEAN = "acsClientProvider";
  private static final String STACK_DEFINITIONS_BEAN = "stackDefinitions";
  private static final String CLUSTER_UTIL_BEAN = "clusterUtil";
  private static final String PACK_DEFINITIONS_BEAN = "packDefinitions";
  private static final String CLUSTER_RESOURCE_BEAN = "clusterResource";
  private static final String CONFIGURATION_DAO_BEAN = "configurationDAO";
  private static final String PACK_DAO_BEAN = "packDAO";
  private static final String ACTION_REP = "actionsRepository";

  public static final String SPNGEO_ACCOUNT_HTTP = "HTTP";
  public static final String SPNGEO_ACCOUNT_HTTP_PRFIEX = "HTTP/";
  public static final String SPNGEO_ACCOUNT_HOST = "_HOST";
  public static final String THREE_PARTED_PRIN_SPLIT = "/";

  /**
   * Markers inside placeholder names. "%" marks a name that gets a cluster rank and service
   * number, and "$" marks a group bound to instances of a related component. "/" splits a user
   * name inside the braces. "c", the cluster id and "_" form the rank prefix.
   */
  private static final String MUTI_SERVICES_DEPEND_FLAG = "%";
  private static final String MUTI_SERVICES_RELATION_FLAG = "$";
  private static final String MUTI_SERVICES_VIRGULE = "/";
  private static final String MUTI_CLUSTER_SPLIT = "_";
  private static final String MUTI_CLUSTER_PREFIX = "c";
  /**
   * The lookarounds keep the braces out of the match and .* is greedy, so "{abc}" gives "abc"
   * while "{a}x{b}" gives "a}x{b", everything from the first "{" to the last "}".
   */
  private static final String MUTI_SERVICES_BRACES_REGEX = "(?<=\\{)(.*)(?=\\})";

  /**
   * Given as primary group to users that configure none, and also appended to their group lists.
   */
  private static final String DEFAULT_GROUP = "compcommon";
  private static final String STACK_UPGRADE_DEF_BEAN
      = "stackUpgradeDefinitions";

  /**
   * A missing or wrongly typed bean raises AccountOperException, as in every getter below, with a
   * message about registering default accounts whatever the caller is doing.
   */
  public static StackLanguageRepository getStackLanuageRepository()
      throws AccountOperException {
    Object obj = AppContextUtils.getBean(STACK_LANGUAGE_REPOSITORY_BEAN);
    if (null != obj && obj instanceof StackLanguageRepository) {
      return (StackLanguageRepository) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              STACK_LANGUAGE_REPOSITORY_BEAN));
  }

  /**
   * Only the provider bean's presence and type are checked here; the client returned is whatever
   * provide() yields on this call.
   */
  public static Client getACSClient() throws AccountOperException {
    Object obj = AppContextUtils.getBean(ACS_CLIEANT_PROVIDER_BEAN);
    if (null != obj && obj instanceof ACSClientProvider) {
      ACSClientProvider provider = (ACSClientProvider) obj;
      return provider.provide();
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              ACS_CLIEANT_PROVIDER_BEAN));
  }

  /**
   * Source of component relations for getRelationCompUserDefs, which calls this only when it has
   * groups and installed definitions to work with.
   */
  public static StackDefinitions getStackDefinitions()
      throws AccountOperException {
    Object obj = AppContextUtils.getBean(STACK_DEFINITIONS_BEAN);
    if (null != obj && obj instanceof StackDefinitions) {
      return (StackDefinitions) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              STACK_DEFINITIONS_BEAN));
  }

  public static PackDefinitions getPackDefinitions()
      throws AccountOperException {
    Object obj = AppContextUtils.getBean(PACK_DEFINITIONS_BEAN);
    if (null != obj && obj instanceof PackDefinitions) {
      return (PackDefinitions) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              PACK_DEFINITIONS_BEAN));
  }

  /**
   * renameGroupName calls this without declaring the exception, so a missing bean surfaces as
   * AccountOperException out of the rebuildComponentDef call that led there.
   */
  public static ClusterUtil getClusterUtil()
      throws AccountOperException {
    Object obj = AppContextUtils.getBean(CLUSTER_UTIL_BEAN);
    if (null != obj && obj instanceof ClusterUtil) {
      return (ClusterUtil) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              CLUSTER_UTIL_BEAN));
  }

  public static ConfigurationDAO getConfigurationDAO() throws AccountOperException {
    Object obj = AppContextUtils.getBean(CONFIGURATION_DAO_BEAN);
    if (null != obj && obj instanceof ConfigurationDAO) {
      return (ConfigurationDAO) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              CONFIGURATION_DAO_BEAN));
  }

  public static PackDAO getPackDAO() throws AccountOperException {
    Object obj = AppContextUtils.getBean(PACK_DAO_BEAN);
    if (null != obj && obj instanceof PackDAO) {
      return (PackDAO) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              PACK_DAO_BEAN));
  }

  public static ClusterResource getClusterResource() throws AccountOperException {
    Object obj = AppContextUtils.getBean(CLUSTER_RESOURCE_BEAN);
    if (null != obj && obj instanceof ClusterResource) {
      return (ClusterResource) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              CLUSTER_RESOURCE_BEAN));
  }

  public static ActionsRepo getActionsRepo() throws AccountOperException {
    Object obj = AppContextUtils.getBean(ACTION_REP);
    if (null != obj && obj instanceof ActionsRepo) {
      return (ActionsRepo) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              ACTION_REP));
  }

  public static StackUpgradeDefinitions getStackUpgradeDefinitions()
      throws AccountOperException {
    Object obj = AppContextUtils.getBean(STACK_UPGRADE_DEF_BEAN);
    if (null != obj && obj instanceof StackUpgradeDefinitions) {
      return (StackUpgradeDefinitions) obj;
    }
    throw new AccountOperException(
        MessageUtil.logFormat("Register default accounts failed. Cause:Failed "
                              + "to get bean:{}.",
                              STACK_UPGRADE_DEF_BEAN));
  }

  /**
   * Tests the context against each supported command type in turn and keeps the step of the last
   * type it matches. Later checks override earlier ones only if one object is of several of these
   * types. A context of any other type, or null, yields null.
   */
  public static Step getStep(ICommandContext commandContext) {
    Step step = null;

    if (commandContext instanceof ServiceCreateCommandContext) {
      ServiceCreateCommandContext serverCreateContext
          = (ServiceCreateCommandContext) commandContext;
      step = serverCreateContext.getStep();
    }

    if (commandContext instanceof ClusterCreateCommandContext) {
      ClusterCreateCommandContext clusterCreateContext
          = (ClusterCreateCommandContext) commandContext;
      step = clusterCreateContext.getStep();
    }

    if (commandContext instanceof ClusterUpdateCommandContext) {
      ClusterUpdateCommandContext clusterUpdateContext
          = (ClusterUpdateCommandContext) commandContext;
      step = clusterUpdateContext.getStep();
    }

    if (commandContext instanceof InstanceNodeCommandContext) {
      InstanceNodeCommandContext roleInstanceCreateCommandContext
          = (InstanceNodeCommandContext) commandContext;
      step = roleInstanceCreateCommandContext.getStep();
    }

    if (commandContext instanceof NodeAddCommandContext) {
      NodeAddCommandContext nodeAddCommandContext
          = (NodeAddCommandContext) commandContext;
      step = nodeAddCommandContext.getStep();
    }

    if (commandContext instanceof ServiceStartCommandContext) {
      ServiceStartCommandContext serviceStartCommandContext
          = (ServiceStartCommandContext) commandContext;
      step = serviceStartCommandContext.getStep();
    }

    if (commandContext instanceof RoleInstanceStartCommandContext) {
      RoleInstanceStartCommandContext roleInstanceStartCommandContext
          = (RoleInstanceStartCommandContext) commandContext;
      step = roleInstanceStartCommandContext.getStep();
    }

    if (commandContext instanceof ClusterStartCommandContext) {
      ClusterStartCommandContext clusterStartCommandContext
          = (ClusterStartCommandContext) commandContext;
      step = clusterStartCommandContext.getStep();
    }

    if (commandContext instanceof NodesReinstallCommandContext) {
      NodesReinstallCommandContext nodesReinstallCommandContext
          = (NodesReinstallCommandContext) commandContext;
      step = nodesReinstallCommandContext.getStep();
    }

    return step;
  }

  /**
   * Same type dispatch as getStep. An unmatched context gets a fresh empty list rather than null,
   * so callers can iterate without a null check. A matched context returns whatever its own
   * getInstalledEntities gives.
   */
  public static List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> getEntities(
      ICommandContext commandContext) {
    List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
        entities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();

    if (commandContext instanceof NodeAddCommandContext) {
      NodeAddCommandContext nodeAddCommandContext
          = (NodeAddCommandContext) commandContext;
      entities = nodeAddCommandContext.getInstalledEntities();
    }

    if (commandContext instanceof ServiceCreateCommandContext) {
      ServiceCreateCommandContext serviceCreateCommandContext
          = (ServiceCreateCommandContext) commandContext;
      entities = serviceCreateCommandContext.getInstalledEntities();
    }

    if (commandContext instanceof ClusterUpdateCommandContext) {
      ClusterUpdateCommandContext clusterUpdateCommandContext
          = (ClusterUpdateCommandContext) commandContext;
      entities = clusterUpdateCommandContext.getInstalledEntities();
    }

    if (commandContext instanceof InstanceNodeCommandContext) {
      InstanceNodeCommandContext roleInstanceCreateCommandContext
          = (InstanceNodeCommandContext) commandContext;
      entities = roleInstanceCreateCommandContext.getInstalledEntities();
    }

    if (commandContext instanceof ClusterCreateCommandContext) {
      ClusterCreateCommandContext clusterCreateContext
          = (ClusterCreateCommandContext) commandContext;
      entities = clusterCreateContext.getInstalledEntities();
    }

    if (commandContext instanceof ServiceStartCommandContext) {
      ServiceStartCommandContext serviceStartCommandContext
          = (ServiceStartCommandContext) commandContext;
      entities = serviceStartCommandContext.getInstalledEntities();
    }

    if (commandContext instanceof RoleInstanceStartCommandContext) {
      RoleInstanceStartCommandContext roleInstanceStartCommandContext
          = (RoleInstanceStartCommandContext) commandContext;
      entities = roleInstanceStartCommandContext.getInstalledEntities();
    }

    if (commandContext instanceof ClusterStartCommandContext) {
      ClusterStartCommandContext clusterStartCommandContext
          = (ClusterStartCommandContext) commandContext;
      entities = clusterStartCommandContext.getInstalledEntities();
    }

    if (commandContext instanceof NodesReinstallCommandContext) {
      NodesReinstallCommandContext nodesReinstallCommandContext
          = (NodesReinstallCommandContext) commandContext;
      entities = nodesReinstallCommandContext.getInstalledEntities();
    }

    return entities;
  }

  /**
   * Dispatches like getStep; an unsupported or null context yields a null stack name.
   */
  public static String getStackName(ICommandContext commandContext) {
    String stackName = null;

    if (commandContext instanceof ServiceCreateCommandContext) {
      ServiceCreateCommandContext serverCreateContext
          = (ServiceCreateCommandContext) commandContext;
      stackName = serverCreateContext.getStackName();
    }

    if (commandContext instanceof ClusterCreateCommandContext) {
      ClusterCreateCommandContext clusterCreateContext
          = (ClusterCreateCommandContext) commandContext;
      stackName = clusterCreateContext.getStackName();
    }

    if (commandContext instanceof ClusterUpdateCommandContext) {
      ClusterUpdateCommandContext clusterUpdateContext
          = (ClusterUpdateCommandContext) commandContext;
      stackName = clusterUpdateContext.getStackName();
    }

    if (commandContext instanceof InstanceNodeCommandContext) {
      InstanceNodeCommandContext roleInstanceCreateCommandContext
          = (InstanceNodeCommandContext) commandContext;
      stackName = roleInstanceCreateCommandContext.getStackName();
    }

    if (commandContext instanceof NodeAddCommandContext) {
      NodeAddCommandContext nodeAddCommandContext
          = (NodeAddCommandContext) commandContext;
      stackName = nodeAddCommandContext.getStackName();
    }

    if (commandContext instanceof ServiceStartCommandContext) {
      ServiceStartCommandContext serviceStartCommandContext
          = (ServiceStartCommandContext) commandContext;
      stackName = serviceStartCommandContext.getStackName();
    }

    if (commandContext instanceof RoleInstanceStartCommandContext) {
      RoleInstanceStartCommandContext roleInstanceStartCommandContext
          = (RoleInstanceStartCommandContext) commandContext;
      stackName = roleInstanceStartCommandContext.getStackName();
    }

    if (commandContext instanceof ClusterStartCommandContext) {
      ClusterStartCommandContext clusterStartCommandContext
          = (ClusterStartCommandContext) commandContext;
      stackName = clusterStartCommandContext.getStackName();
    }

    if (commandContext instanceof NodesReinstallCommandContext) {
      NodesReinstallCommandContext nodesReinstallCommandContext
          = (NodesReinstallCommandContext) commandContext;
      stackName = nodesReinstallCommandContext.getStackName();
    }

    return stackName;
  }

  /**
   * Reads the command request, which is the Cluster, from the context. Unlike the other
   * dispatchers, InstanceNodeCommandContext is tested last here, so it wins when a context matches
   * it and another listed type. Unsupported types give null.
   */
  public static Cluster getCluster(ICommandContext commandContext) {
    Cluster cluster = null;

    if (commandContext instanceof ServiceCreateCommandContext) {
      ServiceCreateCommandContext serverCreateContext
          = (ServiceCreateCommandContext) commandContext;
      cluster = serverCreateContext.getCommandRequest();
    }

    if (commandContext instanceof ClusterCreateCommandContext) {
      ClusterCreateCommandContext clusterCreateContext
          = (ClusterCreateCommandContext) commandContext;
      cluster = clusterCreateContext.getCommandRequest();
    }

    if (commandContext instanceof ClusterUpdateCommandContext) {
      ClusterUpdateCommandContext clusterUpdateContext
          = (ClusterUpdateCommandContext) commandContext;
      cluster = clusterUpdateContext.getCommandRequest();
    }

    if (commandContext instanceof NodeAddCommandContext) {
      NodeAddCommandContext nodeAddCommandContext
          = (NodeAddCommandContext) commandContext;
      cluster = nodeAddCommandContext.getCommandRequest();
    }

    if (commandContext instanceof ServiceStartCommandContext) {
      ServiceStartCommandContext serviceStartCommandContext
          = (ServiceStartCommandContext) commandContext;
      cluster = serviceStartCommandContext.getCommandRequest();
    }

    if (commandContext instanceof RoleInstanceStartCommandContext) {
      RoleInstanceStartCommandContext roleInstanceStartCommandContext
          = (RoleInstanceStartCommandContext) commandContext;
      cluster = roleInstanceStartCommandContext.getCommandRequest();
    }

    if (commandContext instanceof ClusterStartCommandContext) {
      ClusterStartCommandContext clusterStartCommandContext
          = (ClusterStartCommandContext) commandContext;
      cluster = clusterStartCommandContext.getCommandRequest();
    }

    if (commandContext instanceof NodesReinstallCommandContext) {
      NodesReinstallCommandContext nodesReinstallCommandContext
          = (NodesReinstallCommandContext) commandContext;
      cluster = nodesReinstallCommandContext.getCommandRequest();
    }

    if (commandContext instanceof InstanceNodeCommandContext) {
      InstanceNodeCommandContext roleInstanceCreateCommandContext
          = (InstanceNodeCommandContext) commandContext;
      cluster = roleInstanceCreateCommandContext.getCommandRequest();
    }

    return cluster;
  }

  /**
   * The first cluster gets an empty rank so its names stay unprefixed. Any other cluster gets "c"
   * + id + "_", so cluster 3 yields "c3_" and group "grp" becomes "c3_grp". The cluster must not
   * be null.
   */
  public static String getClusterRank(Cluster cluster) {
    String clusterRank = cluster.isFirstCluster() ? "":(MUTI_CLUSTER_PREFIX
        + cluster.getId() + MUTI_CLUSTER_SPLIT);
    return clusterRank;
  }

  /**
   * 根据服务编号，对组件中的默认用户组进行转换
   * @param componentDef  组件定义信息
   * @param serviceName   服务名
   * @param serviceNum    服务对应编号
   * @param installedServiceNames  多实例服务对应的所有服务名
   */
  public static void rebuildComponentDef(Component componentDef, String serviceName, String serviceNum,
      List<String> installedServiceNames, Cluster cluster) {

    // Computed once but used here only for the component's default groups; user group names get
    // their rank inside renameGroupName and getRealGroupNames.
    String clusterRank = getClusterRank(cluster);

    // Nothing changes unless the component has at least one default user; in that case even its
    // default groups stay as configured.
    if (componentDef.getDefaultuser() != null && componentDef.getDefaultuser().getUsers() != null &&
        componentDef.getDefaultuser().getUsers().getUser() != null && !componentDef.getDefaultuser().getUsers().getUser()
        .isEmpty()) {

      // Starts empty so matchGroupNameInList simply reports no match when the component declares
      // no default groups.
      List<Group> defaultGroupLst = new ArrayList<>();

      if (componentDef != null && componentDef.getDefaultgroup() != null &&
          componentDef.getDefaultgroup().getGroups() != null &&
          componentDef.getDefaultgroup().getGroups().getGroup() != null) {
        defaultGroupLst = componentDef.getDefaultgroup().getGroups().getGroup();
      }

      // Users are rewritten in place while the default group list still holds raw placeholder
      // names. renameMutiServiceUserGroup matches against those raw names, so default groups must
      // be renamed only after this loop.
      for (User user : componentDef.getDefaultuser().getUsers().getUser()) {

        // With serviceNum "2", "%{abc}" becomes "abc2" and "%{abc/def}" becomes "abc2/def",
        // keeping the part after the slash unnumbered. Names without "%" stay as they are, and a
        // "%" name with no braced part makes getRealName throw.
        if (user.getUserName().startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
          String realname = "";
          if (user.getUserName().contains(MUTI_SERVICES_VIRGULE)) {
            realname = getRealName(user.getUserName().substring(1));
            user.setUserName(StringUtils.substringBefore(realname, MUTI_SERVICES_VIRGULE) + serviceNum +
                MUTI_SERVICES_VIRGULE + StringUtils.substringAfter(realname, MUTI_SERVICES_VIRGULE));
          } else {
            user.setUserName(getRealName(user.getUserName().substring(1)) + serviceNum);
          }
        }

        // A blank or whitespace-only serviceNum means a single-instance component, so its groups
        // are renamed with no number appended.
        if (StringUtils.isNotEmpty(StringUtils.trim(serviceNum))) {
          renameMutiServiceUserGroup(user, defaultGroupLst, serviceName, serviceNum, installedServiceNames, cluster);
        } else {
          // 非多实例组件，组名不追加服务编号
          renameUserGroup(user, serviceName, "", installedServiceNames, cluster);
        }
      }

      if (componentDef.getDefaultgroup()!= null && componentDef.getDefaultgroup().getGroups() != null &&
          componentDef.getDefaultgroup().getGroups().getGroup() != null && !componentDef.getDefaultgroup().getGroups()
          .getGroup().isEmpty()) {

        for (Group dGroup : componentDef.getDefaultgroup().getGroups().getGroup()) {
          if (dGroup.getGroupName().startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
            // Example: "%{grp}" in cluster 2, not the first, with serviceNum "3" becomes
            // "c2_grp3"; groups without "%" keep their names.
            String tmpGroupName = clusterRank + getRealName(dGroup.getGroupName().substring(1)) + serviceNum;
            dGroup.setGroupName(tmpGroupName);
          }
        }

      }

    }

  }


  /**
   * Renames one user's groups for a numbered instance. A "%" group that is also one of this
   * component's default groups gets the service number; other "%" groups are renamed without it,
   * and unmarked names are kept. "$" groups are only noted here and later replaced by one group
   * per related installed instance. A user with no group list is left untouched, not even given
   * the default primary group.
   */
  private static void renameMutiServiceUserGroup(User user, List<Group> defaultGroupList, String serviceName, String
      serviceNum, List<String> installedServiceNames, Cluster cluster) {
    if (user.getGroupList() != null && user.getGroupList().getGroup() != null) {

      List<String> groupNameLst = user.getGroupList().getGroup();
      boolean isRelation = false;
      // An index loop lets each entry be replaced in place with set(); the list keeps its size
      // during this pass.
      for (int i = 0; i < groupNameLst.size(); i++) {
        String groupNameTemp = groupNameLst.get(i);
        if (groupNameTemp.startsWith(MUTI_SERVICES_RELATION_FLAG)) {
          isRelation = true;
        } else {
          boolean flag = matchGroupNameInList(groupNameTemp, defaultGroupList);
          // Matching uses the raw default group names and ignores case, so "%{Grp}" in the user's
          // list matches a default group "%{grp}".
          if (groupNameTemp.startsWith(MUTI_SERVICES_DEPEND_FLAG) && flag){
            // 组属于本组件默认组，追加服务编号
            String groupName = renameGroupName(groupNameTemp, serviceName, serviceNum, cluster);
            groupNameLst.set(i, groupName);
          } else if(groupNameTemp.startsWith(MUTI_SERVICES_DEPEND_FLAG)){
            // 其他组不追加服务编号
            String groupName = renameGroupName(groupNameTemp, serviceName, "", cluster);
            groupNameLst.set(i, groupName);
          }
        }
      }

      // 有关联组件，查询出关联组件对应的所有实例名
      if (isRelation) {
        // Runs after the loop, so "$" entries are replaced only once all "%" entries are renamed;
        // they are removed and their expansions appended at the end of the list.
        rebuildUserGroupList(groupNameLst, installedServiceNames, cluster);
      }

      // 未配置主组时使用默认组
      if (StringUtils.isEmpty(user.getPrimaryGroup())) {
        // Sets the primary group and also appends it to the group list, so the user is a member of
        // its primary group; a list that already held that name now holds it twice.
        user.setPrimaryGroup(DEFAULT_GROUP);
        user.getGroupList().getGroup().add(DEFAULT_GROUP);
      } else {
        // A primary group is never expanded as a relation group: a "$" name, or any name without
        // "%", is kept unchanged.
        String groupNameTemp = user.getPrimaryGroup();
        boolean flag = matchGroupNameInList(groupNameTemp, defaultGroupList);
        if (groupNameTemp.startsWith(MUTI_SERVICES_DEPEND_FLAG) && flag){
          // 组属于本组件默认组，追加服务编号
          String groupName = renameGroupName(groupNameTemp, serviceName, serviceNum, cluster);
          user.setPrimaryGroup(groupName);
        } else if(groupNameTemp.startsWith(MUTI_SERVICES_DEPEND_FLAG)){
          // 其他组不追加服务编号
          String groupName = renameGroupName(groupNameTemp, serviceName, "", cluster);
          user.setPrimaryGroup(groupName);
        }
      }
    }
  }

  /**
   * 判断组名是否存在于组列表中（忽略大小写）
   * @param groupName         用户组名
   * @param groupList         组列表
   * @return                  true: 存在于列表中 false: 不存在于列表中
   */
  public static boolean matchGroupNameInList(String groupName, List<Group> groupList) {

    // A null or empty list gives false. Otherwise a linear scan returns true at the first group
    // whose name equals groupName ignoring case, and a null groupName never matches.
    if (groupList != null && !groupList.isEmpty()) {

      Iterator<Group> iterator = groupList.listIterator();
      while (iterator.hasNext()) {
        String tempGroupName = iterator.next().getGroupName();
        if (tempGroupName.equalsIgnoreCase(groupName)) {
          return true;
        }
      }
    }

    return false;
  }


  /**
   * 根据服务编号，对组件中的默认用户组进行转换
   *
   * @param componentDef  组件定义信息
   * @param serviceName   服务名
   * @param serviceNum    服务对应编号
   * @param installedServiceNames  多实例服务对应的所有服务名
   */
  public static void rebuildComponentDef(Component componentDef, String serviceName, String serviceNum,
      Map<String, List<String>> installedServiceNames, Cluster cluster) {
    // Same rewrite as the list overload, but installed service names arrive grouped under the
    // cluster id as a decimal string, such as "2" for cluster 2; the map itself must not be null.
    String clusterRank = getClusterRank(cluster);
    if (componentDef.getDefaultuser() != null && componentDef.getDefaultuser().getUsers() != null &&
        componentDef.getDefaultuser().getUsers().getUser() != null && !componentDef.getDefaultuser().getUsers().getUser()
        .isEmpty()) {
      // As in the list overload, default groups are read before any renaming and compared in their
      // raw placeholder form.
      List<Group> defaultGroupList = new ArrayList<>();
      if (componentDef != null && componentDef.getDefaultgroup() != null &&
          componentDef.getDefaultgroup().getGroups() != null &&
          componentDef.getDefaultgroup().getGroups().getGroup() != null) {
        defaultGroupList = componentDef.getDefaultgroup().getGroups().getGroup();
      }

      // One list is passed for every user: the entry of this cluster's id, as relation groups
      // get this cluster's rank, or else all entries' lists combined. With an empty map the
      // users' group lists and primary groups stay as configured, while user names and default
      // groups are still rewritten.
      List<String> allServiceNames = new ArrayList<>();
      // Null entries are skipped, so a map holding only null lists combines to an empty list. The
      // combined list is built even when this cluster's key exists.
      for (List<String> names : installedServiceNames.values()) {
        if (names != null) {
          allServiceNames.addAll(names);
        }
      }
      // Example: with keys "1" and "2" and cluster 2, only the list under "2" is used. For cluster
      // 5 with no key "5", both lists are used, joined in the map's iteration order.
      List<String> clusterServiceNames =
          installedServiceNames.getOrDefault(Integer.toString(cluster.getId()), allServiceNames);
      for (User user : componentDef.getDefaultuser().getUsers().getUser()) {

        if (user.getUserName().startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
          String realName = "";
          if (user.getUserName().contains(MUTI_SERVICES_VIRGULE)) {
            realName = getRealName(user.getUserName().substring(1));
            user.setUserName(StringUtils.substringBefore(realName, MUTI_SERVICES_VIRGULE) + serviceNum +
                MUTI_SERVICES_VIRGULE + StringUtils.substringAfter(realName, MUTI_SERVICES_VIRGULE));
          } else {
            user.setUserName(getRealName(user.getUserName().substring(1)) + serviceNum);
          }
        }

        /*
        1. 依赖的是当前实例
        2. 关联的是其他组件, 找出关联组件的实例名
        3. 依赖的是其他实例
         */
        if (!installedServiceNames.isEmpty()) {
          // Only the map's emptiness decides whether group names are touched; an empty list chosen
          // for this cluster still lets "%" groups be renamed and the primary group be defaulted.
          if (StringUtils.isNotEmpty(StringUtils.trim(serviceNum))) {
            renameMutiServiceUserGroup(user, defaultGroupList, serviceName, serviceNum, clusterServiceNames, cluster);
          } else {
            // 非多实例组件，组名不追加服务编号
            renameUserGroup(user, serviceName, "", clusterServiceNames, cluster);
          }
        }
      }

      if (componentDef.getDefaultgroup() != null
          && componentDef.getDefaultgroup().getGroups() != null
          && componentDef.getDefaultgroup().getGroups().getGroup() != null
          && !componentDef.getDefaultgroup()
          .getGroups().getGroup().isEmpty()) {
        for (Group group : componentDef.getDefaultgroup().getGroups().getGroup()) {
          if (group.getGroupName().startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
            String tmpGroupName =
                clusterRank + getRealName(group.getGroupName().substring(1)) + serviceNum;
            group.setGroupName(tmpGroupName);
          }
        }
      }

    }
  }

  /**
   * 使用正则表达式提取花括号内的真实名称
   * @param configName  配置中的名称
   * @return            花括号内的名称
   */
  private static String getRealName(String configName) {
    // The pattern is compiled on every call. find() is not checked, so a name with no "{...}" part
    // makes group() throw IllegalStateException. "{hdfs}" gives "hdfs".
    Pattern pattern = Pattern.compile(MUTI_SERVICES_BRACES_REGEX);
    Matcher matcher = pattern.matcher(configName);
    matcher.find();
    return matcher.group();
  }

  /**
   * 根据服务编号，对组件中的用户默认组进行转换
   *
   * @param user   Users中的单个用户
   * @param serviceName  服务名
   * @param serviceNum   服务编号
   * @param installedServiceNames  获取多实例服务对应的所有服务信息
   */
  private static void renameUserGroup(User user, String serviceName, String serviceNum, List<String> installedServiceNames,
      Cluster cluster) {
    // Plain form of renameMutiServiceUserGroup without the default-group check. Every "%" group
    // and a "%" primary group are renamed with the given serviceNum, which the callers here pass
    // as empty. A user with no group list is left untouched, even without a primary group.
    if (user.getGroupList() != null && user.getGroupList().getGroup() != null) {

      List<String> groupNames = user.getGroupList().getGroup();
      boolean isRelation = false;
      for (int i = 0; i < groupNames.size(); i++) {
        String groupNameTemp = groupNames.get(i);
        if (groupNameTemp.startsWith(MUTI_SERVICES_RELATION_FLAG)) {
          isRelation = true;
        } else if (groupNameTemp.startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
          String groupName = renameGroupName(groupNameTemp, serviceName, serviceNum, cluster);
          groupNames.set(i, groupName);
        }
      }

      // 有关联组件，查询出关联组件对应的所有实例名
      if (isRelation) {
        // Relation groups are expanded against installedServiceNames; when no installed service
        // belongs to the related component, the "$" entry is dropped and nothing replaces it.
        rebuildUserGroupList(groupNames, installedServiceNames, cluster);
      }
      // 未配置主组时使用默认组
      if (StringUtils.isEmpty(user.getPrimaryGroup())) {
        // The default is both set as primary and appended to the group list, as in
        // renameMutiServiceUserGroup.
        user.setPrimaryGroup(DEFAULT_GROUP);
        user.getGroupList().getGroup().add(DEFAULT_GROUP);
      } else {
        String groupNameTemp = user.getPrimaryGroup();
        if (groupNameTemp.startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
          String groupName = renameGroupName(groupNameTemp, serviceName, serviceNum, cluster);
          user.setPrimaryGroup(groupName);
        }
      }
    }
  }

  /**
   * 处理出现依赖关联的计算出对应的真实名称并且添加到userGroup中
   * @param groupNames              用户组名称列表
   * @param installedServiceNames   已安装的服务名列表
   * @param cluster                 集群信息
   */
  private static void rebuildUserGroupList(List<String> groupNames, List<String> installedServiceNames, Cluster cluster) {
    // 用户组中处理完成的组列表，避免影响遍历查询
    List<String> realGroupNames = new ArrayList<>();
    // The iterator's remove() is the way to drop entries while walking this list without
    // ConcurrentModificationException. For the same reason expansions are gathered in
    // realGroupNames and appended only after the walk.
    Iterator<String> it = groupNames.iterator();
    while (it.hasNext()) {
      String groupName = it.next();
      if (groupName.startsWith(MUTI_SERVICES_RELATION_FLAG)) {
        List<String> realGroupNamesTemp = getRealGroupNames(groupName, installedServiceNames, cluster);
        // 处理完成组移除
        it.remove();
        // 添加入处理完成组
        realGroupNames.addAll(realGroupNamesTemp);
      }
    }
    // Example: ["a", "${grp}${comp}", "b"] expanding to "grp2" and "grp3" ends as ["a", "b",
    // "grp2", "grp3"], so relation groups lose their original position.
    groupNames.addAll(realGroupNames);
  }

  /**
   * 根据组名查找实际组名称列表
   * @param groupName               待处理用户组名
   * @param installedServiceNames   已安装的服务名列表
   * @param cluster                 集群信息
   * @return List<String>           处理过之后的组名称列表
   */
  private static List<String> getRealGroupNames(String groupName, List<String> installedServiceNames, Cluster cluster) {

    // Expects a name of the form "$" + "{group}" + "$" + "{component}". The text after the last
    // "$" names the related component, and the text before it, minus the leading "$", names the
    // group.
    List<String> realGroupNames = new ArrayList<>();
    String clusterRank = getClusterRank(cluster);
    // 关联组件真实名称
    String relationComponentName = getRealName(StringUtils.substringAfterLast(groupName, MUTI_SERVICES_RELATION_FLAG));
    // 真实组名
    String groupNameconf = clusterRank + getRealName(StringUtils.substringBeforeLast(groupName, MUTI_SERVICES_RELATION_FLAG).substring(1));

    // Example: for "${grp}${comp}" on the first cluster, installed names that ToolUtils maps to
    // component "comp", such as "comp2" and "comp3", give ["grp2", "grp3"]. On cluster 4 each
    // result gets the "c4_" prefix. No match gives an empty list.
    for (String installedServiceName: installedServiceNames) {
      String installedComponentName = ToolUtils.getComponentNameFromServiceName(installedServiceName);
      if (relationComponentName.equals(installedComponentName)) {
        // The number is what remains of the service name once every occurrence of the component
        // name is removed, so a service named exactly like its component adds no number.
        String realGroupName = groupNameconf + getServiceNum(installedServiceName, installedComponentName);
        realGroupNames.add(realGroupName);
      }
    }

    return realGroupNames;
  }

  /**
   * 处理依赖用户组名称
   * @param groupName       用户组名称
   * @param serviceName     服务名 例如：hdfs5
   * @param serviceNum      服务编号 例如：5
   * @param cluster         当前集群
   * @return                处理后的用户组名称
   */
  private static String renameGroupName(String groupName, String serviceName, String serviceNum, Cluster cluster) {
    // Computed once for both branches, so self-dependent and cross-instance groups alike get the
    // cluster prefix.
    String clusterRank = getClusterRank(cluster);
    // A "%" only at index 0, as in "%{grp}", means the group follows this instance: with
    // serviceNum "5" on the first cluster that gives "grp5". A second "%", as in "%{grp}%{dep}",
    // means the group follows another service.
    if (groupName.lastIndexOf(MUTI_SERVICES_DEPEND_FLAG) == 0) {
      // 依赖自身
      return clusterRank + getRealName(groupName.substring(1)) + serviceNum;
    } else {
      // 用户组名称
      String realGroupName = getRealName(StringUtils.substringBeforeLast(groupName, MUTI_SERVICES_DEPEND_FLAG).substring(1));
      // 依赖组件真实名称
      String dependsOnServiceName = getRealName(StringUtils.substringAfterLast(groupName, MUTI_SERVICES_DEPEND_FLAG));

      // This branch ignores serviceNum and takes the number from the service that ClusterUtil
      // reports serviceName depends on, looked up by the dependency's real name within this
      // cluster.
      ClusterUtil clusterUtil = getClusterUtil();
      int clusterId = cluster.getId();

      ManagedService dependsOnService = clusterUtil.getDependOnService(clusterId, serviceName, dependsOnServiceName);
      // Example: "%{grp}%{dep}" with a found service named "dep4" of component "dep" gives "grp4",
      // plus the rank prefix on other clusters. With no such service it gives just "grp".
      if (dependsOnService != null) {
        String dependsOnServiceNum = getServiceNum(dependsOnService.getName(), dependsOnService.getComponentName());
        // 依赖其他实例
        return clusterRank + realGroupName + dependsOnServiceNum;
      } else {
        // 无多实例依赖
        return clusterRank + realGroupName;
      }
    }
  }

  /**
   * 返回服务的编号，除去组件名称，剩下服务编号
   * 例如：serviceName=hdfs5, componentName=hdfs 则返回5
   *
   * @param serviceName     服务名
   * @param componentName   组件名
   * @return                服务编号
   */
  public static String getServiceNum(String serviceName, String componentName) {
    // String.replace removes every occurrence, not only a prefix. ("hdfs5", "hdfs") gives "5",
    // ("ab1ab", "ab") gives "1", and a service name not containing the component name comes back
    // whole. Both arguments must be non-null.
    return serviceName.replace(componentName, "");
  }

  /**
   * 检查默认用户是否正在被已安装的组件使用
   * @param installedComponents           已安装的组件信息
   * @param tobeUnregisterUser                默认用户信息
   * @return true:正在被其他组件使用 false:未使用
   */
  public static boolean checkDefaultUserInUse(List<Component> installedComponents,
      User tobeUnregisterUser, String stackName) {
    // A null or empty component list, or a null user, gives false. Matching is by exact,
    // case-sensitive user name only; groups play no part.
    if (CollectionUtils.isNotEmpty(installedComponents) && tobeUnregisterUser != null) {

      for (Component insComponent : installedComponents) {
        Defaultuser defaultUser = insComponent.getDefaultuser();
        if (defaultUser == null) {
          continue;
        }

        Users users = defaultUser.getUsers();
        if (users == null) {
          continue;
        }
        // Returns at the first match after logging it, so only the first component found using the
        // name is reported.
        for (User user : users.getUser()) {
          if (user.getUserName().equals(tobeUnregisterUser.getUserName())) {
            LOG.info("Unregister defaultUser {} ignore. service {} is in use.",
              user.getUserName(), insComponent.getName());
            return true;
          }

        }
      }
    }
    return false;
  }

  /**
   * Keeps input order and any duplicates. Null or empty input gives an empty list, never null.
   */
  public static List<String> getServiceNamesFromManagedServices(
      List<ManagedService> services) {
    List<String> serviceNames = new ArrayList<>();
    if (null != services && !services.isEmpty()) {
      for (ManagedService service : services) {
        serviceNames.add(service.getName());
      }
    }
    return serviceNames;
  }



  /**
   * 获取安装实例中与defaultGroups满足条件的用户列表(key : 对应的服务名, value : 用户)
   * @param componentName                 需要处理的组件名
   * @param defaultGroups                 需要处理的用户组列表
   * @param installedCompDefs             安装实例对应的组件定义信息集合
   * @return                              服务名到用户列表的映射
   */
  public static Map<String, List<User>> getRelationCompUserDefs(String stackName, String componentName,
      List<Group> defaultGroups, Map<String, Component> installedCompDefs) {
    // Null defaultGroups or installedCompDefs return this empty map without fetching the stack
    // definitions bean.
    Map<String, List<User>> compDefaultUsers = new HashMap<>();
    if (defaultGroups != null && installedCompDefs != null) {
      // 该组件关联的组件名列表
      StackDefinitions stackDefinitions = getStackDefinitions();
      // A missing stack definitions bean throws AccountOperException out of this method.
      List<String> relationCompNames =
          stackDefinitions.getCompsByRelatedCompName(stackName, componentName);

      // For each related component name, every installed entry, keyed by service name, is scanned.
      // A related component installed as several instances adds one map entry per instance that
      // has matching users.
      for (String relationCompName : relationCompNames) {
        // 遍历已经安装的组件
        Iterator<Map.Entry<String, Component>> it =
            installedCompDefs.entrySet().iterator();
        while (it.hasNext()) {
          // 获取已安装实例的组件定义
          Map.Entry<String, Component> entry = it.next();
          String installedServiceName = entry.getKey();
          Component installedComponent = entry.getValue();
          if (relationCompName.equals(installedComponent.getName()) &&
              installedComponent.getDefaultuser() != null &&
              installedComponent.getDefaultuser().getUsers() != null &&
              installedComponent.getDefaultuser().getUsers().getUser() != null) {
            List<User> users = installedComponent.getDefaultuser().getUsers().getUser();
            // 获取到users的GroupList中与defaultGroups相等的部分，并返回
            List<User> usersInGroup = getUsersInGroup(users, defaultGroups);
            if (!usersInGroup.isEmpty()) {
              compDefaultUsers.put(installedServiceName, usersInGroup);
            }
          }
        }
      }
      return compDefaultUsers;
    }
    return compDefaultUsers;
  }

  /**
   * 获取用户列表中在defaultGroups内的用户
   * @param users           用户列表
   * @param defaultGroups   用户组列表
   * @return                属于defaultGroups的用户
   */
  private static List<User> getUsersInGroup(List<User> users, List<Group> defaultGroups) {
    // Group names are compared exactly and case-sensitively, unlike matchGroupNameInList. Example:
    // a user in ["a", "b", "c"] with default groups [b] is returned and left in ["a", "c"]. A user
    // in none of the groups, or with no group list, is skipped unchanged.
    List<User> usersInGroup = new ArrayList<>();
    for (User user : users) {
      boolean isContains = false;
      if (user.getGroupList() != null && user.getGroupList().getGroup() != null) {
        List<String> grouplist = user.getGroupList().getGroup();
        for (Group group : defaultGroups) {
          Iterator<String> it = grouplist.iterator();
          // Every occurrence is removed through the iterator, so a name listed twice among the
          // user's groups disappears entirely.
          while (it.hasNext()) {
            String groupName = it.next();
            if (groupName.equals(group.getGroupName())) {
              isContains = true;
              //组元素从用户所在组中剔除
              it.remove();
            }
          }
        }
      }

      // A user is added once, however many of its groups matched.
      if (isContains) {
        usersInGroup.add(user);
      }
    }
    return usersInGroup;
  }
}
