package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class DiskIsolationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int disIsolationTimes;

    private String diskName;

    private String diskPart;

    private String diskUUID;

    private String hostName;

    private String iSerialNo;

    private int isolationState;

    private int isolationTimes;

    private String mountPoint;

    private String svAlarmId;

    private String totalDisIsolationTimes;

    private String totalIsolationTimes;

    private String updateTime;

    private boolean manualRecoverEnable;

    private boolean sameIsolationInfoWithMountPoint;

    private boolean skipDiskCheck;
}
