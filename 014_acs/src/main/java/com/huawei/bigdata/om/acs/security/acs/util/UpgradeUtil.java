/*
 * Works out, for one step of an upgrade (pre-operation, commit or rollback), what action to take
 * on each preset user and user group: add, modify, remove or flag as wrong. Both public entry
 * points index the request's old and new lists by name, turn the current users or groups into a
 * name list, and then pass those maps to a step-specific helper that fills a map from request
 * object to action. The pre-operation step merges old and new entries that share a name, so that
 * the union of their roles, groups or member users is kept. Commit and rollback compare the old
 * entries against the new ones instead. The class holds no state between calls apart from a logger
 * and a configuration object used only to read the default realm.
 */
package com.huawei.bigdata.om.acs.security.acs.util;

import com.google.common.collect.Lists;
import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeHandleEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UpgradeUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UpgradeUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.wcc.framework.log.AppLogger;

public class UpgradeUtil {

    private static final AppLogger LOG = AppLogger.getInstance(UpgradeUtil.class);

    /**
     * Read only by equalsUserNameWithSuffix, which gets the default realm from it to build the
     * realm-suffixed form of a user name.
     */
    private static final ACSConfiguration CONFIG = new ACSConfiguration();

    /**
     * 获取用户与处理方式的对应关系，用于预操作与异常处理
     * @param upgradeUserRequest 旧业务，新业务，已安装组件的，未安装组件的 用户与用户组的集合
     * @param type 哪个阶段(预操作/回退/提交)
     * @param originList 原始用户列表
     * @return 用户与处理方式的映射map
     */
    public static Map<AddUserRequestWithDes, UpgradeHandleEnum> getUserChangeMap(UpgradeUserRequest upgradeUserRequest, UpgradeEnum type,
        List<User> originList) {
        LOG.info("Begin to get UserChangeMap, upgradeUserRequest={}", upgradeUserRequest);
        final List<AddUserRequestWithDes> oldUserList = upgradeUserRequest.getOldUsers();
        final List<AddUserRequestWithDes> newUserList = upgradeUserRequest.getNewUsers();
        final List<AddUserRequestWithDes> oldNotInstUserList = upgradeUserRequest.getOldNotInstUsers();
        final List<AddUserRequestWithDes> newNotInstUserList = upgradeUserRequest.getNewNotInstUsers();
        LOG.debug("oldUserList is {}, newUserList is {}, oldNotInstUserList is {}, newNotInstUserList is {}",
            new Object[] {oldUserList, newUserList, oldNotInstUserList, newNotInstUserList});
        // Result map keyed by request objects; helpers only ever put into it, so an entry written
        // by an earlier helper stays unless a later put uses an equal key.
        Map<AddUserRequestWithDes, UpgradeHandleEnum> changeMap = new HashMap<>();
        final Map<String, AddUserRequestWithDes> oldUserMap = new HashMap<>();
        final Map<String, AddUserRequestWithDes> newUserMap = new HashMap<>();
        final Map<String, AddUserRequestWithDes> oldNotInstUserMap = new HashMap<>();
        final Map<String, AddUserRequestWithDes> newNotInstUserMap = new HashMap<>();
        final Map<String, AddUserRequestWithDes> oldAllUserMap = new HashMap<>();
        final Map<String, AddUserRequestWithDes> newAllUserMap = new HashMap<>();
        // Current user names, matched later against request names through
        // equalsUserNameWithSuffix, case-insensitive and with or without the realm suffix.
        List<String> originNameList = Lists.newArrayList();
        // 已安装产品的旧用户放入map
        if (CollectionUtils.isEmpty(oldUserList)) {
            LOG.warn("Old user list is empty or null. There is nothing to be putted to map");
        }
        // Each putNameMap call fills a per-category map and also a combined old or new map; on a
        // name clash the later call wins, so a name in both old lists keeps its not-installed
        // entry in oldAllUserMap.
        putNameMap(oldUserList, oldUserMap, oldAllUserMap);
        // 已安装产品的新用户放入map
        if (CollectionUtils.isEmpty(newUserList)) {
            LOG.warn("New user list is empty or null. There is nothing to be putted to map");
        }
        putNameMap(newUserList, newUserMap, newAllUserMap);
        // 未安装产品的旧用户放入map
        if (CollectionUtils.isEmpty(oldNotInstUserList)) {
            LOG.warn("Old not installed user list is empty or null. There is nothing to be putted to map");
        }
        putNameMap(oldNotInstUserList, oldNotInstUserMap, oldAllUserMap);
        // 未安装的新用户放入map
        if (CollectionUtils.isEmpty(newNotInstUserList)) {
            LOG.warn("New not installed user list is empty or null. There is nothing to be putted to map");
        }
        putNameMap(newNotInstUserList, newNotInstUserMap, newAllUserMap);
        // 将实体类list转为名称数组
        for (User origiUser : originList) {
            String userName = origiUser.getUserName();
            originNameList.add(userName);
        }
        //对各类用户进行处理
        if (type == UpgradeEnum.UPGRADE) {
            adaptUserUpgradeChangeMap(newUserList, oldUserMap, originNameList, changeMap);
        } else if (type == UpgradeEnum.COMMIT || type == UpgradeEnum.ROLLBACK) {
            // oldUserMap is the set being replaced or removed and newUserMap is its replacement;
            // the type is passed on because only rollback removes users.
            adaptUserChangeMap(originNameList, oldUserMap, newUserMap, changeMap, type);
        }
        return changeMap;
    }

