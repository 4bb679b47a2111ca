/*
 * Serializable request carrying one action (install, uninstall or reconfigure) and a map of string
 * settings; both are null until set.
 */
package com.huawei.bigdata.om.controller.api.model.ces;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class CesAgentRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private ActionType action;

    private Map<String, String> config;

    /**
     * What the request asks of the CES agent.
     */
    public enum ActionType {
        UNINSTALL,
        INSTALL,
        RE_CONFIG
    }
}
