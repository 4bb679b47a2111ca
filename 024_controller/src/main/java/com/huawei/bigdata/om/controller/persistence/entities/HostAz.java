/*
 * Maps one availability zone of a cluster to a row in OM_AZS, identified by the cluster id and
 * zone name together through the HostAzKey id class. The other columns are priority, YARN and HDFS
 * health rates, and practice status. All are held as strings, with no parsing or range checks
 * here. getPrimaryKey rebuilds the key pair from the two id fields on each call.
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

@Entity
@Access(AccessType.FIELD)
@IdClass(HostAzKey.class)
@Table(name = "OM_AZS")
public class HostAz extends BaseEntity<HostAz> implements Serializable {

    /**
     * Serialization version. Changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3479911344436907035L;

    @Id
    @Column(name = "CLUSTER_ID")
    private String clusterId;

    @Id
    @Column(name = "AZ_NAME")
    private String azName;

    @Column(name = "AZ_PRIORITY")
    private String azPriority;

    @Column(name = "AZ_YARN_HEALTH_RATE")
    private String azYarnHealthRate;

    @Column(name = "AZ_HDFS_HEALTH_RATE")
    private String azHdfsHealthRate;

    @Column(name = "AZ_PRACTICE_STATUS")
    private String azPracticeStatus;

    /**
     * Returns the concrete entity class required by the generic BaseEntity type.
     */
    @Override
    public Class<HostAz> getType() {
        return HostAz.class;
    }

    /**
     * Builds a new key object on each call. Compare keys with equals, which HostAzKey bases on
     * both fields, not with ==.
     */
    @Override
    public Object getPrimaryKey() {
        return new HostAzKey(clusterId, azName);
    }

    public String getAzName() {
        return azName;
    }

    public void setAzName(String azName) {
        this.azName = azName;
    }

    public String getAzPriority() {
        return azPriority;
    }

    public void setAzPriority(String azPriority) {
        this.azPriority = azPriority;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getAzYarnHealthRate() {
        return azYarnHealthRate;
    }

    public void setAzYarnHealthRate(String azYarnHealthRate) {
        this.azYarnHealthRate = azYarnHealthRate;
    }

    public String getAzHdfsHealthRate() {
        return azHdfsHealthRate;
    }

    public void setAzHdfsHealthRate(String azHdfsHealthRate) {
        this.azHdfsHealthRate = azHdfsHealthRate;
    }

    public String getAzPracticeStatus() {
        return azPracticeStatus;
    }

    public void setAzPracticeStatus(String azPracticeStatus) {
        this.azPracticeStatus = azPracticeStatus;
    }

    /**
     * Lists all six fields; nulls appear as "null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HostAz{");
        sb.append("azName='").append(azName).append('\'');
        sb.append(", azPriority='").append(azPriority).append('\'');
        sb.append(", clusterId='").append(clusterId).append('\'');
        sb.append(", azYarnHealthRate='").append(azYarnHealthRate).append('\'');
        sb.append(", azHdfsHealthRate='").append(azHdfsHealthRate).append('\'');
        sb.append(", azPracticeStatus='").append(azPracticeStatus).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
