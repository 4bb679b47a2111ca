/*
 * Contract with a single entry point, start, that runs an agent.
 */
package com.huawei.bigdata.om.controller.ces.report;

public interface IMetricAgent {
    void start();
}
