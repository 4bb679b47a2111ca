/*
 * Holds a task's id, state, retry flag and error details. Lombok @Data supplies the accessors not
 * written here, and the with methods return this so calls can be chained. State maps each constant
 * to a lowercase status string and back.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.service.beans.Response;

import java.util.Arrays;
import java.util.Objects;

import lombok.Data;

/**
 * Task response
 *
 */
@Data
public class TaskResponse {
    private String id;
    private State state;
    private boolean retryable = false;
    private int errorCode;
    private String errorCodeDescription;
    private String errorDescription;

    /**
     * Derives the description from the code, so a description set earlier is overwritten and one
     * set afterwards wins.
     */
    public void setErrorCode(int errorCode) {
        this.errorCodeDescription = ErrorCodeUtils.getErrorCodeDescription(errorCode);
        this.errorCode = errorCode;
    }

    public void setErrorCodeDescription(String errorCodeDescription) {
        this.errorCodeDescription = errorCodeDescription;
    }

    /**
     * Has the same effect as withErrorCode without returning this; the wizard's description fills
     * both description fields.
     */
    public void setErrorCodeWithDefaultDesc(ClusterActionType type, ErrorCodeWizard wizard) {
        this.errorCode = ErrorCodeUtils.genErrorCode(type, wizard);
        this.errorCodeDescription = wizard.getErrDesc();
        this.errorDescription = wizard.getErrDesc();
    }


    public TaskResponse withState(State state) {
        this.state = state;
        return this;
    }

    public TaskResponse withErrorCode(ClusterActionType type, ErrorCodeWizard wizard) {
        this.errorCode = ErrorCodeUtils.genErrorCode(type, wizard);
        this.errorCodeDescription = wizard.getErrDesc();
        this.errorDescription = wizard.getErrDesc();
        return this;
    }

    public TaskResponse withErrorDescription(String errorDesc) {
        this.errorDescription = errorDesc;
        return this;
    }

    /**
     * Converts through the status string, giving the constant with the same status or null when
     * none matches.
     */
    public static State getStateFromResponseState(Response.State resState) {
        return State.getByStatus(resState.getStatus());
    }


    public enum State {
        COMPLETE("complete"),
        FAILED("failed"),
        IN_PROGRESS("in_progress"),
        STOPPED("stopped"),
        ACCESSFAILED("access_failed"),
        SUCCESS_WITH_FLAW("success_with_flaw"),
        //The system is restarting.
        RESTARTING("restarting"),
        //Represents a task execution timeout.
        TIMEOUT("timeout");
        private String status;

        State(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Changes the string on the shared constant for every user, after which getByStatus
         * matches only the new string.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Scans the constants in declaration order and returns null for an unknown or null status.
         */
        public static State getByStatus(String status) {
            return Arrays.stream(values()).filter(statusEnum -> Objects.equals(statusEnum.getStatus(), status))
                .findFirst()
                .orElse(null);
        }
    }
}
