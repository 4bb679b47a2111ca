/*
 * Carries a status and an optional message back from a command task. It is mostly built through
 * the static factories, which pair each ResultStatus with or without a message.
 */
package com.huawei.bigdata.om.controller.operation;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Result status of command task execution
 */
@Builder
@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public final class CommandExecuteResult {

    /**
     * Public as well as having Lombok accessors, so callers can read or change it directly.
     */
    public String message;

    public ResultStatus status;

    public CommandExecuteResult(){

    }

    /**
     * Leaves status null, unlike every factory, so code testing status must allow for null.
     */
    public CommandExecuteResult(String message){
        this.message = message;
    }

    public static CommandExecuteResult success(String message){
        // Built through the Lombok builder: success("done") gives status SUCCESS and message
        // "done", while the no-argument factories leave message null.
        return CommandExecuteResult.builder().status(ResultStatus.SUCCESS).message(message).build();
    }

    public static CommandExecuteResult success(){
        return CommandExecuteResult.builder().status(ResultStatus.SUCCESS).build();
    }

    public static CommandExecuteResult failed(String message){
        return CommandExecuteResult.builder().status(ResultStatus.FAILURE).message(message).build();
    }

    public static CommandExecuteResult failed(){
        return CommandExecuteResult.builder().status(ResultStatus.FAILURE).build();
    }

    public static CommandExecuteResult warn(String message){
        return CommandExecuteResult.builder().status(ResultStatus.WARN).message(message).build();
    }

    public static CommandExecuteResult warn(){
        return CommandExecuteResult.builder().status(ResultStatus.WARN).build();
    }

    public static CommandExecuteResult aborted() {
        return CommandExecuteResult.builder().status(ResultStatus.ABORTED).build();
    }

    public static CommandExecuteResult aborted(String message) {
        return CommandExecuteResult.builder().status(ResultStatus.ABORTED).message(message).build();
    }


}
