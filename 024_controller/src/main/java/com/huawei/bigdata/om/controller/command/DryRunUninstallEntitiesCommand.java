/*
 * Dry-run command that uninstalls a list of update entities, starting from AVAILABLE at the
 * cluster, service, role and instance levels and firing UNINSTALL at service, role and instance
 * level. It supplies a fixed DryRunInstallationInfo to DryRunInstallationCommand plus a display
 * name and description key. It does not override getCommandOptionType, so the inherited value
 * applies.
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
 * Uninstall entities command
 */
@Component
@Scope("prototype")
@Named("dryRunUninstallEntitiesCommand")
public class DryRunUninstallEntitiesCommand extends DryRunInstallationCommand {
    /**
     * Built once when the class loads and passed by reference to every command of this class.
     */
    private static final DryRunInstallationInfo INFO = new DryRunInstallationInfo();
    static {
        INFO.setTaskName("RESID_OM_SERVICE_0004");
        // Every level starts from AVAILABLE, since uninstall begins from a running cluster.
        INFO.setClusterState(ClusterState.AVAILABLE);
        INFO.setServiceState(ServiceState.AVAILABLE);
        INFO.setRoleState(RoleState.AVAILABLE);
        INFO.setInstanceState(RoleInstanceState.AVAILABLE);
        INFO.setServiceEventType(ServiceEventType.UNINSTALL);
        INFO.setRoleEventType(RoleEventType.UNINSTALL);
        INFO.setInstanceEventType(RoleInstanceEventType.UNINSTALL);
        // Every level uses UNAVAILABLE as its positive state and UNINSTALL_FAILED as its negative
        // state, unlike post-install, whose role and instance negatives are their starting state.
        INFO.setServicePostiveStates(EnumSet.of(ServiceState.UNAVAILABLE));
        INFO.setServiceNegativeStates(EnumSet.of(ServiceState.UNINSTALL_FAILED));
        INFO.setRolePostiveStates(EnumSet.of(RoleState.UNAVAILABLE));
        INFO.setRoleNegativeStates(EnumSet.of(RoleState.UNINSTALL_FAILED));
        INFO.setInstancePostiveStates(EnumSet.of(RoleInstanceState.UNAVAILABLE));
        INFO.setInstanceNegativeStates(EnumSet.of(RoleInstanceState.UNINSTALL_FAILED));
    }

    public DryRunUninstallEntitiesCommand(int clusterId, List<UpdateEntity> entities,
                                          List<String> updateTargetPackList) {
        super(clusterId, entities, INFO, updateTargetPackList);
        // The cluster id goes onto the profile too, after the superclass has been given it.
        this.getProfile().setClusterId(clusterId);
    }

    @Override
    public String toString() {
        return "Uninstall Entities Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Resource key for the description; the post-install command uses a different key.
        return "RESID_OM_COMMAND_DESCRIPTION_0043";
    }

}
