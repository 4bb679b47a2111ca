package com.huawei.bigdata.om.controller.api.common.backup.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of a backup task: the record of any task, plus how it ran (executeType), whether it was
 * incremental, and what ran for each configuration.
 */
public class BackupRecord extends Record {
    private String executeType;

    private boolean incremental;

    private List<ConfigExecuteInfo> configExecuteInfos = new ArrayList<>();

    public String getExecuteType() {
        return executeType;
    }

    public void setExecuteType(String executeType) {
        this.executeType = executeType;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public List<ConfigExecuteInfo> getConfigExecuteInfos() {
        return configExecuteInfos;
    }

    public void setConfigExecuteInfos(List<ConfigExecuteInfo> configExecuteInfos) {
        this.configExecuteInfos = configExecuteInfos;
    }
}
