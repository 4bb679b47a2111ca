/*
 * Name, role and value triple whose clone gives a separate copy.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class Property implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    @Override
    public Property clone() {
        // A shallow copy is enough because every field is an immutable String; the catch cannot
        // fire since the class implements Cloneable.
        try {
            return (Property) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private String name;

    private String role;

    private String value;

}
