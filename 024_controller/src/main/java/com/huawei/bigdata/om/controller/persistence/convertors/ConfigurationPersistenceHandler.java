/*
 * Persists configuration entities and, before writing, links each one to the stored row of its
 * owner and to the component version it belongs to. addOwnerInfo resolves the owner by the runtime
 * type of the attached managed entity, picks a representative role instance and derives a pack
 * name from it via getRoleInstancePackName; that name sets either a stack name (older deploy
 * views) or a pack entity. Add-or-update then upserts through the DAO, and delete fills owner data
 * only when none is present.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceGroupDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ServiceDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class ConfigurationPersistenceHandler implements PersistenceUnitHandler<Configuration> {

    /**
     * 下划线
     */
    private static final String UNDERLINE = "_";

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ClusterDAO clusterDAO;

    @Autowired
    ServiceDAO serviceDAO;

    @Autowired
    RoleDAO roleDAO;
    
    @Autowired
    RoleInstanceGroupDAO roleInstanceGroupDAO;

    @Autowired
    RoleInstanceDAO roleInstanceDAO;

    @Autowired
    ConfigurationDAO configurationDAO;

    @Autowired
    PackManager packManager;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, Configuration.class);
    }

    @Override
    public void handleAddOrUpdate(Configuration persistentEntity) {
        // Runs before the write so the created or updated row carries the owner and version
        // fields.
        addOwnerInfo(persistentEntity);

        Configuration configuration = configurationDAO.retrieve(persistentEntity);
        if (null == configuration) {
            configurationDAO.create(persistentEntity);
        } else {
            configurationDAO.update(persistentEntity);
        }
    }

    private void addOwnerInfo(Configuration persistentEntity) {
        ManagedRoleInstance managedRoleInstance = null;
        // The instanceof checks are tried in order and only the first match sets an owner; an
        // entity of none of these types, or a null one, gets no owner and no pack name.
        ManagedEntity managedEntity = persistentEntity.getManagedEntity();
        if (managedEntity instanceof ManagedCluster) {
            // Cluster-level configuration gets no representative instance, so it never receives a
            // stack name or pack.
            persistentEntity.setOwnerCluster(clusterDAO.retrieve((ManagedCluster) managedEntity));
        } else if (managedEntity instanceof ManagedService) {
            persistentEntity.setOwnerService(serviceDAO.retrieve((ManagedService) managedEntity));
            // For services and roles the first role instance, if any, stands in for the whole
            // owner when choosing a version.
            managedRoleInstance = ((ManagedService) managedEntity).getRoleInstances().isEmpty() ? null : ((ManagedService) managedEntity).getRoleInstances().get(0);
        } else if (managedEntity instanceof ManagedRole) {
            persistentEntity.setOwnerRole(roleDAO.retrieve((ManagedRole) managedEntity));
            managedRoleInstance = ((ManagedRole) managedEntity).getRoleInstances().isEmpty() ? null : ((ManagedRole) managedEntity).getRoleInstances().get(0);
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            persistentEntity.setOwnerRoleInstanceGroup(roleInstanceGroupDAO.retrieve((ManagedRoleInstanceGroup) managedEntity));
            ManagedRoleInstanceGroup managedRoleInstanceGroup = (ManagedRoleInstanceGroup) managedEntity;
            // An empty group borrows the first instance of its associated role, so a group with no
            // members still gets a version as long as the role has an instance.
            if(managedRoleInstanceGroup.getRoleInstances().isEmpty()){
                ManagedRole managedRole = managedRoleInstanceGroup.getAssociatedRole();
                managedRoleInstance = managedRole.getRoleInstances().isEmpty() ? null : managedRole.getRoleInstances().get(0);
            } else {
                managedRoleInstance = managedRoleInstanceGroup.getRoleInstances().get(0);
            }
        } else if (managedEntity instanceof ManagedRoleInstance) {
            persistentEntity.setOwnerRoleInstance(roleInstanceDAO.retrieve((ManagedRoleInstance) managedEntity));
            // A role instance is its own representative.
            managedRoleInstance = (ManagedRoleInstance) managedEntity;
        }

        String packName = getRoleInstancePackName(managedRoleInstance);

        // An empty name, which comes from having no representative instance, leaves stack name and
        // pack untouched.
        if (StringUtils.isNotEmpty(packName)) {
            // 判断Edit对应组件版本字段是否需要写入
            DeployViewVersion deployViewVersion = DeployViewUtil.getDeployViewVersion(packName);
            boolean isDeployViewVersionV1V2 = deployViewVersion.getVersion() < DeployViewVersion.V3.getVersion();
            if (isDeployViewVersionV1V2) {
                // Before V3 the stack name is the text before the first underscore, a space, and
                // the text after the last one, e.g. "abc_def_xyz" becomes "abc xyz"; the pack
                // entity is then set to null.
                persistentEntity.setStackName(StringUtils.substringBefore(packName, UNDERLINE) + " " + StringUtils.substringAfterLast(packName, UNDERLINE));
            }

            // From V3 on, the pack entity is looked up by name instead and the stack name is left
            // as it is.
            PackEntity packEntity = !isDeployViewVersionV1V2 && managedRoleInstance != null ?
                packManager.getPackEntityByName(packName) : null;
            persistentEntity.setPack(packEntity);
        }
    }

    /**
     * 根据配置更新到干点来确定当前配置对应组件版本
     */
    private String getRoleInstancePackName(ManagedRoleInstance managedRoleInstance) {
        // A null instance yields the empty string, which addOwnerInfo treats as no version.
        if (managedRoleInstance == null) {
            return "";
        }
        // The instance's current pack for configure operations; a name that ClusterVersion does
        // not recognise as a base version is replaced by its baseline stack.
        String packName = managedRoleInstance.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        if (!ClusterVersion.isBaseVersion(packName)) {
            ClusterVersion version = new ClusterVersion(packName);
            packName = version.getBaselineStack();
        }
        return packName;
    }

    @Override
    public void handleDelete(Configuration persistentEntity) {

        // 添加owner对象信息
        if (persistentEntity.getManagedEntity() != null &&
                persistentEntity.getOwnerCluster() == null &&
                persistentEntity.getOwnerService() == null &&
                persistentEntity.getOwnerRole() == null &&
                persistentEntity.getOwnerRoleInstanceGroup() == null &&
                persistentEntity.getOwnerRoleInstance() == null) {
            // Owner data is filled only when a managed entity is attached and none of the five
            // owner references is set, so owners already present are not re-resolved.
            addOwnerInfo(persistentEntity);
        }

        // Removes the stored copy returned by the lookup rather than the passed object.
        configurationDAO.delete(configurationDAO.retrieve(persistentEntity));
    }
}
