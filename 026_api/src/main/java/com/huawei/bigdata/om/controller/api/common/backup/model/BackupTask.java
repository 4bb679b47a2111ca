/*
 * Describes a manual or periodic backup job for a cluster: its schedule, lock and stop flags, and
 * the backup configurations it covers. It builds on Task for the name, cluster and current-record
 * data. taskExpire decides at call time whether a run is due, combining the flags, period
 * arithmetic from firstBackup and the queue time of the current record. copyEditableTaskInfo and
 * updateEditableTaskInfo move the schedule values (firstBackup, period and counter) between
 * instances. newCopy builds a fuller duplicate on top of those values, and toTaskProfile flattens
 * the task into a BackupTaskProfile.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "backupTask")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupTask extends Task {
    public enum BackupType {
        PERIOD, MANUAL
    }

    private static final Logger LOG = LoggerFactory.getLogger(BackupTask.class);
    /**
     * Defaults to MANUAL until set.
     */
    private BackupType backupType = BackupType.MANUAL;

    /**
     * in seconds
     */
    private long period;
    /**
     * in milliseconds
     */
    private long firstBackup;
    private int strategy;
    /**
     * Not sent in JSON. taskExpire only tells zero from non-zero, and both copy methods carry the
     * value over.
     */
    @JsonIgnore
    private int counter = 0;
    /**
     * Either flag makes taskExpire return false before any time check. locked travels in JSON and
     * in the profile; stopped is not sent in JSON.
     */
    private boolean locked;
    @JsonIgnore
    private boolean stopped;
    private List<BackupConfig> backupConfigs = new ArrayList<>();

    public BackupType getBackupType() {
        return backupType;
    }

    public void setBackupType(
        BackupType backupType) {
        this.backupType = backupType;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(
        long period) {
        this.period = period;
    }

    public long getFirstBackup() {
        return firstBackup;
    }

    public void setFirstBackup(
        long firstBackup) {
        this.firstBackup = firstBackup;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(
        int strategy) {
        this.strategy = strategy;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(
        int counter) {
        this.counter = counter;
    }

    public List<BackupConfig> getBackupConfigs() {
        return backupConfigs;
    }

    public void setBackupConfigs(
        List<BackupConfig> backupConfigs) {
        // Appends to the existing list rather than replacing it, so calling twice keeps both sets.
        // The passed list itself is not kept, and ArrayList.addAll throws NullPointerException on
        // a null argument.
        this.backupConfigs.addAll(backupConfigs);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(
        boolean locked) {
        this.locked = locked;
    }

    /**
     * check the time to run task. the task runs within 2 minutes after a period boundary, and only if more than
     * 2 minutes have passed since the current record was queued.
     */
    public boolean taskExpire() {
        // The clock is read once, so every check below compares against the same instant.
        long currentTime = System.currentTimeMillis();
        if (locked) {
            LOG.info("Task {} is locked, it will not be executed.", StringHelper.replaceBlank(getTaskName()));
            return false;
        }
        if (stopped) {
            LOG.info("Task {} is stopped, it will not be executed.", StringHelper.replaceBlank(getTaskName()));
            return false;
        }
        boolean isExpire = false;
        // With period 3600 s and the current time 7,260,000 ms after firstBackup, the remainder is
        // 60,000, which is within 120,000, so the run is due. At 7,500,000 ms the remainder is
        // 300,000, so it is not due. Before firstBackup the difference is negative and the run is
        // never due. A period of 0 makes the long remainder throw ArithmeticException.
        if (currentTime - firstBackup >= 0 && (currentTime - firstBackup) % (period * 1000L) <= 2 * 60 * 1000L) {
            isExpire = true;
        }
        // A zero counter skips the queue-time check, so the current record is not consulted at
        // all.
        if (counter == 0) {
            LOG.info("Task {} expire state is {}.", StringHelper.replaceBlank(getTaskName()), isExpire);
            return isExpire;
        }

        // A non-zero counter also requires the current record to have been queued more than
        // 120,000 ms ago. Queued 90 s ago returns false even inside the window; queued 150 s ago
        // returns isExpire.
        if (currentTime - getCurrentRecord().getQueueTime() > 2 * 60 * 1000L) {
            LOG.info("Task {} expire state is {}, and exceed 120 seconds from last backup.",
                StringHelper.replaceBlank(getTaskName()), isExpire);
            return isExpire;
        } else {
            LOG.info("Task {} is not exceeding 120 seconds from last backup.", StringHelper.replaceBlank(getTaskName()));
            return false;
        }

    }

    public BackupTaskProfile toTaskProfile() {
        // Progress and status come from the current record. The type is passed as the enum name,
        // "MANUAL" or "PERIOD".
        return new BackupTaskProfile(getCreateTime(), getClusterName(), getTaskName(), getBackupType().toString(),
            getPeriod(), getCurrentRecord().getProgress(), getCurrentRecord().getTaskStatus().toString(), locked,
            getClusterId());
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
        return "BackupTask [backupType=" + backupType + ", period=" + period + ", firstBackup=" + firstBackup
            + ", strategy=" + strategy + ", counter=" + counter + ", locked=" + locked + ", currentRecord="
            + getCurrentRecord().toString() + ", backupConfigs=" + backupConfigs + "]";
    }

    public void setStopped(
        boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Copy the editable information.
     *
     * @return the copy of task.
     */
    public BackupTask copyEditableTaskInfo() {
        // Every field other than these three stays at its default: MANUAL type, an empty config
        // list, unlocked and not stopped.
        BackupTask task = new BackupTask();
        task.setFirstBackup(this.getFirstBackup());
        task.setPeriod(this.getPeriod());
        task.setCounter(this.getCounter());
        return task;
    }

    /**
     * Update the editable task information.
     *
     * @param task the task whose information is copied into this one.
     */
    public void updateEditableTaskInfo(BackupTask task) {
        // Overwrites only these three fields. Passing a task from copyEditableTaskInfo therefore
        // puts back exactly the values captured there.
        this.setFirstBackup(task.getFirstBackup());
        this.setPeriod(task.getPeriod());
        this.setCounter(task.getCounter());
    }

    public BackupTask newCopy() {
        BackupTask backupTask = this.copyEditableTaskInfo();
        List<BackupConfig> backupConfigList = new ArrayList<BackupConfig>();
        // Each config is copied through BackupConfig.newCopy into a fresh list, so the new task
        // does not hold this task's BackupConfig objects.
        for (BackupConfig backupconfig : this.backupConfigs) {
            backupConfigList.add(backupconfig.newCopy());
        }
        backupTask.setBackupType(this.backupType);
        // The new task's list starts empty, so the appending setter leaves it holding exactly the
        // copied configs.
        backupTask.setBackupConfigs(backupConfigList);
        backupTask.setStrategy(this.strategy);
        backupTask.setStopped(this.stopped);
        backupTask.setLocked(this.locked);
        backupTask.setTaskName(this.getTaskName());
        backupTask.setClusterId(this.getClusterId());
        backupTask.setClusterName(this.getClusterName());
        backupTask.setStackName(this.getStackName());
        backupTask.setCreateTime(this.getCreateTime());
        // The current record object is shared rather than copied, so changes made through either
        // task are visible in both.
        backupTask.setCurrentRecord(this.getCurrentRecord());
        return backupTask;
    }

}
