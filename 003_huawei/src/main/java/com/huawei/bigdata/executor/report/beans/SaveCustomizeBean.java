package com.huawei.bigdata.executor.report.beans;

import lombok.Data;

/**
 * A metric a user puts on a customized dashboard.
 */
@Data
public class SaveCustomizeBean {
    private String metricName;
}
