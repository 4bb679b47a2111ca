package com.huawei.bigdata.om.alarm.threshold.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The threshold alarm configuration the controller pushes to its agents, kept as the controller
 * sent it (JSON members by name).
 */
public class ThresholdAlarmConfig {
    private final Map<String, Object> members = new LinkedHashMap<>();

    @JsonAnySetter
    public void setMember(String name, Object value) {
        members.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "ThresholdAlarmConfig " + members;
    }
}
