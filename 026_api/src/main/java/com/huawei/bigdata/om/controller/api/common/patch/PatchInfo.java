/*
 * Mutable pair that names a patch and its services string, compared and hashed by both fields, and
 * shown in a bracketed toString that PackageInfo.toString embeds.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

public class PatchInfo {
    
    private String patchName;
    
    private String services;
    
    @Override
    public String toString() {
        return "PatchInfo [patchName=" + this.patchName + ", services=" + this.services + "]";
    }
    
    public String getPatchName() {
        return this.patchName;
    }
    
    public String getServices() {
        return this.services;
    }
    
    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }
    
    public void setServices(String services) {
        this.services = services;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this)
            {
            return true;
            }
        if (!(o instanceof PatchInfo))
            {
            return false;
            }
        PatchInfo other = (PatchInfo)o;
        // Calling canEqual on the other object lets a subclass refuse equality and keeps equals
        // symmetric.
        if (!other.canEqual(this))
            {
            return false;
            }
        Object this$patchName = getPatchName();
        Object other$patchName = other.getPatchName();
        // Null-safe: two null names match, while a null against a non-null name does not.
        if (this$patchName == null ? other$patchName != null : !this$patchName.equals(other$patchName))
            {
            return false;
            }
        Object this$services = getServices();
        Object other$services = other.getServices();
        if (this$services == null ? other$services != null : !this$services.equals(other$services))
            {
            return false;
            }
        return true;
    }
    
    protected boolean canEqual(Object other) {
        return other instanceof PatchInfo;
    }
    
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $patchName = getPatchName();
        // Starts at 1 and folds in each field as 59 times the running value plus its hash, using
        // 43 for null; with both fields null that is 59 * (59 + 43) + 43 = 6061.
        result = 59 * result + ($patchName == null ? 43 : $patchName.hashCode());
        Object $services = getServices();
        result = 59 * result + ($services == null ? 43 : $services.hashCode());
        return result;
    }
}
