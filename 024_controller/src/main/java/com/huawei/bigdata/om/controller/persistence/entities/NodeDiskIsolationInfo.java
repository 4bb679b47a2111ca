/*
 * Maps each row of DISK_ISOLATION_NODE_INFO to a per-host entity. It holds disk and role names, a
 * text state, a command id, and paired failure and total counters for isolating, cancelling
 * isolation and starting instances, plus create and update times. Lombok generates the accessors,
 * toString, and equals/hashCode over the fields declared here only. The database assigns the id on
 * insert, and instances are cached in Hibernate's second-level cache with read-write concurrency.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Entity
@Access(AccessType.FIELD)
@Table(name = "DISK_ISOLATION_NODE_INFO")
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class NodeDiskIsolationInfo extends BaseEntity<NodeDiskIsolationInfo> implements Serializable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private long id;
    @Column(name = "HOST_NAME")
    private String hostName;
    /**
     * Disk names and role names are each held in one String column, so the code that writes them
     * sets how several names are joined.
     */
    @Column(name = "DISK_NAMES")
    private String diskNames;
    @Column(name = "SERVICE_ROLE_NAMES")
    private String serviceRoleNames;
    @Column(name = "LAST_FAILED_ROLE_NAMES")
    private String lastFailedRoleNames;
    /**
     * State is stored as text here, whereas NodeDiskIsolation keeps its state as an int.
     */
    @Column(name = "STATE")
    private String state;
    @Column(name = "COMMAND_ID")
    private long commandId;
    /**
     * Each failure count pairs with a total count, and this class only stores them without
     * incrementing or resetting either.
     */
    @Column(name = "ISOLATION_FAILED_COUNT")
    private int isolationFailedCount;
    @Column(name = "TOTAL_ISOLATION_COUNT")
    private int totalIsolationCount;
    @Column(name = "CANCEL_ISOLATION_FAIL_COUNT")
    private int cancelIsolationFailCount;
    @Column(name = "TOTAL_CANCEL_ISOLATION_COUNT")
    private int totalCancelIsolationCount;
    @Column(name = "START_INSTANCE_FAIL_COUNT")
    private int startInstanceFailCount;
    @Column(name = "TOTAL_START_INSTANCE_COUNT")
    private int totalStartInstanceCount;
    @Column(name = "CREATE_TIME")
    private long createTime;
    @Column(name = "UPDATE_TIME")
    private long updateTime;

    @Override
    public Class<NodeDiskIsolationInfo> getType() {
        return NodeDiskIsolationInfo.class;
    }

    @Override
    public Object getPrimaryKey() {
        return this.id;
    }
}
