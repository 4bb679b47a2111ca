/*
 * Sends a configuration summary through FiMngClient.updateAndSaveConf, converts the JSON reply
 * into a Response, and sets the step status from its state. An IN_PROGRESS reply leads to polling
 * the progress endpoint with the reply's id until a final state arrives.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateSaveConfStep extends AbstractStep {

    private static final Logger LOG = LoggerFactory.getLogger(UpdateSaveConfStep.class);

    public UpdateSaveConfStep(String name) {
        this.getStep().setName(name);
    }

    @Override
    public boolean execute() {
        return false;
    }

    /**
     * Exceptions from the wait are only logged at debug level. A fresh Response is returned in
     * their place, so the caller reads that object's state.
     */
    private Response getProgress(String id) {
        Response rsp = new Response();
        try {
            rsp = FiMngClient.getInstance().waitForCommandWithReturnResponse("common/progress/%s.do", id, 600L, 5L);
        } catch (Exception ex) {
            LOG.debug("Update and save configuration wait for Command Exception {}", ex.getMessage());
        }

        return rsp;
    }

    public boolean execute(String configurationsSummary) {
        setStartStep();
        Response response = new Response();
        response.setState(Response.State.COMPLETE);
        // A null or empty summary sends nothing, and the preset COMPLETE state makes the step
        // succeed at once.
        if (null != configurationsSummary && !configurationsSummary.isEmpty()) {
            String responseStr = FiMngClient.getInstance().updateAndSaveConf(configurationsSummary);
            response  = JsonUtils.toJavaBeanQuietly(responseStr, Response.class);
        }

        // A null result from the conversion ends the step as FAILURE.
        if (null == response) {
            response = new Response();
            response.setState(Response.State.FAILED);
            updateStep(Step.Status.FAILURE, "Convert reponse json to Reponse object failed");
            return false;
        }

        // Get states
        Response.State states = response.getState();

        if (Response.State.IN_PROGRESS.equals(states)) {
            // Because the state starts as FAILED, a null first poll fails the step, and a null
            // later poll keeps the previous state. TIMEOUT leads to another poll and COMPLETE
            // succeeds. Any other state, IN_PROGRESS included, fails the step.
            Response.State state = Response.State.FAILED;
            while (true) {
                Response rsp = getProgress(response.getId());
                if (rsp != null) {
                    state = rsp.getState();
                }

                if (Response.State.COMPLETE == state) {
                    LOG.debug("Update and save configuration complete.");
                    updateStep(Step.Status.SUCCESS, "Update save configuration complete");
                    return true;
                }

                if (Response.State.TIMEOUT == state) {
                    LOG.debug("Update and save configuration timeout, waiting ...");
                    continue;
                } else {
                    LOG.debug("Update and save configuration state: {} ", state);
                    updateStep(Step.Status.FAILURE, "Update save configuration failure");
                    return false;
                }
            }
        } else if (Response.State.COMPLETE == states) {
            updateStep(Step.Status.SUCCESS, "Update and save configuration complete" + response);
            return true;
        } else if (Response.State.FAILED == states) {
            updateStep(Step.Status.FAILURE, response.getErrorDescription());
            return false;
        }

        // States other than IN_PROGRESS, COMPLETE and FAILED also end as FAILURE, with the reply's
        // error description.
        updateStep(Step.Status.FAILURE, response.getErrorDescription());
        return false;
    }
}
