/*
 * Runs one named extra command, such as an AZ disaster exercise or recovery, for a list of
 * services, aimed at the active instances of each service's target roles. Setup runs first: the
 * command is built with the cluster, AZ, command name, services and args. After injection, init
 * looks up each service's Extracmd from the stack definitions and registers the verification step.
 * execute then validates the inputs and the AZ practice flags, and builds one Action per script,
 * target role and selected instance. For an exercise it may also store the migrate task and push
 * cluster configurations. It then runs all actions in parallel and sets the AZ practice flag from
 * the outcome.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmd;
import com.huawei.bigdata.om.controller.model.stack.component.Script;
import com.huawei.bigdata.om.controller.model.stack.component.Targetrole;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * AzDisasterRecoveryCommand usage: runs the az disaster exercise or az disaster recovery extra command of the
 * given services on their active role instances.
 */

@Scope("prototype")
@Named("azDisasterRecoveryCommand")
public class AzDisasterRecoveryCommand extends AbstractCommand {
  private static final Logger LOG = LoggerFactory.getLogger(AzDisasterRecoveryCommand.class);
  /**
   * Separator for the checkservice list in an Extracmd's verify section, such as "A,B". Entries
   * are not trimmed.
   */
  private static final String CHECKSERVICE_SPLITER = ",";
  /**
   * A target role whose instance value equals this, or is empty, selects the role's ACTIVE
   * instances. Any other value selects no instances.
   */
  private static final String EXTRACMD_TARGETROLE_INSTANCE_ACTIVE = "active";
  /**
   * Only the exercise name gets the migrate-task and configuration update before execution, and it
   * is checked separately in the AZ flag rules.
   */
  private static final String AZ_PRACTICE_COMMAND_NAME = "azDisasterExercise";
  private static final String AZ_RECOVERY_COMMAND_NAME = "azDisasterRecovery";

  private String azName;
  private String azDisasterRecoveryCmdName;
  private List<String> serviceNames;
  private String args;
  private String migrateAzTask;
  private int clusterId;
  private ClusterHandle clusterHandle;
  private Cluster cluster;
  /**
   * Service name to Extracmd. Only services found in the cluster are put here, so a missing
   * service has no entry and is caught during validation.
   */
  private Map<String, Extracmd> extracmds;

  @Inject
  private StackDefinitions stackDefinations;

  @Inject
  private MethodLevelInstanceFactory factory;

  private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");
  private ExtracmdExcuteTask extracmdExcute = new ExtracmdExcuteTask("RESID_OM_ACTION_0001");
  /**
   * Concurrent because pool threads write it at the same time. The key is the role instance name
   * and the value is the result map from performAction. A repeated instance name replaces the
   * earlier entry.
   */
  private Map<String, Map<String, String>> resultMap = new ConcurrentHashMap<>();

  public AzDisasterRecoveryCommand() { }

  /**
   * New az disaster recovery command.
   * @param clusterId           Cluster ID.
   * @param azName             Az Name.
   * @param azDisasterRecoveryCmdName    Extracmd Name.
   * @param serviceNames     Services Name Be Affected.
   * @param args             The az disaster recovery command args.
   * @param migrateAzTask    The migrate data task name.
   */
  public AzDisasterRecoveryCommand(int clusterId, String azName, String azDisasterRecoveryCmdName,
        List<String> serviceNames, String args, String migrateAzTask) {
    this.clusterId = clusterId;
    this.azName = azName;
    this.azDisasterRecoveryCmdName = azDisasterRecoveryCmdName;
    this.serviceNames = serviceNames;
    this.args = args;
    this.migrateAzTask = migrateAzTask;
    // The cluster id is copied into the command profile here, at construction, before init or
    // execute run.
    getProfile().setClusterId(clusterId);
  }

  /**
   * Runs after field injection, so stackDefinations is available. It depends on the fields set by
   * the six-argument constructor, in particular serviceNames and clusterId. Only the verification
   * step is added here. The execution step is appended later, once verification passes.
   */
  @PostConstruct
  public void init() {
    extracmds = new HashMap<>();
    for (String serviceName : serviceNames) {
      ManagedService managedService = clusterUtil.getServiceByName(clusterId, serviceName);
      if (managedService != null) {
        Extracmd extracmd = stackDefinations.getServiceExtracmdByName(clusterUtil.getClusterHandleById(clusterId)
            .getStackName(), managedService.getComponentPackName(), managedService.getComponentName(),
                azDisasterRecoveryCmdName);
        extracmds.put(serviceName, extracmd);
      }
    }
    clusterHandle = clusterUtil.getClusterHandleById(clusterId);
    if (clusterHandle != null) {
      cluster = clusterHandle.getAsCluster();
    }
    // The progress view shows only the verification step until execute reaches the actions stage.
    addStep(verification.getStep());
  }

