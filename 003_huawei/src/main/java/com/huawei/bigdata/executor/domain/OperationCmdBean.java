package com.huawei.bigdata.executor.domain;

import lombok.Data;

/**
 * An ops script task as OPERATION_CMD stores it: the script, its state and result, its times and how long it may run and be kept.
 */
@Data
public class OperationCmdBean {
    private Long completeTime;

    private Long createTime;

    private Integer durationPeriod;

    private String id;

    private String name;

    private String resultDetail;

    private Integer resultKeepPeriod;

    private String status;

    private String type;

    private Long updateTime;

    private String version;
}
