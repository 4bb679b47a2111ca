/*
 * Runs a patch's configuration update as a dry run on one cluster and reports which entities
 * failed to configure. execute puts the whole cluster tree into dry-run configure mode, marks the
 * affected role instances out of sync against their base pack, and switches the cluster definition
 * to targetStack. It then injects definitions, persists and resolves the modified configurations,
 * and runs the supplied task. Instances not left in CONFIGURED or WAITINGFORLOAD are reported as
 * failed. In every path past the cluster lookup, the finally block restores the previous stack
 * name, and postConfig clears the dry-run markings and forces a rollback of the persisted
 * configuration data. The helpers share the managedCluster and instancesOutofsync fields, which
 * execute fills before calling them.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.reader.StackUpgradeDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import javafx.util.Pair;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Named("DryRunConfigurations4Patch")
public class DryRunConfigurations4Patch
{
    private static final Logger LOG = LoggerFactory.getLogger(DryRunConfigurations4Patch.class);

    @Inject
    protected ClusterUtil clusterUtil;

    @Inject
    protected transient MethodLevelInstanceFactory factory;

    @Inject
    protected transient StackUpgradeDefinitions stackUpgradeDef;

    @Inject
    protected transient ConfigDefinitionRepository configDefRep;

    @Inject
    protected transient ConfigRuntimeRepository configRuntimeRep;

    @Inject
    protected transient ConfigResolverUtil configResolver;
    
    @Inject
    private PatchManager patchManager;
    
    @Autowired
    private FaultTolerantUtil faultTolerant;
    
    /**
     * Set by execute before any helper runs; preConfig, initClusterEntity and postConfig
     * dereference it without a null check, relying on execute's guard.
     */
    private ManagedCluster managedCluster;
    /**
     * Stack name the cluster definition is switched to for the dry run; no shown code changes it
     * from this initial value.
     */
    private String targetStack = "DEFAULT_STACK";
    /**
     * Instances marked out of sync by the init*Entity helpers; initConfigFMSStatus and postConfig
     * read it. Duplicates are kept if an instance is reached twice.
     */
    private List<ManagedRoleInstance> instancesOutofsync = new LinkedList<>();
    
    /**
     * Variant for the older task type: it records progress on the task and returns only the list
     * of failed instances, with an empty list meaning success.
     */
    public List<ManagedRoleInstance> execute(int clusterId, ClusterTask configureCluster, ConfigurationsSummary modifiedConfigSummary,
                                             List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities,
                                             boolean isAddInstance) {
      LOG.info("Begin to execute updating entities configurations.");
      
      // Missing input returns an empty list, read by callers as no failures, before any state is
      // touched.
      if(installedEntities == null || modifiedConfigSummary == null || configureCluster == null) {
          return new LinkedList<>();
      }
      
      // Progress is started only after the inputs are known to be non-null.
      configureCluster.setStartProgressInfo();
      
      managedCluster = clusterUtil.getManagedClusterById(clusterId);
      if (managedCluster == null) {
          return new LinkedList<>();
      }

      ClusterHandle cluserHandle = managedCluster.getClusterDef();
      if(cluserHandle == null) {
          return new LinkedList<>();
      }
      
      // Captured before updateStack so the finally block can restore the original stack and pass
      // it to the rollback.
      String backupStack = cluserHandle.getStackName();
      try {
          // Must precede initUpdateEntities. preConfig gives every instance the baseline pack and
          // CONFIGURED, and the init helpers then override the pack for the affected instances
          // with the patch manager's base pack name.
          preConfig();
          // 1. Mark the affected instances out of sync.
          initUpdateEntities(installedEntities);

          // 2. Inject configurations definition.
          cluserHandle.updateStack(targetStack);
          // Runs after updateStack, so the definitions injected belong to targetStack rather than
          // the cluster's own stack.
          configDefRep.injectConfigurationsToCluster(managedCluster, targetStack);

          // 3. Persist updated configurations.
          cluserHandle.setUpdatedConfigurations(configRuntimeRep.setUpdatedConfigurations(modifiedConfigSummary, cluserHandle));

          // 4. Resolve updated configuration.
          configResolver.resolveConfig(managedCluster, targetStack, false);
          
          // Runs after resolution and before the task: every instance is reset to CONFIGURED, then
          // only the collected ones get OUT_OF_SYNC when the task executes.
          initConfigFMSStatus(instancesOutofsync, managedCluster);

          // 5. Execute update config operation.
          configureCluster.execute(managedCluster, clusterUtil);

          // 6. Get instances that failed to configure.
          List<ManagedRoleInstance> failConfigUpdateInstanceList = faultTolerant.getFailedInstancesByState(installedEntities, EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
          		EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
          // Any instance outside the two accepted states marks the whole step FAILURE.
          if(failConfigUpdateInstanceList.isEmpty()) {
              configureCluster.setEndProgressInfo(Step.StepStatus.SUCCESS);
          } else {
              configureCluster.setEndProgressInfo(Step.StepStatus.FAILURE);
          }
          
          return failConfigUpdateInstanceList;
      }catch(Exception e) {
          // An exception always ends the step as FAILURE. The returned list still comes from
          // current instance states, so it can be empty even here.
          configureCluster.setEndProgressInfo(Step.StepStatus.FAILURE);
          LOG.error("", e);
          return faultTolerant.getFailedInstancesByState(installedEntities, EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
        		   EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
      } finally {
          // Stack is restored first; postConfig then rolls persisted data back against that same
          // restored stack name.
          cluserHandle.updateStack(backupStack);
          postConfig(backupStack, cluserHandle, instancesOutofsync, isAddInstance);
      }   
    }

    /**
     * Variant for the standard task type: no progress info is recorded, and the result pairs the
     * failed instances with an explicit status.
     */
    public Pair<List<ManagedRoleInstance>, ResultStatus> execute(int clusterId, com.huawei.bigdata.om.controller.operation
                                                                                .commandtask.standard.ClusterTask configureCluster,
                                                                  ConfigurationsSummary modifiedConfigSummary,
                                                                  List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
                                                                          installedEntities,
                                                                  boolean isAddInstance) {
        LOG.info("Begin to execute updating entities configurations.");

        // Missing input or cluster yields an empty list paired with SUCCESS, and no dry-run state
        // is set.
        if (installedEntities == null || modifiedConfigSummary == null || configureCluster == null) {
            return new Pair(Collections.emptyList(), ResultStatus.SUCCESS);
        }

        managedCluster = clusterUtil.getManagedClusterById(clusterId);
        if (managedCluster == null) {
            return new Pair(Collections.emptyList(), ResultStatus.SUCCESS);
        }

        ClusterHandle cluserHandle = managedCluster.getClusterDef();
        if (cluserHandle == null) {
            return new Pair(Collections.emptyList(), ResultStatus.SUCCESS);
        }

        String backupStack = cluserHandle.getStackName();
        try {
            preConfig();
            // 1. Mark the affected instances out of sync.
            initUpdateEntities(installedEntities);

            // 2. Inject configurations definition.
            cluserHandle.updateStack(targetStack);
            configDefRep.injectConfigurationsToCluster(managedCluster, targetStack);

            // 3. Persist updated configurations.
            cluserHandle.setUpdatedConfigurations(configRuntimeRep.setUpdatedConfigurations(modifiedConfigSummary, cluserHandle));

            // 4. Resolve updated configuration.
            configResolver.resolveConfig(managedCluster, targetStack, false);

            initConfigFMSStatus(instancesOutofsync, managedCluster);

            // 5. Execute update config operation.
            configureCluster.execute(managedCluster, clusterUtil);

            // 6. Get instances that failed to configure.
            List<ManagedRoleInstance> failConfigUpdateInstanceList = faultTolerant.getFailedInstancesByState(installedEntities,
                    EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                    EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
            // CollectionUtils.isEmpty treats null and empty alike. For example, no failures gives
            // SUCCESS; two failed instances give those two with FAILURE.
            return new Pair(failConfigUpdateInstanceList,
                    CollectionUtils.isEmpty(failConfigUpdateInstanceList) ? ResultStatus.SUCCESS : ResultStatus.FAILURE);
        } catch (Exception e) {
            LOG.error("", e);
            // Unlike the normal path, the status here is always FAILURE, whatever the failed list
            // contains.
            return new Pair(faultTolerant.getFailedInstancesByState(installedEntities, EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                            EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD)),
                    ResultStatus.FAILURE);
        } finally {
            cluserHandle.updateStack(backupStack);
            postConfig(backupStack, cluserHandle, instancesOutofsync, isAddInstance);
        }
    }

    /**
     * Dispatches on runtime type, and the first matching branch wins; an entity of any other type
     * is ignored.
     */
    private void initUpdateEntities(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> 
                                    installedEntities) {
        for(ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : installedEntities) {
            if(entity instanceof ManagedCluster) {
                initClusterEntity();
            }else if(entity instanceof ManagedService) {
                initServiceEntity((ManagedService)entity);
            }else if (entity instanceof ManagedRole) {
                initRoleEntity((ManagedRole)entity);
            }else if(entity instanceof ManagedRoleInstance) {
                initInstanceEntity((ManagedRoleInstance)entity);
            }
        }
    }

    /**
     * Ignores the entity passed in and expands the managedCluster field into all its services.
     */
    private void initClusterEntity() {
    	for(ManagedService service : managedCluster.getServices()) {
    		initServiceEntity(service);
    	}
        
    }
    /**
     * Every instance of the service gets the out-of-sync configure state, the base pack derived
     * from the service's pack name, and the baseline flag, and is collected. A null service is
     * skipped.
     */
    private void initServiceEntity(ManagedService service) {
        if(service == null) {
            return;
        }
        String targetPack = patchManager.getBasePackName(service.getPackName());
        for(ManagedRoleInstance instance : service.getRoleInstances()) {
        	instance.setConfigreFSMStateForOutofsync();
    		instance.setDryRunPack(targetPack);
    		instance.setBaseLineConfig(true);
    		instancesOutofsync.add(instance);
		}
    }
    /**
     * Same marking as for a service, but limited to this role's instances and using the role's
     * pack name.
     */
    private void initRoleEntity(ManagedRole role) {
        if(role == null) {
            return;
        }
        String targetPack = patchManager.getBasePackName(role.getPackName());
        for(ManagedRoleInstance instance : role.getRoleInstances()) {
        	instance.setConfigreFSMStateForOutofsync();
    		instance.setDryRunPack(targetPack);
    		instance.setBaseLineConfig(true);
    		instancesOutofsync.add(instance);
		}
    }
    /**
     * The base pack goes to every sibling instance of the same role, but only this instance is
     * marked out of sync, flagged as baseline and collected.
     */
    private void initInstanceEntity(ManagedRoleInstance instance) {
        if(instance == null) {
            return;
        }
        String targetPack = patchManager.getBasePackName(instance.getPackName());
        ManagedRole role = instance.getAssociatedRole();
        for(ManagedRoleInstance intan : role.getRoleInstances()) {
        	intan.setDryRunPack(targetPack);
        }
        instance.setConfigreFSMStateForOutofsync();
        instance.setBaseLineConfig(true);
        instancesOutofsync.add(instance);
    }
    
    /**
     * Switches the cluster into dry-run configure mode and sets cluster, services, roles and
     * instances to their CONFIGURED dry-run state. Each instance's pack is the baseline stack that
     * ClusterVersion derives from its service's pack name.
     */
    private void preConfig() {
    	managedCluster.setDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, true);
    	managedCluster.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, ClusterState.CONFIGURED);
    	for(ManagedService service : managedCluster.getServices()) {
    		ClusterVersion version = new ClusterVersion(service.getPackName());
    		String basePackName = version.getBaselineStack();
    		service.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, ServiceState.CONFIGURED);

    		for(ManagedRole role : service.getRoles()) {
    			role.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, RoleState.CONFIGURED);
    			for(ManagedRoleInstance instance : role.getRoleInstances()) {
    				instance.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, RoleInstanceState.CONFIGURED);
    				instance.setDryRunPack(basePackName);
    			}
    		}
    	}
    	
    }
    
    
    /**
     * Turns dry-run mode off and clears the dry-run pack and baseline flag on every instance of
     * every service, then force-rolls back persisted configuration data to the given stack.
     */
    private void postConfig(String stack, ClusterHandle cluserHandle, List<ManagedRoleInstance> instancesOutofsync, boolean isAddInstance) {
    	managedCluster.setDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, false);
    	for(ManagedService service : managedCluster.getServices()) {
    		for(ManagedRoleInstance instance : service.getRoleInstances()) {
    				instance.setDryRunPack(null);
        			instance.setBaseLineConfig(false);
        		}
    	}
    	
    	// When instances are being added, the collected instances are detached from their roles
    	// around the rollback.
    	if (isAddInstance) {
            try {
                for (ManagedRoleInstance instance : instancesOutofsync) {
                    ManagedRole role = instance.getAssociatedRole();
                    if (role != null) {
                        role.detach(instance);
                    }
                }
                // The surrounding finally makes sure detachRollback runs for each collected
                // instance even if this rollback throws.
                configRuntimeRep.forceRollbackPersistData(stack, cluserHandle, configDefRep);
            } finally {
                for(ManagedRoleInstance instance : instancesOutofsync) {
                    ManagedRole role = instance.getAssociatedRole();
                    if(role != null) {
                        role.detachRollback(instance);
                    }
                }
            }
        }else {
            // Without added instances the rollback runs with no detaching.
            configRuntimeRep.forceRollbackPersistData(stack, cluserHandle, configDefRep);
        }
    }

	/**
	 * The parameters shadow the fields of the same names; execute passes the fields themselves.
	 */
	private void initConfigFMSStatus(List<ManagedRoleInstance> instancesOutofsync, ManagedCluster managedCluster) {
		if(managedCluster == null) {
			return;
		}
		
		// First pass covers every instance of every service; it must come before the second, or
		// the OUT_OF_SYNC marks would be overwritten.
		for(ManagedService service : managedCluster.getServices()) {
			for(ManagedRoleInstance instance : service.getRoleInstances()) {
				instance.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, 
						RoleInstanceState.CONFIGURED);
			}
		}
		
		// Second pass puts OUT_OF_SYNC back only on the instances collected by the init helpers.
		for(ManagedRoleInstance instance : instancesOutofsync) {
			instance.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, 
					RoleInstanceState.OUT_OF_SYNC);
		}
		
	}
}
