/*
 * Turns the keytabs already held in a KeytabAccountEntity into one distribution action and hands
 * it to DistributeKeytabToNodeTask for the role instance's node. The method walks from the role
 * instance up to role, service and cluster to fill the action's identifiers, packs every keytab as
 * a comma-separated byte string keyed by user name, adds process and destination entries, and
 * builds the action through the actions repository. Nodes that are down or isolated are skipped
 * but reported as success.
 */
package com.huawei.bigdata.om.controller.acs.keytab.task;

import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.keytab.config.KeytabConfigUtil;
import com.huawei.bigdata.om.controller.acs.keytab.model.KeytabAccountEntity;
import com.huawei.bigdata.om.controller.acs.keytab.model.KeytabEntity;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * keytab分发
 */
public class KeytabDistributeTask
{
    private static final Logger LOG = LoggerFactory.getLogger(KeytabDistributeTask.class);

    /**
     * 分发至单节点
     * 
     * @param step 当前步骤
     * @param keytabAccountEntity 待分发的Entity
     * @return 返回分发是否成功
     */
    public boolean distributeKeytab(Step step, KeytabAccountEntity keytabAccountEntity)
    {
        if (keytabAccountEntity == null)
        {
            return false;
        }
        // The instance, role, service and node lookups run before the empty-list check, so they
        // happen even when nothing will be sent.
        ManagedRoleInstance managedRoleInstance = keytabAccountEntity.getManagedRoleInstance();
        ManagedRole role = managedRoleInstance.getAssociatedRole();
        ManagedService service = role.getAssociatedService();
        ManagedCluster cluster = service.getAssociatedCluster();
        ManagedNode node = managedRoleInstance.getAssociatedNode();
        ActionsRepo actionsRepo = AccountUtil.getActionsRepo();
        List<KeytabEntity> keytabEntities = keytabAccountEntity.getKeytab();
        Map<String, Value> keytabContent = new HashMap<>();
        // No keytabs means nothing to send, which counts as success.
        if (keytabEntities.isEmpty())
        {
            return true;
        }
        // An unavailable node, an isolated node or an isolated role instance is skipped and
        // returns true, so callers cannot tell a skip from a delivery.
        if (!node.isAvailable()
            || node.getNodeOperationState() == NodeOperationState.ISOLATED
            || managedRoleInstance.getOperationStatus() == EntityOperationState.ISOLATED)
        {
            return true;
        }
        for (KeytabEntity keytabEntity : keytabEntities)
        {
            // Null entries are skipped; a later entry with the same user name overwrites an
            // earlier one in the map.
            if (keytabEntity == null)
            {
                continue;
            }
            byte[] bytes = keytabEntity.getKeytab();
            StringBuilder sb = new StringBuilder();
            // Each signed byte is written as its decimal value followed by a comma, and the final
            // comma is then cut off: bytes {5, -2, 0} give "5,-2,0," and then "5,-2,0".
            for (byte aByte : bytes)
            {
                sb.append(aByte);
                sb.append(",");
            }
            String str = sb.toString();
            str = str.substring(0, str.length() - 1);
            keytabContent.put(keytabEntity.getUserName(), new Value().setStr(str));
        }
        String packName = managedRoleInstance.getPackName();
        LOG.info("packname={}", packName);
        // Services applicable to lifecycle operations are tagged SERVICE and all others
        // NON_SERVICE; both variants carry the role instance's pack name.
        if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))
        {
            keytabContent.put("ProcessInfo",
                new Value().setProcessInfo(new ProcessInfo().setProcessType(ProcessType.SERVICE).setPackName(packName)));
        }
        else
        {
            keytabContent.put("ProcessInfo", new Value().setProcessInfo(
                new ProcessInfo().setProcessType(ProcessType.NON_SERVICE).setPackName(packName)));
        }
        String keytabDest = KeytabConfigUtil.getSpecifyConfigValueInEnv("KEYTAB_DEST", managedRoleInstance);
        // The ProcessInfo and KEYTAB_DEST keys are put after the user entries, so they replace a
        // user entry with the same name.
        keytabContent.put("KEYTAB_DEST", new Value().setStr(keytabDest));
        Action keytabDistributeAction = actionsRepo.genKeytabAction(managedRoleInstance, cluster.getId(), service.getId(),
            role.getName(), keytabContent);

        DistributeKeytabToNodeTask keytabDistributionTask = new DistributeKeytabToNodeTask(node, step,
            keytabDistributeAction);
        boolean result = keytabDistributionTask.distributeKeytab();
        return result;
    }

}