  @Override
  public void execute() {
    LOG.info(String.format(Locale.ENGLISH,
        "AzDisasterRecoveryCommand execution started. azName=%s, ameServices=%s, azDisasterRecoveryCmdName=%s, "
        + "clusterId =%s", azName, serviceNames, azDisasterRecoveryCmdName, clusterId));
    updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

    verification.setStartProgressInfo("Verification starts.");
    List<Action> actions = new ArrayList<>();
    // Every verification failure is raised through Preconditions as IllegalArgumentException. The
    // catch turns it into a failed step and a FAILURE status, and execute returns before any state
    // is changed.
    try {
      verification.validateParameters();
      for (String serviceName : serviceNames) {
        // Each service adds its own actions. constructActions also throws
        // IllegalArgumentException, for example when a role is missing or no actions result.
        actions.addAll(verification.constructActions(serviceName, extracmds.get(serviceName)));
      }
    } catch (IllegalArgumentException e) {
      LOG.error("AzDisasterRecoveryCommand execution failed due to {}", e);
      verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
      updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
      return;
    }
    verification.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");

    // Aborting is checked only once, between verification and the first state change. After this
    // point the command runs to its end.
    if (updateStatusIfAborting()) {
      return;
    }

    // Holds the value the AZ flag gets at the end. It is "false" unless one of the branches below
    // sets it to "true".
    String azPracticeStatus = "false";
    // The migrate task and configuration update happen only for an exercise that has a non-empty
    // migrate task. An exercise without one skips straight to the actions.
    if (StringUtils.equals(azDisasterRecoveryCmdName, AZ_PRACTICE_COMMAND_NAME) &&
            StringUtils.isNotEmpty(migrateAzTask)) {
      updateMigrateAzTask(migrateAzTask);
      // The flag is set to "true" before the configuration update. If the update fails, it is set
      // back to "false".
      updateAzPracticeStatus("true");
      if (!updateConfigurations()) {
        updateStatus(CommandProfile.CommandStatus.FAILURE, "Configurations update command execute failed");
        updateAzPracticeStatus(azPracticeStatus);
        return;
      }
    }

    // The execution step is appended only after verification and any configuration update have
    // passed.
    appendStep(extracmdExcute.getStep());
    extracmdExcute.setStartProgressInfo("Begin to perform command actions.");
    if (!extracmdExcute.execute(actions)) {
      updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_AUDIT_AZONE_0007",
              extracmdExcute.instanceFailedCount, azName);
      // Outcomes of the AZ flag: exercise success gives "true" and exercise failure gives "false".
      // Recovery failure gives "true", so the AZ stays in practice, and recovery success gives
      // "false".
      if (!StringUtils.equals(azDisasterRecoveryCmdName, AZ_PRACTICE_COMMAND_NAME)) {
        azPracticeStatus = "true";
      }
    } else {
      if (StringUtils.equals(azDisasterRecoveryCmdName, AZ_PRACTICE_COMMAND_NAME)) {
        azPracticeStatus = "true";
      }
    }
    // Applied on both success and failure of the actions, so the flag always reflects this run's
    // outcome.
    updateAzPracticeStatus(azPracticeStatus);
    LOG.info("AzDisasterRecoveryCommand execution finished. status is {}", getStatus());
  }

  /**
   * Sets the migrate task on every ManagedAz whose name equals azName. A null or empty AZ list
   * leaves everything unchanged.
   */
  private void updateMigrateAzTask(String migrateAzTask) {
    List<ManagedAz> azs = clusterHandle.getManagedAzs();
    if (azs != null && !azs.isEmpty()) {
      for (ManagedAz managedAz : azs) {
        if (StringUtils.equals(managedAz.getName(), azName)) {
          managedAz.setMigrateAzTask(migrateAzTask);
        }
      }
    }
  }

  /**
   * Uses the same name match as updateMigrateAzTask. The flag is stored as the string "true" or
   * "false", which is what checkAzPracticeStatus compares against.
   */
  private void updateAzPracticeStatus(String azPracticeStatus) {
    List<ManagedAz> azs = clusterHandle.getManagedAzs();
    if (azs != null && !azs.isEmpty()) {
      for (ManagedAz managedAz : azs) {
        if (StringUtils.equals(managedAz.getName(), azName)) {
          managedAz.setAzPracticeStatus(azPracticeStatus);
        }
      }
    }
  }

  /**
   * Update the Cluster configurations.
   */
  private boolean updateConfigurations() {
    // Sets an empty ConfigurationsSummary on the cluster before the update command is produced
    // from it.
    cluster.setConfigurations(new ConfigurationsSummary());
    ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class, cluster, true);
    // The sub-command's steps are copied into this command's profile. After that, the sub-command
    // is given this same profile, so its progress is reported as part of this command.
    for (Step step : updateCommand.getProfile().getLogicalSteps()) {
      appendStep(step);
    }
    updateCommand.setProfile(getProfile());
    updateCommand.execute();
    // Only a FAILURE status counts as failure. Any other final status is treated as success.
    if (updateCommand.getCommandStatus().equals(CommandProfile.CommandStatus.FAILURE)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "AzDisasterRecoveryCommand for services " + serviceNames + " with azDisasterRecoveryCmdName "
        + azDisasterRecoveryCmdName;
  }

  @Override
  public String getCommandDescriptionLocale() {
    // Maps the two known command names to their audit resource ids. Any other name gets a fixed
    // English text.
    if (StringUtils.equals(azDisasterRecoveryCmdName, AZ_PRACTICE_COMMAND_NAME)) {
      return "RESID_OM_AUDIT_AZONE_0001";
    } else if (StringUtils.equals(azDisasterRecoveryCmdName, AZ_RECOVERY_COMMAND_NAME)) {
      return "RESID_OM_AUDIT_AZONE_0002";
    } else {
      return "Unknown Extracmd Operation";
    }
  }

  /**
   * Checks the inputs and builds the action list. Every failed check throws
   * IllegalArgumentException, which execute catches.
   */
  private class VerificationTask extends SimpleTask {

    public VerificationTask(String stepDescription) {
      super(stepDescription);
    }

    /**
     * Moves the step through 10, 30, 50, 70 and 90 percent. The checks run in a fixed order:
     * cluster id, cluster handle, not detached, services exist, Extracmds exist, dependencies are
     * GOOD, then the AZ flags.
     */
    private void validateParameters() {
      updateStep(Step.StepStatus.IN_PROGRESS, 10.0f);
      // validate clusterId
      Preconditions.checkArgument(clusterId > 0, "Cluster.Id must be a positive integer.");

      // This must pass before getManagedCluster is called on the handle.
      Preconditions.checkArgument(clusterHandle != null,
          LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0002"), clusterId);
      ManagedCluster managedCluster = clusterHandle.getManagedCluster();
      Preconditions.checkArgument(!managedCluster.isDetached(),
          "Failed to perform this operation. The specified cluster "
              + "%s has been uninstalled.", clusterId);

      updateStep(Step.StepStatus.IN_PROGRESS, 30.0f);
      // Every requested service must exist. Because init skipped unknown services, this gives a
      // clearer message than the Extracmd check below.
      for (String serviceName : serviceNames) {
        Preconditions.checkArgument(clusterUtil.getServiceByName(clusterId, serviceName) != null, String.
            format(Locale.ENGLISH, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0020"),
                serviceName));
      }

      updateStep(Step.StepStatus.IN_PROGRESS, 50.0f);
      for (String serviceName : serviceNames) {
        Preconditions.checkArgument(extracmds.get(serviceName) != null,
            String.format(Locale.ENGLISH, "Command for service %s with name %s is empty.", serviceName,
                azDisasterRecoveryCmdName));
      }

      updateStep(Step.StepStatus.IN_PROGRESS, 70.0f);
      // Runs only after every service is known to have an Extracmd, since checkService reads
      // extracmds without a null check.
      checkService();

      checkAzPracticeStatus(clusterHandle);

      updateStep(Step.StepStatus.IN_PROGRESS, 90.0f);
    }

    /**
     * For an exercise, the target AZ and every other AZ must all be "false", so only one AZ can be
     * in practice at a time. For any other command name, the target AZ must be "true". Other AZs
     * are not checked then. If no AZ matches azName, nothing is checked.
     */
    private void checkAzPracticeStatus(ClusterHandle clsHandle) {
      List<ManagedAz> azs = clsHandle.getManagedAzs();
      if (azs != null && !azs.isEmpty()) {
        for (ManagedAz managedAz : azs) {
          if (StringUtils.equals(managedAz.getName(), azName)) {
            if (StringUtils.equals(azDisasterRecoveryCmdName, AZ_PRACTICE_COMMAND_NAME)) {
              Preconditions.checkArgument(StringUtils.equals(managedAz.getAzPracticeStatus(), "false"),
                      "The az status is already practice. Az name is %s.", azName);
            } else {
              Preconditions.checkArgument(StringUtils.equals(managedAz.getAzPracticeStatus(), "true"),
                      "The az status is not practice. Az name is %s.", azName);
            }
          } else {
            if (StringUtils.equals(azDisasterRecoveryCmdName, AZ_PRACTICE_COMMAND_NAME)) {
              Preconditions.checkArgument(StringUtils.equals(managedAz.getAzPracticeStatus(), "false"),
                      "The az %s is already practice. Only one az can be in the practice at the same time.",
                      managedAz.getName());
            }
          }
        }
      }
    }

    private void checkService() {
      for (String serviceName : serviceNames) {
        // check if the dependOnService status is GOOD
        if (extracmds.get(serviceName).getVerify() != null && !StringUtils.isEmpty(extracmds.get(serviceName).
            getVerify().getCheckservice())) {
          String checkservice = extracmds.get(serviceName).getVerify().getCheckservice();
          // For example, "HDFS,ZooKeeper" gives two dependencies. Each one must exist and have
          // GOOD health, or the command fails.
          String[] checkservices = checkservice.split(CHECKSERVICE_SPLITER);
          for (String service : checkservices) {
            ManagedService managedService = clusterUtil.getDependOnService(clusterId, serviceName, service);
            Preconditions.checkArgument(managedService != null, String.format(Locale.ENGLISH,
                "Operation depends on service %s, but service %s does not exist.", service, service));
            LOG.info("Service status is {}", managedService.getHealthState());
            EntityHealthState status = managedService.getHealthState();
            Preconditions.checkArgument(status == EntityHealthState.GOOD,
                String.format(Locale.ENGLISH,
                    "Operation depends on service %s, but service %s 's health status is %s. Please check.",
                    service, service, status));
          }
        }
      }
    }

    /**
     * Method to construct actions for az disaster recovery command.
     * @param serviceName     Service name.
     * @param extracmd        The Extracmd of the service.
     * @return                List of all actions of one be affected service, one per target role instance.
     */
    private List<Action> constructActions(String serviceName, Extracmd extracmd) {
      // The number of actions is scripts × target roles × selected instances. For example, 2
      // scripts and 1 target role with 2 paired active instances give 4 actions, all with the same
      // args.
      ManagedService managedService = clusterUtil.getServiceByName(clusterId, serviceName);
      List<Action> actions = new ArrayList<>();
      // One action is built per (script, target role, selected instance). Every action uses the
      // name of the script it was built for.
      for (Script script : extracmd.getScript()) {
        for (Targetrole targetrole : extracmd.getTargetrole()) {
          LOG.info("TargetRole detail: role={}, pairs={}, instance={},timeout={}", targetrole.getValue(),
              targetrole.getPairs(), targetrole.getInstance(), targetrole.getTimeout());
          String roleName = targetrole.getValue();
          ManagedRole managedRole = clusterUtil.getRoleByName(roleName, managedService);
          Preconditions.checkArgument(managedRole != null,
              String.format(Locale.ENGLISH, "Role %s for service %s is not exist.", roleName, serviceName));

          List<ManagedRoleInstance> instances = getTargetRoleInstance(managedRole, targetrole);
          for (ManagedRoleInstance instance : instances) {
            Action azAction = new Action();
            azAction.setActionName(extracmd.getName() + "@" + serviceName);
            // The AZ name is always appended as the last argument. For example, args "-f" and AZ
            // "az1" give "-f az1".
            azAction.setArgs(args + " " + azName);
            azAction.setDescription(extracmd.getName() + "@" + serviceName);
            // The host IP is used as the instance key. doSubmitAction later passes it back to
            // getRoleInstance to find the instance.
            azAction.setInstances(instance.getAssociatedNode().getHostIP());
            azAction.setMinPassPercentage("");
            azAction.setRoleName(roleName);
            azAction.setScriptName(script.getName());
            azAction.setServiceName(serviceName);
            azAction.setClusterId(clusterId);
            azAction.setTimeout(targetrole.getTimeout());
            actions.add(azAction);
          }
        }
      }
      LOG.info("Actions size is {}", actions.size());
      // An empty list fails here. This happens, for example, when every target role names an
      // instance value other than empty or "active".
      Preconditions.checkArgument(actions.size() > 0, String.format(Locale.ENGLISH,
          "Action result of command %s from service %s wrong, actions size should large than 0.",
          extracmd.getName(), serviceName));
      return actions;
    }

    private List<ManagedRoleInstance> getTargetRoleInstance(ManagedRole managedRole, Targetrole targetrole) {
      List<ManagedRoleInstance> instanceList = new ArrayList<>();
      // An empty instance value is treated the same as "active".
      if (StringUtils.isEmpty(targetrole.getInstance()) ||
          EXTRACMD_TARGETROLE_INSTANCE_ACTIVE.equals(targetrole.getInstance())) {
        instanceList = getManagedRoleInstance(managedRole, ProcessHAState.ACTIVE);
      }
      return instanceList;
    }

    /**
     * Keeps instances in the requested HA state and drops those whose addition is "observer". If
     * none of the kept instances has a pair name, exactly one must remain, or this throws. With
     * pairs, any count is accepted, zero included.
     */
    private List<ManagedRoleInstance> getManagedRoleInstance(ManagedRole managedRole, ProcessHAState processHAState) {
      List<ManagedRoleInstance> instances = new ArrayList<>();
      List<ManagedRoleInstance> managedRoleInstanceList = managedRole.getRoleInstances();
      boolean isPair = false;
      for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
        if (!"observer".equals(managedRoleInstance.getAddition())) {
          if (processHAState == managedRoleInstance.getHaState()) {
            instances.add(managedRoleInstance);
            if (managedRoleInstance.getPairName() != null) {
              isPair = true;
            }
          }
        }
      }
      if (!isPair) {
        Preconditions.checkArgument(instances.size() == 1, String.
            format(Locale.ENGLISH, "There is no standby instance of role %s.", managedRole.getName()));
      }
      return instances;
    }

    /**
     * Reports a standby instance with GOOD health in the execution step's progress text. Any other
     * health makes this throw IllegalArgumentException with the same message.
     */
    private void checkStandbyHealth(ManagedRoleInstance standby) {
      if (standby.getHealthState() == ProcessHealthState.GOOD) {
        extracmdExcute.updateStepProgressInfo(String.format(Locale.ENGLISH,
            "Role %s's standby instance %s's healthState is %s.",
            standby.getAssociatedRole().getName(), standby.getName(), standby.getHealthState()));
      } else {
        Preconditions.checkArgument(false, String.format(Locale.ENGLISH,
            "Role %s's standby instance %s's healthState is %s.",
            standby.getAssociatedRole().getName(), standby.getName(), standby.getHealthState()));
      }
    }
  }

  /**
   * Runs the actions in parallel and turns their results into the step status and the command
   * status.
   */
  private class ExtracmdExcuteTask extends SimpleTask {

    /**
     * Set when any instance returns exit code 7. The step then ends as WARNING instead of SUCCESS,
     * while the command still ends as SUCCESS.
     */
    private boolean existHalfSuccess = false;
    private int totalInstances;
    private int instanceFailedCount;
    /**
     * Atomic because pool threads increment it at the same time. It counts actions that did not
     * find their instance or that threw.
     */
    private final AtomicInteger actionErrorCount = new AtomicInteger();
    private ExecutorService executorService;
    private CountDownLatch cdl;

    public ExtracmdExcuteTask(String stepDescription) {
      super(stepDescription);
    }

    private boolean execute(List<Action> actions) {
      // The action count is the denominator of the progress shown while actions run.
      totalInstances = actions.size();
      // The step's result details are the same live map that the threads fill, so results show up
      // as they arrive.
      getStep().getStepProgress().setResultDetails(resultMap);
      submitActions(actions);

      // Instances with a result entry are counted by exit code. An action whose instance is not
      // found, or which throws, leaves no entry and is counted as failed.
      instanceFailedCount = checkActionsResult() + actionErrorCount.get();
      if (instanceFailedCount > 0) {
        LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_AZONE_0007", instanceFailedCount, azName));
        setEndProgressInfo(Step.StepStatus.FAILURE,
                LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_AZONE_0007", instanceFailedCount, azName));
        return false;
      }
      if (existHalfSuccess) {
        setEndProgressInfo(Step.StepStatus.WARNING, "Command performed successfully.");
      } else {
        setEndProgressInfo(Step.StepStatus.SUCCESS, "Command performed successfully.");
      }
      // Called on the enclosing command, because SimpleTask has its own updateStatus-like methods.
      AzDisasterRecoveryCommand.this.updateStatus(CommandProfile.CommandStatus.SUCCESS);
      return true;
    }

    /**
     * Update the az practice status.
     */
    private void updateAzPracticeStatus() {
      // Sets "true" on the AZ that matches azName, then stores the list back on the cluster
      // handle.
      List<ManagedAz> azs = clusterHandle.getManagedAzs();
      for (ManagedAz az : azs) {
        if (StringUtils.equals(az.getName(), azName)) {
          az.setAzPracticeStatus("true");
        }
      }
      clusterHandle.setManagedAzs(azs);
    }

    private void submitActions(List<Action> actions) {
      // One thread per action, so all actions start at once.
      executorService = Executors.newFixedThreadPool(actions.size());
      // The latch counts one per action. Each runnable counts down in its finally block, so await
      // returns even when an action fails.
      cdl = new CountDownLatch(actions.size());
      for (Action azAction : actions) {
        doSubmitAction(azAction);
      }
      try {
        // If the wait is interrupted, it ends early and the pool is still shut down. Only results
        // gathered so far are then counted.
        cdl.await();
      } catch (InterruptedException e) {
        LOG.error("Error exist.", e);
      } finally {
        executorService.shutdown();
      }
    }

    private void doSubmitAction(Action action) {
      executorService.submit(new Runnable() {
        @Override
        public void run() {
          ManagedRoleInstance instance = null;
          try {
            updateStepProgressInfo(String.format(Locale.ENGLISH, "Begin to perform action on role %s in %s.",
                    action.getRoleName(), action.getInstances()));
            instance = clusterUtil.getRoleInstance(action.getClusterId(), action.getServiceName(),
                    action.getRoleName(), action.getInstances());
            // No entry is written to resultMap for a missing instance, so it is counted only
            // through actionErrorCount.
            if (instance == null) {
              actionErrorCount.incrementAndGet();
              return;
            }
            resultMap.put(instance.getName(), instance.performAction(action));
            // Progress rises to at most 90. For example, 3 results out of 4 actions gives 3 × 90 /
            // 4 = 67 with integer division.
            updateStep(Step.StepStatus.IN_PROGRESS, resultMap.size() * 90 / totalInstances);
          } catch (Exception e) {
            actionErrorCount.incrementAndGet();
            LOG.error("Error exist:", e);
          } finally {
            cdl.countDown();
            LOG.info("Action {} finished,remaining is {}", action, cdl.getCount());
          }
        }
      });
    }

    /**
     * Reads each instance's SCRIPT_EXIT_CODE. Code 0 is success, 7 is a warning, and any other
     * code adds one to the returned failure count.
     */
    private int checkActionsResult() {
      int failedCount = 0;
      for (Map.Entry<String, Map<String, String>> entry : resultMap.entrySet()) {
        Map<String, String> res = entry.getValue();
        String exitCodeValue = res.get("SCRIPT_EXIT_CODE");
        // A missing or empty exit code is only logged. It counts neither as success nor as
        // failure.
        if(StringUtils.isEmpty(exitCodeValue)) {
          LOG.info("Ignoring empty exit code: {}", res);
          continue;
        }
        int azExitCode = Integer.parseInt(exitCodeValue);
        if (azExitCode == 0) {
          updateStepProgressInfo(String.format(Locale.ENGLISH, "Command action success for %s.", entry.getKey()));
        } else if (azExitCode == 7) {
          // exit code 7 means the action partly succeeded
          existHalfSuccess = true;
          updateStepProgressInfo(String.format(Locale.ENGLISH, "Command action warns: %s for %s.", res,
                  entry.getKey()));
          // A warning moves the command back to IN_PROGRESS with the warning text. execute sets
          // SUCCESS afterwards if nothing failed.
          AzDisasterRecoveryCommand.this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS,
                  String.format(Locale.ENGLISH, "Command action warns: %s for %s.", res, entry.getKey()));
        } else {
          failedCount++;
          LOG.error(String.format(Locale.ENGLISH, "Command action fails: %s for %s.",
                  res, entry.getKey()));
          updateStepProgressInfo(String.format(Locale.ENGLISH, "Command action fails: %s for %s.", res,
                  entry.getKey()));
        }
      }
      // This count covers only entries in resultMap. execute adds actionErrorCount to it.
      return failedCount;
    }
  }
}
