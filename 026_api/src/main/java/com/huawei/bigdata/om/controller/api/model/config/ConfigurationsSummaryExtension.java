/*
 * Wraps a ConfigurationsSummary together with a fastMode flag, so both are read and written as one
 * XML document.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "configurationsSummaryExtension")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigurationsSummaryExtension implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "configurationsSummary")
    private ConfigurationsSummary configurationsSummary;

    /**
     * Defaults to false; the summary field has no default and stays null until set.
     */
    @XmlElement(name = "fastMode")
    private boolean fastMode = false;

    public boolean isFastMode() {
        return fastMode;
    }

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    /**
     * Returns the wrapped summary as stored, with no fallback when none was set.
     */
    public ConfigurationsSummary getConfigurationsSummary() {
        return configurationsSummary;
    }

    public void setConfigurationsSummary(ConfigurationsSummary configurationsSummary) {
        this.configurationsSummary = configurationsSummary;
    }

}