    /**
     * 获取用户组与处理方式的对应关系，用于预操作与异常处理
     * @param upgradeUserGroupRequest 旧业务，新业务，已安装组件的，未安装组件的 用户组的集合
     * @param type 哪个阶段(预操作/回退/提交)
     * @param originList 原始用户组列表
     * @return 用户组与处理方式的映射map
     */
    public static Map<UserGroupRequestWithDes, UpgradeHandleEnum> getUserGroupChangeMap(
        UpgradeUserGroupRequest upgradeUserGroupRequest, UpgradeEnum type, List<UserGroup> originList) {
        LOG.info("Begin to get UserGroupChangeMap, upgradeUserGroupRequest={}", upgradeUserGroupRequest);
        final List<UserGroupRequestWithDes> oldUserGroupList = upgradeUserGroupRequest.getOldUserGroups();
        final List<UserGroupRequestWithDes> newUserGroupList = upgradeUserGroupRequest.getNewUserGroups();
        final List<UserGroupRequestWithDes> oldNotInstUserGroupList = upgradeUserGroupRequest.getOldNotInstUserGroups();
        final List<UserGroupRequestWithDes> newNotInstUserGroupList = upgradeUserGroupRequest.getNewNotInstUserGroups();
        LOG.debug("oldUserGroupList is {}, newUserGroupList is {}, oldNotInstUserGroupList is {},"
                + "newNotInstUserGroupList is {} ", new Object[] {oldUserGroupList, newUserGroupList,
            oldNotInstUserGroupList, newNotInstUserGroupList});
        Map<UserGroupRequestWithDes, UpgradeHandleEnum> changeMap = new HashMap<>();
        final Map<String, UserGroupRequestWithDes> oldGroupMap = new HashMap<>();
        final Map<String, UserGroupRequestWithDes> newGroupMap = new HashMap<>();
        final Map<String, UserGroupRequestWithDes> oldNotInstGroupMap = new HashMap<>();
        final Map<String, UserGroupRequestWithDes> newNotInstGroupMap = new HashMap<>();
        final Map<String, UserGroupRequestWithDes> oldAllGroupMap = new HashMap<>();
        final Map<String, UserGroupRequestWithDes> newAllGroupMap = new HashMap<>();
        // Unlike the user path, group names are matched exactly here, with no case folding and no
        // realm suffix.
        List<String> originNameList = Lists.newArrayList();
        // 已安装产品的旧组放入map
        if (CollectionUtils.isEmpty(oldUserGroupList)) {
            LOG.warn("Old group list is empty or null. There is nothing to be putted to map");
        }
        putNameMap(oldUserGroupList, oldGroupMap, oldAllGroupMap);
        // 已安装产品的新组放入map
        if (CollectionUtils.isEmpty(newUserGroupList)) {
            LOG.warn("New group list is empty or null. There is nothing to be putted to map");
        }
        putNameMap(newUserGroupList, newGroupMap, newAllGroupMap);
        // 未安装产品的旧组放入map
        if (CollectionUtils.isEmpty(oldNotInstUserGroupList)) {
            LOG.warn("Old not installed group list is empty or null. There is nothing to be putted to map");
        }
        putNameMap(oldNotInstUserGroupList, oldNotInstGroupMap, oldAllGroupMap);
        // 未安装的新组放入map
        if (CollectionUtils.isEmpty(newNotInstUserGroupList)) {
            LOG.warn("New not installed group list is empty or null. There is nothing to be putted to map");
        }
        putNameMap(newNotInstUserGroupList, newNotInstGroupMap, newAllGroupMap);
        // 将实体类list转为名称数组
        for (UserGroup userGroup : originList) {
            String groupName = userGroup.getGroupName();
            originNameList.add(groupName);
        }
        //对各类群组进行处理
        upgradeSuperGroup(newAllGroupMap, type, changeMap);
        // The pre-operation step handles installed and not-installed groups separately, but commit
        // and rollback work on the combined old and new maps, so both categories are compared in
        // one pass.
        if (type == UpgradeEnum.UPGRADE) {
            adaptGroupUpgradeChangeMap(newUserGroupList, oldGroupMap, originNameList, changeMap);
            adaptNotInstGroupUpgradeChangeMap(newNotInstUserGroupList, oldNotInstGroupMap, originNameList, changeMap);
        } else if (type == UpgradeEnum.COMMIT || type == UpgradeEnum.ROLLBACK) {
            adaptGroupChangeMap(originNameList, oldAllGroupMap, newAllGroupMap, changeMap);
        }
        return changeMap;
    }

