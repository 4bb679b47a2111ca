/*
 * Mutable record of one installed package, bound to XML through JAXB field access under the
 * packageInfo root, with value-based equality over every field. Unmarshalling fills the fields
 * directly through their element names, including patchInfos, which is read from a patchInfos
 * wrapper element holding one patchInfo element per PatchInfo. equals, canEqual and hashCode use
 * the same nine fields in the same order, so equal instances always hash alike. They stay usable
 * as set members or map keys as long as no setter changes them afterwards.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "packageInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class PackageInfo {
    
    @XmlElement(name = "packName")
    private String packName;
    
    @XmlElement(name = "packDisplayName")
    private String packDisplayName;
    
    @XmlElement(name = "prePackName")
    private String prePackName;
    
    /**
     * Neither constructor assigns this, so it stays null until a setter or unmarshalling fills it.
     */
    @XmlElement(name = "status")
    private PackageStatus status;
    
    @XmlElement(name = "packageName")
    private String packageName;
    
    @XmlElement(name = "checkCode")
    private String checkCode;
    
    /**
     * Primitive, so it is 0 after either constructor and stays 0 when unmarshalling does not set
     * it.
     */
    @XmlElement(name = "installedTime")
    private long installedTime;
    
    @XmlElement(name = "uninstallFbid")
    private boolean uninstallFbid;
    
    /**
     * The list is written as a patchInfos wrapper that contains repeated patchInfo entries; the
     * two element names differ on purpose of the wrapper pairing and must both be kept in step
     * with the XML.
     */
    @XmlElementWrapper(name = "patchInfos")
    @XmlElement(name = "patchInfo")
    private List<PatchInfo> patchInfos;
    
    /**
     * Sets only the four identifying fields; prePackName, status and patchInfos remain null,
     * installedTime stays 0 and uninstallFbid stays false.
     */
    public PackageInfo(String packName, String packDisplayName, String packageName, String checkCode) {
        this.packName = packName;
        this.packDisplayName = packDisplayName;
        this.packageName = packageName;
        this.checkCode = checkCode;
    }
    
    /**
     * No-argument constructor that JAXB needs in order to create instances while unmarshalling.
     */
    public PackageInfo() {
        
    }
    
    @Override
    public String toString() {
        // Lists every field; patchInfos is rendered by the list's own toString, which shows each
        // PatchInfo in its bracketed form.
        return "PackageInfo [packName=" + this.packName + ", packDisplayName=" + this.packDisplayName
                + ", prePackName=" + this.prePackName + ", status=" + this.status + ", packageName=" + this.packageName
                + ", checkCode=" + this.checkCode + ", installedTime=" + this.installedTime + ", uninstallFbid="
                + this.uninstallFbid + ", patchInfos=" + this.patchInfos + "]";
    }
    
    public String getPackName() {
        return this.packName;
    }
    
    public String getPackDisplayName() {
        return this.packDisplayName;
    }
    
    public String getPrePackName() {
        return this.prePackName;
    }
    
    public PackageStatus getStatus() {
        return this.status;
    }
    
    public String getPackageName() {
        return this.packageName;
    }
    
    public String getCheckCode() {
        return this.checkCode;
    }
    
    public long getInstalledTime() {
        return this.installedTime;
    }
    
    public boolean isUninstallFbid() {
        return this.uninstallFbid;
    }
    
    public List<PatchInfo> getPatchInfos() {
        return this.patchInfos;
    }
    
    public void setPackName(String packName) {
        this.packName = packName;
    }
    
    public void setPackDisplayName(String packDisplayName) {
        this.packDisplayName = packDisplayName;
    }
    
    public void setPrePackName(String prePackName) {
        this.prePackName = prePackName;
    }
    
    public void setStatus(PackageStatus status) {
        this.status = status;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
    
    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }
    
    public void setUninstallFbid(boolean uninstallFbid) {
        this.uninstallFbid = uninstallFbid;
    }
    
    public void setPatchInfos(List<PatchInfo> patchInfos) {
        this.patchInfos = patchInfos;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this)
            {
            return true;
            }
        if (!(o instanceof PackageInfo))
            {
            return false;
            }
        PackageInfo other = (PackageInfo)o;
        // Asks the other object whether it accepts this class too, so a subclass that overrides
        // canEqual can refuse equality with a plain PackageInfo and keep equals symmetric.
        if (!other.canEqual(this))
            {
            return false;
            }
        Object this$packName = getPackName();
        Object other$packName = other.getPackName();
        // Null-safe comparison: two nulls match, while one null against a value does not.
        if (this$packName == null ? other$packName != null : !this$packName.equals(other$packName))
            {
            return false;
            }
        Object this$packDisplayName = getPackDisplayName();
        Object other$packDisplayName = other.getPackDisplayName();
        if (this$packDisplayName == null ? other$packDisplayName != null
                : !this$packDisplayName.equals(other$packDisplayName))
            {
            return false;
            }
        Object this$prePackName = getPrePackName();
        Object other$prePackName = other.getPrePackName();
        if (this$prePackName == null ? other$prePackName != null : !this$prePackName.equals(other$prePackName))
            {
            return false;
            }
        Object this$status = getStatus();
        Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status))
            {
            return false;
            }
        Object this$packageName = getPackageName();
        Object other$packageName = other.getPackageName();
        if (this$packageName == null ? other$packageName != null : !this$packageName.equals(other$packageName))
            {
            return false;
            }
        Object this$checkCode = getCheckCode();
        Object other$checkCode = other.getCheckCode();
        if (this$checkCode == null ? other$checkCode != null : !this$checkCode.equals(other$checkCode))
            {
            return false;
            }
        // Primitive fields are compared directly with != once the object fields above have
        // matched.
        if (getInstalledTime() != other.getInstalledTime())
            {
            return false;
            }
        if (isUninstallFbid() != other.isUninstallFbid())
            {
            return false;
            }
        Object this$patchInfos = getPatchInfos();
        Object other$patchInfos = other.getPatchInfos();
        // Lists compare element by element and in order, using PatchInfo.equals.
        if (this$patchInfos == null ? other$patchInfos != null : !this$patchInfos.equals(other$patchInfos))
            {
            return false;
            }
        return true;
    }
    
    /**
     * Any PackageInfo, including a subclass instance, passes here; a subclass that overrides this
     * to require its own type makes equals false in both directions against a plain PackageInfo.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PackageInfo;
    }
    
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $packName = getPackName();
        // Each step multiplies the running value by 59 and adds the next field's hash, using 43
        // for null; int overflow simply wraps.
        result = 59 * result + ($packName == null ? 43 : $packName.hashCode());
        Object $packDisplayName = getPackDisplayName();
        result = 59 * result + ($packDisplayName == null ? 43 : $packDisplayName.hashCode());
        Object $prePackName = getPrePackName();
        result = 59 * result + ($prePackName == null ? 43 : $prePackName.hashCode());
        Object $status = getStatus();
        result = 59 * result + ($status == null ? 43 : $status.hashCode());
        Object $packageName = getPackageName();
        result = 59 * result + ($packageName == null ? 43 : $packageName.hashCode());
        Object $checkCode = getCheckCode();
        result = 59 * result + ($checkCode == null ? 43 : $checkCode.hashCode());
        long $installedTime = getInstalledTime();
        // Folds the 64-bit time into 32 bits by XORing its high and low halves; for installedTime
        // 4294967301 (2^32 + 5) the high half is 1, 1 ^ (2^32 + 5) is 2^32 + 4, and the int cast
        // keeps 4.
        result = 59 * result + (int)($installedTime >>> 32 ^ $installedTime);
        // true adds 79 and false adds 97, so the flag changes the hash either way.
        result = 59 * result + (isUninstallFbid() ? 79 : 97);
        Object $patchInfos = getPatchInfos();
        result = 59 * result + ($patchInfos == null ? 43 : $patchInfos.hashCode());
        return result;
    }
}
