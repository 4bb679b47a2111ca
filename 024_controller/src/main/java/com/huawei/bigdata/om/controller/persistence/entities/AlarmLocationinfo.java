/*
 * Maps one row of tbl_fm_alarm_locationinfo, a parameter attached to an alarm, and also serves as
 * the JAXB root AlarmLocation, so the same object can be filled from XML and then persisted.
 * Lombok generates the accessors, but the hand-written setters carry the XML element names.
 * Equality and hashCode use only svalarmid, svparamname and svpackname. Two objects for the same
 * alarm parameter in the same pack therefore compare equal whatever their id or display text.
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

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(name = "tbl_fm_alarm_locationinfo")
@XmlRootElement(name = "AlarmLocation")
@Data
@EqualsAndHashCode(callSuper = false, exclude = {
        "id", "iparamtype", "svdispenname", "svenumname", "svdispchname"
})
public class AlarmLocationinfo extends BaseEntity<AlarmLocationinfo> {
    // Taken from ALARMLOCATION_ID_GEN_SEQ one value per insert because allocationSize is 1; it
    // stays 0 on a new object until that object is persisted.
    @Id
    @SequenceGenerator(name = "ALARMLOCATION_ID_GEN",
            sequenceName = "ALARMLOCATION_ID_GEN_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ALARMLOCATION_ID_GEN")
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
    @Column(name = "svenumname")
    private String svenumname;
    @Column(name = "svdispchname")
    private String svdispchname;
    @Column(name = "svpackname")
    private String svpackname;
    @XmlElement(name = "alarmID")
    public void setSvalarmid(String svalarmid) {
        this.svalarmid = svalarmid;
    }
    @XmlElement(name = "paramName")
    public void setSvparamname(String svparamname) {
        this.svparamname = svparamname;
    }
    @XmlElement(name = "paramType")
    public void setIparamtype(int iparamtype) {
        this.iparamtype = iparamtype;
    }
    @XmlElement(name = "dispEnName")
    public void setSvdispenname(String svdispenname) {
        this.svdispenname = svdispenname;
    }
    @XmlElement(name = "dispChName")
    public void setSvdispchname(String svdispchname) {
        this.svdispchname = svdispchname;
    }
    @Override
    public Class<AlarmLocationinfo> getType() {
        return AlarmLocationinfo.class;
    }
    // Boxes the int id, so callers get an Integer key.
    @Override
    public Object getPrimaryKey() {
        return this.id;
    }
}
