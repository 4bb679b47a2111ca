package com.huawei.bigdata.om.controller.api.common.backup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Summary of one recovery task as the task list shows it: when and on which cluster it was
 * created, its name, and the progress and status of its current run.
 */
@XmlRootElement(name = "recoveryTaskProfile")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class RecoveryTaskProfile extends TaskProfile {
    private static final long serialVersionUID = 1L;

    public RecoveryTaskProfile(long createTime, String clusterName, String taskName, float progress, String status,
        int clusterId) {
        setCreateTime(createTime);
        setClusterName(clusterName);
        setTaskName(taskName);
        setProgress(progress);
        setStatus(status);
        setClusterId(clusterId);
    }
}
