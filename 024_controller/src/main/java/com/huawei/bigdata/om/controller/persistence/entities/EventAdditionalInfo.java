/*
 * Maps one row of tbl_fm_event_additionalinfo and lets the same object be filled from an
 * EventAddition XML element: the JAXB annotations on the setters bind the alarmID, paramName,
 * paramType, dispEnName and dispChName elements to the column fields. The id comes from a database
 * sequence. The Lombok-generated equals and hashCode use only svalarmid and svparamname, so two
 * rows with different ids but the same alarm id and parameter name compare equal.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A FM EventAdditionalInfo.
 *
 */
@Entity
@Table(name = "tbl_fm_event_additionalinfo")
@XmlRootElement(name = "EventAddition")
@EqualsAndHashCode(callSuper = false, of = {"svalarmid", "svparamname"})
@ToString
public class EventAdditionalInfo extends BaseEntity<EventAdditionalInfo> {

    // allocationSize 1 makes each insert take the next value of EVENTADDITION_ID_GEN_SEQ instead
    // of reserving a block. On a new object the id stays 0 until the provider assigns it on
    // persist.
    @Id
    @SequenceGenerator(
        name = "EVENTADDITION_ID_GEN",
        sequenceName = "EVENTADDITION_ID_GEN_SEQ",
        allocationSize = 1
    )
    @GeneratedValue(
        strategy = GenerationType.SEQUENCE,
        generator = "EVENTADDITION_ID_GEN"
    )
    @Column(name = "id")
    private int id;

    @Column(name = "svalarmid")
    private String svalarmid;

    @Column(name = "svparamname")
    private String svparamname;

    @Column(name = "iparamtype")
    private int iparamtype;

    @Column(name = "svdispenname")
    private String svdispenname;

    public String getSvenumname() {
        return svenumname;
    }

    public void setSvenumname(String svenumname) {
        this.svenumname = svenumname;
    }

    @Column(name = "svenumname")
    private String svenumname;

    @Column(name = "svdispchname")
    private String svdispchname;

    public int getId() {
        return id;
    }

    public String getSvalarmid() {
        return svalarmid;
    }

    // svalarmid is half of the equality key, so changing it after the object is placed in a
    // hash-based collection changes its hash code.
    @XmlElement(name = "alarmID")
    public void setSvalarmid(String alarmID) {
        this.svalarmid = alarmID;
    }

    @XmlElement(name = "paramName")
    public void setSvparamname(String paramName) {
        this.svparamname = paramName;
    }

    public int getIparamtype() {
        return iparamtype;
    }

    @XmlElement(name = "paramType")
    public void setIparamtype(int paramType) {
        this.iparamtype = paramType;
    }

    public String getSvdispenname() {
        return svdispenname;
    }

    @XmlElement(name = "dispEnName")
    public void setSvdispenname(String dispEnName) {
        this.svdispenname = dispEnName;
    }

    @XmlElement(name = "dispChName")
    public void setSvdispchname(String dispChName) {
        this.svdispchname = dispChName;
    }

    @Override
    public Class<EventAdditionalInfo> getType() {
        return EventAdditionalInfo.class;
    }

    // Returns the sequence id boxed as an Integer, not the alarm id and parameter name pair that
    // equals uses.
    @Override
    public Object getPrimaryKey() {
        return this.id;
    }

}
