/*
 * Maps one row of tbl_history_topology: the cluster topology as text for the span from beginTime
 * to endTime, keyed by beginTime alone. getPrimaryKey returns that time boxed as a Long.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The topology of the cluster (JSON) over a span of time, kept for log collection.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "tbl_history_topology")
public class HistoryTopologyEntity extends BaseEntity<HistoryTopologyEntity> {

    /**
     * The only key column, so two spans with the same begin time are the same row; a begin time
     * never set is 0.
     */
    @Id
    @Column(name = "begin_time")
    private long beginTime;

    @Column(name = "end_time")
    private long endTime;

    /**
     * Stored as given; this class neither parses nor checks the text.
     */
    @Column(name = "topology")
    private String topology;

    @Override
    public Class<HistoryTopologyEntity> getType() {
        return HistoryTopologyEntity.class;
    }

    @Override
    public Object getPrimaryKey() {
        // Autoboxed to Long to match the single @Id field, so no key class is needed.
        return beginTime;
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

    public String getTopology() {
        return topology;
    }

    public void setTopology(String topology) {
        this.topology = topology;
    }
}
