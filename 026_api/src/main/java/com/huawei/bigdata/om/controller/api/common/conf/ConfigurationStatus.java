package com.huawei.bigdata.om.controller.api.common.conf;

import lombok.Data;

import java.io.Serializable;

@Data
public class ConfigurationStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;

    private Level level;

    private Status status;

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Sets the level by its name, as the controller hands it on.
     */
    public void setLevel(String level) {
        this.level = level == null ? null : Level.valueOf(level);
    }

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
