/*
 * Wraps a client count and a list of APIMPPDBClientInfo for a client query response. The count and
 * the list are set separately, and nothing here keeps the count equal to the list size.
 */
package com.huawei.bigdata.om.web.api.model.mppdb;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * GaussDB客户端查询响应消息类
 */
public class APIMPPDBClientManageResponse {
    /**
     * Starts at 0, so it reads as zero clients until set.
     */
    @ApiModelProperty("GaussDBDB客户端总数")
    private int totalCount = 0;

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this response.
     */
    public List<APIMPPDBClientInfo> getApimppdbClientInfos() {
        return this.apimppdbClientInfos;
    }

    /**
     * Has no initial value, so unlike the count it is null until setApimppdbClientInfos is called.
     */
    @ApiModelProperty("查询到的GaussDB客户端信息")
    private List<APIMPPDBClientInfo> apimppdbClientInfos;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setApimppdbClientInfos(List<APIMPPDBClientInfo> apimppdbClientInfos) {
        this.apimppdbClientInfos = apimppdbClientInfos;
    }

    /**
     * Compares the count first, then the lists element by element through
     * APIMPPDBClientInfo.equals. List equality depends on order, so the same clients in a
     * different order are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIMPPDBClientManageResponse)) return false;
        final APIMPPDBClientManageResponse other = (APIMPPDBClientManageResponse) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getTotalCount() != other.getTotalCount()) return false;
        final Object this$apimppdbClientInfos = this.getApimppdbClientInfos();
        final Object other$apimppdbClientInfos = other.getApimppdbClientInfos();
        if (this$apimppdbClientInfos == null ? other$apimppdbClientInfos != null : !this$apimppdbClientInfos.equals(other$apimppdbClientInfos))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIMPPDBClientManageResponse;
    }

    /**
     * Computed as (1 * 59 + count) * 59 + the list's hash, or + 43 for a null list. A count of 0
     * with no list gives 59 * 59 + 43 = 3524.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getTotalCount();
        final Object $apimppdbClientInfos = this.getApimppdbClientInfos();
        result = result * PRIME + ($apimppdbClientInfos == null ? 43 : $apimppdbClientInfos.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIMPPDBClientManageResponse(totalCount=" + this.getTotalCount() + ", apimppdbClientInfos=" + this.getApimppdbClientInfos() + ")";
    }
}
