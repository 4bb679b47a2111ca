/*
 * Rolls back configuration as a CONFIGURATION_ROLLBACK task by handing the stored configurations
 * summary to a single save-configuration step. The step is added to the task's progress before it
 * runs. On failure the failed entities are logged and the response is marked FAILED with
 * ROLLBACK_CONF_FAILED. Otherwise it is COMPLETE at total progress 100.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;
import com.huawei.bigdata.executor.service.step.UpdateSaveConfStep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RollBackConfTask extends IAsyncTask {

  private static final Logger LOG = LoggerFactory.getLogger(RollBackConfTask.class);

  private NodeGroup nodeGroup;

  private String configurationsSummary;

  private UpdateSaveConfStep updateSaveConfStep;

  /**
   * Both arguments are stored as given. The configurationsSummary is the only input the step later
   * executes with.
   */
  public RollBackConfTask(NodeGroup nodeGroup, String configurationsSummary) {
    updateSaveConfStep = new UpdateSaveConfStep("Roll Back Configuration");
    this.nodeGroup = nodeGroup;
    this.configurationsSummary = configurationsSummary;
  }

  @Override
  public RESTResponse<ProgressResponse> asyncExecute() {
    RESTResponse<ProgressResponse> response = new RESTResponse<>();

    addStep(updateSaveConfStep.getStep());
    if (!updateSaveConfStep.execute(configurationsSummary)) {
      LOG.error("Roll back configuration failed, reason " + getProgressResponse().getFailEntityList());
      response.setState(Response.State.FAILED);
      response.setResObj(getProgressResponse());
      return updateError(response, ErrorCodeWizard.ConfigurationOperation.ROLLBACK_CONF_FAILED);
    }
    LOG.info("RollBack conf step: Complete");
    response.setState(Response.State.COMPLETE);
    // Only the success path sets total progress; the failure path leaves it unset.
    response.setTotalProgress("100");
    response.setResObj(getProgressResponse());
    return response;
  }

  @Override
  public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) {
    // Another rollback task counts as a match. Any other task type yields false, and so does null,
    // because instanceof is false for null.
    return (currentTask instanceof RollBackConfTask);
  }

  @Override
  public TaskOptionType getTaskOptionType() {
    return TaskOptionType.CONFIGURATION;
  }

  @Override
  public ClusterActionType getClusterActionType() {
    return ClusterActionType.CONFIGURATION_ROLLBACK;
  }
}
