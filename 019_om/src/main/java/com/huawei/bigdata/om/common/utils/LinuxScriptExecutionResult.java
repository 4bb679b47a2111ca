/*
 * Read-only holder for the exit code, captured standard output and error text of one script run,
 * built by LinuxScriptExecutor.
 */
package com.huawei.bigdata.om.common.utils;

public class LinuxScriptExecutionResult {

    public static final int SUCESS = 0;

    /**
     * The executor uses FAILED when no process result exists, such as an unset BIGDATA_COMMON or
     * an IOException.
     */
    public static final int FAILED = -1;

    private int exitCode;

    private String output;

    private String errMsg;

    public LinuxScriptExecutionResult() {

    }

    public LinuxScriptExecutionResult(int exitCode, String output, String errMsg) {
        this.exitCode = exitCode;
        this.output = output;
        this.errMsg = errMsg;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getOutput() {
        return output;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "ScriptExecutionResult [exitCode=" + exitCode + ", output=" + output + ", errMsg=" + errMsg + "]";
    }
}
