package com.huawei.bigdata.om.web.model.proto;

import java.util.List;

/**
 * The metrics a user picked for the customized monitor page.
 */
public class SaveCustomizeBean
{
    private List<String> metricName;

     @Override
    public String toString()
    {
        return "SaveCustomizeBean [metricName=" + metricName + "]";
    }


    public List<String> getMetricName()
    {
        return metricName;
    }

    public void setMetricName(List<String> metricName)
    {
        this.metricName = metricName;
    }
}