    /**
     * Builds a new request carrying only the supergroup name and a description; roles and member
     * users are left unset. It takes the description from the new request if one of the new lists
     * has supergroup, and otherwise builds a default one.
     */
    private static void upgradeSuperGroup(Map<String, UserGroupRequestWithDes> newAllGroupMap, UpgradeEnum type,
        Map<UserGroupRequestWithDes, UpgradeHandleEnum> changeMap) {
        LOG.info("Begin to adapt 'supergroup', type is {}", type);
        UserGroupRequestWithDes userGroupRequestWithDes = new UserGroupRequestWithDes();
        userGroupRequestWithDes.setGroupName("supergroup");
        UserGroupRequestWithDes groupInMap = null;
        groupInMap = newAllGroupMap.get("supergroup");
        if (groupInMap == null) {
            Map<String, String> desc = new HashMap<>();
            // The literal holds both languages split by '#': the text before the first '#' becomes
            // the en-us entry and the text after it becomes the zh-cn entry.
            desc.put("en-us", StringUtils.substringBefore("Users added to this user group can have "
                + "the administrator rights of HBase, HDFS, Solr, Redis, and Yarn and can use Hive.#"
                + "这个用户组内的用户具有HBase，HDFS，Solr，Redis和Yarn的超级权限，并且可以使用Hive。", "#"));
            desc.put("zh-cn", StringUtils.substringAfter("Users added to this user group can have "
                + "the administrator rights of HBase, HDFS, Solr, Redis, and Yarn and can use Hive.#"
                + "这个用户组内的用户具有HBase，HDFS，Solr，Redis和Yarn的超级权限，并且可以使用Hive。", "#"));
            userGroupRequestWithDes.setDesc(desc);
        } else {
            userGroupRequestWithDes.setDesc(groupInMap.getDesc());
        }
        changeMap.put(userGroupRequestWithDes, UpgradeHandleEnum.MODIFY);
    }

