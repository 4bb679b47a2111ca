/*
 * Response bean describing a host by cluster id, business IP, IP and rack, on top of
 * APIErrorResponse's fields, with Lombok-generated accessors.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.service.beans.APIErrorResponse;

import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiHost extends APIErrorResponse {
    @Getter
    @Setter
    @JsonProperty("clusterId")
    private String clusterId;

    @Getter
    @Setter
    @JsonProperty("businessIp")
    private String businessIp;

    @Getter
    @Setter
    private String ip;

    @Getter
    @Setter
    @JsonProperty("rack")
    private String rack;
}
