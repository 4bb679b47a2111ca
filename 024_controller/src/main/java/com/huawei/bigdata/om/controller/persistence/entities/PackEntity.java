/*
 * Maps one row of OM_PACK, with JPA using the fields directly: the id, names, version and status
 * of a pack. Only packId is the key, and getPrimaryKey returns it as it is.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A pack known to the manager: its id, name, display name, version and status.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_PACK")
public class PackEntity extends BaseEntity<PackEntity> {

    /**
     * The sole key. packName is an ordinary column here, so the same name can sit on rows with
     * different ids, while PackPackageEntity keys its rows by the name.
     */
    @Id
    @Column(name = "pack_id")
    private String packId;

    @Column(name = "pack_name")
    private String packName;

    @Column(name = "pack_display_name")
    private String packDisplayName;

    @Column(name = "pack_version")
    private String packVersion;

    /**
     * Display name, version and status are free text; nothing in this class limits them to a set
     * of values.
     */
    @Column(name = "pack_status")
    private String packStatus;

    @Override
    public Class<PackEntity> getType() {
        return PackEntity.class;
    }

    @Override
    public Object getPrimaryKey() {
        // Returns the String field itself, so a pack whose id was never set has a null key.
        return packId;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackDisplayName() {
        return packDisplayName;
    }

    public void setPackDisplayName(String packDisplayName) {
        this.packDisplayName = packDisplayName;
    }

    public String getPackVersion() {
        return packVersion;
    }

    public void setPackVersion(String packVersion) {
        this.packVersion = packVersion;
    }

    public String getPackStatus() {
        return packStatus;
    }

    public void setPackStatus(String packStatus) {
        this.packStatus = packStatus;
    }
}
