/*
 * Serializable, cloneable record of a dependency on a service and role, with mode and policy
 * strings.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class Depend implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String mode;

    private String policy;

    private String role;

    private String service;

    /**
     * Takes service, role, mode, policy in that order, which differs from the field order, so
     * check argument positions when calling.
     */
    public Depend(String service, String role, String mode, String policy) {
        this.service = service;
        this.role = role;
        this.mode = mode;
        this.policy = policy;
    }

    @Override
    public Depend clone() throws CloneNotSupportedException {
        // Shallow copy; all four fields are immutable Strings, so the copy shares nothing that can
        // change.
        return (Depend) super.clone();
    }
}
