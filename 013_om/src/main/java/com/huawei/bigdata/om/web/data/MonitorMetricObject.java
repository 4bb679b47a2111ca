package com.huawei.bigdata.om.web.data;

/**
 * A node, metric or object of a monitor type.
 */
public class MonitorMetricObject
{

}
