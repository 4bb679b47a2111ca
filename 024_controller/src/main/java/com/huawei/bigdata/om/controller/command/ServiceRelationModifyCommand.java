/*
 * Re-points one component relation of a service to another service of the same component, then
 * pushes the change out as a configuration update. The command runs three phases in order. A
 * verification task checks the cluster, the service, the stack's relation list and the destination
 * service. A modify task then rebuilds the service's relate-to name list, and a
 * ConfigurationsUpdateCommand runs against this command's own profile so its steps and status show
 * up here. managedService is shared by all phases: init looks it up, verification looks it up
 * again and the modify task rewrites its relations.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ModifyRelationInfo;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * Command to modify which service a component of a service relates to.
 */
@Scope("prototype")
@Named("serviceRelationModifyCommand")
public class ServiceRelationModifyCommand extends AbstractCommand
{
  private static final Logger LOG = LoggerFactory.getLogger(ServiceRelationModifyCommand.class);
  
  @Inject
  private MethodLevelInstanceFactory factory;
  
  @Inject
  private StackDefinitions stackDefinations;
  
  @Inject
  private ClusterUtil clusterUtil;
  
  @Inject
  private Clusters clsHandles;
  
  /**
   * Request input; its cluster ID also becomes the profile's cluster ID in the constructor.
   */
  private ModifyRelationInfo modifyRelationInfo;
  
  /**
   * Request handed to the configuration update; built only after the relation change succeeds.
   */
  private Cluster requestedCluster;
  
  /**
   * Set during verification from the cluster handle; only its detached flag is checked.
   */
  private ManagedCluster managedCluster = null;
  
  /**
   * Service whose relations change; stays null if init finds no service, and
   * getCommandDescriptionLocale then shows the requested name instead.
   */
  private ManagedService managedService = null;
  
  /**
   * Both tasks are created in the constructor so their steps exist before execute registers them,
   * verification first and modify second.
   */
  private VerificationTask verification;
  
  private ModifyRelationTask modify;
  
  public ServiceRelationModifyCommand(ModifyRelationInfo modifyRelationInfo)
  {
    verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");
    modify = new ModifyRelationTask("RESID_OM_COMMAND_DESCRIPTION_0062");
    this.modifyRelationInfo = modifyRelationInfo;
    getProfile().setClusterId(modifyRelationInfo.getClusterID());
  }
  
  /**
   * Runs after injection because clusterUtil is not yet set in the constructor, so a display name
   * is available before execute runs.
   */
  @PostConstruct
  public void init()
  {
    managedService = clusterUtil.getServiceByName(modifyRelationInfo.getClusterID(), modifyRelationInfo.getServiceName());
  }
  
