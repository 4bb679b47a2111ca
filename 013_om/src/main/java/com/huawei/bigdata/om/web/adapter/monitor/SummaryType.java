package com.huawei.bigdata.om.web.adapter.monitor;

/**
 * Different types of ComponentSummary
 *
 */
public enum SummaryType {
    /**
     * A summary is built for a service, a role or a host.
     */
    SERVICE, ROLE, HOST;
}
