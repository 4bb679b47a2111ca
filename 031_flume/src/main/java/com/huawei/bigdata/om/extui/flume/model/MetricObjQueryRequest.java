/*
 * Request naming a host and an instance ID for a metric object query; both strings start null and
 * the accessors only store and return them.
 */
package com.huawei.bigdata.om.extui.flume.model;

public class MetricObjQueryRequest {
    private String hostName;
    private String instanceID;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }
}
