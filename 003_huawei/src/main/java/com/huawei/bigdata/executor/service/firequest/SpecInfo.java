/*
 * Holds a machine spec read from JSON, ignoring unknown keys. cpu and diskNum are primitive ints,
 * so missing keys leave them at 0, while missing string fields stay null.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class SpecInfo {
    @JsonProperty("cpu")
    private int cpu;

    @JsonProperty("mem")
    private String mem;

    @JsonProperty("disk")
    private String disk;

    @JsonProperty("diskNum")
    private int diskNum;

    @JsonProperty("image")
    private String image;

    @JsonProperty("performType")
    private String performType;

    @JsonProperty("hypervisor")
    private String hypervisor;
}
