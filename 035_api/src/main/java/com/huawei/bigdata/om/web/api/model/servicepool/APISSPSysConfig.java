/*
 * Carries the two system-resource adjustment base values, memory and CPU percentages, as plain int
 * fields with hand-written getters and setters.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 静态业务池，系统资源调整基数信息
 */
@Data
public class APISSPSysConfig {
    /**
     * The 0~100 range appears only in the API description; the setters store any int without
     * checking it.
     */
    @ApiModelProperty(value = "系统资源调整基数:内存百分比,取值范围0~100", required = true)
    private int memory;

    @ApiModelProperty(value = "系统资源调整基数:CPU百分比,取值范围0~100", required = true)
    private int cpu;

    public int getMemory() {
        return memory;
    }

    public int getCpu() {
        return cpu;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }

    public void setCpu(int cpu) {
        this.cpu = cpu;
    }
}
