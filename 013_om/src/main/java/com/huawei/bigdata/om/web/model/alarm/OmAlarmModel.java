/*
 * Holds one alarm record as a mutable bean: identity (moc, resource and alarm IDs), severity,
 * name, two sequence counters, occurrence and clear times, clearing flags, cause, extra text, help
 * link, source and shield status. Values go in through setters and come back out through getters.
 * No setter validates or converts its input, so whatever the caller passes is stored as is.
 * toString gives a one-line bracketed dump of the record for logging.
 */
package com.huawei.bigdata.om.web.model.alarm;

/**
 * 包装查询后的告警信息
 * 
 */
public class OmAlarmModel {

    /**
     * String fields start as null, except location, which starts empty, so readers must expect
     * null for any string that was never set.
     */
    private String moc = null;

    private String resourceID = null;

    private String resourceIDName = null;

    private String alarmID = null;

    private int alarmLevel = 0;

    private String alarmName = null;

    /**
     * sn and syncno are separate long counters that both start at 0 until set, and the class never
     * derives one from the other.
     */
    private long sn = 0L;

    private long syncno = 0L;

    /**
     * Defaults to -1 rather than 0, so a category that was never set can be told apart from a
     * stored 0.
     */
    private int category = -1;

    /**
     * Times are kept as plain strings and no format is parsed or checked here, so sorting or
     * comparing them depends on the text the producer supplies.
     */
    private String occurTime = null;

    private String clearTime = null;

    private int isAutoClear = 0;

    /**
     * Starts as "" instead of null, so toString prints "location=" with nothing after it when the
     * location is unset.
     */
    private String location = "";

    private int clearType = 0;

    private int type = 0;

    private String cause = null;

    private String additionalInfo = null;

    private String urlHelp = null;

    // 告警来源
    private String source = null;

    /**
     * Starts at 1, while every other int field starts at 0 or -1.
     */
    private int shieldStatus = 1;

    public long getSn() {
        return sn;
    }

    public void setSn(long sn) {
        this.sn = sn;
    }

    /**
     * Prints the fields in declaration order from moc to source, each as name=value, with unset
     * strings shown as "null"; shieldStatus is not part of the output.
     */
    @Override
    public String toString() {
        return "OmAlarmModel [moc=" + moc + ", resourceID=" + resourceID + ", resourceIDName=" + resourceIDName
                + ", alarmID=" + alarmID + ", alarmLevel=" + alarmLevel + ", alarmName=" + alarmName + ", sn=" + sn
                + ", syncno=" + syncno + ", category=" + category + ", occurTime=" + occurTime + ", clearTime="
                + clearTime + ", isAutoClear=" + isAutoClear + ", location=" + location + ", clearType=" + clearType
                + ", type=" + type + ", cause=" + cause + ", additionalInfo=" + additionalInfo + ", urlHelp="
                + urlHelp + ", source=" + source + "]";
    }

    public String getMoc() {
        return moc;
    }

    public void setMoc(String moc) {
        this.moc = moc;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getResourceIDName() {
        return resourceIDName;
    }

    public void setResourceIDName(String resourceIDName) {
        this.resourceIDName = resourceIDName;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    /**
     * Any int is accepted, since no range check is applied to the level.
     */
    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public long getSyncno() {
        return syncno;
    }

    public void setSyncno(long syncno) {
        this.syncno = syncno;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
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

    public int getIsAutoClear() {
        return isAutoClear;
    }

    public void setIsAutoClear(int isAutoClear) {
        this.isAutoClear = isAutoClear;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getClearType() {
        return clearType;
    }

    public void setClearType(int clearType) {
        this.clearType = clearType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public void setUrlHelp(String urlHelp) {
        this.urlHelp = urlHelp;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getShieldStatus() {
        return shieldStatus;
    }

    public void setShieldStatus(int shieldStatus) {
        this.shieldStatus = shieldStatus;
    }

}
