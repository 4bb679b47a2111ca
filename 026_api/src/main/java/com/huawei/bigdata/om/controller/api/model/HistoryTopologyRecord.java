/*
 * Records one topology snapshot with the begin and end of its time span, bound to XML by field
 * access. The constructor creates an empty TopologyData, so a fresh record already has a topology;
 * callers then fill the times and may replace the topology through the setters.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "historyTopologyRecord")
@XmlAccessorType(XmlAccessType.FIELD)
public class HistoryTopologyRecord {
    /**
     * Zero until set; the two times are stored as given and not checked against each other.
     */
    private long beginTime;

    private long endTime;

    private TopologyData topology;

    /**
     * Gives getTopology a non-null value until setTopology is called with null.
     */
    public HistoryTopologyRecord() {
        this.topology = new TopologyData();
    }

    public TopologyData getTopology() {
        return topology;
    }

    public void setTopology(TopologyData topology) {
        this.topology = topology;
    }

    /**
     * Locale.ENGLISH keeps the number formatting independent of the default locale; topology is
     * printed through its own toString.
     */
    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "[beginTime=%d, endTime=%d, topology=%s]",
                beginTime, endTime, topology);
    }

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
}
