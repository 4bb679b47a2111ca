/*
 * Resolves om.az.names to a comma-separated list of the AZ names defined for the cluster that owns
 * the role or role instance. getValue walks from the entity to its service, cluster, cluster
 * definition and AZ list, checking each link for null, and getAzNames joins the names. Any other
 * entity, a broken chain or an empty AZ list gives an empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 *  om.az.names表达式的解析类
 * <p/>
 */
public class AzNamesVariable extends ResourceVariable {

    private static final String SPLITTER_COMMA = ",";
    public static final String EXPRESSION_FOR_AZ_NAMES = "om.az.names";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        // if managedEntity instanceof ManagedRole
        if (managedEntity instanceof ManagedRole) {
            ManagedRole role = (ManagedRole) managedEntity;
            // The non-empty check matters: getAzNames trims a trailing comma and would throw on an
            // empty list, since substring(0, -1) is out of range.
            if (role.getAssociatedService() != null
                    && role.getAssociatedService().getAssociatedCluster() != null
                    && role.getAssociatedService().getAssociatedCluster().getClusterDef() != null
                    && role.getAssociatedService().getAssociatedCluster().getClusterDef().getManagedAzs() != null
                    && !role.getAssociatedService().getAssociatedCluster().getClusterDef().getManagedAzs().isEmpty()) {
                return getAzNames(role.getAssociatedService().getAssociatedCluster().getClusterDef()
                                      .getManagedAzs());
            }
        }
        // else if managedEntity instanceof ManagedRoleInstance
        else if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance) managedEntity;
            // Same chain and checks as for a role, reached from the instance's own service.
            if (roleInstance.getAssociatedService() != null
                    && roleInstance.getAssociatedService().getAssociatedCluster() != null
                    && roleInstance.getAssociatedService().getAssociatedCluster().getClusterDef() != null
                    && roleInstance.getAssociatedService().getAssociatedCluster().getClusterDef().getManagedAzs() != null
                    && !roleInstance.getAssociatedService().getAssociatedCluster().getClusterDef().getManagedAzs().isEmpty()) {
                return getAzNames(roleInstance.getAssociatedService().getAssociatedCluster().getClusterDef()
                                      .getManagedAzs());
            }
        }

        return StringUtils.EMPTY;
    }

    /**
     * 获取AZ名称列表
     * 
     * @param managedAzs AZ信息列表
     * @return AZ名称列表
     */
    private String getAzNames(List<ManagedAz> managedAzs) {
        StringBuffer sb = new StringBuffer();
        for (ManagedAz managedAz : managedAzs) {
            // Every name is followed by a comma, so AZs az1 and az2 build "az1,az2,"; a null name
            // appends the text "null".
            sb.append(managedAz.getName()).append(SPLITTER_COMMA);
        }

        String value = sb.toString();
        // Dropping the last character removes the final comma, giving "az1,az2"; this needs at
        // least one AZ.
        value = value.substring(0, value.length() - 1);
        return value;
    }

    /**
     * Key this variable answers to.
     */
    public String define() {
        return EXPRESSION_FOR_AZ_NAMES;
    }
}
