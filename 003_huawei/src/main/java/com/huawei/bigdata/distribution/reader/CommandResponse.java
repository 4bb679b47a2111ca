package com.huawei.bigdata.distribution.reader;

import com.huawei.bigdata.distribution.reader.model.Command;

import java.io.Serializable;

/**
 * What one command of an action gave on a node: its exit code and output, whether it has
 * finished and whether it counts as a success.
 */
public class CommandResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private Command command;

	private int exitCode = -1;

	private String stdOut = "";

	private String stdErr = "";

	private boolean completed;

	private boolean success;

	/**
	 * A response for the command that has not run yet.
	 */
	public static CommandResponse init(Command command) {
		CommandResponse response = new CommandResponse();
		response.command = command;
		return response;
	}

	public Command getCommand() {
		return command;
	}

	public int getExitCode() {
		return exitCode;
	}

	public void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}

	public String getStdOut() {
		return stdOut;
	}

	public void setStdOut(String stdOut) {
		this.stdOut = stdOut;
	}

	public String getStdErr() {
		return stdErr;
	}

	public void setStdErr(String stdErr) {
		this.stdErr = stdErr;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String toString() {
		return "CommandResponse [exitCode=" + exitCode + ", completed=" + completed + ", success=" + success
				+ ", stdErr=" + stdErr + "]";
	}
}
