/*
 * Wraps a list of FloatIp entries, which stays null until setFloatIpList is called.
 */
package com.huawei.bigdata.executor.service.beans.ficonfig;

import java.util.List;

public class Config {
    private List<FloatIp> floatIpList;

    public List<FloatIp> getFloatIpList() {
        return floatIpList;
    }

    public void setFloatIpList(List<FloatIp> floatIpList) {
        this.floatIpList = floatIpList;
    }
}
