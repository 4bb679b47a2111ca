/*
 * XML response for a paged role query, built from a RoleQueryResult or from a return code. The
 * result constructor takes the return code and total count as given and counts the returned roles
 * to fill queryCount. A null result yields code -2, zero counts and a null role list. The
 * no-argument constructor exists for JAXB and gives code 0 with nothing found.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.Role;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.result.RoleQueryResult;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "role_query_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleQueryResponse {

    private int returnCode = 0;
    private int queryCount = 0;
    private int totalCount = 0;
    private List<Role> roles = null;

    public RoleQueryResponse() {
        this.returnCode = 0;
        this.queryCount = 0;
        this.totalCount = 0;
        this.roles = null;
    }

    /**
     * Carries only a status code, with no roles and zero counts.
     */
    public RoleQueryResponse(int returnCode) {
        this.returnCode = returnCode;
        this.queryCount = 0;
        this.totalCount = 0;
        this.roles = null;
    }

    public RoleQueryResponse(RoleQueryResult result) {
        // When the result is null, the response reports -2 instead of failing.
        if (null == result) {
            this.returnCode = -2;
            this.queryCount = 0;
            this.totalCount = 0;
            this.roles = null;
            return;
        }

        this.returnCode = result.getRetCode();
        // queryCount comes from the size of this page's list, so it can be lower than totalCount.
        // For example, 3 roles with total 42 give queryCount 3 and totalCount 42; a null list
        // gives 0.
        List<Role> roleList = result.getRoles();

        if (null == roleList) {
            this.queryCount = 0;
        } else {
            this.queryCount = roleList.size();
        }

        this.totalCount = result.getTotalCount();
        // The result's list object is stored directly, so the response and the result share it.
        this.roles = result.getRoles();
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

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

}
