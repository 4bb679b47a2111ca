package com.huawei.bigdata.om.controller.command.entrypoint;

/**
 * What a command entry point hands back to the command that called it: whether it failed and
 * the message that tells why.
 */
public class InvokeMessage {

    private boolean failure;

    private String errorMessage;

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
