/*
 * Registers and removes the default user groups and users that a stack component definition
 * declares, by sending requests through the ACS client provider. Each public entry point resolves
 * the cluster's stack name and model to a list of component definitions and picks the one whose
 * name matches. Registration adds groups first, then SPNEGO accounts, then users, and records each
 * group and user it adds so that a failure can remove what this call added. Unregistration deletes
 * users before groups, and keeps any user that another installed component also declares. The
 * register methods and the realm method are synchronized on the shared bean; the unregister
 * methods are not.
 */
package com.huawei.bigdata.om.controller.configupdate.runtime;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequestWithDes;
import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountHandler;
import com.huawei.bigdata.om.controller.acs.adapter.SPNGEOAccountHandler;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.client.ACSClientProvider;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultgroup;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultuser;
import com.huawei.bigdata.om.controller.model.stack.component.Group;
import com.huawei.bigdata.om.controller.model.stack.component.GroupList;
import com.huawei.bigdata.om.controller.model.stack.component.Groups;
import com.huawei.bigdata.om.controller.model.stack.component.RoleList;
import com.huawei.bigdata.om.controller.model.stack.component.User;
import com.huawei.bigdata.om.controller.model.stack.component.UserRole;
import com.huawei.bigdata.om.controller.model.stack.component.Users;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.wcc.framework.util.encrypt.PasswordUtil;

/**
 * 创建组件默认账号组件
 */
@Component
@DependsOn("stackDefinitions")
public final class ComponentDefaultAccountRegistry
{
    private static final Logger LOG = LoggerFactory.getLogger(ComponentDefaultAccountRegistry.class);

    @Autowired
    private StackDefinitions stackDefinitions;

    /**
     * Supplies the ACS client. Every request calls provide() again instead of keeping a client in
     * a field.
     */
    @Autowired
    private ACSClientProvider acsClientProvider = null;


    /**
     * Turns a description key into language resources for the desc field of each group and user
     * request.
     */
    @Inject
    protected StackLanguageRepository stackLanuageRepository;

    /**
     * Default user names that contain this marker are the only ones resent after a realm change in
     * modifyOldRealmCompAccount.
     */
    private static final String DEFAULT_USER_SPLIT = "/";

    /**
     * 注册集群默认账号，包括SPNGEO用户
     *
     * @param managedCluster 集群对象
     * @return 注册账号成功，返回true；否则返回false
     */
    public synchronized boolean registerComponentDefaultAccount(ManagedCluster managedCluster)
    {
        if (managedCluster == null)
        {
            LOG.error("ManagedCluster is null.");
            return false;
        }

        // A null service list fails. An empty list passes and returns true, because there is
        // nothing to register.
        if (managedCluster.getServices() == null)
        {
            LOG.error("There is no service in ManagedCluster.");
            return false;
        }

        return registerComponentDefaultAccount(managedCluster, managedCluster.getServices());
    }

