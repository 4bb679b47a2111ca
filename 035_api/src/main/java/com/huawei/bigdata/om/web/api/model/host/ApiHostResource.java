/*
 * Groups a host's resource usage into four lists, for CPU, memory, disk and port entries, in one
 * response object. The fields have no initial value, so each list stays null until its setter
 * runs. Getters return the stored list itself. equals and hashCode compare and fold the four lists
 * in the same order, delegating to List.equals and List.hashCode, which in turn use each element's
 * own equals and hashCode, such as ApiHostMemoryResource's.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 主机资源信息
 */
public class ApiHostResource {
    /**
     * These fields have no access modifier, so other classes in this package can read or replace
     * them without going through the getters and setters. The required flag only documents the
     * API; nothing here checks it.
     */
    @ApiModelProperty(value = "CPU资源使用列表", required = true)
    List<ApiHostCpuResource> cpuResourceList;
    @ApiModelProperty(value = "内存资源使用列表", required = true)
    List<ApiHostMemoryResource> memoryResourceList;
    @ApiModelProperty(value = "磁盘资源使用列表", required = true)
    List<ApiHostDiskResource> diskResourceList;
    @ApiModelProperty(value = "端口资源使用列表", required = true)
    List<ApiHostPortResource> portResourceList;

    public List<ApiHostCpuResource> getCpuResourceList() {
        return cpuResourceList;
    }

    public List<ApiHostMemoryResource> getMemoryResourceList() {
        return memoryResourceList;
    }

    public List<ApiHostDiskResource> getDiskResourceList() {
        return diskResourceList;
    }

    public List<ApiHostPortResource> getPortResourceList() {
        return portResourceList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible through this object.
     */
    public void setCpuResourceList(List<ApiHostCpuResource> cpuResourceList) {
        this.cpuResourceList = cpuResourceList;
    }

    public void setMemoryResourceList(List<ApiHostMemoryResource> memoryResourceList) {
        this.memoryResourceList = memoryResourceList;
    }

    public void setDiskResourceList(List<ApiHostDiskResource> diskResourceList) {
        this.diskResourceList = diskResourceList;
    }

    public void setPortResourceList(List<ApiHostPortResource> portResourceList) {
        this.portResourceList = portResourceList;
    }

    /**
     * Two null lists count as equal, but a null list and an empty list do not. List order matters,
     * because List.equals compares elements position by position.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiHostResource)) return false;
        ApiHostResource other = (ApiHostResource) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$cpuResourceList = this.getCpuResourceList();
        Object other$cpuResourceList = other.getCpuResourceList();
        if (this$cpuResourceList == null ? other$cpuResourceList != null : !this$cpuResourceList.equals(other$cpuResourceList))
            return false;
        Object this$memoryResourceList = this.getMemoryResourceList();
        Object other$memoryResourceList = other.getMemoryResourceList();
        if (this$memoryResourceList == null ? other$memoryResourceList != null : !this$memoryResourceList.equals(other$memoryResourceList))
            return false;
        Object this$diskResourceList = this.getDiskResourceList();
        Object other$diskResourceList = other.getDiskResourceList();
        if (this$diskResourceList == null ? other$diskResourceList != null : !this$diskResourceList.equals(other$diskResourceList))
            return false;
        Object this$portResourceList = this.getPortResourceList();
        Object other$portResourceList = other.getPortResourceList();
        if (this$portResourceList == null ? other$portResourceList != null : !this$portResourceList.equals(other$portResourceList))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ApiHostResource;
    }

    /**
     * With all four lists null, as on a freshly built object, the fold runs 1 → 1*59+43 = 102 →
     * 102*59+43 = 6061 → 357642 → 21100921, which is the hash returned.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $cpuResourceList = this.getCpuResourceList();
        result = result * PRIME + ($cpuResourceList == null ? 43 : $cpuResourceList.hashCode());
        Object $memoryResourceList = this.getMemoryResourceList();
        result = result * PRIME + ($memoryResourceList == null ? 43 : $memoryResourceList.hashCode());
        Object $diskResourceList = this.getDiskResourceList();
        result = result * PRIME + ($diskResourceList == null ? 43 : $diskResourceList.hashCode());
        Object $portResourceList = this.getPortResourceList();
        result = result * PRIME + ($portResourceList == null ? 43 : $portResourceList.hashCode());
        return result;
    }

    /**
     * Each list prints through its own toString, so entries show as their element's text inside
     * brackets, and a list that was never set prints as "null".
     */
    public String toString() {
        return "ApiHostResource(cpuResourceList=" + this.getCpuResourceList() + ", memoryResourceList=" + this.getMemoryResourceList() + ", diskResourceList=" + this.getDiskResourceList() + ", portResourceList=" + this.getPortResourceList() + ")";
    }
}
