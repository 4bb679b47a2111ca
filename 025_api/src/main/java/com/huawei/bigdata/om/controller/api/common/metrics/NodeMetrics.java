/*
 * Carries one host's resource figures, all held as strings, plus a list of FileSystemDetails, and
 * serializes them as a Hadoop Writable. Each constructor fills a subset of the fields and leaves
 * the rest at their defaults; the map-based one copies only non-empty values. write always emits
 * the marker "v2" first, then CPU count, total memory, disk count, the filesystem array and seven
 * more strings. readFields inspects that first string so it can accept either this layout or an
 * older one that starts directly with the CPU count and ends after the filesystem array. equals
 * and hashCode cover the same eleven fields, so the two stay consistent.
 */
package com.huawei.bigdata.om.controller.api.common.metrics;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.ArrayWritable;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.io.WritableUtils;

public class NodeMetrics implements Writable {
    private static final String versionID = "v2";
    private static final String HOST_MEM_FREE = "hostMemFree";
    private static final String HOST_DISK_FREE = "hostDiskFree";
    private static final String HOST_DISK_TOTAL = "hostDiskTotal";
    private static final String HOST_READ_SPEED = "hostReadSpeed";
    private static final String HOST_WRITE_SPEED = "hostWriteSpeed";
    private static final String FIREWALL_STATUS = "firewallStatus";
    private static final String DISK_COUNT = "diskCount";
    /**
     * Has no initializer, so it stays null until a constructor or setter assigns it. The other
     * metric strings start at "0", so a missing measurement reads as zero rather than null.
     */
    private String noOfCPUs;
    private String totalMemory = "0";
    private String cpuUsage = "0";
    private String diskCount = "0";
    private String freeMemory = "0";
    private String hostDiskFree = "0";
    private String hostDiskTotal = "0";
    private String hostReadSpeed = "0";
    private String hostWriteSpeed = "0";
    private String fireWallStatus = "0";
    /**
     * Starts as an empty array whose element type is FileSystemDetails. That element class is what
     * readFields uses to build each entry from the stream. It also means getFileSystemDetails
     * returns an empty array when nothing was supplied.
     */
    private ArrayWritable fsdetails = new ArrayWritable(FileSystemDetails.class, new FileSystemDetails[0]);

    /**
     * Leaves noOfCPUs null and every other field at its default until readFields or the setters
     * fill them.
     */
    public NodeMetrics() {
    }

    /**
     * A null or empty array keeps the default empty filesystem list; otherwise the given array is
     * set into the existing ArrayWritable. cpuUsage, diskCount and the shell-collected values stay
     * "0".
     */
    public NodeMetrics(String noOfCPUs, String mem, FileSystemDetails[] fsdetails) {
        this.noOfCPUs = noOfCPUs;
        this.totalMemory = mem;
        if (ArrayUtils.isNotEmpty(fsdetails)) {
            this.fsdetails.set(fsdetails);
        }

    }

    /**
     * Same as the three-argument form, but also sets diskCount, which is stored as given even when
     * null or empty.
     */
    public NodeMetrics(String noOfCPUs, String mem, String diskCount, FileSystemDetails[] fsdetails) {
        this.noOfCPUs = noOfCPUs;
        this.totalMemory = mem;
        this.diskCount = diskCount;
        if (ArrayUtils.isNotEmpty(fsdetails)) {
            this.fsdetails.set(fsdetails);
        }

    }

