/*
 * Maps tbl_system_license, keyed by the cluster id string, so each cluster has at most one row
 * holding its license ESN and a feature note. @Id sits on a field and no @Access is given, so JPA
 * reads and writes the fields directly. The getters and setters are plain accessors.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_system_license")
public class LicenseEntity extends BaseEntity<LicenseEntity>
{
    /**
     * 集群Id
     */
    @Id
    @Column(name = "CLUSTER_ID")
    private String clusterId;

    /**
     * license对应esn
     */
    @Column(name = "ESN")
    private String esn;

    /**
     * license 描述
     */
    @Column(name = "FEATURE_NOTE")
    private String featureNote;

    public String getFeatureNote() {
        return featureNote;
    }

    public void setFeatureNote(String featureNote) {
        this.featureNote = featureNote;
    }

    public String getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(String clusterId)
    {
        this.clusterId = clusterId;
    }

    public String getEsn()
    {
        return esn;
    }

    public void setEsn(String esn)
    {
        this.esn = esn;
    }

    public LicenseEntity()
    {
    }

    /**
     * Leaves featureNote null.
     */
    public LicenseEntity(String clusterId, String esn)
    {
        this.clusterId = clusterId;
        this.esn = esn;
    }

    @Override
    public Class<LicenseEntity> getType()
    {
        return LicenseEntity.class;
    }

    @Override
    public Object getPrimaryKey()
    {
        // The cluster id string itself is the key.
        return clusterId;
    }
}
