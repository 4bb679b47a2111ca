package com.huawei.bigdata.om.web.api.model.cluster;

import lombok.Data;

/**
 * 实体的健康状态
 */
@Data
public class APIEntityHealthStatus {
    /**
     * 状态枚举
     */
    private APIEntityHealthState state;

    /**
     * 告警原因码
     */
    private int alarmCauseCode;
}
