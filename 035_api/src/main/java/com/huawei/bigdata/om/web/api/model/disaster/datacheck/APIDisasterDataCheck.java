/*
 * Holds the result of a data check: its state, start and end times as strings, and the list of
 * services that failed. equals, hashCode and toString all read the same four fields through the
 * getters, so adding or removing a field means changing all three.
 */
package com.huawei.bigdata.om.web.api.model.disaster.datacheck;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIDisasterDataCheck {

    @ApiModelProperty("保护组数据校验状态")
    private APIDisasterDataCheckState dataCheckState;

    @ApiModelProperty("数据校验开始时间")
    private String startTime;

    @ApiModelProperty("数据校验结束时间")
    private String endTime;

    /**
     * Starts as an empty list, so getFailedServices returns a non-null list until a setter
     * replaces it. The getter hands out this same list, so changes a caller makes to it also
     * change equals and hashCode.
     */
    private List<APIDisasterDataCheckServiceInfo> failedServices = new ArrayList<>();

    public APIDisasterDataCheckState getDataCheckState() {
        return dataCheckState;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<APIDisasterDataCheckServiceInfo> getFailedServices() {
        return failedServices;
    }

    public void setDataCheckState(APIDisasterDataCheckState dataCheckState) {
        this.dataCheckState = dataCheckState;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the given reference as is. Null is accepted, and equals, hashCode and toString all
     * handle it.
     */
    public void setFailedServices(List<APIDisasterDataCheckServiceInfo> failedServices) {
        this.failedServices = failedServices;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterDataCheck)) return false;
        final APIDisasterDataCheck other = (APIDisasterDataCheck) o;
        // Asks the other object whether it accepts this type too, so equality stays symmetric if a
        // subclass overrides canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$dataCheckState = this.getDataCheckState();
        final Object other$dataCheckState = other.getDataCheckState();
        if (this$dataCheckState == null ? other$dataCheckState != null : !this$dataCheckState.equals(other$dataCheckState))
            return false;
        final Object this$startTime = this.getStartTime();
        final Object other$startTime = other.getStartTime();
        if (this$startTime == null ? other$startTime != null : !this$startTime.equals(other$startTime)) return false;
        final Object this$endTime = this.getEndTime();
        final Object other$endTime = other.getEndTime();
        if (this$endTime == null ? other$endTime != null : !this$endTime.equals(other$endTime)) return false;
        // List equality goes element by element in order, so the same failed services in a
        // different order make the objects unequal.
        final Object this$failedServices = this.getFailedServices();
        final Object other$failedServices = other.getFailedServices();
        if (this$failedServices == null ? other$failedServices != null : !this$failedServices.equals(other$failedServices))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof APIDisasterDataCheck;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $dataCheckState = this.getDataCheckState();
        // Each field folds in as result * 59 plus its hash, with 43 for null. With every field
        // null and an empty list (hash 1), the steps give 102, 6061, 357642 and then 21100879.
        result = result * PRIME + ($dataCheckState == null ? 43 : $dataCheckState.hashCode());
        final Object $startTime = this.getStartTime();
        result = result * PRIME + ($startTime == null ? 43 : $startTime.hashCode());
        final Object $endTime = this.getEndTime();
        result = result * PRIME + ($endTime == null ? 43 : $endTime.hashCode());
        final Object $failedServices = this.getFailedServices();
        result = result * PRIME + ($failedServices == null ? 43 : $failedServices.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterDataCheck(dataCheckState=" + this.getDataCheckState() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ", failedServices=" + this.getFailedServices() + ")";
    }
}