  @Override
  public void execute()
  {
    // Record as steps
    addStep(verification.getStep());
    addStep(modify.getStep());
    
    LOG.info("Modify service relation started. Service={} ,clusterId = {}",
             modifyRelationInfo.getServiceName(),
             modifyRelationInfo.getClusterID());
    
    LOG.info("Relation Component={}, destService={}", modifyRelationInfo.getComponentName(),
                                                      modifyRelationInfo.getDestServiceName());
    
    updateStatus(CommandStatus.IN_PROGRESS);
    
    // verification
    verification.setStartProgressInfo("Verification starts.");
    try {
      // checkArgument failures arrive as IllegalArgumentException; any other exception type is not
      // caught here and propagates out of execute.
      verification.validateParameters();
    } catch (IllegalArgumentException e) {
      LOG.error("ModifyServiceRelation verification failed due to {}", e);
      verification.setEndProgressInfo(StepStatus.FAILURE, "Error details : " + e.getMessage());
      updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
      return;
    }
    verification.setEndProgressInfo(StepStatus.SUCCESS, "Verification has been completed.");
    
    // An abort request between the phases ends the command before the relation list is touched.
    if (updateStatusIfAborting()) return;
    
    // Modify service relation
    modify.setStartProgressInfo("Modify service relation starts.");
    try {
      // Any exception is caught here, so a failed modify never reaches the configuration sync.
      modify.doModify();
    } catch (Exception e) {
      LOG.error("Error exist.", e);
      modify.setEndProgressInfo(StepStatus.FAILURE, "Error details: "+ e.getMessage());
      updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
      return;
    }
    modify.setEndProgressInfo(StepStatus.SUCCESS, "Modify service relation has been completed.");
    
    LOG.info("Modify success, begin to sychronize configuratioins.");
    
    // Synchronizing configuration files
    buildUpdateCommandRequest();
    // Must follow buildUpdateCommandRequest, whose requestedCluster is passed in here.
    ConfigurationsUpdateCommand updateCommand = 
        factory.produce(ConfigurationsUpdateCommand.class, 
            requestedCluster,
            true);
    
    // Copy the steps of the update command into this command's profile.
    for (Step step : updateCommand.getProfile().getLogicalSteps()){
      appendStep(step);
    }

    // Sharing one profile makes the update command's progress and status land in this command's
    // profile; its steps, copied above, follow the two local steps.
    updateCommand.setProfile(getProfile());
    updateCommand.execute();
    // The overall result is whatever the sync reports, so a sync failure fails the command
    // although the relation change above is not undone.
    setCommandStatus(updateCommand.getCommandStatus());
    
    LOG.info("Modify service {} relation complete. Result is {}.", modifyRelationInfo.getServiceName(), getCommandStatus());
  }

  /**
   * Build ConfigurationsUpdateCommand request.
   */
  private void buildUpdateCommandRequest()
  {
    requestedCluster = new Cluster();
    Cluster cluster = clusterUtil.getClusterById(modifyRelationInfo.getClusterID());
    // If the lookup returns null, an empty Cluster with no name, stack or ID is passed on.
    if ( cluster != null)
    {
      requestedCluster.setName(cluster.getName());
      requestedCluster.setStackModel(cluster.getStackModel());
      requestedCluster.setStack(cluster.getStack());
      requestedCluster.setId(modifyRelationInfo.getClusterID());
      ConfigurationsSummary configSummary = new ConfigurationsSummary();
      // The sync rewrites configuration without restarting affected components.
      configSummary.setRestartAffectedComponents(false);
      requestedCluster.setConfigurations(configSummary);
    }
  }
  
  /**
   * Implementation for verification of parameters and cluster's state.
   *
   */
  private class VerificationTask extends SimpleTask
  {
    public VerificationTask(String stepDescription)
    {
      super(stepDescription);
    }
    
