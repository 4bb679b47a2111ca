/*
 * Result of a data check: a pass flag, the kind of failure, and the entries behind it, either
 * repeated protect data or data whose nameService is unpaired. A fresh object reads as passed,
 * with both lists empty and no failure type. Code that finds a problem must set passed to false,
 * set checkFailedType and add to the matching list itself, because nothing here keeps those fields
 * in step.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIDisasterDataCheckResponse {

    @ApiModelProperty("是否通过检查")
    private boolean passed;

    @ApiModelProperty("检查失败类型")
    private APIDisasterDataCheckType checkFailedType;

    @ApiModelProperty("重复保护数据列表")
    private List<APIDisasterProtectDataRepeat> repeatData;

    @ApiModelProperty("所使用nameService未配对的数据列表")
    private List<APIDisasterProtectDataNSUnpaired> nsUnpairedData;

    /**
     * Defaults to passed with empty lists, so an untouched response reads as a success with no
     * details, and callers can add to getRepeatData() or getNsUnpairedData() directly.
     */
    public APIDisasterDataCheckResponse() {
        this.passed = true;

        this.repeatData = new ArrayList<>();
        this.nsUnpairedData = new ArrayList<>();
    }

    public boolean isPassed() {
        return this.passed;
    }

    /**
     * Stays null until set, because the constructor gives it no default.
     */
    public APIDisasterDataCheckType getCheckFailedType() {
        return this.checkFailedType;
    }

    public List<APIDisasterProtectDataRepeat> getRepeatData() {
        return this.repeatData;
    }

    public List<APIDisasterProtectDataNSUnpaired> getNsUnpairedData() {
        return this.nsUnpairedData;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setCheckFailedType(APIDisasterDataCheckType checkFailedType) {
        this.checkFailedType = checkFailedType;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here;
     * null is accepted, and equals, hashCode and toString handle it.
     */
    public void setRepeatData(List<APIDisasterProtectDataRepeat> repeatData) {
        this.repeatData = repeatData;
    }

    public void setNsUnpairedData(List<APIDisasterProtectDataNSUnpaired> nsUnpairedData) {
        this.nsUnpairedData = nsUnpairedData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterDataCheckResponse)) return false;
        APIDisasterDataCheckResponse other = (APIDisasterDataCheckResponse) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.isPassed() != other.isPassed()) return false;
        Object this$checkFailedType = this.getCheckFailedType();
        Object other$checkFailedType = other.getCheckFailedType();
        if (this$checkFailedType == null ? other$checkFailedType != null : !this$checkFailedType.equals(other$checkFailedType))
            return false;
        Object this$repeatData = this.getRepeatData();
        Object other$repeatData = other.getRepeatData();
        if (this$repeatData == null ? other$repeatData != null : !this$repeatData.equals(other$repeatData))
            return false;
        Object this$nsUnpairedData = this.getNsUnpairedData();
        Object other$nsUnpairedData = other.getNsUnpairedData();
        if (this$nsUnpairedData == null ? other$nsUnpairedData != null : !this$nsUnpairedData.equals(other$nsUnpairedData))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIDisasterDataCheckResponse;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Booleans add 79 for true and 97 for false. A default object hashes as 1*59+79 = 138,
        // then 138*59+43 = 8185 for the null failure type, then 8185*59+1 = 482916 and 482916*59+1
        // = 28492045, since an empty ArrayList hashes to 1.
        result = result * PRIME + (this.isPassed() ? 79 : 97);
        Object $checkFailedType = this.getCheckFailedType();
        result = result * PRIME + ($checkFailedType == null ? 43 : $checkFailedType.hashCode());
        Object $repeatData = this.getRepeatData();
        result = result * PRIME + ($repeatData == null ? 43 : $repeatData.hashCode());
        Object $nsUnpairedData = this.getNsUnpairedData();
        result = result * PRIME + ($nsUnpairedData == null ? 43 : $nsUnpairedData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterDataCheckResponse(passed=" + this.isPassed() + ", checkFailedType=" + this.getCheckFailedType() + ", repeatData=" + this.getRepeatData() + ", nsUnpairedData=" + this.getNsUnpairedData() + ")";
    }
}
