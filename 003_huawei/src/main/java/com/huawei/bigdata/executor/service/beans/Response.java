/*
 * Forms the base response for cluster operations: an ID, a state, a numeric error code, two
 * descriptions, a progress string and the failed nodes. The WithDesc, WithException and
 * DefaultDesc setters build the code from an action type and an error wizard through
 * ErrorCodeUtils. They all mark the response FAILED, except the overload that takes a state. The
 * IfNotCompliance variants call these setters only when the current code fails the compliance
 * check, so a compliant code set earlier is kept.
 */
package com.huawei.bigdata.executor.service.beans;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class Response {
    /**
     * Each state carries a lowercase status string; for example, IN_PROGRESS has "in_progress".
     * setStatus changes that string on the constant itself, which every user of the constant
     * shares.
     */
    public enum State {
        COMPLETE("complete"),
        FAILED("failed"),
        IN_PROGRESS("in_progress"),
        STOPPED("stopped"),
        ACCESSFAILED("access_failed"),
        SUCCESS_WITH_FLAW("success_with_flaw"),
        RESTARTING("restarting"),
        TIMEOUT("timeout"),
        ABORTING("aborting"),
        ABORTED("aborted"),;

        private String status;

        State(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public Response() {
        super();
    }

    public Response(State state) {
        this.state = state;
    }

    private String id;
    private State state;
    private int errorCode;
    private String errorCodeDescription;
    private String errorDescription;
    /**
     * Progress is a string that starts at "0", while errorCode is an int that starts at 0.
     */
    private String totalProgress = "0";
    private List<String> failedNodeList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Stores the code, then looks up its description. A blank lookup leaves any earlier
     * errorCodeDescription in place rather than clearing it.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        String msg = ErrorCodeUtils.getErrorCodeDescription(errorCode);
        if (!StringUtils.isBlank(msg)) {
            this.errorCodeDescription = msg;
        }
    }

    /**
     * Copies another response's code. That response's description wins when it is non-blank;
     * otherwise the local lookup is tried, and if both are blank the old description stays.
     * errorDescription and state are not copied.
     */
    public void updateErrorCode(Response resp) {
        this.errorCode = resp.getErrorCode();
        if (!StringUtils.isBlank(resp.getErrorCodeDescription())) {
            this.errorCodeDescription = resp.getErrorCodeDescription();
        } else {
            String msg = ErrorCodeUtils.getErrorCodeDescription(resp.getErrorCode());
            if (!StringUtils.isBlank(msg)) {
                this.errorCodeDescription = msg;
            }
        }
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorMsg) {
        this.errorDescription = errorMsg;
    }

    public String getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(String totalProgress) {
        this.totalProgress = totalProgress;
    }

    public String getErrorCodeDescription() {
        return errorCodeDescription;
    }

    public void setErrorCodeDescription(String errorCodeDescription) {
        this.errorCodeDescription = errorCodeDescription;
    }

    /**
     * Changes only state, code and errorDescription, leaving errorCodeDescription untouched.
     */
    public void setErrorCodeWithDesc(ClusterActionType actionType, ErrorCodeWizard errorCode,
        String errorDescription) {
        this.state = State.FAILED;
        this.errorCode = ErrorCodeUtils.genErrorCode(actionType, errorCode);
        this.errorDescription = errorDescription;
    }

    public void setErrorCodeWithException(ClusterActionType actionType, ErrorCodeWizard errorCode,
        Exception ex) {
        this.state = State.FAILED;
        this.errorCode = ErrorCodeUtils.genErrorCode(actionType, errorCode);
        // The exception must be non-null. Its message is appended after the wizard's description,
        // and a null message appears as the text "null".
        this.errorDescription = errorCode.getErrDesc() + " ErrorMessage: " + ex.getMessage();
    }

    /**
     * Fills both descriptions with the wizard's text.
     */
    public void setErrorCodeWithDefaultDesc(ClusterActionType actionType,
        ErrorCodeWizard errorCode) {
        this.state = State.FAILED;
        this.errorCode = ErrorCodeUtils.genErrorCode(actionType, errorCode);
        this.errorCodeDescription = errorCode.getErrDesc();
        this.errorDescription = errorCode.getErrDesc();
    }

    /**
     * Uses the given state instead of FAILED and sets only errorDescription, leaving
     * errorCodeDescription unchanged.
     */
    public void setErrorCodeWithDefaultDesc(ClusterActionType actionType,
        ErrorCodeWizard errorCode, State state) {
        this.state = state;
        this.errorCode = ErrorCodeUtils.genErrorCode(actionType, errorCode);
        this.errorDescription = errorCode.getErrDesc();
    }

    /**
     * As setErrorCodeWithDesc: the given description replaces the default one.
     */
    public void setErrorCodeWithDefaultDesc(ClusterActionType actionType,
        ErrorCodeWizard errorCode, String errorDescription) {
        setErrorCodeWithDesc(actionType, errorCode, errorDescription);
    }

    /**
     * Acts only when checkCompliance rejects the current code; otherwise nothing changes,
     * including the state.
     */
    public void setErrorCodeIfNotCompliance(ClusterActionType actionType,
        ErrorCodeWizard errorCode) {
        if (!ErrorCodeUtils.checkCompliance(this.getErrorCode())) {
            setErrorCodeWithDefaultDesc(actionType, errorCode);
        }
    }

    /**
     * Applies the same guard, then takes the caller's description as setErrorCodeWithDesc does.
     */
    public void setErrorCodeIfNotComplianceWithDesc(ClusterActionType actionType,
        ErrorCodeWizard errorCode, String errorDescription) {
        if (!ErrorCodeUtils.checkCompliance(this.getErrorCode())) {
            setErrorCodeWithDesc(actionType, errorCode, errorDescription);
        }
    }

    /**
     * Applies the same guard, then builds the description from the exception as
     * setErrorCodeWithException does.
     */
    public void setErrorCodeIfNotComplianceWithException(ClusterActionType actionType,
        ErrorCodeWizard errorCode, Exception ex) {
        if (!ErrorCodeUtils.checkCompliance(this.getErrorCode())) {
            setErrorCodeWithException(actionType, errorCode, ex);
        }
    }

    public List<String> getFailedNodeList() {
        return failedNodeList;
    }

    public void setFailedNodeList(List<String> failedNodeList) {
        this.failedNodeList = failedNodeList;
    }

    @Override
    public String toString() {
        // Joins the failed nodes with commas, so ["n1","n2"] prints as "n1,n2". A null list prints
        // as nothing after "failedNodeList=".
        String failedNodeListStr = "";
        if (null != failedNodeList) {
            failedNodeListStr = failedNodeList.stream().collect(Collectors.joining(","));
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Response [id=");
        builder.append(id);
        builder.append(", state=");
        builder.append(state);
        builder.append(", errorCode=");
        builder.append(errorCode);
        builder.append(", errorCodeDescription=");
        builder.append(errorCodeDescription);
        builder.append(", errorDescription=");
        builder.append(errorDescription);
        builder.append(", totalProgress=");
        builder.append(totalProgress);
        builder.append(", failedNodeList=");
        builder.append(failedNodeListStr);
        builder.append("]");
        return builder.toString();
    }


}
