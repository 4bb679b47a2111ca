/*
 * Holds one component's weight settings in a static service pool: three identifying strings and
 * four int ratios for CPU limit, CPU share, IO and memory. Lombok's @Data does not generate
 * methods that already exist, so the hand-written accessors below are the ones in effect.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 静态业务池，组件权重配置信息
 */
@Data
public class APISSPWeightConfig {
    /**
     * The three name fields start as empty strings rather than null, so a new object returns ""
     * until a setter runs; the setters store whatever they are given, including null.
     */
    @ApiModelProperty("服务名称")
    private String serviceName = "";

    @ApiModelProperty("组件名称")
    private String componentName = "";

    @ApiModelProperty("显示名称")
    private String displayName = "";

    /**
     * The four ratios default to 0 and, unlike the API description's required flag suggests, are
     * not validated here.
     */
    @ApiModelProperty(value = "CPU限制比例", required = true)
    private int cpuLimit;

    @ApiModelProperty(value = "CPU共享比例", required = true)
    private int cputShare;

    @ApiModelProperty(value = "IO比例", required = true)
    private int io;

    @ApiModelProperty(value = "内存比例", required = true)
    private int memory;

    public String getServiceName() {
        return serviceName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getCpuLimit() {
        return cpuLimit;
    }

    public int getCputShare() {
        return cputShare;
    }

    public int getIo() {
        return io;
    }

    public int getMemory() {
        return memory;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCpuLimit(int cpuLimit) {
        this.cpuLimit = cpuLimit;
    }

    public void setCputShare(int cputShare) {
        this.cputShare = cputShare;
    }

    public void setIo(int io) {
        this.io = io;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }
}
