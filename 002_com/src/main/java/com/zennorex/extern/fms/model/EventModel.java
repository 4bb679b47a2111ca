/*
 * Carries one event from receipt to storage. copyFromHandelModel fills the eight duplicate-check
 * fields from an AlarmHandleModel, then copyFromDefinition adds name, event type, MO type, the
 * auto-clear flag and a fallback level from an EventDefinition. getQueryEventParam turns the same
 * eight fields into parameters for the duplicate query, and equals and hashCode compare those same
 * fields. Call copyFromHandelModel first, because the definition's severity is taken only while
 * the level is still -1.
 */
package com.zennorex.extern.fms.model;

import com.zennorex.fms.service.alarm.struct.AlarmHandleModel;
import com.zennorex.fms.service.event.statictbl.EventDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * An event as stored in tbl_fm_event_log. Two events are equal when id, location, occur time,
 * MOC, DN, cause, level and additional info match: the fields of the duplicate check.
 */
public class EventModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String svSequenceNo = "";

    private int iSerialNo = 0;

    private int iSyncNo = 0;

    private String svAlarmId = "";

    private String svAlarmName = "";

    /**
     * Neither copy method touches this default; only setIAlarmCategory changes it.
     */
    private int iAlarmCategory = 2;

    /**
     * -1 means the level is not yet known; copyFromDefinition replaces only this value.
     */
    private int iAlarmLevel = -1;

    private int iClearType = -1;

    private String dtOccurTime = null;

    private String dtClearTime = null;

    private String svMoc = "";

    /**
     * DN, location and cause default to a single space, but additional info defaults to an empty
     * string; after copyFromHandelModel each holds a trimmed value or null.
     */
    private String svDn = " ";

    private String svLocationInfo = " ";

    private String svAdditionalInfo = "";

    private String svAlarmCause = " ";

    private String svEventType = "";

    private int iMoType = -1;

    private int iIsAutoClear = 0;

    private int iDisplay = -1;

    private String svFmaip = "";

    private int iFmaport = 0;

    /**
     * Takes the fields of the duplicate check from a received event.
     */
    public void copyFromHandelModel(AlarmHandleModel handleModel) {
        // If getAlarmID returns a null object, String.valueOf gives the text "null", and that text
        // is stored; the same applies to occur time and cause below.
        this.svAlarmId = StringUtils.trim(String.valueOf(handleModel.getAlarmID()));
        // StringUtils.trim returns null for null, so a missing location replaces the " " default
        // with null instead of "".
        this.svLocationInfo = StringUtils.trim(handleModel.getLocationInfo());
        this.dtOccurTime = StringUtils.trim(String.valueOf(handleModel.getOccurTime()));
        this.svMoc = StringUtils.trim(handleModel.getMocName());
        this.svDn = StringUtils.trim(handleModel.getResourceID());
        this.svAlarmCause = StringUtils.trim(String.valueOf(handleModel.getAlarmCause()));
        // Overwrites the -1 default; if the received severity is itself -1, copyFromDefinition
        // later supplies the definition's value.
        this.iAlarmLevel = handleModel.getAlarmSeverity();
        this.svAdditionalInfo = StringUtils.trim(handleModel.getAdditionalInfo());
    }

    /**
     * Takes name, event type, MO type and auto-clear flag from the event's definition.
     */
    public void copyFromDefinition(EventDefinition definition) {
        // trimToEmpty, unlike trim above, turns null into "", so name and event type are never
        // null after this call.
        this.svAlarmName = StringUtils.trimToEmpty(definition.getSvEventEnName());
        this.svEventType = StringUtils.trimToEmpty(definition.getSvEventType());
        this.iMoType = definition.getIMoType();
        this.iIsAutoClear = definition.getiAutoClear();
        // The order of calls decides the result. With a received level of 3, the level stays 3;
        // with -1, it takes the definition's severity. If this method ran first, the received
        // level would overwrite the definition's value afterwards anyway.
        if (-1 == iAlarmLevel) {
            this.iAlarmLevel = definition.getiEventSeverity();
        }
    }

    /**
     * Parameters of the duplicate query in placeholder order: id, location, occur time, MOC, DN,
     * cause, level and, when not empty, additional info.
     */
    public List<Object> getQueryEventParam() {
        List<Object> params = new ArrayList<Object>();
        params.add(svAlarmId);
        params.add(svLocationInfo);
        params.add(dtOccurTime);
        params.add(svMoc);
        params.add(svDn);
        params.add(svAlarmCause);
        params.add(iAlarmLevel);
        // The list has 7 or 8 entries: for example, additional info "" gives 7, so the query text
        // needs a matching optional placeholder. isEmpty requires this field to be non-null.
        if (!svAdditionalInfo.isEmpty()) {
            params.add(svAdditionalInfo);
        }
        return params;
    }

    public String getSvSequenceNo() {
        return svSequenceNo;
    }

    public void setSvSequenceNo(String svSequenceNo) {
        this.svSequenceNo = svSequenceNo;
    }

    public int getISerialNo() {
        return iSerialNo;
    }

    public void setISerialNo(int iSerialNo) {
        this.iSerialNo = iSerialNo;
    }

    public int getISyncNo() {
        return iSyncNo;
    }

    public void setISyncNo(int iSyncNo) {
        this.iSyncNo = iSyncNo;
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

    public int getIAlarmCategory() {
        return iAlarmCategory;
    }

    public void setIAlarmCategory(int iAlarmCategory) {
        this.iAlarmCategory = iAlarmCategory;
    }

    public int getIAlarmLevel() {
        return iAlarmLevel;
    }

    public void setIAlarmLevel(int iAlarmLevel) {
        this.iAlarmLevel = iAlarmLevel;
    }

    public int getIClearType() {
        return iClearType;
    }

    public void setIClearType(int iClearType) {
        this.iClearType = iClearType;
    }

    public String getDtOccurTime() {
        return dtOccurTime;
    }

    public void setDtOccurTime(String dtOccurTime) {
        this.dtOccurTime = dtOccurTime;
    }

    public String getDtClearTime() {
        return dtClearTime;
    }

    public void setDtClearTime(String dtClearTime) {
        this.dtClearTime = dtClearTime;
    }

    public String getSvMoc() {
        return svMoc;
    }

    public void setSvMoc(String svMoc) {
        this.svMoc = svMoc;
    }

    public String getSvDn() {
        return svDn;
    }

    public void setSvDn(String svDn) {
        this.svDn = svDn;
    }

    public String getSvLocationInfo() {
        return svLocationInfo;
    }

    public void setSvLocationInfo(String svLocationInfo) {
        this.svLocationInfo = svLocationInfo;
    }

    public String getSvAdditionalInfo() {
        return svAdditionalInfo;
    }

    public void setSvAdditionalInfo(String svAdditionalInfo) {
        this.svAdditionalInfo = svAdditionalInfo;
    }

    public String getSvAlarmCause() {
        return svAlarmCause;
    }

    public void setSvAlarmCause(String svAlarmCause) {
        this.svAlarmCause = svAlarmCause;
    }

    public String getSvEventType() {
        return svEventType;
    }

    public void setSvEventType(String svEventType) {
        this.svEventType = svEventType;
    }

    public int getIMoType() {
        return iMoType;
    }

    public void setIMoType(int iMoType) {
        this.iMoType = iMoType;
    }

    public int getIIsAutoClear() {
        return iIsAutoClear;
    }

    public void setIIsAutoClear(int iIsAutoClear) {
        this.iIsAutoClear = iIsAutoClear;
    }

    public int getIDisplay() {
        return iDisplay;
    }

    public void setIDisplay(int iDisplay) {
        this.iDisplay = iDisplay;
    }

    public String getSvFmaip() {
        return svFmaip;
    }

    public void setSvFmaip(String svFmaip) {
        this.svFmaip = svFmaip;
    }

    public int getiFmaport() {
        return iFmaport;
    }

    public void setiFmaport(int iFmaport) {
        this.iFmaport = iFmaport;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal events share a hash; a change
        // to one method needs the same change in the other.
        return Objects.hash(svAlarmId, svLocationInfo, dtOccurTime, svMoc, svDn, svAlarmCause, iAlarmLevel,
                svAdditionalInfo);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // EventModel.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EventModel other = (EventModel) obj;
        // Sequence number, serial number, name and the definition fields are ignored, so two
        // copies of one event with different sequence numbers compare equal.
        return iAlarmLevel == other.iAlarmLevel && Objects.equals(svAlarmId, other.svAlarmId)
                && Objects.equals(svLocationInfo, other.svLocationInfo) && Objects.equals(dtOccurTime, other.dtOccurTime)
                && Objects.equals(svMoc, other.svMoc) && Objects.equals(svDn, other.svDn)
                && Objects.equals(svAlarmCause, other.svAlarmCause)
                && Objects.equals(svAdditionalInfo, other.svAdditionalInfo);
    }

    @Override
    public String toString() {
        // Prints sequence and serial numbers with most of the duplicate-check fields, but leaves
        // out the cause.
        return "[" + svSequenceNo + "," + iSerialNo + "," + svAlarmId + "," + iAlarmLevel + "," + dtOccurTime + ","
                + svMoc + "," + svDn + "," + svLocationInfo + "," + svAdditionalInfo + "]";
    }
}
