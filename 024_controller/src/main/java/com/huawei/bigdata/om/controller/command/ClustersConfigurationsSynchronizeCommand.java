/*
 * Synchronizes configuration on every cluster from the injected Clusters service by running one
 * ConfigurationsUpdateCommand per cluster in parallel. execute first runs a verification step that
 * fails the whole command on an empty cluster list, a missing handle or, outside dry-run mode, a
 * failed update-mode check, and marks each checked cluster's configuration state out of sync. It
 * then builds a bounded thread pool, submits each child command through processAsync and records
 * each future against its cluster name. getClustersCommandStatus collects one completed result per
 * submission, and handleCommandStatus turns those results into one overall status.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This command is used to synchronize configuration.
 */
@Component
@Scope("prototype")
@Named("clustersConfigurationsSynchronizeCommand")
public class ClustersConfigurationsSynchronizeCommand extends AbstractCommand {

  private final static Logger LOG = LoggerFactory.getLogger(ClustersConfigurationsSynchronizeCommand.class);

  /**
   * Core and max are both 32, so the pool has a fixed 32 threads and the keep-alive of 0 has no
   * effect; with the 64-slot queue, at most 96 tasks can be held at once. If 100 clusters are
   * submitted before any finishes, 32 run, 64 wait and the last 4 are rejected.
   */
  private static final int DEFAULT_MULTI_CMD_CORE_SIZE = 32;
  private static final int DEFAULT_MULTI_CMD_MAX_SIZE = 32;
  private static final int DEFAULT_MULTI_CMD_POOL_MAX_SIZE = 64;

  @Inject
  ConversionUtil converterUtil;

  @Inject
  ClusterUtil clusterUtil;

  /**
   * Both are created in execute, so processAsync works only after execute has built them; on a
   * null executor, submit throws and processAsync catches it as a failure.
   */
  private ExecutorService executorService;
  private ExecutorCompletionService<CommandProfile.CommandStatus> executor;
  /**
   * Shared between processAsync and getClustersCommandStatus: its size sets how many results are
   * awaited, and its values show which clusters were actually submitted.
   */
  private final Map<Future<CommandProfile.CommandStatus>, String> submittedClusterNames = new HashMap<>();

  @Inject
  private MethodLevelInstanceFactory factory;

  @Inject
  private Clusters clsHandles;

  public ClustersConfigurationsSynchronizeCommand() {
    // The command works on all clusters rather than one, so the profile gets -1 instead of a real
    // cluster id.
    getProfile().setClusterId(-1);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void execute() {
    ClusterHandle clsHandle;
    SimpleTask verification = new SimpleTask("RESID_OM_STEPCOMMON_0001");
    addStep(verification.getStep());
    verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
    verification.updateStepProgressInfo("Verification starts.");

    List<Cluster> requestedClusterList = clsHandles.getAsClusters();


    // An empty cluster list ends the command as failed before any pool is created.
    if (0 >= requestedClusterList.size()) {
      verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Verification has been completed.");
      updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_CLUSTER_0001");
      return;
    }

    for (Cluster clusterReq : requestedClusterList ) {
      clsHandle = clsHandles.getClusterHandleById(clusterReq.getId());
      if (clsHandle == null) {
        LOG.error("Get current cluster handle failed, clusterId {}", clusterReq.getId());
        verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Verification has been completed.");
        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_CLUSTER_0002", clusterReq.getId());
        return;
      }
      // In dry-run mode for configure operations, the update-mode check is skipped.
      if (!clsHandle.getManagedCluster().isDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE)) {
        try {
          ControllerUtil.verifyClusterUpdateModeEnabled(clsHandle.getManagedCluster());
        } catch (IllegalArgumentException e) {
          LOG.error("", e);
          verification.updateStepProgressInfo(e.getMessage());
          verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Verification has been completed.");
          updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_CONFIGAUDIT_0001", e.getMessage());
          return;
        }
      }

      ManagedCluster newCluster = clsHandle.getManagedCluster();
      // This runs inside the loop, so if a later cluster fails verification, the clusters checked
      // before it have already been marked out of sync.
      converterUtil.updateConfigFSMStateForOutOfSync(newCluster, "");
    }

    verification.updateStep(Step.StepStatus.SUCCESS, 100.0F);
    verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
    verification.updateStepProgressInfo("Verification has been completed.");

    // The pool is created only after verification succeeds, so the early returns above leave
    // nothing to shut down.
    executorService = new ThreadPoolExecutor(DEFAULT_MULTI_CMD_CORE_SIZE, DEFAULT_MULTI_CMD_MAX_SIZE, 0L,
      TimeUnit.MILLISECONDS,
      new LinkedBlockingQueue<>(DEFAULT_MULTI_CMD_POOL_MAX_SIZE));
    executor = new ExecutorCompletionService<>(executorService);

    for (Cluster clusterReq : requestedClusterList) {
      // Each cluster is updated with an empty configurations summary.
      ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();
      configurationsSummary.setRestartAffectedComponents(false);
      clusterReq.setConfigurations(configurationsSummary);
      ConfigurationsUpdateCommand updateCommand =
        factory.produce(ConfigurationsUpdateCommand.class, clusterReq, true);

      // Updates already submitted keep running after shutdown, but their results are never
      // collected, because the method returns here.
      if (null == updateCommand) {
        LOG.error("Create {} command failed. clusterId = {}", ConfigurationsUpdateCommand.class, clusterReq.getId
          ());
        updateStatus(CommandProfile.CommandStatus.FAILURE);
        executorService.shutdown();
        return;
      }

      // The child's steps are copied into this command's profile and labelled with the cluster
      // name, so progress shows per cluster.
      for (Step step : updateCommand.getProfile().getLogicalSteps()) {
        step.setStepDescription("RESID_OM_STEPCOMMON_0009", clusterReq.getName());
        appendStep(step);
      }

      processAsync(updateCommand, clusterReq);
    }

    // Blocks until one result has been collected for each submitted update.
    handleCommandStatus(getClustersCommandStatus(requestedClusterList));
    executorService.shutdown();
  }

