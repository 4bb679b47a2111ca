/*
 * Response reporting the outcome of saving monitor threshold configurations through one
 * MonitorThresholdModifyResult.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdModifyResult;

/**
 * <p>
 * 功能描述 
 *  获取服务配置的用户输入的反馈信息
 */
public class SaveMonitorThresholdConfigsRes extends Response
{
    /**
     * Starts with a freshly constructed result, so getModifyResult returns null only if null is
     * set explicitly.
     */
    private MonitorThresholdModifyResult modifyResult = new MonitorThresholdModifyResult();

    public MonitorThresholdModifyResult getModifyResult()
    {
        return modifyResult;
    }

    public void setModifyResult(MonitorThresholdModifyResult modifyResult)
    {
        this.modifyResult = modifyResult;
    }

}
