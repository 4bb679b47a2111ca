/*
 * Maps one row of OM_NODE_ISOLATION, with JPA reading and writing the fields directly. The key is
 * the node's IP alone, so a node has at most one isolation record.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The isolation of one node: its IP, when (milliseconds, as text), why and a mark.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_NODE_ISOLATION")
public class NodeIsolationEntity extends BaseEntity<NodeIsolationEntity> {

    @Id
    @Column(name = "ip")
    private String ip;

    /**
     * Kept as a String column rather than a number, so comparing or ordering times means parsing
     * them first; nothing here checks the format.
     */
    @Column(name = "time")
    private String time;

    @Column(name = "isolation_reason")
    private String isolationReason;

    @Column(name = "mark")
    private String mark;

    @Override
    public Class<NodeIsolationEntity> getType() {
        return NodeIsolationEntity.class;
    }

    @Override
    public Object getPrimaryKey() {
        // The IP string itself serves as the key, with no key class, and it is null until setIp is
        // called.
        return ip;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsolationReason() {
        return isolationReason;
    }

    public void setIsolationReason(String isolationReason) {
        this.isolationReason = isolationReason;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