    /**
     * For a group that is not installed, only a name present in the old not-installed map and
     * among the current groups gets a merged MODIFY entry; new not-installed groups are never
     * marked ADD here.
     */
    private static void adaptNotInstGroupUpgradeChangeMap(List<UserGroupRequestWithDes> newNotInstUserGroupList,
        Map<String, UserGroupRequestWithDes> oldNotInstGroupMap, List<String> originNameList,
        Map<UserGroupRequestWithDes, UpgradeHandleEnum> changeMap) {
        LOG.info("adaptUnInstGroupUpgradeChangeMap enter.");
        for (UserGroupRequestWithDes newUserGroup : CollectionUtils.emptyIfNull(newNotInstUserGroupList)) {
            String groupName = newUserGroup.getGroupName();
            if (oldNotInstGroupMap.containsKey(groupName)) {
                UserGroupRequestWithDes oldUserGroup = oldNotInstGroupMap.get(groupName);
                // The merge runs before the origin check, so getAmalgamation reorders the old
                // group's role and user lists even when no entry is put.
                UserGroupRequestWithDes algUserGroup = getAmalgamationUserGroup(oldUserGroup, newUserGroup);
                if (originNameList.contains(groupName)) {
                    changeMap.put(algUserGroup, UpgradeHandleEnum.MODIFY);
                }
            }
        }
    }


    /**
     * 将两个用户组合并，用于预操作引发的修改
     * @param oldUserGroup 老用户组
     * @param newUserGroup 新用户组
     * @return 合并后的用户组
     */
    private static UserGroupRequestWithDes getAmalgamationUserGroup(UserGroupRequestWithDes oldUserGroup,
        UserGroupRequestWithDes newUserGroup) {
        // Name and both descriptions come from the new group only; roles and member users are the
        // only fields that combine both sides.
        UserGroupRequestWithDes algUserGroup = new UserGroupRequestWithDes();
        algUserGroup.setGroupName(newUserGroup.getGroupName());
        algUserGroup.setDesc(newUserGroup.getDesc());
        algUserGroup.setGroupDesc(newUserGroup.getGroupDesc());
        algUserGroup.setRoleList(getAmalgamation(oldUserGroup.getRoleList(), newUserGroup.getRoleList()));
        algUserGroup.setUserList(getAmalgamation(oldUserGroup.getUserList(), newUserGroup.getUserList()));
        return algUserGroup;
    }

    /**
     * Both lists must be non-null. The old list itself is changed and returned: items it shares
     * with the new list are dropped, then all new items are appended. Example: old [a, b, c] and
     * new [b, d] give the common items [b], then old [a, c], then [a, c, b, d].
     */
    private static List<String> getAmalgamation(List<String> oldList, List<String> newList) {
        List<String> oldListClone = new ArrayList<>(oldList);
        oldListClone.retainAll(newList);
        // removeAll drops every copy of a shared item, so each shared item appears only as often
        // as it does in the new list.
        oldList.removeAll(oldListClone);
        oldList.addAll(newList);
        return oldList;
    }

    /**
     * 处理通用用户的提交与回退
     * @param originNameList 原始用户名列表
     * @param removeMap 需要去除的老用户
     * @param replaceMap 需要replace的新用户，map<用户名,用户>
     * @param changeMap 用户与操作处理的映射map
     * @param type 哪个阶段调用(提交，回退)
     */
    private static void adaptUserChangeMap(List<String> originNameList,
        Map<String, AddUserRequestWithDes> removeMap,
        Map<String, AddUserRequestWithDes> replaceMap, Map<AddUserRequestWithDes, UpgradeHandleEnum> changeMap,
        UpgradeEnum type) {
        LOG.info("AdaptUserChangeMap enter.");
        // Iterates the old users, so a user that exists only in the new map gets no entry in
        // commit or rollback.
        for (AddUserRequestWithDes user : removeMap.values()) {
            String name = user.getUserName();
            if (replaceMap.containsKey(name)) {
                AddUserRequestWithDes replaceUser = replaceMap.get(name);
                // A type mismatch is flagged WRONG whether or not the user currently exists; a
                // match gives MODIFY only when the name matches a current user.
                if (user.getUserType().equals(replaceUser.getUserType())) {
                    if (equalsUserNameWithSuffix(originNameList, name)) {
                        changeMap.put(replaceUser, UpgradeHandleEnum.MODIFY);
                    }
                } else {
                    // 原有用户与预置用户创建导致的类型不一致
                    changeMap.put(replaceUser, UpgradeHandleEnum.WRONG);
                }
            } else if (equalsUserNameWithSuffix(originNameList, name)) {
                // 仅回滚逻辑才进行删除某个用户操作，并且该用户是原始列表中的用户
                if (type == UpgradeEnum.ROLLBACK) {
                    // The removal entry is a new object built from the old request, not the map's
                    // own instance.
                    changeMap.put(new AddUserRequestWithDes(user), UpgradeHandleEnum.REMOVE);
                } else {
                    LOG.info("No need to adapt component default user for {}.", name);
                }
            }
        }
    }

