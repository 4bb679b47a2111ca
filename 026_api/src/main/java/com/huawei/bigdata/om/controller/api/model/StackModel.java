/*
 * Serializable, cloneable pair of a name and a description.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class StackModel implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Shallow copy via Object.clone; both fields are Strings, so the copy shares nothing mutable.
     */
    @Override
    public StackModel clone() throws CloneNotSupportedException {
        return (StackModel) super.clone();
    }

    private String name;

    private String description;
}
