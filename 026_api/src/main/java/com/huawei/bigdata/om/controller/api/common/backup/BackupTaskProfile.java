package com.huawei.bigdata.om.controller.api.common.backup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Summary of one backup task as the task list shows it: when and on which cluster it was created,
 * its name, backup type and period, and the progress and status of its current run.
 */
@XmlRootElement(name = "backupTaskProfile")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class BackupTaskProfile extends TaskProfile {
    private static final long serialVersionUID = 1L;

    private String backupType;

    private long period;

    private boolean locked;

    public BackupTaskProfile(long createTime, String clusterName, String taskName, String backupType, long period,
        float progress, String status, boolean locked, int clusterId) {
        setCreateTime(createTime);
        setClusterName(clusterName);
        setTaskName(taskName);
        this.backupType = backupType;
        this.period = period;
        setProgress(progress);
        setStatus(status);
        this.locked = locked;
        setClusterId(clusterId);
    }
}
