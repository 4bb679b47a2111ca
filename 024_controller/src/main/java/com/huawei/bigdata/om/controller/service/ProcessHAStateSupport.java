package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;

import org.apache.commons.lang3.StringUtils;

/**
 * The support class help to convert string to ProcessHAState object
 *
 */
public class ProcessHAStateSupport {

    /**
     * Convert a string state,which is HA state or service, to a ProcessHAState object
     *
     * @param state
     * @return
     */
    public static ProcessHAState convertState(String state) {
        // A blank or null input gives NONE, the same as any unrecognised value.
        if (StringUtils.isBlank(state)) {
            return ProcessHAState.NONE;
        }
        // Matching ignores case, so "Active" and "ACTIVE" both give ACTIVE.
        switch (state.toLowerCase()) {
            case "active": {
                return ProcessHAState.ACTIVE;
            }
            case "standby": {
                return ProcessHAState.STANDBY;
            }
            case "observer": {
                return ProcessHAState.OBSERVER;
            }
            case "unknown":{
                return ProcessHAState.UNKNOWN;
            }
            default:
                return ProcessHAState.NONE;
        }
    }

}
