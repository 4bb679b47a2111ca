/*
 * Checks that a configuration-synchronization request can proceed, then runs a nested
 * configuration-update command that shares this command's profile. execute opens a verification
 * step and gets the update command from the injected factory. It copies the update command's
 * logical steps into this profile and hands it the same profile. It then checks the cluster
 * handle, that the service exists, the update mode and, for a positive instance id, the node's
 * isolation state. When every check passes, it marks either that instance or the named service as
 * out of sync, runs the update command and takes over its status, while each failed check ends the
 * command with FAILURE before the update runs.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Named("configurationsSynchronizeCommand")
public class ConfigurationsSynchronizeCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationsSynchronizeCommand.class);

    /**
     * Scope of the synchronization; execute only distinguishes CLUSTER_OPERATION, which skips the
     * service-existence check.
     */
    public enum ConfigOperation{
        CLUSTER_OPERATION,
        SERVICE_OPERATION,
        ROLE_OPERATION,
        INSTANCE_OPERATION;
    }
    @Inject
    ConversionUtil converterUtil;

    @Inject
    ClusterUtil clusterUtil;
    private Cluster requestedCluster;
    private String serviceName = "";
    /**
     * -1 means no single instance; execute treats any id of zero or below as a service or cluster
     * request, not an instance request.
     */
    private int instanceId = - 1;
    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    private Clusters clsHandles;
    private ConfigOperation operationType;

    /**
     * Leaves instanceId at -1, so execute takes the service/cluster branch for commands built this
     * way.
     */
    public ConfigurationsSynchronizeCommand(final Cluster cluster, final String serviceName, ConfigOperation operationType) {
        this.requestedCluster = cluster;
        this.serviceName = serviceName;
        this.operationType = operationType;
        this.getProfile().setClusterId(cluster.getId());
    }

    public ConfigurationsSynchronizeCommand(final Cluster cluster, final String serviceName, final int instanceId, ConfigOperation operationType) {
        this.requestedCluster = cluster;
        this.serviceName = serviceName;
        this.instanceId = instanceId;
        this.operationType = operationType;
        this.getProfile().setClusterId(cluster.getId());
    }

    @Override
    public String toString() {
        return "Synchronize Configurations Command";
    }


    @Override
    public void execute() {
        SimpleTask verification = new SimpleTask("RESID_OM_STEPCOMMON_0001");
        addStep(verification.getStep());
        // The nested update is created with the internal-command flag set to true, because it runs
        // inside this command rather than on its own.
        ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class, requestedCluster, true);
        if (updateCommand == null) {
            LOG.error("Create {} command failed. clusterId = {}", ConfigurationsUpdateCommand.class, requestedCluster.getId());
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            return;
        }
        // The update's steps are appended after the verification step, and the next line makes the
        // update write into this same profile, so one profile shows verification followed by the
        // update progress.
        for (Step step : updateCommand.getProfile().getLogicalSteps()) {
            appendStep(step);
        }
        updateCommand.setProfile(getProfile());

        // The verification step's begin time is set only after the factory succeeds; an earlier
        // factory failure leaves the step unstarted.
        verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        verification.updateStepProgressInfo("Verification starts.");
        ClusterHandle clusterHandle = clsHandles.getClusterHandleById(requestedCluster.getId());
        if (clusterHandle == null) {
            LOG.error("Get current cluster handle failed, clusterId {}", requestedCluster.getId());
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Get current cluster handle failed.");
            updateStatus(CommandProfile.CommandStatus.FAILURE,"RESID_OM_CONFIGAUDIT_0002", requestedCluster.getId());
            return;
        }
        // Progress values 30, 60 and 70 record which checks have passed, so a failure's last value
        // shows where verification stopped.
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 30);
        // For CLUSTER_OPERATION the serviceName is not validated at all; for any other operation
        // type a missing service fails with RESID_OM_CONFIGAUDIT_0003.
        if ((! ConfigOperation.CLUSTER_OPERATION.equals(operationType)) && (clusterUtil.getServiceByName(requestedCluster.getId(), serviceName) == null)) {
            LOG.error("Service {} does not exists in cluster, current cluster id is {}", serviceName, requestedCluster.getId());
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, String.format(Locale.ENGLISH, "Service %s does not exist in the cluster.", serviceName));
            updateStatus(CommandProfile.CommandStatus.FAILURE,"RESID_OM_CONFIGAUDIT_0003",this.serviceName);
            return;
        }
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 60);
        // In dry-run mode for configure operations the update-mode check is skipped; otherwise an
        // IllegalArgumentException from the check fails the command and carries its message into
        // the status.
        if (!clusterHandle.getManagedCluster().isDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE)){
            try {
                ControllerUtil.verifyClusterUpdateModeEnabled(clusterHandle.getManagedCluster());
            } catch (IllegalArgumentException e) {
                LOG.error("", e);
                verification.updateStepProgressInfo(e.getMessage());
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Verification has been completed.");
                updateStatus(CommandProfile.CommandStatus.FAILURE,"RESID_OM_CONFIGAUDIT_0001",e.getMessage());
                return;
            }
        }
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 70);
        // For example, instanceId 5 takes the single-instance path, while the default -1 or an id
        // of 0 marks the whole service through the else branch.
        if( 0 <instanceId ){
        	ManagedRoleInstance managedRoleInstance = getManagedRoleInstance(serviceName,instanceId,clusterHandle);
        	if(null == managedRoleInstance){
        		 LOG.error("Failed to get managed instance with id" + instanceId);
                 verification.setEndProgressInfo(Step.StepStatus.FAILURE, String.format(Locale.ENGLISH, "Get managed instance fails with instanceId %s.", instanceId));
                 updateStatus(CommandProfile.CommandStatus.FAILURE,"RESID_OM_CONFIGAUDIT_0004",instanceId);
                 return;
        	}
        	// An instance on an isolated node is refused before its state is touched.
        	if (managedRoleInstance.getAssociatedNode().getNodeOperationState() == NodeOperationState.ISOLATED) {
                LOG.error("Node {} in isolation , can not be update instance {} configurations.", managedRoleInstance.getAssociatedNode().getId(), managedRoleInstance.getName());
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, String.format(Locale.ENGLISH, "The host %s has been isolated, Can not synchronize instance %s configuration.", managedRoleInstance.getAssociatedNode().getId(), managedRoleInstance.getName()));
                updateStatus(CommandProfile.CommandStatus.FAILURE,"RESID_OM_ISOLATION_0008");
                return;
        	}
        	// The out-of-sync mark is applied only after every check has passed, so a failed
        	// request leaves the instance state unchanged.
        	managedRoleInstance.setConfigreFSMStateForOutofsync();
        }
        else{
        	ManagedCluster newCluster = clusterHandle.getManagedCluster();
        	// Applies the out-of-sync mark for serviceName through ConversionUtil; for
        	// CLUSTER_OPERATION this name was not checked above.
        	converterUtil.updateConfigFSMStateForOutOfSync(newCluster,serviceName);
        }
        verification.updateStep(Step.StepStatus.SUCCESS, 100);
        verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        verification.updateStepProgressInfo("Verification has been completed.");
        // The update runs in this same call after the verification step is closed, and its final
        // status becomes this command's status.
        updateCommand.execute();
        setCommandStatus(updateCommand.getCommandStatus());
    }

    // Looks up the role instance with the given id within the first service of the given name.
    private ManagedRoleInstance getManagedRoleInstance(String serviceName, int instanceId, ClusterHandle clusterHandle) 
    {
    	ManagedRoleInstance managedRoleInstance = null;
    	ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        List<ManagedService> managedServiceList = managedCluster.getServices();
        for (ManagedService managedService : managedServiceList) 
        {
            if (null == managedService) 
            {
                continue;
            }
            // Only the first non-null service whose name matches is searched, because the break at
            // the end of this loop body stops the service loop even when no instance matched.
            if(!serviceName.equals(managedService.getName()))
            {
            	continue;
            }
            Collection<Collection<ManagedRoleInstance>> values = managedService.getHostedInstancesData().values();
            for(Collection<ManagedRoleInstance> nodeinstances:values)
            {
            	if(null == nodeinstances)
            	{
            		continue;
            	}
            	for(ManagedRoleInstance roleInstanceItem:nodeinstances)
            	{
            		if(null==roleInstanceItem)
            		{
            			continue;
            		}
            		// The instance id is passed through Integer.valueOf and unboxed for the
            		// numeric comparison with instanceId.
            		if(Integer.valueOf(roleInstanceItem.getId()) == instanceId)
            		{
            			managedRoleInstance = roleInstanceItem;
            			// This break leaves only the per-node loop, so the remaining nodes are
            			// still scanned and a later instance with the same id would replace this
            			// match.
            			break;
            		}
            	}
            }
            break;
        }
    	// Returns null when no service matched or no instance in it had the id, which execute
    	// reports as RESID_OM_CONFIGAUDIT_0004.
    	return managedRoleInstance;
	}

	@Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0030";
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        // Marks this command as a configuration-sync operation, as distinct from the nested update
        // it runs.
        return CommandOptionType.SYNC_CONFIG;
    }

}
