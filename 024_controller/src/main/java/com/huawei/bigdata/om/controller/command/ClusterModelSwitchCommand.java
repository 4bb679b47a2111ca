package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.Role;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Named("clusterModelSwitchCommand")
public class ClusterModelSwitchCommand extends AbstractCommand {
  private static final Logger LOG = LoggerFactory.getLogger(ClusterModelSwitchCommand.class);
  @Inject
  ConversionUtil converterUtil;
  @Inject
  DataPersistTransactionContext<Configuration> dataPersistTransactionContext;
  /**
   * Filled by removePersistedConfigByStackModel with every non-null configuration not chosen for
   * deletion, then read by reloadPersistData to replay those configurations after the definitions
   * are reloaded.
   */
  List<Configuration> waitForReloadConfigs = new ArrayList<Configuration>();
  @Inject
  protected ConfigResolverUtil configurationResolver;

  @Inject
  private MethodLevelInstanceFactory factory;
  @Inject
  private Clusters clsHandles;
  @Inject
  private ConfigDefinitionRepository configDefRep;
  @Inject
  private ConfigRuntimeRepository configRuntimeRep;
  @Inject
  private MetaConfigurationsFinder metaConfigurationsFinder;
  @Inject
  private PersistenceQueryHandler persistenceQueryHandler;

  /**
   * Base directory used by restartRelatedProcess to build the paths of the acs_cmd.sh and
   * aos_cmd.sh scripts under sbin.
   */
  @Value("${controller.conf.nodesetup.param.CONTROLLER_HOME}")
  private String controllerHome;
  private Cluster requestedCluster;
  private String requestStackModel;
  /**
   * Stays null until VerificationTask.validateCluster sets it, so every step after verification
   * depends on verification having succeeded.
   */
  private ClusterHandle clsHandle;
  private VerificationTask verification = new VerificationTask("Verifying Request.");


  /**
   * The cluster must be non-null because its id is read at once to tag this command's profile.
   */
  public ClusterModelSwitchCommand(Cluster cluster, String clusterModel) {
    this.requestedCluster = cluster;
    this.requestStackModel = clusterModel;
    this.getProfile().setClusterId(cluster.getId());
  }

  /**
   * Adds the verification step to the profile first; configCluster appends the update command's
   * steps after it.
   */
  @PostConstruct
  protected void createTasksAndAddSteps() {
    addStep(verification.getStep());
  }

  @Override
  public void execute() {
    // Each stage that fails sets the FAILURE status itself and returns, so later stages such as
    // the process restart are skipped.
    LOG.info("Starting execute ClusterModelSwitchCommand. clusterId = {}", requestedCluster.getId());
    // Verification Step
    if (!vefifyRequest()) {
      return;
    }
    try {
      // The handle gets the requested model before the stored configurations are removed and
      // reloaded.
      clsHandle.setStackModel(requestStackModel);//update stack definition
      if (!updateConfigurations()) {
        return;
      }
      configCluster();
      restartRelatedProcess();
    } catch (Exception e) {
      LOG.error("Command Executon Fail due to {}", e);
      updateStatus(CommandProfile.CommandStatus.FAILURE, "Failed to switch cluster mode.");
    }
  }

  /**
   * 述：更新集群配置
   */
  private boolean updateConfigurations() {
    // Removal runs before reload because it is what fills waitForReloadConfigs; if it fails,
    // execute returns early and neither configCluster nor the restart runs.
    boolean result = removePersistedConfigByStackModel(
      clsHandle.getStackName(),
      clsHandle.getManagedCluster().getId(),
      getRemoveStack());
    if (!result) {
      LOG.error("Failed to remove persisted configurations of stack mode {}.",getRemoveStack());
      updateStatus(CommandProfile.CommandStatus.FAILURE, "Failed to switch cluster mode.");
      return false;
    }
    reloadPersistData(clsHandle.getStackName(),
      requestStackModel,
      clsHandle.getManagedCluster());
    return true;
  }

  private String getRemoveStack() {
    if ("NoSec".equals(requestStackModel)) {
      return "Sec";
    }
    return "NoSec";
  }

