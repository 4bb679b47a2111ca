/*
 * Plain mutable bean holding one static event definition, as returned by
 * AlarmStaticDataManager.getEventDefinition. ProcessStoreEvent treats a found definition as proof
 * that an event id is known, and copies it into each stored EventModel through copyFromDefinition.
 * No field is validated, and int fields that are never set read as 0.
 */
package com.zennorex.fms.service.event.statictbl;

public class EventDefinition {
    /**
     *事件id
     */
    private String svEventId;

    /**
     *moc类型
     */
    private String svMocName;

    /**
     *网元类型
     */
    private int iMoType;

    /**
     *事件等级
     */
    private int iEventSeverity;

    /**
     *事件类型
     */
    private String svEventType;

    /**
     *自动消除标志
     */
    private int iAutoClear;

    /**
     *事件名称（英文）
     */
    private String svEventEnName;

    /**
     *事件名称（中文）
     */
    private String svEventChName;

    /**
     *外部标准事件id
     */
    private String svExtEventId;

    public String getSvEventId() {
        return svEventId;
    }

    public void setSvEventId(String svEventId) {
        this.svEventId = svEventId;
    }

    public String getSvMocName() {
        return svMocName;
    }

    public void setSvMocName(String svMocName) {
        this.svMocName = svMocName;
    }

    /**
     * Accessor capitalization is mixed (getIMoType beside getiEventSeverity and getiAutoClear),
     * and callers compile against these exact names, so renaming one breaks them.
     */
    public int getIMoType() {
        return iMoType;
    }

    public void setIMoType(int iMType) {
        this.iMoType = iMType;
    }

    public int getiEventSeverity() {
        return iEventSeverity;
    }

    public void setiEventSeverity(int iEveSeverity) {
        this.iEventSeverity = iEveSeverity;
    }

    public String getSvEventType() {
        return svEventType;
    }

    public void setSvEventType(String svEventType) {
        this.svEventType = svEventType;
    }

    public int getiAutoClear() {
        return iAutoClear;
    }

    public void setiAutoClear(int iAutoCle) {
        this.iAutoClear = iAutoCle;
    }

    public String getSvEventEnName() {
        return svEventEnName;
    }

    public void setSvEventEnName(String svEventEnName) {
        this.svEventEnName = svEventEnName;
    }

    public String getSvEventChName() {
        return svEventChName;
    }

    public void setSvEventChName(String svEventChName) {
        this.svEventChName = svEventChName;
    }

    public String getSvExtEventId() {
        return svExtEventId;
    }

    public void setSvExtEventId(String svExtEventId) {
        this.svExtEventId = svExtEventId;
    }

}
