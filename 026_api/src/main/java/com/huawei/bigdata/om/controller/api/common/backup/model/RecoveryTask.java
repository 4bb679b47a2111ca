/*
 * Holds the recovery configurations of a task and builds its list-view summary from the task's
 * fields and its current run.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A recovery task: the data to restore, one RecoveryConfig per data category. Its runs are driven
 * by the controller's recovery runner.
 */
public class RecoveryTask extends Task {
    private List<RecoveryConfig> recoveryConfigs = new ArrayList<>();

    public List<RecoveryConfig> getRecoveryConfigs() {
        return recoveryConfigs;
    }

    public void setRecoveryConfigs(List<RecoveryConfig> recoveryConfigs) {
        this.recoveryConfigs = recoveryConfigs;
    }

    /**
     * Reads progress and status from the current record, so that record must be set; the status's
     * toString gives the profile's status text.
     */
    public RecoveryTaskProfile toTaskProfile() {
        return new RecoveryTaskProfile(getCreateTime(), getClusterName(), getTaskName(),
            getCurrentRecord().getProgress(), getCurrentRecord().getTaskStatus().toString(), getClusterId());
    }

    @Override
    public void execute() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
    }

    @Override
    public String toString() {
        // Like toTaskProfile, this needs a current record and throws a NullPointerException when
        // there is none.
        return "RecoveryTask [currentRecord=" + getCurrentRecord().toString() + ", recoveryConfigs="
            + recoveryConfigs + "]";
    }
}
