/*
 * Names one host by its business IP and hostname, as an entry in a host synchronization request.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterSynchronizeHost {
    @ApiModelProperty("业务ip")
    private String businessIp;

    @ApiModelProperty("主机名")
    private String hostname;

    public String getBusinessIp() {
        return businessIp;
    }

    public String getHostname() {
        return hostname;
    }

    public void setBusinessIp(String businessIp) {
        this.businessIp = businessIp;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
}
