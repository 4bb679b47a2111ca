/*
 * A flat, mutable alarm record. Its defaults are null for the texts, zero for most numbers, -1 for
 * category and an empty location. It is filled either through setters after the no-argument
 * constructor, or from an external AlarmModel through the two-argument constructor. That
 * constructor copies numeric and text fields, formats second-based timestamps with a
 * caller-supplied pattern, and derives source from the location info through
 * AlarmsCollector.getSource.
 */
package com.huawei.bigdata.om.controller.alarm.model;

import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.zennorex.extern.fms.model.AlarmModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class OmAlarmModel {
    /**
     * Only the AlarmModel constructor fills this field, and toString leaves it out.
     */
    private String source = null;
    
    // 托管对象类名
    private String moc = null;
    
    // 托管者对象资源ID
    private String resourceID = null;
    
    // 托管者对象名称
    private String resourceIDName = null;
    
    // 告警码
    private String alarmID = null;
    
    // 告警级别
    private int alarmLevel = 0;
    
    // 告警名称
    private String alarmName = null;
    
    // 告警唯一识别号
    private long sn = 0L;
    
    //驱动分发用 
    private long syncno = 0L;
    
    // 告警分类
    private int category = -1;
    
    // 告警发生时间
    private String occurTime = null;
    
    // 告警清除时间
    private String clearTime = null;
    
    // 是否是自动清除 0为不是自动清除 1为自动清除
    private int isAutoClear = 0;
    
    // 告警位置信息
    private String location = "";
    
    // 清除类型
    private int clearType = 0;
    
    // 告警类型 0 默认
    private int type = 0;
    
    //告警串原因，带参数
    private String cause = null;
    
    //额外信息
    private String additionalInfo = null;
    
    //帮助链接
    private String urlHelp = null;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public long getSn() {
        return sn;
    }

    public void setSn(long sn) {
        this.sn = sn;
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

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    /**
     * Lists every field except source.
     */
    @Override
    public String toString() {
        return "OmAlarmModel [moc=" + moc + ", resourceID=" + resourceID + ", resourceIDName=" + resourceIDName + ", alarmID=" + alarmID + ", alarmLevel=" + alarmLevel + ", alarmName=" + alarmName + ", sn=" + sn + ", syncno=" + syncno + ", category=" + category
                + ", occurTime=" + occurTime + ", clearTime=" + clearTime + ", isAutoClear=" + isAutoClear + ", location=" + location + ", clearType=" + clearType + ", type=" + type + ", cause=" + cause + ", additionalInfo=" + additionalInfo + ", urlHelp=" + urlHelp + "]";
    }
    
    /**
     * Leaves every field at its declared default so setters can fill them in.
     */
    public OmAlarmModel() {
    
    }
    
    // 根据同步告警构造，时间为秒级时间戳，按dfstr格式化
    public OmAlarmModel(AlarmModel alarmsync , String dfstr) {
        // This constructor never sets alarmID, alarmName, isAutoClear, location, cause,
        // additionalInfo or urlHelp, so they keep their defaults.
        this.category = alarmsync.getIAlarmCategory();
        this.clearType = alarmsync.getIClearType();
        // A blank clear time becomes an empty string. Otherwise the value is parsed as seconds and
        // multiplied by 1000 to give Date's milliseconds, so "60" becomes 60000 ms after the
        // epoch, formatted with dfstr in the JVM's default time zone. A non-numeric value throws
        // NumberFormatException, and an invalid dfstr throws IllegalArgumentException.
        this.clearTime =
                (StringUtils.isNotBlank(alarmsync.getDtClearTime())) ? new SimpleDateFormat(dfstr).format(new Date(Long.parseLong(alarmsync.getDtClearTime()) * 1000))
                        : "";
        this.moc = alarmsync.getSvMoc();
        // The occurrence time goes through the same blank check and seconds-to-milliseconds
        // conversion as the clear time.
        this.occurTime =
                (StringUtils.isNotBlank(alarmsync.getDtOccurTime())) ? new SimpleDateFormat(dfstr).format(new Date(Long.parseLong(alarmsync.getDtOccurTime()) * 1000))
                        : "";
        // sn and syncno are copied from the serial and sync numbers of the source alarm.
        this.sn = alarmsync.getISerialNo();
        this.syncno = alarmsync.getISyncNo();
        // type is filled from the managed-object type code of the source alarm.
        this.type = alarmsync.getIMoType();
        this.resourceID = alarmsync.getSvDn();
        // resourceIDName takes the value of getSvAlarmName, while alarmName itself stays null.
        this.resourceIDName = alarmsync.getSvAlarmName();
        this.alarmLevel = alarmsync.getIAlarmLevel();
        // source is computed from the raw location info, but the location field is not assigned
        // and stays the empty string.
        this.source = AlarmsCollector.getSource(alarmsync.getSvLocationInfo());
    }
    
}
