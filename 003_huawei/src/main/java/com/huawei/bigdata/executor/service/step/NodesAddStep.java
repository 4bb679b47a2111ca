/*
 * Adds hosts to the cluster. execute(String) sends the JSON parameters through
 * FiMngClient.setupHost and parses the reply into a Response. From the reply's state it either
 * finishes at once or polls the command until the poll reports something other than TIMEOUT. Each
 * outcome is recorded twice: in the step status through the inherited updateStep, and in the
 * Response returned to the caller, which carries an error code on failure. setStartStep runs
 * first, before any updateStep call.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.Response;

import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/****************************************************************
 * 功能描述: 节点添加
 *****************************************************************/
public class NodesAddStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(NodesAddStep.class);

    /**
     * Names the step object inherited from AbstractStep.
     */
    public NodesAddStep(String name) {
        this.getStep().setName(name);
    }


    /**
     * 执行步骤.
     *
     * @param paramsJson 扩容参数
     * @return the response 返回操作结果
     */
    public Response execute(String paramsJson){
        LOG.info("Begin to scale.");
        String scaleResponseString;
        Response scaleResponse;
        // Called before the request, so a step that fails at once is still recorded as started.
        this.setStartStep();
        Response response = new Response();
        // 主机扩容
        FiMngClient fiClient = FiMngClient.getInstance();
        scaleResponseString = fiClient.setupHost(paramsJson);
        // A null, empty or whitespace-only reply cannot be parsed, so the step fails here with the
        // generic expansion error and no polling.
        if (StringUtils.isBlank(scaleResponseString)) {
            LOG.error("Scale response is empty.");
            this.updateStep(Step.Status.FAILURE, "scale response is empty.");
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_EXPAND, ErrorCodeWizard.Common.UNKNOWN_ERROR);
            return response;
        }
        LOG.info("scale response: {}", scaleResponseString);
        // 判断扩容返回的状态，是否需要等待FI的任务执行完成
        String commandId;
        boolean processing = false;
        // The quiet parse yields null instead of throwing on malformed JSON, which is handled by
        // the else branch below.
        scaleResponse = JsonUtils.toJavaBeanQuietly(scaleResponseString, Response.class);
        if (null != scaleResponse) {
            commandId = scaleResponse.getId();
            Response.State scaleState = scaleResponse.getState();
            // Only IN_PROGRESS leads to polling. Each other state is settled here, and the freshly
            // built response is returned.
            switch (scaleState) {
                case IN_PROGRESS:
                    processing = true;
                    break;
                case COMPLETE:
                    LOG.info("Add-nodes complete immediately. scale response: {}", scaleResponseString);
                    buildCompleteResponse(response, scaleResponse, scaleResponseString);
                    break;
                case FAILED:
                    LOG.error("Add nodes failed! scale response: {}", scaleResponseString);
                    buildFailedResponse(response, scaleResponse);
                    break;
                default:
                    LOG.error("Unknown ERROR! scale response: {}", scaleResponseString);
                    this.updateStep(Step.Status.FAILURE, "Unknown ERROR");
                    // Any other state copies the error code and description from the parsed reply,
                    // the same as FAILED, but logs a generic step message.
                    response.updateErrorCode(scaleResponse);
                    response.setErrorDescription(scaleResponse.getErrorDescription());
                    break;
            }
            // The polled result replaces the local response entirely, so nothing set above
            // survives; commandId is needed only on this path.
            if (processing) {
                response = waitScaleResponse(commandId);
            }
        } else {
            String logStrTmp = "Scale response json format error, scale response: " + scaleResponseString;
            LOG.error(logStrTmp);
            this.updateStep(Step.Status.FAILURE, logStrTmp);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_EXPAND, ErrorCodeWizard.Common.UNKNOWN_ERROR);
        }
        return response;
    }

    /**
     * An immediate success still passes the failed-node names on, for example ["n1","n2"] becomes
     * "n1,n2" and a null list becomes "".
     */
    private void buildCompleteResponse(Response response, Response scaleResponse, String scaleResponseString) {
        String failedNodeList = "";
        if (scaleResponse.getFailedNodeList() != null) {
            failedNodeList = scaleResponse.getFailedNodeList().stream().collect(Collectors.joining(","));
        }
        this.updateStep(Step.Status.SUCCESS, "Add-hosts complete immediately. scale response: " + scaleResponseString, failedNodeList);
        response.setState(Response.State.COMPLETE);
    }

    /**
     * The step's failure message and the returned description both come from the reply's error
     * description.
     */
    private void buildFailedResponse(Response response, Response scaleResponse) {
        this.updateStep(Step.Status.FAILURE, scaleResponse.getErrorDescription());
        response.updateErrorCode(scaleResponse);
        response.setErrorDescription(scaleResponse.getErrorDescription());
    }


    private Response waitScaleResponse(String commandId) {
        Response commandResponse = new Response();
        // wait the command done, you can make a timeout
        final long timeoutSec = 600;
        final long waitIntervalSecond = 5;
        // Starts at FAILED, so if the first poll throws or returns null the loop ends and the step
        // is marked failed.
        Response.State commandState = Response.State.FAILED;
        // Each pass hands the command id, progress path template, 600 and 5 to the client. TIMEOUT
        // repeats the pass without limit, COMPLETE returns, and every other state leaves the loop.
        // For example, TIMEOUT, TIMEOUT, COMPLETE makes three calls and then succeeds.
        while (true) {
            try {
                commandResponse = FiMngClient.getInstance().waitForCommandWithReturnResponse("common/progress/%s.do", commandId, timeoutSec, waitIntervalSecond);
                if (null != commandResponse) {
                    commandState = commandResponse.getState();
                }
            } catch (Exception e) {
                // After an exception, commandState keeps its value from the previous pass, so a
                // pass that threw after an earlier TIMEOUT polls again.
                LOG.error(e.getMessage());
                this.updateStep(Step.Status.FAILURE, e.getMessage());
                if (commandResponse != null) {
                    commandResponse.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_EXPAND, ErrorCodeWizard.Common.UNKNOWN_ERROR);
                }
            }
            if (Response.State.COMPLETE == commandState) {
                LOG.info("Add nodes complete.");
                String failedNodeList = "";
                if (commandResponse != null && commandResponse.getFailedNodeList() != null) {
                    failedNodeList = commandResponse.getFailedNodeList().stream().collect(Collectors.joining(","));
                }
                this.updateStep(Step.Status.SUCCESS, "Add nodes complete", failedNodeList);
                return commandResponse;
            }
            if (Response.State.TIMEOUT == commandState) {
                LOG.info("Add nodes command timeout, waiting ...");
            } else {
                break;
            }
        }
        LOG.info("Add nodes command state: {} ", commandState);
        this.updateStep(Step.Status.FAILURE, "Add nodes failed");
        return commandResponse;
    }


    /**
     * Always returns false; the work of this step is done by execute(String).
     */
    @Override
    public boolean execute() {
        return false;
    }
}