    /**
     * 处理用户组的提交与回退 处理：组件群组 删除老用户组，并添加新用户组
     * @param originNameList initial用户组
     * @param removeMap 需要去除的老组，map<用户组名，用户组>
     * @param replaceMap 需要replace的新组，map<用户组名，用户组>
     * @param changeMap 用户组与操作处理的映射map
     */
    private static void adaptGroupChangeMap(List<String> originNameList,
        Map<String, UserGroupRequestWithDes> removeMap,
        Map<String, UserGroupRequestWithDes> replaceMap,
        Map<UserGroupRequestWithDes, UpgradeHandleEnum> changeMap) {
        LOG.info("AdaptGroupChangeMap enter.");
        // removeMap and replaceMap are the combined old and new maps, so installed and
        // not-installed groups are handled alike. Commit and rollback behave the same here because
        // no type is passed.
        for (UserGroupRequestWithDes group : removeMap.values()) {
            String name = group.getGroupName();
            if (replaceMap.containsKey(name)) {
                // 组相同时，以预留的更新替换
                if (originNameList.contains(name)) {
                    changeMap.put(replaceMap.get(name), UpgradeHandleEnum.MODIFY);
                }
            } else if (originNameList.contains(name) && !"supergroup".equals(name)) {
                changeMap.put(group, UpgradeHandleEnum.REMOVE);
            }
        }
    }

    /**
     * 处理通用用户的预操作：用户名相同时合并新旧用户，类型不一致时标记错误，其余新用户标记为增加
     * @param newUserList 新用户list
     * @param oldUserMap 需要去除的老用户,map<用户名,用户>
     * @param originNameList initial用户名
     * @param changeMap 用户与操作处理的映射map
     */
    private static void adaptUserUpgradeChangeMap(List<AddUserRequestWithDes> newUserList,
        Map<String, AddUserRequestWithDes> oldUserMap, List<String> originNameList,
        Map<AddUserRequestWithDes, UpgradeHandleEnum> changeMap) {
        LOG.info("AdaptUserUpgradeChangeMap enter.");
        // Every new user gets exactly one entry: MODIFY or WRONG when its name is in both the old
        // map and the current list, otherwise ADD, whether it is absent from the current list or
        // from the old map.
        for (AddUserRequestWithDes newUser : CollectionUtils.emptyIfNull(newUserList)) {
            String userName = newUser.getUserName();
            if (oldUserMap.containsKey(userName) && equalsUserNameWithSuffix(originNameList, userName)) {
                // USERNAME相同 类型相同时预留逻辑
                AddUserRequestWithDes oldUser = oldUserMap.get(userName);
                if (oldUser.getUserType().equals(newUser.getUserType())) {
                    // Properties come from the new user, with group and role lists combined; the
                    // old user's lists are reordered in the process.
                    AddUserRequestWithDes algUser = getAmalgamationUser(oldUser, newUser);
                    changeMap.put(algUser, UpgradeHandleEnum.MODIFY);
                } else { // 原有用户与预置用户创建导致的类型不一致
                    changeMap.put(newUser, UpgradeHandleEnum.WRONG);
                }
            } else if (!equalsUserNameWithSuffix(originNameList, userName)) {
                changeMap.put(newUser, UpgradeHandleEnum.ADD);
            } else if (!oldUserMap.containsKey(userName)) {
                // 如果是适配的DEFAULT用户且没有原始用户的情况下，设置为增加
                changeMap.put(newUser, UpgradeHandleEnum.ADD);
            }
        }
    }

