/*
 * Pairs a strategy string with a config string for a role's rolling settings; both start null and
 * neither is parsed nor checked here.
 */
package com.huawei.bigdata.executor.report.beans;

public class RollingConfig {

    private String strategy;
    private String config;

    public RollingConfig() {
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
