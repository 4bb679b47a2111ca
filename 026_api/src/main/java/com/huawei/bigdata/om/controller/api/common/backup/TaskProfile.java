/*
 * Fields shared by the backup and recovery task summaries; the subclasses' constructors fill them
 * through the setters Lombok generates.
 */
package com.huawei.bigdata.om.controller.api.common.backup;

import lombok.Data;

import java.io.Serializable;

@Data
public class TaskProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String clusterName;

    private long createTime;

    private float progress;

    private String status;

    private String taskName;
}
