/*
 * Plain holder passed from the role-information query into RoleInforQueryResponse, carrying a
 * return code, the total match count and the page of entries. It has no XML annotations; the
 * response class reads its getters.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.role.result;

import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;

import java.util.List;

public class RoleInforQueryResult {
    private List<RoleInformation> roleInformations = null;
    private int retCode = 0;
    private int totalCount = 0;

    /**
     * Status-only form: the list stays null and the total stays 0, which RoleInforQueryResponse
     * turns into queryCount 0.
     */
    public RoleInforQueryResult(int retCode) {
        this.retCode = retCode;
    }

    /**
     * The given list is stored as is, and totalCount is kept separate from the list size so that
     * it can describe all matches beyond this page.
     */
    public RoleInforQueryResult(int retCode, int totalCount, List<RoleInformation> roleInformations) {
        this.retCode = retCode;
        this.totalCount = totalCount;
        this.roleInformations = roleInformations;
    }

    public List<RoleInformation> getRoleInformations() {
        return roleInformations;
    }

    public void setRoleInformations(List<RoleInformation> roleInformations) {
        this.roleInformations = roleInformations;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
