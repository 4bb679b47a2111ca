/*
 * Offers static lookups over parsed component, role and upgrade definitions. Their main jobs are
 * to pull out default groups, default users and keytab users, and to keep only the users that
 * belong to known groups. They also collect per-component lists of users and groups to modify or
 * delete during an upgrade, and find users and their groups by name. The single-definition getters
 * return the definition's own list, or null when nothing is defined. The map builders always
 * return a new HashMap. Name matching uses StringUtils.equals, which is exact, case-sensitive and
 * null-aware.
 */
package com.huawei.bigdata.om.controller.acs.adapter;

import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultgroup;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultkeytab;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultuser;
import com.huawei.bigdata.om.controller.model.stack.component.Deletiongroups;
import com.huawei.bigdata.om.controller.model.stack.component.Deletionusers;
import com.huawei.bigdata.om.controller.model.stack.component.Group;
import com.huawei.bigdata.om.controller.model.stack.component.GroupList;
import com.huawei.bigdata.om.controller.model.stack.component.Groups;
import com.huawei.bigdata.om.controller.model.stack.component.Keytabusers;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.User;
import com.huawei.bigdata.om.controller.model.stack.component.Users;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponentConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class AccountDefinitionParser
{
    
    /**
     * Returns null, not an empty list, when the component, its default group section or its group
     * list is missing or empty. Otherwise it returns the definition's own list object.
     */
    public static List<Group> getDefaultGroupDef(Component componentDef)
    {
        List<Group> defaultGroupDefs =null;
        if (componentDef != null){
            Defaultgroup defaultGroup =componentDef.getDefaultgroup();
            if(defaultGroup != null){
                Groups groups = defaultGroup.getGroups();
                if(groups != null && CollectionUtils.isNotEmpty(groups.getGroup())){
                    defaultGroupDefs =groups.getGroup();
                }
            }
        }
        return defaultGroupDefs;
    }
    
    /**
     * Same null-or-live-list contract as getDefaultGroupDef, applied to the component's default
     * users.
     */
    public static List<User> getDefaultUserDef(Component componentDef)
    {
        List<User> defaultUserDefs = null;
        if (componentDef != null){
            Defaultuser defaultUser =componentDef.getDefaultuser();
            if(defaultUser != null){
                Users users = defaultUser.getUsers();
                if(users != null && CollectionUtils.isNotEmpty(users.getUser())){
                    defaultUserDefs =users.getUser();
                }
            }
        }
        return defaultUserDefs;
    }
    
    /**
     * Unlike the other getters, this returns the keytab user list even when it is empty. It
     * returns null only when some part of the path is missing.
     */
    public static List<String> getDefaultKeytabUserDefInRole(Role roleDef)
    {
        List<String> defaultKeytabUserDefs = null;
        if (roleDef != null){
            Defaultkeytab defaultkeytab = roleDef.getDefaultkeytab();
            if(defaultkeytab != null){
                Keytabusers keytabusers = defaultkeytab.getKeytabusers();
                if(keytabusers != null){
                    defaultKeytabUserDefs = keytabusers.getUserlist();
                }
            }
        }
        return defaultKeytabUserDefs;
    }
    
    /**
     * Role-level counterpart of getDefaultUserDef: it returns null when nothing is defined,
     * otherwise the role's own user list.
     */
    public static List<User> getDefaultUserDefInRole(Role roleDef)
    {
        List<User> defaultUserDefs = null;
        if (roleDef != null){
            Defaultuser defaultUser =roleDef.getDefaultuser();
            if(defaultUser != null){
                Users users = defaultUser.getUsers();
                if(users != null && CollectionUtils.isNotEmpty(users.getUser())){
                    defaultUserDefs =users.getUser();
                }
            }
        }
        return defaultUserDefs;
    }
    
    /**
     * compDefs must not be null, because isEmpty is called on it directly. Every component key is
     * kept, and its value is null when the component defines no default users.
     */
    public static Map<String, List<User>> getCompDefaultUserMap(Map<String, Component> compDefs){
        Map<String,List<User>> compDefaultUsers = new HashMap<String, List<User>>();
        if(!compDefs.isEmpty()){
            for(Iterator<Map.Entry<String, Component>> it = compDefs.entrySet().iterator(); it.hasNext();){
                Map.Entry<String, Component> entry = it.next();
                List<User> compDefUsers = AccountDefinitionParser.getDefaultUserDef(entry.getValue());
                compDefaultUsers.put(entry.getKey(), compDefUsers);
            }
        }
        return compDefaultUsers;
    }
    
    /**
     * Keeps a user when at least one of its group names matches a group definition. Example: a
     * user in [g1, g9] with definitions for g1 and g2 is kept because of g1. A user with no groups
     * is dropped.
     */
    private static List<User> getUserDefsByGroup(List<User> compDefUsers, List<Group> groupDefs){
        List<User> defaultUsers = new ArrayList<User>();
        if (CollectionUtils.isNotEmpty(compDefUsers)){
            for(User user:compDefUsers){
                if(CollectionUtils.isNotEmpty(findGroupFromGroupList(user.getGroupList(),groupDefs))){
                    defaultUsers.add(user);
                }
            }
        }
        return defaultUsers;
    }
    
    /**
     * Returns null when the user lists no groups, and an empty list when it lists groups but none
     * of them is defined. Callers must treat both as "no match".
     */
    public static List<String> findGroupFromGroupList(GroupList groupList, List<Group> groupDefs)
    {
        List<String> result = null;
        
        if (groupList != null && CollectionUtils.isNotEmpty(groupList.getGroup())) {
            result = findGroup(groupList.getGroup(), groupDefs);
        }
        return result;
    }
    
    /**
     * Keeps the user's group names in their order, with duplicates, filtered to those that have a
     * definition. An empty name list or definition list gives an empty result.
     */
    private static List<String> findGroup(List<String> groupNames, List<Group> groupDefs)
    {
        List<String> result = new ArrayList<String>();
        if (CollectionUtils.isNotEmpty(groupNames) && CollectionUtils.isNotEmpty(groupDefs)) {
            for (String groupName : groupNames) {
                if (findGroup(groupName, groupDefs) != null) {
                    result.add(groupName);
                }
            }
        }
        return result;
    }
    
    /**
     * Linear scan that returns the first definition with the same name, or null. A null name
     * matches a definition whose name is null.
     */
    private static Group findGroup(String groupName, List<Group> groupDefs)
    {
        for (Group group : groupDefs) {
            if (StringUtils.equals(groupName, group.getGroupName())) {
                return group;
            }
        }
        return null;
    }
    
    /**
     * Components left with no matching users are omitted from the result. An empty or null input
     * map, or no group definitions, gives an empty map.
     */
    public static Map<String, List<User>> getCompDefaultUserByGroup(Map<String, List<User>> compUserDefs,
            List<Group> groupDefs)
    {
        Map<String, List<User>> compUsers = new HashMap<String, List<User>>();
        if (compUserDefs != null && !compUserDefs.isEmpty() && CollectionUtils.isNotEmpty(groupDefs)) {
            List<User> userDefs = null;
            for (Map.Entry<String, List<User>> compUserDefEntry : compUserDefs.entrySet()) {
                userDefs = getUserDefsByGroup(compUserDefEntry.getValue(), groupDefs);
                if (CollectionUtils.isNotEmpty(userDefs)) {
                    compUsers.put(compUserDefEntry.getKey(), userDefs);
                }
            }
        }
        
        return compUsers;
    }

    /**
     * Every configured component key gets an UpgradeUsers entry, even when its configuration is
     * null or has no default user section.
     */
    public static Map<String, UpgradeUsers> fetchCompUpgradeUsers(Map<String, UpgradeComponentConfiguration> upgradeInstalledCompConfigs)
    {
        Map<String, UpgradeUsers> compUpgradeUsers = new HashMap<String, UpgradeUsers>();
        if (upgradeInstalledCompConfigs != null) {
            UpgradeComponentConfiguration upgradeComponentConfig = null;
            UpgradeUsers upgradeUsers = null;
            for (Map.Entry<String, UpgradeComponentConfiguration> upgradeCompConfigEntry : upgradeInstalledCompConfigs.entrySet()) {
                upgradeComponentConfig = upgradeCompConfigEntry.getValue();
                upgradeUsers = fetchUpgradeUsers(upgradeComponentConfig);
                compUpgradeUsers.put(upgradeCompConfigEntry.getKey(), upgradeUsers);
            }
        }
        return compUpgradeUsers;
    }

    /**
     * The modify list comes from the default users, and the deletion list from the deletionusers
     * section. Each one is set only when its section exists.
     */
    private static UpgradeUsers fetchUpgradeUsers(UpgradeComponentConfiguration upgradeComponentConfig)
    {
        UpgradeUsers upgradeUsers = new UpgradeUsers();
        if (upgradeComponentConfig != null && upgradeComponentConfig.getDefaultuser() != null) {
            Defaultuser defaultUser = upgradeComponentConfig.getDefaultuser();
            Users users = defaultUser.getUsers();
            Deletionusers deletionUsers = defaultUser.getDeletionusers();
            if (users != null) {
                upgradeUsers.setModifyUsers(users.getUser());
            }
            if (deletionUsers != null) {
                upgradeUsers.setDeletionUsers(deletionUsers.getUser());
            }
        }
        return upgradeUsers;
    }

    /**
     * Group counterpart of fetchCompUpgradeUsers: every key gets an UpgradeGroups entry, possibly
     * with neither list set.
     */
    public static Map<String, UpgradeGroups> fetchCompUpgradeGroups(Map<String, UpgradeComponentConfiguration> upgradeInstalledCompConfigs) {
        Map<String, UpgradeGroups> compUpgradeGroups = new HashMap<String, UpgradeGroups>();
        if (upgradeInstalledCompConfigs != null) {
            UpgradeComponentConfiguration upgradeComponentConfig = null;
            UpgradeGroups upgradeGroups = null;
            for (Map.Entry<String, UpgradeComponentConfiguration> upgradeCompConfigEntry : upgradeInstalledCompConfigs.entrySet()) {
                upgradeComponentConfig = upgradeCompConfigEntry.getValue();
                upgradeGroups = fetchUpgradeGroups(upgradeComponentConfig);
                compUpgradeGroups.put(upgradeCompConfigEntry.getKey(), upgradeGroups);
            }
        }
        return compUpgradeGroups;
    }

    /**
     * The modify list is taken from the groups section and the deletion list from the
     * deletiongroups section, each only when present.
     */
    private static UpgradeGroups fetchUpgradeGroups(UpgradeComponentConfiguration upgradeComponentConfig)
    {
        UpgradeGroups upgradeGroups = new UpgradeGroups();
        if (upgradeComponentConfig != null && upgradeComponentConfig.getDefaultgroup() != null) {
            Defaultgroup defaultGroup = upgradeComponentConfig.getDefaultgroup();
            Groups groups = defaultGroup.getGroups();
            Deletiongroups deletionGroups = defaultGroup.getDeletiongroups();
            if (groups != null) {
                upgradeGroups.setModifyGroups(groups.getGroup());
            }
            if (deletionGroups != null) {
                upgradeGroups.setDeletionGroups(deletionGroups.getGroup());
            }
        }
        return upgradeGroups;
    }
    
    /**
     * Merges the groups of every definition with this exact user name, since the same user may be
     * defined by several components. A blank name or no definitions gives an empty list.
     */
    public static List<String> extractUserGroups(String userName, List<User> userDefs) {
        List<String> groups = new ArrayList<String>();
        GroupList groupList = null;
        if (CollectionUtils.isNotEmpty(userDefs) && StringUtils.isNotBlank(userName)) {
            for (User user : userDefs) {
                groupList = user.getGroupList();
                if (StringUtils.equals(userName, user.getUserName()) && groupList != null) {
                    // Through mergeAll, a group seen again moves to the end. Example: [a, b]
                    // followed by [b, c] gives [a, b, c], while [a, b] followed by [a] gives [b,
                    // a].
                    groups = mergeAll(groups, groupList.getGroup());
                }
            }
        }
        return groups;
    }
    
    /**
     * Collects every definition with this name across all components, in the map's iteration
     * order. The result is empty, not null, when nothing matches.
     */
    public static List<User> findUserDef(String userName, Map<String, List<User>> installedCompUserDefs) {
        List<User> users = new ArrayList<User>();
        if (StringUtils.isNotBlank(userName) && installedCompUserDefs != null && !installedCompUserDefs.isEmpty()) {
            List<User> usersRe = null;
            for (Map.Entry<String, List<User>> compUserDefEntry : installedCompUserDefs.entrySet()) {
                usersRe = findUserDef(userName, compUserDefEntry.getValue());
                if (CollectionUtils.isNotEmpty(usersRe)) {
                    users.addAll(usersRe);
                }
            }
            
        }
        return users;
    }
    
    private static List<User> findUserDef(String userName, List<User> installedCompUserDefs) {
        List<User> users = new ArrayList<User>();
        if (CollectionUtils.isNotEmpty(installedCompUserDefs)) {
            for (User installedCompUserDef : installedCompUserDefs) {
                if (StringUtils.equals(userName, installedCompUserDef.getUserName())) {
                    users.add(installedCompUserDef);
                }
            }
        }
        return users;
    }
    
    /**
     * Works on target in place, so it both changes and returns the caller's list. All earlier
     * copies of the merged names are removed before they are appended. Example: target [a, b, c]
     * and needMerge [b, d] give [a, c, b, d]. An empty needMerge returns target unchanged, which
     * may be null.
     */
    public static List<String> mergeAll(List<String> target, List<String> needMerge) {
        if (CollectionUtils.isNotEmpty(needMerge)) {
            if (target == null) {
                target = new ArrayList<String>();
            }
            target.removeAll(needMerge);
            target.addAll(needMerge);
        }
        return target;
    }
}
