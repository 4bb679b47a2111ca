package com.huawei.bigdata.om.controller.api.common.conf;

import lombok.Data;

import java.io.Serializable;

@Data
public class ConfigurationStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;

    /**
     * The name of a Level, as the controller sets it.
     */
    private String level;

    private Status status;

    /**
     * How serious the configuration state is.
     */
    public enum Level {
        INFO, WARNING, ERROR
    }

    /**
     * Whether the configuration on the nodes matches the stored one.
     */
    public enum Status {
        SYNCHRONIZED, CONFIGURING, EXPIRED, FAILED, UNKNOWN
    }
}
