/*
 * Groups a static service pool's configuration: one system adjustment base (APISSPSysConfig) and a
 * list of config groups.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 静态业务池配置信息
 */
@Data
public class APIStaticServicePool {
    /**
     * Stays null until set, unlike configGroups.
     */
    @ApiModelProperty("系统资源调整基数")
    private APISSPSysConfig sysConfiguration;

    /**
     * Starts as an empty mutable list; the getter returns this same list, so callers can add
     * groups in place, while setConfigGroups replaces the reference.
     */
    @ApiModelProperty("配置组列表")
    private List<APISSPConfigGroup> configGroups = new ArrayList<>();

    public APISSPSysConfig getSysConfiguration() {
        return sysConfiguration;
    }

    public List<APISSPConfigGroup> getConfigGroups() {
        return configGroups;
    }

    public void setSysConfiguration(APISSPSysConfig sysConfiguration) {
        this.sysConfiguration = sysConfiguration;
    }

    public void setConfigGroups(List<APISSPConfigGroup> configGroups) {
        this.configGroups = configGroups;
    }
}
