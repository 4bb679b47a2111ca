/*
 * Wraps one ConfigurationsSummary as the body of a save request.
 */
package com.huawei.bigdata.executor.service.beans.ficonfig;

import java.io.Serializable;

public class SaveConfigurationsRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so Java serialization of the request drops the summary and it reads back as null.
     */
    private transient ConfigurationsSummary configurationsSummary;

    public ConfigurationsSummary getConfigurationsSummary() {
        return configurationsSummary;
    }

    public void setConfigurationsSummary(ConfigurationsSummary configurationsSummary) {
        this.configurationsSummary = configurationsSummary;
    }
}
