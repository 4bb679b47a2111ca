package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.task.TaskManager;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class is an abstract class of advance-step subclasses, which contain all of common members and methods for
 * asynchronous steps.
 * Therefore, this class provide the following services:
 * <ul>
 * <li>progress display with refined steps.
 * <li>command progress query from controller.
 * <li>monitor advance-step execution status.
 * </ul>
 */
public abstract class AbstractAdvancedStep extends AbstractStep {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractAdvancedStep.class);

    /**
     * Holds the state, error code and refined step list reported for this step. refineStep(List)
     * needs its resObj to be set.
     */
    protected RESTResponse<ProgressResponse> response = new RESTResponse<>();

    @Autowired
    protected TaskManager taskManager;

    /**
     * If step status already done, the step will be marked success directly.
     */
    private boolean alreadyDone = false;
    
    /**
     * The id that progress polling uses. It is set from the first cluster response and may be
     * replaced by refreshCommandId.
     */
    protected String commandId = "";

    /**
     * get current step name.
     *
     * @return step name
     */
    public abstract String getStepName();

    /**
     * start the asynchronous operation and get its response.
     *
     * @return response of the asynchronous operation
     */
    protected abstract String getAsyncCommandResponse();

    /**
     * get relative-uri resource address with default of /common/progress/.
     *
     * @return default of /common/progress/
     */
    protected String getProgressURL() {
        // Progress URL template. It is passed to queryProgress together with commandId.
        return "common/progress/%s.do";
    }

    /**
     * current step is refine step, have recursive step info which orderly.
     *
     * @return false default setting
     */
    public boolean isRefineStep() {
        return false;
    }

    /**
     * current step is need refresh command id.
     *
     * @return false default setting
     */
    protected boolean isNeedRefreshCommandId() {
        return false;
    }

    /**
     * Default does nothing and is only called when isNeedRefreshCommandId returns true. An
     * override should return a response in IN_PROGRESS state with the new id for polling to switch
     * to it.
     */
    protected Response refreshCommandId(Response response) {
        return response;
    }

    /**
     * whether current step has been complete already.
     *
     * @return true or false
     */
    public boolean isAlreadyDone() {
        return alreadyDone;
    }

    /**
     * set error code, description and {@link Response.State#FAILED}.
     *
     * @param errorCode error code
     * @param errorDescription error description
     */
    public void updateError(int errorCode, String errorDescription) {
        // Marks the response FAILED. The step status is not touched here.
        this.response.setState(Response.State.FAILED);
        this.response.setErrorCode(errorCode);
        this.response.setErrorDescription(errorDescription);
    }

    /**
     * copy error common from {@link Response} to response
     * and set {@link Response.State#FAILED}.
     *
     * @param other error object
     */
    public void updateError(Response other) {
        this.response.setState(Response.State.FAILED);
        this.response.updateErrorCode(other);
        this.response.setErrorDescription(other.getErrorDescription());
    }

    /**
     * execute asynchronous step.
     *
     * @return true execute asynchronous step successfully, false otherwise.
     */
    protected boolean asyncExecute() {
        // Begin time is set and status is IN_PROGRESS before any early return, so the already-done
        // path still records a begin and end time.
        setStartStep();
        if (isAlreadyDone()) {
            updateStep(Step.Status.SUCCESS, getStepName() + " complete");
            return true;
        }

        String clusterResponseString = getAsyncCommandResponse();
        LOG.info("{} cluster response is {}. ", getStep().getName(), clusterResponseString);
        // A blank reply is treated as failure, and commandId keeps its earlier value.
        if (StringUtils.isBlank(clusterResponseString)) {
            LOG.error("{} cluster response is empty. ", getStep().getName());
            updateStep(Step.Status.FAILURE, "cluster response is empty.");
            return false;
        }
        Response clusterResponse = JsonUtils.toJavaBeanQuietly(clusterResponseString, Response.class);
        if (clusterResponse == null) {
            String logStrTmp = getStepName() + " response json format error, cluster response: "
                    + clusterResponseString;
            LOG.error(logStrTmp);

            updateStep(Step.Status.FAILURE, logStrTmp);
            return false;
        }

        // The id is stored and persisted before the state is checked, so it is kept even when the
        // command has already finished or failed.
        commandId = clusterResponse.getId();
        // persist the command id
        persistCommandId(commandId);

        Response.State responseState = clusterResponse.getState();
        if (responseState == null) {
            LOG.error("{} cluster response has no state. Cluster response: {}", getStepName(), clusterResponseString);
            updateStep(Step.Status.FAILURE, "Unknown ERROR");
            updateError(clusterResponse);
            return false;
        }
        switch (responseState) {
            case IN_PROGRESS:
            case RESTARTING:
                // retry up to 3 times, 70000 = 70 * 1000 ms between retries
                return waitForResponse(3, 70000);
            case COMPLETE:
                LOG.info("{} complete immediately. Cluster response: {}", getStepName(), clusterResponseString);
                updateStep(Step.Status.SUCCESS,
                        getStepName() + " complete immediately. Cluster response: " + clusterResponseString);
                return true;
            case FAILED:
                LOG.error("{} failed! Cluster response: {}", getStepName(), clusterResponseString);
                // Step detail gets the cluster's description, and the response gets its error code
                // and text.
                updateStep(Step.Status.FAILURE, clusterResponse.getErrorDescription());
                updateError(clusterResponse);
                return false;
            default:
                LOG.error("Unknown ERROR! Cluster response: {}", clusterResponseString);
                updateStep(Step.Status.FAILURE, "Unknown ERROR");
                updateError(clusterResponse);
                return false;
        }
    }

    /**
     * wait response from controller.
     *
     * @param retryTimes max retry times
     * @param retryIntervalMS retry interval milliseconds
     * @return true - wait response from controller success, false otherwise.
     */
    public boolean waitForResponse(int retryTimes, int retryIntervalMS) {
        boolean succ = false;
        int retry = retryTimes;
        // retryTimes 0 means no round runs and false is returned. A negative value keeps retrying
        // until success, because the test is != 0.
        while (retry != 0 && !succ) {
            succ = waitForResponse();
            retry--;
            if (!succ) {
                // if current times are failure, then make sure retry times.
                LOG.warn("Wait response from Controller failed. Retry times : {}.", retryTimes - retry);
                try {
                    // The sleep also follows the last failed round, so the worst case adds
                    // retryTimes × interval, for example 3 × 70 s = 210 s.
                    Thread.sleep(retryIntervalMS);
                } catch (Exception e) {
                    LOG.warn("Failed to sleep when waiting response from Controller", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return succ;
    }

    /**
     * wait response from controller.
     *
     * @return true - wait response from controller success, false otherwise.
     */
    public boolean waitForResponse() {
        // 10 * 60 = 600 s per round with a 5 s poll interval, so at most 120 queries per round.
        return waitForResponse(getProgressURL(), 10 * 60, 5);
    }

    /**
     * wait response from controller.
     * after handle controller response with timeoutSec and sleepSec.
     * <li> timeoutSec Timeout for each progress check round, in seconds
     * <li> sleepSec Interval between progress queries, in seconds
     *
     * @param progressUrl wait for url.
     * @param timeoutSec timeout seconds
     * @param sleepSec sleep seconds
     * @return true - wait response from controller success, false otherwise.
     */
    public boolean waitForResponse(String progressUrl, long timeoutSec, long sleepSec) {
        boolean succ = false;
        Response.State state;
        // COMPLETE, FAILED or TIMEOUT leave this loop. IN_PROGRESS and any other state start
        // a new round.
        while (true) {
            state = handleCommandResponse(progressUrl, timeoutSec, sleepSec);
            if (Response.State.COMPLETE == state) {
                LOG.info("{} complete.", getStepName());
                updateStep(Step.Status.SUCCESS, getStepName() + " complete");
                succ = true;
                break;
            } else if (Response.State.TIMEOUT == state) {
                LOG.info("{} command timeout.", getStepName());
                break;
            } else if (Response.State.IN_PROGRESS == state) {
                LOG.info("{} in progress.", getStepName());
            } else if (Response.State.FAILED == state) {
                break;
            } else {
                LOG.warn("{} command state {}.", getStepName(), state);
            }
        }
        // Every exit other than COMPLETE marks the step FAILURE. For FAILED, calState has already
        // copied the error.
        if (Response.State.COMPLETE != state) {
            LOG.error("{} command state {}.", getStepName(), state);
            updateStep(Step.Status.FAILURE, getStepName() + " failed");
        }
        return succ;
    }

    /**
     * handle controller response with timeoutSec and sleepSec.
     * <li> timeoutSec Timeout for progress check, in seconds
     * <li> sleepSec Interval between progress queries, in seconds
     *
     * @param progressUrlTemplate command progress url
     * @param timeoutSec timeout seconds
     * @param sleepSec sleep seconds
     * @return current step state.
     */
    private Response.State handleCommandResponse(String progressUrlTemplate, long timeoutSec, long sleepSec) {
        // The budget counts only sleep time, not query time. For example 600 s / 5 s gives 120
        // queries.
        long timeCount = timeoutSec * 1000;
        Response.State state = Response.State.IN_PROGRESS;
        do {
            try {
                // Sleep comes before the first query, so even a command that is already finished
                // is seen only after sleepSec.
                Thread.sleep(sleepSec * 1000);
            } catch (InterruptedException e) {
                LOG.error("", e);
                Thread.currentThread().interrupt();
                return Response.State.TIMEOUT;
            }

            timeCount -= sleepSec * 1000;

            String progressResponseString = FiMngClient.getInstance().queryProgress(progressUrlTemplate, commandId);

            RESTResponse<Map<String, Object>> commandResponse = JsonUtils.toJavaBeanQuietly(progressResponseString,
                    RESTResponse.class);
            // A reply that cannot be parsed still uses up its share of the budget.
            if (commandResponse == null) {
                LOG.warn("Get {} command progress response error, command progress response: {}.", getStepName(),
                        progressResponseString);
                continue;
            }

            state = commandResponse.getState();
            // A FAILED state is dropped only if refreshing returns IN_PROGRESS. Otherwise it goes
            // on to calState and ends the round.
            if (isNeedRefreshCommandId() && state == Response.State.FAILED) {
                // try to get a new command id
                Response tmpResponse = refreshCommandId(commandResponse);
                if (tmpResponse.getState() == Response.State.IN_PROGRESS) {
                    // use the refreshed command id
                    commandId = tmpResponse.getId();
                    continue;
                }
            }

            String curTotalProgress = commandResponse.getTotalProgress();
            // A reply missing its state or its total progress is skipped, with no step refinement
            // or state decision.
            if (state == null || curTotalProgress == null) {
                LOG.warn("Get {} command progress response state error.", getStepName());
                continue;
            }

            if (isRefineStep()) {
                // update persisted command record with the current progress and state
                updatePersistedCommand(commandId, progressResponseString, state.name());
                LOG.info("Start to refine {} step from cluster response.", getStepName());
                refineStep(commandResponse);
            }
            LOG.info("{} totalProgress: {}", getStepName(), curTotalProgress);

            // A null result means keep polling. COMPLETE or FAILED ends the round right away.
            Response.State finalState = calState(state, progressResponseString, commandResponse);
            if (finalState != null) {
                // get the final state.
                return finalState;
            }
        } while (timeCount > 0);

        // The do-while exits only once the budget is spent, so reaching this point always yields
        // TIMEOUT.
        if (timeCount <= 0) {
            return Response.State.TIMEOUT;
        }
        return state;
    }

    /**
     * calculate step status.
     *
     * @param state current state
     * @param progressResponseString originally respone string
     * @param commandResponse result response
     * @return final state
     */
    private Response.State calState(Response.State state, String progressResponseString,
            RESTResponse<Map<String, Object>> commandResponse) {
        // IN_PROGRESS, RESTARTING and unknown states return null, so polling continues. Unknown
        // states are only logged.
        switch (state) {
            case IN_PROGRESS:
            case RESTARTING:
                // current step may be in progress or restarting, there are still waiting for completed.
                break;
            case COMPLETE:
                return state;
            case FAILED:
                // current step failed, should be update command response json failed.
                LOG.error("{} command failed, command progress response: {}", getStepName(), progressResponseString);
                updateError(commandResponse);
                return state;
            default:
                LOG.error("Unknown ERROR, command progress response: {}", progressResponseString);
                break;
        }
        return null;
    }

    /**
     * refine step information from response map
     *
     * @param commandResponse response map
     */
    protected void refineStep(RESTResponse<Map<String, Object>> commandResponse) {
        // refine command progress info step list
        try {
            // Any failure here, including a missing resObj, is logged and swallowed, so refinement
            // never stops polling.
            String stepString = JsonUtils.toJsonString(commandResponse.getResObj().get("stepList"));
            LOG.debug("Get {} command progress response step info: {}.", getStepName(), stepString);
            if (stepString == null) {
                LOG.warn("Get {} command progress response step info error, step info is null.", getStepName());
                return;
            }

            List<Step> stepList = JsonUtils.toJavaBeanList(stepString, new TypeReference<List<Step>>() {});
            if (stepList == null) {
                LOG.warn("Get {} command progress response step list error.", getStepName());
                return;
            }

            refineStep(stepList);
            LOG.info("Refine {} step successfully.", getStepName());
        } catch (Exception e) {
            LOG.warn("Get {} command progress response step list error.", getStepName());
        }
    }

    /**
     * refine list of steps
     *
     * @param stepList list of step to refine
     */
    protected void refineStep(List<Step> stepList) {
        // Step names are set to their descriptions before contains is checked, so matching is done
        // against those renamed steps.
        List<Step> curProgressStepList = (List) response.getResObj().getStepList();
        LOG.debug("Start to refine step, current progress step list {}", curProgressStepList);
        for (Step step : stepList) {
            // Steps after the first PENDING one are ignored.
            if (step.getStatus() == Step.Status.PENDING) {
                // if current step is pending, stop to refine step.
                break;
            }

            // set description to name for refine step flow of controller
            step.setName(step.getDescription());
            if (curProgressStepList.contains(step)) {
                Step tailStep = curProgressStepList.get(curProgressStepList.size() - 1);
                // Only the last step in the list is updated, and only when its status changed.
                // Earlier matches are left unchanged.
                if (step.equals(tailStep) && step.getStatus() != tailStep.getStatus()) {
                    try {
                        BeanUtils.copyProperties(tailStep, step);
                        tailStep.setName(tailStep.getName());
                        // Detail is cleared so the copied step carries no text from the cluster.
                        tailStep.setDetail("");
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        LOG.error("Refine step {} error.", getStepName());
                    }
                }
            } else {
                LOG.debug("Current progress not contain step {}", step);
                try {
                    // A clone is added so later changes to the parsed step do not reach the
                    // progress list.
                    Step tmp = step.clone();
                    tmp.setName(tmp.getDescription());
                    tmp.setDetail("");
                    curProgressStepList.add(tmp);
                } catch (CloneNotSupportedException e) {
                    LOG.warn("Refine {} step error.", getStepName());
                }
                // An IN_PROGRESS step that was just added becomes the new tail. The steps after it
                // wait for a later poll.
                if (step.getStatus() == Step.Status.IN_PROGRESS) {
                    // if the step is not in list and its status is in progress then stop
                    break;
                }
            }
        }
        LOG.debug("After refining step, current progress step list {}", curProgressStepList);
    }

    protected abstract void persistCommandId(String commandId);
    
    protected abstract void updatePersistedCommand(String commandId, String progressResponse, String state);
}
