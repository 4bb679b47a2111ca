package com.huawei.omm.extern.fms.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts of one alarm id over the last days, either per day (key yyyy-MM-dd) or per source
 * cluster (the location info from "#" on), in the order the query returned them.
 */
public class AlarmStatTimeAndClusterModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alarmId;

    private Map<String, Integer> stat = new LinkedHashMap<String, Integer>();

    /** From rows with the columns OCCURTIME and STAT. */
    public static AlarmStatTimeAndClusterModel convertToAlarmStatTimeModel(String alarmId,
            List<Map<String, Object>> sqlResultSet) {
        return convert(alarmId, sqlResultSet, "OCCURTIME");
    }

    /** From rows with the columns SOURCE and STAT. */
    public static AlarmStatTimeAndClusterModel convertToAlarmStatClusterModel(String alarmId,
            List<Map<String, Object>> sqlResultSet) {
        return convert(alarmId, sqlResultSet, "SOURCE");
    }

    private static AlarmStatTimeAndClusterModel convert(String alarmId, List<Map<String, Object>> rows, String key) {
        AlarmStatTimeAndClusterModel model = new AlarmStatTimeAndClusterModel();
        model.setAlarmId(alarmId);
        if (null != rows) {
            for (Map<String, Object> row : rows) {
                model.stat.put(String.valueOf(row.get(key)), Integer.parseInt(String.valueOf(row.get("STAT"))));
            }
        }
        return model;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public Map<String, Integer> getStat() {
        return stat;
    }

    public void setStat(Map<String, Integer> stat) {
        this.stat = stat;
    }
}
