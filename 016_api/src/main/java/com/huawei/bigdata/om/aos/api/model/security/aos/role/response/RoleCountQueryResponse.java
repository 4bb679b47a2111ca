/*
 * XML response carrying a role count and a return code, serialized by JAXB straight from its two
 * int fields.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role_count_query_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleCountQueryResponse {
    private int returnCode = 0;
    private int totalCount = 0;

    /**
     * Both fields are already 0 from their initializers, so the assignments only restate the
     * defaults.
     */
    public RoleCountQueryResponse() {
        this.totalCount = 0;
        this.returnCode = 0;
    }

    /**
     * This constructor always sets the return code to 0, so it is meant for successful counts
     * only.
     */
    public RoleCountQueryResponse(int totalCount) {
        this.totalCount = totalCount;
        this.returnCode = 0;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

}
