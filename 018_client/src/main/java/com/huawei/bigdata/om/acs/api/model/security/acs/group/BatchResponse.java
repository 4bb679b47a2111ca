/*
 * Extends Result with an optional per-group detail, so a single code and description sum up the
 * batch while the detail holds each group's outcome.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs.group;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Result of a batch of user groups.
 */
@XmlRootElement(name = "batch-response")
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchResponse extends Result {
    private BatchGroupResult detail;

    public BatchResponse() {
    }

    /**
     * Copies only the code and the description from the given Result. A null argument throws
     * NullPointerException, and the detail stays null until setDetail is called.
     */
    public BatchResponse(Result result) {
        super(result.getResultCode(), result.getResultDesc());
    }

    public BatchGroupResult getDetail() {
        return detail;
    }

    public void setDetail(BatchGroupResult detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Prefixes the parent's text so the summary code shows before the detail.
        return "BatchResponse(" + super.toString() + ", detail=" + detail + ")";
    }
}
