/*
 * Summarises one cluster command: its numeric ID, description, issuing user, status, start and end
 * times as strings, and a float progress value. It is a mutable bean whose status comes from the
 * nested CommandStatus enum.
 */
package com.huawei.bigdata.executor.fibean;

public class CommandSummary {
	private long commandId;
	private String commandDescription;
	private String userName;
	private CommandStatus status;
	private String startTime;
	private String endTime;
	/**
	 * A float with no range check, so any value a caller sets is returned unchanged.
	 */
	private float progress;

	/**
	 * Starts true, so a summary built without calling setStepFixed reports fixed steps.
	 */
	private boolean isStepFixed = true;

	/**
	 * Lists the states a command can report, including transitional ones such as FAILING, ABORTING
	 * and RESTARTING alongside their final forms.
	 */
	public enum CommandStatus {
		PENDING, IN_PROGRESS, SUCCESS, FAILING, FAILURE, ABORTING, ABORTED, SKIPPED, SUCCESS_WITH_FLAW, RESTARTING
	}

	public long getCommandId() {
		return commandId;
	}

	public void setCommandId(long commandId) {
		this.commandId = commandId;
	}
	

	public String getCommandDescription() {
		return commandDescription;
	}

	public void setCommandDescription(String commandDescription) {
		this.commandDescription = commandDescription;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public CommandStatus getStatus() {
		return status;
	}

	public void setStatus(CommandStatus status) {
		this.status = status;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public boolean isStepFixed() {
		return isStepFixed;
	}

	/**
	 * Bean naming pairs this setter with isStepFixed(), so bean-based mappers see a property
	 * called stepFixed.
	 */
	public void setStepFixed(boolean stepFixed) {
		isStepFixed = stepFixed;
	}
}
