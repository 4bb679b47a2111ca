/*
 * Maps one row of OM_PATCH_PACKAGE, a patch package keyed by pack name. It also holds a display
 * name, a predecessor pack name, a file name, a check code, a patch version, an install time, a
 * silent-patch flag and an uninstall-forbidden flag. Unlike the plain package entity, it has no
 * status column and exposes a getter and setter for every field. Its primary key for the shared
 * base is the pack name itself.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_PATCH_PACKAGE")
public class PatchPackageEntity extends BaseEntity<PatchPackageEntity>
{

    @Id
    @Column(name = "PACK_NAME")
    private String packName;

    @Column(name = "PACK_DISPLAY_NAME")
    private String packDisplayName;

    @Column(name = "PRE_PACK_NAME")
    private String prePackName;

    @Column(name = "PACKAGE_NAME")
    private String packageName;

    @Column(name = "CHECK_CODE")
    private String checkCode;

    /**
     * Plain string column: nothing here validates or orders versions, so any format a caller
     * writes is stored exactly as given.
     */
    @Column(name = "PATCH_VERSION")
    private String patchVersion;

    /**
     * Primitive long, so the no-argument constructor leaves it at 0 until a caller sets it.
     */
    @Column(name = "INSTALLED_TIME")
    private long installedTime;

    /**
     * The column name must match the table exactly as spelled. The property is read through
     * isSlientPatch and written through setSlientPatch.
     */
    @Column(name = "IS_SLIENT_PATCH")
    private boolean isSlientPatch;

    @Column(name = "UNINSTALL_FORBID")
    private boolean uninstallForbid;

    public PatchPackageEntity()
    {
    }

    /**
     * Unlike PackageEntity, arguments follow field declaration order, with the display name
     * second. The last parameter is named uninstallForbidden but fills uninstallForbid.
     */
    public PatchPackageEntity(String packName, String packDisplayName,
            String prePackName, String packageName, String checkCode,
            String patchVersion, long installedTime, boolean isSlientPatch,
            boolean uninstallForbidden)
    {
        super();

        this.packName = packName;
        this.packDisplayName = packDisplayName;
        this.prePackName = prePackName;
        this.packageName = packageName;
        this.checkCode = checkCode;
        this.patchVersion = patchVersion;
        this.installedTime = installedTime;
        this.isSlientPatch = isSlientPatch;
        this.uninstallForbid = uninstallForbidden;
    }

    @Override
    public Class<PatchPackageEntity> getType()
    {
        return PatchPackageEntity.class;
    }

    @Override
    public Object getPrimaryKey()
    {
        return packName;
    }

    public String getPackName()
    {
        return packName;
    }

    public void setPackName(String packName)
    {
        this.packName = packName;
    }

    public long getInstalledTime()
    {
        return installedTime;
    }

    public void setInstalledTime(long installedTime)
    {
        this.installedTime = installedTime;
    }

    public String getPrePackName()
    {
        return prePackName;
    }

    public void setPrePackName(String prePackName)
    {
        this.prePackName = prePackName;
    }

    public String getPackDisplayName()
    {
        return packDisplayName;
    }

    public void setPackDisplayName(String packDisplayName)
    {
        this.packDisplayName = packDisplayName;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setCheckCode(String checkCode)
    {
        this.checkCode = checkCode;
    }

    public String getCheckCode()
    {
        return checkCode;
    }

    public String getPatchVersion()
    {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion)
    {
        this.patchVersion = patchVersion;
    }

    public boolean isSlientPatch()
    {
        return isSlientPatch;
    }

    public void setSlientPatch(boolean slientPatch)
    {
        this.isSlientPatch = slientPatch;
    }

    public boolean isUninstallForbid()
    {
        return uninstallForbid;
    }

    public void setUninstallForbid(boolean uninstallForbid)
    {
        this.uninstallForbid = uninstallForbid;
    }

    /**
     * The output begins with the same PackageEntity prefix as the plain package entity. The
     * patchVersion and isSlientPatch entries are what tell the two apart in printed output.
     */
    @Override
    public String toString()
    {
        return "PackageEntity [packName=" + packName + ", packDisplayName=" + packDisplayName + ", prePackName="
                + prePackName + ", patchVersion=" + patchVersion + ", packageName=" + packageName + ", checkCode="
                + checkCode + ", installedTime=" + installedTime + ", isSlientPatch=" + isSlientPatch
                + ", isUninstallForbid=" + uninstallForbid + "]";
    }

}