    /**
     * Collects the default users whose names contain the marker from every service of the cluster,
     * and sends them to the ACS client in one batch along with the old realm. The method returns
     * false if any service's component cannot be resolved. It returns true when no user matches,
     * and otherwise returns true only when the result code equals SUCCESS; a null result counts as
     * failure.
     */
    public synchronized boolean modifyOldRealmCompAccount(ManagedCluster managedCluster, String oldRealm)
    {
        List<AddUserRequestWithDes> needModifyUserList = new ArrayList<AddUserRequestWithDes>();
        if (managedCluster == null)
        {
            LOG.error("ManagedCluster is null.");
            return false;
        }

        if (managedCluster.getServices() == null)
        {
            LOG.error("There is no service in ManagedCluster.");
            return false;
        }

        // The stack name and model come from the cluster definition, so they are the same on every
        // pass. A component that cannot be found stops the method before any request is sent.
        for(ManagedService managedService : managedCluster.getServices())
        {
            String componentName = managedService.getComponentName();
            ClusterHandle clusterHandle = managedCluster.getClusterDef();
            String stackName = clusterHandle.getStackName();
            String stack = clusterHandle.getStackModel();

            List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stackDefinitions.getComponentsByModel(stackName, stack);
            if (components == null)
            {
                LOG.error("There is no components found in StackDefinitions.");
                return false;
            }

            com.huawei.bigdata.om.controller.model.stack.component.Component component = getComponentDefination(components, componentName);
            if (component == null)
            {
                LOG.error("The specified component {} is not found.", componentName);
                return false;
            }

            if(component.getDefaultuser() != null)
            {
                if (component.getDefaultuser().getUsers() != null && component.getDefaultuser().getUsers().getUser() != null)
                {
                    List<User> componentUserList = component.getDefaultuser().getUsers().getUser();
                    for (User componentUser : componentUserList)
                    {
                        // For example, a user named "a/b" is collected and a user named "a" is
                        // skipped.
                        if (componentUser.getUserName().contains(DEFAULT_USER_SPLIT))
                        {
                            // The batch entry is built the same way as for registration, so it
                            // includes the decrypted password and the group and role lists.
                            needModifyUserList.add(buildUserAddRequest(stack, componentName, componentUser));
                        }
                    }

                }
            }
        }

        if (needModifyUserList == null || needModifyUserList.isEmpty())
        {
            LOG.info("Cluster :{} don't have users to modify after transfor region. ", managedCluster.getName());
            return true;
        }

        // Only one request is made, so the users are not modified one at a time and cannot partly
        // succeed from this side.
        Result modifyUserResult =  acsClientProvider.provide().modifyUserAfterTransformRegion(needModifyUserList, oldRealm);
        if (modifyUserResult != null && modifyUserResult.getResultCode() == ResultEnum.SUCCESS.getResultCode())
        {
            return true;
        }

        LOG.info("register user after transform region failed .");
        return false;

    }

