/*
 * Reports an IAM batch operation with an overall State, an error code and description, the counts
 * of total, succeeded and failed items, and a cause per failed name. JAXB binds it field by field
 * as the iam-operation-response element. The counts are set one at a time, and nothing here keeps
 * success plus failed equal to total, so the code that fills them must keep them in step.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import com.huawei.bigdata.om.acs.api.model.security.acs.State;
import java.util.HashMap;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Counts and causes of an IAM batch operation.
 */
@XmlRootElement(name = "iam-operation-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class IamOperationResponse {
    /**
     * Left null until it is set. State offers COMPLETE, PARTIALLY_COMPLETE and FAILED.
     */
    private State state;

    /**
     * Zero until it is set. Whatever fills it chooses the value, and nothing here ties it to
     * ResultEnum.
     */
    private int errCode;

    private String errorDescription;

    /**
     * Total, success and failed are separate counters with no link between them. For example, 5, 3
     * and 2 is consistent only if the caller makes it so.
     */
    private int total;

    private int success;

    private int failed;

    /**
     * Starts as an empty map so recordErrorCause can be called with no setup. If setErrorCauses is
     * given null, the next recordErrorCause throws NullPointerException.
     */
    private Map<String, String> errorCauses = new HashMap<>();

    public IamOperationResponse() {
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public Map<String, String> getErrorCauses() {
        return errorCauses;
    }

    public void setErrorCauses(Map<String, String> errorCauses) {
        this.errorCauses = errorCauses;
    }

    @Override
    public String toString() {
        return "IamOperationResponse(state=" + state + ", errCode=" + errCode
                + ", errorDescription=" + errorDescription + ", total=" + total + ", success=" + success
                + ", failed=" + failed + ", errorCauses=" + errorCauses + ")";
    }

    /**
     * Stores one cause per name, so recording the same name twice keeps only the later cause. It
     * changes neither failed nor total.
     */
    public void recordErrorCause(String name, String cause) {
        errorCauses.put(name, cause);
    }
}
