/*
 * Maps a row of AZ_DISTANCE with field access. Each row is keyed by cluster id plus start and end
 * topology names, and holds the distance between them; getPrimaryKey bundles the three key fields
 * into an AzDistanceKey.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Az之间的权重类
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "AZ_DISTANCE")
public class AzDistance extends BaseEntity<AzDistance> implements Serializable {
    @Id
    @Column(name = "CLUSTER_ID")
    private String clusterId;

    @Id
    @Column(name = "AZ_TOPOLOPY_START")
    private String azTopoStart;

    @Id
    @Column(name = "AZ_TOPOLOPY_END")
    private String azTopoEnd;

    /**
     * Kept as a String, so any numeric use needs parsing, and a null means no distance was set.
     */
    @Column(name = "AZ_TOPOLOPY_DISTANCE")
    private String azTopoDistance;

    @Override
    public Class<AzDistance> getType() {
        return AzDistance.class;
    }

    @Override
    public AzDistanceKey getPrimaryKey() {
        // Built fresh on each call; the argument order matches the field order of AzDistanceKey's
        // Lombok all-args constructor: clusterId, azTopoStart, azTopoEnd.
        return new AzDistanceKey(this.clusterId,this.azTopoStart,this.azTopoEnd);
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getAzTopoStart() {
        return azTopoStart;
    }

    public void setAzTopoStart(String azTopoStart) {
        this.azTopoStart = azTopoStart;
    }

    public String getAzTopoEnd() {
        return azTopoEnd;
    }

    public void setAzTopoEnd(String azTopoEnd) {
        this.azTopoEnd = azTopoEnd;
    }

    public String getAzTopoDistance() {
        return azTopoDistance;
    }

    public void setAzTopoDistance(String azTopoDistance) {
        this.azTopoDistance = azTopoDistance;
    }
}
