package com.huawei.bigdata.om.alarm.threshold.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The whole threshold alarm configuration that the controller sends to the agents and the PMS:
 * the alarm configurations by key and the compute rules of the computed metrics by name.
 */
public class ThresholdAlarmConfig {

    private Map<String, AlarmConfig> alarmConfigs = new HashMap<>();

    private Map<String, MetricComputeRule> computeRules = new HashMap<>();

    public ThresholdAlarmConfig() {
    }

    public ThresholdAlarmConfig(Map<String, AlarmConfig> alarmConfigs, Map<String, MetricComputeRule> computeRules) {
        this.alarmConfigs = alarmConfigs;
        this.computeRules = computeRules;
    }

    /**
     * A deep copy, so the copy can be sent while the original is replaced.
     */
    public ThresholdAlarmConfig(ThresholdAlarmConfig other) {
        for (Map.Entry<String, AlarmConfig> entry : other.alarmConfigs.entrySet()) {
            alarmConfigs.put(entry.getKey(), new AlarmConfig(entry.getValue()));
        }
        for (Map.Entry<String, MetricComputeRule> entry : other.computeRules.entrySet()) {
            computeRules.put(entry.getKey(), new MetricComputeRule(entry.getValue()));
        }
    }

    public Map<String, AlarmConfig> getAlarmConfigs() {
        return alarmConfigs;
    }

    public Map<String, MetricComputeRule> getComputeRules() {
        return computeRules;
    }

    @Override
    public String toString() {
        return "ThresholdAlarmConfig{alarmConfigs=" + alarmConfigs.size() + ", computeRules=" + computeRules.size() + '}';
    }
}
