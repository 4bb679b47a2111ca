/*
 * Maps rows of AZ_DISASTER_RECOVERY_DIRECTORY, recording the disaster recovery policy string for
 * one HDFS directory of one name service in one cluster. Cluster ID, name service name and HDFS
 * directory together form the key, and getPrimaryKey wraps them in an
 * AzDisasterRecoveryDirectoryKey. With field access, JPA reads and writes the fields directly, so
 * the plain getters and setters add no persistence behaviour.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "AZ_DISASTER_RECOVERY_DIRECTORY")
public class AzDisasterRecoveryDirectory extends BaseEntity<AzDisasterRecoveryDirectory> implements Serializable {
    @Id
    @Column(name = "CLUSTER_ID")
    private String clusterId;

    @Id
    @Column(name = "NAMESERVICE_NAME")
    private String nameServiceName;

    @Id
    @Column(name = "HDFS_DIRECTORY")
    private String hdfsDirectory;

    @Column(name = "AZ_DISASTER_RECOVERY_PLOY")
    private String azDisasterRecoveryPloy;

    @Override
    public Class<AzDisasterRecoveryDirectory> getType() {
        return AzDisasterRecoveryDirectory.class;
    }

    /**
     * Builds a fresh key from the current three values on every call.
     */
    @Override
    public AzDisasterRecoveryDirectoryKey getPrimaryKey() {
        return new AzDisasterRecoveryDirectoryKey(this.clusterId, this.nameServiceName, this.hdfsDirectory);
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getNameServiceName() {
        return nameServiceName;
    }

    public void setNameServiceName(String nameServiceName) {
        this.nameServiceName = nameServiceName;
    }

    public String getHdfsDirectory() {
        return hdfsDirectory;
    }

    public void setHdfsDirectory(String hdfsDirectory) {
        this.hdfsDirectory = hdfsDirectory;
    }

    public String getAzDisasterRecoveryPloy() {
        return azDisasterRecoveryPloy;
    }

    public void setAzDisasterRecoveryPloy(String azDisasterRecoveryPloy) {
        this.azDisasterRecoveryPloy = azDisasterRecoveryPloy;
    }
}
