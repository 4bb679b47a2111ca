/*
 * Contract for reading a process's HA state. It also holds the constants its implementations share
 * for parsing "objectName#_#key" metric keys and for recognising status strings.
 */
package com.huawei.bigdata.om.agent.monitoring.hachecker;

import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;

public interface ProcessHaChecker {
    public static final String SPILIT_FLAG = "#_#";
    public static final int OBJECTNAME_INDEX = 0;
    public static final int HAKEY_INDEX = 1;
    public static final int HA_PATH_LENGTH = 2;

    public static final String ACTIVE = "active";
    public static final String STANDBY = "standby";
    /**
     * String forms of a Boolean status, so that "true" and "false" map to ACTIVE and STANDBY in
     * AbstractChecker.check.
     */
    public static final String ACTIVE_BOOLEAN = "true";
    public static final String STANDY_BOOLEAN = "false";

    /**
     * Get high-availability status.
     *
     * @param processInfo
     *            process info
     * @return process ha state
     */
    public ProcessHAState getHaStatus(ProcessInfo processInfo);
}
