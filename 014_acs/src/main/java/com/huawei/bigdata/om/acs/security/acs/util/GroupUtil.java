/*
 * Compares and sorts user groups. existDefaultGroup searches the existing groups for one whose gid
 * falls in the ranges accepted by isDefaultGroupGid and whose name, English description and role
 * set all match the request; the role sets are compared by calling contains in both directions.
 * isSameGroupRequest compares only the name and the English description. sortUserGroup sorts a
 * list in place by a named field, and "name" is the only field it maps.
 */
package com.huawei.bigdata.om.acs.security.acs.util;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequestWithDes;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * GroupUtil
 *
 */
public class GroupUtil {

    /** 默认为root组或boss组 */
    public static final String DEFAULT_SUPER_GROUP = "supergroup";

    /** supergroup 用户组描述 */
    public static final String SUPER_GROUP_DESCRIPTION = "Users added to this user group can have the administrator rights of HBase,"
            + " HDFS, Solr, Redis, and Yarn and can use Hive.#这个用户组内的用户具有HBase，HDFS，Solr，Redis和Yarn的超级权限，并且可以使用Hive。";

    /**
     * 判断是否存在默认用户组
     * @param userGroups 原有系统中存在的用户组
     * @param userGroupRequest 需要新建的用户组
     * @return 是否存在相同的默认用户组
     */
    public static boolean existDefaultGroup(List<UserGroup> userGroups, UserGroupRequest userGroupRequest) {
        // A null or empty list of existing groups, or a null request, means there is no match.
        if (CollectionUtils.isEmpty(userGroups) || userGroupRequest == null) {
            return false;
        }

        for (UserGroup userGroup : userGroups) {
            if (isDefaultGroupGid(userGroup.getGidNumber()) && isSameGroup(userGroup, userGroupRequest)) {
                return true;
            }
        }
        return false;
    }

    /**
     * postGroup is not checked for null here. Its only caller rules out a null request first.
     */
    private static boolean isSameGroup(UserGroup userGroup, UserGroupRequest postGroup) {
        boolean isSameGroup = false;
        if (userGroup != null) {
            // Calling contains in both directions makes the role lists equal as sets. Order and
            // duplicates are ignored, so [a, b] matches [b, a, a].
            isSameGroup =
                    StringUtils.equals(userGroup.getGroupName(), postGroup.getGroupName())
                            && UserUtil.equalsDescEn(userGroup.getGroupDesc(), postGroup.getGroupDesc())
                            && contains(userGroup.getRoleList(), postGroup.getRoleList())
                            && contains(postGroup.getRoleList(), userGroup.getRoleList());
        }
        return isSameGroup;
    }

    /**
     * Unlike isSameGroup, this does not compare roles. A null argument on either side gives false.
     */
    public static boolean isSameGroupRequest(UserGroupRequestWithDes orUserGroup, UserGroupRequestWithDes otherGroup) {
        boolean isSameGroupRequest = false;
        if (orUserGroup != null && otherGroup != null) {
            isSameGroupRequest = StringUtils.equals(orUserGroup.getGroupName(), otherGroup.getGroupName())
                    && UserUtil.equalsDescEn(orUserGroup.getGroupDesc(), otherGroup.getGroupDesc());
        }
        return isSameGroupRequest;
    }

    /**
     * Tests whether every element of secondaryList occurs in primaryList, with null counted as
     * empty. An empty secondary list is contained in any list, and a non-empty one is never
     * contained in an empty primary. Example: primary [a, b] with secondary [b] gives true;
     * primary null with secondary [a] gives false.
     */
    public static boolean contains(List<String> primaryList, List<String> secondaryList) {
        if (CollectionUtils.isEmpty(primaryList)) {
            return CollectionUtils.isEmpty(secondaryList) ? true : false;
        } else {
            return CollectionUtils.isEmpty(secondaryList) || primaryList.containsAll(secondaryList);
        }
    }

    /**
     * 检查是否为默认用户组
     * @param gidNumber 组id
     * @return boolean
     */
    public static boolean isDefaultGroupGid(String gidNumber) {
        // toInt returns 0 for null or non-numeric text, and 0 lies outside both ranges. The ranges
        // run from 10000 to 19999 and from 100000 to 119999, both ends included. "15000" gives
        // true and "120000" gives false.
        int gid = NumberUtils.toInt(gidNumber);
        if ((10000 <= gid && gid <= 19999)
                || (100000 <= gid && gid < 120000)) {
            return true;
        }

        // This is a text comparison, so only the exact string "9998" matches here.
        if ("9998".equals(gidNumber)) {
            return true;
        }

        return false;
    }

    /**
     * sort userGroup list 
     *
     * @param userGroups userGroupList
     * @param order order
     * @param orderBy orderBy
     */
    public static void sortUserGroup(List<UserGroup> userGroups, final OrderEnum order, final String orderBy) {
        // Returns without sorting for a null list, an empty orderBy or the DEFAULT order. In every
        // other case the list is changed in place.
        if (userGroups == null || StringUtils.isEmpty(orderBy) || order.equals(OrderEnum.DEFAULT)) {
            return;
        }

        Collections.sort(userGroups, new Comparator<UserGroup>() {
            @Override
            public int compare(UserGroup o1, UserGroup o2) {
                // ASC gives 1 and any other non-DEFAULT order gives -1, which reverses each
                // comparison, so empty values come first in descending order. Example: names "b",
                // "", "a" sort ascending to "a", "b", "" and descending to "", "b", "a".
                int orderVal = order.equals(OrderEnum.ASC) ? 1 : -1;

                String orderField1 = findUserGroupField(o1, orderBy);
                String orderField2 = findUserGroupField(o2, orderBy);

                // Values are compared only when both are non-empty. Before the sign flip an empty
                // value sorts after a non-empty one, and two empty values are equal.
                int result = (StringUtils.isEmpty(orderField1) ? (StringUtils.isEmpty(orderField2) ? 0 : 1)
                        : StringUtils.isEmpty(orderField2) ? -1 : orderField1.compareTo(orderField2));
                return result * orderVal;

            }
        });
    }

    /**
     * Only "name" maps to a field. Any other key yields null for every group, so all groups
     * compare equal and the stable Collections.sort leaves the order as it was.
     */
    private static String findUserGroupField(UserGroup user, String tmpField) {
        String field;
        switch (tmpField) {
            case "name":
                field = user.getGroupName();
                break;
            default:
                field = null;
        }
        return field;
    }
}
