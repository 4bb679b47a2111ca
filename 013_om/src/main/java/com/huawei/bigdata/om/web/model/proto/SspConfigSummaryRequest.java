package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;

/**
 * 携带SSP配置摘要信息的Request类.
 */
public class SspConfigSummaryRequest extends Request{
    /**
     * SSP配置摘要信息.
     */
    private SspConfigSummary sspConfigSummary;

    /**
     * getter method.
     *
     * @return the sspConfigSummary
     */
    public SspConfigSummary getSspConfigSummary() {
        return sspConfigSummary;
    }

    /**
     * setter method.
     *
     * @param sspConfigSummary the sspConfigSummary to set
     */
    public void setSspConfigSummary(SspConfigSummary sspConfigSummary) {
        // Keeps the reference passed in, so later changes by the caller show through. Null is
        // accepted.
        this.sspConfigSummary = sspConfigSummary;
    }
}
