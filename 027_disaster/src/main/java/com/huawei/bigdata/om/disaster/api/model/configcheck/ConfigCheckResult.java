/*
 * Pairs an expired flag with its detail text; Lombok @Data generates the accessors.
 */
package com.huawei.bigdata.om.disaster.api.model.configcheck;

import lombok.Data;

@Data
public class ConfigCheckResult {
    /**
     * 过期状态
     */
    boolean expired;
    /**
     * 过期详细信息
     */
    String expiredDetail;
}
