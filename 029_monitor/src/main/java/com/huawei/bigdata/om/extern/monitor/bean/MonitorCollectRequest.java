/*
 * Lombok @Data holder for one collection request: query type and object, instance and report
 * names, and the collect context.
 */
package com.huawei.bigdata.om.extern.monitor.bean;

import lombok.Data;

/**
 * Request container with information to collect
 */
@Data
public class MonitorCollectRequest {
    private String queryType;

    private String queryObject;

    private String instanceName;

    private String reportName;

    private CollectContext collectContext;
}