    /**
     * Registers the services in list order and returns false at the first failure. Services
     * registered before the failing one stay registered, because rollback covers only the failing
     * component's own groups and users.
     */
    public synchronized boolean registerComponentDefaultAccount(ManagedCluster managedCluster, List<ManagedService> managedServices)
    {
        if (managedCluster == null)
        {
            LOG.error("ManagedCluster is null.");
            return false;
        }

        if (managedServices == null)
        {
            LOG.error("There is no service to register defaultAccount.");
            return false;
        }

        for (ManagedService managedService : managedServices)
        {
            if (!registerComponentDefaultAccount(managedCluster, managedService.getName(), managedService.getComponentName()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 注册集群默认账号，包括SPNGEO用户
     *
     * @param managedCluster 集群对象
     * @param serviceName 用户所属service名称
     * @return 注册账号成功，返回true；否则返回false
     */
    public synchronized boolean registerComponentDefaultAccount(ManagedCluster managedCluster, String serviceName, String componentName)
    {
        if (managedCluster == null)
        {
            LOG.error("ManagedCluster is null.");
            return false;
        }

        // componentName selects the definition, while serviceName is used only for the
        // instance-specific rebuild and the SPNEGO user names.
        if (StringUtils.isEmpty(componentName))
        {
            LOG.error("ServiceName is null.");
            return false;
        }

        ClusterHandle clusterHandle = managedCluster.getClusterDef();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stackDefinitions.getComponentsByModel(clusterHandle.getStackName(), clusterHandle.getStackModel());
        if (components == null)
        {
            LOG.error("There is no components found in StackDefinitions.");
            return false;
        }

        com.huawei.bigdata.om.controller.model.stack.component.Component component = getComponentDefination(components, componentName);
        if (component == null)
        {
            LOG.error("The specified component {} is not found.", componentName);
            return false;
        }

        // One entry is added for each cluster service whose component matches a definition.
        // List.remove drops only the first occurrence, so if two services use this component, its
        // definition stays in the list once more.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> installedComponents = getInstalledComponentDefination(components, managedCluster);
        List<String> installedServiceNames = AccountUtil.getServiceNamesFromManagedServices(managedCluster.getServices());
        //移除待注册组件
        installedComponents.remove(component);
        // This runs before registration, so registration reads the definition object in whatever
        // state rebuildComponentDef leaves it. It is passed the service number from
        // AccountUtil.getServiceNum, the installed service names and the cluster's getAsCluster
        // value.
        AccountUtil.rebuildComponentDef(component, serviceName, AccountUtil.getServiceNum(serviceName, componentName),installedServiceNames,
                managedCluster.getClusterDef().getAsCluster());
        // The cluster id and service name go on to the SPNEGO user generation. The installed list
        // is used only to decide which users a rollback may delete.
        return registerComponentDefaultAccount(clusterHandle.getStackName(), serviceName, component, installedComponents, managedCluster.getId());
    }

    /**
     * Unregisters each detached service by its component name. The called method only logs
     * problems and never throws them, so the loop always reaches every detached service.
     */
    public void unregisterComponentDefaultAccount(ManagedCluster cluster)
    {
        for(ManagedService service : cluster.getDetachedServices())
        {
            unregisterComponentDefaultAccount(cluster, service.getComponentName());
        }
    }

    /**
     * serviceName is matched against component definition names, the same way componentName is in
     * registration. Every problem is logged and the method simply returns, with no result for the
     * caller.
     */
    public void unregisterComponentDefaultAccount(ManagedCluster managedCluster, String serviceName)
    {
        if (managedCluster == null)
        {
            LOG.error("ManagedCluster is null.");
            return;
        }

        if (StringUtils.isEmpty(serviceName))
        {
            LOG.error("ServiceName is null.");
            return;
        }

        ClusterHandle clusterHandle = managedCluster.getClusterDef();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stackDefinitions.getComponentsByModel(clusterHandle.getStackName(), clusterHandle.getStackModel());
        if (components == null)
        {
            LOG.error("There is no specified component found.");
            return;
        }

        com.huawei.bigdata.om.controller.model.stack.component.Component component = getComponentDefination(components, serviceName);
        if (component == null)
        {
            LOG.error("The component: {} is not found in components.", serviceName);
            return;
        }

        // The target is removed first because checkDefaultUserInUse would otherwise find each of
        // its users in its own definition, and no user would ever be deleted.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> installedComponents = getInstalledComponentDefination(components, managedCluster);
        // 移除待反注册组件
        installedComponents.remove(component);

        unregisterComponentDefaultAccount(component, installedComponents);
    }

    /**
     * Adds groups, then SPNEGO accounts, then users. If a group fails, the groups recorded so far
     * are removed. If a user fails, the recorded users that no installed component still declares
     * are removed, and then all recorded groups. SPNEGO accounts are never rolled back. A
     * definition with no groups and no users returns true.
     */
    private boolean registerComponentDefaultAccount(String stack, String serviceName,com.huawei.bigdata.om.controller.model.stack.component.Component component,List<com.huawei.bigdata.om.controller.model.stack.component.Component> installedDefinationComponents,int clusterId)
    {
        //回滚代码
        List<Group> groupRollbackSegments = new ArrayList<Group>();
        List<User> userRollbackSegments = new ArrayList<User>();
        //注册默认用户组
        Defaultgroup defaultGroup = component.getDefaultgroup();
        if (defaultGroup != null)
        {
            LOG.info("Register service {} defaultUserGroup.", component.getName());
            if (!registerComponentDefaultUserGroup(stack, component.getName(), defaultGroup, groupRollbackSegments))
            {
                // The list holds only groups that were added or force-modified before the failing
                // one. The failing group itself is not removed, but a group that already existed
                // and was force-modified is removed.
                unregisterComponentDefaultUserGroup(groupRollbackSegments);
                return false;
            }
        }

        //注册SPNEGO特有超级用户权限
        AccountHandler accountHandler = new AccountHandler();
        Step step = new PersistStep();
        Set<String> spnegoUserNameList = accountHandler.generateSpnegoUser(serviceName,component, clusterId,true);
        // An empty set skips the ACS call entirely.
        if(spnegoUserNameList.size() != 0){
            LOG.info("SPNGEOUserNameList={}.", spnegoUserNameList);
            SPNGEOAccountHandler.addSPNGEOAccount(step, spnegoUserNameList, component.getName());
        }

        //注册默认用户
        Defaultuser defaultUser = component.getDefaultuser();
        if (defaultUser != null)
        {
            LOG.info("Register service {} defaultUser.", component.getName());
            if (!registerComponentDefaultUser(stack, component.getName(), defaultUser, userRollbackSegments))
            {
                // Users are removed before groups, mirroring the order of unregistration.
                unregisterComponentDefaultUser(userRollbackSegments, installedDefinationComponents);
                unregisterComponentDefaultUserGroup(groupRollbackSegments);
                return false;
            }
        }

        return true;
    }

    /**
     * A null groups container counts as success. Each group is recorded only after its add or
     * forced modify succeeds, and the loop stops at the first failure, so the list always holds
     * the groups handled before that failure.
     */
    private boolean registerComponentDefaultUserGroup(String stack,String componentName, Defaultgroup defaultGroup, List<Group> groupRollbackSegments)
    {
        Groups groups = defaultGroup.getGroups();
        if (groups == null)
        {
            return true;
        }

        for (Group group : groups.getGroup())
        {
            LOG.info("DefaultGroup name is {}.", group.getGroupName());
            if(!addComponentDefaultGroup(stack,componentName, group))
            {
                return false;
            }
            //回滚用户组操作，将defaultGroup记录下来
            groupRollbackSegments.add(group);
        }
        return true;
    }

    /**
     * This follows the same record-after-success pattern as groups. Because
     * addComponentDefaultUser treats an existing user as success, such a user is also recorded,
     * and a later rollback may delete it unless an installed component declares it.
     */
    private boolean registerComponentDefaultUser(String stack,String componentName, Defaultuser defaultUser, List<User> userRollbackSegments)
    {
        Users users = defaultUser.getUsers();
        if (users == null)
        {
            return true;
        }

        for (User user : users.getUser())
        {
            if(!addComponentDefaultUser(stack,componentName, user))
            {
                return false;
            }
            userRollbackSegments.add(user);
        }
        return true;
    }

    /**
     * Users are filtered through checkDefaultUserInUse. Every declared group is sent for removal
     * no matter whether another component uses it.
     */
    private void unregisterComponentDefaultAccount(com.huawei.bigdata.om.controller.model.stack.component.Component component,List<com.huawei.bigdata.om.controller.model.stack.component.Component> installedComponents)
    {
        // 清理默认用户
        Defaultuser defaultUser = component.getDefaultuser();
        if (defaultUser != null)
        {
            LOG.info("unregister service {} defaultUser.", component.getName());
            if(defaultUser.getUsers() != null)
            {
                unregisterComponentDefaultUser(defaultUser.getUsers().getUser(), installedComponents);
            }

        }

        // 清理默认用户组
        Defaultgroup defaultGroup = component.getDefaultgroup();
        if (defaultGroup != null)
        {
            LOG.info("unregister service {} defaultUserGroup.", component.getName());
            if(defaultGroup.getGroups() != null)
            {
                unregisterComponentDefaultUserGroup(defaultGroup.getGroups().getGroup());
            }
        }
    }

    /**
     * SUCCESS returns true. ERR_GROUP_EXIST switches to a forced modify with the same request and
     * returns that outcome. A null result or any other code is logged and returns false.
     */
    private boolean addComponentDefaultGroup(String stack,String componentName, Group group)
    {
        UserGroupRequestWithDes request = buildGroupAddRequest(stack,componentName,group);
        Result result = acsClientProvider.provide().addDefaultUserGroupWithDes(request);
        if (result == null)
        {
            LOG.error("ACS response is null.");
            return false;
        }
        else if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            // 用户组已存在，转为强制更新
            if (result.getResultCode() == ResultEnum.ERR_GROUP_EXIST.getResultCode())
            {
                return modifyComponentDefaultGroup(stack,componentName,group, request);
            }
            else
            {
                LOG.error("register defaultGroup {} add failed. failed reason: {}", group.getGroupName(), result);

            }
            return false;
        }

        return true;
    }

    /**
     * The request built for the add is reused, so the forced update carries the same roles,
     * description and language text. The stack and component name are not read here.
     */
    private boolean modifyComponentDefaultGroup(String stack,String componentName, Group group, UserGroupRequestWithDes request)
    {
        Result result = acsClientProvider.provide().forceModifyUserGroupWithDes(request);
        if (result == null)
        {
            LOG.error("ACS response is null.");
            return false;
        }
        else if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode())
        {
            LOG.error("Register defaultGroup {} in modify failed. failed reason: {}", group.getGroupName(), result);
            return false;
        }
        return true;
    }

    /**
     * ERR_USER_EXIST counts as success and no update request follows, so an existing user is
     * handled differently from an existing group, which is force-modified.
     */
    private boolean addComponentDefaultUser(String stack,String componentName, User user)
    {
        Result result = acsClientProvider.provide().addUserWithDes(buildUserAddRequest(stack,componentName, user));
        if (result == null)
        {
            LOG.error("ACS response is null.");
            return false;
        }
        else if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()
                && result.getResultCode() != ResultEnum.ERR_USER_EXIST.getResultCode())
        {
            LOG.error("Register defaultUser {} add faild. failed reason:{}", user.getUserName(), result);
            return false;
        }
        return true;
    }

    /**
     * A linear, case-sensitive search by exact name. The first match is returned, and null means
     * there was no match.
     */
    private com.huawei.bigdata.om.controller.model.stack.component.Component getComponentDefination(List<com.huawei.bigdata.om.controller.model.stack.component.Component> components, String componentName)
    {
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components)
        {
            if (componentName.equals(component.getName()))
            {
                return component;
            }
        }
        return null;
    }