    /**
     * Each argument or map entry replaces its default only when it is non-empty. For example, a
     * map holding hostDiskFree="" leaves hostDiskFree at "0", and an empty noOfCPUs leaves that
     * field null. hostMemFree fills freeMemory, firewallStatus fills fireWallStatus, and the other
     * keys fill the fields of the same name. Values go through toString, so numbers and other
     * non-string values are accepted.
     */
    public NodeMetrics(String noOfCPUs, String cpuUsage, String totalMemory, Map shellCollectData, FileSystemDetails[] fsdetails) {
        if (StringUtils.isNotEmpty(noOfCPUs)) {
            this.noOfCPUs = noOfCPUs;
        }

        if (StringUtils.isNotEmpty(cpuUsage)) {
            this.cpuUsage = cpuUsage;
        }

        if (StringUtils.isNotEmpty(totalMemory)) {
            this.totalMemory = totalMemory;
        }

        if (StringUtils.isNotEmpty(cpuUsage)) {
            this.cpuUsage = cpuUsage;
        }

        if (shellCollectData.containsKey("hostMemFree") && StringUtils.isNotEmpty(shellCollectData.get("hostMemFree").toString())) {
            this.freeMemory = shellCollectData.get("hostMemFree").toString();
        }

        if (shellCollectData.containsKey("hostDiskFree") && StringUtils.isNotEmpty(shellCollectData.get("hostDiskFree").toString())) {
            this.hostDiskFree = shellCollectData.get("hostDiskFree").toString();
        }

        if (shellCollectData.containsKey("hostDiskTotal") && StringUtils.isNotEmpty(shellCollectData.get("hostDiskTotal").toString())) {
            this.hostDiskTotal = shellCollectData.get("hostDiskTotal").toString();
        }

        if (shellCollectData.containsKey("hostReadSpeed") && StringUtils.isNotEmpty(shellCollectData.get("hostReadSpeed").toString())) {
            this.hostReadSpeed = shellCollectData.get("hostReadSpeed").toString();
        }

        if (shellCollectData.containsKey("hostWriteSpeed") && StringUtils.isNotEmpty(shellCollectData.get("hostWriteSpeed").toString())) {
            this.hostWriteSpeed = shellCollectData.get("hostWriteSpeed").toString();
        }

        if (shellCollectData.containsKey("firewallStatus") && StringUtils.isNotEmpty(shellCollectData.get("firewallStatus").toString())) {
            this.fireWallStatus = shellCollectData.get("firewallStatus").toString();
        }

        if (shellCollectData.containsKey("diskCount") && StringUtils.isNotEmpty(shellCollectData.get("diskCount").toString())) {
            this.diskCount = shellCollectData.get("diskCount").toString();
        }

        // Same array rule as the other constructors: a null or empty array keeps the default empty
        // list.
        if (ArrayUtils.isNotEmpty(fsdetails)) {
            this.fsdetails.set(fsdetails);
        }

    }

    /**
     * Writes "v2", noOfCPUs, totalMemory, diskCount, the filesystem array, then freeMemory,
     * fireWallStatus, cpuUsage, hostDiskFree, hostDiskTotal, hostReadSpeed and hostWriteSpeed.
     * After the marker, the first three strings and the array sit in the same order as in the
     * older layout, so only the leading marker and the trailing strings are new. readFields must
     * mirror this order exactly.
     */
    @Override
    public void write(DataOutput dataoutput) throws IOException {
        // The marker goes first so that readFields can tell this layout from the older one, where
        // the first string is already the CPU count.
        WritableUtils.writeString(dataoutput, "v2");
        WritableUtils.writeString(dataoutput, this.noOfCPUs);
        WritableUtils.writeString(dataoutput, this.totalMemory);
        WritableUtils.writeString(dataoutput, this.diskCount);
        this.fsdetails.write(dataoutput);
        WritableUtils.writeString(dataoutput, this.freeMemory);
        WritableUtils.writeString(dataoutput, this.fireWallStatus);
        WritableUtils.writeString(dataoutput, this.cpuUsage);
        WritableUtils.writeString(dataoutput, this.hostDiskFree);
        WritableUtils.writeString(dataoutput, this.hostDiskTotal);
        WritableUtils.writeString(dataoutput, this.hostReadSpeed);
        WritableUtils.writeString(dataoutput, this.hostWriteSpeed);
    }