  private void configCluster() {
    ManagedCluster newCluster = clsHandle.getManagedCluster();
    converterUtil.updateConfigFSMStateForOutOfSync(newCluster, "");
    ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class, requestedCluster);
    // The update command's steps are appended here, and then the command takes over this profile,
    // so its progress is reported under this command. Its final status is copied back afterwards.
    for(Step step : updateCommand.getProfile().getLogicalSteps()){
      appendStep(step);
    }
    updateCommand.setProfile(getProfile());
    updateCommand.execute();
    this.setCommandStatus(updateCommand.getCommandStatus());
  }

  private void restartRelatedProcess(){
    // Each script is run as force-stop followed by start, joined by &&, so start runs only if
    // force-stop succeeds. The output is only logged and does not change the command status.
    String acsCmd = "sh " + controllerHome + "/sbin/acs_cmd.sh";
    String aosCmd = "sh " + controllerHome + "/sbin/aos_cmd.sh";
    LOG.info("Executing acs_cmd.sh result: {}.", ShellUtil.getResult(acsCmd + " force-stop && " + acsCmd + " start"));
    LOG.info("Executing aos_cmd.sh result: {}.", ShellUtil.getResult(aosCmd + " force-stop && " + aosCmd + " start"));
  }

  @Override
  public String getCommandDescription() {
    // Same resource key as toString.
    return "RESID_OM_COMMAND_DESCRIPTION_0040";
  }

  @Override
  public String toString(){
    return "RESID_OM_COMMAND_DESCRIPTION_0040";
  }

  /**
   * The finally block always records the end time and the "completed" message, even after a
   * failure, so that message follows the exception message in the step's progress info.
   */
  private boolean vefifyRequest(){
    verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
    verification.updateStepProgressInfo("Verification starts.");
    try {
      verification.validateCluster();
    } catch (Exception e) {
      LOG.error("Command Executon Fail due to {}", e);
      verification.updateStepProgressInfo(e.getMessage());
      updateStatus(CommandProfile.CommandStatus.FAILURE,  "Failed to switch cluster mode.");
      return false;
    } finally {
      verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
      verification.updateStepProgressInfo("Verification has been completed.");
    }
    return true;
  }

  /**
   * A non-static inner class, so validateCluster can assign the outer clsHandle and read
   * requestedCluster.
   */
  private class VerificationTask extends SimpleTask {

    public VerificationTask(String stepDescription) {
      super(stepDescription);
    }

    private void validateCluster() throws Exception {
      try {
        updateStep(Step.StepStatus.IN_PROGRESS, 10);
        clsHandle = clsHandles.getClusterHandleById(requestedCluster.getId());
        // Preconditions.checkArgument throws IllegalArgumentException with the formatted message;
        // the catch marks the step failed, and vefifyRequest records that message as progress
        // info.
        Preconditions.checkArgument(clsHandle != null, "The cluster with id %s is not exist.", requestedCluster.getId());
        Preconditions.checkArgument(!clsHandle.getManagedCluster().isDetached(), "Can't perform requested operation as the cluster %s is marked as uninstall.",
          requestedCluster.getName());
      } catch (Exception e) {
        updateStep(Step.StepStatus.FAILURE, 100);
        throw e;
      }
      updateStep(Step.StepStatus.SUCCESS, 100);
    }
  }

  public synchronized boolean removePersistedConfigByStackModel(String stack, int clusterId, String stackModel) {
    if (ValidateUtil.isNull(stack, clusterId, stackModel)) {
      LOG.error("The input parameter is null.");
      return false;
    }
    com.huawei.bigdata.om.controller.persistence.entities.Cluster cluster = persistenceQueryHandler.getCurtainCluster(stack, clusterId);
    if (cluster == null) {
      LOG.error("Can not find cluster {} in stack {}.", clusterId, stack);
      return false;
    }
    List<BaseEntity<Configuration>> waitForRemoveConfigs = new ArrayList<BaseEntity<Configuration>>();
    cluster.attachEntity2Configuration(clsHandle.getManagedCluster());
    // Child configurations are included. Null entries are skipped, so they are neither deleted nor
    // reloaded.
    for (Configuration persistedState : cluster.getConfigurationsIncludingChildren()) {
      if (persistedState == null) {
        continue;
      }
      if(isCertainModelConfig(persistedState,stackModel)){
        LOG.info("Put the configuration {} to remove list.", persistedState.getConfigId());
        waitForRemoveConfigs.add(persistedState);
        continue;
      }
      waitForReloadConfigs.add(persistedState);
    }
    if(waitForRemoveConfigs.isEmpty()){
      return true;
    }
    return dataPersistTransactionContext.deleteWithoutNewTransaction(waitForRemoveConfigs);
  }

  /**
   * True when any value of the configuration's metadata property has a model equal to stackModel.
   * It returns false for a null configuration, an empty model, missing metadata or an empty value
   * list.
   */
  private boolean isCertainModelConfig(Configuration persistedState,String stackModel) {
    if (persistedState == null || StringUtils.isEmpty(stackModel)){
      return false;
    }
    Property metaProperty = getMetaProperty(persistedState);
    if (metaProperty == null) {
      return false;
    }
    List<com.huawei.bigdata.om.controller.model.stack.config.Value> valueList = metaProperty.getValues();
    if (CollectionUtils.isEmpty(valueList)) {
      return false;
    }
    for(com.huawei.bigdata.om.controller.model.stack.config.Value item : valueList){
      if(stackModel.equals(item.getModel())){
        return true;
      }
    }
    return false;
  }

  /**
   * A configuration owned by a service is looked up by pack, component, group and name. One owned
   * by a role or role instance also adds the role name, and the owning role is checked before the
   * role instance. With none of these owners the names stay null, an error is logged and null is
   * returned, which isCertainModelConfig treats as "keep".
   */
  private Property getMetaProperty(Configuration persistedState) {
    if (persistedState == null) {
      return null;
    }

    if (persistedState.getOwnerService() != null) {
      return metaConfigurationsFinder.getMetaConfiguration(
        persistedState.getStackName(),
        persistedState.getOwnerService().getComponentPackName(),
        persistedState.getOwnerService().getComponent(),
        persistedState.getConfigGroupName(),
        persistedState.getConfigName());
    }

    String componentName = null, packName = null, roleName = null;

    if (persistedState.getOwnerRole() != null) {
      Role ownerRole = persistedState.getOwnerRole();
      componentName = ownerRole.getService().getComponent();
      packName = ownerRole.getService().getComponentPackName();
      roleName = persistedState.getOwnerRole().getRoleName();
    } else if (persistedState.getOwnerRoleInstance() != null) {
      Role ownerRole = persistedState.getOwnerRoleInstance().getRole();
      componentName = ownerRole.getService().getComponent();
      packName = ownerRole.getService().getComponentPackName();
      roleName = ownerRole.getRoleName();
    }
    if (ValidateUtil.isNull(componentName, packName, roleName)) {
      LOG.error("The serviceName or componentPackName or roleName is null.");
      return null;
    }

    Property metaProperty = metaConfigurationsFinder.getMetaConfiguration(
      persistedState.getStackName(),
      packName,
      componentName,
      roleName,
      persistedState.getConfigGroupName(),
      persistedState.getConfigName());

    return metaProperty;
  }

  /**
   * Reloads the stack definition for the new model, registers the handle with the runtime
   * repository and injects configurations into the cluster. It then applies each queued persisted
   * configuration, so it must run after removePersistedConfigByStackModel has filled the queue.
   */
  private synchronized void  reloadPersistData(String stack, String stackModel,
      ManagedCluster managedCluster ) {
    LOG.info("Enter reloadPersistData.");
    configDefRep.reloadClusterStackDefintion(stack, stackModel, managedCluster);
    configRuntimeRep.clusterAdded(clsHandle);
    configDefRep.injectConfigurationsToCluster(clsHandle.getManagedCluster(), stack);
    for (Configuration persistedState : waitForReloadConfigs) {
      if(persistedState == null){
        continue;
      }
      configRuntimeRep.applyPersistentState(persistedState);
    }
    LOG.info("Leave reloadPersistData.");
  }

}