    /**
     * 处理用户组的预操作：组名相同时合并新旧用户组，不在原始列表中的新组标记为增加
     * @param newUserGroupList 新用户组list
     * @param oldGroupMap 需要去除的老组,map<用户组名,用户组>
     * @param originNameList  initial用户组
     * @param changeMap 用户组与操作处理的映射map
     */
    private static void adaptGroupUpgradeChangeMap(List<UserGroupRequestWithDes> newUserGroupList,
        Map<String, UserGroupRequestWithDes> oldGroupMap, List<String> originNameList,
        Map<UserGroupRequestWithDes, UpgradeHandleEnum> changeMap) {
        LOG.info("AdaptGroupUpgradeChangeMap enter.");
        // Unlike users, a new group whose name exists now but not in the old map gets no entry,
        // and no type comparison is made.
        for (UserGroupRequestWithDes newUserGroup : CollectionUtils.emptyIfNull(newUserGroupList)) {
            String groupName = newUserGroup.getGroupName();
            if (oldGroupMap.containsKey(groupName) && originNameList.contains(groupName)) {
                // 组相同时预留逻辑
                UserGroupRequestWithDes oldUserGroup = oldGroupMap.get(groupName);
                UserGroupRequestWithDes algUserGroup = getAmalgamationUserGroup(oldUserGroup, newUserGroup);
                changeMap.put(algUserGroup, UpgradeHandleEnum.MODIFY);
            } else if (!originNameList.contains(groupName)) {
                changeMap.put(newUserGroup, UpgradeHandleEnum.ADD);
            }
        }
    }


    private static AddUserRequestWithDes getAmalgamationUser(AddUserRequestWithDes oldUser,
        AddUserRequestWithDes newUser) {
        AddUserRequestWithDes algUser = new AddUserRequestWithDes();
        // copyProperties copies matching readable properties from newUser to algUser, so the
        // merged user starts as a copy of the new one before its two lists are replaced.
        BeanUtils.copyProperties(newUser, algUser);
        // getAmalgamation returns the old user's list objects after changing them, so the merged
        // user shares those lists with oldUser.
        algUser.setGroupList(getAmalgamation(oldUser.getGroupList(), newUser.getGroupList()));
        algUser.setRoleList(getAmalgamation(oldUser.getRoleList(), newUser.getRoleList()));
        return algUser;
    }

    // 判断是否和原始用户（预留或者预置）命名相同
    private static boolean equalsUserNameWithSuffix(List<String> nameList, String name) {
        // An empty list returns false. Example: with default realm EXAMPLE.COM, the name svc
        // matches entries svc, SVC or svc.example.com.
        for (String nameInList : nameList) {
            String userNameSuffix = StringUtils.lowerCase(CONFIG.getDefaultRealm());
            String nameWithSuffix = name + "." + userNameSuffix;
            if (nameInList.equalsIgnoreCase(name) || nameInList.equalsIgnoreCase(nameWithSuffix)) {
                return true;
            }
        }
        return false;
    }

    // 将list加入map的方法
    private static <T> void putNameMap(List<T> list, Map<String, T> partMap, Map<String, T> allMap) {
        // Null or empty lists add nothing, so the callers' warnings are the only trace of an empty
        // category.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (T tt : list) {
            // An element of any other type is keyed by the empty string, and a later element with
            // the same name replaces an earlier one in both maps.
            String name = "";
            if (tt instanceof AddUserRequestWithDes) {
                name = ((AddUserRequestWithDes) tt).getUserName();
            }
            if (tt instanceof UserGroupRequestWithDes) {
                name = ((UserGroupRequestWithDes) tt).getGroupName();
            }
            partMap.put(name, tt);
            allMap.put(name, tt);
        }
    }
}
