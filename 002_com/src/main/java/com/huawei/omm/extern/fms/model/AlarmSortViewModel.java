/*
 * Holds one alarm row for a sorted alarm view and turns a query result, given as a list of
 * column-name-to-value maps, into a list of these rows. The static converter reads fixed uppercase
 * column keys, casts or parses each value and fills a fresh instance through its setters, so the
 * field defaults below last only for instances built by hand. Equality and hashing use all six
 * data fields, so two rows built from identical maps are equal and hash alike.
 */
package com.huawei.omm.extern.fms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.wcc.framework.log.AppLogger;

public class AlarmSortViewModel implements Serializable, Cloneable {

    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmSortViewModel.class);

    private static final long serialVersionUID = 1L;

    private String svAlarmId = "";

    private String svAlarmName = "";

    private int iAlarmLevel = -1;

    private String dtOccurTime = null;

    /**
     * Defaults to a single space, not empty text; the converter replaces it with the mapped value,
     * which may be null.
     */
    private String svLocationInfo = " ";

    private int noClearCount = 0;

    /**
     * Walks the rows in order and returns a new list of the same size and order; an empty input
     * yields an empty list. A row that fails a cast or parse ends the whole call with that
     * exception, and no partial list is returned.
     */
    public static List<AlarmSortViewModel> convertAlarmSortViewModels(List<Map<String, Object>> sqlResultSet) {
        List<AlarmSortViewModel> alarmSortViews = new ArrayList<AlarmSortViewModel>();
        AlarmSortViewModel alarmSortView = null;
        for (int i = 0; i < sqlResultSet.size(); i++) {

            alarmSortView = new AlarmSortViewModel();
            Map<String, Object> map = sqlResultSet.get(i);
            // The String casts pass a missing column through as null but throw ClassCastException
            // if the column holds another type.
            alarmSortView.setSvAlarmId((String)map.get("SVALARMID"));
            alarmSortView.setSvAlarmName((String)map.get("SVALARMNAME"));
            alarmSortView.setDtOccurTime((String)map.get("DTOCCURTIME"));
            alarmSortView.setSvLocationInfo((String)map.get("SVLOCATIONINFO"));
            // The Integer is unboxed into an int, so a null or missing level throws
            // NullPointerException.
            alarmSortView.setIAlarmLevel((Integer)map.get("IALARMLEVEL"));
            // Going through String.valueOf accepts any numeric type whose text is a plain integer:
            // a Long 7 becomes "7" and then 7. A null value becomes the text null and fails with
            // NumberFormatException.
            alarmSortView.setNoClearCount(Integer.parseInt(String.valueOf(map.get("NOCLEARCOUNT"))));

            alarmSortViews.add(alarmSortView);

        }
        return alarmSortViews;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AlarmSortViewModel that = (AlarmSortViewModel)object;
        // Compares the primitive fields first, then the strings null-safely; this field set must
        // stay the same as the one in hashCode.
        return iAlarmLevel == that.iAlarmLevel && noClearCount == that.noClearCount && Objects.equals(svAlarmId,
                that.svAlarmId) && Objects.equals(svAlarmName, that.svAlarmName) && Objects.equals(dtOccurTime,
                        that.dtOccurTime) && Objects.equals(svLocationInfo, that.svLocationInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(svAlarmId, svAlarmName, iAlarmLevel, dtOccurTime, svLocationInfo, noClearCount);
    }

    public String getSvAlarmId() {
        return svAlarmId;
    }

    public void setSvAlarmId(String svAlarmId) {
        this.svAlarmId = svAlarmId;
    }

    public String getSvAlarmName() {
        return svAlarmName;
    }

    public void setSvAlarmName(String svAlarmName) {
        this.svAlarmName = svAlarmName;
    }

    public int getIAlarmLevel() {
        return iAlarmLevel;
    }

    public void setIAlarmLevel(int iAlarmLevel) {
        this.iAlarmLevel = iAlarmLevel;
    }

    public String getDtOccurTime() {
        return dtOccurTime;
    }

    public void setDtOccurTime(String dtOccurTime) {
        this.dtOccurTime = dtOccurTime;
    }

    public String getSvLocationInfo() {
        return svLocationInfo;
    }

    public void setSvLocationInfo(String svLocationInfo) {
        this.svLocationInfo = svLocationInfo;
    }

    public int getNoClearCount() {
        return noClearCount;
    }

    public void setNoClearCount(int noClearCount) {
        this.noClearCount = noClearCount;
    }

    @Override
    public String toString() {
        return "AlarmSortViewModel{" + "svAlarmId='" + svAlarmId + '\'' + ", svAlarmName='" + svAlarmName + '\''
                + ", iAlarmLevel=" + iAlarmLevel + ", dtOccurTime='" + dtOccurTime + '\'' + ", svLocationInfo='"
                + svLocationInfo + '\'' + ", noClearCount=" + noClearCount + '}';
    }
}
