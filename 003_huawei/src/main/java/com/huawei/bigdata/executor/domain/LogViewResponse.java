package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;

import lombok.Data;

/**
 * The answer of a job log view: a piece of the log, the id of the view, or an error code.
 */
@Data
public class LogViewResponse {
    private int errorCode;

    private String errorMsg;

    private String content;

    private String uid;

    /**
     * A job management error: its five-digit code and its description.
     */
    public void setErrorCodeWithDefaultDesc(ErrorCodeWizard errorCodeWizard) {
        this.errorCode = ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT, errorCodeWizard);
        this.errorMsg = errorCodeWizard.getErrDesc();
    }
}
