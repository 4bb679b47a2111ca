package com.huawei.bigdata.executor.report.beans.agent;

import lombok.Data;

/**
 * A component whose metrics the monitoring agent collects.
 */
@Data
public class Component {
    private String componentName;
}
