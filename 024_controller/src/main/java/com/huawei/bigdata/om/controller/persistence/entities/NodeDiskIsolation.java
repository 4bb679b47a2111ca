/*
 * Maps each row of DISK_ISOLATION_INFO to an entity for one disk of one host. Each entity holds
 * the disk name, partition, mount point and filesystem UUID, an integer state, create and update
 * times, two flags, the iSerialNo and svAlarmId values, and four isolation counters. Lombok's
 * @Data generates the accessors and toString, and @EqualsAndHashCode(callSuper = false) compares
 * only the fields declared here. The database fills the id on insert, and Hibernate's second-level
 * cache keeps instances with read-write concurrency.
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
@Table(name = "DISK_ISOLATION_INFO")
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class NodeDiskIsolation extends BaseEntity<NodeDiskIsolation> implements Serializable {
    /**
     * The id is a primitive long, so an unsaved entity has id 0 until the identity column assigns
     * one on insert. Because equals and hashCode include this field, an entity's hash changes once
     * it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private long id;
    @Column(name = "HOST_NAME")
    private String hostName;
    @Column(name = "DISK_NAME")
    private String diskName;
    @Column(name = "DISK_PART")
    private String diskPart;
    @Column(name = "MOUNT_POINT")
    private String mountPoint;
    @Column(name = "DISK_FS_UUID")
    private String diskUUID;
    @Column(name = "STATE")
    private int state;
    @Column(name = "CREATE_TIME")
    private long createTime;
    @Column(name = "UPDATE_TIME")
    private long updateTime;
    @Column(name = "SKIP_DISK_CHECK")
    private boolean skipDiskCheck;
    @Column(name = "MANUAL_RECOVER_ENABLE")
    private boolean manualRecoverEnable;
    @Column(name = "I_SERIAL_NO")
    private int iSerialNo;
    @Column(name = "SV_ALARMID")
    private String svAlarmId;
    @Column(name = "ISOLATION_TIMES")
    private int isolationTimes;
    @Column(name = "TOTAL_ISOLATION_TIMES")
    private int totalIsolationTimes;
    @Column(name = "DIS_ISOLATION_TIMES")
    private int disIsolationTimes;
    @Column(name = "TOTAL_DIS_ISOLATION_TIMES")
    private int totalDisIsolationTimes;

    @Override
    public Class<NodeDiskIsolation> getType() {
        return NodeDiskIsolation.class;
    }

    /**
     * The long id is boxed to a Long, so an unsaved entity returns 0 rather than null.
     */
    @Override
    public Object getPrimaryKey() {
        return this.id;
    }
}
