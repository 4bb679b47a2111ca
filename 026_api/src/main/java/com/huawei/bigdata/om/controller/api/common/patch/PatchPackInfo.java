/*
 * Mutable pair of a pack's internal name and display name, bound to XML under the patchPack root
 * with JAXB field access. Because of field access, the fields appear as packName and
 * packDisplayName elements without any element annotations. Equality and hashing use both fields
 * and are null-safe.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "patchPack")
@XmlAccessorType(XmlAccessType.FIELD)
public class PatchPackInfo {

    private String packName;

    private String packDisplayName;

    public String getPackName() {
        return this.packName;
    }

    public String getPackDisplayName() {
        return this.packDisplayName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setPackDisplayName(String packDisplayName) {
        this.packDisplayName = packDisplayName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PatchPackInfo)) {
            return false;
        }
        PatchPackInfo other = (PatchPackInfo) o;
        // Delegates to the other object's canEqual so a subclass can decline equality and keep
        // equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$packName = getPackName();
        Object other$packName = other.getPackName();
        if (this$packName == null ? other$packName != null : !this$packName.equals(other$packName)) {
            return false;
        }
        Object this$packDisplayName = getPackDisplayName();
        Object other$packDisplayName = other.getPackDisplayName();
        if (this$packDisplayName == null ? other$packDisplayName != null
                : !this$packDisplayName.equals(other$packDisplayName)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PatchPackInfo;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $packName = getPackName();
        // Same fold as in PatchInfo: 59 times the running value plus each field's hash, using 43
        // for null; with both names null this gives 59 * 102 + 43 = 6061.
        result = 59 * result + ($packName == null ? 43 : $packName.hashCode());
        Object $packDisplayName = getPackDisplayName();
        result = 59 * result + ($packDisplayName == null ? 43 : $packDisplayName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Uses parentheses and the getters, unlike the bracketed format of PatchInfo and
        // PackageInfo.
        return "PatchPackInfo(packName=" + getPackName() + ", packDisplayName=" + getPackDisplayName() + ")";
    }
}
