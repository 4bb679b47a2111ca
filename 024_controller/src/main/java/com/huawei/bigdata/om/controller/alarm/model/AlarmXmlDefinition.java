/*
 * Holds one alarm or event definition read from XML and turns it into one of four persistence
 * entities: an alarm or event definition, or the Omm variant of either. alarmId is bound as an XML
 * attribute, while the other properties use JAXB's default binding for public getter/setter pairs.
 * Each converter builds a new entity, maps the two boolean flags to integer codes through the
 * constants below, and copies the text fields unchanged. Only the two non-Omm converters carry
 * serviceName and isEffective. No converter reads isOutOfService or alarmType.
 */
package com.huawei.bigdata.om.controller.alarm.model;

import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinitionOmm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "AlarmDefinition")
public class AlarmXmlDefinition {
    private String alarmId;

    /**
     * Every converter writes this flag to imotype. True gives ALARM_SAME_SOURCE (0) and false
     * gives ALARM_DIFF_SOURCE (1).
     */
    private boolean isSameSource;

    private int alarmSeverity;

    private String eventType;

    /**
     * Every converter writes this flag to iautoclear. True gives 1 and false gives 0, which is the
     * opposite of the source-code mapping.
     */
    private boolean isAutoClear;

    private String alarmEnName;

    private String alarmChName;

    private String extalAlarmId;

    /**
     * A boxed Boolean, so it stays null when it is never set.
     */
    private Boolean isOutOfService;

    private String serviceName;

    private int alarmType;

    /**
     * A boxed Boolean that the constructor sets to true, so an effective definition is the
     * default. If it is set to null, convertToAlarmDefinition and convertToEventDefinition pass
     * that null to setEffective.
     */
    private Boolean isEffective;

    /**
     * These integer codes are the only values the converters write to imotype and iautoclear. Note
     * that "same source" is 0 while "auto clear yes" is 1.
     */
    private static final int ALARM_SAME_SOURCE = 0;

    private static final int ALARM_DIFF_SOURCE = 1;

    private static final int ALARM_AUTO_CLEAR_YES = 1;

    private static final int ALARM_AUTO_CLEAR_NO = 0;

    /**
     * Sets the default for isEffective before JAXB fills any property.
     */
    public AlarmXmlDefinition() {
        isEffective = true;
    }

    public String getAlarmId() {
        return alarmId;
    }

    @XmlAttribute(name = "alarmId")
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public boolean getIsSameSource() {
        return isSameSource;
    }

    public void setIsSameSource(boolean isSameSource) {
        this.isSameSource = isSameSource;
    }

    public int getAlarmSeverity() {
        return alarmSeverity;
    }

