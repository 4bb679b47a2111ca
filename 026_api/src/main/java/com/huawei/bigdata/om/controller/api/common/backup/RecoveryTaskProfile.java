package com.huawei.bigdata.om.controller.api.common.backup;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Summary of one recovery task as the task list shows it: when and on which cluster it was
 * created, its name, and the progress and status of its current run.
 */
@XmlRootElement(name = "recoveryTaskProfile")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class RecoveryTaskProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private long createTime;

    private String clusterName;

    private String taskName;

    private float progress;

    private String status;

    private int clusterId;

    public RecoveryTaskProfile(long createTime, String clusterName, String taskName, float progress, String status,
        int clusterId) {
        this.createTime = createTime;
        this.clusterName = clusterName;
        this.taskName = taskName;
        this.progress = progress;
        this.status = status;
        this.clusterId = clusterId;
    }
}
