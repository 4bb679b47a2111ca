/*
 * Runs an asynchronous operation on a list of nodes and tracks it to completion. Subclasses supply
 * managerAsyncExecute, which sends the request and returns the manager's raw reply. execute(List)
 * parses that reply into a Response, settles the immediate states COMPLETE and FAILED, and for
 * IN_PROGRESS polls the command by its id. The outcome goes both to the step status through the
 * inherited updateStep and to the Response returned to the caller. The flow matches the one used
 * for adding hosts, with startup wording in its logs and messages.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.clustersetup.Node;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NodesOperateStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(NodesOperateStep.class);

    /**
     * 执行步骤.
     *
     * @param nodes 操作的节点
     * @return the response 返回操作结果
     */
    public Response execute(List<Node> nodes) {
        LOG.info("Begin to startup hosts.");
        String responseString;
        Response startupResponse;
        // Marks the step started before the subclass sends anything, so every later updateStep
        // applies to a started step.
        this.setStartStep();
        Response response = new Response();
        // 主机启动
        responseString = managerAsyncExecute(nodes);

        // A blank reply ends the step as an instance-operation failure without parsing or polling.
        if (StringUtils.isBlank(responseString)) {
            LOG.error("Start up response is empty.");
            this.updateStep(Step.Status.FAILURE, "Start up response is empty.");
            response.setErrorCodeWithDefaultDesc(ClusterActionType.INSTANCE_OPERATION, ErrorCodeWizard.Common.UNKNOWN_ERROR);
            return response;
        }
        LOG.info("Start up response: {}", responseString);
        // 判断返回的状态，是否需要等待FI的任务执行完成
        String commandId;
        boolean processing = false;
        // Malformed JSON gives null rather than an exception and is reported in the else branch.
        startupResponse = JsonUtils.toJavaBeanQuietly(responseString, Response.class);
        if (null != startupResponse) {
            commandId = startupResponse.getId();
            Response.State state = startupResponse.getState();
            // IN_PROGRESS only sets a flag, and the wait happens after the switch.
            switch (state) {
                case IN_PROGRESS:
                    processing = true;
                    break;
                case COMPLETE:
                    LOG.info("Startup nodes complete immediately. Startup response: {}", responseString);
                    buildCompleteResponse(response, startupResponse, responseString);
                    break;
                case FAILED:
                    LOG.error("Startup nodes failed! Startup response: {}", responseString);
                    buildFailedResponse(response, startupResponse);
                    break;
                // States other than the three handled ones take the reply's own error code and
                // description.
                default:
                    LOG.error("Unknown ERROR! Startup response: {}", responseString);
                    this.updateStep(Step.Status.FAILURE, "Unknown ERROR");
                    response.updateErrorCode(startupResponse);
                    response.setErrorDescription(startupResponse.getErrorDescription());
                    break;
            }
            // The polled Response becomes the returned value, discarding the one built above.
            if (processing) {
                response = waitStartupResponse(commandId);
            }
        } else {
            String logStrTmp = "Startup response json format error, scale response: " + responseString;
            LOG.error(logStrTmp);
            this.updateStep(Step.Status.FAILURE, logStrTmp);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_EXPAND, ErrorCodeWizard.Common.UNKNOWN_ERROR);
        }
        return response;
    }

    /**
     * Implementations send the operation for the given nodes and return the manager's reply as
     * JSON text. A blank return makes the step fail.
     */
    protected abstract String managerAsyncExecute(List<Node> nodes);

    /**
     * Joins failed node names with commas, for example ["a","b"] gives "a,b", and records success
     * together with the raw reply.
     */
    private void buildCompleteResponse(Response response, Response scaleResponse, String scaleResponseString) {
        String failedNodeList = "";
        if (scaleResponse.getFailedNodeList() != null) {
            failedNodeList = scaleResponse.getFailedNodeList().stream().collect(Collectors.joining(","));
        }
        this.updateStep(Step.Status.SUCCESS, "Startup hosts complete immediately. Startup response: " + scaleResponseString, failedNodeList);
        response.setState(Response.State.COMPLETE);
    }

    /**
     * Copies the reply's error code and description into the caller's response.
     */
    private void buildFailedResponse(Response response, Response scaleResponse) {
        this.updateStep(Step.Status.FAILURE, scaleResponse.getErrorDescription());
        response.updateErrorCode(scaleResponse);
        response.setErrorDescription(scaleResponse.getErrorDescription());
    }

    private Response waitStartupResponse(String commandId) {
        Response commandResponse = new Response();
        // wait the command done, you can make a timeout
        final long timeoutSec = 600;
        final long waitIntervalSecond = 5;
        // FAILED is the starting value, so a poll that returns null or throws on the first pass
        // ends in failure.
        Response.State commandState = Response.State.FAILED;
        // The loop repeats only while the client reports TIMEOUT. COMPLETE returns the polled
        // response, and any other state breaks out to the failure path.
        while (true) {
            try {
                commandResponse = FiMngClient.getInstance().waitForCommandWithReturnResponse("common/progress/%s.do", commandId, timeoutSec, waitIntervalSecond);
                if (null != commandResponse) {
                    commandState = commandResponse.getState();
                }
            } catch (Exception e) {
                // The step is marked failed here, but the loop still decides below from
                // commandState as last set.
                LOG.error(e.getMessage());
                this.updateStep(Step.Status.FAILURE, e.getMessage());
                if (commandResponse != null) {
                    commandResponse.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_EXPAND, ErrorCodeWizard.Common.UNKNOWN_ERROR);
                }
            }
            if (Response.State.COMPLETE == commandState) {
                LOG.info("Startup nodes complete.");
                String failedNodeList = "";
                if (commandResponse != null && commandResponse.getFailedNodeList() != null) {
                    failedNodeList = commandResponse.getFailedNodeList().stream().collect(Collectors.joining(","));
                }
                this.updateStep(Step.Status.SUCCESS, "Startup nodes complete", failedNodeList);
                return commandResponse;
            }
            // TIMEOUT starts another full wait with the same 600 and 5 arguments.
            if (Response.State.TIMEOUT == commandState) {
                LOG.info("Startup nodes command timeout, waiting ...");
            } else {
                break;
            }
        }
        LOG.info("Startup nodes command state: {} ", commandState);
        this.updateStep(Step.Status.FAILURE, "Startup nodes failed");
        return commandResponse;
    }


    /**
     * Always false; nodes are operated on through execute(List).
     */
    @Override
    public boolean execute() {
        return false;
    }
}