    public void setAlarmSeverity(int alarmSeverity) {
        this.alarmSeverity = alarmSeverity;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public boolean getIsAutoClear() {
        return isAutoClear;
    }

    public void setIsAutoClear(boolean isAutoClear) {
        this.isAutoClear = isAutoClear;
    }

    public String getAlarmEnName() {
        return alarmEnName;
    }

    public void setAlarmEnName(String alarmEnName) {
        this.alarmEnName = alarmEnName;
    }

    public String getAlarmChName() {
        return alarmChName;
    }

    public void setAlarmChName(String alarmChName) {
        this.alarmChName = alarmChName;
    }

    public String getExtalAlarmId() {
        return extalAlarmId;
    }

    public void setExtalAlarmId(String extalAlarmId) {
        this.extalAlarmId = extalAlarmId;
    }

    public void setIsOutOfService(Boolean isOutOfService) {
        this.isOutOfService = isOutOfService;
    }

    public Boolean getIsOutOfService() {
        return isOutOfService;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    /**
     * Maps severity to ialarmseverity and the names and ids to their sv fields. For example,
     * isSameSource=true and isAutoClear=false yield imotype 0 and iautoclear 0.
     */
    public AlarmDefinition convertToAlarmDefinition() {
        AlarmDefinition alarm = new AlarmDefinition();
        alarm.setIalarmseverity(alarmSeverity);
        alarm.setIautoclear(isAutoClear ? ALARM_AUTO_CLEAR_YES : ALARM_AUTO_CLEAR_NO);
        alarm.setImotype(isSameSource ? ALARM_SAME_SOURCE : ALARM_DIFF_SOURCE);
        alarm.setSvalarmchname(alarmChName);
        alarm.setSvalarmenname(alarmEnName);
        alarm.setSvalarmid(alarmId);
        alarm.setSveventtype(eventType);
        alarm.setSvextalarmid(extalAlarmId);
        alarm.setServiceName(serviceName);
        alarm.setEffective(isEffective);
        return alarm;
    }

    /**
     * Applies the same mapping to the event-named setters. alarmId becomes sveventid, the two
     * names become sveventchname and sveventenname, extalAlarmId becomes svexteventid, and
     * severity becomes ieventseverity.
     */
    public EventDefinition convertToEventDefinition() {
        EventDefinition event = new EventDefinition();
        event.setIeventseverity(alarmSeverity);
        event.setIautoclear(isAutoClear ? ALARM_AUTO_CLEAR_YES : ALARM_AUTO_CLEAR_NO);
        event.setImotype(isSameSource ? ALARM_SAME_SOURCE : ALARM_DIFF_SOURCE);
        event.setSveventchname(alarmChName);
        event.setSveventenname(alarmEnName);
        event.setSveventid(alarmId);
        event.setSveventtype(eventType);
        event.setSvexteventid(extalAlarmId);
        event.setServiceName(serviceName);
        event.setEffective(isEffective);
        return event;
    }

    /**
     * The event mapping without serviceName and without the effective flag; the codes and text
     * fields are copied as in convertToEventDefinition.
     */
    public EventDefinitionOmm convertToEventDefinitionOmm() {
        EventDefinitionOmm ommEvent = new EventDefinitionOmm();
        ommEvent.setIautoclear(isAutoClear ? ALARM_AUTO_CLEAR_YES : ALARM_AUTO_CLEAR_NO);
        ommEvent.setIeventseverity(alarmSeverity);
        ommEvent.setImotype(isSameSource ? ALARM_SAME_SOURCE : ALARM_DIFF_SOURCE);
        ommEvent.setSveventchname(alarmChName);
        ommEvent.setSveventenname(alarmEnName);
        ommEvent.setSveventid(alarmId);
        ommEvent.setSveventtype(eventType);
        ommEvent.setSvexteventid(extalAlarmId);
        return ommEvent;
    }

    /**
     * The alarm mapping without serviceName and without the effective flag. For example,
     * isAutoClear=true and isSameSource=false give iautoclear 1 and imotype 1.
     */
    public AlarmDefinitionOmm convertToAlarmDefinitionOmm() {
        AlarmDefinitionOmm ommAlarm = new AlarmDefinitionOmm();
        ommAlarm.setIautoclear(isAutoClear ? ALARM_AUTO_CLEAR_YES : ALARM_AUTO_CLEAR_NO);
        ommAlarm.setIalarmseverity(alarmSeverity);
        ommAlarm.setImotype(isSameSource ? ALARM_SAME_SOURCE : ALARM_DIFF_SOURCE);
        ommAlarm.setSvalarmchname(alarmChName);
        ommAlarm.setSvalarmenname(alarmEnName);
        ommAlarm.setSvalarmid(alarmId);
        ommAlarm.setSveventtype(eventType);
        ommAlarm.setSvextalarmid(extalAlarmId);
        return ommAlarm;
    }

    /**
     * Prints every field except isEffective.
     */
    @Override
    public String toString() {
        return "AlarmXmlDefinition [alarmId=" + alarmId + ", isSameSource=" + isSameSource + ", alarmSeverity="
                + alarmSeverity + ", eventType=" + eventType + ", isAutoClear=" + isAutoClear + ", alarmEnName="
                + alarmEnName + ", alarmChName=" + alarmChName + ", extalAlarmId=" + extalAlarmId + ", isOutOfService="
                + isOutOfService + ", serviceName=" + serviceName + ", alarmType=" + alarmType + "]";
    }

    public void setIsEffective(Boolean isEffective) {
        this.isEffective = isEffective;
    }

    public Boolean getIsEffective() {
        return isEffective;
    }
}
