/*
 * Shared base for checkers that turn a textual HA status into a ProcessHAState.
 */
package com.huawei.bigdata.om.agent.monitoring.hachecker;

import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractChecker implements ProcessHaChecker {

    /**
     * Matching is case-insensitive: "active" or "true" gives ACTIVE, and "standby" or "false"
     * gives STANDBY. A value equal to the local host name (case-sensitive) also gives ACTIVE.
     * Null, empty or anything else gives UNKNOWN.
     */
    protected ProcessHAState check(String haStatus) {
        if (StringUtils.isEmpty(haStatus)) {
            return ProcessHAState.UNKNOWN;
        }
        if (ACTIVE.equalsIgnoreCase(haStatus) || ACTIVE_BOOLEAN.equalsIgnoreCase(haStatus)) {
            return ProcessHAState.ACTIVE;
        }
        if (STANDBY.equalsIgnoreCase(haStatus) || STANDY_BOOLEAN.equalsIgnoreCase(haStatus)) {
            return ProcessHAState.STANDBY;
        }
        if (haStatus.equals(CommonUtil.getLocalHostName())) {
            return ProcessHAState.ACTIVE;
        }
        return ProcessHAState.UNKNOWN;
    }
}
