/*
 * Carries one alarm or event record with sixteen fields and builds a list of them from query rows
 * given as maps keyed by uppercase column names. The static converter reads each map into a new
 * instance through the setters; it never sets source or autoClear, so those keep their defaults of
 * empty text and 0. Null values in the clear time, shield and additional info columns are replaced
 * by fallbacks, while the other columns must be present with the expected type. equals and
 * hashCode both cover all sixteen fields.
 */
package com.huawei.omm.extern.fms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.wcc.framework.log.AppLogger;

public class AlarmsAndEventsModel implements Serializable, Cloneable {

    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmsAndEventsModel.class);

    private static final long serialVersionUID = 1L;

    private String id = "";

    private String source = "";

    private int level = 0;

    private String name = "";

    private String object = "";

    private long sn = 0;

    private long syncNo = 0;

    private String occurTime = "";

    private String clearTime = "";

    private int autoClear = 0;

    private String location = "";

    private int status = 0;

    private String cause = "";

    /**
     * Starts at 1 for instances built by hand, but the converter stores 0 when the shield column
     * is null, so the two paths give different values for an absent shield.
     */
    private int shield = 1;

    private String additionalInfo = "";

    private int type = 0;

    /**
     * Returns a new list in input order; an exception from any row ends the call and the rows
     * already converted are not returned.
     */
    public static List<AlarmsAndEventsModel> convertAlarmSortViewModels(List<Map<String, Object>> sqlResultSet) {
        List<AlarmsAndEventsModel> models = new ArrayList<AlarmsAndEventsModel>();
        AlarmsAndEventsModel model = null;
        for (int i = 0; i < sqlResultSet.size(); i++) {

            model = new AlarmsAndEventsModel();
            Map<String, Object> map = sqlResultSet.get(i);
            model.setId((String)map.get("ID"));
            model.setName((String)map.get("NAME"));
            // Level and status are unboxed from Integer into int, so a null value in either column
            // throws NullPointerException.
            model.setLevel((Integer)map.get("LEVEL"));
            // sn and syncNo go through their text form so that an Integer, a Long or numeric text
            // all parse; for example an Integer 42 becomes "42" and then 42L. A null column
            // becomes the text null and throws NumberFormatException.
            model.setSn(Long.parseLong(String.valueOf(map.get("SN"))));
            model.setSyncNo(Long.parseLong(String.valueOf(map.get("SYNCNO"))));
            model.setLocation((String)map.get("LOCATION"));
            model.setOccurTime((String)map.get("OCCURTIME"));
            // A null clear time is stored as empty text, so readers of the model get empty text
            // rather than null here; additional info below follows the same pattern.
            model.setClearTime(map.get("CLEARTIME") != null ? (String)map.get("CLEARTIME") : "");
            // The Integer is unboxed only when present; a missing or null shield becomes 0.
            model.setShield(map.get("SHIELD") != null ? (Integer)map.get("SHIELD") : 0);
            model.setStatus((Integer)map.get("STATUS"));
            model.setCause((String)map.get("CAUSE"));
            model.setObject((String)map.get("OBJECT"));

            model.setAdditionalInfo(map.get("ADDITIONALINFO") != null ? (String)map.get("ADDITIONALINFO") : "");

            // Parsed through text like sn, but as an int, so text for a value beyond the int range
            // throws NumberFormatException.
            model.setType(Integer.parseInt(String.valueOf(map.get("TYPE"))));

            models.add(model);

        }
        return models;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public long getSn() {
        return sn;
    }

    public void setSn(long sn) {
        this.sn = sn;
    }

    public long getSyncNo() {
        return syncNo;
    }

    public void setSyncNo(long syncNo) {
        this.syncNo = syncNo;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public String getClearTime() {
        return clearTime;
    }

    public void setClearTime(String clearTime) {
        this.clearTime = clearTime;
    }

    public int getAutoClear() {
        return autoClear;
    }

    public void setAutoClear(int autoClear) {
        this.autoClear = autoClear;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public int getShield() {
        return shield;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AlarmsAndEventsModel{" + "id='" + id + '\'' + ", source='" + source + '\'' + ", level=" + level
                + ", name='" + name + '\'' + ", object='" + object + '\'' + ", sn=" + sn + ", syncNo=" + syncNo
                + ", occurTime='" + occurTime + '\'' + ", clearTime='" + clearTime + '\'' + ", autoClear=" + autoClear
                + ", location='" + location + '\'' + ", status=" + status + ", cause='" + cause + '\'' + ", shield="
                + shield + ", additionalInfo='" + additionalInfo + '\'' + ", type=" + type + '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AlarmsAndEventsModel that = (AlarmsAndEventsModel)object;
        // The parameter named object shadows the field of the same name, which is why the field
        // comparison uses this.object; primitives are compared before the null-safe string checks.
        return level == that.level && sn == that.sn && syncNo == that.syncNo && autoClear == that.autoClear
                && status == that.status && shield == that.shield && type == that.type && Objects.equals(id, that.id)
                && Objects.equals(source, that.source) && Objects.equals(name, that.name) && Objects.equals(this.object,
                        that.object) && Objects.equals(occurTime, that.occurTime) && Objects.equals(clearTime,
                                that.clearTime) && Objects.equals(location, that.location) && Objects.equals(cause,
                                        that.cause) && Objects.equals(additionalInfo, that.additionalInfo);
    }

    @Override
    public int hashCode() {
        // Uses the same sixteen fields as equals, so equal models always hash alike; a field added
        // to one must be added to the other.
        return Objects.hash(id, source, level, name, object, sn, syncNo, occurTime, clearTime, autoClear, location,
                status, cause, shield, additionalInfo, type);
    }
}
