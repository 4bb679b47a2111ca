package com.huawei.bigdata.om.alarm.threshold;

import com.huawei.bigdata.om.alarm.threshold.model.ThresholdAlarmConfig;

/**
 * Told when the controller pushes a new threshold alarm configuration.
 */
public interface IAlarmConfigWatcher {
    void alarmConfigChange(ThresholdAlarmConfig config);
}
