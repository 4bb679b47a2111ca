/*
 * Runs SSH-key removal as the SSH_KEY_REMOVE cluster action, passing the step the decrypted
 * default cluster password read from the service broker configuration. The step is added to the
 * task before it runs, so progress reports include it. Every outcome (step failure, network error
 * or any other exception) becomes a RESTResponse that carries the current progress and, on
 * failure, an error code.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.step.RemoveSshKeyStep;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoveSshKeyTask extends IAsyncTask {


  private static final Logger LOG = LoggerFactory.getLogger(RemoveSshKeyTask.class.getName());

  private RemoveSshKeyStep removeSshKeyStep;

  public RemoveSshKeyTask() {
    // The step is built once per task instance and reused each time asyncExecute runs.
    removeSshKeyStep = new RemoveSshKeyStep("remove ssh key");
  }

  @Override
  public RESTResponse<ProgressResponse> asyncExecute() {
    RESTResponse<ProgressResponse> response = new RESTResponse<>();
    LOG.info("Collect Log Step: Collect Log");
    // Registering the step first lets getProgressResponse reflect its state in every response
    // returned below.
    addStep(removeSshKeyStep.getStep());
    try {
      String ommpwd = CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault());
      // A false result maps to UNKNOWN_ERROR, with the step's own detail text as the message
      // instead of an exception message.
      if (!removeSshKeyStep.execute(ommpwd)) {
        response.setState(Response.State.FAILED);
        response.setResObj(getProgressResponse());
        return updateError(response, ErrorCodeWizard.Common.UNKNOWN_ERROR, removeSshKeyStep.getStep().getDetail());
      }
      response.setState(Response.State.COMPLETE);
      response.setResObj(getProgressResponse());
      return response;
    } catch (NetWorkAbnormalException e) {
      LOG.error("ERROR", e);
      response.setState(Response.State.FAILED);
      response.setResObj(getProgressResponse());
      return updateError(response, ErrorCodeWizard.Common.NETWORK_TIMEOUT, e.getMessage());
    } catch (Exception e) {
      LOG.error("ERROR", e);
      response.setState(Response.State.FAILED);
      response.setResObj(getProgressResponse());
      return updateError(response, ErrorCodeWizard.Common.UNKNOWN_ERROR, e.getMessage());
    }
  }

  @Override
  public TaskOptionType getTaskOptionType() {
    return null;
  }

  @Override
  public ClusterActionType getClusterActionType() {
    return ClusterActionType.SSH_KEY_REMOVE;
  }

  @Override
  public boolean isAllowReturnCurrentTask(IAsyncTask task) throws ProcessorLimitException {
    // Answers false whatever task is passed in.
    return false;
  }

}
