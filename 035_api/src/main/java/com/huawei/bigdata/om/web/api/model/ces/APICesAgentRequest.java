package com.huawei.bigdata.om.web.api.model.ces;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APICesAgentRequest {
    @ApiModelProperty("action")
    private ActionType action;

    @ApiModelProperty("config")
    private String config;

    public enum ActionType {
        INSTALL, UNINSTALL
    }
}
