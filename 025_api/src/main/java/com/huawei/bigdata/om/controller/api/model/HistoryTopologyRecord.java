/*
 * Pairs a begin time and an end time with a topology object, and marshals the three fields
 * straight to XML under historyTopologyRecord.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "historyTopologyRecord")
@XmlAccessorType(XmlAccessType.FIELD)
public class HistoryTopologyRecord {

    private long beginTime;
    private long endTime;
    /**
     * Created eagerly so a new record has a non-null topology; setTopology replaces the reference
     * rather than the contents.
     */
    private TopologyData topology = new TopologyData();

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public TopologyData getTopology() {
        return topology;
    }

    public void setTopology(TopologyData topology) {
        this.topology = topology;
    }

    @Override
    public String toString() {
        // Prints both times as plain integers and the topology through its own toString, for
        // example [beginTime=5, endTime=9, topology=...].
        return String.format("[beginTime=%d, endTime=%d, topology=%s]", beginTime, endTime, topology);
    }
}