  /**
   * If a submit fails, for example when the full pool rejects it, the whole command is marked
   * failed but the loop in execute continues. No future is recorded for that cluster, so
   * getClustersCommandStatus later gives it a null status.
   */
  public void processAsync(ConfigurationsUpdateCommand cmd, Cluster cluster) {
    try {
      submittedClusterNames.put(executor.submit(new UpdateConfigCommandRun(cmd)), cluster.getName());
    } catch (Exception e) {
      LOG.error("Synchronize cluster failed. clusterId = {} ", cluster.getId(), e);
      updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0005", e.getMessage());
    }

  }

  /**
   * A callable task to run the command in asynchronous mode and return back the commandstatus.
   */
  private class UpdateConfigCommandRun implements Callable<CommandProfile.CommandStatus> {
    /**
     * Holds the command that this task runs on a pool thread.
     */
    private Command cmd = null;

    public UpdateConfigCommandRun(Command cmd) {
      this.cmd = cmd;
    }

    @Override
    public CommandProfile.CommandStatus call() throws Exception {
      // Only a ConfigurationsUpdateCommand is executed; any other command has just its current
      // status returned.
      if (this.cmd instanceof ConfigurationsUpdateCommand) {
        cmd.execute();
      }
      return this.cmd.getCommandStatus();
    }
  }

  /**
   * Get locale to identify the command definition.
   * 
   * @return Detailed description of the command.
   */
  @Override
  public String getCommandDescriptionLocale() {
    return "RESID_OM_COMMAND_DESCRIPTION_0076";
  }

  /**
   * Get cluster operation sub category.
   * 
   * @return CommandOptionType the command option type.
   */
  @Override
  public CommandOptionType getCommandOptionType() {

    return CommandOptionType.SYNC_CONFIG;
  }

  /**
   * Takes one completed future per submitted update, polling in 3-second rounds until one is
   * ready. A failing get marks the whole command failed and adds no entry. Clusters that share a
   * name collapse into one key.
   */
  public Map<String, CommandProfile.CommandStatus> getClustersCommandStatus(List<Cluster> requestedClusterList) {
    Map<String, CommandProfile.CommandStatus> commandStatusMap = new HashMap<>();
    Future<CommandProfile.CommandStatus> response;
    // Each pass takes exactly one completed future, so results arrive in completion order, not
    // submission order.
    for (int i = 0; i < submittedClusterNames.size(); i++) {
      try {
        response = null;
        // There is no overall time limit: polling repeats every 3 seconds for as long as some task
        // is still running.
        while (response == null) {
          LOG.info("No responses found yet, polling for next 3 seconds");
          response = executor.poll(3, TimeUnit.SECONDS);
        }
        // get rethrows a task's own exception wrapped in an ExecutionException, which lands in the
        // catch below.
        commandStatusMap.put(submittedClusterNames.get(response), response.get());
      } catch (Exception e) {
        LOG.error("Get command status failed." + e.getMessage());
        // The loop goes on after a failure, so the remaining results are still collected.
        updateStatus(CommandProfile.CommandStatus.FAILURE);
      }
    }
    // A cluster whose update was rejected at submit has no status and counts as failed.
    for (Cluster cluster : requestedClusterList) {
      if (!submittedClusterNames.containsValue(cluster.getName())) {
        commandStatusMap.put(cluster.getName(), null);
      }
    }
    return commandStatusMap;
  }

  public void handleCommandStatus(Map<String, CommandProfile.CommandStatus> commandStatusMap) {
    List<String> list = new ArrayList<>();
    for (Map.Entry<String, CommandProfile.CommandStatus> entry : commandStatusMap.entrySet()) {
      // A null status, as given to unsubmitted clusters, also fails this test. For example, {a:
      // SUCCESS, b: FAILURE, c: null} puts b and c in the list in HashMap order.
      if (!CommandProfile.CommandStatus.SUCCESS.equals(entry.getValue())) {
        list.add(entry.getKey());
      }
    }

    if (list.size() > 0) {
      // The message argument is the list's toString form, such as "[b, c]".
      updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0118", list.toString());
    } else {
      updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }
  }

}
