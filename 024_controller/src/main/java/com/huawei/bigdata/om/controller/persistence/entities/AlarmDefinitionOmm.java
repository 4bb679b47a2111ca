/*
 * Maps alarm definition rows keyed only by svalarmid. It has the same descriptive columns as
 * AlarmDefinition plus svmoc. Apart from getters and setters, it overrides BaseEntity's getType
 * and getPrimaryKey and defines equals, hashCode and toString over its mapped fields, and all
 * three skip svmoc. Because of the instanceof check, an AlarmDefinition and an AlarmDefinitionOmm
 * for the same alarm id are never equal, so matching the two must go field by field.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Same table name as AlarmDefinition, but in schema omm_1 (FMS's static data) and keyed by svalarmid
 * alone. It has no svpackname, service name or effective flag, so one alarm id maps to at most one
 * row here.
 */
@Entity
@Table(name = "tbl_fm_alarm_definition", schema = "omm_1")
public class AlarmDefinitionOmm extends BaseEntity<AlarmDefinitionOmm> {
    @Id
    @Column(name = "svalarmid")
    private String svalarmid;
    @Column(name = "svmocname")
    private String svmocname;
    /**
     * Mapped and settable, but left out of equals, hashCode and toString. Two instances that
     * differ only in svmoc are therefore equal and print the same.
     */
    @Column(name = "svmoc")
    private String svmoc;
    @Column(name = "imotype")
    private int imotype;
    @Column(name = "ialarmseverity")
    private int ialarmseverity;
    @Column(name = "sveventtype")
    private String sveventtype;
    /**
     * Unlike in AlarmDefinition, the auto-clear value has a getter here, and equals, hashCode and
     * toString go through it.
     */
    @Column(name = "iautoclear")
    private int iautoclear;
    @Column(name = "svalarmenname")
    private String svalarmenname;
    @Column(name = "svalarmchname")
    private String svalarmchname;
    @Column(name = "svextalarmid")
    private String svextalarmid;

    public String getSvalarmid() {
        return this.svalarmid;
    }

    public void setSvalarmid(String svalarmid) {
        this.svalarmid = svalarmid;
    }

    public int getIalarmseverity() {
        return this.ialarmseverity;
    }

    public void setIalarmseverity(int ialarmseverity) {
        this.ialarmseverity = ialarmseverity;
    }

    public int getIautoclear() {
        return this.iautoclear;
    }

    public void setIautoclear(int iautoclear) {
        this.iautoclear = iautoclear;
    }

    public String getSvalarmenname() {
        return this.svalarmenname;
    }

    public void setSvalarmenname(String svalarmenname) {
        this.svalarmenname = svalarmenname;
    }

    public String getSvalarmchname() {
        return this.svalarmchname;
    }

    public void setSvalarmchname(String svalarmchname) {
        this.svalarmchname = svalarmchname;
    }

    public String getSvextalarmid() {
        return this.svextalarmid;
    }

    public void setSvextalarmid(String svextalarmid) {
        this.svextalarmid = svextalarmid;
    }

    public String getSvmoc() {
        return this.svmoc;
    }

    public void setSvmoc(String svmoc) {
        this.svmoc = svmoc;
    }

    @Override
    public Class<AlarmDefinitionOmm> getType() {
        return AlarmDefinitionOmm.class;
    }

    @Override
    public Object getPrimaryKey() {
        return this.svalarmid;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AlarmDefinitionOmm)) return false;
        AlarmDefinitionOmm other = (AlarmDefinitionOmm) o;
        // Asking the other object's canEqual lets a subclass that narrows equality refuse this
        // class, which keeps the relation symmetric.
        if (!other.canEqual((Object) this)) return false;
        Object this$svalarmid = this.getSvalarmid();
        Object other$svalarmid = other.getSvalarmid();
        if (this$svalarmid == null ? other$svalarmid != null : !this$svalarmid.equals(other$svalarmid)) return false;
        Object this$svmocname = this.getSvmocname();
        Object other$svmocname = other.getSvmocname();
        if (this$svmocname == null ? other$svmocname != null : !this$svmocname.equals(other$svmocname)) return false;
        if (this.getImotype() != other.getImotype()) return false;
        if (this.getIalarmseverity() != other.getIalarmseverity()) return false;
        Object this$sveventtype = this.getSveventtype();
        Object other$sveventtype = other.getSveventtype();
        if (this$sveventtype == null ? other$sveventtype != null : !this$sveventtype.equals(other$sveventtype))
            return false;
        if (this.getIautoclear() != other.getIautoclear()) return false;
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
        return true;
    }

    /**
     * Any AlarmDefinitionOmm passes this test, subclasses included. A subclass that adds fields to
     * equals needs to override it.
     */
    protected boolean canEqual(Object other) {
        return other instanceof AlarmDefinitionOmm;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $svalarmid = this.getSvalarmid();
        result = result * PRIME + ($svalarmid == null ? 43 : $svalarmid.hashCode());
        Object $svmocname = this.getSvmocname();
        result = result * PRIME + ($svmocname == null ? 43 : $svmocname.hashCode());
        result = result * PRIME + this.getImotype();
        result = result * PRIME + this.getIalarmseverity();
        Object $sveventtype = this.getSveventtype();
        result = result * PRIME + ($sveventtype == null ? 43 : $sveventtype.hashCode());
        result = result * PRIME + this.getIautoclear();
        Object $svalarmenname = this.getSvalarmenname();
        result = result * PRIME + ($svalarmenname == null ? 43 : $svalarmenname.hashCode());
        Object $svalarmchname = this.getSvalarmchname();
        result = result * PRIME + ($svalarmchname == null ? 43 : $svalarmchname.hashCode());
        Object $svextalarmid = this.getSvextalarmid();
        result = result * PRIME + ($svextalarmid == null ? 43 : $svextalarmid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AlarmDefinitionOmm(svalarmid=" + this.getSvalarmid() + ", svmocname=" + this.getSvmocname() + ", imotype=" + this.getImotype() + ", ialarmseverity=" + this.getIalarmseverity() + ", sveventtype=" + this.getSveventtype() + ", iautoclear=" + this.getIautoclear() + ", svalarmenname=" + this.getSvalarmenname() + ", svalarmchname=" + this.getSvalarmchname() + ", svextalarmid=" + this.getSvextalarmid() + ")";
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

    public String getSveventtype() {
        return this.sveventtype;
    }

    public void setSveventtype(String sveventtype) {
        this.sveventtype = sveventtype;
    }
}
