/*
 * Holds three lists of MonitorMetricObject, all null until set, behind plain getters and setters
 * with no checks.
 */
package com.huawei.bigdata.om.web.data;

import java.util.List;

public class MonitorTypeData
{

    private List<MonitorMetricObject> nodeList = null;

    private List<MonitorMetricObject> metric = null;

    private List<MonitorMetricObject> object = null;

    /**
     * The accessor pair is named node while the field is nodeList, so JavaBeans introspection sees
     * a property called node.
     */
    public List<MonitorMetricObject> getNode()
    {
        return nodeList;
    }

    public void setNode(List<MonitorMetricObject> node)
    {
        this.nodeList = node;
    }

    public List<MonitorMetricObject> getMetric()
    {
        return metric;
    }

    public void setMetric(List<MonitorMetricObject> metric)
    {
        this.metric = metric;
    }

    public List<MonitorMetricObject> getObject()
    {
        return object;
    }

    public void setObject(List<MonitorMetricObject> object)
    {
        this.object = object;
    }
}
