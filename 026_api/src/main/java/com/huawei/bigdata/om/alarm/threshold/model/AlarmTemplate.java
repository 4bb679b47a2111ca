package com.huawei.bigdata.om.alarm.threshold.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A threshold template of a metric (a baseline template of the database): whether it applies,
 * the alarm level, whether the threshold is an upper or a lower bound, the days it applies on
 * and the thresholds by time span.
 */
public class AlarmTemplate {

    /**
     * Whether a value over (MAX) or under (MIN) the threshold raises the alarm; the database
     * keeps 0 for MAX and 1 for MIN.
     */
    public enum CompareType {
        MAX(0),
        MIN(1);

        private final int code;

        CompareType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The type of that code; any other code is taken as MAX.
         */
        public static CompareType valueFrom(int code) {
            for (CompareType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return MAX;
        }
    }

    /**
     * The threshold over one span of time, from beginTime to endTime (as the template keeps them).
     */
    public static class DefineThresholdConfig {

        private String beginTime;

        private String endTime;

        private double value;

        public DefineThresholdConfig() {
        }

        public DefineThresholdConfig(String beginTime, String endTime, double value) {
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.value = value;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public double getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "[" + beginTime + ", " + endTime + "]=" + value;
        }
    }

    private String name;

    private boolean apply;

    private int alarmLevel;

    private CompareType compareType;

    private String applyDay;

    private List<DefineThresholdConfig> thresholds = new ArrayList<>();

    public AlarmTemplate() {
    }

    public AlarmTemplate(String name, boolean apply, int alarmLevel, CompareType compareType, String applyDay,
            List<DefineThresholdConfig> thresholds) {
        this.name = name;
        this.apply = apply;
        this.alarmLevel = alarmLevel;
        this.compareType = compareType;
        this.applyDay = applyDay;
        this.thresholds = thresholds;
    }

    public AlarmTemplate(AlarmTemplate other) {
        this(other.name, other.apply, other.alarmLevel, other.compareType, other.applyDay, new ArrayList<>());
        for (DefineThresholdConfig threshold : other.thresholds) {
            thresholds.add(new DefineThresholdConfig(threshold.beginTime, threshold.endTime, threshold.value));
        }
    }

    public String getName() {
        return name;
    }

    public boolean isApply() {
        return apply;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public CompareType getCompareType() {
        return compareType;
    }

    public String getApplyDay() {
        return applyDay;
    }

    public List<DefineThresholdConfig> getThresholds() {
        return thresholds;
    }

    @Override
    public String toString() {
        return "AlarmTemplate{name=" + name + ", apply=" + apply + ", alarmLevel=" + alarmLevel + ", compareType="
                + compareType + ", applyDay=" + applyDay + ", thresholds=" + thresholds + '}';
    }
}