    @Override
    public void readFields(DataInput datainput) throws IOException {
        // This first string is either the version marker or, in the older layout, the CPU count
        // itself. It has to be read before the code knows which layout follows.
        String value = WritableUtils.readString(datainput);
        // Data without the version marker is the older layout, which starts with the CPU count
        switch (StringUtils.defaultString(value)) {
            // The rest is read in the same order that write emits it.
            case "v2":
                this.noOfCPUs = WritableUtils.readString(datainput);
                this.totalMemory = WritableUtils.readString(datainput);
                this.diskCount = WritableUtils.readString(datainput);
                this.fsdetails.readFields(datainput);
                this.freeMemory = WritableUtils.readString(datainput);
                this.fireWallStatus = WritableUtils.readString(datainput);
                this.cpuUsage = WritableUtils.readString(datainput);
                this.hostDiskFree = WritableUtils.readString(datainput);
                this.hostDiskTotal = WritableUtils.readString(datainput);
                this.hostReadSpeed = WritableUtils.readString(datainput);
                this.hostWriteSpeed = WritableUtils.readString(datainput);
                break;
            // In the older layout, value already holds the CPU count and the record ends after the
            // filesystem array. freeMemory, cpuUsage and the disk, speed and firewall fields are
            // therefore not touched: on a fresh instance they stay "0", and on a reused instance
            // they keep their earlier values.
            default:
                this.noOfCPUs = value;
                this.totalMemory = WritableUtils.readString(datainput);
                this.diskCount = WritableUtils.readString(datainput);
                this.fsdetails.readFields(datainput);
        }

    }

    public String getNoOfCPUs() {
        return this.noOfCPUs;
    }

    /**
     * Copies the stored Writable[] into a typed array, casting each element, and returns an empty
     * array when nothing is stored. The cast throws ClassCastException if setFsdetails installed
     * an ArrayWritable holding some other Writable type.
     */
    public FileSystemDetails[] getFileSystemDetails() {
        Writable[] writables = this.fsdetails.get();
        if (null == writables) {
            return new FileSystemDetails[0];
        } else {
            FileSystemDetails[] fileSystemDetails = new FileSystemDetails[writables.length];

            for(int i = 0; i < fileSystemDetails.length; ++i) {
                fileSystemDetails[i] = (FileSystemDetails)writables[i];
            }

            return fileSystemDetails;
        }
    }

    /**
     * Returns the stored ArrayWritable itself, so changes made through it affect this object's
     * serialized form, equality and hash.
     */
    public ArrayWritable getFsdetails() {
        return this.fsdetails;
    }

    public String getTotalMemory() {
        return this.totalMemory;
    }

    public String getDiskCount() {
        return this.diskCount;
    }

    public String getCpuUsage() {
        return this.cpuUsage;
    }

    public String getFreeMemory() {
        return this.freeMemory;
    }

    public String getHostDiskFree() {
        return this.hostDiskFree;
    }

    public String getHostDiskTotal() {
        return this.hostDiskTotal;
    }

    public String getHostReadSpeed() {
        return this.hostReadSpeed;
    }

    public String getHostWriteSpeed() {
        return this.hostWriteSpeed;
    }

    public String getFireWallStatus() {
        return this.fireWallStatus;
    }

