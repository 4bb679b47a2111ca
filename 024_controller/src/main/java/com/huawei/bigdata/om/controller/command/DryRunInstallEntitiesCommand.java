/*
 * Declares a dry-run install command for chosen entities by passing a fixed DryRunInstallationInfo
 * to DryRunInstallationCommand. The info starts cluster, services, roles and instances in
 * UNAVAILABLE and drives them with INSTALL events. For services, roles and instances, INSTALLED
 * counts as success and INSTALL_FAILED as failure.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;

import java.util.EnumSet;
import java.util.List;

import javax.inject.Named;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The command to install certain entities.
 */
@Component
@Scope(value = "prototype")
@Named("dryRunInstallEntitiesCommand")
public class DryRunInstallEntitiesCommand extends DryRunInstallationCommand {

    /**
     * A single static object shared by every instance of this prototype bean. It is filled once in
     * the static block, so any later change would affect all commands.
     */
    private static final DryRunInstallationInfo INFO = new DryRunInstallationInfo();

    static {
        // Each level gets exactly one positive and one negative state; any other end state falls
        // in neither set.
        INFO.setTaskName("RESID_OM_INSTALL_0005");
        INFO.setClusterState(ClusterState.UNAVAILABLE);
        INFO.setServiceState(ServiceState.UNAVAILABLE);
        INFO.setRoleState(RoleState.UNAVAILABLE);
        INFO.setInstanceState(RoleInstanceState.UNAVAILABLE);
        INFO.setServiceEventType(ServiceEventType.INSTALL);
        INFO.setRoleEventType(RoleEventType.INSTALL);
        INFO.setInstanceEventType(RoleInstanceEventType.INSTALL);
        INFO.setServicePostiveStates(EnumSet.of(ServiceState.INSTALLED));
        INFO.setServiceNegativeStates(EnumSet.of(ServiceState.INSTALL_FAILED));
        INFO.setRolePostiveStates(EnumSet.of(RoleState.INSTALLED));
        INFO.setRoleNegativeStates(EnumSet.of(RoleState.INSTALL_FAILED));
        INFO.setInstancePostiveStates(EnumSet.of(RoleInstanceState.INSTALLED));
        INFO.setInstanceNegativeStates(EnumSet.of(RoleInstanceState.INSTALL_FAILED));
    }

    /**
     * Constructor.
     *
     * @param clusterId The cluster ID.
     * @param entities  The entities.
     * @param updateTargetPackList The updateTarget Pack List
     */
    public DryRunInstallEntitiesCommand(final int clusterId, final List<UpdateEntity> entities, final List<String> updateTargetPackList) {
        // The parent receives INFO together with the requested entities and target packs; the
        // profile's cluster ID is then set to the same ID.
        super(clusterId, entities, INFO, updateTargetPackList);
        this.getProfile().setClusterId(clusterId);
    }

    @Override
    public String toString() {
        return "Install Entities Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0041";
    }

}
