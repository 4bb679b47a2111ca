/*
 * A serializable type with no fields; @Data gives it only equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class HealthCheckHistoryReportFileName implements Serializable {
    private static final long serialVersionUID = 1L;
}
