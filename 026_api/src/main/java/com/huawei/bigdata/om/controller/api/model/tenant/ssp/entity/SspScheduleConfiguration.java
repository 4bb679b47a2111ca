/*
 * Serializable, cloneable Lombok bean of string schedule fields: start and end times, repeat
 * settings and a localized repeat type.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class SspScheduleConfiguration implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The field copy made by Object.clone is enough because every field is an immutable String;
     * the class implements Cloneable, so the catch never runs.
     */
    @Override
    public SspScheduleConfiguration clone() {
        try {
            return (SspScheduleConfiguration) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private String endTime;

    private String repeat;

    private String repeatOn;

    private String repeatType;

    private String startTime;

    private String repeatTypeLocale;
}
