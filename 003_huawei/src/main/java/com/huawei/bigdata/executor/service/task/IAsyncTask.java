/*
 * Base for tasks that run asynchronously and report through a RESTResponse carrying a
 * ProgressResponse. Each task holds an id and a ProgressResponse to which addStep appends steps.
 * Subclasses supply the execution, the option type and the cluster action type. The error helpers
 * mark a response FAILED; the wizard variants generate its code from getClusterActionType, so the
 * same wizard yields different codes in different subclasses.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.step.Step;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;

import java.util.List;

public abstract class IAsyncTask {

    private String id;

    /**
     * Created with the task, so addStep works before any setter is called. setProgressResponse
     * swaps in another object, and later steps go there instead.
     */
    private ProgressResponse progressResponse = new ProgressResponse();

    public abstract RESTResponse<ProgressResponse> asyncExecute();

    public abstract TaskOptionType getTaskOptionType();

    public abstract ClusterActionType getClusterActionType();

    public abstract boolean isAllowReturnCurrentTask(IAsyncTask currentTask) throws ProcessorLimitException;

    protected void addStep(Step step) {
        progressResponse.getStepList().add(step);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ProgressResponse getProgressResponse() {
        return progressResponse;
    }

    public void setProgressResponse(ProgressResponse progressResponse) {
        this.progressResponse = progressResponse;
    }

    /**
     * Copies the error code, description and failed node list from another Response. getResObj()
     * is dereferenced to store the converted failed entities, so the response must already hold a
     * result object.
     */
    public RESTResponse<ProgressResponse> updateError(RESTResponse<ProgressResponse> response, Response source) {
        response.setState(Response.State.FAILED);
        response.updateErrorCode(source);
        response.setErrorDescription(source.getErrorDescription());
        response.setFailedNodeList(source.getFailedNodeList());
        response.getResObj().setFailEntityList(NodeUtil.convertEntity(source.getFailedNodeList()));
        return response;
    }

    /**
     * Uses the given code as it is, without generating one from the action type.
     */
    public RESTResponse<ProgressResponse> updateError(RESTResponse<ProgressResponse> response, int errorCode,
            String errorDescription) {
        response.setState(Response.State.FAILED);
        response.setErrorCode(errorCode);
        response.setErrorDescription(errorDescription);
        return response;
    }

    /**
     * Returns CLUSTER_DEFAULT for every subclass; the error helpers use getClusterActionType
     * instead.
     */
    public ClusterActionType type() {
        return ClusterActionType.CLUSTER_DEFAULT;
    }

    /**
     * Same effect as updateError(response, wizard): the code comes from the action type and
     * wizard, and the description from the wizard.
     */
    public RESTResponse<ProgressResponse> updateErrorWithDefaultDesc(RESTResponse<ProgressResponse> response,
            ErrorCodeWizard wizard) {
        response.setState(Response.State.FAILED);
        response.setErrorCode(ErrorCodeUtils.genErrorCode(getClusterActionType(), wizard));
        response.setErrorDescription(wizard.getErrDesc());
        return response;
    }

    /**
     * The code is generated from the wizard, but the description is the caller's text.
     */
    public RESTResponse<ProgressResponse> updateError(RESTResponse<ProgressResponse> response,
            ErrorCodeWizard wizard, String errorDescription) {
        response.setState(Response.State.FAILED);
        response.setErrorCode(ErrorCodeUtils.genErrorCode(getClusterActionType(), wizard));
        response.setErrorDescription(errorDescription);
        return response;
    }

    public RESTResponse<ProgressResponse> updateError(RESTResponse<ProgressResponse> response,
            ErrorCodeWizard wizard) {
        response.setState(Response.State.FAILED);
        response.setErrorCode(ErrorCodeUtils.genErrorCode(getClusterActionType(), wizard));
        response.setErrorDescription(wizard.getErrDesc());
        return response;
    }

    /**
     * Void form of updateError(response, wizard) for callers that need no return value.
     */
    public void updateResponseError(RESTResponse<ProgressResponse> response, ErrorCodeWizard wizard) {
        response.setState(Response.State.FAILED);
        response.setErrorCode(ErrorCodeUtils.genErrorCode(getClusterActionType(), wizard));
        response.setErrorDescription(wizard.getErrDesc());
    }

    /**
     * Also stores failedNodes on the response, and their NodeUtil.convertEntity form on its result
     * object, which must therefore not be null.
     */
    public void updateResponseError(RESTResponse<ProgressResponse> response, ErrorCodeWizard wizard,
            List<String> failedNodes) {
        response.setState(Response.State.FAILED);
        response.setErrorCode(ErrorCodeUtils.genErrorCode(getClusterActionType(), wizard));
        response.setErrorDescription(wizard.getErrDesc());
        response.setFailedNodeList(failedNodes);
        response.getResObj().setFailEntityList(NodeUtil.convertEntity(failedNodes));
    }

    /**
     * Sets only the state and description, leaving any existing error code unchanged.
     * EnableLakeFormationTask uses this form for a failed precondition check.
     */
    public RESTResponse<ProgressResponse> updateError(RESTResponse<ProgressResponse> response, String errorDes) {
        response.setState(Response.State.FAILED);
        response.setErrorDescription(errorDes);
        return response;
    }
}
