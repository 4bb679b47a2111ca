package com.huawei.bigdata.distribution.tasks;

import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.model.Outcome;
import com.huawei.bigdata.distribution.model.Step;
import com.huawei.bigdata.distribution.model.StepExecutionProgress;
import com.huawei.bigdata.distribution.reader.ActionResponse;
import com.huawei.bigdata.distribution.reader.CommandResponse;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class is responsible for tracking progress of a step.
 * 
 * This class is specifically useful for tasks that run in Parallel-mode.
 * 
 */
public abstract class EquealWeightedOutcomeBaseTask<SuccessItemTypeT, FailureItemTypeT, ExceptionFailureItemTypeT> {

	/**
	 * The constructor sets up this step. setStep replaces it entirely, including its detail lists.
	 */
	private Step step = new Step();

	/**
	 * Stays 0 until canBeSkipped runs. Progress division is done in float, so dividing by 0 then
	 * gives Infinity or NaN rather than throwing.
	 */
	private Long totalItems = 0l;

	/**
	 * no of items processed.
	 */
	private AtomicLong processedItems = new AtomicLong(0l);
	
	/**
	 * The detail lists start empty so the addTo methods can append without null checks.
	 */
	public EquealWeightedOutcomeBaseTask() {
		step.setStepStatus(Step.StepStatus.PENDING);
		step.setStepDescription("EquealWeightedOutcomeBaseTask");
		step.setStepProgress(new StepExecutionProgress());
		step.getStepProgress().setPercentageOfCompletion(0.0f);
		step.getStepProgress().setSuccessDetails(new ArrayList<>());
		step.getStepProgress().setFailureDetails(new ArrayList<>());
		
	}

	/**
	 * Counts one more item, then sets the percentage. For example, 3 of 4 gives 75.0.
	 */
	private void updateProgressStatus() {
		this.step
				.getStepProgress()
				.setPercentageOfCompletion(
						((float) processedItems.incrementAndGet() / totalItems) * 100);
	}
	
	/**
	 * Scales the percentage. For example, 2 of 4 with proportion 0.5 gives 25.0, and a proportion
	 * of 1 behaves like updateProgressStatus.
	 */
	private void updateProgressStatusWithProportion(float proportion) {
		this.step.getStepProgress().setPercentageOfCompletion(((float) processedItems.incrementAndGet() / totalItems) * 100 * proportion);
	}

	/**
	 * Refreshes the percentage without counting the item, for attempts that will be retried.
	 */
	private void updateProgressStatusWithoutIncrement() {
		this.step
				.getStepProgress()
				.setPercentageOfCompletion(
						((float) processedItems.get() / totalItems) * 100);
	}

	/**
	 * 
	 * @param total
	 *            number of items to process.
	 */
	protected boolean canBeSkipped(long total) {
		if (total > 0) {
			this.totalItems = total;
			processedItems = new AtomicLong(0);
			step.setStepStatus(Step.StepStatus.IN_PROGRESS);
			this.step.getStepProgress().setPercentageOfCompletion(0.0f);
			return false;
		} else {
			this.totalItems = total;
			processedItems = new AtomicLong(0);
			step.setStepStatus(Step.StepStatus.SKIPPED);
			this.step.getStepProgress().setPercentageOfCompletion(100.0f);
			return true;
		}
	}

	protected void addToSuccess(SuccessItemTypeT i) {
		this.step.getStepProgress().getSuccessDetails().add(convertToSuccess(i));
		updateProgressStatus();
	}
	
	protected void addToSuccess(SuccessItemTypeT i, float proportion) {
		this.step.getStepProgress().getSuccessDetails().add(convertToSuccess(i));
		updateProgressStatusWithProportion(proportion);
	}

	public void setStep(Step step) {
		this.step = step;
	}

	protected void addToFailure(FailureItemTypeT i) {
		this.step.getStepProgress().getFailureDetails().add(convertToFailure(i));
		updateProgressStatus();
	}

	protected void addToUnconnected(ActionResponse r) {
		this.step.getStepProgress().getFailureDetails().add(convertToUnconnected(r));
		updateProgressStatus();
	}
	
	/**
	 * Every attempt adds a failure detail. Only the last attempt, when retry is at least maxRetry,
	 * counts the item as processed.
	 */
	protected void addToFailure(FailureItemTypeT i, int retry, int maxRetry) {
		this.step.getStepProgress().getFailureDetails().add(convertToFailure(i));
		if (retry < maxRetry) {
			updateProgressStatusWithoutIncrement();
		} else {
			updateProgressStatus();
		}
	}

