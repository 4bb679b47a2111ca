/*
 * Base for wizard commands. It routes each managed entity to the task that matches its kind (role,
 * role instance, service or cluster) and combines the results into one step status. clearCluster
 * prunes the cluster model from the bottom up. It first removes instances whose install-category
 * state is UNAVAILABLE. Roles left without instances are then removed, with their alarms deleted
 * and role definitions reloaded. Services left without roles are removed next, with their shield
 * alarms deleted and their configuration holder restored. Finally, cluster packs are recalculated
 * and monitoring config is reloaded when the pack lists differ.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.ComponentTask;
import com.huawei.bigdata.om.controller.tasks.RoleInstanceTask;
import com.huawei.bigdata.om.controller.tasks.RoleTask;
import com.huawei.bigdata.om.controller.util.MonitorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.collections4.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Class to run wizard Command
 *
 */
@Component
@Scope("prototype")
public abstract class AbstractWizardCommand extends AbstractCommand {

    /**
     * clearCluster calls the collector's static methods instead of going through this injected
     * instance.
     */
    @Autowired(required = true)
    AlarmsCollector alarmCollector;

    @Autowired
    MonitorUtils monitorUtils;
    /**
     * Role list which is failed after config update dependency
     */
    protected Collection<RoleInstance> failConfigUpdateDependencyInstanceList = new ArrayList<>();

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private ConfigDefinitionRepository configRepo;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepo;

    /**
     * operate entities
     *
     * @param entities the entities to operate on
     * @param clusterTask ClusterTask
     * @param componentTask ComponentTask
     * @param roleTask RoleTask
     * @param instanceTask RoleInstanceTask
     * @return SUCCESS if all entities were operated successfully, FAILURE otherwise
     */
    protected Step.StepStatus operateEntity(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities,
            ClusterTask clusterTask, ComponentTask componentTask, RoleTask roleTask, RoleInstanceTask instanceTask) {
        // The status starts as SUCCESS and any failing entity flips it to FAILURE. The loop does
        // not stop early, so every entity is still attempted. Example: with three entities where
        // the second fails, the third still runs and FAILURE is returned. An empty list returns
        // SUCCESS.
        Step.StepStatus operateStatus = Step.StepStatus.SUCCESS;
        for (ManagedEntity<?, ?, ?> entity : entities) {
            if (!operateEntity(entity, clusterTask, componentTask, roleTask, instanceTask)) {
                operateStatus = Step.StepStatus.FAILURE;
            }
        }
        return operateStatus;
    }

    /**
     * operate entity
     *
     * @param entity the given entity
     * @param clusterTask ClusterTask
     * @param componentTask ComponentTask
     * @param roleTask RoleTask
     * @param instanceTask RoleInstanceTask
     * @return True if execute task successful
     */
    protected boolean operateEntity(
            ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity,
            ClusterTask clusterTask, ComponentTask componentTask, RoleTask roleTask, RoleInstanceTask instanceTask) {
        // The instanceof checks run in this order and the first match wins. An entity of none of
        // the four kinds runs no task and counts as a failure.
        boolean result = false;
        if (entity instanceof ManagedRole) {
            result = roleTask.execute((ManagedRole) entity, clusterUtil);
        } else if (entity instanceof ManagedRoleInstance) {
            result = instanceTask.execute((ManagedRoleInstance) entity, clusterUtil);
        } else if (entity instanceof ManagedService) {
            result = componentTask.execute((ManagedService) entity, clusterUtil);
        } else if (entity instanceof ManagedCluster) {
            result = clusterTask.execute((ManagedCluster) entity, clusterUtil);
        }
        return result;
    }


    /**
     * This method is to delete unavailable instances and the roles and services left empty from the model
     *
     * @param managedCluster given ManagedCluster
     */
    protected void clearCluster(final ManagedCluster managedCluster) {
        // Each level is copied into a fresh list before looping, because the loop body removes
        // items from the live model collections. Iterating the snapshot avoids changing a
        // collection while walking it.
        List<ManagedService> tmpServices = new ArrayList<>();
        tmpServices.addAll(managedCluster.getServices());
        for (ManagedService managedService : tmpServices) {
            List<ManagedRole> tmpRoles = new ArrayList<>();
            tmpRoles.addAll(managedService.getRoles());
            for (ManagedRole managedRole : tmpRoles) {
                List<ManagedRoleInstance> tmpInstances = new ArrayList<>();
                tmpInstances.addAll(managedRole.getRoleInstances());
                for (ManagedRoleInstance managedInstance : tmpInstances) {
                    // Only the install-category state decides removal; other operation categories
                    // are ignored here.
                    State instanceState =
                            managedInstance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);
                    if (RoleInstanceState.UNAVAILABLE == instanceState) {
                        // Each unavailable instance is detached, destroyed by its role, and then
                        // removed from the role's list, in that order.
                        managedInstance.detach();
                        managedRole.destroy(managedInstance);
                        managedRole.removeRoleInstance(managedInstance);
                    }
                }

                // A role that still has instances is kept. A null or empty instance list counts as
                // empty, so the role is removed.
                if (managedRole.getRoleInstances() != null && !managedRole.getRoleInstances().isEmpty()) {
                    continue;
                }

                // delete role alarms
                AlarmsCollector.delAlarmRoleOrHost(managedRole.getName(),
                        String.valueOf(managedCluster.getClusterDef().getAsCluster().getId()));

                // delete role
                managedService.detach(managedRole);
                // Removal follows the same detach, destroy, remove order used for instances.
                managedService.destroy(managedRole);
                managedService.removeRole(managedRole);

                // reload stack role definitions
                configRepo.reloadStackRoleDefinitions(managedCluster.getClusterDef().getStackName(),
                        managedCluster.getClusterDef().getStackModel(), managedCluster.getId(),
                        managedService.getName(), managedRole.getName());
            }

            // A service is dropped only when no roles remain; a null role list also counts as
            // empty.
            if (managedService.getRoles() != null && !managedService.getRoles().isEmpty()) {
                continue;
            }

            // delete service shield alarms
            AlarmsCollector.deleteShieldAlarm(managedService.getName(),
                    String.valueOf(managedCluster.getClusterDef().getAsCluster().getId()));

            // The service's config holder is restored and cleared only after the service has been
            // detached, destroyed and removed.
            managedCluster.detach(managedService);
            managedCluster.destroy(managedService);
            managedCluster.removeService(managedService);

            // restore and clear the service configuration holder
            configRuntimeRepo.restoreAndClearServiceConfigHolder(managedCluster.getClusterDef(), managedCluster,
                    managedService);
        }
        // Packs are recalculated from what the pruned model still holds, combined with the packs
        // previously set on the cluster definition.
        managedCluster.getClusterDef().setClusterPacks(clusterUtil.calculateClusterPacks(
                clusterUtil.getExistPacksFromManagedCluster(managedCluster),
                managedCluster.getClusterDef().getClusterPacks()));

        int clusterId = managedCluster.getId();
        // isEqualList compares element by element in order. Example: path list [a, b] against pack
        // list [b, a] is unequal, so monitoring config is reloaded.
        boolean flag = ListUtils.isEqualList(monitorUtils.getClusterPackPathList(clusterId),
                monitorUtils.getPackNameList(clusterId));
        if (!flag) {
            // reload monitoring config
            monitorUtils.reloadMonitorConfig(clusterId);
        }
    }
}
