/*
 * Request carrying the monitor threshold configurations a user submits to be saved. The single
 * field is null until setMonitorConfigurations is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;

/**
 * <p>
 * 功能描述 
 *  获取服务配置的用户输入的请求数据
 */
public class SaveMonitorThresholdConfigsReq extends Request
{
    private MonitorThresholdConfigurations monitorConfigurations;

    public MonitorThresholdConfigurations getMonitorConfigurations()
    {
        return monitorConfigurations;
    }

    public void setMonitorConfigurations(MonitorThresholdConfigurations monitorConfigurations)
    {
        this.monitorConfigurations = monitorConfigurations;
    }
}
