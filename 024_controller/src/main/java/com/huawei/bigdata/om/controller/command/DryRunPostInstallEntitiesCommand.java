/*
 * Dry-run command that runs post-install for a list of update entities, starting from INSTALLED at
 * every level and firing INITIALIZE on services and RUN_POST_INSTALL on roles and instances. It
 * supplies a fixed DryRunInstallationInfo to DryRunInstallationCommand, together with the cluster
 * id, entities and target pack list, and the superclass does the rest. Apart from that it only
 * gives the command's display name, its description resource key and its option type.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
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
 * Initialize service command
 */
@Component
@Scope("prototype")
@Named("dryRunPostInstallEntitiesCommand")
public class DryRunPostInstallEntitiesCommand extends DryRunInstallationCommand{
    /**
     * One instance is built when the class loads and shared by every command of this class, since
     * the same reference is passed to each constructor call.
     */
    private static final DryRunInstallationInfo INFO = new DryRunInstallationInfo();
    static {
        INFO.setTaskName("RESID_OM_SERVICE_0001");
        INFO.setClusterState(ClusterState.INSTALLED);
        INFO.setServiceState(ServiceState.INSTALLED);
        INFO.setRoleState(RoleState.INSTALLED);
        INFO.setInstanceState(RoleInstanceState.INSTALLED);
        INFO.setServiceEventType(ServiceEventType.INITIALIZE);
        INFO.setRoleEventType(RoleEventType.RUN_POST_INSTALL);
        INFO.setInstanceEventType(RoleInstanceEventType.RUN_POST_INSTALL);
        // Services count AVAILABLE as positive and INITIALIZE_FAILED as negative, matching the
        // INITIALIZE event set above.
        INFO.setServicePostiveStates(EnumSet.of(ServiceState.AVAILABLE));
        INFO.setServiceNegativeStates(EnumSet.of(ServiceState.INITIALIZE_FAILED));
        INFO.setRolePostiveStates(EnumSet.of(RoleState.AVAILABLE));
        // For roles and instances the negative set is INSTALLED, the same state they start in, so
        // an entity that does not move on falls in the negative set.
        INFO.setRoleNegativeStates(EnumSet.of(RoleState.INSTALLED));
        INFO.setInstancePostiveStates(EnumSet.of(RoleInstanceState.AVAILABLE));
        INFO.setInstanceNegativeStates(EnumSet.of(RoleInstanceState.INSTALLED));
    }

    public DryRunPostInstallEntitiesCommand(int clusterId, List<UpdateEntity> entities,
                                           List<String> updateTargetPackList) {
        super(clusterId, entities, INFO, updateTargetPackList);
        // After the superclass constructor runs, the cluster id is also written onto the command's
        // profile, so progress records carry it.
        this.getProfile().setClusterId(clusterId);
    }

    @Override
    public String toString() {
        return "Initialize Entities Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0042";
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        // Marks this command as an UPGRADE operation; the uninstall counterpart below leaves this
        // to the superclass.
        return CommandOptionType.UPGRADE;
    }
}
