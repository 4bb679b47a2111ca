/*
 * Pairs a command with outcome fields that the code running it fills in through setters after
 * init.
 */
package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

import java.io.Serializable;

/**
 * The outcome of one command run on a node over SSH: whether it completed and succeeded, its
 * exit code and what it printed.
 */
public class CommandResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only init sets this and there is no setter; a response made with the implicit public
     * constructor keeps it null.
     */
    private Command command;

    /**
     * Until set, completed and success are false and exitCode is 0, so a fresh response from init
     * reads as not completed and not successful.
     */
    private boolean completed;

    private boolean success;

    private int exitCode;

    private String stdOut;

    private String stdErr;

    /**
     * A response for the command, not yet completed.
     */
    public static CommandResponse init(Command command) {
        CommandResponse response = new CommandResponse();
        response.command = command;
        return response;
    }

    public Command getCommand() {
        return command;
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

    @Override
    public String toString() {
        // Leaves out the command and prints null for any output that was never set.
        return "CommandResponse[completed=" + completed + ", success=" + success + ", exitCode=" + exitCode
                + ", stdOut=" + stdOut + ", stdErr=" + stdErr + "]";
    }
}
