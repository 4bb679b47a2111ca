/*
 * Serializable, cloneable pair of a name and a description.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import lombok.Data;

import java.io.Serializable;

@Data
public class ClassificationDefinition implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String description;

    private String name;

    /**
     * Shallow copy via Object.clone; both fields are immutable Strings, so the copy can be changed
     * freely.
     */
    @Override
    public ClassificationDefinition clone() throws CloneNotSupportedException {
        return (ClassificationDefinition) super.clone();
    }
}
