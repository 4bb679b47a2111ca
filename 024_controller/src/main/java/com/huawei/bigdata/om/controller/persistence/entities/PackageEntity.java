/*
 * Maps one row of the OM_PACKAGE table to a package record keyed by its pack name. Besides the key
 * it holds a display name, a predecessor pack name, a lifecycle status, a file name, a check code,
 * an install time and an uninstall-forbidden flag. Instances are either created empty and filled
 * in through their fields, or built whole through the eight-argument constructor. The primary key
 * reported to the shared base is the same pack name that JPA uses as the identifier.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name= "OM_PACKAGE")
public class PackageEntity extends BaseEntity<PackageEntity>
{
    @Id
    @Column(name="pack_name")
    private String packName;

    @Column(name="pack_display_name")
    private String packDisplayName;

    @Column(name="pre_pack_name")
    private String prePackName;

    /**
     * Stored by enum constant name rather than by ordinal. Reordering PackageStatus constants is
     * harmless, but renaming one means existing rows holding the old name no longer map back to a
     * constant.
     */
    @Column(name="package_state")
    @Enumerated(EnumType.STRING)
    private PackageStatus status;

    @Column(name="package_name")
    private String packageName;

    @Column(name="check_Code")
    private String checkCode;

    /**
     * Primitive long, so an entity made by the no-argument constructor holds 0 until a value is
     * set or loaded.
     */
    @Column(name="installed_time")
    private long installedTime;

    @Column(name="uninstall_forbid")
    private boolean uninstallForbid;

    public PackageEntity()
    {
    }

    /**
     * Argument order differs from field order: status and installedTime come second and third, and
     * packDisplayName comes after packageName. Since most parameters are Strings, positional
     * callers must follow this signature exactly or values land in the wrong columns.
     */
    public PackageEntity(String packName, PackageStatus status,
            long installedTime, String prePackName, String packageName, String packDisplayName, String checkCode,
            boolean uninstallForbidden)
    {
        super();

        this.packName = packName;
        this.status = status;
        this.installedTime = installedTime;
        this.prePackName = prePackName;
        this.packageName = packageName;
        this.packDisplayName = packDisplayName;
        this.checkCode = checkCode;
        this.uninstallForbid = uninstallForbidden;
    }

    @Override
    public Class<PackageEntity> getType()
    {
        return PackageEntity.class;
    }

    @Override
    public Object getPrimaryKey()
    {
        return packName;
    }

    public PackageStatus getStatus()
    {
        return status;
    }

    public void setStatus(PackageStatus status)
    {
        this.status = status;
    }

    public String getPackDisplayName() {
        return packDisplayName;
    }

    public void setPackDisplayName(String packDisplayName) {
        this.packDisplayName = packDisplayName;
    }

    @Override
    public String toString()
    {
        return "PackageEntity [packName=" + packName + ", packDisplayName="
                + packDisplayName + ", prePackName=" + prePackName
                + ", status=" + status + ", packageName=" + packageName
                + ", checkCode=" + checkCode + ", installedTime="
                + installedTime + ", uninstallForbid=" + uninstallForbid + "]";
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPrePackName() {
        return prePackName;
    }

    public void setPrePackName(String prePackName) {
        this.prePackName = prePackName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getInstalledTime() {
        return installedTime;
    }

    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }


}
