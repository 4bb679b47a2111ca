/*
 * Holds the composite key of an event definition, made of the event id and the pack name. It gives
 * the pair value equality so that JPA can use it for identity and lookups.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * composite primary key for table TBL_FM_EVENT_DEFINITION. It uses SVEVENTID and SVPACKNAME columns for the primary
 * key
 *
 */
@Embeddable
public class EventDefinitionKey implements Serializable {

    /** serial version uid. */
    private static final long serialVersionUID = 1L;

    private String sveventid;

    private String svpackname;

    /**
     * JPA needs this no-argument constructor to create the key and fill it through the setters.
     * Both fields start as null.
     */
    public EventDefinitionKey() {
    }

    EventDefinitionKey(String sveventid, String svpackname) {
        this.sveventid = sveventid;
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

        EventDefinitionKey eventDefinitionKey = (EventDefinitionKey) object;

        // Objects.equals treats two nulls as equal, so two keys with both fields unset are equal.
        return Objects.equals(sveventid, eventDefinitionKey.sveventid)
            && Objects.equals(svpackname, eventDefinitionKey.svpackname);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sveventid, svpackname);
    }

    public String getSveventid() {
        return sveventid;
    }

    public String getSvpackname() {
        return svpackname;
    }

    public void setSveventid(String sveventid) {
        this.sveventid = sveventid;
    }

    public void setSvpackname(String svpackname) {
        this.svpackname = svpackname;
    }
}
