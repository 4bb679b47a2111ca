/*
 * Service running states, covering health levels, start and stop transitions, failures and
 * unknown.
 */
package com.huawei.bigdata.om.web.api.model.service;

public enum APIServiceRunningStatus
{
    GOOD, BAD,PARTIALLY_HEALTHY, STOPPED, START_FAILED,STOP_FAILED, STARTING, STOPPING, UNKNOWN
}
