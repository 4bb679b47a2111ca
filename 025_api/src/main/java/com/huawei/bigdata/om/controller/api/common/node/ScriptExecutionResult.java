/*
 * Carries the exit code, standard output and error message of a script run on a node, serialized
 * as an int followed by two strings.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

/**
 * 节点脚本执行结果
 */
public class ScriptExecutionResult implements Writable {
    /**
     * Named exit codes: 0 marks success and -1 marks failure. The constructor stores any other int
     * as given.
     */
    public static final int SUCESS = 0;
    public static final int FAILED = -1;

    private int exitCode;
    private String output;
    private String errMsg;

    public ScriptExecutionResult() {
    }

    /**
     * Immutable once built: there are no setters, so only this constructor or readFields sets the
     * fields.
     */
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
        return "ScriptExecutionResult [exitCode=" + exitCode + ", output=" + output + ", errMsg=" + errMsg + "]";
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        // Reads the int first and then output and errMsg, matching the order in write.
        exitCode = datainput.readInt();
        output = WritableUtils.readString(datainput);
        errMsg = WritableUtils.readString(datainput);
    }

    @Override
    public void write(DataOutput dataoutput) throws IOException {
        dataoutput.writeInt(exitCode);
        WritableUtils.writeString(dataoutput, output);
        WritableUtils.writeString(dataoutput, errMsg);
    }

}
