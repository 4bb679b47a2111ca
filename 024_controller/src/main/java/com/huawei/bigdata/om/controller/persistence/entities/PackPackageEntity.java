/*
 * Maps one row of OM_PACK_PACKAGE, recording that a pack has a package for a given CPU type and OS
 * type. All three columns form the key, so the row holds no other data and its existence is the
 * information. Saving the same triple twice gives the same key.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * A package of a pack for one CPU type and OS type.
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_PACK_PACKAGE")
@IdClass(PackPackageEntityKey.class)
public class PackPackageEntity extends BaseEntity<PackPackageEntity> {

    @Id
    @Column(name = "pack_name")
    private String packName;

    @Id
    @Column(name = "cpu_type")
    private String cpuType;

    @Id
    @Column(name = "os_type")
    private String osType;

    @Override
    public Class<PackPackageEntity> getType() {
        return PackPackageEntity.class;
    }

    @Override
    public PackPackageEntityKey getPrimaryKey() {
        // A new PackPackageEntityKey on each call, in the order pack, CPU, OS, matching the @Id
        // fields by name as JPA requires.
        return new PackPackageEntityKey(this.packName, this.cpuType, this.osType);
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getCpuType() {
        return cpuType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }
}