    public void setNoOfCPUs(String noOfCPUs) {
        this.noOfCPUs = noOfCPUs;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setDiskCount(String diskCount) {
        this.diskCount = diskCount;
    }

    public void setFreeMemory(String freeMemory) {
        this.freeMemory = freeMemory;
    }

    public void setHostDiskFree(String hostDiskFree) {
        this.hostDiskFree = hostDiskFree;
    }

    public void setHostDiskTotal(String hostDiskTotal) {
        this.hostDiskTotal = hostDiskTotal;
    }

    public void setHostReadSpeed(String hostReadSpeed) {
        this.hostReadSpeed = hostReadSpeed;
    }

    public void setHostWriteSpeed(String hostWriteSpeed) {
        this.hostWriteSpeed = hostWriteSpeed;
    }

    public void setFireWallStatus(String fireWallStatus) {
        this.fireWallStatus = fireWallStatus;
    }

    /**
     * Replaces the wrapper that write, readFields, equals and hashCode all use. Afterwards
     * readFields builds elements of whatever class the new ArrayWritable was created for.
     */
    public void setFsdetails(ArrayWritable fsdetails) {
        this.fsdetails = fsdetails;
    }

    /**
     * Compares the same eleven fields that hashCode uses, each null-safely: two nulls match, one
     * null does not. The other object must also accept this one through canEqual, so a subclass
     * that narrows canEqual is unequal to a plain NodeMetrics in both directions.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NodeMetrics)) {
            return false;
        } else {
            NodeMetrics other = (NodeMetrics)o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$noOfCPUs = this.getNoOfCPUs();
                Object other$noOfCPUs = other.getNoOfCPUs();
                if (this$noOfCPUs == null) {
                    if (other$noOfCPUs != null) {
                        return false;
                    }
                } else if (!this$noOfCPUs.equals(other$noOfCPUs)) {
                    return false;
                }

                Object this$totalMemory = this.getTotalMemory();
                Object other$totalMemory = other.getTotalMemory();
                if (this$totalMemory == null) {
                    if (other$totalMemory != null) {
                        return false;
                    }
                } else if (!this$totalMemory.equals(other$totalMemory)) {
                    return false;
                }

                // In each labeled block, a match breaks out to the next field and any other
                // outcome falls through to return false. For example, "0" against "0" breaks out,
                // while "0" against null returns false.
                cpuUsageMatches: {
                    Object this$cpuUsage = this.getCpuUsage();
                    Object other$cpuUsage = other.getCpuUsage();
                    if (this$cpuUsage == null) {
                        if (other$cpuUsage == null) {
                            break cpuUsageMatches;
                        }
                    } else if (this$cpuUsage.equals(other$cpuUsage)) {
                        break cpuUsageMatches;
                    }

                    return false;
                }

                Object this$diskCount = this.getDiskCount();
                Object other$diskCount = other.getDiskCount();
                if (this$diskCount == null) {
                    if (other$diskCount != null) {
                        return false;
                    }
                } else if (!this$diskCount.equals(other$diskCount)) {
                    return false;
                }

                freeMemoryMatches: {
                    Object this$freeMemory = this.getFreeMemory();
                    Object other$freeMemory = other.getFreeMemory();
                    if (this$freeMemory == null) {
                        if (other$freeMemory == null) {
                            break freeMemoryMatches;
                        }
                    } else if (this$freeMemory.equals(other$freeMemory)) {
                        break freeMemoryMatches;
                    }

                    return false;
                }

                hostDiskFreeMatches: {
                    Object this$hostDiskFree = this.getHostDiskFree();
                    Object other$hostDiskFree = other.getHostDiskFree();
                    if (this$hostDiskFree == null) {
                        if (other$hostDiskFree == null) {
                            break hostDiskFreeMatches;
                        }
                    } else if (this$hostDiskFree.equals(other$hostDiskFree)) {
                        break hostDiskFreeMatches;
                    }

                    return false;
                }

                hostDiskTotalMatches:
                {
                    Object this$hostDiskTotal = this.getHostDiskTotal();
                    Object other$hostDiskTotal = other.getHostDiskTotal();
                    if (this$hostDiskTotal == null) {
                        if (other$hostDiskTotal == null) {
                            break hostDiskTotalMatches;
                        }
                    } else if (this$hostDiskTotal.equals(other$hostDiskTotal)) {
                        break hostDiskTotalMatches;
                    }

                    return false;
                }

                hostReadSpeedMatches:
                {
                    Object this$hostReadSpeed = this.getHostReadSpeed();
                    Object other$hostReadSpeed = other.getHostReadSpeed();
                    if (this$hostReadSpeed == null) {
                        if (other$hostReadSpeed == null) {
                            break hostReadSpeedMatches;
                        }
                    } else if (this$hostReadSpeed.equals(other$hostReadSpeed)) {
                        break hostReadSpeedMatches;
                    }

                    return false;
                }

                Object this$hostWriteSpeed = this.getHostWriteSpeed();
                Object other$hostWriteSpeed = other.getHostWriteSpeed();
                if (this$hostWriteSpeed == null) {
                    if (other$hostWriteSpeed != null) {
                        return false;
                    }
                } else if (!this$hostWriteSpeed.equals(other$hostWriteSpeed)) {
                    return false;
                }

                fireWallStatusMatches:
                {
                    Object this$fireWallStatus = this.getFireWallStatus();
                    Object other$fireWallStatus = other.getFireWallStatus();
                    if (this$fireWallStatus == null) {
                        if (other$fireWallStatus == null) {
                            break fireWallStatusMatches;
                        }
                    } else if (this$fireWallStatus.equals(other$fireWallStatus)) {
                        break fireWallStatusMatches;
                    }

                    return false;
                }

                // The filesystem lists are compared through the ArrayWritable objects' own equals,
                // not element by element here.
                Object this$fsdetails = this.getFsdetails();
                Object other$fsdetails = other.getFsdetails();
                if (this$fsdetails == null) {
                    if (other$fsdetails != null) {
                        return false;
                    }
                } else if (!this$fsdetails.equals(other$fsdetails)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * A subclass that adds fields can override this to reject a plain NodeMetrics, which keeps
     * equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof NodeMetrics;
    }

    @Override
    public int hashCode() {
        // Folds each field into result as result*59 plus that field's hash, with null counting as
        // 0, in a fixed order. For a fresh instance, the null noOfCPUs gives 1*59+0 = 59;
        // totalMemory "0", whose hash is 48, then gives 59*59+48 = 3529, and so on. int overflow
        // simply wraps.
        int PRIME = 59;
        int result = 1;
        Object $noOfCPUs = this.getNoOfCPUs();
        result = result * 59 + ($noOfCPUs == null ? 0 : $noOfCPUs.hashCode());
        Object $totalMemory = this.getTotalMemory();
        result = result * 59 + ($totalMemory == null ? 0 : $totalMemory.hashCode());
        Object $cpuUsage = this.getCpuUsage();
        result = result * 59 + ($cpuUsage == null ? 0 : $cpuUsage.hashCode());
        Object $diskCount = this.getDiskCount();
        result = result * 59 + ($diskCount == null ? 0 : $diskCount.hashCode());
        Object $freeMemory = this.getFreeMemory();
        result = result * 59 + ($freeMemory == null ? 0 : $freeMemory.hashCode());
        Object $hostDiskFree = this.getHostDiskFree();
        result = result * 59 + ($hostDiskFree == null ? 0 : $hostDiskFree.hashCode());
        Object $hostDiskTotal = this.getHostDiskTotal();
        result = result * 59 + ($hostDiskTotal == null ? 0 : $hostDiskTotal.hashCode());
        Object $hostReadSpeed = this.getHostReadSpeed();
        result = result * 59 + ($hostReadSpeed == null ? 0 : $hostReadSpeed.hashCode());
        Object $hostWriteSpeed = this.getHostWriteSpeed();
        result = result * 59 + ($hostWriteSpeed == null ? 0 : $hostWriteSpeed.hashCode());
        Object $fireWallStatus = this.getFireWallStatus();
        result = result * 59 + ($fireWallStatus == null ? 0 : $fireWallStatus.hashCode());
        Object $fsdetails = this.getFsdetails();
        result = result * 59 + ($fsdetails == null ? 0 : $fsdetails.hashCode());
        return result;
    }

    /**
     * Lists every field through its getter, in the same order used by equals and hashCode.
     */
    @Override
    public String toString() {
        return "NodeMetrics(noOfCPUs=" + this.getNoOfCPUs() + ", totalMemory=" + this.getTotalMemory() + ", cpuUsage=" + this.getCpuUsage() + ", diskCount=" + this.getDiskCount() + ", freeMemory=" + this.getFreeMemory() + ", hostDiskFree=" + this.getHostDiskFree() + ", hostDiskTotal=" + this.getHostDiskTotal() + ", hostReadSpeed=" + this.getHostReadSpeed() + ", hostWriteSpeed=" + this.getHostWriteSpeed() + ", fireWallStatus=" + this.getFireWallStatus() + ", fsdetails=" + this.getFsdetails() + ")";
    }
}
