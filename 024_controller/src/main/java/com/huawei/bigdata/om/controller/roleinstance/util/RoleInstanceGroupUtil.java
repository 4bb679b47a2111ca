/*
 * Converts managed role instance groups into RoleInstanceGroup beans. The single-item conversion
 * copies id, name and description, then adds the owning role's name, the number of role instances
 * and a default-group flag; the list conversion applies it to each element.
 */
package com.huawei.bigdata.om.controller.roleinstance.util;

import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;

import java.util.ArrayList;
import java.util.List;

public class RoleInstanceGroupUtil {
    public static RoleInstanceGroup convertToRoleInstanceGroup(ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        RoleInstanceGroup roleInstanceGroup = new RoleInstanceGroup(managedRoleInstanceGroup.getId(), managedRoleInstanceGroup.getName(), managedRoleInstanceGroup.getDescription());
        roleInstanceGroup.setRoleName(managedRoleInstanceGroup.getRole().getName());
        roleInstanceGroup.setInstanceCount(managedRoleInstanceGroup.getRoleInstances().size());
        // The group counts as default only when getDefaultGroup() returns 0; any other value, such
        // as 1, gives false.
        roleInstanceGroup.setDefaultGroup(managedRoleInstanceGroup.getDefaultGroup() == 0 ? true : false);
        return roleInstanceGroup;
    }

    /**
     * Returns a new list in the same order as the input; an empty input gives an empty list.
     */
    public static List<RoleInstanceGroup> convertToRoleInstanceGroupList(List<ManagedRoleInstanceGroup> roleInstanceGroups) {
        List<RoleInstanceGroup> roleInstanceGroupList = new ArrayList<>();
        for (ManagedRoleInstanceGroup managedRoleInstanceGroup : roleInstanceGroups) {
            RoleInstanceGroup roleInstanceGroup = convertToRoleInstanceGroup(managedRoleInstanceGroup);
            roleInstanceGroupList.add(roleInstanceGroup);
        }
        return roleInstanceGroupList;

    }
}