	protected void addToExceptionFailure(ExceptionFailureItemTypeT i,
			Throwable e) {
		this.step.getStepProgress().getFailureDetails()
				.add(convertToExceptionFailure(i, e));
		updateProgressStatus();
	}

	/**
	 * Build a concrete outcome object when success of a item during a fragment
	 * execution
	 * 
	 * @param i
	 *            the item
	 * @return the concrete outcome
	 */
	protected abstract Outcome convertToSuccess(SuccessItemTypeT i);

	/**
	 * Build an outcome object for a node that could not be connected.
	 * 
	 * @param r
	 *            the action response
	 * @return the outcome
	 */
	protected Outcome convertToUnconnected(ActionResponse r) {
		Node n = r.getNode();
		Outcome o = new Outcome();
		o.setNodeInfos(new ArrayList<>());
		o.getNodeInfos().add(n);
		o.setFailedType(2);
		return o;
	}

	/**
	 * Build a concrete outcome object when failure of a item during a fragment
	 * execution
	 * 
	 * @param i
	 *            the item
	 * @return the concrete outcome
	 */
	protected abstract Outcome convertToFailure(FailureItemTypeT i);

	/**
	 * Build a concrete outcome object when a execution of a Task failed due to
	 * a exception
	 * 
	 * @param i
	 *            an object to help with failed item if it is known. null If
	 *            not.
	 * @param e
	 *            the exception
	 * @return the concrete outcome
	 */
	protected abstract Outcome convertToExceptionFailure(ExceptionFailureItemTypeT i,
			Throwable e);

	protected boolean markCompleteAutomatically() {
		return markCompleteAutomatically(100.0f);
	}

	/**
	 * The proportion is the percentage to set, with 100.0 as the default. SKIPPED and ABORTED
	 * return true untouched, and only FAILURE returns false.
	 */
	protected boolean markCompleteAutomatically(float proportion) {
		boolean result = true;
		if (this.step.getStepStatus() == Step.StepStatus.SKIPPED) {
			return result;
		}
		if (this.step.getStepStatus() == Step.StepStatus.ABORTED) {
			return result;
		}
		if (this.step.getStepStatus() == Step.StepStatus.ABORTING) {
			this.markComplete(Step.StepStatus.ABORTED);
		} else if (this.step.getStepStatus() == Step.StepStatus.WARNING) {
			this.markComplete(Step.StepStatus.WARNING);
		} else if (this.step.getStepProgress().getFailureDetails().isEmpty()) {
			this.markComplete(Step.StepStatus.SUCCESS);
		} else {
			this.markComplete(Step.StepStatus.FAILURE);
			result = false;
		}
		this.getStep().getStepProgress().setPercentageOfCompletion(proportion);
		return result;
	}

	protected void markComplete(Step.StepStatus s) {
		this.step.setStepStatus(s);
	}

	/**
	 * Check if Abort is requested by user by setting appropriate specification
	 * to ABORTING.
	 * 
	 * @return aborted status as true or false.
	 */
	public boolean doAbort() {
		// True once ABORTING has been set on the step from outside, and stays true after it
		// becomes ABORTED.
		return (Step.StepStatus.ABORTING == this.step.getStepStatus() || Step.StepStatus.ABORTED == this.step
				.getStepStatus());
	}

	/**
	 * A skipped step counts as a success.
	 */
	public boolean isSuccess() {
		return (getStep().getStepStatus() == Step.StepStatus.SUCCESS || getStep()
				.getStepStatus() == Step.StepStatus.SKIPPED);
	}

	public Step getStep() {
		return step;
	}

	protected String getExecutableScript(ActionResponse r) {
		CommandResponse commandResponse = r.getLastCommandResponse();
		return commandResponse.getCommand().getExecutableScript();
	}
	
	/**
	 * Marks the step IN_PROGRESS and records its start time in epoch milliseconds.
	 */
	public void setStartProgressInfo(String progressInfo) {
		step.setBeginTime(System.currentTimeMillis());
		step.setStepStatus(Step.StepStatus.IN_PROGRESS);
		step.updateStepProgressInfo(progressInfo);
	}
	
	/**
	 * Sets completion to 100 whatever status is passed in.
	 */
	public void setEndProgressInfo(Step.StepStatus status, String progressInfo) {
		step.getStepProgress().setPercentageOfCompletion(100.0f);
		step.setEndTime(System.currentTimeMillis());
		step.setStepStatus(status);
		step.updateStepProgressInfo(progressInfo);
	}

}
