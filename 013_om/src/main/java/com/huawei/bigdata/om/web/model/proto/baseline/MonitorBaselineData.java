/*
 * Holds a list of baseline data beans for monitoring, read and replaced as a whole through its
 * getter and setter.
 */
package com.huawei.bigdata.om.web.model.proto.baseline;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;

import java.util.List;

public class MonitorBaselineData {

    /**
     * The setter stores the caller's list reference as given, and the getter returns that same
     * reference.
     */
    private List<BaselineDataBean> baselineData = null;

    public List<BaselineDataBean> getBaselineData() {
        return baselineData;
    }

    public void setBaselineData(List<BaselineDataBean> baselineData) {
        this.baselineData = baselineData;
    }

    @Override
    public String toString() {
        return new StringBuilder("MonitorBaselineData [baselineData=").append(baselineData).append("]").toString();
    }
}
