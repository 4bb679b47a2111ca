/*
 * Plain holder for one file system's figures: free and total space as long values, a mount point
 * and a usage string. Nothing here derives usage from the two space values or checks that free
 * does not exceed total. Callers set each field, and the longs default to 0.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.huawei.bigdata.om.web.model.AbstractDescribableModel;

public class FileSystem extends AbstractDescribableModel
{

    private long freeSpace;
    private long totalSpace;
    private String mountPoint;
    private String usage;

    public FileSystem() {
        super();
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

}
