package com.huawei.bigdata.om.controller.api.common.backup;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Summary of one backup task as the task list shows it: when and on which cluster it was created,
 * its name, backup type and period, and the progress and status of its current run.
 */
@XmlRootElement(name = "backupTaskProfile")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class BackupTaskProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private long createTime;

    private String clusterName;

    private String taskName;

    private String backupType;

    private long period;

    private float progress;

    private String status;

    private boolean locked;

    private int clusterId;

    public BackupTaskProfile(long createTime, String clusterName, String taskName, String backupType, long period,
        float progress, String status, boolean locked, int clusterId) {
        this.createTime = createTime;
        this.clusterName = clusterName;
        this.taskName = taskName;
        this.backupType = backupType;
        this.period = period;
        this.progress = progress;
        this.status = status;
        this.locked = locked;
        this.clusterId = clusterId;
    }
}
