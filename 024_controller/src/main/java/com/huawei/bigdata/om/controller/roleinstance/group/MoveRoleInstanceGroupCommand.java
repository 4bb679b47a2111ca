/*
 * Moves role instances of one service role from source instance groups into a target group, then
 * runs a configuration update for the cluster. execute calls verify, then moveInstanceToNewGroup,
 * then builds a Cluster request and delegates to a ConfigurationsUpdateCommand whose logical steps
 * are appended to this command's profile. For each moved instance, its holder is detached from the
 * source group's config tree. When it held instance-level items, a new holder under the target
 * group's tree receives them and each value is persisted. Progress is reported through two tasks
 * whose steps init registers before execute can run.
 */
package com.huawei.bigdata.om.controller.roleinstance.group;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.MoveRoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.request.MoveRoleInstanceGroupRequest;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.AbstractCommand;
import com.huawei.bigdata.om.controller.command.ConfigurationsUpdateCommand;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ComponentConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.define.RoleConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.RoleInstanceConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives every retrieval a fresh instance, which matters because the fields hold
 * per-request state copied in the constructor.
 */
@Component
@Scope("prototype")
public class MoveRoleInstanceGroupCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(MoveRoleInstanceGroupCommand.class);
    
    /**
     * Resource key used both as the move step's name and as the command description.
     */
    private static final String MOVE_INSTANCE_TASK = "RESID_OM_ROLEINSTANCE_GROUP_0007";
    
    private static final String MOVE_ROLE_INSTANCE_FAIL = "RESID_OM_ROLEINSTANCE_GROUP_0008";

    private static final String MOVE_ROLE_INSTANCE_START = "Instance moving starts.";

    private static final String MOVE_ROLE_INSTANCE_TO_NEW_GROUP_FAIL = "Failed to move the instance to a new instance group.";
    
    private static final String MOVE_ROLE_INSTANCE_END = "Instance moving has been completed.";
    

    @Autowired
    private MethodLevelInstanceFactory factory;

    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    // service and role
    private String serviceName = "";
    private String roleName = "";
    /**
     * Must be positive; verify rejects zero or negative ids.
     */
    private int toGroupID;
    private boolean restartAffectedComponents = false;
    /**
     * Each entry names a source group id and the role instance ids to take from it; verify rejects
     * a null or empty collection.
     */
    private Collection<MoveRoleInstanceGroup> fromGroups;
    
    /**
     * Stays -1 only until the constructor copies the request's cluster id.
     */
    private int clusterID = -1;
    /**
     * Each task owns a Step that init registers, so progress set on the task shows in this
     * command's profile.
     */
    private SimpleTask verificationTask = new SimpleTask("RESID_OM_STEPCOMMON_0001");
    private SimpleTask moveInstanceTask = new SimpleTask(MoveRoleInstanceGroupCommand.MOVE_INSTANCE_TASK);

    @Autowired
    private ConfigRuntimeRepository configRuntimeRepository;

    /**
     * Copies request fields without checking them; validation waits for verify so that bad input
     * is reported through the verification step.
     */
    public MoveRoleInstanceGroupCommand(MoveRoleInstanceGroupRequest request) {
        clusterID = request.getClusterID();
        serviceName = request.getServiceName();
        roleName = request.getRoleName();
        toGroupID = request.getToGroupID();
        restartAffectedComponents = request.isRestartAffectedComponents();
        fromGroups = request.getFromGroups();
        getProfile().setClusterId(request.getClusterID());
    }

    /**
     * Runs after injection; steps are added in the order execute uses them, verification before
     * the move.
     */
    @PostConstruct
    private void init() {
        addStep(verificationTask.getStep());
        addStep(moveInstanceTask.getStep());
    }

    /**
     * Every exception from verification, the move or the update is caught here and turned into a
     * FAILURE status, so nothing propagates to the caller.
     */
    @Override
    public void execute() {
        try {
	    // verify the request
            verify();

	    // set instances into different instance group
            moveInstanceToNewGroup(clusterID);
	    
            // The request carries only cluster identity and the restart flag, and the factory
            // builds the update command from it plus the flag true.
            Cluster requestedCluster = buildUpdateCommandRequest();
            ConfigurationsUpdateCommand updateCommand = factory
                    .produce(ConfigurationsUpdateCommand.class,new Object[] {requestedCluster, true });
            
            // Appending the update's logical steps and then handing it this profile makes its
            // progress show after the verification and move steps in one profile.
            for (Step step : updateCommand.getProfile().getLogicalSteps()) {
                appendStep(step);
            }           
            
            updateCommand.setProfile(getProfile());
            // run the configuration update
            updateCommand.execute();
	    
	    // set the status of current command.
            setCommandStatus(updateCommand.getCommandStatus());
        } catch (Exception e) {          
            LOG.error("Failed to execute command due to exception.", e);
            // verify and moveInstanceToNewGroup replace the specific error with their own fixed
            // message, so for those failures the detail recorded here is that fixed message.
            updateStatus(CommandProfile.CommandStatus.FAILURE, MoveRoleInstanceGroupCommand.MOVE_ROLE_INSTANCE_FAIL, e.getMessage());
        }


    }

    /**
     * Build new config item for the instance group in a new instance group config tree which is created because of the role instance is newly-added into rolename.
     * @param managedRoleInstance
     * @param stackName
     * @param fromInstanceConfigHolder
     */
    private void updateRoleInstanceConfiguration(ManagedRoleInstance managedRoleInstance, String stackName, AbstractConfigurationsHolder fromInstanceConfigHolder)
    {
        // The host IP is the key of an instance's holder, the same key used when detaching it from
        // the source group.
        String ip = managedRoleInstance.getAssociatedNode().getHostIP();
        List<ConfigItem> extendsFromOldInstanceConfigItems = new ArrayList<ConfigItem>();
        RoleInstanceConfigurationsHolder newInstanceConfigHolder = null;
        if (fromInstanceConfigHolder != null) {
            for (ConfigItem configItem : fromInstanceConfigHolder.getConfigurationList()) {
                // Only items whose birth level is ROLE_INSTANCE, that is values set on the
                // instance itself, are carried over.
                if (configItem.getBirthLevel() == TYPE.ROLE_INSTANCE) {
                    extendsFromOldInstanceConfigItems.add(configItem);
                }
            }
        }
        // there is nothing to be moved from old instance group config tree to new instance group config tree
        if (extendsFromOldInstanceConfigItems.isEmpty()) {
            // This also covers a null source holder, so an instance without its own values gets no
            // holder under the target group.
            return;
        }
        
        // get the new target instance group config tree where is created for each instance group, and contains all the config items related to this instance group
        AbstractConfigurationsHolder toInstanceGroupConfigHolder = getRoleInstanceGroupConfigurationHolder(managedRoleInstance, stackName);
        // A name match means the target group has no holder of its own and the lookup fell back to
        // the role's placeholder; a real group holder is then created from the instance's
        // associated group, which the caller must already have switched to the target.
        if (StringUtils.equals("dummy roleInstanceGroup-id", toInstanceGroupConfigHolder.getName())) {
            RoleConfigurationsHolder roleConfigHolder = (RoleConfigurationsHolder)toInstanceGroupConfigHolder.getParent();
            toInstanceGroupConfigHolder = roleConfigHolder.createRoleInstanceGroupConfigHolder(managedRoleInstance.getAssociatedRoleInstanceGroup());
        }
                
        // create the role instance config holder under the target instance group
        newInstanceConfigHolder = new RoleInstanceConfigurationsHolder(ip, toInstanceGroupConfigHolder.getChild(TYPE.ROLE_INSTANCE, "dummy node-id"));
        newInstanceConfigHolder.setAssociatedManagedEntity(managedRoleInstance);
        toInstanceGroupConfigHolder.addChild(newInstanceConfigHolder, TYPE.ROLE_INSTANCE);

        // update all the role instance configs based on the old role instance configs
        for (ConfigItem configItem : extendsFromOldInstanceConfigItems) {
            // Each carried item is re-applied by name with the value map's "value" entry and its
            // config group, and the resulting record is persisted one at a time.
            Configuration configPersistenceData = newInstanceConfigHolder.updateConfiguration(configItem.getName(), configItem.getValue().get("value"), configItem.getConfigGroupName());
            configRuntimeRepository.persistConfiguration(configPersistenceData);
        }       
        return;       
    }
    
    /**
     * Walks the tree from cluster to service, role and instance group using the instance's
     * associated entities; Preconditions throws NullPointerException at the first missing level.
     */
    private AbstractConfigurationsHolder getRoleInstanceGroupConfigurationHolder(ManagedRoleInstance managedRoleInstance, String stackName)
    {
        AbstractConfigurationsHolder clusterConfigHolder = configDefinitionRepository.getRootConfigHandler(stackName, managedRoleInstance.getAssociatedService().getAssociatedCluster().getId());
        Preconditions.checkNotNull(clusterConfigHolder, "ManagedRoleInstance:%s does not have cluster managed entity.", managedRoleInstance.getName());
        
        ComponentConfigurationsHolder serviceConfigHolder = (ComponentConfigurationsHolder)clusterConfigHolder.getChild(TYPE.COMPONENT, managedRoleInstance.getAssociatedRole().getAssociatedService().getName());
        Preconditions.checkNotNull(serviceConfigHolder, "ManagedRoleInstance:%s does not have service managed entity.", managedRoleInstance.getName());
        
        RoleConfigurationsHolder roleConfigHolder = (RoleConfigurationsHolder)serviceConfigHolder.getChild(TYPE.ROLE, managedRoleInstance.getAssociatedRole().getName());       
        Preconditions.checkNotNull(roleConfigHolder, "ManagedRoleInstance:%s does not have role managed entity.", managedRoleInstance.getName());
        
        // Resolves from the instance's current group, so it returns the source group's holder
        // before reassignment and the target group's holder after it.
        AbstractConfigurationsHolder roleInstanceGroupConfigHolder = roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, managedRoleInstance.getAssociatedRoleInstanceGroup().getName());
        if (roleInstanceGroupConfigHolder == null) {
            // A group without its own holder falls back to the role's placeholder group holder,
            // which callers recognise by its name.
            roleInstanceGroupConfigHolder = roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, "dummy roleInstanceGroup-id");
        }
        Preconditions.checkNotNull(roleInstanceGroupConfigHolder, "ManagedRoleInstance:%s does not have instance group managed entity.", managedRoleInstance.getName());
        
       return roleInstanceGroupConfigHolder;
    }

    /**
     * If no handle exists for clusterID, the returned Cluster has no name, stack, id or
     * configurations summary set.
     */
    private Cluster buildUpdateCommandRequest() {
        Cluster requestedCluster = new Cluster();
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterID);
        if (clusterHandle != null) {
            requestedCluster.setName(clusterHandle.getName());
            requestedCluster.setStackModel(clusterHandle.getStackModel());
            requestedCluster.setStack(clusterHandle.getStackName());
            requestedCluster.setId(clusterID);
            
            ConfigurationsSummary configSummary = new ConfigurationsSummary();

            configSummary.setRestartAffectedComponents(restartAffectedComponents);
            requestedCluster.setConfigurations(configSummary);
        }

        return requestedCluster;
    }
    
    /**
     * Checks run in order, moving the step to 30% and then 60%; the first failure marks the step
     * FAILURE with its specific message and rethrows a generic RuntimeException.
     */
    private void verify() throws Exception {
    	try{
            this.verificationTask.setStartProgressInfo("Verification starts.");
            if(ValidateUtil.isEmpty(new String[] { serviceName, roleName})) {
                throw new RuntimeException("Verification failed, serviceName or roleName is empty.");
            }
            this.verificationTask.updateStep(Step.StepStatus.IN_PROGRESS, 30.0F);
            
            if(toGroupID <= 0) {
                throw new RuntimeException("Verification failed, target instance group id is invalid.");
            }
            this.verificationTask.updateStep(Step.StepStatus.IN_PROGRESS, 60.0F);
            
            if(CollectionUtils.isEmpty(fromGroups)) {
                throw new RuntimeException("Verification failed, from instance group is empty.");
            }
            
            verificationTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");
    	} catch (Exception e) {
            LOG.error("Failed to verify request for exception.", e);
            verificationTask.setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());
            // Callers see only this fixed message, while the specific reason stays on the
            // verification step.
            throw new RuntimeException("Verification failed.");
        }

    }
    
    /**
     * For every listed instance it detaches the holder from the source group, reassigns the group
     * and rebuilds the holder under the target group; persistence data is pushed once after all
     * groups are handled.
     */
    private void moveInstanceToNewGroup(int clusterId) throws Exception {
        try {
        	this.moveInstanceTask.setStartProgressInfo(MoveRoleInstanceGroupCommand.MOVE_ROLE_INSTANCE_START);
        	
            ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
            if (managedCluster == null) {
                throw new RuntimeException("ManagedCluster is null.");
            }
            ManagedService managedService = managedCluster.getService(serviceName);
    		// A missing service or role fails with IllegalArgumentException from Preconditions,
    		// which the catch below converts like any other error.
    		Preconditions.checkArgument(managedService != null, "The service %s is invalid.", serviceName);
    		
            ManagedRole managedRole = managedService.getRole(roleName);
            Preconditions.checkArgument(managedRole != null, "The service %s role %s is invalid.", serviceName, roleName);
            
            ManagedRoleInstanceGroup moveToManagedGroup = managedRole.getRoleInstanceGroup(toGroupID);
            if (moveToManagedGroup == null) {
            	throw new RuntimeException("The target managed roleInstance group is null.");
            }
                        
            // The stack name selects which root config tree the holder lookups use.
            String stackName = managedCluster.getClusterDef().getStackName();

            for (MoveRoleInstanceGroup moveFromGroup : fromGroups) {              
                // to-fromGroup instance belong to same group, skip!
                if (toGroupID == moveFromGroup.getGroupID()) {
                    LOG.info("Source groupID {} equals target groupID {}.", moveFromGroup.getGroupID(), toGroupID);
                    continue;
                }
       
                for (Integer roleInstanceID : moveFromGroup.getRoleInstances()) {
                    ManagedRoleInstance managedRoleInstance = managedRole.getRoleInstanceByID(roleInstanceID);
                    
                    // Looked up before setAssociatedRoleInstanceGroup runs, so this resolves to
                    // the source group's holder.
                    AbstractConfigurationsHolder fromInstanceGroupConfigHolder =  getRoleInstanceGroupConfigurationHolder(managedRoleInstance, stackName);
                    AbstractConfigurationsHolder fromInstanceConfigHolder = fromInstanceGroupConfigHolder.getChild(TYPE.ROLE_INSTANCE, managedRoleInstance.getAssociatedNode().getHostIP());
                    // If the instance had no holder under its IP, null flows on and
                    // updateRoleInstanceConfiguration returns without creating one.
                    if (fromInstanceConfigHolder != null) {
                        fromInstanceGroupConfigHolder.removeChild(fromInstanceConfigHolder);
                    }
                    
                    // Must precede updateRoleInstanceConfiguration, which finds the target holder
                    // through the instance's associated group.
                    managedRoleInstance.setAssociatedRoleInstanceGroup(moveToManagedGroup);
                    updateRoleInstanceConfiguration(managedRoleInstance, stackName, fromInstanceConfigHolder);
                }
                
            }

            // Runs once for the cluster after the loops, so per-instance persistConfiguration
            // calls are followed by a single send.
            configRuntimeRepository.sendPersistenceData(clusterId);
    		
            this.moveInstanceTask.setEndProgressInfo(Step.StepStatus.SUCCESS, MoveRoleInstanceGroupCommand.MOVE_ROLE_INSTANCE_END);
        	
            
    	} catch (Exception e) {
            LOG.error("Failed to move roleInstance to new roleInstance group.", e);
            this.moveInstanceTask.setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());
            // The specific cause is kept on the move step, and execute receives only this fixed
            // message.
            throw new RuntimeException(MoveRoleInstanceGroupCommand.MOVE_ROLE_INSTANCE_TO_NEW_GROUP_FAIL);
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Reuses the move step's resource key as the command's description.
        return MoveRoleInstanceGroupCommand.MOVE_INSTANCE_TASK;
    }

}