    /**
     * validate parameters for modifying service relations.
     */
    private void validateParameters()
    {
      // Each check throws IllegalArgumentException with its message; progress rises 10, 30, 50,
      // 70, 90 as checks pass, and completion is left to execute.
      updateStep(StepStatus.IN_PROGRESS, 10.0f);
      int clusterId = modifyRelationInfo.getClusterID();
      Preconditions.checkArgument(clusterId > 0,
          "Cluster.Id must be a positive integer.");
      
      ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
      // Guava substitutes clusterId into a %s placeholder in the resource text, if the text has
      // one.
      Preconditions.checkArgument(clsHandle != null,
          LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0002"),
          clusterId);
      
      managedCluster = clsHandle.getManagedCluster();
      Preconditions.checkArgument(!managedCluster.isDetached(),
          "Failed to perform this operation. The specified cluster %s has been uninstalled.",
          clusterId);
      
      updateStep(StepStatus.IN_PROGRESS, 30.0f);
      String serviceName = modifyRelationInfo.getServiceName();
      // Looks the service up again, overwriting the value init found, so later phases use this
      // result.
      managedService = clusterUtil.getServiceByName(clusterId, serviceName);
      Preconditions.checkArgument(managedService != null,
          String.format(Locale.ENGLISH,
              LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0020"),
              serviceName));
      
      updateStep(StepStatus.IN_PROGRESS, 50.0f);
      String componentName = modifyRelationInfo.getComponentName();
      // Relations the stack definition allows for this service's component; the requested
      // component must be one of them.
      List<String> originRelations = stackDefinations.getComponentRelations(
          clusterUtil.getClusterHandleById(modifyRelationInfo.getClusterID()).getStackName(),
          managedService.getComponentPackName(), 
          managedService.getComponentName());
      Preconditions.checkArgument(originRelations.contains(componentName), 
          String.format(Locale.ENGLISH,
              LanguageRepository.getLanResById("en-us", "Component %s do not relate to %s."),
              managedService.getComponentName(), 
              componentName));
      
      updateStep(StepStatus.IN_PROGRESS, 70.0f);
      String destServiceName = modifyRelationInfo.getDestServiceName();
      ManagedService destManagedService = clusterUtil.getServiceByName(clusterId, destServiceName);
      Preconditions.checkArgument(destManagedService != null,
          String.format(Locale.ENGLISH,
              LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0020"),
              destServiceName));
      // The destination must belong to the named component: moving the relation for component X to
      // a service whose component is Y is rejected.
      Preconditions.checkArgument(StringUtils.equals(destManagedService.getComponentName(), componentName),
          String.format(Locale.ENGLISH, 
              LanguageRepository.getLanResById("en-us", "Component %s do not have service named %s."),
              componentName, 
              destServiceName));
      updateStep(StepStatus.IN_PROGRESS, 90.0f);
    }
  }
  
  /**
   * Implementation for modifying relations.
   *
   */
  private class ModifyRelationTask extends SimpleTask
  {
    public ModifyRelationTask(String stepDescription)
    {
      super(stepDescription);
    }
    
    /**
     * Rebuilds the relate-to list by name: entries of the requested component are replaced by the
     * destination, or dropped when the destination is empty, and every other entry keeps its name
     * and position.
     */
    private void doModify()
    {
      List<ManagedService> relateToServices = managedService.getAllRelateToServices();
      List<String> newRelateTos = new ArrayList<String>();
      boolean found = false;
      // Example: relations [a (component X), b (component Y)] with component X and destination c
      // give [c, b]; with an empty destination they give [b].
      for (ManagedService service : relateToServices)
      {
        if (StringUtils.equals(service.getComponentName(), modifyRelationInfo.getComponentName()))
        {
          found = true;
          if (StringUtils.isNotEmpty(modifyRelationInfo.getDestServiceName()))
          {
            LOG.info("Modify Service {} 's Component {} relation from {} to {}.",
                managedService.getName(),
                service.getComponentName(),
                service.getName(),
                modifyRelationInfo.getDestServiceName());
                
            modify.updateStepProgressInfo(
                "Modify Service " + managedService.getName()
                + " 's Component " + service.getComponentName()
                + " relation from " + service.getName()
                + " to " + modifyRelationInfo.getDestServiceName() + ".");
            
            newRelateTos.add(modifyRelationInfo.getDestServiceName());
          }
          continue;
        }
        newRelateTos.add(service.getName());
      }
      // No existing relation to that component, so the destination is appended: [b] with component
      // X and destination c becomes [b, c].
      if (!found)
      {
        newRelateTos.add(modifyRelationInfo.getDestServiceName());
      }
      // The whole list is replaced in one call, after the loop has finished.
      managedService.setRelateToService(newRelateTos);
    }
  }
  
  
  @Override
  public String getCommandDescriptionLocale()
  {
    String nameForDisplay;
    // The requested name stands in when init found no service for it.
    if (managedService == null)
      nameForDisplay = modifyRelationInfo.getServiceName();
    else
      nameForDisplay = managedService.getDisplayName();

    return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0061", nameForDisplay);
  }
}
