/*
 * Describes one script action on a cluster, service and role; the timeout is an int, and the pass
 * percentage is kept as text.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Builder needs the all-args constructor, which has to be declared because NoArgsConstructor is
 * present.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Action implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String actionName;

    private String args;

    private int clusterId;

    private String instances;

    private String minPassPercentage;

    private String roleName;

    private String scriptName;

    private String serviceName;

    private int timeout;

    private String description;

    /**
     * Every field is a String or an int, so the shallow copy from super.clone shares nothing
     * mutable.
     */
    @Override
    public Action clone() throws CloneNotSupportedException {
        return (Action) super.clone();
    }
}
