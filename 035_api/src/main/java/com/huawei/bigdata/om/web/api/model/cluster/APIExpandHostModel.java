/*
 * Holds the description of one host to be added to a cluster: management and business IP, rack and
 * host name, plus optional node group, hardware figures, platform and AZ, all stored as strings.
 * The Swagger annotations mark the first four fields as required in the published API model, but
 * nothing in this class checks them. equals, hashCode and toString read all ten fields through the
 * getters in the same order. Two instances are therefore equal exactly when every field matches,
 * and a null field matches only null.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

public class APIExpandHostModel {
    @ApiModelProperty(value = "IP地址，管理面IP", required = true)
    private String ip;
    @ApiModelProperty(value = "业务IP地址", required = true)
    private String businessIp;
    @ApiModelProperty(value = "机架名称", required = true)
    private String rack;
    @ApiModelProperty(value = "主机名", required = true)
    private String hostName;
    @ApiModelProperty(value = "所属节点组", required = false)
    private String nodeGroup;
    /**
     * The hardware figures are plain text, so no unit or numeric range is enforced here, and "16"
     * and "16.0" count as different values for equals and hashCode.
     */
    @ApiModelProperty(value = "CPU核数", required = false)
    private String cpuCores;
    @ApiModelProperty(value = "内存总量", required = false)
    private String totalMemory;
    @ApiModelProperty(value = "磁盘总量", required = false)
    private String totalHardDiskSpace;
    @ApiModelProperty(value = "平台类型", required = false)
    private String platform;
    @ApiModelProperty(value = "az名称", required = false)
    private String az;

    public String getIp() {
        return this.ip;
    }

    public String getBusinessIp() {
        return this.businessIp;
    }

    public String getRack() {
        return this.rack;
    }

    public String getHostName() {
        return this.hostName;
    }

    public String getNodeGroup() {
        return this.nodeGroup;
    }

    public String getCpuCores() {
        return this.cpuCores;
    }

    public String getTotalMemory() {
        return this.totalMemory;
    }

    public String getTotalHardDiskSpace() {
        return this.totalHardDiskSpace;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getAz() {
        return this.az;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setBusinessIp(String businessIp) {
        this.businessIp = businessIp;
    }

    public void setRack(String rack) {
        this.rack = rack;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    public void setCpuCores(String cpuCores) {
        this.cpuCores = cpuCores;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setTotalHardDiskSpace(String totalHardDiskSpace) {
        this.totalHardDiskSpace = totalHardDiskSpace;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAz(String az) {
        this.az = az;
    }

    /**
     * Compares the fields one by one and returns false at the first mismatch. Non-null values are
     * compared with String.equals, which is case-sensitive, so host names differing only in case
     * are not equal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIExpandHostModel)) {
            return false;
        }
        APIExpandHostModel other = (APIExpandHostModel) o;
        // This asks the other object's canEqual rather than this one's. A subclass that overrides
        // canEqual to refuse plain instances then fails the comparison from either side, which
        // keeps equality symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$ip = getIp();
        Object other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) {
            return false;
        }
        Object this$businessIp = getBusinessIp();
        Object other$businessIp = other.getBusinessIp();
        if (this$businessIp == null ? other$businessIp != null : !this$businessIp.equals(other$businessIp)) {
            return false;
        }
        Object this$rack = getRack();
        Object other$rack = other.getRack();
        if (this$rack == null ? other$rack != null : !this$rack.equals(other$rack)) {
            return false;
        }
        Object this$hostName = getHostName();
        Object other$hostName = other.getHostName();
        if (this$hostName == null ? other$hostName != null : !this$hostName.equals(other$hostName)) {
            return false;
        }
        Object this$nodeGroup = getNodeGroup();
        Object other$nodeGroup = other.getNodeGroup();
        if (this$nodeGroup == null ? other$nodeGroup != null : !this$nodeGroup.equals(other$nodeGroup)) {
            return false;
        }
        Object this$cpuCores = getCpuCores();
        Object other$cpuCores = other.getCpuCores();
        if (this$cpuCores == null ? other$cpuCores != null : !this$cpuCores.equals(other$cpuCores)) {
            return false;
        }
        Object this$totalMemory = getTotalMemory();
        Object other$totalMemory = other.getTotalMemory();
        if (this$totalMemory == null ? other$totalMemory != null : !this$totalMemory.equals(other$totalMemory)) {
            return false;
        }
        Object this$totalHardDiskSpace = getTotalHardDiskSpace();
        Object other$totalHardDiskSpace = other.getTotalHardDiskSpace();
        if (this$totalHardDiskSpace == null ? other$totalHardDiskSpace != null : !this$totalHardDiskSpace.equals(other$totalHardDiskSpace)) {
            return false;
        }
        Object this$platform = getPlatform();
        Object other$platform = other.getPlatform();
        if (this$platform == null ? other$platform != null : !this$platform.equals(other$platform)) {
            return false;
        }
        Object this$az = getAz();
        Object other$az = other.getAz();
        // The az check is the last one, so its negated mismatch test is returned directly instead
        // of taking another early exit.
        return !(this$az == null ? other$az != null : !this$az.equals(other$az));
    }

    /**
     * Hook consulted by equals. The base version accepts any instance of this class or of a
     * subclass.
     */
    protected boolean canEqual(Object other) {
        return other instanceof APIExpandHostModel;
    }

    /**
     * Folds each field into a running total with multiplier 59, using 43 for a null field, in the
     * same field order as equals, so equal objects get equal hashes. With every field null the
     * total goes 1, 102, 6061 and so on, and int overflow simply wraps. Every field is settable,
     * so changing one after the object has been put into a hash-based set or map changes its hash.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $ip = getIp();
        result = result * 59 + ($ip == null ? 43 : $ip.hashCode());
        Object $businessIp = getBusinessIp();
        result = result * 59 + ($businessIp == null ? 43 : $businessIp.hashCode());
        Object $rack = getRack();
        result = result * 59 + ($rack == null ? 43 : $rack.hashCode());
        Object $hostName = getHostName();
        result = result * 59 + ($hostName == null ? 43 : $hostName.hashCode());
        Object $nodeGroup = getNodeGroup();
        result = result * 59 + ($nodeGroup == null ? 43 : $nodeGroup.hashCode());
        Object $cpuCores = getCpuCores();
        result = result * 59 + ($cpuCores == null ? 43 : $cpuCores.hashCode());
        Object $totalMemory = getTotalMemory();
        result = result * 59 + ($totalMemory == null ? 43 : $totalMemory.hashCode());
        Object $totalHardDiskSpace = getTotalHardDiskSpace();
        result = result * 59 + ($totalHardDiskSpace == null ? 43 : $totalHardDiskSpace.hashCode());
        Object $platform = getPlatform();
        result = result * 59 + ($platform == null ? 43 : $platform.hashCode());
        Object $az = getAz();
        return result * 59 + ($az == null ? 43 : $az.hashCode());
    }

    /**
     * Joins every field into one line, printing null fields as "null". Values are inserted as they
     * are, without quotes or escaping.
     */
    public String toString() {
        return "APIExpandHostModel(ip=" + getIp() + ", businessIp=" + getBusinessIp() + ", rack=" + getRack() + ", hostName=" + getHostName() + ", nodeGroup=" + getNodeGroup() + ", cpuCores=" + getCpuCores() + ", totalMemory=" + getTotalMemory() + ", totalHardDiskSpace=" + getTotalHardDiskSpace() + ", platform=" + getPlatform() + ", az=" + getAz() + ")";
    }
}
