/*
 * Maps one row of tbl_fm_event_definition. The row is identified by the event id and pack name
 * pair declared through the EventDefinitionKey IdClass, so the two @Id fields here must keep the
 * same names and types as that class's fields. Lombok bases equals and hashCode on every
 * non-static, non-transient field, not only on the key. Besides the plain accessors,
 * getEventChInfo and getEventEnInfo build colon-separated summaries of one display name with the
 * severity, the auto-clear value and the external event id.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A FM EventDefinition.
 *
 */
@Entity
@Table(name = "tbl_fm_event_definition")
@IdClass(EventDefinitionKey.class)
@EqualsAndHashCode(callSuper = false)
@ToString
public class EventDefinition extends BaseEntity<EventDefinition> {

    @Id
    @Column(name = "sveventid")
    private String sveventid;

    @Id
    @Column(name = "svpackname")
    private String svpackname;

    @Column(name = "svmocname")
    private String svmocname;
    @Column(name = "imotype")
    private int imotype;

    @Column(name = "ieventseverity")
    private int ieventseverity;

    @Column(name = "sveventtype")
    private String sveventtype;

    @Column(name = "iautoclear")
    private int iautoclear;

    @Column(name = "sveventenname")
    private String sveventenname;

    @Column(name = "sveventchname")
    private String sveventchname;

    @Column(name = "svexteventid")
    private String svexteventid;

    @Column(name = "svservicename")
    private String serviceName;

    /**
     * Defaults to true, so a newly built definition counts as effective unless setEffective(false)
     * is called or the loaded column value is false.
     */
    @Column(name = "iseffective")
    private boolean isEffective = true;

    public String getSveventid() {
        return sveventid;
    }

    public void setSveventid(String sveventid) {
        this.sveventid = sveventid;
    }

    public String getSvpackname() {
        return svpackname;
    }

    public void setSvpackname(String svpackname) {
        this.svpackname = svpackname;
    }

    public String getSvmocname() {
        return svmocname;
    }

    public void setSvmocname(String svmocname) {
        this.svmocname = svmocname;
    }

    public int getImotype() {
        return imotype;
    }

    public void setImotype(int imotype) {
        this.imotype = imotype;
    }

    public void setIeventseverity(int ieventseverity) {
        this.ieventseverity = ieventseverity;
    }

    public String getSveventtype() {
        return sveventtype;
    }

    public void setSveventtype(String sveventtype) {
        this.sveventtype = sveventtype;
    }

    public void setIautoclear(int iautoclear) {
        this.iautoclear = iautoclear;
    }

    public void setSveventenname(String sveventenname) {
        this.sveventenname = sveventenname;
    }

    public void setSveventchname(String sveventchname) {
        this.sveventchname = sveventchname;
    }

    public void setSvexteventid(String svexteventid) {
        this.svexteventid = svexteventid;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isEffective() {
        return isEffective;
    }

    public void setEffective(boolean effective) {
        isEffective = effective;
    }

    @Override
    public Class<EventDefinition> getType() {
        return EventDefinition.class;
    }

    /**
     * Builds a new EventDefinitionKey on each call. That key has value-based equals and hashCode,
     * so keys built from the same event id and pack name compare equal even though they are
     * different objects.
     */
    @Override
    public Object getPrimaryKey() {
        return new EventDefinitionKey(this.sveventid, this.svpackname);
    }

    /**
     * StringBuffer.append writes a null reference as the text null. For example, Chinese name X,
     * severity 2, autoclear 1 and external id E1 give X:2:1:E1.
     */
    public StringBuffer getEventChInfo() {
        StringBuffer eventChInfo = new StringBuffer();
        eventChInfo = eventChInfo.append(sveventchname).append(":").append(ieventseverity)
                .append(":").append(iautoclear).append(":").append(svexteventid);
        return eventChInfo;
    }

    /**
     * Same layout as getEventChInfo, but it starts with the English name. Each call returns a new,
     * mutable buffer.
     */
    public StringBuffer getEventEnInfo() {
        StringBuffer eventEnInfo = new StringBuffer();
        eventEnInfo = eventEnInfo.append(sveventenname).append(":").append(ieventseverity).append(":")
                .append(iautoclear).append(":").append(svexteventid);
        return eventEnInfo;
    }
}
