/*
 * Reports one file system on a host: its name, its mount point, and its free and total space as
 * long values. The unit of the space figures is not fixed here. equals and hashCode treat the two
 * strings by value and the two longs by numeric equality, so 0 is an ordinary value rather than a
 * marker for "unset".
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

public class APIFileSystemDetails {
    @ApiModelProperty("分区名称")
    private String filesystemName;
    /**
     * A primitive long defaults to 0 when never set, so an unset figure looks the same as an empty
     * partition. Nothing checks that free space stays within total space.
     */
    @ApiModelProperty("剩余空间")
    private long freeSpace;
    @ApiModelProperty("总空间")
    private long totalSpace;
    @ApiModelProperty("挂载点")
    private String mountPoint;

    public String getFilesystemName() {
        return filesystemName;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setFilesystemName(String filesystemName) {
        this.filesystemName = filesystemName;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    /**
     * Compares filesystemName first, then the two sizes, then mountPoint, and returns false at the
     * first difference.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof APIFileSystemDetails)) {
            return false;
        } else {
            APIFileSystemDetails other = (APIFileSystemDetails) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                // The labelled block is a skip-ahead. A name match breaks out of it to the numeric
                // checks, while any mismatch falls through to the return false at its end.
                label47:
                {
                    Object this$filesystemName = this.getFilesystemName();
                    Object other$filesystemName = other.getFilesystemName();
                    if (this$filesystemName == null) {
                        if (other$filesystemName == null) {
                            break label47;
                        }
                    } else if (this$filesystemName.equals(other$filesystemName)) {
                        break label47;
                    }

                    return false;
                }

                if (this.getFreeSpace() != other.getFreeSpace()) {
                    return false;
                } else if (this.getTotalSpace() != other.getTotalSpace()) {
                    return false;
                } else {
                    Object this$mountPoint = this.getMountPoint();
                    Object other$mountPoint = other.getMountPoint();
                    if (this$mountPoint == null) {
                        if (other$mountPoint != null) {
                            return false;
                        }
                    } else if (!this$mountPoint.equals(other$mountPoint)) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Hook consulted by equals. The base version accepts any instance of this class or of a
     * subclass.
     */
    protected boolean canEqual(Object other) {
        return other instanceof APIFileSystemDetails;
    }

    /**
     * Each long is folded in as its upper 32 bits XOR the whole value, cast to int. For
     * 5,000,000,000 the upper half is 1 and the lower half 705032704, giving 705032705. Values
     * below 2^31 contribute themselves.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $filesystemName = this.getFilesystemName();
        result = result * 59 + ($filesystemName == null ? 43 : $filesystemName.hashCode());
        long $freeSpace = this.getFreeSpace();
        result = result * 59 + (int) ($freeSpace >>> 32 ^ $freeSpace);
        long $totalSpace = this.getTotalSpace();
        result = result * 59 + (int) ($totalSpace >>> 32 ^ $totalSpace);
        Object $mountPoint = this.getMountPoint();
        result = result * 59 + ($mountPoint == null ? 43 : $mountPoint.hashCode());
        return result;
    }

    /**
     * Prints the sizes as raw numbers, with no unit.
     */
    public String toString() {
        return "APIFileSystemDetails(filesystemName=" + this.getFilesystemName() + ", freeSpace=" + this.getFreeSpace() + ", totalSpace=" + this.getTotalSpace() + ", mountPoint=" + this.getMountPoint() + ")";
    }
}
