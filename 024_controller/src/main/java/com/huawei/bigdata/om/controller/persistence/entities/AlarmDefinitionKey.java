/*
 * Holds the composite key of AlarmDefinition, alarm id plus pack name, for use as its JPA id
 * class. Two keys are equal when both parts match, nulls included.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

@Embeddable
public class AlarmDefinitionKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String svalarmid;
    private String svpackname;

    /**
     * JPA needs a public no-argument constructor to create the key. The two-argument constructor
     * is package-private and is used by AlarmDefinition.getPrimaryKey.
     */
    public AlarmDefinitionKey() {

    }

    AlarmDefinitionKey(String svalarmid, String svpackname) {
        this.svalarmid = svalarmid;
        this.svpackname = svpackname;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // getClass is used instead of instanceof, so a subclass instance never equals a plain key.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        AlarmDefinitionKey alarmDefinitionKey = (AlarmDefinitionKey) object;

        return Objects.equals(this.svalarmid, alarmDefinitionKey.svalarmid) && Objects.equals(this.svpackname, alarmDefinitionKey.svpackname);
    }

    @Override
    public int hashCode() {
        // With both parts null, Objects.hash gives 31*(31*1+0)+0 = 961.
        return Objects.hash(svalarmid, svpackname);
    }

    public String getSvalarmid() {
        return this.svalarmid;
    }

    public String getSvpackname() {
        return this.svpackname;
    }

    public void setSvalarmid(String svalarmid) {
        this.svalarmid = svalarmid;
    }

    public void setSvpackname(String svpackname) {
        this.svpackname = svpackname;
    }
}
