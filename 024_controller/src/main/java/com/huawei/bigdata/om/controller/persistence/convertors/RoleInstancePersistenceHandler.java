/*
 * Saves managed role instances as RoleInstance rows. The handler registers for RoleInstanceImpl at
 * startup. Add-or-update looks up the stored row and either creates one from the instance's id,
 * flags, pair data, target and operation status and patch version, or refreshes an existing row.
 * The refresh covers the same fields plus its role, node, role instance group and pack, each
 * resolved through its own DAO or the pack manager. Delete removes the row found by the same
 * lookup.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.persistence.dao.NodeDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceDAO;
import com.huawei.bigdata.om.controller.persistence.dao.RoleInstanceGroupDAO;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstance;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for performing all database operations pertaining to RoleInstance.
 *
 */
@Component
@Profile("persistence-enabled")
public class RoleInstancePersistenceHandler implements PersistenceUnitHandler<ManagedRoleInstance>{
    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    RoleInstanceDAO roleInstanceDAO;

    @Autowired
    RoleDAO roleDAO;

    @Autowired
    NodeDAO nodeDAO;

    @Autowired
    PackManager packManager;

    @Autowired
    private RoleInstanceGroupDAO roleInsatanceGroupDAO;

    @PostConstruct
    public void init() {
        // The handler is registered under the concrete RoleInstanceImpl class rather than the
        // ManagedRoleInstance interface its methods take.
        persistenceContext.addPersistenceUnitHandler(this, RoleInstanceImpl.class);
    }

    @Override
    public void handleAddOrUpdate(final ManagedRoleInstance persistentEntity) {
        RoleInstance roleInstance = roleInstanceDAO.retrieve(persistentEntity);

        if (null == roleInstance) {
            // A new row gets no role, node, group or pack here; those links are set only by the
            // update branch on a later save.
            roleInstance = new RoleInstance();

            roleInstance.setRoleInstanceId(persistentEntity.getId());
            roleInstance.setDetached(persistentEntity.isDetached());
            roleInstance.setConfigLive(persistentEntity.isCurConfigLive());
            roleInstance.setPairName(persistentEntity.getPairName());
            roleInstance.setAddition(persistentEntity.getAddition());
            roleInstance.setTargetStatus(persistentEntity.getTargetStatus());
            String relationPairString = "";
            // Relation pairs are joined with commas and the trailing comma is cut off: ["a", "b"]
            // builds "a,b," and stores "a,b". A null or empty list stores an empty string.
            if(null != persistentEntity.getRelationPair() && persistentEntity.getRelationPair().size() != 0){
                StringBuffer relationPairStrBuf = new StringBuffer();
                for (String relationPair: persistentEntity.getRelationPair() ){
                    relationPairStrBuf.append(relationPair + ",");
                }
                relationPairString = relationPairStrBuf.toString().substring(0, relationPairStrBuf.toString().length() - 1);

            }
            roleInstance.setRelationPair(relationPairString);
            // The operation status must be non-null, because toString is called on it directly.
            roleInstance.setOperationStatus(persistentEntity.getOperationStatus().toString());
            // 此处需要判断空字符串
            String currentPatch = persistentEntity.getCurrentPatchVersion();
            // When ValidateUtil.isNull flags the incoming patch version, no patch version is set
            // on the new row.
            if(!ValidateUtil.isNull(currentPatch)){
                roleInstance.setCurrentPatchVersion(currentPatch);
            }

            roleInstanceDAO.create(roleInstance);
        } else {
            roleInstance.setRole(roleDAO.retrieve(persistentEntity.getAssociatedRole()));
            roleInstance.setNode(nodeDAO.retrieve(persistentEntity.getAssociatedNode()));
            // The managed instance's associated role instance group is resolved to its stored row
            // through the roleInsatanceGroupDAO field.
            roleInstance.setRoleInstanceGroup(roleInsatanceGroupDAO.retrieve(persistentEntity.getAssociatedRoleInstanceGroup()));
            roleInstance.setDetached(persistentEntity.isDetached());
            roleInstance.setConfigLive(persistentEntity.isCurConfigLive());
            // 此处需要判断空字符串
            String currentPatch = persistentEntity.getCurrentPatchVersion();
            roleInstance.setPairName(persistentEntity.getPairName());
            roleInstance.setAddition(persistentEntity.getAddition());
            roleInstance.setTargetStatus(persistentEntity.getTargetStatus());
            String relationPairStr = "";

            if(null != persistentEntity.getRelationPair() && persistentEntity.getRelationPair().size() != 0){
                StringBuffer relationPairStrBuf = new StringBuffer();
                for (String relationPair: persistentEntity.getRelationPair() ){
                    relationPairStrBuf.append(relationPair + ",");
                }
                // Same join as in the create branch: ["x"] builds "x," and stores "x".
                relationPairStr = relationPairStrBuf.toString().substring(0, relationPairStrBuf.toString().length() - 1);

            }

            roleInstance.setRelationPair(relationPairStr);
            roleInstance.setOperationStatus(persistentEntity.getOperationStatus().toString());
            // A patch version flagged by ValidateUtil.isNull leaves the stored patch version
            // untouched, so an absent incoming value does not clear it.
            if(!ValidateUtil.isNull(currentPatch)){
                roleInstance.setCurrentPatchVersion(currentPatch);
            }
            // The pack entity is looked up by the instance's pack name through PackManager on
            // every update.
            roleInstance.setPack(packManager.getPackEntityByName(persistentEntity.getPackName()));
            roleInstanceDAO.update(roleInstance);
        }
    }

    @Override
    public void handleDelete(final ManagedRoleInstance persistentEntity) {
        RoleInstance roleInstance = roleInstanceDAO.retrieve(persistentEntity);
        // Deletion acts on the stored row returned by retrieve, not on the managed instance.
        roleInstanceDAO.delete(roleInstance);
    }
}
