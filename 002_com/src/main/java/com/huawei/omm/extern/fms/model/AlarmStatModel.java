/*
 * Holds one per-alarm statistics row and converts a query result, a list of maps keyed by
 * uppercase column names, into a list of these rows in the same order. The static converter
 * creates a new instance per map and fills it through the setters. equals and hashCode both cover
 * all five data fields, so they stay consistent with each other.
 */
package com.huawei.omm.extern.fms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.wcc.framework.log.AppLogger;

public class AlarmStatModel implements Serializable, Cloneable {

    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmStatModel.class);

    private static final long serialVersionUID = 1L;

    private String svAlarmId = "";

    private String svAlarmChName = "";

    private String svAlarmEnName = "";

    private int iAlarmLevel = -1;

    private int stat = 0;

    /**
     * An empty input list gives an empty result; a null input list throws NullPointerException at
     * size().
     */
    public static List<AlarmStatModel> convertAlarmStatModels(List<Map<String, Object>> sqlResultSet) {
        List<AlarmStatModel> alarmStatModels = new ArrayList<AlarmStatModel>();
        AlarmStatModel alarmStatModel = null;
        for (int i = 0; i < sqlResultSet.size(); i++) {

            alarmStatModel = new AlarmStatModel();
            Map<String, Object> map = sqlResultSet.get(i);
            alarmStatModel.setSvAlarmId((String)map.get("SVALARMID"));
            // Unlike the id, the two names go through String.valueOf, so a missing column becomes
            // the four-letter text null rather than a null reference, and a non-String value is
            // turned into its text instead of failing a cast.
            alarmStatModel.setSvAlarmChName(String.valueOf(map.get("SVALARMCHNAME")));
            alarmStatModel.setSvAlarmEnName(String.valueOf(map.get("SVALARMENNAME")));
            // Unboxing into int throws NullPointerException when the level column is absent or
            // null.
            alarmStatModel.setIAlarmLevel((Integer)map.get("IALARMLEVEL"));
            // The count may arrive as any integer type or as numeric text; an Integer 12 becomes
            // "12" and then 12, while a null value gives NumberFormatException.
            alarmStatModel.setStat(Integer.parseInt(String.valueOf(map.get("STAT"))));

            alarmStatModels.add(alarmStatModel);

        }
        return alarmStatModels;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AlarmStatModel that = (AlarmStatModel)object;
        return iAlarmLevel == that.iAlarmLevel && stat == that.stat && Objects.equals(svAlarmId, that.svAlarmId)
                && Objects.equals(svAlarmChName, that.svAlarmChName) && Objects.equals(svAlarmEnName,
                        that.svAlarmEnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(svAlarmId, svAlarmChName, svAlarmEnName, iAlarmLevel, stat);
    }

    public String getSvAlarmId() {
        return svAlarmId;
    }

    public void setSvAlarmId(String svAlarmId) {
        this.svAlarmId = svAlarmId;
    }

    public String getSvAlarmChName() {
        return svAlarmChName;
    }

    public void setSvAlarmChName(String svAlarmChName) {
        this.svAlarmChName = svAlarmChName;
    }

    public String getSvAlarmEnName() {
        return svAlarmEnName;
    }

    public void setSvAlarmEnName(String svAlarmEnName) {
        this.svAlarmEnName = svAlarmEnName;
    }

    public int getIAlarmLevel() {
        return iAlarmLevel;
    }

    public void setIAlarmLevel(int iAlarmLevel) {
        this.iAlarmLevel = iAlarmLevel;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    @Override
    public String toString() {
        return "AlarmStatModel{" + "svAlarmId='" + svAlarmId + '\'' + ", svAlarmChName='" + svAlarmChName + '\''
                + ", svAlarmEnName='" + svAlarmEnName + '\'' + ", iAlarmLevel=" + iAlarmLevel + ", stat=" + stat
                + '}';
    }
}
