/*
 * Maps a row of tbl_fm_alarm_definition identified by the pair of alarm id and pack name;
 * AlarmDefinitionKey mirrors that pair as the id class, and getPrimaryKey rebuilds it on each
 * call. Besides plain accessors, the entity renders itself in two ways.
 * convertToAlarmDefinitionBean copies the id and severity and picks the English or Chinese name by
 * language code. getAlarmChInfo and getAlarmEnInfo build colon-joined summary strings. Equality
 * and hashing cover every mapped field, not just the key, so two loaded copies of one row stop
 * being equal once any column differs.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_fm_alarm_definition")
@IdClass(AlarmDefinitionKey.class)
public class AlarmDefinition extends BaseEntity<AlarmDefinition> {
    @Id
    @Column(name = "svalarmid")
    private String svalarmid;
    @Id
    @Column(name = "svpackname")
    private String svpackname;
    @Column(name = "svmocname")
    private String svmocname;
    @Column(name = "imotype")
    private int imotype;
    @Column(name = "ialarmseverity")
    private int ialarmseverity;
    @Column(name = "sveventtype")
    private String sveventtype;
    /**
     * Has a setter but no getter; equals, hashCode, toString and both info strings read the field
     * directly.
     */
    @Column(name = "iautoclear")
    private int iautoclear;
    @Column(name = "svalarmenname")
    private String svalarmenname;
    @Column(name = "svalarmchname")
    private String svalarmchname;
    @Column(name = "svextalarmid")
    private String svextalarmid;
    /**
     * The field name differs from its column, svservicename. convertToAlarmDefinitionBean does not
     * read this field; it uses its own service name argument instead.
     */
    @Column(name = "svservicename")
    private String serviceName;
    /**
     * Defaults to true, so a new instance counts as effective until setEffective(false) is called
     * or a loaded row says otherwise.
     */
    @Column(name = "iseffective")
    private boolean isEffective = true;

    public String getSvalarmid() {
        return this.svalarmid;
    }

    public void setSvalarmid(String svalarmid) {
        this.svalarmid = svalarmid;
    }

    public String getSvpackname() {
        return this.svpackname;
    }

    public void setSvpackname(String svpackname) {
        this.svpackname = svpackname;
    }

    public void setIautoclear(int iautoclear) {
        this.iautoclear = iautoclear;
    }

    public String getSvalarmenname() {
        return svalarmenname;
    }

    public void setSvalarmenname(String svalarmenname) {
        this.svalarmenname = svalarmenname;
    }

    public String getSvextalarmid() {
        return svextalarmid;
    }

    public void setSvextalarmid(String svextalarmid) {
        this.svextalarmid = svextalarmid;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public Class<AlarmDefinition> getType() {
        return AlarmDefinition.class;
    }

    @Override
    public Object getPrimaryKey() {
        return new AlarmDefinitionKey(this.svalarmid, this.svpackname);
    }

    /**
     * The serviceName parameter shadows the field of the same name, and it is the parameter that
     * goes into the bean. lan is checked with case-sensitive equals against exactly en-us: "en-us"
     * picks the English name, while "EN-US", "zh-cn" or any other value picks the Chinese one. A
     * null lan throws NullPointerException.
     */
    public AlarmDefinitionBean convertToAlarmDefinitionBean(String lan, String serviceName) {
        AlarmDefinitionBean alarmDefinitionBean = new AlarmDefinitionBean();
        alarmDefinitionBean.setId(this.getSvalarmid());
        alarmDefinitionBean.setLevel(this.getIalarmseverity());
        alarmDefinitionBean.setServiceName(serviceName);
        if (lan.equals("en-us")) {
            alarmDefinitionBean.setName(this.getSvalarmenname());
        } else {
            alarmDefinitionBean.setName(this.getSvalarmchname());
        }
        return alarmDefinitionBean;
    }

    /**
     * Joins the Chinese name, severity, auto-clear value and external alarm id with colons. A null
     * string is appended as the text null, so name "X", severity 2, auto-clear 1 and no external
     * id give X:2:1:null.
     */
    public StringBuffer getAlarmChInfo() {
        StringBuffer alarmChInfo = new StringBuffer();
        alarmChInfo = alarmChInfo.append(this.svalarmchname).append(":").append(ialarmseverity)
                .append(":").append(iautoclear)
                .append(":").append(this.svextalarmid);
        return alarmChInfo;
    }

    /**
     * Uses the same format as getAlarmChInfo but starts with the English name. Both return a fresh
     * StringBuffer, which the caller may keep appending to.
     */
    public StringBuffer getAlarmEnInfo() {
        StringBuffer alarmEnInfo = new StringBuffer();
        alarmEnInfo = alarmEnInfo.append(this.svalarmenname).append(":").append(ialarmseverity)
                .append(":").append(iautoclear)
                .append(":").append(this.svextalarmid);
        return alarmEnInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AlarmDefinition)) return false;
        AlarmDefinition other = (AlarmDefinition) o;
        // Asking the other object's canEqual lets a subclass that narrows equality reject this
        // instance, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        Object this$svalarmid = this.getSvalarmid();
        Object other$svalarmid = other.getSvalarmid();
        if (this$svalarmid == null ? other$svalarmid != null : !this$svalarmid.equals(other$svalarmid)) return false;
        Object this$svpackname = this.getSvpackname();
        Object other$svpackname = other.getSvpackname();
        if (this$svpackname == null ? other$svpackname != null : !this$svpackname.equals(other$svpackname))
            return false;
        Object this$svmocname = this.getSvmocname();
        Object other$svmocname = other.getSvmocname();
        if (this$svmocname == null ? other$svmocname != null : !this$svmocname.equals(other$svmocname)) return false;
        if (this.getImotype() != other.getImotype()) return false;
        if (this.getIalarmseverity() != other.getIalarmseverity()) return false;
        Object this$sveventtype = this.getSveventtype();
        Object other$sveventtype = other.getSveventtype();
        if (this$sveventtype == null ? other$sveventtype != null : !this$sveventtype.equals(other$sveventtype))
            return false;
        if (this.iautoclear != other.iautoclear) return false;
        Object this$svalarmenname = this.getSvalarmenname();
        Object other$svalarmenname = other.getSvalarmenname();
        if (this$svalarmenname == null ? other$svalarmenname != null : !this$svalarmenname.equals(other$svalarmenname))
            return false;
        Object this$svalarmchname = this.getSvalarmchname();
        Object other$svalarmchname = other.getSvalarmchname();
        if (this$svalarmchname == null ? other$svalarmchname != null : !this$svalarmchname.equals(other$svalarmchname))
            return false;
        Object this$svextalarmid = this.getSvextalarmid();
        Object other$svextalarmid = other.getSvextalarmid();
        if (this$svextalarmid == null ? other$svextalarmid != null : !this$svextalarmid.equals(other$svextalarmid))
            return false;
        Object this$serviceName = this.getServiceName();
        Object other$serviceName = other.getServiceName();
        if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName))
            return false;
        if (this.isEffective() != other.isEffective()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof AlarmDefinition;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $svalarmid = this.getSvalarmid();
        result = result * PRIME + ($svalarmid == null ? 43 : $svalarmid.hashCode());
        Object $svpackname = this.getSvpackname();
        result = result * PRIME + ($svpackname == null ? 43 : $svpackname.hashCode());
        Object $svmocname = this.getSvmocname();
        result = result * PRIME + ($svmocname == null ? 43 : $svmocname.hashCode());
        result = result * PRIME + this.getImotype();
        result = result * PRIME + this.getIalarmseverity();
        Object $sveventtype = this.getSveventtype();
        result = result * PRIME + ($sveventtype == null ? 43 : $sveventtype.hashCode());
        result = result * PRIME + this.iautoclear;
        Object $svalarmenname = this.getSvalarmenname();
        result = result * PRIME + ($svalarmenname == null ? 43 : $svalarmenname.hashCode());
        Object $svalarmchname = this.getSvalarmchname();
        result = result * PRIME + ($svalarmchname == null ? 43 : $svalarmchname.hashCode());
        Object $svextalarmid = this.getSvextalarmid();
        result = result * PRIME + ($svextalarmid == null ? 43 : $svextalarmid.hashCode());
        Object $serviceName = this.getServiceName();
        result = result * PRIME + ($serviceName == null ? 43 : $serviceName.hashCode());
        result = result * PRIME + (this.isEffective() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "AlarmDefinition(svalarmid=" + this.getSvalarmid() + ", svpackname=" + this.getSvpackname() + ", svmocname=" + this.getSvmocname() + ", imotype=" + this.getImotype() + ", ialarmseverity=" + this.getIalarmseverity() + ", sveventtype=" + this.getSveventtype() + ", iautoclear=" + this.iautoclear + ", svalarmenname=" + this.getSvalarmenname() + ", svalarmchname=" + this.getSvalarmchname() + ", svextalarmid=" + this.getSvextalarmid() + ", serviceName=" + this.getServiceName() + ", isEffective=" + this.isEffective() + ")";
    }

    public String getSvmocname() {
        return this.svmocname;
    }

    public void setSvmocname(String svmocname) {
        this.svmocname = svmocname;
    }

    public int getImotype() {
        return this.imotype;
    }

    public void setImotype(int imotype) {
        this.imotype = imotype;
    }

    public int getIalarmseverity() {
        return this.ialarmseverity;
    }

    public void setIalarmseverity(int ialarmseverity) {
        this.ialarmseverity = ialarmseverity;
    }

    public String getSveventtype() {
        return this.sveventtype;
    }

    public void setSveventtype(String sveventtype) {
        this.sveventtype = sveventtype;
    }

    public String getSvalarmchname() {
        return this.svalarmchname;
    }

    public void setSvalarmchname(String svalarmchname) {
        this.svalarmchname = svalarmchname;
    }

    public boolean isEffective() {
        return isEffective;
    }

    public void setEffective(boolean effective) {
        isEffective = effective;
    }
}
