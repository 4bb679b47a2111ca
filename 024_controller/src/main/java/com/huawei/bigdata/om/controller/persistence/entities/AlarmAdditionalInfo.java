/*
 * Maps a row of tbl_fm_alarm_additionalinfo, which names one parameter of an alarm, and also
 * serves as the JAXB binding for AlarmAddition XML. Most XML child names are bound through the
 * annotated setters and differ from the column names. JPA generates the numeric id from a
 * sequence. Equality and hashing look only at the alarm id and the parameter name, so the id and
 * the display fields never affect them.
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

@Entity
@Table(name = "tbl_fm_alarm_additionalinfo")
@XmlRootElement(name = "AlarmAddition")
public class AlarmAdditionalInfo extends BaseEntity<AlarmAdditionalInfo> {
    /**
     * The sequence hands out one value per insert because allocationSize is 1. There is no setter,
     * so the int id stays 0 on a new object until the provider assigns it.
     */
    @Id
    @SequenceGenerator(name = "ALARMADDITION_ID_GEN", sequenceName = "ALARMADDITION_ID_GEN_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ALARMADDITION_ID_GEN")
    @Column(name = "id")
    private int id;
    @Column(name = "svalarmid")
    private String svalarmid;
    /**
     * Has a setter but no getter, so equals, hashCode and toString read this field directly.
     */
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

    @XmlElement(name = "alarmID")
    public void setSvalarmid(String svalarmid) {
        this.svalarmid = svalarmid;
    }

    @XmlElement(name = "paramName")
    public void setSvparamname(String svparamname) {
        this.svparamname = svparamname;
    }

    public int getIparamtype() {
        return iparamtype;
    }

    @XmlElement(name = "paramType")
    public void setIparamtype(int iparamtype) {
        this.iparamtype = iparamtype;
    }

    public String getSvdispenname() {
        return svdispenname;
    }

    @XmlElement(name = "dispEnName")
    public void setSvdispenname(String svdispenname) {
        this.svdispenname = svdispenname;
    }

    public String getSvenumname() {
        return svenumname;
    }

    public void setSvenumname(String svenumname) {
        this.svenumname = svenumname;
    }

    /**
     * dispChName is the only JAXB name placed on a getter; its setter follows it.
     */
    @XmlElement(name = "dispChName")
    public String getSvdispchname() {
        return svdispchname;
    }

    public void setSvdispchname(String svdispchname) {
        this.svdispchname = svdispchname;
    }

    @Override
    public Class<AlarmAdditionalInfo> getType() {
        return AlarmAdditionalInfo.class;
    }

    @Override
    public Object getPrimaryKey() {
        return this.id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AlarmAdditionalInfo)) return false;
        AlarmAdditionalInfo other = (AlarmAdditionalInfo) o;
        // The other object's canEqual is asked so that a subclass which narrows equality can
        // refuse this class and keep equals symmetric.
        if (!other.canEqual((Object)this)) return false;
        Object this$svalarmid = this.getSvalarmid();
        Object other$svalarmid = other.getSvalarmid();
        if (this$svalarmid == null ? other$svalarmid != null : !this$svalarmid.equals(other$svalarmid)) return false;
        Object this$svparamname = this.svparamname;
        Object other$svparamname = other.svparamname;
        if (this$svparamname == null ? other$svparamname != null : !this$svparamname.equals(other$svparamname))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof AlarmAdditionalInfo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $svalarmid = this.getSvalarmid();
        result = result * PRIME + ($svalarmid == null ? 43 : $svalarmid.hashCode());
        Object $svparamname = this.svparamname;
        result = result * PRIME + ($svparamname == null ? 43 : $svparamname.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AlarmAdditionalInfo(id=" + this.getId() + ", svalarmid=" + this.getSvalarmid() + ", svparamname=" + this.svparamname + ", iparamtype=" + this.getIparamtype() + ", svdispenname=" + this.getSvdispenname() + ", svenumname=" + this.getSvenumname() + ", svdispchname=" + this.getSvdispchname() + ")";
    }

    public int getId() {
        return this.id;
    }

    public String getSvalarmid() {
        return this.svalarmid;
    }
}
