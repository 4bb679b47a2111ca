/*
 * Holds a command's exit code and its output and error text, set only through the constructor. The
 * no-argument constructor leaves the exit code at 0 and both texts null.
 */
package com.huawei.bigdata.executor.script;

public class ScriptExecutionResult {
    private int exitCode;
    private String output;
    private String errMsg;

    public ScriptExecutionResult(){

    }

    public ScriptExecutionResult(int exitCode, String output, String errMsg) {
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
        return "ScriptExecutionResult [exitCode=" + exitCode + ", output="
                + output + ", errMsg=" + errMsg + "]";
    }
}
