/*
 * Holds the grouped metric data beans shown in a top display list.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.PmMetricDataBean;

import java.util.ArrayList;
import java.util.List;

public class TopDisplayResponse
{
    /**
     * Package-private and initialised to an empty list, so getGroupData returns null only after
     * setGroupData(null).
     */
    List<PmMetricDataBean> groupData = new ArrayList<PmMetricDataBean>();

    public List<PmMetricDataBean> getGroupData()
    {
        return groupData;
    }

    public void setGroupData(List<PmMetricDataBean> groupData)
    {
        this.groupData = groupData;
    }
}
