package com.huawei.bigdata.om.controller.api.model.ces;

import lombok.Data;

import java.io.Serializable;

@Data
public class CesAgentRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String action;

    private String config;

    /**
     * What the request asks of the CES agent.
     */
    public enum ActionType {
        UNINSTALL
    }
}
