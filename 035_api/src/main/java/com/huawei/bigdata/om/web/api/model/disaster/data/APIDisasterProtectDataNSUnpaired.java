/*
 * Pairs one piece of protect data with a nameService found unpaired for it, as an entry in a check
 * response's unpaired list. Equality and hashing run over both fields and call the wrapped data's
 * equals and hashCode, so every field of that data counts.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

import io.swagger.annotations.ApiModelProperty;

public class APIDisasterProtectDataNSUnpaired {

    @ApiModelProperty("待保护的数据")
    private APIDisasterProtectData data;

    @ApiModelProperty("未配对的nameService")
    private String unPairedNameService;

    /**
     * Returns the stored object itself, so changes made through it alter this entry and its hash.
     */
    public APIDisasterProtectData getData() {
        return this.data;
    }

    public String getUnPairedNameService() {
        return this.unPairedNameService;
    }

    public void setData(APIDisasterProtectData data) {
        this.data = data;
    }

    public void setUnPairedNameService(String unPairedNameService) {
        this.unPairedNameService = unPairedNameService;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof APIDisasterProtectDataNSUnpaired)) return false;
        APIDisasterProtectDataNSUnpaired other = (APIDisasterProtectDataNSUnpaired) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$data = this.getData();
        Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data))
            return false;
        Object this$unPairedNameService = this.getUnPairedNameService();
        Object other$unPairedNameService = other.getUnPairedNameService();
        if (this$unPairedNameService == null ? other$unPairedNameService != null : !this$unPairedNameService.equals(other$unPairedNameService))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIDisasterProtectDataNSUnpaired;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With both fields null the hash is 1*59+43 = 102, then 102*59+43 = 6061; any field that
        // is set replaces its 43 with that object's own hash.
        Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        Object $unPairedNameService = this.getUnPairedNameService();
        result = result * PRIME + ($unPairedNameService == null ? 43 : $unPairedNameService.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIDisasterProtectDataNSUnpaired(data=" + this.getData() + ", unPairedNameService=" + this.getUnPairedNameService() + ")";
    }
}
