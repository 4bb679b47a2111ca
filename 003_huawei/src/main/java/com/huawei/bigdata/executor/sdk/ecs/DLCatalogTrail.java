/*
 * Maps one JSON object, a catalog id plus an endpoint IP, from the array that ECSMeta parses out
 * of its dlcatalog string, and any other JSON keys are ignored.
 */
package com.huawei.bigdata.executor.sdk.ecs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * DLCatalog 获取的vpceid等对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DLCatalogTrail {
    @JsonProperty("dlcatalog_id")
    private String dlcatalogId;

    @JsonProperty("vpcep_ip")
    private String vpcepIp;

    public String getVpcepIp() {
        return vpcepIp;
    }

    public void setVpcepIp(String vpcepIp) {
        this.vpcepIp = vpcepIp;
    }

    public String getDlcatalogId() {
        return dlcatalogId;
    }

    public void setDlcatalogId(String dlcatalogId) {
        this.dlcatalogId = dlcatalogId;
    }

    @Override
    public String toString() {
        // Both values are printed as they are, so a null shows as null inside the quotes.
        return "dlcatalog: { dlcatalogId='" + dlcatalogId + '\'' + ", vpcepIp='" + vpcepIp + '\'' + '}';
    }
}
