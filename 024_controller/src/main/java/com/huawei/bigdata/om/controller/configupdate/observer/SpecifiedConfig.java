package com.huawei.bigdata.om.controller.configupdate.observer;

/**
 * A configuration that a configuration observer watches.
 */
public class SpecifiedConfig {

    private String configFile;

    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }
}
