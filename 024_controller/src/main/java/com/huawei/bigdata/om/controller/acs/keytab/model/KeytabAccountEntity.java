/*
 * Holds, for one role instance, the set of user names that need keytabs and the keytab entries
 * produced for them. A generator fills the list through setKeytab and a distributor reads it back
 * through getKeytab along with the role instance, so both steps share this one object.
 */
package com.huawei.bigdata.om.controller.acs.keytab.model;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 对于需要申请keytab文件的用户的keytab相关信息
 */
public class KeytabAccountEntity
{
    private int clusterId;
    private int serviceId;
    private String roleName;

    // 用户名
    private Set<String> userNames;

    private ManagedRoleInstance managedRoleInstance;

    // 申请的keytab数据
    private List<KeytabEntity> keytabEntityList;

    public KeytabAccountEntity(int clusterId, int serviceId, String roleName, Set<String> userNames,
        ManagedRoleInstance managedRoleInstance)
    {
        this.clusterId = clusterId;
        this.serviceId = serviceId;
        this.roleName = roleName;
        this.userNames = new HashSet<>();
        // Copies the caller's names into a fresh set, so later changes to the caller's set do not
        // reach this entity and duplicate names collapse to one.
        this.userNames.addAll(userNames);
        this.managedRoleInstance = managedRoleInstance;
        this.keytabEntityList = new ArrayList<KeytabEntity>();
    }

    /**
     * Appends rather than replaces; each call adds one more entry to the list.
     */
    public void setKeytab(KeytabEntity keytabEntity)
    {
        this.keytabEntityList.add(keytabEntity);
    }

    public List<KeytabEntity> getKeytab()
    {
        // Returns the live list, not a copy, so callers see entries added later.
        return this.keytabEntityList;
    }

    public Set<String> getUserNames()
    {
        return this.userNames;
    }

    public ManagedRoleInstance getManagedRoleInstance()
    {
        return managedRoleInstance;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("KeytabAccountEntity [clusterId=");
        builder.append(clusterId);
        builder.append(", serviceId=");
        builder.append(serviceId);
        builder.append(", roleName=");
        builder.append(roleName);
        builder.append(", userNames=");
        builder.append(userNames);
        builder.append(", managedRoleInstance=");
        builder.append(managedRoleInstance.getName());
        builder.append(']');
        return StringHelper.replaceBlank(builder.toString());
    }

}
