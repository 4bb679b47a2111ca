/*
 * Pairs an install or uninstall action with a string-to-string config map; both stay null until
 * set.
 */
package com.huawei.bigdata.om.web.api.model.ces;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Map;

@Data
public class APICesAgentRequest {
    @ApiModelProperty("action")
    private ActionType action;

    @ApiModelProperty("config")
    private Map<String, String> config;

    public enum ActionType {
        INSTALL, UNINSTALL
    }
}
