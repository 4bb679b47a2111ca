/*
 * Reports one piece of protect data that clashes with data already held by another protect group,
 * naming that group by id and name and listing the clashing entries. It goes in the repeatData
 * list of a check response. equals and hashCode run over all four fields, including the whole
 * repeatData list, so two reports differ if their lists differ in order or content.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class APIDisasterProtectDataRepeat {

    @ApiModelProperty("待保护的数据")
    private APIDisasterProtectData data;

    /**
     * A primitive long, so an unset id reads 0, the same value the request beans use for a new
     * group.
     */
    @ApiModelProperty("重复的数据所在保护组id")
    private long repeatGroupId;

    @ApiModelProperty("重复的数据所在保护组名称")
    private String repeatGroupName;

    /**
     * Unlike the response's lists, this one is not initialised. It stays null until setRepeatData
     * is called, so callers must check before iterating or adding, and toString then prints null.
     */
    @ApiModelProperty("重复的数据")
    private List<APIDisasterProtectData> repeatData;

    public APIDisasterProtectData getData() {
        return this.data;
    }

    public long getRepeatGroupId() {
        return this.repeatGroupId;
    }

    public String getRepeatGroupName() {
        return this.repeatGroupName;
    }

    public List<APIDisasterProtectData> getRepeatData() {
        return this.repeatData;
    }

    public void setData(APIDisasterProtectData data) {
        this.data = data;
    }

    public void setRepeatGroupId(long repeatGroupId) {
        this.repeatGroupId = repeatGroupId;
    }

    public void setRepeatGroupName(String repeatGroupName) {
        this.repeatGroupName = repeatGroupName;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setRepeatData(List<APIDisasterProtectData> repeatData) {
        this.repeatData = repeatData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterProtectDataRepeat)) return false;
        APIDisasterProtectDataRepeat other = (APIDisasterProtectDataRepeat) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$data = this.getData();
        Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data))
            return false;
        if (this.getRepeatGroupId() != other.getRepeatGroupId()) return false;
        Object this$repeatGroupName = this.getRepeatGroupName();
        Object other$repeatGroupName = other.getRepeatGroupName();
        if (this$repeatGroupName == null ? other$repeatGroupName != null : !this$repeatGroupName.equals(other$repeatGroupName))
            return false;
        Object this$repeatData = this.getRepeatData();
        Object other$repeatData = other.getRepeatData();
        if (this$repeatData == null ? other$repeatData != null : !this$repeatData.equals(other$repeatData))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIDisasterProtectDataRepeat;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        long $repeatGroupId = this.getRepeatGroupId();
        // The group id is folded by XOR of its high and low 32 bits before mixing; id 3 adds 3, so
        // with null data the first two steps give 1*59+43 = 102 and 102*59+3 = 6021.
        result = result * PRIME + (int) ($repeatGroupId >>> 32 ^ $repeatGroupId);
        Object $repeatGroupName = this.getRepeatGroupName();
        result = result * PRIME + ($repeatGroupName == null ? 43 : $repeatGroupName.hashCode());
        Object $repeatData = this.getRepeatData();
        result = result * PRIME + ($repeatData == null ? 43 : $repeatData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterProtectDataRepeat(data=" + this.getData() + ", repeatGroupId=" + this.getRepeatGroupId() + ", repeatGroupName=" + this.getRepeatGroupName() + ", repeatData=" + this.getRepeatData() + ")";
    }
}