    /**
     * The result follows service order and can hold the same definition more than once. For
     * example, two services of component X give [X, X], and a service with no matching definition
     * adds nothing.
     */
    private List<com.huawei.bigdata.om.controller.model.stack.component.Component> getInstalledComponentDefination(List<com.huawei.bigdata.om.controller.model.stack.component.Component> components, ManagedCluster managedCluster)
    {
        // 获取已安装组件定义
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> installedComponents = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();
        for (ManagedService managedService : managedCluster.getServices())
        {
            for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components)
            {
                if (component.getName().equals(managedService.getComponentName()))
                {
                    installedComponents.add(component);
                }
            }
        }
        return installedComponents;
    }

    /**
     * A null list does nothing. Each group is deleted on its own, and a failure is only logged, so
     * the remaining groups are still tried.
     */
    private void unregisterComponentDefaultUserGroup(List<Group> groupList)
    {
        if (groupList == null)
        {
            return;
        }
        for (Group group : groupList)
        {
            deleteComponentDefaultUserGroup(group);
        }
    }

    /**
     * A user is deleted only when no installed component declares a user with the same name. A
     * null list does nothing.
     */
    private void unregisterComponentDefaultUser(List<User> userList, List<com.huawei.bigdata.om.controller.model.stack.component.Component> installedComponents)
    {
        if (userList == null)
        {
            return;
        }
        for (User user : userList)
        {
            // 检查用户是否已被占用
            if(!checkDefaultUserInUse(installedComponents, user))
            {
                deleteComponentDefaultUser(user);
            }
        }
    }

    /**
     * The user is removed by name. ERR_USER_NOTEXIST is treated like success, so unregistering
     * twice does not log an error. Other codes are logged and do not stop the caller.
     */
    private void deleteComponentDefaultUser(User user)
    {
        Result result = acsClientProvider.provide().forceRemoveUser(user.getUserName());
        if (result == null)
        {
            LOG.error("ACS response is null.");
            return;
        }
        int resultCode = result.getResultCode();
        if (resultCode != ResultEnum.SUCCESS.getResultCode()
                && resultCode != ResultEnum.ERR_USER_NOTEXIST.getResultCode())
        {
            LOG.error("Unregister defaultUser {} failed. failed reason:{}", user.getUserName(), result);
        }
    }

    /**
     * The group is removed by name. ERR_GROUP_NOT_EMPTY is not logged as a failure. Every other
     * non-success code is logged and nothing is thrown.
     */
    private void deleteComponentDefaultUserGroup(Group group)
    {
        Result result = acsClientProvider.provide().forceRemoveUserGroup(group.getGroupName());
        if (result == null)
        {
            LOG.error("ACS response is null.");
            return;
        }
        int resultCode = result.getResultCode();
        if (resultCode != ResultEnum.SUCCESS.getResultCode()
                && resultCode != ResultEnum.ERR_GROUP_NOT_EMPTY.getResultCode())
        {
            LOG.error("Unregister defaultGroup {} failed. faild reason:{}", group.getGroupName(), result);
        }
    }

    /**
     * 卸载前检查用户是否已经被占用
     */
    public boolean checkDefaultUserInUse(List<com.huawei.bigdata.om.controller.model.stack.component.Component> installedComponents, User tobeUnregisterUser)
    {
        // An empty list or a null user returns false, so the caller deletes the user. Otherwise
        // the method compares the names with equals against the default users of each installed
        // definition, skips definitions that have no users, and returns true at the first match.
        // For example, if installed component A declares "u1", then B's "u1" gives true and B's
        // "u2" gives false.
        if (CollectionUtils.isNotEmpty(installedComponents) && tobeUnregisterUser != null)
        {
            for(com.huawei.bigdata.om.controller.model.stack.component.Component component : installedComponents)
            {
                Defaultuser defaultUser = component.getDefaultuser();
                if(defaultUser == null)
                {
                    continue;
                }
                Users users = defaultUser.getUsers();
                if(users == null)
                {
                    continue;
                }
                for (User user : users.getUser())
                {
                    if (user.getUserName().equals(tobeUnregisterUser.getUserName()))
                    {
                        LOG.info("Unregister defaultUser {} ignore. service {} is in use", user.getUserName(), component.getName());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies the role values into the request's role list in their declared order, then copies the
     * group's own fields. A null role list leaves the request's role list as the request created
     * it.
     */
    private UserGroupRequestWithDes buildGroupAddRequest(String stack, String componentName, Group group) {
        UserGroupRequestWithDes userGroupRequest = new UserGroupRequestWithDes();

        RoleList roleList = group.getRoleList();
        if (roleList != null) {
            for (UserRole userRole : roleList.getUserRole())
            {
                userGroupRequest.getRoleList().add(userRole.getValue());
            }
        }

        userGroupRequest.setGroupName(group.getGroupName());
        userGroupRequest.setGroupDesc(group.getGroupDesc());
        userGroupRequest.setGroupSource(group.getGroupSource());
        userGroupRequest.setIamCustomPolicyGroup(group.isIamCustomPolicyGroup());
        // The language text is keyed by stack, component and the group's description. The raw
        // description is also sent as groupDesc.
        userGroupRequest.setDesc(stackLanuageRepository.getAllLanRes(stack, componentName, group.getGroupDesc()));

        return userGroupRequest;
    }

    /**
     * Fills the group and role lists in declared order. Either list is skipped when the definition
     * has none.
     */
    private AddUserRequestWithDes buildUserAddRequest(String stack,String componentName, User user) {
        AddUserRequestWithDes request = new AddUserRequestWithDes();

        GroupList groupList = user.getGroupList();
        if(groupList != null){
            for (String group : groupList.getGroup())
            {
                request.getGroupList().add(group);
            }
        }

        RoleList roleList = user.getRoleList();
        if (roleList != null){
            for (UserRole userRole : roleList.getUserRole())
            {
                request.getRoleList().add(userRole.getValue());
            }
        }
        // A null or empty password is sent unchanged. Otherwise the value is decrypted with
        // PasswordUtil.decryptByAes256, and the same plaintext fills both password and
        // confirmPassword.
        String password = user.getPassword();
        if (StringUtils.isNotEmpty(password))
        {
            //加密密码由注册到ACS时才能解密
            password = PasswordUtil.decryptByAes256(user.getPassword());
        }

        request.setUserName(user.getUserName());
        // String.valueOf turns the definition's user type and default-user values into the string
        // fields the request takes.
        request.setUserType(String.valueOf(user.getUserType()));
        request.setPassword(password);
        request.setConfirmPassword(password);
        request.setPrimaryGroup(user.getPrimaryGroup());
        request.setPhoneNum(user.getPhoneNum());
        request.setEmail(user.getEmail());
        request.setDescription(user.getDescription());
        request.setDefaultUser(String.valueOf(user.getDefaultUser()));
        request.setUserSource(user.getUserSource());
        request.setIamCustomPolicyUser(user.isIamCustomPolicyUser());
        // The language text uses the user's description as its key, the same way group requests
        // use the group description.
        request.setDesc(stackLanuageRepository.getAllLanRes(stack,componentName,user.getDescription()));

        return request;
    }
}
