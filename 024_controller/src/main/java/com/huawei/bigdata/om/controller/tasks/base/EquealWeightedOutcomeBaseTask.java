package com.huawei.bigdata.om.controller.tasks.base;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An abstract implementation which automatically keeps ProgressInfo updated.
 * <p>
 * Implementation should:
 * <pre>
 *     1. initialize and set properties appropriately
 *     2. check contract #canBeSkipped(total)
 *     3. execute task logic, and as it executes:
 *           3a. #addToSuccess(nodeInfo) for each success result (one node)
 *           3b. #addToFailure(nodeInfo) for each visible failure
 *           3c. #addToExceptionFailure(nodeinfo, exception) for failure due to
 *               exception. Ideally the task callable should also check at appropriate
 *               points if it {@link #doAbort()}
 * </pre>
 */
//TODO: check, when failure or success have different number of node etc. 
public abstract class EquealWeightedOutcomeBaseTask<SuccessItemTypeT, FailureItemTypeT, ExceptionFailureItemTypeT> {
    private Step step;
    private Long totalItems;
    private AtomicLong processedItems;

    /**
     * getStepDescription runs here, before subclass field initializers, so overrides must not
     * depend on instance state.
     */
    public EquealWeightedOutcomeBaseTask() {
        step = new PersistStep();
        totalItems = 0L;
        processedItems = new AtomicLong(0L);
        // The success and failure lists are created up front because the add methods append to
        // them without a null check.
        step.setStepStatus(Step.StepStatus.PENDING);
        step.setStepDescription(getStepDescription());
        step.setStepProgress(new StepExecutionProgress());
        step.getStepProgress().setPercentageOfCompletion(0.0f);
        step.getStepProgress().setSuccessDetails(new ArrayList<>());
        step.getStepProgress().setFailureDetails(new ArrayList<>());
    }

    /**
     * Should contain relevant text that can be used to identify goal of the
     * context Task which is being executed. The returned text should be
     * resolved as key and other attributes to text may be obtained from related
     * getters
     *
     * @return Resolvable description of the step in hand
     */
    public abstract String getStepDescription();

    /**
     * Percent of completion, given one additional item has been added to either
     * success or failure. Attempts to finalize the current step result, so this
     * method cannot be called more than "totalItems".
     */
    private void updateProgressStatus() {
        // TODO : there is new completion percentage, signal it
        step.getStepProgress().setPercentageOfCompletion(
                ((float) processedItems.incrementAndGet() / totalItems) * 100);
    }

    /**
     * As updateProgressStatus method that provides equal weightage to all
     * tasks. This is a work around and will be depreciated, when we have
     * individual weightage for tasks.
     *
     * @param contributionFactor for final percentage contribution.
     */
    private void updateProgressStatusWithProportion(float contributionFactor) {
        // TODO : there is new completion percentage, signal it
        step.getStepProgress().setPercentageOfCompletion(
                ((float) processedItems.incrementAndGet() / totalItems) * 100
                        * contributionFactor);
    }

    /**
     * Recomputes the percentage from the current count without consuming an item. It is used for
     * non-final retries.
     */
    private void updateProgressStatusWithoutIncrement() {
        // TODO : there is new completion percentage, signal it
        step.getStepProgress().setPercentageOfCompletion(
                ((float) processedItems.get() / totalItems) * 100);
    }

    /**
     * MUST be executed at the beginning of the process of any task.
     *
     * @param total Total number of items, as determined by the derived task
     * @return true if there are zero items to be processed in this step
     */
    protected boolean canBeSkipped(long total) {
        // Both branches store the total and replace the counter, so a task can be restarted from
        // zero. A total of zero or less marks the step SKIPPED at 100%.
        if (total > 0L) {
            totalItems = total;
            processedItems = new AtomicLong(0L);
            step.setStepStatus(Step.StepStatus.IN_PROGRESS);
            step.getStepProgress().setPercentageOfCompletion(0.0f);
            return false;
        } else {
            totalItems = total;
            processedItems = new AtomicLong(0L);
            step.setStepStatus(Step.StepStatus.SKIPPED);
            step.getStepProgress().setPercentageOfCompletion(100.0f);
            return true;
        }
    }

    /**
     * Add given item to success result and update the completion percentage
     *
     * @param i Non-null item to be added to success result
     */
    protected void addToSuccess(final SuccessItemTypeT i) {
        // Conversion happens before the append and the count. If convertToSuccess throws, nothing
        // is recorded and progress does not advance.
        step.getStepProgress().getSuccessDetails().add(convertToSuccess(i));
        updateProgressStatus();
    }

    /**
     * The second argument is passed on as a multiplier of the percentage, not as a percentage
     * itself.
     */
    protected void addToSuccess(final SuccessItemTypeT i, float percentCompleted) {
        step.getStepProgress().getSuccessDetails().add(convertToSuccess(i));
        updateProgressStatusWithProportion(percentCompleted);
    }

    /**
     * A replacement step must already hold step progress with success and failure lists, since
     * every add method dereferences them.
     */
    public void setStep(final Step step) {
        this.step = step;
    }

    /**
     * Add given item to failure result
     *
     * @param i Non-null item to be added to failure result
     */
    protected void addToFailure(final FailureItemTypeT i) {
        step.getStepProgress().getFailureDetails().add(convertToFailure(i));
        updateProgressStatus();
    }
    /**
     * Counts as one processed item and lands in the failure list, so the step ends as FAILURE.
     */
    protected void addToUnconnected(final NodeSetupResponse i) {
        step.getStepProgress().getFailureDetails().add(convertToUnconnected(i));
        updateProgressStatus();
    }

    /**
     * Add given item to failure result; the processed item count is only
     * incremented on the last retry
     *
     * @param i Non-null item to be added to failure result
     * @param noOfRetriesDone No of Retries done
     * @param totalNoOfRetries Max No of Retry allowed
     */
    protected void addToFailure(final FailureItemTypeT i,
                                final int noOfRetriesDone, final int totalNoOfRetries) {
        // Every retry appends a failure entry, even the non-final ones. Any such entry alone makes
        // markCompleteAutomatically report FAILURE.
        step.getStepProgress().getFailureDetails().add(convertToFailure(i));

        // Only the final retry (noOfRetriesDone >= totalNoOfRetries) advances the processed count.
        // This keeps the percentage from passing 100 when a node is retried.
        if (noOfRetriesDone < totalNoOfRetries) {
            // its not last retry so ...
            // Don't increment the progress status.
            updateProgressStatusWithoutIncrement();
        } else {
            // its last retry so ... update progress status.
            updateProgressStatus();
        }
    }

    /**
     * Add given item to failure result
     *
     * @param i Non-null item to be added to failure result
     */
    protected void addToExceptionFailure(final ExceptionFailureItemTypeT i,
                                         Throwable e) {
        step.getStepProgress().getFailureDetails().add(convertToExceptionFailure(i, e));
        updateProgressStatus();
    }
    /**
     * The node name is overwritten with a message. The node returned by saveAsNode replaces the
     * original in the outcome.
     */
    protected  Outcome convertToUnconnected(final NodeSetupResponse response){
        Node node = response.getNode();
        node.setName("Node '" + node.getHostName()+"'" + " cannot be connected.");
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);
        // Failed type 2 tags this outcome as unconnected rather than as an ordinary failure.
        outcome.setFailedType(2);
        return outcome;
    }

    /**
     * Conversion api to convert the success entity to success progress item
     *
     * @param item entity which is considered to be in success result
     * @return entity in {@link Outcome} structure to be recorded
     */
    protected abstract Outcome convertToSuccess(SuccessItemTypeT item);

    /**
     * Conversion api to convert the failure entity to failure progress item
     *
     * @param item entity which is considered to be in failure result
     * @return entity in {@link Outcome} structure to be recorded
     */
    protected abstract Outcome convertToFailure(FailureItemTypeT item);

    /**
     * Conversion Api to convert the failure due to thrown exception to progress
     * entity
     *
     * @param item entity which is considered to be in failure result
     */
    protected abstract Outcome convertToExceptionFailure(
            ExceptionFailureItemTypeT item, Throwable e);

    /**
     * MUST be called at the end of the process of current step task. Same as
     * {@link #markCompleteAutomatically(float)} with a completion of 100.
     *
     * @return true if it will be considered as complete step and false otherwise
     */
    protected boolean markCompleteAutomatically() {
        return markCompleteAutomatically(100.0f);
    }

    /**
     * MUST be called at the end of the process of current step task. This call
     * is resolved into one of the following contracts: <ul>
     * <li>SKIPPED and ABORTED remain unaffected</li>
     * <li>ABORTING is marked ABORTED</li>
     * <li>WARNING is marked WARNING</li>
     * <li>no failure details: marked SUCCESS</li>
     * <li>otherwise marked FAILURE</li>
     * </ul>
     * Unless unaffected, the percentage of completion is set to the parameter.
     *
     * @param percentComplete To be set against the completed task
     * @return true if it will be considered as complete step and false otherwise
     */
    protected boolean markCompleteAutomatically(float percentComplete) {
        // True is returned for every outcome except FAILURE, including ABORTED and WARNING.
        boolean stepSuccess = true;
        if (Step.StepStatus.SKIPPED == step.getStepStatus() || Step.StepStatus.ABORTED == step.getStepStatus()) {
            // skipped and aborted steps keep their state and progress
            return stepSuccess;
        }
        if (Step.StepStatus.ABORTING == step.getStepStatus()) {
            markComplete(Step.StepStatus.ABORTED);
        } else if (Step.StepStatus.WARNING == step.getStepStatus()) {
            markComplete(Step.StepStatus.WARNING);
        } else if (step.getStepProgress().getFailureDetails().isEmpty()) {
            markComplete(Step.StepStatus.SUCCESS);
        } else {
            markComplete(Step.StepStatus.FAILURE);
            stepSuccess = false;
        }
        // This runs after the status change and only on the non-skipped, non-aborted paths.
        getStep().getStepProgress().setPercentageOfCompletion(percentComplete);
        return stepSuccess;
    }

    /**
     * Sets the final status of current step.
     *
     * @param status Status as derived by the task to be set as final status
     */
    protected void markComplete(Step.StepStatus status) {
        step.setStepStatus(status);
    }

    /**
     * MUST be called at the beginning of the task. This method helps in
     * identifying if the process using this Task should abort
     * processing further
     *
     * @return true if the step is ABORTING or ABORTED
     */
    public boolean doAbort() {
        // This reads only the step status. Tasks poll it between items to stop early.
        return (Step.StepStatus.ABORTING == step.getStepStatus() || Step.StepStatus.ABORTED
                == step.getStepStatus());
    }

    /**
     * Callee can check if current task was completed as success or SKIPPED
     *
     * @return true only if current task is in SUCCESS or SKIPPED mode
     */
    public boolean isSuccess() {
        // WARNING and ABORTED count as not successful here, although markCompleteAutomatically
        // returns true for them.
        return (getStep().getStepStatus() == Step.StepStatus.SUCCESS || getStep().getStepStatus() == Step.StepStatus.SKIPPED);
    }

    /**
     * @return Step which is being processed
     */
    public Step getStep() {
        return step;
    }

    protected String getExecutableScript(NodeSetupResponse r){
        // This requires a response whose last command response and command are both non-null.
        CommandResponse commandResponse = r.getLastCommandResponse();
        return commandResponse.getCommand().getExecutableScript();
    }
    /**
     * Controller for the first operation being performed in the step. Must set
     * the appropriate details in the {@link #getStep() } execution progress.
     * <p>
     * Sets the Task as IN_PROGRESS and also its BeginTime is set to current
     * time.
     *
     * @param beginNote Progress information
     */
    public void setStartProgressInfo(final String beginNote) {
        // Status is set to IN_PROGRESS here regardless of what canBeSkipped set earlier.
        step.setBeginTime(System.currentTimeMillis());
        step.setStepStatus(Step.StepStatus.IN_PROGRESS);
        step.updateStepProgressInfo(beginNote);
    }

    /**
     * Controller for the last operation being performed in this step understood
     * as dispatch or execution. Must set the appropriate details in the {@link #getStep()
     * } execution progress.
     * <p>
     * Sets the Task status as given parameter, % completion to 100 and EndTime
     * to current time. <b>Usage of this method will effectively overwrite step
     * behavior defined by the addToFailure methods and</b>
     * {@link #markCompleteAutomatically()} Use the same with extreme care
     *
     * @param endNote Progress information
     * @param status one of available status values
     */
    public void setEndProgressInfo(final Step.StepStatus status, String endNote) {
        // Percentage, end time and status are forced regardless of the recorded success and
        // failure details.
        step.getStepProgress().setPercentageOfCompletion(100.0f);
        step.setEndTime(System.currentTimeMillis());
        step.setStepStatus(status);
        step.updateStepProgressInfo(endNote);
    }
}
