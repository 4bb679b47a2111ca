/*
 * XML response for a role-information query, built from a RoleInforQueryResult or from a bare
 * return code. The result-based constructor copies the return code and total count, and derives
 * queryCount from the size of the returned list. A null result is turned into return code -2 with
 * empty counts and no list. Setters let the caller adjust any field afterwards.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.result.RoleInforQueryResult;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role_info_query_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleInforQueryResponse {
    private int returnCode = 0;
    private int queryCount = 0;
    private int totalCount = 0;
    private List<RoleInformation> roleInformations = null;

    public RoleInforQueryResponse() {
        this.returnCode = 0;
        this.queryCount = 0;
        this.totalCount = 0;
        this.roleInformations = null;
    }

    /**
     * Error-style response: it carries only the given code, with zero counts and no list.
     */
    public RoleInforQueryResponse(int returnCode) {
        this.returnCode = returnCode;
        this.queryCount = 0;
        this.totalCount = 0;
        this.roleInformations = null;
    }

    public RoleInforQueryResponse(RoleInforQueryResult result) {
        // A missing result gives return code -2, zero counts and a null list rather than an
        // exception.
        if (null == result) {
            this.returnCode = -2;
            this.queryCount = 0;
            this.totalCount = 0;
            this.roleInformations = null;
            return;
        }

        this.returnCode = result.getRetCode();
        // queryCount is the number of items on this page, while totalCount is whatever the result
        // reports. For a result holding 10 items with total 57, queryCount is 10 and totalCount is
        // 57. A null list gives queryCount 0.
        List<RoleInformation> roleInfo = result.getRoleInformations();

        if (null == roleInfo) {
            this.queryCount = 0;
        } else {
            this.queryCount = roleInfo.size();
        }

        this.totalCount = result.getTotalCount();
        // The same list reference as in the result is stored, so later changes to that list also
        // appear here.
        this.roleInformations = result.getRoleInformations();
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<RoleInformation> getRoleInformations() {
        return roleInformations;
    }

    public void setRoleInformations(List<RoleInformation> roleInformations) {
        this.roleInformations = roleInformations;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

}
