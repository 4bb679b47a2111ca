/*
 * JPA entity for OM_CLUSTER_PATCH_INFO recording, for one cluster and one package name, that
 * package's status. The cluster reference and packName together form a composite key, with the
 * class acting as its own IdClass and getPrimaryKey returning the instance itself. sortByPackName
 * orders lists of these rows by package name.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Using this class as its own IdClass makes an entity instance double as its key object.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_CLUSTER_PATCH_INFO")
@IdClass(ClusterPatchInfoEntity.class)
public class ClusterPatchInfoEntity extends BaseEntity<ClusterPatchInfoEntity> implements Serializable {

    private static final long serialVersionUID = -2847293983523935204L;

    /**
     * Key part stored as the CLUSTER_ID foreign key to OM_CLUSTERS, joined with packName below.
     */
    @Id
    @ManyToOne
    @JoinColumn(name = "CLUSTER_ID")
    private Cluster cluster;

    @Id
    @Column(name = "PACK_NAME")
    private String packName;

    /**
     * Saved as the PackageStatus constant name.
     */
    @Column(name = "STATE")
    @Enumerated(EnumType.STRING)
    private PackageStatus status;

    public ClusterPatchInfoEntity() {
    }

    public ClusterPatchInfoEntity(Cluster cluster, String packName, PackageStatus status) {
        this.cluster = cluster;
        this.packName = packName;
        this.status = status;
    }

    @Override
    public Class<ClusterPatchInfoEntity> getType() {
        return ClusterPatchInfoEntity.class;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    /**
     * The entity is its own key, matching the IdClass declaration.
     */
    @Override
    public Object getPrimaryKey() {
        return this;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public PackageStatus getStatus() {
        return status;
    }

    public void setStatus(PackageStatus status) {
        this.status = status;
    }

    /**
     * sort patches by package name
     *
     * @param list list to sort in place
     */
    public static void sortByPackName(List<ClusterPatchInfoEntity> list) {
        // Sorts the caller's list in place with no copy made, using String natural order.
        Collections.sort(list, new Comparator<ClusterPatchInfoEntity>() {
            @Override
            public int compare(ClusterPatchInfoEntity patch1, ClusterPatchInfoEntity patch2) {
                String ver1 = patch1.getPackName();
                String ver2 = patch2.getPackName();
                // Comparison is char by char, so "p10" sorts before "p9"; a null pack name throws
                // NullPointerException.
                return ver1.compareTo(ver2);
            }
        });
    }
}
