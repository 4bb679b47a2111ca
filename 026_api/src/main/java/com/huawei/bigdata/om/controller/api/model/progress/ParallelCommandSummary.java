/*
 * Serializable Lombok row summarizing one command of one cluster, returned in lists by
 * CommandStatusService.getRecentCommandProfile; times are strings, progress a float, and status
 * uses CommandProfile's nested CommandStatus type.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;

import lombok.Data;

import java.io.Serializable;

@Data
public class ParallelCommandSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String clusterName;

    private String commandDescription;

    private long commandId;

    private String endTime;

    private float progress;

    private String startTime;

    private CommandStatus status;

    private boolean stepFixed;

    private int stepSize;
}
