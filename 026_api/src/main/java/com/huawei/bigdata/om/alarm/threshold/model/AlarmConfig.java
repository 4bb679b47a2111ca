package com.huawei.bigdata.om.alarm.threshold.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The threshold alarm of one metric of one service (and role) in one cluster: the alarm id,
 * whether it applies, how many points in a row must cross the threshold (smoothCount), the bound
 * text, the share of the threshold at which a value counts as near it, and the templates.
 */
public class AlarmConfig {

    private long alarmId;

    private String metricName;

    private boolean apply;

    private int smoothCount;

    private String serviceName;

    private String source;

    private String roleName;

    private String alarmBound;

    private double checkLimitRatio;

    private List<AlarmTemplate> templates = new ArrayList<>();

    public AlarmConfig() {
    }

    public AlarmConfig(long alarmId, String metricName, boolean apply, int smoothCount, String serviceName,
            String source, String roleName, String alarmBound, double checkLimitRatio, List<AlarmTemplate> templates) {
        this.alarmId = alarmId;
        this.metricName = metricName;
        this.apply = apply;
        this.smoothCount = smoothCount;
        this.serviceName = serviceName;
        this.source = source;
        this.roleName = roleName;
        this.alarmBound = alarmBound;
        this.checkLimitRatio = checkLimitRatio;
        this.templates = templates;
    }

    public AlarmConfig(AlarmConfig other) {
        this(other.alarmId, other.metricName, other.apply, other.smoothCount, other.serviceName, other.source,
                other.roleName, other.alarmBound, other.checkLimitRatio, new ArrayList<>());
        for (AlarmTemplate template : other.templates) {
            templates.add(new AlarmTemplate(template));
        }
    }

    public long getAlarmId() {
        return alarmId;
    }

    public String getMetricName() {
        return metricName;
    }

    public boolean isApply() {
        return apply;
    }

    public int getSmoothCount() {
        return smoothCount;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSource() {
        return source;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAlarmBound() {
        return alarmBound;
    }

    public double getCheckLimitRatio() {
        return checkLimitRatio;
    }

    public List<AlarmTemplate> getTemplates() {
        return templates;
    }

    @Override
    public String toString() {
        return "AlarmConfig{alarmId=" + alarmId + ", metricName=" + metricName + ", serviceName=" + serviceName
                + ", source=" + source + ", roleName=" + roleName + ", templates=" + templates + '}';
    }
}
