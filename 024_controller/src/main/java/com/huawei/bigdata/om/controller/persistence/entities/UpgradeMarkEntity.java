/*
 * JPA entity for table tbl_upgrade_mark, whose primary key is the triple of old version, new
 * version and cluster ID, mirrored by UpgradeMarkEntityKey. Besides the key it stores a gift
 * quantity, a deadline time and a feature, all as strings. getPrimaryKey builds a key from the
 * current three id fields, so they should be set before the entity is looked up or stored.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * 升级业务请求标识
 *
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "tbl_upgrade_mark")
@IdClass(UpgradeMarkEntityKey.class)
public class UpgradeMarkEntity extends BaseEntity<UpgradeMarkEntity> implements Serializable {
    @Id
    @Column(name = "OLD_PACK_VERSION")
    private String oldPackVersion; //原版本号
    @Id
    @Column(name = "NEW_PACK_VERSION")
    private String newPackVersion;//新版本号
    @Id
    @Column(name = "CLUSTER_ID")
    private String clusterId;//集群ID
    /**
     * Quantity and deadline are kept as text; this class neither parses nor checks them.
     */
    @Column(name = "GIFT_QUANTITY")
    private String giftQuantity;//赠送数量
    @Column(name = "DEADLINE_TIME")
    private String deadlineTime;//赠送结束时间
    @Column(name = "FEATURE")
    private String feature;//升级后集群扩展特征

    /**
     * Fills every column at once, key fields included.
     */
    public UpgradeMarkEntity(String oldPackVersion, String newPackVersion, String clusterId, String giftQuantity, String deadlineTime, String feature) {
        this.oldPackVersion = oldPackVersion;
        this.newPackVersion = newPackVersion;
        this.clusterId = clusterId;
        this.giftQuantity = giftQuantity;
        this.deadlineTime = deadlineTime;
        this.feature = feature;
    }

    /**
     * Empty constructor used by JPA when it builds entities from rows; fields stay null until set.
     */
    public UpgradeMarkEntity() {
    }

    public String getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(String giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    @Override
    public Class<UpgradeMarkEntity> getType() {
        return UpgradeMarkEntity.class;
    }

    @Override
    public Object getPrimaryKey() {
        // Null key fields are passed through as they are; the key's equals and hashCode treat null
        // as a value of its own.
        return new UpgradeMarkEntityKey(oldPackVersion,newPackVersion,clusterId);
    }

    @Override
    public String toString() {
        // Prints all six fields, with null shown as null inside the quotes.
        return "UpgradeMarkEntity{" +
                "oldPackVersion='" + oldPackVersion + '\'' +
                ", newPackVersion='" + newPackVersion + '\'' +
                ", clusterId='" + clusterId + '\'' +
                ", giftQuantity='" + giftQuantity + '\'' +
                ", deadlineTime='" + deadlineTime + '\'' +
                ", feature='" + feature + '\'' +
                '}';
    }

    public String getOldPackVersion() {
        return oldPackVersion;
    }

    public void setOldPackVersion(String oldPackVersion) {
        this.oldPackVersion = oldPackVersion;
    }

    public String getNewPackVersion() {
        return newPackVersion;
    }

    public void setNewPackVersion(String newPackVersion) {
        this.newPackVersion = newPackVersion;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }
}
