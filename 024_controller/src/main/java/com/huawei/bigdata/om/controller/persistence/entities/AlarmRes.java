/*
 * Maps a row of tbl_fm_res that holds an alarm cause value with its English and Chinese
 * descriptions, and binds to the XML root AlarmRes through the annotated setters. Equality and
 * hashCode rest on svvalue alone, since id, svresname and both descriptions are excluded.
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
@Table(name = "tbl_fm_res")
@XmlRootElement(name = "AlarmRes")
@Data
@EqualsAndHashCode(callSuper = false, exclude = { "id", "svresname", "svendesc", "svchdesc" })
public class AlarmRes extends BaseEntity<AlarmRes> {
    // Filled from ALARMRES_ID_GEN_SEQ on insert, one value at a time; it is 0 before the entity is
    // saved.
    @Id
    @SequenceGenerator(name = "ALARMRES_ID_GEN", sequenceName = "ALARMRES_ID_GEN_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ALARMRES_ID_GEN")
    @Column(name = "id")
    private int id;
    @Column(name = "svresname")
    private String svresname;
    @Column(name = "svvalue")
    private String svvalue;
    @Column(name = "svendesc")
    private String svendesc;
    @Column(name = "svchdesc")
    private String svchdesc;
    // The XML element alarmCauseId becomes svvalue, the one field that decides equality.
    @XmlElement(name = "alarmCauseId")
    public void setSvvalue(String svvalue) {
        this.svvalue = svvalue;
    }
    @XmlElement(name = "enDesc")
    public void setSvendesc(String svendesc) {
        this.svendesc = svendesc;
    }
    @XmlElement(name = "chDesc")
    public void setSvchdesc(String svchdesc) {
        this.svchdesc = svchdesc;
    }
    @Override
    public Class<AlarmRes> getType() {
        return AlarmRes.class;
    }
    // Returns id boxed as an Integer.
    @Override
    public Object getPrimaryKey() {
        return id;
    }
}
