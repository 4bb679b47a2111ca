/*
 * Serializable record of one disk's isolation state on a host, with counters, timestamps and
 * flags.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Objects;

@Data
public class DiskIsolationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int disIsolationTimes;

    private String diskName;

    private String diskPart;

    private String diskUUID;

    private String hostName;

    private int iSerialNo;

    private int isolationState;

    private int isolationTimes;

    private String mountPoint;

    private String svAlarmId;

    private int totalDisIsolationTimes;

    private int totalIsolationTimes;

    private long updateTime;

    private long createTime;

    private boolean manualRecoverEnable;

    private boolean sameIsolationInfoWithMountPoint;

    private boolean skipDiskCheck;

    /**
     * True when the other info is about the same disk: the same host and the same mount point.
     */
    public boolean isSameIsolationInfoWithMountPoint(DiskIsolationInfo other) {
        // Other disk fields such as diskUUID are ignored. Objects.equals treats two nulls as
        // equal, so two infos with null host names and null mount points match; a null argument
        // gives false.
        return other != null && Objects.equals(hostName, other.hostName)
            && Objects.equals(mountPoint, other.mountPoint);
    }
}
